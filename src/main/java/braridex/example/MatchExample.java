package braridex.example;

import java.io.File;

import braridex.loader.rdfloader.LoaderGraph;
import braridex.loader.rdfloader.RDFGraphConsumer;
import braridex.loader.rdfloader.RDFReaderFactory;
import braridex.loader.rdfloader.RDFReaderSpec;
import braridex.reasoner.KnowledgeBase;
import braridex.util.ATermUtils;

/**
 * Reads an RDF/XML ontology with the ARP reader into a Jena graph and prints the
 * degree of match of each individual (service) given against a class (request).
 * 
 * Arguments: ontology file, class URI, individual URI...
 */
public class MatchExample
{
	public static void main(String[] args) throws Exception
	{
		RDFReaderSpec spec = RDFReaderSpec.createGraphConsumer();
		RDFReaderFactory.createARPReader(spec).read(new File(args[0]).toURI().toString());
		
		for(int i = 2; i < args.length; i++)
		{
			KnowledgeBase kb = new KnowledgeBase();
			kb.loader.setLoader(new LoaderGraph(kb, ((RDFGraphConsumer)spec.getConsumer()).getGraph()));
			double degMatch = kb.isType(ATermUtils.makeTermAppl(args[i]), ATermUtils.makeTermAppl(args[1]));
			System.out.println(args[i] + " matches " + args[1] + " to degree " + degMatch);
		}
	}
}
