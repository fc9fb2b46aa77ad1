/*
 * Checks the ContextManager's time, battery and attribute-rank answers against
 * AdaptivePreferences, then that a knowledge base given a context stops its match early, and that
 * the log setting decides whether the tableaux trace reaches standard output. The preferences,
 * BatteryManager.batteryLevel and the log flag are static and shared by every test, so
 * restoreDefaults puts them back after each one.
 */
package braridex.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aterm.ATermAppl;

import com.hp.hpl.jena.graph.Factory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import braridex.adaptive.AdaptivePreferences;
import braridex.loader.rdfloader.LoaderGraph;
import braridex.reasoner.KnowledgeBase;
import braridex.util.ATermUtils;

/**
 * The context manager's answers, the reasoner stopping early on them, and the debug trace.
 */
public class ContextManagerTest {

	@After
	public void restoreDefaults() {
		AdaptivePreferences.timeAvailableForDiscovery = 60;
		AdaptivePreferences.alwaysMatch = true;
		BatteryManager.batteryLevel = 0.8;
		// A throwaway KnowledgeBase is enough to reset the flag, as the trace test relies on the
		// setting reaching knowledge bases built later.
		new KnowledgeBase().setLogEnabled(false);
	}

	static ContextManager started() {
		ContextManager context = new ContextManager(new AdaptivePreferences());
		// The clock is started here, before any question about time is asked.
		context.time.startTime();
		return context;
	}

	@Test
	public void answersFollowThePreferences() throws Exception {
		assertFalse(started().discoveryTimeLimitExceeded());
		// With zero seconds available, the limit counts as exceeded at once.
		AdaptivePreferences.timeAvailableForDiscovery = 0;
		assertTrue(started().discoveryTimeLimitExceeded());

		AdaptivePreferences.timeAvailableForDiscovery = 2;
		ContextManager context = started();
		Thread.sleep(1100);
		context.notifyTypeCheckPerformed();
		// The expected ratio of 1.0 equals the default timeRatioCutoff and is judged not enough; a
		// second check in about the same elapsed time makes it enough.
		assertEquals(1.0, context.getTimeRemainingRatio(), 0);
		assertFalse(context.enoughTimeToCompleteAnotherAttribute());
		context.notifyTypeCheckPerformed();
		assertTrue(context.enoughTimeToCompleteAnotherAttribute());

		// The battery line runs from 0.5 at degree 0 to 0.1 at degree 1: at 0.0 the level 0.3 is
		// below the 0.5 needed, while at 1.0 it is above the 0.1 needed.
		BatteryManager.batteryLevel = 0.3;
		assertFalse(context.batteryCheck(0.0));
		assertTrue(context.batteryCheck(1.0));

		assertTrue(context.matchAttributeAtRank(0.1, 0.5));
		// With alwaysMatch on, any rank is matched; once it is off, the answer depends on both
		// arguments.
		AdaptivePreferences.alwaysMatch = false;
		assertFalse(context.matchAttributeAtRank(0.9, 0.5));
		assertTrue(context.matchAttributeAtRank(0.1, 1.0));
	}

	/**
	 * x is asserted to be both A and B, so a run to its end matches and(A, B) to degree 1.0, and
	 * only a stop from the context can leave it lower.
	 */
	static double matchBothParts(ContextManager context) {
		KnowledgeBase kb = new KnowledgeBase();
		kb.loader.setLoader(new LoaderGraph(kb, Factory.createGraphMem()));
		kb.setContextManager(context);
		ATermAppl x = ATermUtils.makeTermAppl("x"), a = ATermUtils.makeTermAppl("A"), b = ATermUtils.makeTermAppl("B");
		kb.addIndividual(x);
		kb.addType(x, a);
		kb.addType(x, b);
		return kb.isType(x, ATermUtils.makeAnd(ATermUtils.makeList(new ATermAppl[] { a, b })));
	}

	@Test
	public void reasonerStopsEarlyOnTheContext() {
		assertEquals(1.0, matchBothParts(null), 0);
		assertEquals(1.0, matchBothParts(started()), 0);
		AdaptivePreferences.timeAvailableForDiscovery = 0;
		assertTrue(matchBothParts(started()) < 1.0);
		AdaptivePreferences.timeAvailableForDiscovery = 60;
		// A level of 0.05 is below the battery line's lowest point of 0.1, so batteryCheck fails
		// at every degree from 0 to 1.
		BatteryManager.batteryLevel = 0.05;
		assertTrue(matchBothParts(started()) < 1.0);
	}

	@Test
	public void debugTraceFollowsTheLogSetting() {
		PrintStream out = System.out;
		ByteArrayOutputStream on = new ByteArrayOutputStream(), off = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(on));
			new KnowledgeBase().setLogEnabled(true);
			matchBothParts(null);
			System.setOut(new PrintStream(off));
			new KnowledgeBase().setLogEnabled(false);
			matchBothParts(null);
		} finally {
			System.setOut(out);
		}
		assertTrue(on.toString().contains("APPLY") && on.toString().contains("CLASH"));
		// With logging off, nothing at all is printed.
		assertEquals("", off.toString());
	}
}
