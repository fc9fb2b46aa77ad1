package braridex.loader.rdfloader;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;

import java.util.HashMap;

/**
 * <p>Helpers for converting string triple parts into Jena nodes.</p>
 */
public class StringTripleConsumerBase 
{
	// Instance variables
	//////////////////////////////////

	/** A hash used to store user data on the nodes for processing future blank nodes */
	private HashMap nodeIdUserData = new HashMap();
	
	
	// External signature methods
	//////////////////////////////////
    
    /**
     * <p>Convert a literal value into the node value.
     * Needs to handle the datatype if present.
     */
    protected Node convertLiteral( String lit, String lang, String datatype ) {
        // A null or empty datatype gives a plain literal carrying lang; with a datatype, lang is
        // dropped.
        if (datatype == null || datatype.equals( "" )) {
            return Node.createLiteral( lit, lang, false );
        } else {
            // Unknown datatype URIs are accepted rather than rejected.
            RDFDatatype dt = TypeMapper.getInstance().getSafeTypeByName( datatype );
            return Node.createLiteral( lit, null, dt );
        }
    }
	
	
	/**
	 * <p>Convert the string-named resource into the node value.
	 * If the resource is anonymous, index against the given string.</p>
	 */
	protected Node convertResource( String resourceURI, boolean anon ) {
		if (anon) {
			// The same label always yields the same blank node within this instance; the label is
			// only a key, not a URI.
			Node anonNode = (Node) getUserData( resourceURI );
			if (anonNode == null) { 
				anonNode = Node.createAnon();
				setUserData( resourceURI, anonNode );
			}
			return anonNode;
			
		} else {
			return Node.createURI( resourceURI );
		}
	}
	
	protected Node convertResource( String resourceURI ) {
		// Always a named URI node; use the two-argument form for blank nodes.
		return convertResource( resourceURI, false );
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
