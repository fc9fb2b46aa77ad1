/*
 * Queues pending tableau work for one ABox in two MultiStateHashSets: ALL, MIN, MAX and SOME
 * assertions in one, unweighted disjunctions in the other. A disjunction with a positive
 * carry-forward weight skips both and goes straight into the ABox's weighted disjunction queue as
 * a branch. addAssertion filters entries by the ST and SD optimisation settings. The getNext
 * methods remove what they return, and callers check the matching hasMore method first.
 */
package braridex.reasoner;

import aterm.ATermAppl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import braridex.branch.Branch;
import braridex.branch.BranchNode;
import braridex.branch.DisjunctionBranch;
import braridex.branch.WeightedDisjunctionBranch;
import braridex.multistate.MultiStateHashSet;

public class ToDoList {

	MultiStateHashSet assertions;
	MultiStateHashSet nonWeightedDisjs;

	ABox abox = null;

	public ToDoList(ABox abox){
		this.abox = abox;
		assertions = new MultiStateHashSet(abox);
		nonWeightedDisjs = new MultiStateHashSet(abox);
	}

	public boolean hasMoreAssertions() {
		return assertions.isNotEmpty();
	}
	
	public boolean hasMoreNonWeightedDisjunctions() {
		return nonWeightedDisjs.isNotEmpty();
	}

	public void addAssertion(Individual ind, ATermAppl type) {


		// A type that is neither one of these four nor an OR is ignored.
		if (ClassDefinition.isALL(type) || ClassDefinition.isMAX(type) || ClassDefinition.isMIN(type) || ClassDefinition.isSOME(type)) {

			// ST OPTIMISATION Check and Active
			if(!KnowledgeBase.ENABLE_ST_OPTIMISATION || ind.ST_isActive())
				// Add and check if not already present in the queue
				assertions.add(new Assertion(ind, type));

		} else if (ClassDefinition.isOR(type)) {

		    // Weighted disjunctions are turned into branches at once; unweighted ones are stored
		    // as assertions and built only when dequeued.
		    if (type.getCarryForwardWeight() > 0) {
		    	WeightedDisjunctionBranch br = (WeightedDisjunctionBranch)createBranch(ind, type);

		    	abox.getWeightedDisjunctionQueue().addDisjunction(br);

		    } else {

		    	// ADDED OPTIMIZATION
		 		if(!ind.ST_isActive()) return;
				else if(KnowledgeBase.ENABLE_SD_OPTIMISATION && !abox.getKB().optimisations.SD_canApplyDisjunction(type)) return;
				else{
					nonWeightedDisjs.add(new Assertion( ind, type));
				}

		    }
		}

	}

	private Branch createBranch(Individual ind, ATermAppl type) {

    	// The term must carry a depends-on branch node, since it is dereferenced right below.
    	BranchNode n = (BranchNode)type.getCarryForwardDepends();

    	String branch_ID = null;

    	// Equivalent disjunctions under the same branch node share one branch ID; otherwise a
    	// fresh ID is generated.
    	if(n.hasEquivalentChildDisjunction(type)) {
    		Set childDisjunctions = n.getEquivalentChildDisjunctions(type);
    		Branch existingBr = (Branch) childDisjunctions.iterator().next();
    		branch_ID = existingBr.getUniqueBranchIDSharedByEquivlantDisjunctions();
    	} else {
    		branch_ID = abox.getKB().genUniqueBranchID();
    	}


    	Branch br;
		if(type.getCarryForwardWeight() > 0){
	    	br = new WeightedDisjunctionBranch(branch_ID, n, ind, type, abox);
		}else{
			br = new DisjunctionBranch(branch_ID, n, ind, type, abox);
		}

		return br;
	}

	public void removeNonWeightedDisjunction(Branch br) {
		nonWeightedDisjs.remove(new Assertion(br.getNode(), br.getTerm()));
	}


	public void removeAssertion(Individual ind, ATermAppl type) {
		assertions.remove(new Assertion(ind, type));
	}


	public HashSet getAssertions() {
		return assertions.getSet();
	}

	public HashSet getNonWeightedDisjunctions() {
		return nonWeightedDisjs.getSet();
	}

	public Assertion getNextAssertion() {
		Iterator iter = assertions.iterator();
		Assertion a = (Assertion)iter.next();
		iter.remove();
		return a;
	}

	public DisjunctionBranch getNextNonWeightedDisjunction() {
		// The HashSet's iteration order decides which disjunction comes next.
		Assertion a = (Assertion)nonWeightedDisjs.getSet().iterator().next();
		nonWeightedDisjs.remove(a);

		// Built at dequeue time, so the branch uses the term's carry-forward depends-on node as it
		// stands now.
		DisjunctionBranch br = (DisjunctionBranch)createBranch(a.getIndividual(), a.getType());
		return br;
	}


}
