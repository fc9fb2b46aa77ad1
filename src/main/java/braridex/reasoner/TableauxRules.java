package braridex.reasoner;

import aterm.ATermAppl;
import aterm.ATermInt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import braridex.branch.Branch;
import braridex.branch.BranchNode;
import braridex.branch.DisjunctionBranch;
import braridex.branch.MaxBranch;
import braridex.branch.WeightedDisjunctionBranch;
import braridex.util.ATermUtils;

public class TableauxRules {

    /**
     * Apply the given assertion to the tableau
     * @param a The assertion to apply
     * @param abox The current Tableau Data structure
     */
	public static void apply(Assertion a, ABox abox) {

		// Assertion types other than ALL, MIN, MAX and SOME are ignored here.
		if(ClassDefinition.isALL(a.getType()) ) {
			applyALL(a, abox);
		} else if(ClassDefinition.isMIN(a.getType()) ) {
			applyMIN(a, abox);
		} else if(ClassDefinition.isMAX(a.getType()) ) {
			applyMAX(a, abox);
		} else if(ClassDefinition.isSOME(a.getType()) ) {
			applySOME(a, abox);
		}

	}

	/**
	 * Applies the ALL rule to IND type[x,y]
	 * @param a The assertion to apply
	 * @param abox The current Tableau Data structure
	 */
	public static void applyALL(Assertion a, ABox abox) {
		ATermAppl av = a.getType();
		Individual x = a.getIndividual();
		ATermAppl p = (ATermAppl)av.getArgument(0);
		ATermAppl c = (ATermAppl)av.getArgument(1);

		if(KnowledgeBase.LOAD_ON_DEMAND) { //LOAD ON DEMAND
			abox.getKB().loader.loadIndividual(x.getTerm());

			//Load filler
			ATermAppl roleFiller = c;
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN)) {
				roleFiller = (ATermAppl)roleFiller.getArgument(0);
			}

			if(ATermUtils.isNominal(roleFiller)) { // Nominal
				abox.getKB().loader.loadNominal(roleFiller);
			}

