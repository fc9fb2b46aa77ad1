package braridex.reasoner;

import aterm.ATerm;
import aterm.ATermAppl;
import aterm.ATermList;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import braridex.multistate.MultiStateHashSet;
import braridex.util.ATermUtils;

/**
 * Per-ABox state for two optimisations. Subtree ordering (ST_) expands out from individuals along
 * all-values roles, one layer per call. Subtree decomposition (SD_) gathers the types reachable
 * from a concept to decide whether a disjunction needs applying.
 */
public class OptimisationStrategies {

	/*
	 * Subtree ordering optimisation
	 */

	/** Whether the subtree ordering also traverses inverse roles */
	public static final boolean ST_CHECK_INVERSE_ROLES = false;

	private MultiStateHashSet ST_checkIndividuals;

	private ABox abox;

	/*
	 * Subtree decomposition optimisation
	 */

	public static final boolean SD_DIRECT_UNFOLDING_ONLY = true;

	/** Enable/Disable caching of type decompositions */
	public static final boolean SD_ENABLE_CACHING = false;

	/** Activate/Deactivate the types decomposition optimisation */
	public static final boolean SD_ENABLE_TYPE_DECOMPOSITION_ON_APPLY_DISJUNCTION = false;

	/**
	 * If set to true, only the first element of a disjunction is checked. If set
	 * to false, all elements of a disjunction are checked.
	 */
	public static final boolean SD_CHECK_FIRST_DISJ_ELEMENT_ONLY = false;

	/**
	 * The types of the subtree, will be checked in each apply disjunction to
	 * apply both sub trees only if the relevant types are not found in the types
	 * of the subtree.
	 */
	private HashSet SD_types = new HashSet();

	/** Cache for type decompositions */
	private HashMap SD_cache = new HashMap();

	public OptimisationStrategies(ABox abox) {
		this.abox = abox;
		ST_checkIndividuals = new MultiStateHashSet(abox);
	}

	private void ST_addIndividualsToCheck(Set individuals) {
		Iterator iter = individuals.iterator();
		while (iter.hasNext()) {
			ST_checkIndividuals.add(iter.next());
		}
	}

	public void ST_addIndividualToCheck(Individual individual) {
		ST_checkIndividuals.add(individual);
	}

	private Collection ST_getIndividualsToCheck() {
		return ST_checkIndividuals.getSet();
	}

	private void ST_setIndividualsToCheck(HashSet individuals) {
		ST_checkIndividuals = new MultiStateHashSet(abox, individuals);
	}

