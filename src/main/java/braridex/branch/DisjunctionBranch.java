package braridex.branch;

import aterm.ATermAppl;
import aterm.ATermList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import braridex.reasoner.ABox;
import braridex.reasoner.Individual;
import braridex.util.ATermUtils;

/**
 * This Branch class is for disjunctions with multiple disjuncts where a selection needs to be made,
 * i.e. (C or D or ...). Each disjunct becomes an element (a branch node), and the elements are
 * evaluated in the order of the disjuncts in the list.
 */
public class DisjunctionBranch extends Branch
{
    /**
     * Every element, evaluated or not.
     */
    public HashSet  elements = new HashSet(); // Set of the branch nodes in the branch that depend on the disjunction choice.
    /**
     * Elements not yet evaluated, in the order of the disjuncts.
     */
    private	ArrayList	sortedElements	= new ArrayList(); // Elements not yet evaluated, in evaluation order.
    private HashSet		nonClashingElements = new HashSet(); // All non-clashing elements for determining clash overall.
    private HashSet		evaluatedNonClashingElements = new HashSet(); // All non-clashing and evaluated elements for determining clash overall.

    
    /**
     * Initialises a disjunction branch on the given term, creating one element per disjunct.
     * @param id The id of the branch.
     * @param dependsOn The node that the current branch depends on.
     * @param ind The individual that this disjunction is on.
     * @param term The disjunction to select on.
     * @param abox
     */
    public DisjunctionBranch(String id, BranchNode dependsOn, Individual ind, ATermAppl term, ABox abox)
    {
    	super(id, dependsOn, ind, term, abox);
    	     	
    	if (term != null) {
    		// The first argument holds the disjunction, whose first argument is the list of
    		// disjuncts.
    		ATermAppl disjunction = (ATermAppl)term.getArgument(0);
        	ATermList disjuncts = (ATermList)disjunction.getArgument(0);
            HashSet nodes = new HashSet();
            while(!disjuncts.isEmpty())
            {
            	ATermAppl disjTerm = (ATermAppl)disjuncts.getFirst();
                // Each element is the negation of the listed disjunct.
                ATermAppl element = ATermUtils.negate(disjTerm);
                
                // Copied so the dependency set on it belongs to this element only.
                element = element.copyTerm();

                // Explicit weight 0; as a disjunction element the node also gets relative and
                // normalised weights of 0.
                BranchNode n = new BranchNode(id, this, ind, element, 0, abox);
                element.setCarryForwardDepends(n);
                nodes.add(n);
                elements.add(n);
                nonClashingElements.add(n);
                
                sortedElements.add(n);

                disjuncts = disjuncts.getNext();
    		}  		
    	}
    	
    	// dependsOn must be non-null; the branch is registered even when term is null.
    	dependsOn.addChildDisjunction(this);
}
    
    
    
    /**
     * Throws if no element is left; check isAllElementsEvaluated first.
     */
    public BranchNode peekNextElement() {
    	BranchNode n = (BranchNode)sortedElements.get(0);
    	return n;
    }
    
    
    
	/**
	 * Retrieves the elements not yet evaluated, in evaluation order.
	 * @return
	 */
    public List getRemainingSortedElements() {
		// The live list; changing it changes which elements are still to be evaluated.
		return sortedElements;
	} 

    
    
    /**
     * Gets some short details on the branch.
     * @return
     */
    public String getShortDetails() {
    	return ind + "->" + term;
    }
    
    /**
     * Counts as evaluated and non-clashing until signalClash removes it.
     */
    public BranchNode getNextElement() {
    	BranchNode n = (BranchNode)sortedElements.get(0);
    	sortedElements.remove(0);
    	evaluatedNonClashingElements.add(n);
    	return n;
    }
    
    public int numberOfElementsToEvaluate() {
    	return sortedElements.size();
    }
    
    public boolean isAllElementsEvaluated() {
    	return sortedElements.isEmpty();
    }
    
    public boolean isAllElementsClashing() {
    	return nonClashingElements.isEmpty();
    }
    
    /**
     * Also true before any element has been evaluated.
     */
    public boolean isAllEvaluatedElementsClashing() {
    	return evaluatedNonClashingElements.isEmpty();
    }
    
    public void signalClash(BranchNode n) {
    	nonClashingElements.remove(n);
    	evaluatedNonClashingElements.remove(n);
    }
   
    public HashSet getElements() {
    	return elements;
    }
    
    public boolean objectComparison(WeightedDisjunctionBranch br) {
    	return super.equals(br);
	}
}