			abox.getKB().loader.loadRole(p); // Role
		}

		if(KnowledgeBase.ENABLE_ST_OPTIMISATION) { //ST OPTIMISATION
			if(x.ST_isActive()) {
				abox.getKB().optimisations.ST_addIndividualToCheck(x); //add this node to the checklist
			}
			x.ST_addAllValuesRole(p);
		}

		c = c.copyTerm();
		// Carry-forward data is set on the result of copyTerm, not on av's own argument.
		c.setCarryForwardFrom(av);

		ArrayList edges = x.getROutEdges(p);
		Iterator outIter = edges.iterator();
		while (outIter.hasNext()) {
			Edge e = (Edge) outIter.next();
			Node obj = e.getObject();
			obj.addType(c);
			// For a transitive role the whole ALL term is passed on as well, so it keeps spreading
			// along role chains.
			if (e.getRole().isTransitive()) {
				obj.addType(av.copyTerm());
			}
		}
	}


	/**
	 *  Apply the MIN rule to the individual (and assertion) type[x,{>= n p c}] in KB
	 * @param a The assertion to apply
	 * @param abox The current Tableau Data structure
	 */
	public static void applyMIN(Assertion a, ABox abox) {
		Individual x = a.getIndividual();
		ATermAppl mc = a.getType();
		ATermAppl p = (ATermAppl)mc.getArgument(0);
		int n = ((ATermInt)mc.getArgument(1)).getInt();
		ATermAppl c = (ATermAppl)mc.getArgument(2);
		Role r = abox.getKB().getRBox().getRole(p);

		if(KnowledgeBase.LOAD_ON_DEMAND) { //LOAD ON DEMAND
			abox.getKB().loader.loadIndividual(x.getTerm());

			ATermAppl roleFiller = c;

			//Filler
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN) ) {
				roleFiller = (ATermAppl)roleFiller.getArgument(0);
			}

			if(ATermUtils.isNominal(roleFiller)) { //Nominal
				abox.getKB().loader.loadNominal(roleFiller);
			}

			// Before loading, the role may be missing from the RBox, so r is fetched again after
			// loadRole.
			if(abox.getKB().getRBox().getRole(p) == null) {
				abox.getKB().loader.loadRole(p);
				r = abox.getKB().getRBox().getRole(p);
			}

			//Filler class
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN) ) {
				roleFiller = ATermUtils.negate(roleFiller);
			}

			if(ATermUtils.isPrimitive(roleFiller)) { // A Primative class
				abox.getKB().loader.loadClass(roleFiller);
			}
		}

		ArrayList distinctEdges = new ArrayList();
		// If x already has n pairwise-different p-successors of type c, the rule is satisfied and
		// nothing is created.
		if(hasDistinctRNeighborsForMin(x, r, n, c, false, distinctEdges)) return;

		ArrayList successors = new ArrayList();
		for(int i=0; i<n ; i++) {
			if (r.isObjectRole() ) {
				//create a fresh unique anonymous individual y
				ATermAppl ind = abox.createAnonIndividualTerm();
				Individual y = new Individual(ind, abox);
				//add y to abox
				abox.addIndividual(y);
				//Add edge <x,p,y> to abox
				Edge e = new Edge(x, r, y, abox.getBranchNode(), abox);
				x.addOutEdge(e);
				y.addInEdge(e);
				y.addType(c);
				//SAME OPTIMISATION: the new successors are pairwise different
				for(int j=0; j<successors.size(); j++) abox.addDifferent(y, (Node) successors.get(j));
				successors.add(y);
			} else if (r.isDatatypeRole() ) {
				//datatype role: create an anonymous literal
				ATermAppl litTerm = abox.createAnonLiteralTerm();
				Literal y = abox.addLiteral(litTerm);
				//Add edge <x,p,y> to abox
				Edge e = new Edge(x, r, y, abox.getBranchNode(), abox);
				x.addOutEdge(e);
				y.addInEdge(e);
				y.addType(c);
				//SAME OPTIMISATION: the new successors are pairwise different
				for(int j=0; j<successors.size(); j++) abox.addDifferent(y, (Node) successors.get(j));
				successors.add(y);
			} else {
				throw new RuntimeException("unspecified role");
			}
		}
	}

	/**
	 * Greedily groups successors into sets whose members are pairwise different, and returns true
	 * once any set reaches n. A node joins every set it fits and only starts a new singleton when
	 * it fits none. onlyNominals matters only in the shortcut below.
	 */
	private static boolean hasDistinctRNeighborsForMin(Individual ind, Role r, int n, ATermAppl c, boolean onlyNominals, List allDisjointSets) {

		ArrayList edges = ind.getROutEdges(r.getTerm());

		// With n=1 and filler TOP, any p-edge satisfies the restriction.
		if (n == 1 && !onlyNominals && c.equals(ATermUtils.TOP)) {
			return !edges.isEmpty();
		}

		//Test for the brutely obvious...
		if (edges.size() < n) return false;

		for (int i=0; i<edges.size(); i++) {
			Node y = ( (Edge) edges.get(i)).getObject();
			//Only the neighbours of type c count
			if (!c.equals(ATermUtils.TOP) && !y.getTypes().contains(c)) continue;

			//All disjoint set
			boolean added = false;

			for (int j=0; j<allDisjointSets.size(); j++) {

				boolean addToThis = true;

				List disjointSet = (List) allDisjointSets.get(j);

				//Are all the items in this set unique (according to same testing)
				//This loop filts the x items and by pass adding if they are pairwise the same
				for(int k=0;k<disjointSet.size();k++) {
					Node z = (Node) disjointSet.get(k);
					if (!y.isDifferentFrom(z))  {
						addToThis = false;
						break;
					}
				}

				//If they are pairwise distinct we add up
				if(addToThis){
					added = true;
					disjointSet.add(y);
					if(disjointSet.size()>=n) return true;
				}
			}

			if(!added) { //it was not added to another set
				List singletonSet = new ArrayList();
				singletonSet.add(y);
				allDisjointSets.add(singletonSet);
			}
		}

		return false;
	}




	public static void applyMAX(Assertion a, ABox abox) {

		Individual ind = a.getIndividual();
		ATermAppl mc = a.getType();
		// The assertion wraps the max term as its first argument.
		ATermAppl max = (ATermAppl)mc.getArgument(0);

		ATermAppl rName = (ATermAppl)max.getArgument(0);
		// n is the number of successors allowed. An argument of 3 gives n=2, so the rule acts only
		// on 3 or more successors.
		int n = ((ATermInt)max.getArgument(1)).getInt()-1;
		ATermAppl c = (ATermAppl)max.getArgument(2);

		//Add this to the list of applied max terms
		ind.addAppliedMax(rName, mc);

		if(KnowledgeBase.LOAD_ON_DEMAND) { //LOAD ON DEMAND
			abox.getKB().loader.loadRole(rName);
		}

		HashSet nodesToMerge = ind.getROutNodes(rName);
		if(nodesToMerge.size() <= n)
			return; // we don't have enough edges to apply the rule

		BranchNode dependsOnNode = (BranchNode)mc.getCarryForwardDepends();

		// n=0 means any successor is a clash. n=1 merges every successor into one without choice.
		// Larger n needs a branch over merge pairs.
		if(n == 0) { // DETERMINISTIC cases

			abox.setClash(new Clash(dependsOnNode, mc));

		} else if(n == 1) {

			applyFunctionalRule(ind, rName, dependsOnNode, abox);

		} else {
			  ArrayList pairs = new ArrayList();
			  // k successors give k(k-1)/2 pairs; for example, 4 successors give 6 pairs.
			  findMergePairs(nodesToMerge, pairs);

			  ATermAppl mcCopy = mc.copyTerm();
			  mcCopy.setCarryForwardFrom(mc);
			  mc = mcCopy;

			  //SPECIAL CASE - WHY WE MAKE A BRANCH EVEN FOR DETERMINISTIC MAX CASES
			  //we have to move the choose rule knowledge to the node representing
			  //this max-rule kn. till the point that the all pairs have been removed

			  //BranchNodes are shared
			  String branchID = null;
			  // Equivalent disjunctions under the same branch node share one branch ID. Otherwise
			  // a fresh ID is generated.
			  if(dependsOnNode == null || !dependsOnNode.hasEquivalentChildDisjunction(mc)) {
				  branchID = abox.getKB().genUniqueBranchID();
			  } else {
					Set maxDisjunctions = dependsOnNode.getEquivalentChildDisjunctions(mc);
					Branch existingBr = (Branch) maxDisjunctions.iterator().next();
					branchID = existingBr.getUniqueBranchIDSharedByEquivlantDisjunctions();
			  }


			  //If the depends on node is not a branch node the max rule is still a choice
			  //and therefore must always be a branch. i.e. the subsequent merges should be disjunctive.
			  MaxBranch br = new MaxBranch(branchID, dependsOnNode, ind, mc, pairs, n, nodesToMerge.size(), abox);

			  br.tryMerge();

		}

	}

	public static void applyFunctionalRule(Individual ind, ATermAppl pred, BranchNode dependsOn, ABox abox) {

		Collection edges = ind.getROutEdges(pred);
		if(edges.size() > 1) {
			Iterator edgesIter = edges.iterator();
			Edge headEdge = (Edge)edgesIter.next();
			// Every merge depends on both the first edge and the max term's dependency.
			dependsOn = BranchNode.getDescendantBranchNode(headEdge.getDependsOn(), dependsOn);
			while(edgesIter.hasNext()) {
				Edge nextEdge = (Edge)edgesIter.next();
				boolean merged = MaxBranch.merge(headEdge.getObject(), nextEdge.getObject(), dependsOn, abox);
				if (!merged) {
					// A failed merge adds the dependency of the edge that could not be merged to
					// the clash.
					dependsOn = BranchNode.getDescendantBranchNode(dependsOn, nextEdge.getDependsOn());
					abox.setClash(new Clash(dependsOn, pred));
				}
			}
		}

	}

	public static void applyInverseFunctionalRule(Individual ind, ATermAppl pred, ABox abox) {

		Role r = abox.getKB().getRBox().getRole(pred);
		Collection edges = new ArrayList();
		Iterator inIter = ind.getInEdges().iterator();
		while (inIter.hasNext()) {
			Edge e = (Edge) inIter.next();
			// In-edges through any sub-role of r count as well.
			if (e.getRole().equals(r) || r.getSubRoles().contains(e.getRole())) {
				edges.add(e);
			}
		}
		if(edges.size() > 1) {
			Iterator edgesIter = edges.iterator();
			Edge headEdge = (Edge)edgesIter.next();
			while(edgesIter.hasNext()) {
				Edge nextEdge = (Edge)edgesIter.next();
				// All subjects are merged into the subject of the first edge.
				BranchNode dependsOn = BranchNode.getDescendantBranchNode(headEdge.getDependsOn(), nextEdge.getDependsOn());
				boolean merged = MaxBranch.merge(headEdge.getSubject(), nextEdge.getSubject(), dependsOn, abox);
				if (!merged) {
					BranchNode n = BranchNode.getDescendantBranchNode(headEdge.getDependsOn(), nextEdge.getDependsOn());
					abox.setClash(new Clash(n, pred));
				}
			}
		}

	}

	public static void applyDisjointRoleRule(Edge e, ABox abox) {

		// Roles with no disjoint roles cannot clash here.
		if (e.getRole().getDisjointRoles().isEmpty() ) return;
		Iterator edgeIter = e.getSubject().getOutEdges().iterator();
		while (edgeIter.hasNext() ) {
			Edge outEdge = (Edge) edgeIter.next();
			// A clash arises when the same subject and object are linked by e's role and by a role
			// disjoint with it.
			if ( (outEdge.getObject().equals(e.getObject() )) &&
			e.getRole().getDisjointRoles().contains(outEdge.getRole() ) ) {
				BranchNode n = BranchNode.getDescendantBranchNode(e.getDependsOn(), outEdge.getDependsOn());
				abox.setClash(new Clash(n, e.getRole().getTerm()));
			}
		}

	}

	public static void findMergePairs(Set neighbors, List pairs) {
		List nodes = new ArrayList(neighbors);
		for (int i=0; i<nodes.size(); i++) {
			Node y = (Node)nodes.get(i);
			for (int j=i+1; j<nodes.size(); j++) {
				Node x = (Node)nodes.get(j);
				// The pair order follows the set's iteration order, which is arbitrary.
				pairs.add(new MergePair(x,y));
			}
		}
	}


	public static void applyOR(Branch br, ABox abox) {

		//Set Branch node in abox
		//Get Node holding the disjunction
		BranchNode n;
		// Both branch kinds have getNextElement, but it is reached through the concrete class,
		// hence the cast.
		if(br instanceof WeightedDisjunctionBranch)
			n = ((WeightedDisjunctionBranch) br).getNextElement();
		else
			n = ((DisjunctionBranch) br).getNextElement();


		abox.setBranchNode(n);

		ATermAppl c = n.getTerm();
		Node x = n.getIndividual();

		String details;
		if(br instanceof WeightedDisjunctionBranch) {
			WeightedDisjunctionBranch wbr = (WeightedDisjunctionBranch)br;
			details = "APPLY Weighted Disj: "+ wbr.getShortDetails() + " " + n.getShortDetails() + " | " + abox.getTreeID();
		} else {
			DisjunctionBranch nwbr = (DisjunctionBranch)br;
			details = "APPLY Non-Weighted Disj: "+ nwbr.getShortDetails() + " " + n.getShortDetails() + " | " + abox.getTreeID();
		}

		if (KnowledgeBase.visualizer != null) {
			// The first character of the tree ID must be a digit, otherwise parseInt throws
			// NumberFormatException.
			KnowledgeBase.visualizer.printString(details, Integer.parseInt(abox.getTreeID().substring(0,1)));
		}

		x.addType(c);

		// The weighted queue is told about the evaluation only after the type has been added.
		if(br instanceof WeightedDisjunctionBranch)
			abox.getWeightedDisjunctionQueue().signalDisjunctionEvaluatedUpdateQueue((WeightedDisjunctionBranch) br);

	}



	public static void applySOME(Assertion assertion, ABox abox) {

		ATermAppl sv = assertion.getType();
		Individual x = assertion.getIndividual();

		if (KnowledgeBase.visualizer != null) {
			KnowledgeBase.visualizer.printString("APPLY SOME " + sv + " " + x);
		}

		// The SOME term wraps a (p, c) pair, and the required successor gets the negation of c.
		ATermAppl a = (ATermAppl)sv.getArgument(0);
		ATermAppl p = (ATermAppl)a.getArgument(0);
		ATermAppl c = (ATermAppl)a.getArgument(1);

		x.reApplyMax(p);

		Role r = abox.getKB().getRBox().getRole(p);

		if(KnowledgeBase.LOAD_ON_DEMAND) { //LOAD ON DEMAND
			abox.getKB().loader.loadIndividual(x.getTerm());
			//Filler
			ATermAppl roleFiller = c;
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN) ) {
				roleFiller = (ATermAppl)roleFiller.getArgument(0);
			}
			if(ATermUtils.isNominal(roleFiller)) { // Nominal
				abox.getKB().loader.loadNominal(roleFiller);
			}
			//Role
			if(abox.getKB().getRBox().getRole(p) == null) {
				abox.getKB().loader.loadRole(p);
				r = abox.getKB().getRBox().getRole(p);
			}
			//Filler class
			if (roleFiller.getAFun().equals(ATermUtils.NOTFUN) ) {
				roleFiller = ATermUtils.negate(roleFiller);
			}
			if(ATermUtils.isPrimitive(roleFiller)) { // A Primative class
				abox.getKB().loader.loadClass(roleFiller);
			}
		}

		ATermAppl negC = ATermUtils.negate(c);

		//check if some negC y already exists
		Iterator edgeIter = x.getROutEdges(p).iterator();
		while (edgeIter.hasNext() ) {
			Edge e = (Edge) edgeIter.next();
			if (e.getObject().getTypes().contains(negC) ) {
				return;
			}
		}

		if (r.isObjectRole() ) {
			ATermAppl ind = abox.createAnonIndividualTerm();
			Individual y = new Individual(ind, abox);
			//add y to abox
			abox.addIndividual(y);
			//Add edge <x,r,y> to abox
			Edge e = new Edge(x, r, y, abox.getBranchNode(), abox);
			x.addOutEdge(e);
			y.addInEdge(e);
			y.addType(negC);
		} else if (r.isDatatypeRole() ) {
			ATermAppl litTerm = abox.createAnonLiteralTerm();
			Literal y = abox.addLiteral(litTerm);
			//Add edge <x,r,y> to abox
			Edge e = new Edge(x, r, y, abox.getBranchNode(), abox);
			x.addOutEdge(e);
			y.addInEdge(e);
			y.addType(negC);
		} else {
			throw new RuntimeException("unspecified role");
		}
    }


}
