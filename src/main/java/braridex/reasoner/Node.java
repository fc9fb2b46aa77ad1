package braridex.reasoner;

import aterm.ATermAppl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import braridex.multistate.MultiStateHashSet;
import braridex.util.ATermUtils;

/**
 * A node of the ABox
 */
public abstract class Node {

	/** The node name */
	ATermAppl term;

	/** The types set */
	MultiStateHashSet types;

	/** The set of in-edges */
	MultiStateHashSet inEdges;

	/** The abox */
	ABox abox = null;

	/** The set of different nodes */
	MultiStateHashSet differents;

	/**
	 * Trees of a node can be pruned when a term from non-deterministic
	 * branching is concerned.
	 */
	HashSet prunedAt = new HashSet();

	/**
	 * Constructor
	 * 
	 * @param t
	 *            the name of this node
	 */
	public Node(ATermAppl t, ABox abox) {
		term = t;
		this.abox = abox;
		inEdges = new MultiStateHashSet(abox);
		types = new MultiStateHashSet(abox);
		differents = new MultiStateHashSet(abox);
		// Every node starts with TOP among its types, so a new node never has an empty type set.
		types.add(ATermUtils.TOP);
	}

	/**
	 * Marks this node as pruned in the current tree
	 */
	public void prune() {
		// Pruning is recorded per tree ID, not as a flag, so it only counts while that tree is
		// among the ABox's tree ID dependencies.
		prunedAt.add(abox.getTreeID());
	}

	/**
	 * Marks a node as different from this node;
	 * 
	 * @param t
	 *            The node to be marked to be different from this node
	 */
	public void addDifferentFrom(Node t) {
		differents.add(t.getTerm());
	}

	/**
	 * Questions if a node t is explicitly marked different from this node
	 * 
	 * @param t
	 *            The node to be questioned
	 */
	public boolean isDifferentFrom(Node t) {
		return differents.contains(t.getTerm());
	}

	/**
	 * Returns the set of different nodes
	 * 
	 * @return the set of different nodes
	 */
	public Set getDifferents() {
		return differents.getSet();
	}

	/**
	 * Returns true, if this node has been pruned
	 * 
	 * @return true, if this node has been pruned
	 */
	public boolean isPruned() {
		// A node counts as pruned if any tree it was pruned at is in the current tree ID
		// dependencies; a node never pruned returns false.
		Iterator iter = prunedAt.iterator();
		while (iter.hasNext()) {
			if (abox.getTreeIDDep().contains(iter.next()))
				return true;
		}
		return false;
	}

	/**
	 * Returns the name of this node
	 * 
	 * @return the name of this node
	 */
	public ATermAppl getTerm() {
		return term;
	}

	/**
	 * Removes a type from this node
	 * 
	 * @param c
	 *            type to be removed
	 */
	public void removeType(ATermAppl c) {
		types.remove(c);
	}

	/**
	 * Asserts a type from this node
	 * 
	 * @param c
	 *            type to be asserted
	 */
	public abstract void addType(ATermAppl c);

	/**
	 * Asserts an incoming edge to this node. In the case the edge already
	 * exists, then its dependencies are merged.
	 * 
	 * @param e
	 *            The edge
	 */
	public void addInEdge(Edge e) {
		// Before adding an edge, check if an identical one exists.
		if (inEdges.contains(e)) {
			// contains found an equal edge, which may be a different instance, so the stored edge
			// is looked up and takes the new dependencies.
			Iterator iter = inEdges.iterator();
			while (iter.hasNext()) {
				Edge currEdge = (Edge) iter.next();
				if (currEdge.equals(e)) {
					currEdge.addDependsOn(e.getDependsOn());
					break;
				}
			}
		} else {
			inEdges.add(e);
		}
	}

	/**
	 * Returns all nodes which are r-predecessors of this node. That means for a
	 * given role r it looks for all in-edges labeled with r or with super-roles
	 * of r; for these incoming edges, it returns the edge subject
	 * 
	 * @param rName
	 *            the role name
	 * 
	 * @return the r-predecessors
	 */
	public HashSet getRInNodes(ATermAppl rName) {
		Role r = abox.getKB().getRBox().getRole(rName);

		HashSet InNodes = new HashSet();
		Iterator iter = getInEdges().iterator();
		while (iter.hasNext()) {
			Edge e = (Edge) iter.next();
			// Matches edges labelled r itself or any direct or indirect sub-role of r.
			if ((e.getRole().equals(r)) || (r.getSubRoles().contains(e.getRole()))) {
				if (KnowledgeBase.LOAD_ON_DEMAND) {
					// Only load if the object node is a named individual
					if (e.getObject() instanceof Individual) {
						// Loads the subject's roles and objects before it is returned; repeated
						// and anonymous individuals are skipped by the loader.
						abox.getKB().loader.loadIndividual(e.getSubject().getTerm());
					}
				}

				InNodes.add(e.getSubject());
			}
		}
		return InNodes;
	}

	/**
	 * Removes an incoming edge to this node
	 * 
	 * @param e
	 *            the edge to be removed
	 */
	public void removeInEdge(Edge e) {
		inEdges.remove(e);
	}

	/**
	 * Returns all types of this node
	 * 
	 * @return all types of this node
	 */
	public Collection getTypes() {
		return types.getSet();
	}

	/**
	 * Returns all incoming edges to this node
	 * 
	 * @return the incoming edges
	 */
	public Collection getInEdges() {
		return inEdges.getSet();
	}

	/**
	 * Returns a string representation
	 * 
	 * @return a string representation
	 */
	public String toString() {
		if (isPruned())
			return term.toString() + " (pruned)";
		else
			return term.toString();
	}

	/**
	 * Returns if two nodes are equal
	 * 
	 * @return true if two nodes are equal
	 */
	public boolean equals(Node n) {
		// Compares names only; this overload is chosen only when the argument's static type is
		// Node.
		return this.getTerm().equals(n.getTerm());
	}
}
