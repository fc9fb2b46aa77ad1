package braridex.branch;

import aterm.ATermAppl;

import braridex.reasoner.ABox;
import braridex.reasoner.Individual;

/**
 * A choice in the tableaux: its elements are branch nodes that depend on it.
 * Equivalent branches (the same choice made on equivalent terms) share one branch id,
 * and branches are equal when their ids are.
 * A branch adds up the increases of degree of match signalled by its elements and
 * hands its total on to the branch node it depends on.
 */
public abstract class Branch
{
	/** The branch node this branch depends on. */
	public BranchNode dependsOnNode;

	/** The individual the choice is made for. */
	protected Individual ind;

	/** The term the choice is made on. */
	protected ATermAppl term;

	protected ABox abox;

	private String branchUniqueID;

	private double degMatch = 0.0;

	private double potentialDegMatch = 0.0;

	public Branch(String id, BranchNode dependsOn, Individual ind, ATermAppl term, ABox abox)
	{
		this.branchUniqueID = id;
		this.dependsOnNode = dependsOn;
		this.ind = ind;
		this.term = term;
		this.abox = abox;
	}

	public ATermAppl getTerm() {
		return term;
	}

	public Individual getNode() {
		return ind;
	}

	public String getUniqueBranchIDSharedByEquivlantDisjunctions() {
		return branchUniqueID;
	}

	public void increaseDegMatch(double increase) {
		degMatch += increase;
		if (dependsOnNode != null) {
			dependsOnNode.increaseDegMatch(degMatch);
		}
	}

	public void increasePotentialDegMatch(double increase, boolean causedByClash) {
		potentialDegMatch += increase;
		if (dependsOnNode != null) {
			dependsOnNode.increasePotentialDegMatch(this, potentialDegMatch, causedByClash);
		}
	}

	/**
	 * @return true if b is this very branch object
	 */
	public boolean objectEquals(Branch b) {
		return this == b;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Branch && branchUniqueID.equals(((Branch)obj).branchUniqueID);
	}

	@Override
	public int hashCode() {
		return branchUniqueID.hashCode();
	}
}
