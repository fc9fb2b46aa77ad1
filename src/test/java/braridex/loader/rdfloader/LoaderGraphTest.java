/*
 * Checks the degree of match, from 0 to 1, that a knowledge base gives when its only source is a
 * Jena graph read by LoaderGraph. Each fixture is Turtle text parsed into an in-memory graph by
 * graph(). Each query goes through isType, which builds a new knowledge base on that graph, so one
 * query's loading never carries over into the next. A graph can still be shared between queries
 * and changed before them, as the weights test does. Whole entailments score 1 and missing ones
 * score 0. Intersections score the weighted share of their conjuncts that hold.
 */
package braridex.loader.rdfloader;

import static org.junit.Assert.assertEquals;

import aterm.ATermAppl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.StringReader;

import org.junit.Test;

import braridex.reasoner.KnowledgeBase;
import braridex.util.ATermUtils;

/**
 * Ontologies given only as a Jena graph, loaded while the reasoner runs.
 */
public class LoaderGraphTest {
	/**
	 * EX serves both as the Turtle base and as the prefix in t(), so the names the tests ask for
	 * are the same URIs that appear in the graph.
	 */
	static final String EX = "http://example.org/s#";
	static final String PREFIXES = "@prefix : <" + EX + "> .\n"
		+ "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
		+ "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n";
	/**
	 * Request is the intersection of three conjuncts: Printer, Colour and locatedIn some Office.
	 * full meets all three. part is only a Printer, and its room is a Kitchen, not an Office.
	 */
	static final String SERVICES = PREFIXES
		+ ":Request owl:equivalentClass [ owl:intersectionOf ( :Printer :Colour"
		+ "  [ a owl:Restriction ; owl:onProperty :locatedIn ; owl:someValuesFrom :Office ] ) ] .\n"
		+ ":locatedIn a owl:ObjectProperty .\n"
		+ ":full a :Printer , :Colour ; :locatedIn :room1 . :room1 a :Office .\n"
		+ ":part a :Printer ; :locatedIn :room2 . :room2 a :Kitchen .\n"
		+ ":Dog rdfs:subClassOf :Animal . :rex a :Dog .\n";

	/**
	 * Parses with EX as base URI and returns the graph that backs the model, so triples added to
	 * that graph later are part of what the loader sees.
	 */
	static Graph graph(String turtle) {
		return ModelFactory.createDefaultModel().read(new StringReader(turtle), EX, "TURTLE").getGraph();
	}

