package braridex.loader.rdfloader;

import com.hp.hpl.jena.graph.BulkUpdateHandler;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.JenaException;

import java.util.Arrays;

/**
 * <p>An implementation of an RDFGraphConsumer that accumulates statements in a provided Jena Graph</p>
 */
public class RDFGraphConsumerImpl 
	implements RDFConsumer, RDFGraphConsumer 
{ 
	// Constants
	//////////////////////////////////
	
	/** Size of the buffer used for bulk updates into the graph */
	private static final int BULK_UPDATE_SIZE = 1000;
	
	// Instance variables
	//////////////////////////////////

	/** The graph that we are filling */
	private Graph graph;
	
	/** Bulk update handler for efficient graph building */
	private final BulkUpdateHandler bulk;
	
	/** Triples buffer for bulk update */
	final Triple[] triples;
	
	/** The current index in the triples buffer */ 
	int ix = 0;
	
	// Constructors
	//////////////////////////////////

	public RDFGraphConsumerImpl( Graph g ) {
		// The bulk handler is taken from g once; a later setGraph does not change where triples
		// are added.
		this( g, g.getBulkUpdateHandler() );
	}
	
	
	private RDFGraphConsumerImpl( Graph g, BulkUpdateHandler bulk ) {
		this.bulk = bulk;
		this.graph = g;
		this.triples = new Triple[BULK_UPDATE_SIZE];
	}
	
	// External signature methods
	//////////////////////////////////

	/**
	 * <p>Set the consumer's graph.</p>
	 */
	public void setGraph( Graph g ) {
		this.graph = g;
	}	

	/**
	 * <p>Return the consumer's graph.</p>
	 */
	public Graph getGraph() {
		return graph;
	}
	
	
	/**
	 * <p>Accumulate a statement </p>
	 */
	public void statementWithResourceValue( Node subj, Node pred, Node obj ) {
		try {
			Triple t = Triple.create( subj, pred, obj );
			// ix advances only if Triple.create succeeded; a rejected statement is printed and
			// dropped.
			triples[ix++] = t;
		} catch (JenaException e) {
			System.out.println( e );
		}
		if (ix == BULK_UPDATE_SIZE) bulkUpdate();
	}
	
	
	/**
	 * <p>Accumulate a statement </p>
	 */
	public void statementWithLiteralValue( Node subj, Node pred, Node obj ) {
		try {
			Triple t = Triple.create( subj, pred, obj );
			triples[ix++] = t;
		} catch (JenaException e) {
			System.out.println( e );
		}
		if (ix == BULK_UPDATE_SIZE) bulkUpdate();
	}
	
	
	/**
	 * <p>We don't need to do anything, we presume graph is already started.</p>
	 */
	public void startModel() {}
	
	
	/**
	 * <p>Flush the triple buffer</p>
	 */
	public void endModel() {
		// Required to add the last partial buffer; those triples otherwise never reach the graph.
		bulkUpdate();
	}
	
	
	/**
	 * <p>Perform a bulk update of the triple buffer, clear the buffer after update.</p>
	 */
	public void bulkUpdate() {
		try {
			// A full buffer goes in as an array; a partial one as a view of its first ix slots, so
			// stale entries past ix are not re-added.
			if (ix == BULK_UPDATE_SIZE) 
				bulk.add( triples );
			else 
				bulk.add( Arrays.asList( triples ).subList( 0, ix ) );
		} catch (JenaException e) {
			System.out.println( e );
		} finally {
			// Reset even on failure, so a failed batch is dropped, not retried.
			ix = 0;
		}
	}

}
