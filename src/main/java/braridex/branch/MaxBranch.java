/*
 * Decides a branch for an at-most restriction on an individual by trying candidate merge pairs one
 * after another. tryMerge moves a cursor through the pair list that is kept across calls. It skips
 * pairs that already failed here, or in an ancestor MaxBranch on the same individual and term. For
 * any other pair it calls the static merge, which folds node x into y and prunes x. Failed pairs
 * are kept in a map keyed by term: signalClash records the last tried pair, and
 * setFailedMergePairs pulls in the failures of a matching child branch. Once no pair is left, a
 * clash is set and the assertion leaves the to-do list.
 */
package braridex.branch;

import aterm.ATermAppl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import braridex.reasoner.ABox;
import braridex.reasoner.Clash;
import braridex.reasoner.Edge;
import braridex.reasoner.Individual;
import braridex.reasoner.KnowledgeBase;
import braridex.reasoner.MergePair;
import braridex.reasoner.Node;

public class MaxBranch extends Branch {
    private int maxN;
    private ArrayList<MergePair> pairs;
    /**
     * Index of the next untried pair; it only grows, so a later call resumes where the last one
     * stopped.
     */
    private int nextPair = 0;
    private ArrayList branchNodes = new ArrayList();
    /**
     * Maps one node term to the set of terms it failed to merge with; each pair is stored under
     * its first term only.
     */
    private HashMap failedMergePairs = new HashMap();
    private MergePair lastpair = null;
    private int numberOfNeighbours;
    /**
     * Set only when tryMerge runs out of pairs.
     */
    private boolean allClashing = false;
    private BranchNode lastNode = null;

    public MaxBranch(String id, BranchNode dependsOn, Individual x, ATermAppl c, ArrayList pairs, int maxN, int numberOfNeighbours, ABox abox) {
        super(id, dependsOn, x, c, abox);
        this.maxN = maxN;
        this.pairs = pairs;
        this.numberOfNeighbours = numberOfNeighbours;
    }

    public boolean isAllClashing() {
        return allClashing;
    }

    public BranchNode getLastAppliedBranchNode() {
        return lastNode;
    }

    public MergePair getLastPair() {
        // Only valid after tryMerge has taken at least one pair, since nextPair 0 gives index -1.
        return pairs.get(nextPair - 1);
    }

    public boolean tryMerge() {
        // Each call makes one new branch node and makes it the ABox's current one, so it serves
        // both as the merge's dependency and as the clash source if every pair is rejected.
        BranchNode n = new BranchNode(super.getUniqueBranchIDSharedByEquivlantDisjunctions(), this, ind, term, term.getCarryForwardWeight(), abox);
        lastNode = n;
        abox.setBranchNode(n);
        while (nextPair < pairs.size()) {
            MergePair p = pairs.get(nextPair);
            nextPair++;
            Node x = p.x;
            Node y = p.y;

            if (isAFailedMerge(x.getTerm(), y.getTerm())) {
                continue;
            }
            // Walks up the ancestor branches until the chain ends with null.
            Branch br = dependsOnNode.dependsOnBranch;
            boolean alreadyTried = false;               //check that the pair has not been tried, for the same dependsOnId.
            while (br != null) {
                if (br instanceof MaxBranch) {
                    if (br.getNode().getTerm().equals(ind.getTerm()) && br.getTerm().equals(getTerm())) {
                        if (((MaxBranch) br).isAFailedMerge(x.getTerm(), y.getTerm())) {
                            alreadyTried = true;
                            break;
                        }
                    }
                }
                br = br.dependsOnNode.dependsOnBranch;
            }
            if (alreadyTried == true) {
                continue;
            }
            // The same node n is added once per pair actually attempted in this call.
            branchNodes.add(n);
            String details = "TRY MERGE: " + x + " " + y + " " + abox.getTreeID() + " " + n.getUniqueNodeIDSharedByEquivalentNodes() + " |||||>>> " + failedMergePairs;
            if (KnowledgeBase.visualizer != null) {
                // Uses the first character of the tree ID as a number, so it must be a digit here.
                KnowledgeBase.visualizer.printString(details, Integer.parseInt(abox.getTreeID().substring(0, 1)));

            }
            // Kept so signalClash can later mark this pair as failed.
            setLastPair(p);
            if (merge(x, y, abox.getBranchNode(), abox) == true) {
                // After a merge the individual has one neighbour fewer; with maxN 2 and 4
                // neighbours, 3 > 2, so the restriction is queued again.
                if (numberOfNeighbours - 1 > maxN) {     // Only keeps the max atom if more than n r-neighbours.
                    abox.getToDo().addAssertion(ind, term);
                }
                return true;
            } else {
                if (nextPair < pairs.size() - 1) {
                    addToFailedMerge(x.getTerm(), y.getTerm());
                }
                continue;
            }
        }
        // Reached when every remaining pair was skipped or failed.
        abox.setClash(new Clash(n, term));
        abox.getToDo().removeAssertion(ind, term);
        allClashing = true;
        return false;
    }

