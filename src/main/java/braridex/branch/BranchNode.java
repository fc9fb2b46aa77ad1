package braridex.branch;

import aterm.ATermAppl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import braridex.reasoner.ABox;
import braridex.reasoner.Node;
import braridex.reasoner.TableauxRules;

/**
 * BranchNode
 * Stores information representing a specific node within a tableau branch:
 * an individual together with the term asserted for it, the weights of that term
 * and the degree of match propagated up from clashes below it.
 * Nodes created for the elements of a disjunction or max branch start with a
 * relative and normalised relative weight of 0.
 */
public class BranchNode
{
    /** The id of the branch this node belongs to. */
    private	String		branchUniqueID;
    
    /** Branch the current node depends on OR null if there is no parent branch. */
    public Branch	    dependsOnBranch = null;

    /** The degree of match propagated up from clashes below this node. */
    private double    	degMatch        = 0.0;
    
    /** The potential degree of match propagated up from the branches below this node. */
    private double    	potentialDegMatch        = 0.0;
        
    private ATermAppl   term;
    
    /** The Individual that's being represented.
     * E.g. y or x. */
    private Node    ind            = null;

    private ABox	abox		 = null;
    
    /**
     * Branches below this node, keyed by their term; each value is the set of equivalent branches
     * sharing that term.
     */
    private HashMap children = new HashMap();
    
    /**
     * The same keys as children, for branches not yet evaluated. An emptied set is removed with
     * its key, so every set held here has at least one branch.
     */
    private HashMap unEvaluatedChildren = new HashMap();
    
    /**
     * Keyed by the ID shared by equivalent weighted disjunctions; each value maps an element's
     * shared node ID to how many of those elements are still unevaluated.
     */
    private HashMap unEvaluatedChildElementCountByBranch = new HashMap();
    
    /** The depth of the node in the tableaux. */
    private int			depth			= ABox.INITIAL_DEPTH + 1; // 0 is always the root node.

    /** The breadth of the tableaux at a specific depth. */
    private int			breadth		  	= 0;

    /** Weights of the node.
     * The explicit weight is the weight given when the node is created.
     * The relative weight and the normalised relative weight are set to 0 for the elements
     * of disjunction and max branches; the normalised relative weight is the degree a clash
     * on this node propagates up.
     */
    private double 		explicitWeight = 1.0;
    /**
     * Both weights stay -1 until set; elements of disjunction and max branches get 0 in the
     * constructor.
     */
    private double 		normalisedWeight  = -1.0;
    private double 		relativeWeight  = -1.0;
    
    /** The branch node's tree ID dependencies,
     * i.e. the tree IDs (in the form '0-0') of the nodes this node depends on, including its own. */
    private SortedSet 	treeIDDep = new TreeSet();
        
