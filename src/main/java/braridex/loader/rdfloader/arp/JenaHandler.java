/*
 * Adapts callbacks from Jena's ARP RDF/XML parser to the program's RDFConsumer by turning each
 * triple's subject, predicate and object into Jena Node objects and passing them on, with model
 * start and end passed straight through. URI resources become URI nodes, and blank nodes are
 * created once and remembered on the ARP resource. Literals become plain, XML or typed literal
 * nodes depending on their datatype and XML form.
 */
package braridex.loader.rdfloader.arp;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.arp.ALiteral;
import com.hp.hpl.jena.rdf.arp.AResource;
import com.hp.hpl.jena.rdf.arp.StatementHandler;

import braridex.loader.rdfloader.RDFConsumer;

/**
 * Forwards ARP statements as Jena nodes to an RDF-consumer.
 */
final class JenaHandler implements StatementHandler {

	// ********************************************************************* //
	// ************************** Members ********************************** //
	// ********************************************************************* //

	private RDFConsumer masterConsumer;

	// ********************************************************************* //
	// ********************************************************************* //
	// ********************************************************************* //

	public JenaHandler(RDFConsumer consumer) {
		this.masterConsumer = consumer;
	}

	// ********************************************************************* //
	// ************************ Interface implementation ******************* //
	// ********************************************************************* //

	/**
	 * @see com.hp.hpl.jena.rdf.arp.StatementHandler#statement(com.hp.hpl.jena.rdf.arp.AResource, com.hp.hpl.jena.rdf.arp.AResource, com.hp.hpl.jena.rdf.arp.AResource)
	 */
	public void statement(AResource subj, AResource pred, AResource obj) {
		// Both overloads convert every position before the call, so the consumer only ever sees
		// Jena nodes.
		this.masterConsumer.statementWithResourceValue(convert(subj), convert(pred), convert(obj));
	}

	/**
	 * @see com.hp.hpl.jena.rdf.arp.StatementHandler#statement(com.hp.hpl.jena.rdf.arp.AResource, com.hp.hpl.jena.rdf.arp.AResource, com.hp.hpl.jena.rdf.arp.ALiteral)
	 */
	public void statement(AResource subj, AResource pred, ALiteral lit) {
		this.masterConsumer.statementWithLiteralValue(convert(subj), convert(pred), convert(lit));
	}

	/**
	 * @see com.hp.hpl.jena.rdf.arp.StatementHandler#startModel()
	 */
	public void startModel() {
		this.masterConsumer.startModel();
	}

	/**
	 * @see com.hp.hpl.jena.rdf.arp.StatementHandler#endModel()
	 */
	public void endModel() {
		this.masterConsumer.endModel();
	}

	// ********************************************************************* //
	// ********************* Conversion methods **************************** //
	// ********************************************************************* //

	/**
	 * Converts an ARP literal into a Jena literal node.
	 */
	private Node convert(ALiteral lit) {

		String dtURI = lit.getDatatypeURI();
		if( dtURI == null ) {
			// A missing datatype URI means a plain literal: the language tag is kept, and the
			// final false marks it as not XML.
			return Node.createLiteral(lit.toString(), lit.getLang(), false);
		}
		else if( lit.isWellFormedXML() ) {
			// Reached only when a datatype is present; the literal becomes an XML literal and its
			// language tag is dropped.
			return Node.createLiteral(lit.toString(), null, true);
		}
		else {
			RDFDatatype dt = TypeMapper.getInstance().getSafeTypeByName(dtURI);
			return Node.createLiteral(lit.toString(), null, dt);
		}
	}

	/**
	 * Converts an ARP resource into a Jena node; blank nodes are cached in the resource's user data.
	 */
	private Node convert(AResource r) {

		if( !r.isAnonymous() ) {
			return Node.createURI(r.getURI());
		}
		else {
			// The blank node is cached in the resource's user data so that later statements
			// presenting the same ARP resource reuse one Jena node. Without this, each mention
			// would get a fresh anonymous node, and the triples would no longer share that subject
			// or object.
			Node n = (Node)r.getUserData();
			if( n == null ) {
				n = Node.createAnon();
				r.setUserData(n);
			}

			return n;
		}
	}
}