    private void setLastPair(MergePair p) {
        lastpair = p;
    }

    public void addToFailedMerge(ATermAppl x, ATermAppl y) {
        if (failedMergePairs.containsKey(x)) {
            HashSet s = (HashSet) failedMergePairs.get(x);
            s.add(y);
        } else {
            HashSet s = new HashSet();
            s.add(y);
            failedMergePairs.put(x, s);
        }
    }

    public boolean isAFailedMerge(ATermAppl x, ATermAppl y) {
        if (failedMergePairs.containsKey(x)) {
            return ((Set) failedMergePairs.get(x)).contains(y);
        } else if (failedMergePairs.containsKey(y)) {
            return ((Set) failedMergePairs.get(y)).contains(x);
        }
        return false;
    }

    public Map getFailedMergePairs() {
        return failedMergePairs;
    }

    public void setFailedMergePairs(MaxBranch childBranch) {
        // Merges only from a child on the same individual and the same term.
        if ((!childBranch.getTerm().equals(this.getTerm())) || (!childBranch.getNode().getTerm().equals(this.getNode().getTerm()))) {
            return;
        }
        Map previouslyFailedPairs = childBranch.getFailedMergePairs();
        Iterator iter = previouslyFailedPairs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry e = (Map.Entry) iter.next();
            if (failedMergePairs.containsKey(e.getKey())) {
                HashSet s = (HashSet) failedMergePairs.get(e.getKey());
                s.addAll((Set) e.getValue());
            } else {
                // The child's set is stored itself rather than copied, so a later addAll here also
                // changes the child's map.
                failedMergePairs.put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Signals that the max branch has become a clash due to some set of conditions
     */
    public void signalClash() {
        // Needs tryMerge to have attempted a pair, or lastpair is still null.
        addToFailedMerge(lastpair.x.getTerm(), lastpair.y.getTerm());
        dependsOnNode.signalClash();
    }

    public static boolean merge(Node x, Node y, BranchNode dependsOn, ABox abox) {
        // Nodes declared different can never be merged.
        if (x.isDifferentFrom(y)) {
            return false;
        }
        HashSet added = new HashSet();
        Iterator iter = x.getTypes().iterator();
        // Copy types
        while (iter.hasNext()) {
            ATermAppl type = (ATermAppl) iter.next();
            if (!y.getTypes().contains(type)) {
                added.add(type);
                ATermAppl typeCopy = type.copyTerm();
                // Each copy records the type it came from and the branch node it depends on.
                typeCopy.setCarryForwardFrom(type);
                typeCopy.setCarryForwardDepends(dependsOn);
                y.addType(typeCopy);
                // A clash raised by adding a type is cleared and undone here, and the merge
                // reports failure instead.
                if (abox.getClash() != null) {
                    abox.setClash(null);
                    Iterator tempIter = added.iterator();
                    while (tempIter.hasNext()) {
                        y.removeType((ATermAppl) tempIter.next());
                    }
                    return false;
                }
            }
        }
        // copy differents
        Iterator differents = x.getDifferents().iterator();
        while (differents.hasNext()) {
            Node n = abox.getNode((ATermAppl) differents.next());
            abox.addDifferent(y, n);
        }
        // redirect edges
        // in edges
        iter = x.getInEdges().iterator();
        while (iter.hasNext()) {
            Edge e = (Edge) iter.next();
            Individual subject = e.getSubject();
            Edge newEdge = new Edge(subject, e.getRole(), y, dependsOn, abox);
            y.addInEdge(newEdge);
            subject.removeOutEdge(e);
            subject.addOutEdge(newEdge);
        }
        // A copy is iterated so the removals do not disturb the list being walked.
        iter = new ArrayList(x.getInEdges()).iterator();
        while (iter.hasNext()) {
            Edge e = (Edge) iter.next();
            x.removeInEdge(e);
        }

        // out edges
        if (x instanceof Individual) {
            iter = ((Individual) x).getOutEdges().iterator();
            while (iter.hasNext()) {
                Edge e = (Edge) iter.next();
                // y is cast to Individual, so when x is an Individual, y must be one as well.
                Edge newEdge = new Edge((Individual) y, e.getRole(), e.getObject(), dependsOn, abox);
                ((Individual) y).addOutEdge(newEdge);
                Node ind = e.getObject();
                ind.removeInEdge(e);
                ind.addInEdge(newEdge);
            }
            iter = new ArrayList(((Individual) x).getOutEdges()).iterator();
            while (iter.hasNext()) {
                Edge e = (Edge) iter.next();
                ((Individual) x).removeOutEdge(e);
            }
        }

        // x is pruned only after all its types, differents and edges have moved to y.
        x.prune();
        return true;
    }
}
