/*
 * Checks how the ABox's top branch node tracks the weighted disjunction branches hung under it:
 * which child branch elements are still unevaluated, and which child disjunctions count as
 * different from a given one. Each test builds its own knowledge base over an empty in-memory Jena
 * graph, so the lazy loader finds nothing to add.
 */
package braridex.branch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aterm.ATermAppl;

import com.hp.hpl.jena.graph.Factory;

import org.junit.Test;

import braridex.loader.rdfloader.LoaderGraph;
import braridex.reasoner.ABox;
import braridex.reasoner.Individual;
import braridex.reasoner.KnowledgeBase;
import braridex.util.ATermUtils;

/**
 * The child disjunctions and child branch elements a branch node keeps track of.
 */
public class BranchNodeTest {

	static ATermAppl t(String name) {
		return ATermUtils.makeTermAppl(name);
	}

	/**
	 * Normalising turns the union into not(and(not a, not b)), the form the tableaux rules read.
	 */
	static ATermAppl or(String a, String b) {
		return ATermUtils.normalize(ATermUtils.makeOr(ATermUtils.makeList(new ATermAppl[] { t(a), t(b) })));
	}

	static ABox abox() {
		KnowledgeBase kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, Factory.createGraphMem()));
		return kb.getABox();
	}

	@Test
	public void childBranchElementsStayUnevaluatedUntilEachIsTaken() {
		ABox abox = abox();
		BranchNode top = abox.getBranchNode();
		Individual x = new Individual(t("x"), abox);
		WeightedDisjunctionBranch first = new WeightedDisjunctionBranch("b1", top, x, or("A", "B"), abox);
		// Sharing the id "b1" makes this branch equal to the first one, so the two are equivalent
		// branches over one node.
		WeightedDisjunctionBranch second = new WeightedDisjunctionBranch("b1", top, x, or("A", "B"), abox);
		BranchNode a = first.peekNextElement();
		assertTrue(top.hasUnevaluatedChildBranchElements(a));
		// Taking the element from only one of the two equivalent branches still leaves it
		// unevaluated; only after both have taken it does the top node report none.
		first.getNextElement();
		assertTrue(top.hasUnevaluatedChildBranchElements(a));
		second.getNextElement();
		assertFalse(top.hasUnevaluatedChildBranchElements(a));
		assertTrue(top.hasUnevaluatedChildBranchElements(first.peekNextElement()));
	}

	@Test
	public void differentChildDisjunctions() {
		ABox abox = abox();
		BranchNode top = abox.getBranchNode();
		Individual x = new Individual(t("x"), abox);
		new WeightedDisjunctionBranch("b1", top, x, or("A", "B"), abox);
		// The same disjunction over A and B is not counted as different, while one over C and D
		// is.
		assertFalse(top.hasDifferentChildDisjunction(or("A", "B")));
		assertTrue(top.hasDifferentChildDisjunction(or("C", "D")));
		assertTrue(top.hasUnevaluatedDifferentChildDisjunction(or("C", "D")));
		new WeightedDisjunctionBranch("b2", top, x, or("C", "D"), abox);
		assertTrue(top.hasUnevaluatedDifferentChildDisjunction(or("A", "B")));
	}
}