	private void ST_clearIndividualsToCheck() {
		// Walks a copy, so removing entries does not change the collection being iterated.
		HashSet s = new HashSet(ST_checkIndividuals.getSet());
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			Object individual = iter.next();
			ST_checkIndividuals.remove(individual);
		}
	}

	/**
	 * Expands one layer: takes the pending individuals, empties the pending set, and lets each
	 * queue its successors for the next call. Returns true when any individual was queued, so
	 * callers can loop until false. Returns true when the optimisation is disabled.
	 */
	public boolean ST_nextIteration() {

		if (!KnowledgeBase.ENABLE_ST_OPTIMISATION)
			return true;

		boolean obtainedMoreOutNodes = false;
		HashSet individualsToCheck = new HashSet();
		// Snapshot taken before clearing, because evaluation queues the next layer into the same
		// set.
		individualsToCheck.addAll(ST_getIndividualsToCheck());
		ST_clearIndividualsToCheck();

		// Shared across the layer, so each individual is evaluated at most once per call;
		// successors are added too, so they wait for the next call.
		HashSet foundIndividuals = new HashSet();
		Iterator iter = individualsToCheck.iterator();
		while (iter.hasNext()) {
			Individual indiv = (Individual) iter.next();
			boolean b = ST_evaluateIndividual(indiv, foundIndividuals);
			obtainedMoreOutNodes = obtainedMoreOutNodes || b;
		}

		return obtainedMoreOutNodes;
	}

	public void ST_initialise(Individual n) {
		n.ST_activate();
		ST_addIndividualToCheck(n);
	}

	private boolean ST_evaluateIndividual(Individual indiv, HashSet foundIndividuals) {
		if (foundIndividuals.contains(indiv)) {
			return false;
		}
		foundIndividuals.add(indiv);

		if (indiv.isPruned()) {
			return false;
		}

		boolean foundMoreIndividuals = false;
		// Here we check out-going edges
		HashSet roles = indiv.ST_popNextAllValuesRoles();
		Iterator roleIterator = roles.iterator();
		while (roleIterator.hasNext()) {
			ATermAppl r = (ATermAppl) roleIterator.next();

			if (KnowledgeBase.LOAD_ON_DEMAND) {
				// The role is loaded before its successors are asked for, so loaded edges can be
				// among them.
				abox.getKB().loader.loadRole(r);
			}

			abox.getKB().getRBox().getRole(r);
			Iterator iter = indiv.getROutNodes(r).iterator();
			while (iter.hasNext()) {
				Node n = (Node) iter.next();
				// This check is inserted in case on-demand is enabled.
				if (n instanceof Individual) {
					((Individual) n).ST_activate();
					// Only individuals are activated and queued; other successors are skipped.
					ST_addIndividualToCheck((Individual) n);
					foundIndividuals.add(n);
					foundMoreIndividuals = true;
				}
			}
		}

		return foundMoreIndividuals;
	}

	public int indentIndex = 0;

	private static String getIndent(int indent) {
		String result = "";
		for (int i = 0; i < indent; i++) {
			result += "\t";
		}
		return result;
	}

	private HashSet SD_getTypes() {
		return SD_types;
	}

	private void SD_setTypes(HashSet types) {
		this.SD_types = types;
	}

	private void SD_addTypes(Collection types) {
		SD_types.addAll(types);
	}

	private void SD_addType(Object type) {
		SD_types.add(type);
	}

	private void SD_clearTypes() {
		SD_types = new HashSet();
	}

	private HashSet SD_getCachedTypes(ATerm key) {
		return (HashSet) SD_cache.get(key);
	}

	private void SD_addCachedTypes(ATerm key, Collection types) {
		SD_cache.put(key, types);
	}

	/**
	 * Replaces the subtree types with all types reachable from c; does nothing when the SD
	 * optimisation is off.
	 */
	public void SD_initialiseTypes(ATermAppl c) {
		if (!KnowledgeBase.ENABLE_SD_OPTIMISATION)
			return;

		HashSet types = new HashSet();
		SD_extractTypes(c, types);

		SD_setTypes(types);
	}

	/**
	 * Adds c and, recursively, its parts. Types are stored without an outer negation, so not(A)
	 * and A are one entry. A type already present is not descended into, which ends recursion on
	 * cyclic unfoldings.
	 */
	private void SD_extractTypes(ATermAppl c, Set types) {

		if (KnowledgeBase.LOAD_ON_DEMAND) {
			ATermAppl roleFiller = c;
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN))
				roleFiller = ATermUtils.negate(roleFiller);
			// Only load primitives for SD.
			if (ATermUtils.isPrimitive(roleFiller))
				abox.getKB().loader.loadClass(roleFiller);
		}

		// indentIndex tracks the recursion depth and is restored before returning.
		this.indentIndex++;
		Set decomposedTypes = null;

		types.add(SD_nonNegated(c));

		// And also we check that the types are not already checked, in order to
		// avoid infinite loops during processing.

		// get unfolded parts
		decomposedTypes = SD_decomposeComplexType(c);
		Iterator iter = decomposedTypes.iterator();
		while (iter.hasNext()) {
			ATermAppl aType = (ATermAppl) iter.next();
			if (types.contains(SD_nonNegated(aType))) {
				continue;
			}

			types.add(SD_nonNegated(aType));
			SD_extractTypes(aType, types);
		}

		this.indentIndex--;
	}

	/**
	 * Returns the direct parts of c: unfolding for primitives, conjuncts for and, and the filler
	 * for all and min. Negations of these decompose the same way. Value and self restrictions give
	 * nothing. Unknown constructors print a warning and give nothing. An unhandled negated form
	 * throws.
	 */
	private Set SD_decomposeComplexType(ATermAppl c) {
		HashSet decomposedTypes = new HashSet();
		// If the type is primitive, we have to unfold it (applying GCIs and
		// unfolding of primitives)
		if (ATermUtils.isPrimitive(c)) {
			decomposedTypes.addAll(SD_unfoldType(c));
			return decomposedTypes;

			// If C is an AND construct, then it is decomposed into its
			// implicitly included elements.
		} else if (c.getAFun().equals(ATermUtils.ANDFUN)) {
			ATermList cs = (ATermList) c.getArgument(0);
			while (!cs.isEmpty()) {
				ATermAppl conj = (ATermAppl) cs.getFirst();
				decomposedTypes.add(conj);
				cs = cs.getNext();
			}
			return decomposedTypes;

			// If C is an ALL construct, then it is decomposed into a role and
			// a type, but we do not include the role (because it is not relevant
			// here).
		} else if (c.getAFun().equals(ATermUtils.ALLFUN)) {
			// Argument 1 of an all restriction is its filler.
			ATermAppl roleType = (ATermAppl) c.getArgument(1);
			decomposedTypes.add(roleType);
			// If C is an MIN construct, then it is decomposed into a role and
			// a type, but we do not include the role (because it is not relevant
			// here).
		} else if (c.getAFun().equals(ATermUtils.MINFUN)) {
			// For min the filler is argument 2.
			ATermAppl roleType = (ATermAppl) c.getArgument(2);
			decomposedTypes.add(roleType);
			// If the type is negated, the negated construct is decomposed.
		} else if (c.getAFun().equals(ATermUtils.NOTFUN)) {
			ATermAppl x = (ATermAppl) c.getArgument(0);
			if (ATermUtils.isAnd(x)) {
				// Negated AND constructs are decomposed like non-negated ones.
				ATermList csx = (ATermList) x.getArgument(0);
				while (!csx.isEmpty()) {
					ATermAppl conjx = (ATermAppl) csx.getFirst();
					decomposedTypes.add(conjx);
					csx = csx.getNext();
				}
				return decomposedTypes;
			} else if (ATermUtils.isAllValues(x)) {
				ATermAppl roleType = (ATermAppl) x.getArgument(1);
				decomposedTypes.add(roleType);
			} else if (ATermUtils.isMin(x)) {
				ATermAppl roleType = (ATermAppl) x.getArgument(2);
				decomposedTypes.add(roleType);
			} else if (ATermUtils.isNominal(x)) {
				// Negated nominals and self restrictions return c itself; the caller has already
				// stored it, so recursion stops there.
				decomposedTypes.add(c);
			} else if (ATermUtils.isSelf(x)) {
				decomposedTypes.add(c);
			} else if (x.getArity() == 0) {
				// This case is not so strange as one would expect, because it
				// might happen that not only literals and nominals are negated,
				// but also negated unfolded primitives.
				decomposedTypes.addAll(SD_unfoldType(c));
			} else {
				throw new RuntimeException("Invalid type " + c + " for individual ");
			}
			// Value and self restrictions contribute no further types.
		} else if (c.getAFun().equals(ATermUtils.VALUEFUN)) {
		} else if (ATermUtils.isSelf(c)) {
		} else {
			System.err.println("Warning: Adding invalid class constructor - " + c);
		}

		return decomposedTypes;
	}

	private ATermAppl SD_nonNegated(ATermAppl term) {
		if (term.getAFun().equals(ATermUtils.NOTFUN))
			term = ATermUtils.negate(term);

		return term;
	}

	/**
	 * Returns the TBox unfolding of c; empty when the TBox has none or c is already a subtree
	 * type.
	 */
	private Set SD_unfoldType(ATermAppl c) {
		Set unfoldedTypes = new HashSet();
		Set unfoldingList = abox.getKB().getTBox().unfold(c);
		boolean negated = false;

		if (unfoldingList == null) {
			// No unfolding is known for this type.
			return unfoldedTypes;
		}

		Iterator unfoldingIter = unfoldingList.iterator();
		while (unfoldingIter.hasNext()) {
			ATermAppl unfolded = (ATermAppl) unfoldingIter.next();
			if (!negated) {
				if (!SD_getTypes().contains(c)) {
					unfoldedTypes.add(unfolded);
				}
			} else {
				if (!SD_getTypes().contains(c)) {
					unfoldedTypes.add(ATermUtils.negate(unfolded));
				}
			}
		}

		return unfoldedTypes;
	}

	/**
	 * True when c or anything it decomposes into is in validTypes, compared without outer
	 * negation. typesAlreadyChecked is updated in place and stops recursion on cycles.
	 */
	private boolean SD_checkIfTypeIsContainedInSet(ATermAppl c, Set validTypes, Set typesAlreadyChecked) {
		Set decomposedTypes = null;

		if (validTypes.contains(SD_nonNegated(c)))
			return true;

		decomposedTypes = SD_decomposeComplexType(c);
		Iterator iter = decomposedTypes.iterator();
		while (iter.hasNext()) {
			ATermAppl aType = (ATermAppl) iter.next();

			if (validTypes.contains(SD_nonNegated(aType)))
				return true;

			if (typesAlreadyChecked.contains(SD_nonNegated(aType)))
				continue;

			typesAlreadyChecked.add(SD_nonNegated(aType));
			if (SD_checkIfTypeIsContainedInSet(aType, validTypes, typesAlreadyChecked)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when some disjunct, in the same non-negated form as the stored types, is a subtree
	 * type. False for an empty list. Always true when the SD optimisation is off.
	 */
	public boolean SD_canApplyDisjunction(ATermAppl disjunction) {

		if (!KnowledgeBase.ENABLE_SD_OPTIMISATION)
			return true;

		boolean anyElementMatch = false;

		// Check each disjunct (without negation) against the subtree types
		ATermAppl disjunctionTerm = (ATermAppl) disjunction.getArgument(0);
		// The disjunction's argument 0 holds a term whose argument 0 is the list of disjuncts.
		ATermList disjuncts = (ATermList) disjunctionTerm.getArgument(0);
		while (!disjuncts.isEmpty()) {
			ATermAppl disj = ATermUtils.negate((ATermAppl) disjuncts.getFirst());
			if (disj.getAFun().equals(ATermUtils.NOTFUN))
				disj = ATermUtils.negate(disj);
			if (SD_getTypes().contains(disj)) {
				anyElementMatch = true;
				break;
			}

			disjuncts = disjuncts.getNext();
		}

		return anyElementMatch;
	}
}
