package braridex.loader.rdfloader;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * <p>A reader that streams RDF content to the consumer given in its spec.</p> 
 */
public interface RDFReader
{
	// ============================================================================================
	// PUBLIC METHODS
	// ============================================================================================

	
	/**
	 * <p>Read from the given URL and stream the content to the consumer</p>
	 * 
	 * @param url - The URL to read from
	 */
	public void read( String url ) throws IOException, SAXException;
	
	/**
	 * Replaces the spec, and with it the consumer that read streams statements to.
	 */
	public void setSpec( RDFReaderSpec spec );
	
	/**
	 * <p>Return the spec of this reader.</p>
	 */
	public RDFReaderSpec getSpec();
	
}
