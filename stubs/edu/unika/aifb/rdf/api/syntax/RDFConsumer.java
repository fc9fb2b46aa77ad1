/*
 * Stand-in for the KAON RDF API (edu.unika.aifb.rdf.api.syntax.RDFConsumer), which is not served:
 * the receiver of the statements that RDFParser reads, each part given as a string.
 */
package edu.unika.aifb.rdf.api.syntax;

import org.xml.sax.SAXException;

public interface RDFConsumer {

	public void startModel(String physicalURI) throws SAXException;

	public void endModel() throws SAXException;

	public void statementWithResourceValue(String subject, String predicate, String object) throws SAXException;

	public void statementWithLiteralValue(String subject, String predicate, String object, String language, String datatype) throws SAXException;

	public void logicalURI(String logicalURI) throws SAXException;

	public void includeModel(String logicalURI, String physicalURI) throws SAXException;

	public void addModelAttribte(String key, String value) throws SAXException;
}
