/*
 * Keeps disjunction branches in buckets keyed by the relative weight of each branch's next
 * element, in ascending Double order, and pops from the lowest weight. The weight is read once
 * when a branch is added, so a later change to its next element does not move it to another
 * bucket.
 */
package braridex.weightedDisjunctionQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import braridex.branch.WeightedDisjunctionBranch;

public class SortedDisjunctionSet {

	private WeightedDisjunctionBranch branch = null;
	private SortedMap disjunctions = new TreeMap();
	
	public SortedDisjunctionSet(WeightedDisjunctionBranch br){
		branch = br;
	}
	
	public void addDisjunction(WeightedDisjunctionBranch br){
		Double w = new Double(br.peekNextElement().getRelativeWeight());
		ArrayList s;
		if(disjunctions.containsKey(w)){
			s = (ArrayList)disjunctions.get(w);
			s.add(br);
		} else {
			s = new ArrayList();
			s.add(br);
			disjunctions.put(w, s);
		}
	}
	
	/**
	 * Scans every bucket and removes only the first entry matched by objectEquals.
	 */
	public boolean remove(WeightedDisjunctionBranch br){
		for(Iterator iter = disjunctions.values().iterator();iter.hasNext();){
			ArrayList s = (ArrayList)iter.next();
			for(Iterator disjIter = s.iterator();disjIter.hasNext();){
				WeightedDisjunctionBranch currBr = (WeightedDisjunctionBranch)disjIter.next();
				if(currBr.objectEquals(br)){
					disjIter.remove();
					// drop emptied weight buckets so isEmpty() and getDisjunction() stay consistent
					if(s.isEmpty()){
						iter.remove();
					}
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isEmpty(){
		return disjunctions.isEmpty();
	}
	
	public WeightedDisjunctionBranch getDisjunction(){
		// Requires a non-empty set, since firstKey throws NoSuchElementException on an empty map;
		// AllAppliedClashQueue keeps only non-empty sets.
		ArrayList s = (ArrayList)disjunctions.get(disjunctions.firstKey());
		Iterator iter = s.iterator();
		WeightedDisjunctionBranch returnBranch = (WeightedDisjunctionBranch)iter.next();
		iter.remove();
		if(s.isEmpty()){
			disjunctions.remove(disjunctions.firstKey());
		}
		return returnBranch;
	}
}
