/*
 * Stand-in for the KAON RDF API parser (edu.unika.aifb.rdf.api.syntax.RDFParser), which is not served.
 * It hands the RDF/XML parsing on to Jena's ARP and passes each statement on to an RDFConsumer as
 * strings; blank nodes get ids under ANONYMOUS_PREFIX, which isAnonymousNodeURI recognises.
 */
package edu.unika.aifb.rdf.api.syntax;

import com.hp.hpl.jena.rdf.arp.ALiteral;
import com.hp.hpl.jena.rdf.arp.AResource;
import com.hp.hpl.jena.rdf.arp.StatementHandler;
import com.hp.hpl.jena.rdf.arp.impl.RDFXMLParser;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RDFParser {

	public static final String ANONYMOUS_PREFIX = "anonymous:";

	public void parse(InputSource source, final RDFConsumer consumer) throws SAXException, IOException {
		final SAXException[] failure = new SAXException[1];
		RDFXMLParser parser = RDFXMLParser.create();
		parser.getHandlers().setStatementHandler(new StatementHandler() {
			public void statement(AResource subj, AResource pred, AResource obj) {
				try {
					consumer.statementWithResourceValue(toString(subj), toString(pred), toString(obj));
				} catch (SAXException e) {
					failure[0] = e;
				}
			}

			public void statement(AResource subj, AResource pred, ALiteral lit) {
				try {
					consumer.statementWithLiteralValue(toString(subj), toString(pred), lit.toString(), lit.getLang(), lit.getDatatypeURI());
				} catch (SAXException e) {
					failure[0] = e;
				}
			}

			private String toString(AResource r) {
				return r.isAnonymous() ? ANONYMOUS_PREFIX + r.getAnonymousID() : r.getURI();
			}
		});
		consumer.startModel(source.getSystemId());
		parser.parse(source, source.getSystemId());
		if (failure[0] != null) throw failure[0];
		consumer.endModel();
	}

	public boolean isAnonymousNodeURI(String uri) {
		return uri.startsWith(ANONYMOUS_PREFIX);
	}
}