    /**
     * Creates a branch node and places it in the tableaux tree below the branch it depends on.
     * 
     * @param id The id of the branch this node belongs to.
     * @param dependsOnBranch The branch the current node depends on (in the tree) OR null if there is none.
     * @param ind The Individual that's being represented (e.g. y or x)
     * @param term The term asserted for the individual.
     * @param ew The explicit weight
     * @param abox
     */
    public BranchNode(String id, Branch dependsOnBranch, Node ind, ATermAppl term, double ew, ABox abox)
    {
    	branchUniqueID = id;
		this.abox = abox;
		this.dependsOnBranch = dependsOnBranch;
		this.ind = ind;
		this.term = term;
		this.explicitWeight = ew;
	
		// Set references in the ATerm.
		if (term != null) {
			// Records this node and its explicit weight on the term, so the term carries its
			// dependency with it.
			term.setCarryForwardDepends(this);
			term.setCarryForwardWeight(getExplicitWeight());
		}
                
		//set depth and breadth
         BranchNode getTreeIDFrom = null;
         // The parent node for depth is only found for these three branch types; for any other
         // type getTreeIDFrom stays null.
         if(dependsOnBranch instanceof WeightedDisjunctionBranch)
         {
        	 getTreeIDFrom = dependsOnBranch.dependsOnNode;
         }
         
         if( (dependsOnBranch instanceof DisjunctionBranch) || (dependsOnBranch instanceof MaxBranch))
         {
        	 getTreeIDFrom = abox.getBranchNode();//The current abox branch node becomes the parent..
        	 setRelativeWeight(0);
        	 setNormalisedRelativeWeight(0);        	 
        }
         

		// With no parent branch, or one without a node, the node's dependency is only the root
		// tree ID plus its own.
		if (dependsOnBranch != null && dependsOnBranch.dependsOnNode != null) {

			depth = getTreeIDFrom.getDepth()+1;
			// Takes the next free breadth at this depth, e.g. if the abox has recorded breadth 2
			// at depth 3, this node becomes "3-3".
			breadth = abox.getBranchBreadth(depth)+1;
			abox.setBranchBreadth(depth, breadth);

				// Set newly created branch node's dependencies tree ID's.
				treeIDDep.addAll(dependsOnBranch.dependsOnNode.getTreeIDDep());
										
		}
		else {
		
			// Set newly created branch node's dependency tree ID.
			treeIDDep.add(genTreeID(ABox.INITIAL_DEPTH, ABox.INITIAL_BREADTH));		
		}
		
		
		// Set newly created branch node's dependency tree ID.
		treeIDDep.add(getTreeID());
		
    }
    
    

    
    /**
     * Returns whichever of the two branch nodes lies deeper in the tableaux tree
     * (the first one on equal depth, the other one if either is null).
     * @param n1 The first branch node.
     * @param n2 The second branch node.
     * @return the deeper branch node.
     */
    public static BranchNode getDescendantBranchNode(BranchNode n1, BranchNode n2)
    {
    	if (n1 == null)
    		return n2;
    	else if (n2 == null)
    		return n1;
    	else {
    		String n1TreeID = n1.getTreeID();
    		String n2TreeID = n2.getTreeID();
    		// Tree IDs are "depth-breadth", so depth is the text before the first '-'. Parsing it
    		// compares "10-1" as deeper than "3-2", which a string comparison would not.
    		int n1Depth = Integer.parseInt(n1TreeID.substring(0, n1TreeID.indexOf('-')));
    		int n2Depth = Integer.parseInt(n2TreeID.substring(0, n2TreeID.indexOf('-')));
    		if (n1Depth >= n2Depth)
    			return n1;
    		else
    			return n2;
    	}
    }

    public String getUniqueNodeIDSharedByEquivalentNodes()
	{
		// Equivalent nodes share the branch id and the term hash. The term must be non-null here.
		return branchUniqueID + "-" + term.hashCode();
	}
    
    @Override
    public String toString() {
    	return ind + " -> " + term;
    }

    /**
     * Gets some short details on the branch node. Used in conjunction with expansions.
     * @return
     */
    public String getShortDetails() {
    	return term + " nrw(" + normalisedWeight +")";
    }

    /**
     * The largest potential degree of match held back while other unevaluated child disjunctions
     * could still add to it.
     */
    double maxLastPotDegMatchOfChildBranch = 0.0;
    
    /**
     * Potential degree of match only rises; just the difference goes to the parent branch. E.g.
     * 0.3 raised by a child's 0.5 passes up 0.2. A withheld larger value replaces a smaller one
     * once released.
     */
    public void increasePotentialDegMatch(Branch childBranchEvaluated, double potDegMatchOfChildBranch, boolean causedByClash) {
    	// If not on a clash, hold on to the increase until no other unevaluated disjunction can contribute to it.
    	if (causedByClash ||
    			(!hasUnevaluatedDifferentChildDisjunction(childBranchEvaluated.getTerm()) && !hasUnevaluatedChildBranchElements(this))) {
	    		if (maxLastPotDegMatchOfChildBranch > potDegMatchOfChildBranch)
	    			potDegMatchOfChildBranch = maxLastPotDegMatchOfChildBranch;
	    		double increase = 0.0;
		    	if (potDegMatchOfChildBranch > potentialDegMatch) {
		    		increase = potDegMatchOfChildBranch - potentialDegMatch;
		    		potentialDegMatch = potDegMatchOfChildBranch; 
		    	}
		    	
		    	if (increase > 0.0 && dependsOnBranch != null) {
					dependsOnBranch.increasePotentialDegMatch(increase, causedByClash);
		    	}
	    } else {
    		if (potDegMatchOfChildBranch > maxLastPotDegMatchOfChildBranch)
    			maxLastPotDegMatchOfChildBranch = potDegMatchOfChildBranch;
	    }
    }
    
