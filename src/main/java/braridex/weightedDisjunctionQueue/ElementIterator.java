/*
 * Tracks every remaining element of the queued disjunctions, bucketed by relative weight, plus a
 * cursor (nextElement) that the queue reads to choose what to apply next. addDisjunction fills
 * buckets and may move the cursor; iterateNextElement and updateNextElement move it;
 * signalRemoveLastDisjunction releases the cursor's element once per applied disjunction. An item
 * leaves its bucket only when its count of sharing disjunctions reaches zero, and a clash signal
 * makes the next release advance the cursor anyway.
 */
package braridex.weightedDisjunctionQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import braridex.branch.BranchNode;
import braridex.branch.WeightedDisjunctionBranch;
import braridex.util.Comparators;

public class ElementIterator {
	/**
	 * Weight to ArrayList of items in insertion order; emptied buckets are removed, so hasNext
	 * means at least one item exists.
	 */
	public SortedMap elements = new TreeMap(Comparators.descendingDoubleComparator());
	private ElementIteratorItem nextElement = null;
	private boolean aClashOccured = false;
	
	/**
	 * n must already sit in the bucket of its exact weight; otherwise the lookup throws.
	 */
	public void updateNextElement(BranchNode n){
		if(nextElement.equals(new ElementIteratorItem(n))){
			return;
		}
		ArrayList l = (ArrayList)elements.get(new Double(n.getRelativeWeight()));
		int index = l.indexOf(new ElementIteratorItem(n));
		nextElement = (ElementIteratorItem)l.get(index);
	}
	
	public boolean hasNext(){
		return !elements.isEmpty();
	}
	
	public void iterateNextElement(){
		updateNextElement(nextElement);
	}
	
	/**
	 * Example with buckets in map order 0.7:[a,b] then 0.3:[c]: after a comes b; after b,
	 * tailMap(0.7) holds two buckets, so the second gives c; after c, tailMap(0.3) holds one, so
	 * headMap(0.3).lastKey() is 0.7 and the cursor goes to its last item, b.
	 */
	private void updateNextElement(ElementIteratorItem lastElement){
		ArrayList l = (ArrayList)elements.get(new Double(lastElement.getRelativeWeight()));
		int index = l.indexOf(lastElement);
		if(index + 1 < l.size()){
			nextElement = (ElementIteratorItem)l.get(index+1);
		} else if(elements.size() == 1){
			nextElement = lastElement;
		} else if(elements.tailMap(new Double(lastElement.getRelativeWeight())).size()>=2){
				Iterator iter = elements.tailMap(new Double(lastElement.getRelativeWeight())).values().iterator();
				iter.next();
				ArrayList templist = (ArrayList)iter.next();
				nextElement = (ElementIteratorItem)templist.get(0);
		} else {
			Object key = elements.headMap(new Double(lastElement.getRelativeWeight())).lastKey();
			ArrayList tempList = (ArrayList)elements.get(key);
			nextElement = (ElementIteratorItem)tempList.get(tempList.size() - 1);
		}
		
	}
	
	public void signalRemoveLastDisjunction(){
		ElementIteratorItem item = nextElement;
		item.decrementCount();
		if(item.getCount() <= 0){
			// The cursor moves first because advancing needs the item's index, which the removal
			// below destroys.
			iterateNextElement();
			ArrayList l = (ArrayList)elements.get(new Double(item.getRelativeWeight()));
			int index = l.indexOf(item);
			l.remove(index);
			if(l.isEmpty()){
				elements.remove(new Double(item.getRelativeWeight()));
			}
		} else if(aClashOccured == true){
			iterateNextElement();
		}
		aClashOccured = false;
	}
	
	public void removeAll(BranchNode n){
		ArrayList l = (ArrayList)elements.get(new Double(n.getRelativeWeight()));
		if(l == null){
			return;
		}
		int index = l.indexOf(new ElementIteratorItem(n));
		if(index == -1){
			return;
		}
		ElementIteratorItem item = (ElementIteratorItem)l.get(index);
		
		// Removing the cursor's own item would leave it dangling; a count of 1 lets the next
		// release remove it through the usual path.
		if(nextElement.equals(item)){
			item.setCount(1);
		} else {
			l.remove(index);
			if(l.isEmpty()){
				elements.remove(new Double(item.getRelativeWeight()));
			}
		}
	}
	
	public void addDisjunction(WeightedDisjunctionBranch br){
		ElementIteratorItem item;
		boolean first = true;
		Iterator iter = br.getRemainingSortedUnevaluatedElements().iterator();
		while(iter.hasNext()){
			item = addElement((BranchNode)iter.next());
			if(first && nextElement == null){
				nextElement = item;
			} else if(first && br.peekNextElement().getRelativeWeight() > nextElement.getRelativeWeight()){
				nextElement = item;
			}
			first = false;
		}
	}
	
	public void signalClash(){
		aClashOccured = true;
	}
	
	private ElementIteratorItem addElement(BranchNode n){
		double w = n.getRelativeWeight();
		ArrayList s;
		if(elements.containsKey(new Double(w))){
			s = (ArrayList)elements.get(new Double(w));
		} else {
			s = new ArrayList();
			elements.put(new Double(w), s);
		}
		
		ElementIteratorItem item = null;
		if(s.contains(new ElementIteratorItem(n))){
			int i = s.indexOf(new ElementIteratorItem(n));
			item = (ElementIteratorItem)s.get(i);
			item.incrementCount();
		} else {
			item = new ElementIteratorItem(n);
			item.incrementCount();
			s.add(item);
		}
		
		return item;
	}

	public ElementIteratorItem getNext(){
		ElementIteratorItem returnElement = nextElement;
		return returnElement;
	}
	
}
