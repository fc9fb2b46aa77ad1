package braridex.loader.rdfloader;

import aterm.ATerm;
import aterm.ATermAppl;
import aterm.ATermList;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import braridex.reasoner.KnowledgeBase;
import braridex.util.ATermUtils;

/**
 * <p>Loads classes, roles, individuals and nominals from a Jena Graph into a knowledge base
 * when the reasoner first asks for them. Terms are named by the URIs of the graph.</p>
 */
public class LoaderGraph
{
	// Instance variables
	//////////////////////////////////

	private KnowledgeBase kb;

	private Graph graph;

	// Constructors
	//////////////////////////////////

	public LoaderGraph( KnowledgeBase kb, Graph graph ) {
		this.kb = kb;
		this.graph = graph;
	}

	// External signature methods
	//////////////////////////////////

	public Graph getGraph() {
		return graph;
	}

	/**
	 * <p>Load the axioms of a named class: its sub, equivalent, disjoint and complement classes,
	 * and its definition by an intersection, union or enumeration.</p>
	 */
	public void loadClass( ATermAppl c ) {
		Node n = Node.createURI( c.getName() );
		Node[] axioms = { RDFS.subClassOf.asNode(), OWL.equivalentClass.asNode(), OWL.disjointWith.asNode() };
		for (int i = 0; i < axioms.length; i++) {
			for (Iterator iter = find( n, axioms[i], Node.ANY ); iter.hasNext();) {
				addClassAxiom( i, c, toClass( ((Triple) iter.next()).getObject() ) );
			}
			for (Iterator iter = find( Node.ANY, axioms[i], n ); iter.hasNext();) {
				addClassAxiom( i, toClass( ((Triple) iter.next()).getSubject() ), c );
			}
		}
		Node complement = getObject( n, OWL.complementOf.asNode() );
		if (complement != null) {
			kb.addComplementClass( c, toClass( complement ) );
		}
		ATermAppl definition = toBooleanClass( n );
		if (definition != null) {
			kb.addEquivalentClass( c, definition );
		}
	}

	/**
	 * <p>Load a role: its type first (each type makes a new role), then its characteristics,
	 * domains, ranges, super, inverse and equivalent roles. A role the graph says nothing of
	 * is registered untyped.</p>
	 */
	public void loadRole( ATermAppl p ) {
		Node n = Node.createURI( p.getName() );
		if (isType( n, OWL.ObjectProperty.asNode() )) {
			kb.addObjectProperty( p );
		} else if (isType( n, OWL.DatatypeProperty.asNode() )) {
			kb.addDatatypeProperty( p );
		} else if (isType( n, OWL.AnnotationProperty.asNode() )) {
			kb.addAnnotationProperty( p );
		} else if (!kb.containsProperty( p )) {
			kb.addProperty( p );
		}
		if (isType( n, OWL.FunctionalProperty.asNode() )) kb.addFunctionalProperty( p );
		if (isType( n, OWL.InverseFunctionalProperty.asNode() )) kb.addInverseFunctionalProperty( p );
		if (isType( n, OWL.TransitiveProperty.asNode() )) kb.addTransitiveProperty( p );
		if (isType( n, OWL.SymmetricProperty.asNode() )) kb.addSymmetricProperty( p );
		for (Iterator iter = find( n, RDFS.domain.asNode(), Node.ANY ); iter.hasNext();) {
			kb.addDomain( p, toClass( ((Triple) iter.next()).getObject() ) );
		}
		for (Iterator iter = find( n, RDFS.range.asNode(), Node.ANY ); iter.hasNext();) {
			kb.addRange( p, toClass( ((Triple) iter.next()).getObject() ) );
		}
		Node[] relations = { RDFS.subPropertyOf.asNode(), OWL.inverseOf.asNode(), OWL.equivalentProperty.asNode() };
		for (int i = 0; i < relations.length; i++) {
			for (Iterator iter = find( n, relations[i], Node.ANY ); iter.hasNext();) {
				ATermAppl q = ATermUtils.makeTermAppl( ((Triple) iter.next()).getObject().getURI() );
				kb.loader.loadRole( q );
				if (i == 0) kb.addSubProperty( p, q );
				else if (i == 1) kb.addInverseProperty( p, q );
				else kb.addEquivalentProperty( p, q );
			}
		}
	}

	/**
	 * <p>Load an individual (added only if the ABox does not hold it yet), its types,
	 * its property values and the individuals it is different from.</p>
	 */
	public void loadAllRolesAndObjectsForIndividual( ATermAppl ind ) {
		if (!kb.containsIndividual( ind )) {
			kb.addIndividual( ind );
		}
		Node n = Node.createURI( ind.getName() );
		for (Iterator iter = find( n, RDF.type.asNode(), Node.ANY ); iter.hasNext();) {
			kb.addType( ind, toClass( ((Triple) iter.next()).getObject() ) );
		}
		for (Iterator iter = find( n, Node.ANY, Node.ANY ); iter.hasNext();) {
			Triple t = (Triple) iter.next();
			String pred = t.getPredicate().getURI();
			if (!pred.startsWith( RDF.getURI() ) && !pred.startsWith( RDFS.getURI() ) && !pred.startsWith( OWL.getURI() )) {
				kb.addPropertyValue( ATermUtils.makeTermAppl( pred ), ind, toValue( t.getObject() ) );
			}
		}
		for (Iterator iter = find( n, OWL.differentFrom.asNode(), Node.ANY ); iter.hasNext();) {
			kb.addDifferent( ind, toValue( ((Triple) iter.next()).getObject() ) );
		}
	}

