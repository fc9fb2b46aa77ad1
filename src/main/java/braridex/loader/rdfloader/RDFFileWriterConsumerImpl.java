package braridex.loader.rdfloader;

import com.hp.hpl.jena.graph.Node;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * <p>An implementation of RDFConsumer that writes statements to a file.</p>
 */
public class RDFFileWriterConsumerImpl
	implements RDFConsumer 
{ 
	// Instance variables
	//////////////////////////////////

	/** The name of the file that statements will be written to */
	private String filename;
	
	/** The buffered writer that we use to write the statements to file */
	private BufferedWriter writer;
	
	/** Count of the number of triples written to file */
	private int tripleCount;
	
	/** A count used to generate local URIs for genID */
	private int genIDCount;
	
	/** A hash used to store user data on the nodes for processing resources/literals */
	private HashMap nodeIdUserData;
	
	
	// Constructors
	//////////////////////////////////

	/**
	 * <p>Create a consumer that will write to the named file.</p>
	 * 
	 * @param filename The filename to write statements to
	 */
	public RDFFileWriterConsumerImpl( String filename ) {
		// Maps blank node ids to generated names so a blank node keeps one name across statements.
		this.nodeIdUserData = new HashMap();
		this.filename = filename;
	}
	
	
	// External signature methods
	//////////////////////////////////

	/**
	 * <p>A statement with a resource object has been encountered in the RDF/XML source.
	 * Convert the values from Jena types into Strings and stream to the output file.</p>
	 */
	public void statementWithResourceValue( Node subj, Node pred, Node obj ) {
		String subjStr;
		String predStr;
		String objStr;
		
		// Subject is a resource of some sort
		if (subj.isBlank()) {
			// A blank node keeps the name it first got, whether seen as subject or object; both
			// share genIDCount, so names run #genid0, #genid1, ... in order of first appearance.
			subjStr = (String) getUserData( subj.getBlankNodeId().toString() );
			if (subjStr == null) {
				subjStr = "#genid" + genIDCount++;
				setUserData( subj.getBlankNodeId().toString(), subjStr );
			}
		} else if (subj.isURI()) {
			subjStr = subj.getURI().toString();
		} else {
			// A subject that is neither blank nor URI is written as an empty field, leaving two
			// adjacent spaces.
			subjStr = "";
		}
		
		// Predicates must be URIs
		predStr = pred.getURI().toString();
		
		// Object is a resource of some sort
		if (obj.isBlank()) {
			objStr = (String) getUserData( obj.getBlankNodeId().toString() );
			if (objStr == null) {
				objStr = "#genid" + genIDCount++;
				setUserData( obj.getBlankNodeId().toString(), objStr );
			}
		} else if (obj.isURI()) {
			objStr = obj.getURI().toString();
		} else {
			objStr = "";
		}
		
		try {
			String stringToWrite = "RESOURCE " + subjStr + " " + predStr + " " + objStr;
			// startModel must run first; writer is null until then.
			writer.write( stringToWrite );
			writer.newLine();
			tripleCount++;
		} catch (IOException e) {
			// A failed write is reported and skipped; tripleCount counts only lines written, and
			// reading goes on.
			System.out.println( "Error writing to: " + filename );
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * <p>A statement with a literal object has been encountered in the RDF/XML source.
	 * Convert the values from Jena types into Strings and stream to the output file.</p>
	 */
	public void statementWithLiteralValue( Node subj, Node pred, Node lit ) {
		String subjStr;
		String predStr;
		String litStr;
		
		// Subject is a resource of some sort
		if (subj.isBlank()) {
			subjStr = (String) getUserData( subj.getBlankNodeId().toString() );
			if (subjStr == null) {
				subjStr = "#genid" + genIDCount++;
				setUserData( subj.getBlankNodeId().toString(), subjStr );
			}
		} else { 
			// Any non-blank subject is read as a URI here.
			subjStr = subj.getURI().toString();
		}
		
		// Predicates must be URIs
		predStr = pred.getURI().toString();
		
		litStr = lit.getLiteralLexicalForm();
		
		try {
			// Fields are subject, predicate, lexical form, language and datatype URI; a null
			// datatype becomes an empty field, e.g. "LITERAL s p hello en ".
			String stringToWrite = "LITERAL " + subjStr + " " + predStr + " " + litStr + " " + lit.getLiteralLanguage() + " " + (lit.getLiteralDatatypeURI() == null ? "" : lit.getLiteralDatatypeURI());
			writer.write( stringToWrite );
			writer.newLine();
			tripleCount++;
		} catch (IOException e) {
			System.out.println( "Error writing to: " + filename );
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * <p>Signal that we are starting a new RDF model, open the stream to the given file.</p>
	 */
	public void startModel() {
		try {
			// Opening truncates an existing file, and text is encoded in the platform default
			// charset.
			writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(filename) ) );
		} catch (IOException e) {
			System.out.println( "Error writing to: " + filename );
			// Unlike write errors, failure to open is fatal and propagates to the caller.
			throw new RuntimeException( "Error writing to: " + filename, e );
		}
	}
	
	
	/**
	 * <p>Signal that we have finished an RDF model, close the stream.</p>
	 */
	public void endModel() {
		try {
			// The count is printed only if both flush and close succeed.
			writer.flush();
			writer.close();
			System.out.println( tripleCount + " triples writen to file: " + filename );
		} catch (IOException e) {
			System.out.println( "Error writing to: " + filename );
			e.printStackTrace();
		}
	}

	
	// Internal implementation methods
	//////////////////////////////////

	/**
	 * <p>Associate the given object with this identifier
	 */
	protected void setUserData( String nodeId, Object value ) {
		nodeIdUserData.put( nodeId, value );
	}
	
	
	/**
	 * <p>Retrieve the user data associated with this node.</p>
	 */
	protected Object getUserData( String nodeId ) {
		return nodeIdUserData.get( nodeId );
	}

}
