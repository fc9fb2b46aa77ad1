package braridex.loader.rdfloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * <p>Provide some default implementations common to all reader implementaitons.</p>
 */
public abstract class RDFReaderBase     
    implements RDFReader
{
    // Instance variables
    //////////////////////////////////
    
    /** A hash used to store user data on the nodes for processing future blank nodes */
    private HashMap nodeIdUserData;
    
    
    // Constructors
    //////////////////////////////////

    public RDFReaderBase() {
        this.nodeIdUserData = new HashMap();
    }
    
    
    // Internal implementation methods
    //////////////////////////////////
    

    /**
     * <p>Provide an input stream for the resource at the given URL.</p>
     */
    public InputStream createStream(String url)
    throws IOException
    {
        URLConnection conn = new URL( url ).openConnection();
        // Prefers RDF/XML, then generic XML, then anything, by q weight.
        conn.addRequestProperty( "Accept", "application/rdf+xml, application/xml; q=0.5, text/xml; q=0.3, */*; q=0.2" );
        conn.getContentEncoding();
        return conn.getInputStream();
    }

    
    /**
     * <p>Provide a reader over the resource at the given URL.</p>
     */
    public InputStreamReader createReader(String url)
    throws IOException
    {
        // Decodes with the platform default charset, not any charset the server declares.
        return new InputStreamReader( createStream(url) );
    }

    
    public InputSource createInputSource(Reader reader) {
        return new InputSource( reader );
    }
    
    
    public InputSource createInputSource(String url)
    throws IOException
    {
        return new InputSource( createReader( url ) );
    }
    
    
    /**
     * With a byte stream the XML parser detects the encoding itself, unlike the Reader-based
     * sources.
     */
    public InputSource createInputSource(InputStream in) {
        return new InputSource( in );
    }

}