	/**
	 * <p>Load the individual of a nominal value(ind).</p>
	 */
	public void loadNominal( ATermAppl nominal ) {
		ATermAppl ind = (ATermAppl) nominal.getArgument( 0 );
		if (!ATermUtils.isLiteral( ind )) {
			kb.loader.loadIndividual( ind );
		}
	}

	// Internal implementation methods
	//////////////////////////////////

	private void addClassAxiom( int axiom, ATermAppl c1, ATermAppl c2 ) {
		if (axiom == 0) kb.addSubClass( c1, c2 );
		else if (axiom == 1) kb.addEquivalentClass( c1, c2 );
		else kb.addDisjointClass( c1, c2 );
	}

	private Iterator find( Node s, Node p, Node o ) {
		return graph.find( s, p, o ).toList().iterator();
	}

	private Node getObject( Node s, Node p ) {
		Iterator iter = graph.find( s, p, Node.ANY );
		return iter.hasNext() ? ((Triple) iter.next()).getObject() : null;
	}

	private boolean isType( Node n, Node type ) {
		return graph.contains( n, RDF.type.asNode(), type );
	}

	/**
	 * <p>The term of a class: a named class, owl:Thing or a class expression in a blank node.</p>
	 */
	private ATermAppl toClass( Node n ) {
		if (!n.isBlank()) {
			return n.equals( OWL.Thing.asNode() ) ? ATermUtils.TOP : ATermUtils.makeTermAppl( n.getURI() );
		}
		ATermAppl c = toBooleanClass( n );
		if (c != null) {
			return c;
		}
		Node complement = getObject( n, OWL.complementOf.asNode() );
		if (complement != null) {
			return ATermUtils.makeNot( toClass( complement ) );
		}
		ATermAppl p = ATermUtils.makeTermAppl( getObject( n, OWL.onProperty.asNode() ).getURI() );
		Node filler = getObject( n, OWL.someValuesFrom.asNode() );
		if (filler != null) {
			return ATermUtils.makeSomeValues( p, toClass( filler ) );
		}
		filler = getObject( n, OWL.allValuesFrom.asNode() );
		if (filler != null) {
			return ATermUtils.makeAllValues( p, toClass( filler ) );
		}
		filler = getObject( n, OWL.hasValue.asNode() );
		if (filler != null) {
			return ATermUtils.makeHasValue( p, toValue( filler ) );
		}
		filler = getObject( n, OWL.minCardinality.asNode() );
		if (filler != null) {
			return ATermUtils.makeMin( p, toInt( filler ), ATermUtils.TOP );
		}
		filler = getObject( n, OWL.maxCardinality.asNode() );
		if (filler != null) {
			return ATermUtils.makeMax( p, toInt( filler ), ATermUtils.TOP );
		}
		return ATermUtils.makeCard( p, toInt( getObject( n, OWL.cardinality.asNode() ) ), ATermUtils.TOP );
	}

	/**
	 * <p>The term of an intersection, union or enumeration of individuals, or null.</p>
	 */
	private ATermAppl toBooleanClass( Node n ) {
		Node list = getObject( n, OWL.intersectionOf.asNode() );
		if (list != null) {
			return ATermUtils.makeAnd( toList( list, false ) );
		}
		list = getObject( n, OWL.unionOf.asNode() );
		if (list != null) {
			return ATermUtils.makeOr( toList( list, false ) );
		}
		list = getObject( n, OWL.oneOf.asNode() );
		if (list != null) {
			return ATermUtils.makeOr( toList( list, true ) );
		}
		return null;
	}

	private ATermList toList( Node list, boolean nominals ) {
		List terms = new ArrayList();
		for (; list != null && !list.equals( RDF.nil.asNode() ); list = getObject( list, RDF.rest.asNode() )) {
			Node first = getObject( list, RDF.first.asNode() );
			terms.add( nominals ? ATermUtils.makeValue( toValue( first ) ) : toClass( first ) );
		}
		return ATermUtils.makeList( (ATerm[]) terms.toArray( new ATerm[terms.size()] ) );
	}

	/**
	 * <p>The term of an individual or of a literal.</p>
	 */
	private ATermAppl toValue( Node n ) {
		if (!n.isLiteral()) {
			return ATermUtils.makeTermAppl( n.getURI() );
		}
		if (n.getLiteralDatatypeURI() != null) {
			return ATermUtils.makeTypedLiteral( n.getLiteralLexicalForm(), n.getLiteralDatatypeURI() );
		}
		return ATermUtils.makePlainLiteral( n.getLiteralLexicalForm(), n.getLiteralLanguage() );
	}

	private int toInt( Node literal ) {
		return Integer.parseInt( literal.getLiteralLexicalForm().trim() );
	}
}
