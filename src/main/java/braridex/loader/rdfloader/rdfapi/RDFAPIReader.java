/*
 * Parses RDF/XML through the RDF-API parser and routes its callbacks through an RDFAPIConsumer to
 * the consumer in the current reader spec. A consumer is created at the start of a read and
 * cleared afterwards. The parser persists across reads and answers the consumer's anonymous-node
 * queries during parsing.
 */
package braridex.loader.rdfloader.rdfapi;

import edu.unika.aifb.rdf.api.syntax.RDFParser;

import java.io.IOException;

import braridex.loader.rdfloader.RDFReaderBase;
import braridex.loader.rdfloader.RDFReaderSpec;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A class wrapping the RDF-API
 */
public class RDFAPIReader extends RDFReaderBase {

	// ********************************************************************* //
	// ************************* Class members ***************************** //
	// ********************************************************************* //

	private RDFParser parser;
	/**
	 * Null between successful reads; it is created lazily so that each read binds to whatever
	 * consumer the spec holds at that time.
	 */
	private RDFAPIConsumer consumer;
	private RDFReaderSpec spec;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	/**
	 * Constructs a new RDFAPIReader instance
	 */
	public RDFAPIReader(RDFReaderSpec spec) {
		super();
		this.parser = new RDFParser();
		this.spec = spec;
	}

	// ********************************************************************* //
	// ************************** Public interface ************************* //
	// ********************************************************************* //

	/**
	 * @see braridex.loader.rdfloader.RDFReaderBase#setSpec(braridex.loader.rdfloader.RDFReaderSpec)
	 */
	public void setSpec(RDFReaderSpec spec) {
		this.spec = spec;
	}

	/**
	 * @see braridex.loader.rdfloader.RDFReaderBase#getSpec()
	 */
	public RDFReaderSpec getSpec() {
		return this.spec;
	}

	/**
	 * @see braridex.loader.rdfloader.RDFReaderBase#read(java.lang.String)
	 */
	public void read(String url) throws IOException, SAXException {

		this.read(this.createInputSource(url), url);
	}

	/**
	 * @param source
	 * @throws IOException
	 * @throws SAXException
	 */
	private synchronized void read(InputSource source, String xmlBase) throws IOException, SAXException {

		try {

			// Set base
			source.setSystemId(xmlBase);

			// Parse
			if( this.consumer == null ) {
				this.consumer = new RDFAPIConsumer(this.spec.getConsumer(), this);
			}
			// While parse runs, the consumer calls back into isAnonymousNode on this reader, so
			// the parser queried is the one doing the parsing.
			this.parser.parse(source, this.consumer);
		}
		catch( SAXException e ) {
			this.consumer = null;
			// After an XML error, both the consumer and the parser are replaced, so the next read
			// starts with a fresh parser; an IOException leaves both in place.
			this.parser = new RDFParser();
			source = null;
			throw new SAXException("Parsing failed due to XML Problem: " + e.getMessage() + e);
		}
		catch( IOException e ) {
			throw new IOException("Parsing failed due to IO Errors: " + e);
		}

		this.consumer = null;
	}

	/**
	 * @param uri
	 * @return
	 */
	public boolean isAnonymousNode(String uri) {
		return this.parser.isAnonymousNodeURI(uri);
	}
}
