/*
 * Computes degrees of match on knowledge bases built with the add methods, one new base per case
 * on an empty graph. Each helper states axioms about a few individuals and asks isType of one. A
 * full entailment gives 1, none gives 0, and an intersection gives the share of its conjuncts that
 * hold. The class B appears in no axiom, so a 1 for B shows the axioms are inconsistent.
 * withoutOptimisations runs most of the tests again with the two static optimisation flags off,
 * and the @After method turns them back on.
 */
package braridex.reasoner;

import static org.junit.Assert.assertEquals;

import aterm.ATermAppl;

import com.hp.hpl.jena.graph.Factory;

import org.junit.After;
import org.junit.Test;

import braridex.loader.rdfloader.LoaderGraph;
import braridex.util.ATermUtils;

/**
 * Degrees of match of knowledge bases built with the add methods.
 */
public class DegreeOfMatchTest {
	/**
	 * Prefix for datatype names and typed literal types. Other names stay bare and are not
	 * namespaced.
	 */
	static final String XSD = "http://www.w3.org/2001/XMLSchema#";

	static ATermAppl t(String name) {
		return ATermUtils.makeTermAppl(name);
	}

	static ATermAppl and(ATermAppl... cs) {
		return ATermUtils.makeAnd(ATermUtils.makeList(cs));
	}

	static ATermAppl or(ATermAppl... cs) {
		return ATermUtils.makeOr(ATermUtils.makeList(cs));
	}

