/*
 * Pairs a branch node with a count of how many queued disjunctions share it; equality and hash
 * delegate to the node, so a fresh item built from a node finds the stored one in a list.
 */
package braridex.weightedDisjunctionQueue;

import braridex.branch.BranchNode;
import braridex.branch.WeightedDisjunctionBranch;

public class ElementIteratorItem {
	private BranchNode branchNode;
	private int count = 0;
	
	public ElementIteratorItem(BranchNode node){
		branchNode = node;
	}

	public String toString(){
		return branchNode.toString() + " number: "+count;
	}
	
	public WeightedDisjunctionBranch getDisjunctionBranch(){
		// dependsOnBranch must hold a WeightedDisjunctionBranch or the cast throws.
		return (WeightedDisjunctionBranch)branchNode.dependsOnBranch;
	}
	
	public BranchNode getDisjunctionBranchNode(){
		return branchNode;
	}
	
	
	public int hashCode(){
		return branchNode.hashCode();
	}
	
	public boolean equals(Object obj){
		return branchNode.equals(((ElementIteratorItem)obj).branchNode);
	}

	public double getRelativeWeight() {
		return branchNode.getRelativeWeight();
	}

	public void setCount(int i) {
		count = i;
	}
	
	public void incrementCount(){
		count++;
	}
	
	public int getCount(){
		return count;
	}

	public void decrementCount() {
		count--;
	}
	
}
