package braridex.util;

import aterm.AFun;
import aterm.ATerm;
import aterm.ATermAppl;
import aterm.ATermInt;
import aterm.ATermList;

/**
 * Makes and tests the terms of classes, roles, individuals and literals.
 * 
 * Normalised classes are built from primitives, not, and, all, min, value (nominals)
 * and self only: or, some, max and card are rewritten by normalize in those terms.
 * Every make gives a new term object.
 */
public class ATermUtils {

	public static final AFun NOTFUN = new AFun("not", 1);
	public static final AFun ANDFUN = new AFun("and", 1);
	public static final AFun ORFUN = new AFun("or", 1);
	public static final AFun ALLFUN = new AFun("all", 2);
	public static final AFun SOMEFUN = new AFun("some", 2);
	public static final AFun MINFUN = new AFun("min", 3);
	public static final AFun MAXFUN = new AFun("max", 3);
	public static final AFun CARDFUN = new AFun("card", 3);
	public static final AFun VALUEFUN = new AFun("value", 1);
	public static final AFun SELFFUN = new AFun("self", 1);
	public static final AFun LITFUN = new AFun("literal", 3);

	public static final ATermAppl TOP = makeTermAppl("_TOP_");
	public static final ATermAppl EMPTY = makeTermAppl("");

	public static ATermAppl makeTermAppl(String name) {
		return new ATermAppl(new AFun(name, 0), new ATerm[0]);
	}

	private static ATermAppl makeTermAppl(AFun fun, ATerm[] args) {
		return new ATermAppl(fun, args);
	}

	public static ATermList makeList(ATerm[] terms) {
		ATermList list = new ATermList();
		for (int i = terms.length - 1; i >= 0; i--) {
			list = new ATermList(terms[i], list);
		}
		return list;
	}

	public static ATermAppl makeNot(ATermAppl c) {
		return makeTermAppl(NOTFUN, new ATerm[] { c });
	}

	public static ATermAppl makeAnd(ATermList list) {
		return makeTermAppl(ANDFUN, new ATerm[] { list });
	}

	public static ATermAppl makeOr(ATermList list) {
		return makeTermAppl(ORFUN, new ATerm[] { list });
	}

	public static ATermAppl makeAllValues(ATermAppl p, ATermAppl c) {
		return makeTermAppl(ALLFUN, new ATerm[] { p, c });
	}

	public static ATermAppl makeSomeValues(ATermAppl p, ATermAppl c) {
		return makeTermAppl(SOMEFUN, new ATerm[] { p, c });
	}

	public static ATermAppl makeMin(ATermAppl p, int n, ATermAppl c) {
		return makeTermAppl(MINFUN, new ATerm[] { p, new ATermInt(n), c });
	}

	public static ATermAppl makeMax(ATermAppl p, int n, ATermAppl c) {
		return makeTermAppl(MAXFUN, new ATerm[] { p, new ATermInt(n), c });
	}

	public static ATermAppl makeCard(ATermAppl p, int n, ATermAppl c) {
		return makeTermAppl(CARDFUN, new ATerm[] { p, new ATermInt(n), c });
	}

	/** The nominal {ind}. */
	public static ATermAppl makeValue(ATermAppl ind) {
		return makeTermAppl(VALUEFUN, new ATerm[] { ind });
	}

	public static ATermAppl makeAnonNominal(String name) {
		return makeValue(makeTermAppl(name));
	}

	/** The class of the individuals whose p-values include value: some(p, {value}). */
	public static ATermAppl makeHasValue(ATermAppl p, ATermAppl value) {
		return makeSomeValues(p, makeValue(value));
	}

	/** A literal term: literal(lexical value, language, datatype URI). */
	public static ATermAppl makeLiteral(ATermAppl value) {
		return makeTermAppl(LITFUN, new ATerm[] { value, EMPTY, EMPTY });
	}

	public static ATermAppl makePlainLiteral(String value, String lang) {
		return makeTermAppl(LITFUN, new ATerm[] { makeTermAppl(value), makeTermAppl(lang == null ? "" : lang), EMPTY });
	}

