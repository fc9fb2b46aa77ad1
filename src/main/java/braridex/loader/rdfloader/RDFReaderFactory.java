package braridex.loader.rdfloader;

import braridex.loader.rdfloader.arp.JenaReader;
import braridex.loader.rdfloader.file.FileReader;
import braridex.loader.rdfloader.rdfapi.RDFAPIReader;

/**
 * <p>Convenience factory class for creating RDF readers.</p>
 */
public class RDFReaderFactory 
{
	// External signature methods
	//////////////////////////////////

	/**
	 * <p>Create a reader that is an implemenation over the Jena ARP reader.</p>
	 */
	public static RDFReader createARPReader( RDFReaderSpec spec ) {
		// Each factory method returns a new reader bound to the given spec, whose consumer
		// receives the statements.
		return new JenaReader( spec );
	}
	
	
	/**
	 * <p>Create a reader that is an implemenation over the Jena API.</p>
	 */
	public static RDFReader createRDFAPIReader( RDFReaderSpec spec ) {
		return new RDFAPIReader( spec );
	}
	
	/**
	 * <p>Create a file based reader.</p>
	 */
    public static RDFReader createFileReader( RDFReaderSpec spec ) {
        return new FileReader( spec );
    }

}
