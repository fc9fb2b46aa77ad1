/*
 * Classifies a concept term into one of seven constructor kinds once, at construction, and keeps
 * its sub- and superclass sets. The static tests look at the term's outer function symbol, while
 * the instance tests only compare the stored kind, so a term's kind is fixed by the term passed
 * in. Disjunction, existential and max restrictions have no symbol of their own here and are
 * recognised as a negation wrapped around a conjunction, a universal or a min restriction.
 */
package braridex.reasoner;

import aterm.ATermAppl;

import java.util.HashSet;
import java.util.Set;

import braridex.util.ATermUtils;

/**
 * Holds sub/super class hierarchy and type for a class / concept definition 
 * 
 *
 */
public class ClassDefinition {

	/**
	 * Indexed by the kind constants below, so TYPES[SOME] is "SOME"; the array and the constants
	 * must stay in step.
	 */
	public static final String[] TYPES = new String[] { "Primative","MAX","MIN","SOME","ALL","OR","AND" };
	public static final int PRIMATIVE = 0;
	public static final int MAX = 1;
	public static final int MIN = 2;
	public static final int SOME = 3;
	public static final int ALL = 4;
	public static final int OR = 5;
	public static final int AND = 6;
	private int type = PRIMATIVE;	
	private ATermAppl term;
	/**
	 * Package-visible and returned directly by the getters, so callers fill and read the same live
	 * sets.
	 */
	HashSet subs = new HashSet();
	HashSet supers = new HashSet();
	
	public ClassDefinition ( ATermAppl t ) {
		term = t;
		// Each negated form is tested separately from its positive form: a term like not(and(...))
		// fails isAND, which wants the and symbol at the top, and is caught by isOR; a term
		// matching none of the six falls to PRIMATIVE.
		if ( isMAX(t) ) {
			type = MAX;	
		} else if ( isMIN(t) ) {
			type = MIN;
		} else if ( isSOME(t) ) {
			type = SOME;
		} else if ( isALL(t) ) {
			type = ALL;
		} else if ( isOR(t) ) {
			type = OR;
		} else if ( isAND(t) ) {
			type = AND;
		} else {
			type = PRIMATIVE;
		}
	}
		
	public Set getSubClasses() {
		return subs;
	}
	
	public Set getSuperClasses() {
		return supers;
	}
	
	public ATermAppl getTerm() {
		return term;
	}
	
	public boolean isMAX() {
		if ( type == MAX ) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMIN() {
		if ( type == MIN ) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPrimative() {
		if ( type == PRIMATIVE ) {
			return true;
		}
		return false;
	}
	
	public boolean isSOME() {
		if ( type == SOME ) {
			return true;
		} else {
			return false;
		}		
	}
	
	public boolean isALL() {
		if ( type == ALL ) {
			return true;
		} else {
			return false;
		}		
	}
	
	public boolean isAND() {
		if ( type == AND ) {
			return true;
		} else {
			return false;
		}				
	}
	
	public boolean isOR() {
		if ( type == OR ) {
			return true;
		} else {
			return false;
		}				
	}
	
	public static boolean isPrimative( ATermAppl a ) {
		return ATermUtils.isPrimitive(a);
	}
	
	public static boolean isNegativedPrimative( ATermAppl a ) {
		return ATermUtils.isNegatedPrimitive(a);
	}
	
	public static boolean isPrimitiveOrNegated( ATermAppl a ) {
		return ATermUtils.isPrimitiveOrNegated(a);	
	}
	
	/**
	 * True only for not(and(...)), the negated-conjunction shape that stands for a disjunction; a
	 * plain and(...) gives false.
	 */
	public static boolean isOR ( ATermAppl type ) {
		if ( type.getAFun().equals(ATermUtils.NOTFUN) ) {
			if ( ATermUtils.isAnd((ATermAppl)type.getArgument(0)) ) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public static boolean isAND ( ATermAppl type ) {
		if ( type.getAFun().equals(ATermUtils.ANDFUN) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isALL ( ATermAppl type ) {
		return type.getAFun().equals(ATermUtils.ALLFUN);
	}
	
	public static boolean isMIN ( ATermAppl type ) {
		return type.getAFun().equals(ATermUtils.MINFUN);
	}	
	
	public static boolean isSOME ( ATermAppl type ) {
		if ( type.getAFun().equals(ATermUtils.NOTFUN) ) {
			if ( ATermUtils.isAllValues((ATermAppl)type.getArgument(0)) ) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public static boolean isMAX ( ATermAppl type ) {
		if ( type.getAFun().equals(ATermUtils.NOTFUN) ) {
			if ( ATermUtils.isMin((ATermAppl)type.getArgument(0)) ) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}		
	}
	
	public static boolean isNominal ( ATermAppl type ) {
		return ATermUtils.isNominal(type);
	}
	
}
