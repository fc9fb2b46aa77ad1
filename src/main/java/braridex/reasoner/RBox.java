package braridex.reasoner;

import aterm.ATermAppl;

import java.util.Collection;
import java.util.HashMap;

/**
 * <H1>Representation of a Role Box (RBox)</H1>
 * 
 * A RBox contains a list of roles (see {@link Role}).
 */
public class RBox {

  /**
   * Roles keyed by their term; at most one role is stored per term.
   */
  HashMap roles = new HashMap();

  /**
   * Adds a role to the RBox
   * 
   * @param r
   *          the role to be added
   * @return true, if no role with the same term was stored before
   */
  public boolean addRole(Role r) {
    // put replaces an earlier role with the same term; a null result means there was none.
    if (roles.put(r.getTerm(), r) == null)
      return true;
    else
      return false;
  }

  /**
   * Returns the set of all roles stored in this RBox
   * 
   * @return S the set of all roles
   */
  public Collection getRoles() {
    return roles.values();
  }

  /**
   * Returns the set of all role terms stored in this RBox
   * 
   * @return S the set of all role terms
   */
  public Collection getRoleTerms() {
    return roles.keySet();
  }

  /**
   * Returns the role object for a given ATerm
   * 
   * @param term
   *          Role name
   * @return S the role
   */
  public Role getRole(ATermAppl term) {
    // Returns null when no role is stored under term.
    return (Role) roles.get(term);
  }
}
