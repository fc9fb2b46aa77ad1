/*
 * Collects disjunction branches whose evaluated elements all clashed, one SortedDisjunctionSet per
 * map key, and hands them out lowest weight first. A key is dropped as soon as its set empties, so
 * hasMoreDisjunctions and contains only see non-empty groups.
 */
package braridex.weightedDisjunctionQueue;

import java.util.HashMap;

import braridex.branch.WeightedDisjunctionBranch;

public class AllAppliedClashQueue {

	/**
	 * Keyed by branch under its own equals and hashCode; each value holds every entry added under
	 * an equal key.
	 */
	HashMap disjunctions = new HashMap();
	
	public boolean hasMoreDisjunctions(){
		return !disjunctions.isEmpty();
	}
	
	public void addDisjunction(WeightedDisjunctionBranch br){
		SortedDisjunctionSet disj;
		if(disjunctions.containsKey(br)){
			disj = (SortedDisjunctionSet)disjunctions.get(br);
			disj.addDisjunction(br);
		} else {
			disj = new SortedDisjunctionSet(br);
			disj.addDisjunction(br);
			disjunctions.put(br,disj);
		}

	}
	
	public boolean removeAll(WeightedDisjunctionBranch br) {
		if(disjunctions.remove(br) != null){
			return true;
		} else {
			return false;
		}
	}

	public boolean remove(WeightedDisjunctionBranch br) {
		if(disjunctions.containsKey(br)){
			SortedDisjunctionSet item = (SortedDisjunctionSet)disjunctions.get(br);
			// Removes one entry matched by objectEquals and reports whether one was found.
			boolean b = item.remove(br);
			if(item.isEmpty()){
				disjunctions.remove(br);
			}
			return b;
		} else {
			return false;
		}
	}

	public boolean contains(WeightedDisjunctionBranch br) {
		return disjunctions.containsKey(br);
	}

	public WeightedDisjunctionBranch getDisjunction(WeightedDisjunctionBranch br){
		if(disjunctions.containsKey(br)){
			WeightedDisjunctionBranch returnBranch;
			SortedDisjunctionSet item = (SortedDisjunctionSet)disjunctions.get(br);
			returnBranch = item.getDisjunction();
			if(item.isEmpty()){
				disjunctions.remove(br);
			}
			return returnBranch;
		} else {
			return null;
		}
	}
	
}
