package braridex.reasoner;

import aterm.ATermAppl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <h1>Representation of a role</h1>
 * 
 * A Role object represents a role of a knowledgebase. It wraps the role's
 * ATermAppl and is extended with a lot of properties of a role.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Role {
	// Indexed by the type constants below, e.g. TYPES[OBJECT] is "Object". UNDEFINED and UNTYPED
	// are both 0, so an unset type reads as untyped.
	public static final String[] TYPES = {"Untyped", "Object", "Datatype", "Annotation", "Ontology"};
	public static final int UNDEFINED = 0;
	public static final int UNTYPED = 0;
	public static final int OBJECT = 1;
	public static final int DATATYPE = 2;
	public static final int ANNOTATION = 3;
	public static final int ONTOLOGY = 4;

	private ATermAppl term;
	// Defaults to 0 (UNTYPED) until setRoleType is called.
	private int type;
	private Role inverseOf = null;
	HashSet domains = new HashSet();
	HashSet ranges = new HashSet();
	// subs and supers hold only direct links, keyed by role term; addSubRole keeps both sides in
	// step.
	HashMap subs = new HashMap();
	HashMap supers = new HashMap();
	private Set disjointRoles = new HashSet();
	private Set equivalents = new HashSet();
	private boolean isTransitive = false;
	private boolean isFunctional = false;
	private boolean isInvFunctional = false;
	private boolean isSymmetric = false;

	/**
	 * Constructor of a role object
	 * 
	 * @param term
	 *            the role name (ATermAppl)
	 */
	public Role(ATermAppl term) {
		this.term = term;
	}

	/**
	 * Adds an equivalent role to this role
	 * 
	 * @param r
	 *            the equivalent role
	 */
	public void addEquivalent(Role r) {
		equivalents.add(r);
	}

	/**
	 * Returns all equivalent roles to this role
	 * 
	 * @return the equivalent roles
	 */
	public Set getEquivalents() {
		return equivalents;
	}

	/**
	 * Sets this role inverse to another role (e.g. r1 = inverse(r2))
	 * 
	 * @param r
	 *            (e.g. r2)
	 */
	public void setInverseOf(Role r) {
		inverseOf = r;
	}

	/**
	 * Returns the role this role is inverse to
	 * 
	 * @return the inverse role, or null if none is set
	 */
	public Role inverseOf() {
		return inverseOf;
	}

	/**
	 * Declares this role to be transitive
	 */
	public void setIsTransitive() {
		isTransitive = true;
	}

	/**
	 * Returns true if this role is declared to be transitive
	 * 
	 * @return true, if this role is transitive
	 */
	public boolean isTransitive() {
		return isTransitive;
	}

	/**
	 * Declares this role to be functional
	 */
	public void setIsFunctional() {
		isFunctional = true;
	}

	/**
	 * Returns true if this role is declared to be functional
	 * 
	 * @return true, if this role is functional
	 */
	public boolean isFunctional() {
		return isFunctional;
	}

	/**
	 * Declares this role to be inverse functional
	 */
	public void setIsInvFunctional() {
		isInvFunctional = true;
	}

	/**
	 * Returns true, if this role is declared to be inverse functional
	 * 
	 * @return true, if this role is inverse functional
	 */
	public boolean isInvFunctional() {
		return isInvFunctional;
	}

	/**
	 * Declares this role to be symmetric
	 */
	public void setIsSymmetric() {
		isSymmetric = true;
	}

	/**
	 * Returns true, if this role is declared to be symmetric
	 * 
	 * @return true, if this role is declared to be symmetric
	 */
	public boolean isSymmetric() {
		return isSymmetric;
	}

	/**
	 * Sets the type of this role (one of the type constants)
	 * 
	 * @param type
	 *            the type to be assigned
	 */
	public void setRoleType(int type) {
		this.type = type;
	}

	/**
	 * Returns the role type
	 * 
	 * @return the role type
	 */
	public int getRoleType() {
		return type;
	}

	/**
	 * Returns the role term
	 * 
	 * @return the role term
	 */
	public ATermAppl getTerm() {
		return this.term;
	}

	/**
	 * Returns the set of disjoint roles for this role
	 * 
	 * @return the set of disjoint roles for this role
	 */
	public Set getDisjointRoles() {
		return disjointRoles;
	}

	/**
	 * Adds a disjoint role to this role
	 * 
	 * @param r
	 *            the disjoint role
	 */
	public void addDisjointRole(Role r) {
		disjointRoles.add(r);
	}

	/**
	 * Adds a sub role to this role
	 * 
	 * @param r
	 *            the sub role
	 */
	public void addSubRole(Role r) {
		// Both directions are set, so getSubRoles and getSuperRoles agree. Adding the same sub
		// role again replaces its entry under that term.
		r.supers.put(getTerm(), this);
		subs.put(r.getTerm(), r);
	}

	/**
	 * Adds a range restriction for this role
	 * 
	 * @param c
	 *            the range restriction
	 */
	public boolean addRange(ATermAppl c) {
		// Returns false when c was already a range.
		return ranges.add(c);
	}

	/**
	 * Adds a domain restriction for this role
	 * 
	 * @param c
	 *            the domain restriction
	 */
	public boolean addDomain(ATermAppl c) {
		return domains.add(c);
	}

	/**
	 * Adds ranges restrictions for this role
	 * 
	 * @param s
	 *            the ranges restrictions
	 */
	public void addRanges(Collection s) {
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			addRange((ATermAppl) iter.next());
		}
	}

	/**
	 * Adds domain restrictions for this role
	 * 
	 * @param s
	 *            the domain restrictions
	 */
	public void addDomains(Collection s) {
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			addDomain((ATermAppl) iter.next());
		}
	}

	/**
	 * Returns the range restrictions of this role
	 * 
	 * @return the range restrictions
	 */
	public Set getRanges() {
		// The live set is returned, not a copy; changes to it change this role.
		return ranges;
	}

	/**
	 * Returns the domain restrictions of this role
	 * 
	 * @return the domain restrictions
	 */
	public Set getDomains() {
		return domains;
	}

	/**
	 * Returns true if this role is of the type DATATYPE
	 * 
	 * @return true, if this role is of type DATATYPE
	 */
	public boolean isDatatypeRole() {
		if (type == DATATYPE)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this role is of the type OBJECT
	 * 
	 * @return true, if this role is of the type OBJECT
	 */
	public boolean isObjectRole() {
		if (type == OBJECT)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this role is of the type UNTYPED
	 * 
	 * @return true, if this role is of the type UNTYPED
	 */
	public boolean isUntypedRole() {
		if (type == UNDEFINED || type == UNTYPED)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this role is of the type ANNOTATION
	 * 
	 * @return true, if this role is of the type ANNOTATION
	 */
	public boolean isAnnotationRole() {
		if (type == ANNOTATION)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this role is of the type ONTOLOGY
	 * 
	 * @return true, if this role is of the type ONTOLOGY
	 */
	public boolean isOntologyRole() {
		if (type == ONTOLOGY)
			return true;
		else
			return false;
	}

	/**
	 * Returns the sub roles for this role
	 * 
	 * @return the sub roles for this role
	 */
	public Collection getSubRoles() {
		// Builds the transitive closure over direct sub roles into a fresh set. This role is
		// excluded unless a cycle leads back to it.
		HashSet found = new HashSet();
		getSubRoles(this, found);
		return found;
	}

	private void getSubRoles(Role r, HashSet found) {
		Collection currSet = r.subs.values();
		if (currSet == null || currSet.isEmpty())
			return;
		else {
			Iterator iter = currSet.iterator();
			while (iter.hasNext()) {
				Role next = (Role) iter.next();
				// found marks visited roles, so cyclic hierarchies terminate.
				if (!found.contains(next)) {
					found.add(next);
					getSubRoles(next, found);
				}
			}
		}
	}

	/**
	 * Returns the super roles for this role
	 * 
	 * @return the super roles for this role
	 */
	public Collection getSuperRoles() {
		HashSet found = new HashSet();
		getSuperRoles(this, found);
		return found;
	}

	// Same walk as getSubRoles, over supers.
	private void getSuperRoles(Role r, HashSet found) {
		Collection currSet = r.supers.values();
		if (currSet == null || currSet.isEmpty())
			return;
		else {
			Iterator iter = currSet.iterator();
			while (iter.hasNext()) {
				Role next = (Role) iter.next();
				if (!found.contains(next)) {
					found.add(next);
					getSuperRoles(next, found);
				}
			}
		}
	}

	public void removeSubRoleChains() {
		// TODO: to implement
	}

	/**
	 * Returns true if two roles are equal
	 * 
	 * @return true, if two roles are equal
	 */
	public boolean equals(Object r) {
		// equals and hashCode both use only the term, so roles with the same name are the same key
		// in sets and maps, whatever their other properties.
		return r instanceof Role && this.getTerm().equals(((Role) r).getTerm());
	}

	public int hashCode() {
		return term.hashCode();
	}

	/**
	 * Returns a string representation of a role
	 * 
	 * @return a string representation of a role
	 */
	public String toString() {
		return term.toString();
	}
}
