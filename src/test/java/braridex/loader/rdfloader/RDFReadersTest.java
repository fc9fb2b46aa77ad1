/*
 * Writes a small RDF/XML file before each test and reads it with the readers from
 * RDFReaderFactory, each paired with a consumer from RDFReaderSpec. A graph consumer collects the
 * statements into a Jena Graph. A file writer consumer writes them to a triples file that
 * createFileReader can read back. The tests check the statements one reader produces, that the
 * readers agree, that a triples file round-trips, and how readers behave after a failure.
 */
package braridex.loader.rdfloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * The readers of RDFReaderFactory and the consumers of RDFReaderSpec on a small RDF/XML file.
 */
public class RDFReadersTest {
	static final String EX = "http://example.org/s#";

	/**
	 * Gives each test a fresh directory that is removed afterwards, so the files written never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String url;

	@Before
	public void writeOntology() throws Exception {
		// The file holds p1 as a Printer with an int-typed literal, a literal tagged en and a
		// plain literal. It also holds a locatedIn to an unnamed Room node that has a floor
		// resource.
		File f = folder.newFile("services.rdf");
		FileWriter w = new FileWriter(f);
		w.write("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' xmlns:ex='" + EX + "'>\n"
			+ " <ex:Printer rdf:about='" + EX + "p1'>\n"
			+ "  <ex:pages rdf:datatype='http://www.w3.org/2001/XMLSchema#int'>20</ex:pages>\n"
			+ "  <ex:label xml:lang='en'>laser</ex:label>\n"
			+ "  <ex:note>plain</ex:note>\n"
			+ "  <ex:locatedIn><ex:Room><ex:floor rdf:resource='" + EX + "first'/></ex:Room></ex:locatedIn>\n"
			+ " </ex:Printer>\n"
			+ "</rdf:RDF>\n");
		// Closed before any reader opens the file, so all of the text has been written.
		w.close();
		url = f.toURI().toString();
	}

	/**
	 * The cast holds only for readers built with createGraphConsumer.
	 */
	Graph read(RDFReader reader) throws Exception {
		reader.read(url);
		return ((RDFGraphConsumer)reader.getSpec().getConsumer()).getGraph();
	}

	@Test
	public void arpReaderFillsTheGraph() throws Exception {
		Graph g = read(RDFReaderFactory.createARPReader(RDFReaderSpec.createGraphConsumer()));
		// That makes 7 statements: the Printer type, pages, label, note, locatedIn, the Room type
		// and floor.
		assertEquals(7, g.size());
		Node p1 = Node.createURI(EX + "p1");
		assertTrue(g.contains(p1, Node.createURI(EX + "pages"), Node.createLiteral("20", null, com.hp.hpl.jena.datatypes.xsd.XSDDatatype.XSDint)));
		// The false argument marks the literal as not well-formed XML: a plain literal with a
		// language tag.
		assertTrue(g.contains(p1, Node.createURI(EX + "label"), Node.createLiteral("laser", "en", false)));
		List rooms = g.find(p1, Node.createURI(EX + "locatedIn"), Node.ANY).toList();
		Node room = ((Triple)rooms.get(0)).getObject();
		// The nested Room element becomes a blank node, and its floor statement hangs off that
		// same node.
		assertTrue(room.isBlank() && g.contains(room, Node.createURI(EX + "floor"), Node.createURI(EX + "first")));
	}

	@Test
	public void rdfApiReaderGivesTheSameStatements() throws Exception {
		Graph arp = read(RDFReaderFactory.createARPReader(RDFReaderSpec.createGraphConsumer()));
		// Compared by isomorphism because the two readers need not name their blank nodes alike.
		assertTrue(arp.isIsomorphicWith(read(RDFReaderFactory.createRDFAPIReader(RDFReaderSpec.createGraphConsumer()))));
	}

	@Test
	public void tripleFileReadsBackTheSameStatements() throws Exception {
		// File writers and the file reader take a file path; the RDF/XML readers are given the
		// file URI.
		String file = new File(folder.getRoot(), "services.triples").getPath();
		RDFReaderFactory.createARPReader(RDFReaderSpec.createFileWriterConsumer(file)).read(url);
		RDFReader reader = RDFReaderFactory.createFileReader(RDFReaderSpec.createGraphConsumer());
		reader.read(file);
		Graph g = ((RDFGraphConsumer)reader.getSpec().getConsumer()).getGraph();
		assertTrue(read(RDFReaderFactory.createARPReader(RDFReaderSpec.createGraphConsumer())).isIsomorphicWith(g));
		String copy = new File(folder.getRoot(), "copy.triples").getPath();
		RDFReaderFactory.createFileReader(RDFReaderSpec.createFileWriterConsumer(copy)).read(file);
		// Reading a triples file and writing it out again must reproduce it byte for byte.
		assertEquals(new String(Files.readAllBytes(Paths.get(file))), new String(Files.readAllBytes(Paths.get(copy))));
	}

	@Test
	public void readersAfterAFailure() throws Exception {
		File broken = folder.newFile("broken.rdf");
		// The root element is cut off, so parsing must fail.
		Files.write(broken.toPath(), "<rdf:RDF".getBytes());
		RDFReader reader = RDFReaderFactory.createRDFAPIReader(RDFReaderSpec.createGraphConsumer());
		try {
			reader.read(broken.toURI().toString());
			fail();
		} catch (SAXException e) {
		}
		// The same reader object still reads the good file fully after the failed read.
		assertEquals(7, read(reader).size());
		// The missing directory is never created, so opening the output fails. The failure must
		// surface as a RuntimeException that names the path.
		String missing = new File(folder.getRoot(), "missing/out.triples").getPath();
		try {
			RDFReaderFactory.createARPReader(RDFReaderSpec.createFileWriterConsumer(missing)).read(url);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Error writing to: " + missing, e.getMessage());
		}
	}
}
