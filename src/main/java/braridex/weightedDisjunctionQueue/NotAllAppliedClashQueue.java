/*
 * Holds evaluated disjunction branches that still have elements to try, grouped per map key in
 * first-in first-out lists. A key leaves the map when its list empties, so every stored list is
 * non-empty.
 */
package braridex.weightedDisjunctionQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import braridex.branch.WeightedDisjunctionBranch;

public class NotAllAppliedClashQueue {

	HashMap disjunctions = new HashMap();
	
	public boolean hasMoreDisjunctions(){
		return !disjunctions.isEmpty();
	}
	
	public boolean removeAll(WeightedDisjunctionBranch br) {
		if(disjunctions.remove(br) != null){
			return true;
		} else {
			return false;
		}
	}

	public boolean remove(WeightedDisjunctionBranch br) {
		ArrayList s;
		if(disjunctions.containsKey(br)){
			s = (ArrayList)disjunctions.get(br);
		
			for(Iterator iter = s.iterator();iter.hasNext();){
				WeightedDisjunctionBranch returnBranch = (WeightedDisjunctionBranch)iter.next();
				// Matches by objectEquals rather than the map's key equality, so only the first
				// matching entry under the key is removed.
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
	
	public boolean contains(WeightedDisjunctionBranch br) {
		return disjunctions.containsKey(br);
	}

	public WeightedDisjunctionBranch getDisjunction(WeightedDisjunctionBranch br){
		if(disjunctions.containsKey(br)){
			ArrayList s = (ArrayList)disjunctions.get(br);
			Iterator iter = s.iterator();
			// Takes the oldest entry; the list cannot be empty here because emptied lists leave
			// with their key.
			WeightedDisjunctionBranch returnBranch = (WeightedDisjunctionBranch)iter.next();
			iter.remove();
			if(s.isEmpty()){
				disjunctions.remove(returnBranch);
			}
			return returnBranch;
		} else {
			return null;
		}
	}
	
}