	public static ATermAppl makeTypedLiteral(String value, String datatypeURI) {
		return makeTermAppl(LITFUN, new ATerm[] { makeTermAppl(value), EMPTY, makeTermAppl(datatypeURI) });
	}

	public static boolean isNot(ATermAppl c) {
		return c.getAFun().equals(NOTFUN);
	}

	public static boolean isAnd(ATermAppl c) {
		return c.getAFun().equals(ANDFUN);
	}

	public static boolean isAllValues(ATermAppl c) {
		return c.getAFun().equals(ALLFUN);
	}

	public static boolean isMin(ATermAppl c) {
		return c.getAFun().equals(MINFUN);
	}

	public static boolean isNominal(ATermAppl c) {
		return c.getAFun().equals(VALUEFUN);
	}

	public static boolean isSelf(ATermAppl c) {
		return c.getAFun().equals(SELFFUN);
	}

	public static boolean isLiteral(ATermAppl c) {
		return c.getAFun().equals(LITFUN);
	}

	public static boolean isPrimitive(ATermAppl c) {
		return c.getArity() == 0;
	}

	public static boolean isNegatedPrimitive(ATermAppl c) {
		return isNot(c) && isPrimitive((ATermAppl)c.getArgument(0));
	}

	public static boolean isPrimitiveOrNegated(ATermAppl c) {
		return isPrimitive(c) || isNegatedPrimitive(c);
	}

	public static boolean isComplexClass(ATermAppl c) {
		return !isPrimitive(c) && !isLiteral(c);
	}

	/**
	 * @return the negation of c as a new term: the term under a not, else not(c)
	 */
	public static ATermAppl negate(ATermAppl c) {
		if (isNot(c)) {
			ATermAppl a = (ATermAppl)c.getArgument(0);
			return makeTermAppl(a.getAFun(), argsOf(a));
		}
		return makeNot(c);
	}

	private static ATerm[] argsOf(ATermAppl c) {
		ATerm[] args = new ATerm[c.getArity()];
		for (int i = 0; i < args.length; i++) {
			args[i] = c.getArgument(i);
		}
		return args;
	}

	/**
	 * Puts a class in the form the tableaux rules read:
	 * or(C, D) is not(and(not C, not D)), some(p, C) is not(all(p, not C)),
	 * max(p, n, C) is not(min(p, n+1, C)) and card(p, n, C) is and(min(p, n, C), max(p, n, C)).
	 */
	public static ATermAppl normalize(ATermAppl c) {
		AFun fun = c.getAFun();
		if (fun.equals(NOTFUN)) {
			return negate(normalize((ATermAppl)c.getArgument(0)));
		} else if (fun.equals(ANDFUN)) {
			return makeAnd(normalize((ATermList)c.getArgument(0), false));
		} else if (fun.equals(ORFUN)) {
			return makeNot(makeAnd(normalize((ATermList)c.getArgument(0), true)));
		} else if (fun.equals(ALLFUN)) {
			return makeAllValues((ATermAppl)c.getArgument(0), normalize((ATermAppl)c.getArgument(1)));
		} else if (fun.equals(SOMEFUN)) {
			return makeNot(makeAllValues((ATermAppl)c.getArgument(0), negate(normalize((ATermAppl)c.getArgument(1)))));
		}
		if (fun.equals(MINFUN) || fun.equals(MAXFUN) || fun.equals(CARDFUN)) {
			ATermAppl p = (ATermAppl)c.getArgument(0);
			int n = ((ATermInt)c.getArgument(1)).getInt();
			ATermAppl q = normalize((ATermAppl)c.getArgument(2));
			ATermAppl max = makeNot(makeMin(p, n + 1, q));
			if (fun.equals(MINFUN)) {
				return makeMin(p, n, q);
			} else if (fun.equals(MAXFUN)) {
				return max;
			}
			return makeAnd(makeList(new ATerm[] { makeMin(p, n, q), max }));
		}
		return makeTermAppl(fun, argsOf(c));
	}

	private static ATermList normalize(ATermList list, boolean negated) {
		if (list.isEmpty()) {
			return list;
		}
		ATermAppl c = normalize((ATermAppl)list.getFirst());
		return new ATermList(negated ? negate(c) : c, normalize(list.getNext(), negated));
	}
}