    /**
     * Never lowers the degree of match and passes up only the rise: 0.2 raised to 0.7 sends 0.5 to
     * the parent branch.
     */
    public void increaseDegMatch(double degMatchOfChildBranch) {
    	double increase = 0.0;
    	if (degMatchOfChildBranch > degMatch) {
    		increase = degMatchOfChildBranch - degMatch;
    		degMatch = degMatchOfChildBranch; 
    		if (dependsOnBranch != null) {
				dependsOnBranch.increaseDegMatch(increase);
	    	}
    	}
    }
    
    public void signalUpdatePotentialDegMatch(boolean causedByClash) {
    	
    	// The increase may be zero or negative if the potential already reached the normalised
    	// weight; it is still passed up.
    	double increase = normalisedWeight - potentialDegMatch;
		potentialDegMatch = normalisedWeight;

		if (dependsOnBranch != null && (causedByClash || !hasUnevaluatedChildDisjunctions()))
			dependsOnBranch.increasePotentialDegMatch(increase, causedByClash);
    }
    
  
	/**
	 * Sets the degree of match to the normalised weight and passes the clash up by parent branch
	 * type. Weighted disjunctions queue for backtracking, and plain disjunctions apply their next
	 * element. Max branches try another merge. A node with no parent branch marks every branch as
	 * clashing.
	 */
	public void signalClash()
	{
		double increase = normalisedWeight - degMatch;
		degMatch = normalisedWeight;

		if (dependsOnBranch == null)
		{
			abox.setAllBranchesClash();
			return;
		}
		else {
			// Later expansion continues from the node above this one.
			abox.setBranchNode(dependsOnBranch.dependsOnNode);
			if (dependsOnBranch instanceof WeightedDisjunctionBranch)
			{
				WeightedDisjunctionBranch parentBr = (WeightedDisjunctionBranch)dependsOnBranch;
				parentBr.signalClash(this);
				
				if (parentBr.isAllEvaluatedElementsClashing() && !parentBr.isAllElementsEvaluated())
				{
					// Place disjunction branch into a queue for backtracking to later.
					abox.getWeightedDisjunctionQueue().moveToFullClashingQueue(parentBr);
				}
			}
			else if (dependsOnBranch instanceof DisjunctionBranch) {
				// signal clash down 'in branch tree'
				abox.setClash(null);
				DisjunctionBranch parentBr = (DisjunctionBranch)dependsOnBranch;
				parentBr.signalClash(this);
				
				if (parentBr.isAllEvaluatedElementsClashing() && !parentBr.isAllElementsEvaluated())
				{
					// Taken before applyOR so the element it applies can be signalled if it
					// clashes too.
					BranchNode elementToApply = ((DisjunctionBranch)dependsOnBranch).peekNextElement();
					// Apply the next element to see if it generates a further clash...
					TableauxRules.applyOR(dependsOnBranch, abox);
					
					// If the applied element clashes too, signal its clash.
					if (abox.getClash() != null)
					{
						elementToApply.signalClash();
					}
				}
				else if(parentBr.isAllElementsClashing())
				{
					parentBr.dependsOnNode.signalClash();
				}
			}
			else if (dependsOnBranch instanceof MaxBranch)
			{
				MaxBranch br = (MaxBranch)dependsOnBranch;
				// The merge of the last pair failed; once every merge has failed the failures move
				// to an enclosing max branch.
				br.addToFailedMerge(br.getLastPair().x.getTerm(), br.getLastPair().y.getTerm());
				// If all merges clash, pass the failed merges on to a parent max branch and signal the clash to the node above.
				if (br.isAllClashing())
				{
					Branch parentBranch = br.dependsOnNode.dependsOnBranch; 
					if (parentBranch instanceof MaxBranch)
					{
						((MaxBranch)parentBranch).setFailedMergePairs(br);						
					}					
					br.dependsOnNode.signalClash();					
				}
				else {
					boolean foundMerge = br.tryMerge();
					if (!foundMerge)
					{
						br.getLastAppliedBranchNode().signalClash();
					}
				}
			}
		}

		// Removes this node's pending weighted disjunctions from the queue. Checking the first
		// branch of each set is enough because a set only holds branches with the same term.
		Iterator iter = unEvaluatedChildren.values().iterator();
		while (iter.hasNext()) {
			HashSet s = (HashSet)iter.next();
			Branch b = (Branch)s.iterator().next();
			if (b instanceof WeightedDisjunctionBranch)
				abox.getWeightedDisjunctionQueue().removeAll((WeightedDisjunctionBranch)b);
		}
		
		// dependsOnBranch is non-null here; the null case returned above.
		dependsOnBranch.increaseDegMatch(increase);
		
		boolean clash = true;
		// Passed as a clash so the update is not held back for unevaluated disjunctions.
		signalUpdatePotentialDegMatch(clash);
	}
    

