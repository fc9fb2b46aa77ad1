package braridex.loader.rdfloader.file;

import braridex.loader.rdfloader.RDFConsumer;
import braridex.loader.rdfloader.StringTripleConsumerBase;

/**
 * An (auxiliry) class wrapping a RDF-consumer. It is used as an intermediate to convert the
 * extern RDF-file data to the common format (value = named-node). In particular Anonymous
 * Nodes have to be converted to searchable strings at this point.
 */
public class TripleConsumer extends StringTripleConsumerBase {

	// ********************************************************************* //
	// ************************** Members ********************************** //
	// ********************************************************************* //

	/**
	 * The reader instance
	 */
	private FileReader reader;

	/**
	 * The reference back to the manager
	 */
	private RDFConsumer masterConsumer;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	/**
	 * Constructs a new instance
	 */
	public TripleConsumer(RDFConsumer masterConsumer, FileReader reader) {
		this.reader = reader;
		this.masterConsumer = masterConsumer;
	}

	// ********************************************************************* //
	// ************************** Interface implementation ***************** //
	// ********************************************************************* //

	/**
	 * @see braridex.loader.rdfloader.RDFConsumer#statementWithResourceValue(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void statementWithResourceValue(String subj, String pred, String obj) {

		// Find anonymous nodes
		boolean subjAnon = ( subj.substring(0, 6).equalsIgnoreCase("#genid") ) ? true : false;
		boolean objAnon = ( obj.substring(0, 6).equalsIgnoreCase("#genid") ) ? true : false;

		// Present the statement to the manager
		this.masterConsumer.statementWithResourceValue(
			this.convertResource(subj, subjAnon),
			this.convertResource(pred),
			this.convertResource(obj, objAnon));
	}

	/**
	 * @see braridex.loader.rdfloader.RDFConsumer#statementWithLiteralValue(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void statementWithLiteralValue(String subj, String pred, String obj, String language, String datatype) {

		// Find anonymous nodes
		boolean subjAnon = ( subj.substring(0, 6).equalsIgnoreCase("#genid") ) ? true : false;

		// Present the statement to the manager
		this.masterConsumer.statementWithLiteralValue(
			this.convertResource(subj, subjAnon),
			this.convertResource(pred),
			this.convertLiteral(obj, language, datatype));
	}

	/**
	 * @see braridex.loader.rdfloader.RDFConsumer#startModel()
	 */
	public void startModel() {
		this.masterConsumer.startModel();
	}

	/**
	 * @see braridex.loader.rdfloader.RDFConsumer#endModel()
	 */
	public void endModel() {
		this.masterConsumer.endModel();
	}
}