	/**
	 * Sets the loader before the query so that the reasoner draws its axioms from g. Returns the
	 * degree of match and not a boolean.
	 */
	static double isType(Graph g, String ind, String c) {
		KnowledgeBase kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, g));
		return kb.isType(t(ind), t(c));
	}

	static ATermAppl t(String name) {
		return ATermUtils.makeTermAppl(EX + name);
	}

	@Test
	public void requestDefinedInTheGraph() {
		Graph g = graph(SERVICES);
		assertEquals(1.0, isType(g, "full", "Request"), 1e-9);
		// Only Printer holds out of three equal conjuncts, giving 1/3.
		assertEquals(1.0 / 3, isType(g, "part", "Request"), 1e-9);
		// Comes from the subclass axiom alone, so the match must be exact (delta 0).
		assertEquals(1.0, isType(g, "rex", "Animal"), 0);
	}

	@Test
	public void weightsOfTheGraph() {
		Graph g = graph(SERVICES);
		// The predicate is the bare URI "weight", outside EX, and the object is a plain literal.
		// The expected 0.5 equals part's Printer weight 2 over a total of 2 + 1 + 1, if the
		// unweighted restriction counts 1.
		g.add(Triple.create(Node.createURI(EX + "Printer"), Node.createURI("weight"), Node.createLiteral("2")));
		g.add(Triple.create(Node.createURI(EX + "Colour"), Node.createURI("weight"), Node.createLiteral("1")));
		assertEquals(0.5, isType(g, "part", "Request"), 1e-9);
	}

	/**
	 * x is an A and an OnlyDogs, is aged 5, and has two pets that are stated to be different.
	 */
	static final String CLASSES = PREFIXES
		+ "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> .\n"
		+ ":hasPet a owl:ObjectProperty . :age a owl:DatatypeProperty .\n"
		+ ":AorB owl:unionOf ( :A :B ) . :Pets owl:oneOf ( :y1 :y2 ) . :NotA owl:complementOf :A . :C owl:disjointWith :A .\n"
		+ ":NotNotA owl:equivalentClass [ owl:complementOf :NotA ] .\n"
		+ ":OnlyDogs owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:allValuesFrom :Dog ] .\n"
		+ ":SomeDog owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:someValuesFrom :Dog ] .\n"
		+ ":Five owl:equivalentClass [ a owl:Restriction ; owl:onProperty :age ; owl:hasValue \"5\"^^xsd:int ] .\n"
		+ ":Two owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:cardinality 2 ] .\n"
		+ ":x a :A , :OnlyDogs ; :age \"5\"^^xsd:int ; :hasPet :y1 , :y2 . :y1 owl:differentFrom :y2 .\n";

	@Test
	public void classExpressionsOfTheGraph() {
		Graph g = graph(CLASSES);
		assertEquals(1.0, isType(g, "x", "AorB"), 0);
		assertEquals(1.0, isType(g, "y1", "Pets"), 0);
		// NotA is the complement of A, and x is stated to be an A, so the degree is 0.
		assertEquals(0.0, isType(g, "x", "NotA"), 0);
		assertEquals(1.0, isType(g, "x", "NotNotA"), 0);
		// C is disjoint with A, so being an A rules C out.
		assertEquals(0.0, isType(g, "x", "C"), 0);
		// OnlyDogs makes every pet of x a Dog, so the pet y1 gives x some Dog.
		assertEquals(1.0, isType(g, "x", "SomeDog"), 0);
		assertEquals(1.0, isType(g, "x", "Five"), 0);
		// The two distinct pets prove at least two. Nothing in the graph bounds the number from
		// above, and the test expects half of the exact cardinality.
		assertEquals(0.5, isType(g, "x", "Two"), 1e-9);
	}

	@Test
	public void roleAxiomsOfTheGraph() {
		// hasPet has a domain, a range and an inverse. inside is a subproperty of the transitive
		// partOf, which is equivalent to within.
		Graph g = graph(PREFIXES + ":hasPet a owl:ObjectProperty ; rdfs:domain :Person ; rdfs:range :Animal ; owl:inverseOf :hasOwner .\n"
			+ ":hasOwner a owl:ObjectProperty . :x :hasPet :y .\n"
			+ ":PetOwner owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:someValuesFrom :Animal ] .\n"
			+ ":OwnedByAPerson owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:someValuesFrom\n"
			+ "  [ a owl:Restriction ; owl:onProperty :hasOwner ; owl:someValuesFrom :Person ] ] .\n"
			+ ":partOf a owl:TransitiveProperty ; owl:equivalentProperty :within . :inside rdfs:subPropertyOf :partOf .\n"
			+ ":r :partOf :w . :w :inside :c . :WithinC owl:equivalentClass [ a owl:Restriction ; owl:onProperty :within ; owl:hasValue :c ] .\n");
		assertEquals(1.0, isType(g, "x", "Person"), 0);
		// The range makes y an Animal, so x has some Animal pet.
		assertEquals(1.0, isType(g, "x", "PetOwner"), 0);
		// Through the inverse, y hasOwner x, and the domain makes x a Person.
		assertEquals(1.0, isType(g, "x", "OwnedByAPerson"), 0);
		// w inside c gives w partOf c. Transitivity gives r partOf c, and the equivalence turns
		// that into r within c.
		assertEquals(1.0, isType(g, "r", "WithinC"), 0);
	}

	/**
	 * The class B named in the queries below appears in no axiom. A degree of 1 for it can only
	 * come from an inconsistent knowledge base.
	 */
	static final String PETS = PREFIXES
		+ ":hasPet a owl:ObjectProperty . :hasMother a owl:ObjectProperty , owl:FunctionalProperty .\n"
		+ ":Pair owl:equivalentClass [ a owl:Restriction ; owl:onProperty :hasPet ; owl:minCardinality 2 ] .\n"
		+ ":Single rdfs:subClassOf [ a owl:Restriction ; owl:onProperty :hasPet ; owl:maxCardinality 1 ] .\n";

	@Test
	public void cardinalitiesAndFunctionalProperties() {
		assertEquals(1.0, isType(graph(PETS + ":x :hasPet :y1 , :y2 . :y1 owl:differentFrom :y2 ."), "x", "Pair"), 0);
		// Without owl:differentFrom, y1 and y2 may be one pet, so at least two is not entailed.
		assertEquals(0.0, isType(graph(PETS + ":x :hasPet :y1 , :y2 ."), "x", "Pair"), 0);
		// A Single with two distinct pets breaks its max cardinality of 1, so everything follows,
		// B included.
		assertEquals(1.0, isType(graph(PETS + ":x a :Single ; :hasPet :y1 , :y2 . :y1 owl:differentFrom :y2 ."), "x", "B"), 0);
		assertEquals(0.0, isType(graph(PETS + ":x a :Single ; :hasPet :y1 , :y2 ."), "x", "B"), 0);
		assertEquals(1.0, isType(graph(PETS + ":x :hasMother :m1 , :m2 . :m1 owl:differentFrom :m2 ."), "x", "B"), 0);
		// The functional hasMother merges m1 and m2 when they are not stated different, which
		// leaves the graph consistent.
		assertEquals(0.0, isType(graph(PETS + ":x :hasMother :m1 , :m2 ."), "x", "B"), 0);
	}

	@Test
	public void rolesLoadedWhenTheRulesAskForThem() {
		// hasPet occurs only in the query terms built below, not in any class that x has in the
		// graph.
		Graph g = graph(PREFIXES + ":hasPet a owl:ObjectProperty . :x a :A .\n");
		KnowledgeBase kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, g));
		assertEquals(0.0, kb.isType(t("x"), ATermUtils.makeAllValues(t("hasPet"), t("Dog"))), 0);
		// Uses a new knowledge base for the second query, as isType does, so the first query's
		// loading cannot affect it.
		kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, g));
		assertEquals(0.0, kb.isType(t("x"), ATermUtils.makeMax(t("hasPet"), 0, ATermUtils.TOP)), 0);
	}

	@Test
	public void inverseFunctionalRoleLoadedInABranch() {
		// Dog is a subclass of Cat and also disjoint with it, so Dog is unsatisfiable and its
		// complement covers everything.
		Graph g = graph(PREFIXES + ":hasPassport a owl:ObjectProperty , owl:InverseFunctionalProperty .\n"
			+ ":Dog rdfs:subClassOf :Cat . :Cat owl:disjointWith :Dog . :x a :A .\n"
			+ ":Req owl:equivalentClass [ owl:intersectionOf ( :B [ a owl:Restriction ; owl:onProperty :hasPassport ;"
			+ " owl:allValuesFrom [ owl:complementOf :Dog ] ] ) ] .\n");
		// x is not a B, but every passport of x is trivially not a Dog, so one of two conjuncts
		// holds: 0.5.
		assertEquals(0.5, isType(g, "x", "Req"), 1e-9);
	}
}