	/**
	 * Checks whether or not the degree of match has reached the normalised relative weight.
	 * @return
	 */
	public boolean generatedClash()	{
		
		// A clash is generated if the normalised relative weight and the degree of match are equal...
		if (degMatch == normalisedWeight) {
			return true;
		} else {
			return false;
		}
	}
    
    @Override
    public int hashCode()
    {
        // Equality follows the shared node ID: same branch id and same term hash, whatever the
        // individual.
        return getUniqueNodeIDSharedByEquivalentNodes().hashCode();
    }
    
    public int objectHashCode()
    {
        // Identity-based hash for when equivalent nodes must be told apart.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        return getUniqueNodeIDSharedByEquivalentNodes().
                equals(((BranchNode)obj).getUniqueNodeIDSharedByEquivalentNodes());
    }
    
    public ATermAppl getTerm() {
		return term;
	}

	public Node getIndividual() {
		return ind;
	}


	public SortedSet getTreeIDDep() {
		return treeIDDep;
	}
	
	public void setRelativeWeight(double d) {
		this.relativeWeight = d;
	}

	
	public void setNormalisedRelativeWeight(double d) {
		this.normalisedWeight = d;
	}
	
	public double getDegreeOfMatch() {
		return degMatch;
	}
	
	public double getPotentialDegreeOfMatchValue() {
		return potentialDegMatch;
	}

	public double getExplicitWeight() {
		return explicitWeight;
	}

	public double getRelativeWeight() {
		return relativeWeight;
	}
	
	public double getNormalisedRelativeWeight() {
		return normalisedWeight;
	}

	public int getDepth() {
		return depth;
	}

	public int getbreadth() {
		return breadth;
	}

	public String getTreeID() {
		// A maxCount of -1 leaves it off: depth 2, breadth 3 gives "2-3", and maxCount 1 gives
		// "2-3-1".
		return genTreeID(depth,breadth, -1);
	}

	public static String genTreeID(int depth, int breadth) {
		return genTreeID(depth, breadth, -1);
	}

	public static String genTreeID(int depth, int breadth, int maxCount) {
		// Just set max count negative if not required
		if (maxCount == -1)
			return depth + "-" + breadth;
		else
			return depth + "-" + breadth + "-" + maxCount;

	}
	
	/**
	 * Registers the branch as a child and as unevaluated; weighted disjunctions also count their
	 * elements.
	 */
	public void addChildDisjunction(Branch b) {
		if (children.containsKey(b.getTerm())) {
			((HashSet)children.get(b.getTerm())).add(b);
		} else {
			HashSet s = new HashSet();
			s.add(b);
			children.put(b.getTerm(), s);
		}
		
		if (unEvaluatedChildren.containsKey(b.getTerm())) {
			((HashSet)unEvaluatedChildren.get(b.getTerm())).add(b);
		} else {
			HashSet s = new HashSet();
			s.add(b);
			unEvaluatedChildren.put(b.getTerm(), s);
		}
		
		if (b instanceof WeightedDisjunctionBranch) {
			addChildElementsByBranch((WeightedDisjunctionBranch)b);
		}
	}
	
	
	private void addChildElementsByBranch(WeightedDisjunctionBranch b) {
		
		HashMap elements = null;
		if (unEvaluatedChildElementCountByBranch.containsKey(b.getUniqueBranchIDSharedByEquivlantDisjunctions())) {
			elements = (HashMap)unEvaluatedChildElementCountByBranch.get(b.getUniqueBranchIDSharedByEquivlantDisjunctions());
		} else {
			elements = new HashMap();
			unEvaluatedChildElementCountByBranch.put(b.getUniqueBranchIDSharedByEquivlantDisjunctions(), elements);
		}
		Iterator iter = b.getElements().iterator();
		while (iter.hasNext()) {
			BranchNode n = (BranchNode)iter.next();
			// Equivalent elements add to one count, so two with the same shared ID give 2.
			if (elements.containsKey(n.getUniqueNodeIDSharedByEquivalentNodes())) {
				Integer count = (Integer)elements.get(n.getUniqueNodeIDSharedByEquivalentNodes());
				count = new Integer(count.intValue()+1);
				elements.put(n.getUniqueNodeIDSharedByEquivalentNodes(), count);
			} else {
				Integer count = new Integer(1);
				elements.put(n.getUniqueNodeIDSharedByEquivalentNodes(), count);
			}
		}
	}
	
