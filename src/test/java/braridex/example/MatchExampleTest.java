/*
 * Runs MatchExample on the services ontology under src/main/resources and compares the whole
 * captured standard output with the expected degree lines.
 */
package braridex.example;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The example on the ontology it ships with.
 */
public class MatchExampleTest {

	@Test
	public void printsTheDegreesOfTheShippedServices() throws Exception {
		String ns = "http://example.org/services#";
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed));
			MatchExample.main(new String[] { "src/main/resources/braridex/example/services.rdf", ns + "Request", ns + "printer1", ns + "printer3" });
		} finally {
			System.setOut(out);
		}
		// Each service is matched in a fresh KnowledgeBase, so printer3's degree of one third does
		// not depend on printer1 being matched first.
		assertEquals(ns + "printer1 matches " + ns + "Request to degree 1.0\n"
			+ ns + "printer3 matches " + ns + "Request to degree 0.3333333333333333\n", printed.toString());
	}
}
