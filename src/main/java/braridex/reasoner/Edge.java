/*
 * Links a subject individual to an object node through a role and records the branch node the link
 * depends on, held in a multi-state holder bound to the ABox. Equality and hashing use only
 * subject, role and object, so two edges that differ only in their branch count as one;
 * Individual.addOutEdge relies on that to merge a new branch into an existing edge.
 */
package braridex.reasoner;

import braridex.branch.BranchNode;
import braridex.multistate.MultiStateObject;

/**
 * Represents a relationship between two Individuals.
 * The edge holds both the two nodes it relates and the dependency set
 * of the edge.
 * 
 *
 */
public class Edge {
	private Individual subj;	
	private Role role;
	private Node obj;
	private MultiStateObject dependsOn;
	private ABox abox;
	
	public Edge( Individual subj, Role role, Node obj, BranchNode dependsOn, ABox abox ) {
		this.subj = subj;
		this.role = role;
		this.obj = obj;
		this.abox = abox;
		this.dependsOn = new MultiStateObject(abox);
		this.dependsOn.setValue(dependsOn);
	}
	
	public Individual getSubject() {
		return subj;
	}
	
	public BranchNode getDependsOn() {
		return (BranchNode)dependsOn.getValue();
	}
	
	public void addDependsOn( BranchNode dependsOn ) {
		this.dependsOn.setValue(dependsOn);
	}	
	
	public Role getRole() {
		return this.role;
	}
	
	public Node getObject() {
		return this.obj;
	}
	
	public String toString() {
		return "[" + this.subj + ", " + this.role + ", " + this.obj + "]";
	}
	
	public int hashCode() {
		// Joins the three hash codes as decimal text and hashes that string.
		return ( new String("" + subj.hashCode() + role.hashCode() + obj.hashCode()) ).hashCode();
	}
	
	public boolean equals( Object o ) {
		Edge e = (Edge)o; 
		if ( this.subj.equals(e.getSubject()) && this.role.equals(e.getRole()) && this.obj.equals(e.getObject()) ) {
			return true;
		} else {
			return false; 
		}				
	}	
	
}