	/**
	 * Declares each individual before any assertion names it.
	 */
	static KnowledgeBase kb(String... individuals) {
		KnowledgeBase kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, Factory.createGraphMem()));
		for (String ind : individuals) {
			kb.addIndividual(t(ind));
		}
		return kb;
	}

	/**
	 * The flags are static, so without this reset later tests in the same run would go on without
	 * the optimisations.
	 */
	@After
	public void restoreOptimisations() {
		KnowledgeBase.ENABLE_ST_OPTIMISATION = true;
		KnowledgeBase.ENABLE_SD_OPTIMISATION = true;
	}

	double typed(ATermAppl request, ATermAppl... types) {
		KnowledgeBase kb = kb("x");
		for (ATermAppl type : types) {
			kb.addType(t("x"), type);
		}
		return kb.isType(t("x"), request);
	}

	@Test
	public void namedClassesAndSubclasses() {
		assertEquals(1.0, typed(t("A"), t("A")), 0);
		assertEquals(0.0, typed(t("B"), t("A")), 0);
		KnowledgeBase kb = kb("x");
		kb.addSubClass(t("Dog"), t("Animal"));
		kb.addType(t("x"), t("Dog"));
		assertEquals(1.0, kb.isType(t("x"), t("Animal")), 0);
	}

	@Test
	public void conjunctionGivesWeightedShare() {
		// A holds and B does not, so one of two equal conjuncts gives 0.5.
		assertEquals(0.5, typed(and(t("A"), t("B")), t("A")), 1e-9);
		assertEquals(1.0, typed(and(t("A"), t("B")), t("A"), t("B")), 1e-9);
		assertEquals(0.0, typed(and(t("A"), t("B")), t("C")), 1e-9);
	}

	@Test
	public void disjunctionOfTheIndividual() {
		assertEquals(1.0, typed(or(t("A"), t("B")), or(t("A"), t("B"))), 0);
		// Being A or B is enough for A or B or C, since the request covers both disjuncts.
		assertEquals(1.0, typed(or(t("A"), t("B"), t("C")), or(t("A"), t("B"))), 0);
		// x may be a B, which satisfies neither A nor C.
		assertEquals(0.0, typed(or(t("A"), t("C")), or(t("A"), t("B"))), 0);
	}

	/**
	 * Cat and Dog are disjoint, so a pet of type Cat can never count as a Dog.
	 */
	double pet(ATermAppl request, ATermAppl petType) {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("hasPet"));
		kb.addDisjointClass(t("Cat"), t("Dog"));
		kb.addType(t("y"), petType);
		kb.addPropertyValue(t("hasPet"), t("x"), t("y"));
		return kb.isType(t("x"), request);
	}

	@Test
	public void someValues() {
		ATermAppl someDog = ATermUtils.makeSomeValues(t("hasPet"), t("Dog"));
		assertEquals(1.0, pet(someDog, t("Dog")), 0);
		assertEquals(0.0, pet(someDog, t("Cat")), 0);
	}

	@Test
	public void withoutOptimisations() {
		// Calls the other test methods directly with both flags off. @After turns them back on
		// even if an assertion fails.
		KnowledgeBase.ENABLE_ST_OPTIMISATION = false;
		KnowledgeBase.ENABLE_SD_OPTIMISATION = false;
		namedClassesAndSubclasses();
		conjunctionGivesWeightedShare();
		disjunctionOfTheIndividual();
		someValues();
		disjointSiblingClasses();
		roleHierarchy();
		transitiveProperty();
		equivalentProperties();
		inverseFunctionalProperty();
	}

	double pets(ATermAppl request, int count, int different) {
		KnowledgeBase kb = kb("x");
		kb.addObjectProperty(t("hasPet"));
		for (int i = 1; i <= count; i++) {
			kb.addIndividual(t("y" + i));
			// Only the first different pets are pairwise different. With count 3 and different 2,
			// only y2 differs from y1, and y3 may be the same as either of them.
			for (int j = 1; j < i && i <= different; j++) {
				kb.addDifferent(t("y" + i), t("y" + j));
			}
			kb.addPropertyValue(t("hasPet"), t("x"), t("y" + i));
		}
		return kb.isType(t("x"), request);
	}

	@Test
	public void minCardinalityMergesWhatMayBeTheSame() {
		assertEquals(1.0, pets(ATermUtils.makeMin(t("hasPet"), 3, ATermUtils.TOP), 3, 3), 0);
		// y3 may be the same as y1 or y2, so three distinct pets are not entailed.
		assertEquals(0.0, pets(ATermUtils.makeMin(t("hasPet"), 3, ATermUtils.TOP), 3, 2), 0);
		assertEquals(1.0, pets(ATermUtils.makeMin(t("hasPet"), 2, ATermUtils.TOP), 2, 2), 0);
		// With different 0, nothing keeps y1 and y2 apart.
		assertEquals(0.0, pets(ATermUtils.makeMin(t("hasPet"), 2, ATermUtils.TOP), 2, 0), 0);
	}

	double age(ATermAppl request) {
		KnowledgeBase kb = kb("x");
		kb.addDatatypeProperty(t("hasAge"));
		kb.addPropertyValue(t("hasAge"), t("x"), ATermUtils.makeTypedLiteral("5", XSD + "int"));
		return kb.isType(t("x"), request);
	}

	@Test
	public void datatypeValues() {
		assertEquals(1.0, age(ATermUtils.makeSomeValues(t("hasAge"), t(XSD + "int"))), 0);
		assertEquals(0.0, age(ATermUtils.makeSomeValues(t("hasAge"), t(XSD + "string"))), 0);
		assertEquals(1.0, age(ATermUtils.makeHasValue(t("hasAge"), ATermUtils.makeTypedLiteral("5", XSD + "int"))), 0);
		assertEquals(0.0, age(ATermUtils.makeHasValue(t("hasAge"), ATermUtils.makeTypedLiteral("6", XSD + "int"))), 0);
		// A is not entailed and some int value is, giving 0.5.
		assertEquals(0.5, age(and(t("A"), ATermUtils.makeSomeValues(t("hasAge"), t(XSD + "int")))), 1e-9);
	}

	double owner(String ind, ATermAppl request) {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("hasPet"));
		kb.addDomain(t("hasPet"), t("Person"));
		kb.addRange(t("hasPet"), t("Animal"));
		kb.addPropertyValue(t("hasPet"), t("x"), t("y"));
		return kb.isType(t(ind), request);
	}

	@Test
	public void domainAndRange() {
		assertEquals(1.0, owner("x", t("Person")), 0);
		assertEquals(1.0, owner("y", t("Animal")), 0);
	}

	/**
	 * The functional hasMother forces m1 and m2 to be one. That holds only while they are not
	 * stated different; otherwise the base is inconsistent.
	 */
	double mothers(boolean different) {
		KnowledgeBase kb = kb("x", "m1", "m2");
		kb.addObjectProperty(t("hasMother"));
		kb.addFunctionalProperty(t("hasMother"));
		if (different) {
			kb.addDifferent(t("m1"), t("m2"));
		}
		kb.addPropertyValue(t("hasMother"), t("x"), t("m1"));
		kb.addPropertyValue(t("hasMother"), t("x"), t("m2"));
		return kb.isType(t("x"), t("B"));
	}

	@Test
	public void functionalProperty() {
		assertEquals(0.0, mothers(false), 0);
		assertEquals(1.0, mothers(true), 0);
		KnowledgeBase kb = kb("x");
		kb.addDatatypeProperty(t("hasAge"));
		kb.addFunctionalProperty(t("hasAge"));
		kb.addPropertyValue(t("hasAge"), t("x"), ATermUtils.makeTypedLiteral("5", XSD + "int"));
		kb.addPropertyValue(t("hasAge"), t("x"), ATermUtils.makeTypedLiteral("6", XSD + "int"));
		// 5 and 6 are different int values and cannot be merged, so the functional hasAge makes
		// the base inconsistent.
		assertEquals(1.0, kb.isType(t("x"), t("B")), 0);
		// m1 and m2 are not stated different, so the functional hasMother merges them. The
		// expected 1.0 needs the merged individual to keep m1's hasPet edge to m1p2.
		kb = kb("x", "m1", "m2");
		kb.addObjectProperty(t("hasMother"));
		kb.addObjectProperty(t("hasPet"));
		kb.addFunctionalProperty(t("hasMother"));
		for (String m : new String[] { "m1", "m2" }) {
			kb.addPropertyValue(t("hasPet"), t(m), t(m + "p1"));
			kb.addPropertyValue(t("hasPet"), t(m), t(m + "p2"));
			kb.addPropertyValue(t("hasMother"), t("x"), t(m));
		}
		assertEquals(1.0, kb.isType(t("x"), ATermUtils.makeSomeValues(t("hasMother"), someValue("hasPet", "m1p2"))), 0);
	}

	double disjointProperties(boolean both) {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("p"));
		kb.addObjectProperty(t("q"));
		// Disjoint properties clash only when p and q link the same pair, here x to y.
		kb.addDisjointProperty(t("p"), t("q"));
		kb.addPropertyValue(t("p"), t("x"), t("y"));
		if (both) {
			kb.addPropertyValue(t("q"), t("x"), t("y"));
		}
		return kb.isType(t("x"), t("B"));
	}

	@Test
	public void disjointPropertiesClashOnTheSamePair() {
		assertEquals(0.0, disjointProperties(false), 0);
		assertEquals(1.0, disjointProperties(true), 0);
	}

	@Test
	public void disjointSiblingClasses() {
		KnowledgeBase kb = kb("h");
		kb.addSubClass(t("Hotel"), t("Accommodation"));
		kb.addSubClass(t("Hostel"), t("Accommodation"));
		kb.addDisjointClass(t("Hotel"), t("Hostel"));
		kb.addType(t("h"), t("Hotel"));
		// h is only a Hotel, so the disjointness is never broken and B is not entailed.
		assertEquals(0.0, kb.isType(t("h"), t("B")), 0);
	}

	static ATermAppl someValue(String role, String ind) {
		// makeValue wraps the individual as a one-member class, so the request reads as role some
		// {ind}.
		return ATermUtils.makeSomeValues(t(role), ATermUtils.makeValue(t(ind)));
	}

	double children(String role, String requestRole) {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("hasChild"));
		kb.addObjectProperty(t("hasSon"));
		kb.addSubProperty(t("hasSon"), t("hasChild"));
		kb.addPropertyValue(t(role), t("x"), t("y"));
		return kb.isType(t("x"), someValue(requestRole, "y"));
	}

	@Test
	public void roleHierarchy() {
		assertEquals(1.0, children("hasSon", "hasChild"), 0);
		// The subproperty axiom only goes upward: a hasChild edge does not make a hasSon edge.
		assertEquals(0.0, children("hasChild", "hasSon"), 0);
	}

	double partOf(boolean transitive) {
		KnowledgeBase kb = kb("r", "w", "c");
		kb.addObjectProperty(t("partOf"));
		if (transitive) {
			kb.addTransitiveProperty(t("partOf"));
		}
		kb.addPropertyValue(t("partOf"), t("r"), t("w"));
		kb.addPropertyValue(t("partOf"), t("w"), t("c"));
		return kb.isType(t("r"), someValue("partOf", "c"));
	}

	@Test
	public void transitiveProperty() {
		assertEquals(1.0, partOf(true), 0);
		// Without transitivity, r reaches c only through w, and that is not a direct partOf edge.
		assertEquals(0.0, partOf(false), 0);
	}

	@Test
	public void equivalentProperties() {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("near"));
		kb.addObjectProperty(t("closeTo"));
		kb.addEquivalentProperty(t("near"), t("closeTo"));
		kb.addPropertyValue(t("near"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("x"), someValue("closeTo", "y")), 0);
	}

	/**
	 * hasPassport is inverse functional, so two holders of one passport p must be the same
	 * individual. ann and tom are stated different, so that clashes when tom's role is
	 * hasPassport.
	 */
	double passports(String tomRole) {
		KnowledgeBase kb = kb("ann", "tom", "p");
		kb.addObjectProperty(t("hasPassport"));
		kb.addObjectProperty(t("issued"));
		kb.addInverseFunctionalProperty(t("hasPassport"));
		kb.addDifferent(t("ann"), t("tom"));
		kb.addPropertyValue(t(tomRole), t("tom"), t("p"));
		kb.addPropertyValue(t("hasPassport"), t("ann"), t("p"));
		return kb.isType(t("ann"), t("B"));
	}

	@Test
	public void inverseFunctionalProperty() {
		assertEquals(0.0, passports("issued"), 0);
		assertEquals(1.0, passports("hasPassport"), 0);
	}

	@Test
	public void rolesNotYetDeclared() {
		KnowledgeBase kb = kb("x", "y");
		kb.addDomain(t("hasPet"), t("Person"));
		kb.addPropertyValue(t("hasPet"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("x"), t("Person")), 0);
		kb = kb("x", "y");
		kb.addEquivalentProperty(t("near"), t("closeTo"));
		kb.addPropertyValue(t("near"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("x"), someValue("closeTo", "y")), 0);
		kb = kb("x", "y");
		kb.addInverseProperty(t("hasChild"), t("hasParent"));
		kb.addPropertyValue(t("hasChild"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("y"), someValue("hasParent", "x")), 0);
		kb = kb("x", "y");
		kb.addDisjointProperty(t("p"), t("q"));
		kb.addPropertyValue(t("p"), t("x"), t("y"));
		kb.addPropertyValue(t("q"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("x"), t("B")), 0);
	}

	/**
	 * q is the inverse of the symmetric p, so each p edge also gives a q edge both ways.
	 */
	KnowledgeBase symmetricWithAnInverse() {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("p"));
		kb.addObjectProperty(t("q"));
		kb.addInverseProperty(t("p"), t("q"));
		kb.addSymmetricProperty(t("p"));
		return kb;
	}

	@Test
	public void symmetricPropertyWithAnInverse() {
		KnowledgeBase kb = symmetricWithAnInverse();
		kb.addPropertyValue(t("p"), t("x"), t("y"));
		assertEquals(1.0, kb.isType(t("x"), someValue("q", "y")), 0);
		kb = symmetricWithAnInverse();
		kb.addDomain(t("q"), t("Person"));
		kb.addPropertyValue(t("q"), t("x"), t("y"));
		// x q y gives y p x, symmetry gives x p y, and the inverse gives y q x, which puts y in
		// q's domain.
		assertEquals(1.0, kb.isType(t("y"), t("Person")), 0);
	}

	@Test
	public void allValuesOfAtMostOnePet() {
		KnowledgeBase kb = kb("x", "y");
		kb.addObjectProperty(t("hasPet"));
		kb.addType(t("x"), ATermUtils.makeMax(t("hasPet"), 1, ATermUtils.TOP));
		kb.addType(t("y"), t("Animal"));
		kb.addPropertyValue(t("hasPet"), t("x"), t("y"));
		// x has at most one pet and y is a pet of x, so any pet is y, which is an Animal.
		assertEquals(1.0, kb.isType(t("x"), ATermUtils.makeAllValues(t("hasPet"), t("Animal"))), 0);
	}

	@Test
	public void qualifiedMinCardinality() {
		KnowledgeBase kb = kb("x");
		kb.addObjectProperty(t("hasPet"));
		kb.addType(t("x"), ATermUtils.makeMin(t("hasPet"), 2, t("Dog")));
		for (int i = 1; i <= 2; i++) {
			kb.addPropertyValue(t("hasPet"), t("x"), t("y" + i));
		}
		kb.addDifferent(t("y1"), t("y2"));
		// At least two Dog pets are stated for x, so some Dog pet follows from the type alone.
		assertEquals(1.0, kb.isType(t("x"), ATermUtils.makeSomeValues(t("hasPet"), t("Dog"))), 0);
		kb = kb("x");
		kb.addObjectProperty(t("hasPet"));
		kb.addType(t("x"), ATermUtils.makeMin(t("hasPet"), 2, t("Dog")));
		// At least two pets and at most one cannot both hold, so B follows from the inconsistency.
		kb.addType(t("x"), ATermUtils.makeMax(t("hasPet"), 1, ATermUtils.TOP));
		assertEquals(1.0, kb.isType(t("x"), t("B")), 0);
	}
}
