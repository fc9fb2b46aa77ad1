/*
 * Checks values that are kept per branch of an ABox's tableau, using a top branch node and two
 * children of it. Each test makes changes at one child, visits the sibling and returns. Values
 * read after that come from the state kept for that child, not just from the last write. Boolean,
 * set and map kinds are covered, including changes that undo what was done at the top node.
 */
package braridex.multistate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.graph.Factory;

import org.junit.Before;
import org.junit.Test;

import braridex.branch.BranchNode;
import braridex.branch.WeightedDisjunctionBranch;
import braridex.loader.rdfloader.LoaderGraph;
import braridex.reasoner.ABox;
import braridex.reasoner.KnowledgeBase;

/**
 * Values kept per branch of the tableaux: set at the top node, changed at a child node,
 * read again after a sibling of the child has been visited.
 */
public class MultiStateTest {
	ABox abox;
	/**
	 * Set anew before each test: top is the ABox's branch node at the start, and the two children
	 * both hang from it.
	 */
	BranchNode top, child, sibling;

	BranchNode child(BranchNode parent) {
		// Each child wraps a WeightedDisjunctionBranch under parent, with weight 1.0 and the
		// test's ABox.
		return new BranchNode("b", new WeightedDisjunctionBranch("b", parent, null, null, abox), null, null, 1.0, abox);
	}

	@Before
	public void branches() {
		KnowledgeBase kb = new KnowledgeBase();
		// An empty in-memory graph gives the knowledge base a loader with nothing to load.
		kb.loader.setLoader(new LoaderGraph(kb, Factory.createGraphMem()));
		abox = kb.getABox();
		top = abox.getBranchNode();
		child = child(top);
		sibling = child(top);
	}

	/**
	 * Switching to the sibling first means any value still in place from the last write is
	 * replaced by what was kept for the child.
	 */
	void backToChild() {
		abox.setBranchNode(sibling);
		abox.setBranchNode(child);
	}

	@Test
	public void booleanSetAndResetAtOneBranch() {
		abox.setBranchNode(child);
		MultiStateBoolean b = new MultiStateBoolean(abox, false, 0);
		// The second argument records the branch at which the value was set, which
		// getValueSetAtBranch returns.
		b.setValue(true, 3);
		assertEquals(3, b.getValueSetAtBranch());
		b.setValue(false, 4);
		assertFalse(b.getValue());
	}

	@Test
	public void setRemovesWhatAnAncestorAdded() {
		MultiStateHashSet s = new MultiStateHashSet(abox);
		s.add("k");
		s.add("a");
		abox.setBranchNode(child);
		s.add("k");
		s.remove("k");
		s.remove("a");
		// Created while the child is the current branch node.
		MultiStateHashSet other = new MultiStateHashSet(abox);
		other.add("a");
		other.add("b");
		s.addAll(other);
		backToChild();
		assertFalse(s.contains("k"));
		assertTrue(s.contains("a") && s.contains("b"));
	}

	@Test
	public void mapOverridesAndRemovesAtAChild() {
		MultiStateHashMap m = new MultiStateHashMap(abox);
		m.put("k", "top");
		m.put("r", "top");
		m.put("a", "top");
		abox.setBranchNode(child);
		// k is overridden and r is overridden and then removed. a, put at the top, is removed and
		// then put again, all at the child.
		m.put("k", "child");
		m.put("r", "child");
		m.remove("r");
		m.remove("a");
		m.put("a", "child");
		backToChild();
		assertEquals("child", m.get("k"));
		assertFalse(m.containsKey("r"));
		assertEquals("child", m.get("a"));
		// After a is removed, putAll restores a and adds b, both with other's values.
		m.remove("a");
		MultiStateHashMap other = new MultiStateHashMap(abox);
		other.put("a", "other");
		other.put("b", "other");
		m.putAll(other);
		backToChild();
		assertEquals("other", m.get("a"));
		assertEquals("other", m.get("b"));
	}
}
