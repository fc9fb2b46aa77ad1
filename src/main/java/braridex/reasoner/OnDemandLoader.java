/*
 * Forwards load requests for nominals, classes, roles and individuals to a LoaderGraph, each
 * guarded by its own set so a given term reaches the loader at most once. setLoader must be called
 * before any load or weight lookup. getWeight reads a numeric "weight" literal attached to a
 * primitive class in the loader's graph.
 */
package braridex.reasoner;

import aterm.ATermAppl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.graph.impl.LiteralLabel;

import java.util.HashSet;
import java.util.Iterator;

import braridex.loader.rdfloader.LoaderGraph;
import braridex.util.ATermUtils;

public class OnDemandLoader {
	public LoaderGraph loader;
	public KnowledgeBase kb;

	public OnDemandLoader(KnowledgeBase kb) {
		this.kb = kb;
	}

	public void setLoader(LoaderGraph l) {
		loader = l;
	}

	HashSet loadedNominals = new HashSet();

	public void loadNominal(ATermAppl x) {
		if (loadedNominals.contains(x)) {
			return;
		}
		// Recording before delegating makes a re-entrant request for the same term return early.
		loadedNominals.add(x);
		loader.loadNominal(x);
	}

	HashSet loadedClasses = new HashSet();

	public void loadClass(ATermAppl c) {

		if (loadedClasses.contains(c)) {
			return;
		}

		loadedClasses.add(c);
		loader.loadClass(c);

	}

	HashSet loadedRole = new HashSet();

	public void loadRole(ATermAppl r) {
		if (loadedRole.contains(r)) {
			return;
		}
		loadedRole.add(r);
		loader.loadRole(r);

	}

	HashSet loadedIndividuals = new HashSet();

	public void loadIndividual(ATermAppl individual) {
		// If src node is a generated one, we can abort immediately.
		if (individual.getName().startsWith(KnowledgeBase.ANON)) {
			return;
		}

		if (loadedIndividuals.contains(individual)) {
			return;
		}

		loadedIndividuals.add(individual);

		loader.loadAllRolesAndObjectsForIndividual(individual);

	}

	/**
	 * Gives -1.0 for non-primitive terms, a null graph or no weight triple; not(A) is looked up as
	 * A, so both share one weight.
	 */
	public double getWeight(ATermAppl c) {

		Graph graph = loader.getGraph();
		if (!ATermUtils.isPrimitive(c) && !ATermUtils.isNegatedPrimitive(c)) {
			return -1.0;
		}

		if (ATermUtils.isNot(c)) {
			c = ATermUtils.negate(c);
		}

		if (ATermUtils.isPrimitive(c) && graph != null) {
			com.hp.hpl.jena.graph.Node subject = com.hp.hpl.jena.graph.Node.createURI(c.getName());
			com.hp.hpl.jena.graph.Node predicate = com.hp.hpl.jena.graph.Node.createURI("weight");
			Iterator found = graph.find(subject, predicate, null);
			// Only the first matching triple counts; a non-numeric literal makes parseDouble throw
			// NumberFormatException.
			if (found.hasNext()) {
				Triple triple = (Triple) found.next();
				com.hp.hpl.jena.graph.Node object = triple.getObject();
				LiteralLabel lit = object.getLiteral();
				double newWeight = Double.parseDouble(lit.getLexicalForm());
				return newWeight;
			}
		}
		return -1.0;
	}
}
