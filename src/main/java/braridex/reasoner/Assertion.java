package braridex.reasoner;

import aterm.ATermAppl;

/**
 * An Assertion is a pair <x,C> with x a node Individual and C a concept name
 * stating that x is a member of concept C.
 *
 */
public class Assertion {
	Individual ind;
	ATermAppl type;
	
	public Assertion ( Individual ind, ATermAppl type ) {
		this.ind = ind;
		this.type = type;
	}
	
	public String toString() {
		return "ASSERTION: " + this.ind + " " + this.type;
	}
	
	public Individual getIndividual() {
		return ind;
	}
	
	public ATermAppl getType() {
		return type;
	}
	
	/**
	 * Concatenates the two hash codes as decimal text, so 12 and 345 hash as "12345". Only the
	 * individual's term and the type are used, matching equals.
	 */
	public int hashCode () {
		String str = "" + this.ind.getTerm().hashCode() + this.type.hashCode();
		return str.hashCode();
	}
	
	public boolean equals( Object o ) {
		Assertion a = (Assertion)o;
		// Two assertions on different Individual objects that share a term are equal.
		if ( ind.getTerm().equals(a.getIndividual().getTerm()) && type.equals(a.getType()) ) {
			return true;
		} else {
			return false;
		}
	}

}
