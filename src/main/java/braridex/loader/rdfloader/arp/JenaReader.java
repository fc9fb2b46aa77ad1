/*
 * Parses RDF/XML with Jena's ARP parser and pushes the resulting triples to the consumer named in
 * the current reader spec. The public read builds an input source from the URL through the base
 * class. The private read then wires a new JenaHandler into the single parser this instance holds
 * and brackets the parse with startModel and endModel.
 */
package braridex.loader.rdfloader.arp;

import com.hp.hpl.jena.rdf.arp.impl.RDFXMLParser;

import java.io.IOException;

import braridex.loader.rdfloader.RDFReaderBase;
import braridex.loader.rdfloader.RDFReaderSpec;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A class wrapping the ARP RDF-parser
 */
public class JenaReader extends RDFReaderBase {

	// ********************************************************************* //
	// ************************* Class members ***************************** //
	// ********************************************************************* //

	private final RDFXMLParser parser;
	/**
	 * Read at the start of each parse, so a setSpec between reads sends the next read to the new
	 * spec's consumer.
	 */
	private RDFReaderSpec spec;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	/**
	 * Constructs a new JenaReader instance
	 */
	public JenaReader(RDFReaderSpec spec) {
		super();
		this.parser = RDFXMLParser.create();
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

		// The URL serves both as the source's system ID and as the XML base against which relative
		// URIs in the document are resolved.
		this.read(this.createInputSource(url), url);
	}

	/**
	 * @param source
	 * @throws IOException
	 * @throws SAXException
	 */
	private synchronized void read(InputSource source, String xmlBase) throws IOException, SAXException {

		// Create the Triple-consumer
		JenaHandler consumer = new JenaHandler(this.spec.getConsumer());

		// The method is synchronized because all reads on this instance share the parser and its
		// statement handler. endModel is reached only when parse returns normally; on failure it
		// is skipped, and the error is rethrown as a new exception of the same kind whose message
		// includes the original.
		try {

			// Set base
			source.setSystemId(xmlBase);

			// Set consumer
			this.parser.getHandlers().setStatementHandler(consumer);

			// Parse
			consumer.startModel();
			this.parser.parse(source, xmlBase);
			consumer.endModel();
		}
		catch( SAXException e ) {
			throw new SAXException("Parsing failed due to XML Problem: " + e.getMessage() + e);
		}
		catch( IOException e ) {
			throw new IOException("Parsing failed due to IO Errors: " + e);
		}
		finally {
			consumer = null;
		}
	}
}
