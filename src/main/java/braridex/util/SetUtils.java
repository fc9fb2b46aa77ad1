package braridex.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An extended set of set utilities.
 * 
 */
public class SetUtils {

	public static final Set EMPTY_SET = Collections.EMPTY_SET;
	
	/**
	 * Adds an object to a set, optimizing for small sets.
	 * @param o The object to add.
	 * @param set The {@link Set} to add it to.
	 * @return The original or a new set including the object.
	 */
	public static Set add(Object o, Set set){
		// Callers must keep the returned set: with zero or one element the set may be the
		// immutable EMPTY_SET or a singleton, so a new set is built instead of calling add.
		int size = set.size();
		if(size == 0){
			set = singleton(o);
		} else if(size == 1) {
			Object existing = set.iterator().next();
			// An equal element leaves the one-element set as it was.
			if(!existing.equals(o)){
				set = binary(existing, o);
			}
		} else {
			// Sets with two or more elements are changed in place, so they must be mutable; binary
			// always gives a HashSet.
			set.add(o);
		}
		return set;
	}
	
	/**
	 * Removes an object from a set, optimizing for small sets.
	 * @param o The object to remove.
	 * @param set The {@link Set} to remove it from.
	 * @return The original or a new set without the object.
	 */
	public static Set remove(Object o, Set set) {
		int size = set.size();
		if(size != 0){
			if(size == 1){
				if(set.contains(o)){
					// A one-element set is replaced by EMPTY_SET rather than changed, so it may be
					// immutable.
					set = EMPTY_SET;
				}
			} else {
				// Changed in place; a two-element set stays a HashSet with one element and does
				// not become a singleton.
				set.remove(o);
			}
		}
		return set;
	}
	
	public static final Set singleton(Object o){
		return Collections.singleton(o);
	}
	
	public static final Set binary(Object o1, Object o2){
		Set set = new HashSet();
		set.add(o1);
		set.add(o2);
		return set;
	}
	
	/**
	 * Builds the union of a collection of sets.
	 * @param coll A collection of individual sets.
	 * @return Their union.
	 */
	public static Set union(Collection coll){
		Set set = new HashSet();
		for(Iterator innerCollIter = coll.iterator();innerCollIter.hasNext();){
			// Every element of coll must be a Collection, or the cast throws ClassCastException.
			Collection innerColl = (Collection) innerCollIter.next();
			set.addAll(innerColl);
		}
		return set;
	}
	
	/**
	 * Builds the union of two sets.
	 */
	public static Set union(Collection c1, Collection c2){
		Set set = new HashSet(c1);
		set.addAll(c2);
		return set;
	}

	/**
	 * Builds the intersection of two sets.
	 */
	public static Set intersection(Collection c1, Collection c2){
		Set set = new HashSet(c1);
		set.retainAll(c2);
		return set;
	}

	/**
	 * Checks if a set intersects another.
	 * Already implemented in {@link Collections#disjoint}.
	 */
	public static boolean intersects(Collection c1, Collection c2){
		for(Iterator i = c1.iterator();i.hasNext();){
			if(c2.contains(i.next())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Decides if one set is a subset of another.
	 */
	public static boolean subset(Set sub, Set sup){
		// The size check lets a larger sub fail without calling containsAll.
		if(sub.size() <= sup.size() && sup.containsAll(sub)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Decides if two sets are equal.
	 */
	public static boolean equals(Set s1, Set s2){
		// For sets, equal sizes plus s1 containing all of s2 means they hold the same elements.
		if(s1.size() == s2.size() && s1.containsAll(s2)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the (relative) difference between two sets.
	 */
	public static Set difference(Collection c1, Collection c2){
		Set set = new HashSet();
		set.addAll(c1);
		set.removeAll(c2);
		return set;
	}

	/**
	 * @param elems An array of objects.
	 * @return A set from an array of objects.
	 */
	public static Set create(Object[] elems){
		// Duplicates in elems collapse, so the result may be smaller than the array.
		Set set = new HashSet(elems.length);
		for(int i=0;i<elems.length;i++){
			set.add(elems[i]);
		}
		return set;
	}
	
	/**
	 * @param elems A collection of objects.
	 * @return A set from a collection of objects.
	 */
	public static Set create(Collection elems){
		return new HashSet(elems);
	}
	
}
