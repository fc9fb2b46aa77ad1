/*
 * Holds the one consumer that a reader streams its statements to. Its static factories build a
 * spec around either a file-writing consumer or a consumer that fills a new in-memory Jena graph.
 */
package braridex.loader.rdfloader;

import com.hp.hpl.jena.graph.Factory;
import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.shared.ReificationStyle;

public class RDFReaderSpec
{
	// Instance variables
	//////////////////////////////////
	
	/** The "master" consumer from which all other events should be driven */
	private RDFConsumer masterConsumer;
	
	
	// Constructors
	//////////////////////////////////
	 
	public RDFReaderSpec( RDFConsumer consumer ) {
		this.masterConsumer = consumer;
	}
	
	// Factories
	//////////////////////////////////
	
	public static RDFReaderSpec createFileWriterConsumer( String filename ) {
		return new RDFReaderSpec( new RDFFileWriterConsumerImpl( filename ) );
	}
	
	
	public static RDFReaderSpec createGraphConsumer() {
		// The graph consumer adds triples to this memory graph through the graph's bulk update
		// handler.
		Graph g = Factory.createGraphMem( ReificationStyle.Standard );
		return new RDFReaderSpec( new RDFGraphConsumerImpl( g ) );
	}
	
	
	// External signature methods
	//////////////////////////////////

	
	public RDFConsumer getConsumer() {
		// Nothing replaces this consumer after construction, so every caller gets the same one.
		return this.masterConsumer;
	}
}