	public boolean hasUnevaluatedChildBranchElements(BranchNode n) {
		if (n.dependsOnBranch != null && unEvaluatedChildElementCountByBranch.containsKey(n.dependsOnBranch.getUniqueBranchIDSharedByEquivlantDisjunctions())) {
			HashMap elements = (HashMap)unEvaluatedChildElementCountByBranch.get(n.dependsOnBranch.getUniqueBranchIDSharedByEquivlantDisjunctions());
			if (elements.containsKey(n.getUniqueNodeIDSharedByEquivalentNodes()))
				return true;
		}
		return false;
	}
	
	private void removeChildBranchElements(WeightedDisjunctionBranch b) {
		unEvaluatedChildElementCountByBranch.remove(b.getUniqueBranchIDSharedByEquivlantDisjunctions());
	}
	
	/**
	 * Decrements the count and removes the key at 1, so a key present always means at least one
	 * pending element. n must have a parent branch.
	 */
	public void signalElementEvaluated(BranchNode n) {
		if (unEvaluatedChildElementCountByBranch.containsKey(n.dependsOnBranch.getUniqueBranchIDSharedByEquivlantDisjunctions())) {
			HashMap elements = (HashMap)unEvaluatedChildElementCountByBranch.get(n.dependsOnBranch.getUniqueBranchIDSharedByEquivlantDisjunctions());
			if (elements.containsKey(n.getUniqueNodeIDSharedByEquivalentNodes())) {
			Integer count = (Integer)elements.get(n.getUniqueNodeIDSharedByEquivalentNodes());
				if (count.intValue() == 1) {
					elements.remove(n.getUniqueNodeIDSharedByEquivalentNodes());
				} else {
					count = new Integer(count.intValue()-1);
					elements.put(n.getUniqueNodeIDSharedByEquivalentNodes(), count);
				}
			}
		}
	}

	
	/**
	 * Only the disjunction sets are reset; element counts are kept.
	 */
	public void clearUnevaluatedChildDisjunctions() {
		unEvaluatedChildren = new HashMap();
	}

	public void removeUnevaluatedChildDisjunction(Branch b) {
		if (unEvaluatedChildren.containsKey(b.getTerm())) {
			HashSet s = (HashSet)unEvaluatedChildren.get(b.getTerm());
			Iterator iter = s.iterator();
			while (iter.hasNext()) {
				Branch currBranch = (Branch)iter.next();
				// Removes only this exact branch, leaving equivalent branches with the same term
				// pending.
				if (currBranch.objectEquals(b))
					iter.remove();
			}
			if (s.isEmpty())
				unEvaluatedChildren.remove(b.getTerm());
		}

		if (b instanceof WeightedDisjunctionBranch) {
			// Drops the element counts for the whole shared ID, even if equivalent branches
			// remain.
			removeChildBranchElements((WeightedDisjunctionBranch)b);
		}
		
	}
	
	public boolean hasChildDisjunctions() {
		return !children.isEmpty();
	}

	
	public boolean hasUnevaluatedChildDisjunctions() {
		return !unEvaluatedChildren.isEmpty();
	}
	
	public boolean hasEquivalentChildDisjunction(ATermAppl b) {
		return children.containsKey(b);
	}

	public boolean hasUnevaluatedEquivalentChildDisjunction(ATermAppl b) {
		return unEvaluatedChildren.containsKey(b);
	}
	
	public HashSet getEquivalentChildDisjunctions(ATermAppl b) {
		return (HashSet)children.get(b);
	}

	public HashSet getUnevaluatedEquivalentChildDisjunctions(ATermAppl b) {
		return (HashSet)unEvaluatedChildren.get(b);
	}
	
	public boolean hasDifferentChildDisjunction(ATermAppl b) {
		// True if any key other than b exists: keys {b, c} give true, {b} alone gives false.
		if (children.size() > (children.containsKey(b) ? 1 : 0)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasUnevaluatedDifferentChildDisjunction(ATermAppl b) {
		if (unEvaluatedChildren.size() > (unEvaluatedChildren.containsKey(b) ? 1 : 0)) {
			return true;
		} else {
			return false;
		}
	}
}
