package braridex.loader.rdfloader;

import com.hp.hpl.jena.graph.Graph;

/**
 * <p>An RDFConsumer that collects its statements in a Jena Graph.</p>
 */
public interface RDFGraphConsumer
	extends RDFConsumer 
{
	/**
	 * The graph this consumer's statements go into.
	 */
	public Graph getGraph();
	
	public void setGraph( Graph g );

}
