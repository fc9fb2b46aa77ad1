package braridex.branch;

import aterm.ATermAppl;
import aterm.ATermList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import braridex.reasoner.ABox;
import braridex.reasoner.Individual;
import braridex.util.ATermUtils;

/**
 * Disjunction whose elements are the negated disjuncts, each wrapped in a BranchNode with a
 * weight. Elements are handed out highest relative weight first.
 */
public class WeightedDisjunctionBranch extends Branch {

    public HashSet elements = new HashSet();
    private ArrayList sortedUnEvaluatedElements = new ArrayList();// in the eval order...
    private HashSet nonClashingElements = new HashSet();
    private HashSet evaluatedNonClashingElements = new HashSet();  //used to decide when the evaluated elements have all clashed

    public WeightedDisjunctionBranch(String id, BranchNode dependsOn, Individual x, ATermAppl term, ABox abox) {
        super(id, dependsOn, x, term, abox);
        if (term != null) {               //a null term creates a branch without elements
            ATermAppl a = (ATermAppl) term.getArgument(0);
            ATermList disjuncts = (ATermList) a.getArgument(0);
            HashSet s = new HashSet();
            double totalExplicit = 0;
            while (!disjuncts.isEmpty()) {
                //Get probability of each element in the disjunction
                ATermAppl disjTerm = (ATermAppl) disjuncts.getFirst();
                ATermAppl element = ATermUtils.negate(disjTerm);
                element = element.copyTerm();
                // A weight of -1 means unset. The carried-forward weight is used first, then the
                // loader's weight, then 1.
                double ew = disjTerm.getCarryForwardWeight();
                if (ew == -1) {
                    double w = abox.getKB().loader.getWeight(disjTerm);
                    if (w == -1) {
                        ew = 1;
                    } else {
                        ew = w;
                    }
                }
                // multiply the probability of this element by the relative weight of the
                // branch the disjunction is created on, in order to update the relative weight
                double rw = 0;
                // rw stays 0 without a parent node. The parent is dereferenced below without a
                // check, though, so a non-null term needs a non-null dependsOnNode.
                if (dependsOnNode != null) {
                    rw = dependsOnNode.getRelativeWeight();
                    rw = ew * rw;
                }
                totalExplicit += ew;
                BranchNode n = new BranchNode(id, this, x, element, ew, abox);
                element.setCarryForwardDepends(n);
                n.setRelativeWeight(rw);
                s.add(n);
                elements.add(n);
                nonClashingElements.add(n);//assume to start with that all elements are non-clashing
                sortedUnEvaluatedElements.add(n);
                disjuncts = disjuncts.getNext();
            }
            double dependsNRW = dependsOnNode.getNormalisedRelativeWeight();
            // iterate through the elements in this disjunction, normalise the relative weight
            // of each and give this value to the node. All will add to 1
            Iterator iter = s.iterator();
            while (iter.hasNext()) {
                BranchNode n = (BranchNode) iter.next();
                // Share of the total explicit weight, scaled by the parent's share. For example,
                // weights 3 and 1 under a parent of 0.5 give 0.375 and 0.125. If every weight is 0
                // the result is NaN.
                double normalised = n.getExplicitWeight() / totalExplicit;
                normalised = normalised * dependsNRW;
                n.setNormalisedRelativeWeight(normalised);
            }
            //Sort by relative weight, highest first
            Collections.sort(sortedUnEvaluatedElements, new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    if (((BranchNode) obj).getRelativeWeight() > ((BranchNode) obj2).getRelativeWeight()) {
                        return -1;
                    } else if (((BranchNode) obj).getRelativeWeight() == ((BranchNode) obj2).getRelativeWeight()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        // Called even for a null term, so dependsOn must never be null.
        dependsOn.addChildDisjunction(this);
    }

    /**
     * Returns the next element but doesn't update data structures of the
     * disjunction branch or signal dependent nodes
     */
    public BranchNode peekNextElement() {
        // Throws IndexOutOfBoundsException when nothing is left, so check isAllElementsEvaluated
        // first.
        BranchNode n = (BranchNode) sortedUnEvaluatedElements.get(0);
        return n;
    }

    public List getRemainingSortedUnevaluatedElements() {
        // The live list is returned, so changes made by a caller alter the evaluation order.
        return sortedUnEvaluatedElements;
    }

    public String getShortDetails() {
        return ind + "->" + term;
    }

    public BranchNode getNextElement() {
        BranchNode n = (BranchNode) sortedUnEvaluatedElements.get(0);
        sortedUnEvaluatedElements.remove(0); // remove from array so that the same element will not be retrieved twice
        // Only handed-out elements enter this set, so isAllEvaluatedElementsClashing ignores
        // elements not yet evaluated.
        evaluatedNonClashingElements.add(n);
        dependsOnNode.signalElementEvaluated(n);
        return n;
    }

    /**
     * Returns the number of elements still to be evaluated
     */
    public int numberOfElementsToEvaluate() {
        return sortedUnEvaluatedElements.size();
    }

    /**
     * Indicate whether all disjunction remaining elements have been evaluated
     * @return true if all removed from elements to evaluate list
     */
    public boolean isAllElementsEvaluated() {
        if (sortedUnEvaluatedElements.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isAllElementsClashing() {
        if (nonClashingElements.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isAllEvaluatedElementsClashing() {
        if (evaluatedNonClashingElements.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Indicates that a branch node around an element inside this
     * disjunction has clashed. When all branch nodes have clashed
     * the disjunction is removed from the disjunctions queue.
     *
     * @param n
     */
    public void signalClash(BranchNode n) {
        // Removes n from both sets. Once no element is non-clashing, this disjunction leaves the
        // weighted disjunction queue.
        nonClashingElements.remove(n);
        evaluatedNonClashingElements.remove(n);
        if (isAllElementsClashing()) {
            abox
                    .getWeightedDisjunctionQueue()
                    .removeAll(this);
        }
    }

    /**
     * This method returns the branch nodes for each branch of this
     * disjunction.
     *
     * @return the elements hash set
     */
    public HashSet getElements() {
        return elements;
    }

    public boolean objectEquals(WeightedDisjunctionBranch br) {
        return super.objectEquals(br);
    }
}
