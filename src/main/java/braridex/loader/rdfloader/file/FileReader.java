package braridex.loader.rdfloader.file;

import extra.java.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import braridex.loader.rdfloader.RDFReaderBase;
import braridex.loader.rdfloader.RDFReaderSpec;

import org.xml.sax.SAXException;

/**
 * A class for reading RDF data from a file.
 */
public class FileReader extends RDFReaderBase {

	// ********************************************************************* //
	// ************************* Class members ***************************** //
	// ********************************************************************* //

	/**
	 * The reader specification
	 */
	private RDFReaderSpec spec;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	public FileReader(RDFReaderSpec spec) {
		this.spec = spec;
	}

	// ********************************************************************* //
	// ************************************************************************ //
	// ********************************************************************* //

	/**
	 * @see RDFReaderBase#setSpec(braridex.loader.rdfloader.RDFReaderSpec)
	 */
	public void setSpec(RDFReaderSpec spec) {
		this.spec = spec;
	}

	/**
	 * @see RDFReaderBase#getSpec()
	 */
	public RDFReaderSpec getSpec() {
		return this.spec;
	}

	/**
	 * @see RDFReaderBase#read(java.lang.String)
	 */
	public void read(String filename) throws IOException, SAXException {

		// Use own triple-consumer to preprocess data
		TripleConsumer consumer = new TripleConsumer(this.spec.getConsumer(), this);

		// Read the file and forward the data to the consumer
		this.getFile(filename, consumer);
	}

	/**
	 * @param filename
	 * @param consumer
	 * @throws IOException
	 */
	private void getFile(String filename, TripleConsumer consumer) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		try {
			consumer.startModel();

			// Read the file and forward data to the consumer
			for( String line = reader.readLine(); line != null; line = reader.readLine() ) {

				// Split the line into fields
				String[] fields = StringUtils.split(line, " ");

				// Process the fields
				this.process(consumer, fields);
			}

			consumer.endModel();
		} finally {
			reader.close();
		}
	}

	/**
	 * @param consumer
	 * @param fields
	 */
	private void process(TripleConsumer consumer, String[] fields) {

		if( fields[0].equalsIgnoreCase("RESOURCE") ) {
			consumer.statementWithResourceValue(fields[1], fields[2], fields[3]);
		}
		else if( fields[0].equalsIgnoreCase("LITERAL") ) {
			consumer.statementWithLiteralValue(fields[1], fields[2], fields[3], fields[4], fields[5]);
		}
	}
}
