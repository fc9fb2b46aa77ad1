/*
 * Chooses the next disjunction branch to apply by combining the element cursor with three queues:
 * unapplied, evaluated with some non-clashing element, and evaluated with all elements clashing. A
 * new branch goes into the cursor's buckets and the unapplied queue; after evaluation it is
 * refiled into a clash queue while elements remain. getNextDisjunctionBranch looks up the cursor's
 * branch in the queues in a fixed order and advances the cursor when none yields one.
 */
package braridex.weightedDisjunctionQueue;

import java.util.Iterator;

import braridex.branch.BranchNode;
import braridex.branch.WeightedDisjunctionBranch;
import braridex.reasoner.ABox;

public class WeightedDisjunctionQueue {
	public ABox abox = null;
	public ElementIterator elementIterator = new ElementIterator();
	private UnAppliedQueue queue_unApplied = new UnAppliedQueue();
	private NotAllAppliedClashQueue queue_notAllAppliedClash = new NotAllAppliedClashQueue();
	private AllAppliedClashQueue queue_allAppliedClash = new AllAppliedClashQueue();
	
	public WeightedDisjunctionQueue(ABox abox){
		this.abox = abox;
	}
	
	public void addDisjunction(WeightedDisjunctionBranch br) {
		elementIterator.addDisjunction(br);
		queue_unApplied.addDisjunction(br);
	}

	public void moveToFullClashingQueue(WeightedDisjunctionBranch br) {
		// Moves only when every evaluated element clashes; one matching entry leaves the not-all
		// queue.
		if(br.isAllEvaluatedElementsClashing()){
			queue_notAllAppliedClash.remove(br);
			queue_allAppliedClash.addDisjunction(br);
		}
	}

	public boolean hasMoreDisjunctions(){
		if(queue_allAppliedClash.hasMoreDisjunctions() || queue_notAllAppliedClash.hasMoreDisjunctions() || queue_unApplied.hasMoreDisjunctions()){
			return true;
		} else {
			return false;
		}
	}

	public void signalDisjunctionEvaluatedUpdateQueue(
			WeightedDisjunctionBranch br) {
		if(br.numberOfElementsToEvaluate() > 0){
			if(br.isAllEvaluatedElementsClashing()){
				queue_allAppliedClash.addDisjunction(br);
			} else {
				queue_notAllAppliedClash.addDisjunction(br);
			}
		}
	}

	public void signalClash(){
		elementIterator.signalClash();
	}
	
	public void removeAll(WeightedDisjunctionBranch b) {
		queue_allAppliedClash.removeAll(b);
		queue_notAllAppliedClash.removeAll(b);
		queue_unApplied.removeAll(b);
		BranchNode n;
		for(Iterator elementIter = b.getElements().iterator();elementIter.hasNext();){
			n = (BranchNode)elementIter.next();
			elementIterator.removeAll(n);
		}
	}

	boolean first = true;
	public WeightedDisjunctionBranch getNextDisjunctionBranch() {
		// the previously returned disjunction is only released from the iterator on later calls
		if(!first){
			elementIterator.signalRemoveLastDisjunction();
		}
		first = false;
		WeightedDisjunctionBranch br;
		ElementIteratorItem item;
		while(elementIterator.hasNext()){
			item = elementIterator.getNext();
			
			// For the same branch key, all-clash entries are tried before unapplied and
			// not-all-clash ones.
			br = queue_allAppliedClash.getDisjunction(item.getDisjunctionBranch());
			if(br!=null){
				// Re-points the cursor at the element actually applied so the next release
				// decrements the right item.
				if(!br.peekNextElement().equals(item.getDisjunctionBranchNode())){
					elementIterator.updateNextElement(br.peekNextElement());
				}
				return br;
			}
			br = queue_unApplied.getDisjunction(item.getDisjunctionBranch());
			// Accepted when the node has no other unevaluated child disjunction for this term, or
			// when the branch is not also waiting in the all-clash queue.
			if(br!=null && (!br.dependsOnNode.hasUnevaluatedDifferentChildDisjunction(br.getTerm()) || !queue_allAppliedClash.contains(br))){
				elementIterator.updateNextElement(br.peekNextElement());
				return br;
			}
			br = queue_notAllAppliedClash.getDisjunction(item.getDisjunctionBranch());
			if(br!=null){
				if(!br.peekNextElement().equals(item.getDisjunctionBranchNode())){
					elementIterator.updateNextElement(br.peekNextElement());
				}
				return br;
			}
			elementIterator.iterateNextElement();
		}
		// Reset so the call after a null result does not release a cursor item.
		first = true;
		return null;
	}

	
}
