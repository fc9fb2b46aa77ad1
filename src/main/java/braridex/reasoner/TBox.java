/*
 * Stores class axioms as maps from a class term to a set of related terms: equivalents, direct
 * subclasses keyed by superclass, direct superclasses keyed by subclass, and an unfolding table
 * keyed by primitive or negated classes. addSubClass fills both subs and sups, so getSubClasses
 * and getSuperClasses can walk transitively in either direction. addEquivalentClass records the
 * pair and also unfolds both st to ot and the negation of st to the negation of ot, which unfold
 * later returns.
 */
package braridex.reasoner;

import aterm.ATermAppl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import braridex.util.ATermUtils;

public class TBox{

	HashSet classes = new HashSet();
	HashMap equivs = new HashMap();
	HashMap subs = new HashMap();
	HashMap sups = new HashMap();
	/**
	 * Maps a primitive or negated class to the set of terms recorded for it by equivalence or
	 * subclass axioms.
	 */
	HashMap unfolding = new HashMap();

	HashSet XSDDataTypes = new HashSet();

	public boolean addClass(ATermAppl cls) {
		return classes.add(cls);
	}

	public Set getClasses() {
		return classes;
	}

	public void addXSDDataType(ATermAppl c) {
		XSDDataTypes.add(c);
	}

	public void addEquivalentClass(ATermAppl st, ATermAppl ot) {
		// The set for a key is created on first use, so a key with no axioms has no entry rather
		// than an empty set.
		if (equivs.containsKey(st) ) {
			HashSet s = (HashSet) equivs.get(st);
			s.add(ot);
		} else {
			HashSet s = new HashSet();
			s.add(ot);
			equivs.put(st, s);
		}
		addUnfoldingClass(st, ot);
	}

	public void addSubClass(ATermAppl sub, ATermAppl sup) {
		if (subs.containsKey(sup) ) {
			HashSet s = (HashSet) subs.get(sup);
			s.add(sub);
		} else {
			HashSet s = new HashSet();
			s.add(sub);
			subs.put(sup, s);
		}
		addSuperClass(sub, sup);
		// Only a primitive or negated subclass gets an unfolding entry; a complex subclass is kept
		// in subs and sups alone.
		if (ATermUtils.isPrimitiveOrNegated(sub) ) {
			addAnUnfoldingPair(sub, sup);
		}
	}

	private void addSuperClass(ATermAppl sub, ATermAppl sup) {
		if (sups.containsKey(sub) ) {
			HashSet s = (HashSet) sups.get(sub);
			s.add(sup);
		} else {
			HashSet s = new HashSet();
			s.add(sup);
			sups.put(sub, s);
		}
	}

	public Set getSubClasses(ATermAppl c) {
		HashSet s = new HashSet();
		getSubClasses(c, s);
		return s;
	}

	/**
	 * Depth-first walk in which s doubles as the visited set, so cycles end: with A under B and B
	 * under A, getSubClasses(A) adds B, recurses into B, adds A, then finds B already present and
	 * stops, returning A itself as well.
	 */
	private void getSubClasses(ATermAppl c, HashSet s) {
		HashSet currSet = (HashSet) subs.get(c);
		if (currSet == null) return;
		Iterator iter = currSet.iterator();
		while (iter.hasNext() ) {
			ATermAppl next = (ATermAppl) iter.next();
			if (!s.contains(next) ) {
				s.add(next);
				getSubClasses(next, s);
			}
		}
	}

	public Set getSuperClasses(ATermAppl c) {
		HashSet s = new HashSet();
		getSuperClasses(c, s);
		return s;
	}

	private void getSuperClasses(ATermAppl c, HashSet s) {
		HashSet currSet = (HashSet) sups.get(c);
		if (currSet == null) return;
		Iterator iter = currSet.iterator();
		while (iter.hasNext() ) {
			ATermAppl next = (ATermAppl) iter.next();
			if (!s.contains(next) ) {
				s.add(next);
				getSuperClasses(next, s);
			}
		}
	}

	private void addUnfoldingClass(ATermAppl st, ATermAppl ot) {
		// When this throws, the equivs entry for st has already been stored by the caller.
		if (!ATermUtils.isPrimitiveOrNegated(st) ) throw new RuntimeException("error " + st + " is not primative");
		ATermAppl negSt = ATermUtils.negate(st);
		ATermAppl negOt = ATermUtils.negate(ot);
		addAnUnfoldingPair(st, ot);
		// For example, A equivalent to C yields A to C and not A to not C.
		addAnUnfoldingPair(negSt, negOt);
	}

	private void addAnUnfoldingPair(ATermAppl st, ATermAppl ot) {
		if (unfolding.containsKey(st) ) {
			HashSet s = (HashSet) unfolding.get(st);
			s.add(ot);
		} else {
			HashSet s = new HashSet();
			s.add(ot);
			unfolding.put(st, s);
		}
	}

	/**
	 * Returns the stored set itself, or null when st has no entry.
	 */
	public HashSet unfold(ATermAppl st) {
		return (HashSet) unfolding.get(st);
	}

}
