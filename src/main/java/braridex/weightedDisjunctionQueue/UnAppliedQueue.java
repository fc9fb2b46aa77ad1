/*
 * Holds disjunction branches not yet applied, grouped per map key in insertion-ordered lists.
 * getDisjunction pops the oldest entry for a key, and a key is dropped when its list empties, so
 * contains and hasMoreDisjunctions only see non-empty groups.
 */
package braridex.weightedDisjunctionQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import braridex.branch.WeightedDisjunctionBranch;

public class UnAppliedQueue {

	HashMap disjunctions = new HashMap();
	
	public boolean hasMoreDisjunctions(){
		return !disjunctions.isEmpty();
	}
	
    /**
     * Returns the live map, so changes made through it skip the list and key upkeep done here.
     */
    public Map test(){
        return disjunctions;
    }
    
	public void addDisjunction(WeightedDisjunctionBranch br){
		ArrayList s;
		if(disjunctions.containsKey(br)){
			s = (ArrayList)disjunctions.get(br);
			s.add(br);
		} else {
			s = new ArrayList();
			s.add(br);
			disjunctions.put(br,s);
		}

	}
	
	public boolean removeAll(WeightedDisjunctionBranch br) {
		if(disjunctions.remove(br) != null){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes one entry matched by objectEquals; false when the key is absent or nothing under it
	 * matches.
	 */
	public boolean remove(WeightedDisjunctionBranch br) {
		if(disjunctions.containsKey(br)){
			ArrayList s = (ArrayList)disjunctions.get(br);
		
			for(Iterator iter = s.iterator();iter.hasNext();){
				WeightedDisjunctionBranch returnBranch = (WeightedDisjunctionBranch)iter.next();
				if(returnBranch.objectEquals(br)){
					iter.remove();
					if(s.isEmpty()){
						disjunctions.remove(br);
					}
					return true;
				}
			}
			return false;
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
			ArrayList s = (ArrayList)disjunctions.get(br);
			Iterator iter = s.iterator();
			returnBranch = (WeightedDisjunctionBranch)iter.next();
			iter.remove();
			if(s.isEmpty()){
				disjunctions.remove(br);
			}
			return returnBranch;
		} else {
			return null;
		}
	}
	
}
