/*
 * Receives callbacks from the RDF-API parser and forwards statements and model start and end to
 * the program's own consumer. Before forwarding, each subject, predicate and object string goes
 * through the base class's convertResource or convertLiteral. The owning reader's parser decides
 * whether a subject or resource object is an anonymous node. Model attributes, included models and
 * logical URIs are accepted and ignored.
 */
package braridex.loader.rdfloader.rdfapi;

import edu.unika.aifb.rdf.api.syntax.RDFConsumer;

import braridex.loader.rdfloader.StringTripleConsumerBase;

import org.xml.sax.SAXException;

/**
 * Forwards statements from the RDF-API parser to an RDF-consumer.
 */
public class RDFAPIConsumer extends StringTripleConsumerBase implements RDFConsumer {

	// ********************************************************************* //
	// ************************** Members ********************************** //
	// ********************************************************************* //

	private RDFAPIReader reader;

	/**
	 * Fully qualified because the imported RDFConsumer name refers to the RDF-API interface this
	 * class implements, not the program's consumer.
	 */
	private braridex.loader.rdfloader.RDFConsumer masterConsumer;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	public RDFAPIConsumer(braridex.loader.rdfloader.RDFConsumer masterConsumer, RDFAPIReader reader) {

		this.masterConsumer = masterConsumer;
		// Kept so that anonymity checks go to the parser that is producing these callbacks.
		this.reader = reader;
	}

	// ********************************************************************* //
	// ************************** Interface implementation ***************** //
	// ********************************************************************* //

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#addModelAttribte(java.lang.String, java.lang.String)
	 */
	public void addModelAttribte(String name, String value) throws SAXException {
		// Not used
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#endModel()
	 */
	public void endModel() throws SAXException {
		this.masterConsumer.endModel();
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#includeModel(java.lang.String, java.lang.String)
	 */
	public void includeModel(String arg0, String arg1) throws SAXException {
		// Not used
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#logicalURI(java.lang.String)
	 */
	public void logicalURI(String arg0) throws SAXException {
		// Not used
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#startModel(java.lang.String)
	 */
	public void startModel(String arg0) throws SAXException {
		// The parser's string argument is discarded, because the master consumer's startModel
		// takes none.
		this.masterConsumer.startModel();
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#statementWithLiteralValue(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void statementWithLiteralValue(String subj, String pred, String obj, String lang, String dType) throws SAXException {

		// Find anonymous nodes
		boolean subjIsAnon = this.reader.isAnonymousNode(subj);

		// Forward statements to master consumer
		this.masterConsumer.statementWithLiteralValue(
			this.convertResource(subj, subjIsAnon),
			this.convertResource(pred),
			this.convertLiteral(obj, lang, dType));
	}

	/**
	 * @see edu.unika.aifb.rdf.api.syntax.RDFConsumer#statementWithResourceValue(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void statementWithResourceValue(String subj, String pred, String obj) throws SAXException {

		// Find anonymous nodes
		boolean subjIsAnon = this.reader.isAnonymousNode(subj);
		// The object is checked here because a resource value can itself be a blank node; the
		// literal overload checks only the subject, since its object is a literal.
		boolean objIsAnon = this.reader.isAnonymousNode(obj);

		// Echoes every resource-valued statement to standard output, with its three strings joined
		// without a separator.
		System.out.println(subj + pred + obj);

		// Forward statements to master consumer
		this.masterConsumer.statementWithResourceValue(
			this.convertResource(subj, subjIsAnon),
			this.convertResource(pred),
			this.convertResource(obj, objIsAnon));
	}
}
