package braridex.loader.rdfloader;

import com.hp.hpl.jena.graph.Node;

/**
 * Interface for consuming a data model made up of RDF triples.
 */
public interface RDFConsumer
{
	// ============================================================================================
	// PUBLIC METHODS
	// ============================================================================================

	
	public void statementWithResourceValue( Node subj, Node pred, Node obj );
	
	/**
	 * Same as statementWithResourceValue, except obj is a literal node; the file writer reads its
	 * lexical form, language and datatype.
	 */
	public void statementWithLiteralValue( Node subj, Node pred, Node obj );
	
	/**
	 * <p>Inform the consumer that a model is being streamed to it, reset any state as necessary.</p>
	 */
	public void startModel();
	
	/**
	 * <p>Inform the consumer that the stream for a model is closed, finish any processing.</p>
	 */
	public void endModel();
	
}
