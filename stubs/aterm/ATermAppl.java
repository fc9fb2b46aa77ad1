/*
 * Stand-in for the ATerm library (aterm.ATermAppl) in the modified form braridex was written against:
 * a function applied to arguments, which also carries forward the branch node it depends on and its
 * weight. Equality and hash follow the structure only; each term object keeps its own carry-forward data.
 */
package aterm;

public class ATermAppl extends ATerm {
	private final AFun fun;
	private final ATerm[] args;
	private Object carryForwardDepends = null;
	private double carryForwardWeight = -1;

	/**
	 * Terms here are built directly, so equal terms are separate objects, each with its own
	 * carry-forward data; the ATerm library's factory shares one object among equal terms.
	 */
	public ATermAppl(AFun fun, ATerm[] args) {
		this.fun = fun;
		this.args = args;
	}

	public AFun getAFun() {
		return fun;
	}

	public String getName() {
		return fun.getName();
	}

	public int getArity() {
		return args.length;
	}

	public ATerm getArgument(int i) {
		return args[i];
	}

	/**
	 * @return a new term equal to this one, with the same carry-forward data
	 */
	public ATermAppl copyTerm() {
		ATermAppl copy = new ATermAppl(fun, args);
		copy.setCarryForwardFrom(this);
		return copy;
	}

	public void setCarryForwardDepends(Object branchNode) {
		carryForwardDepends = branchNode;
	}

	public Object getCarryForwardDepends() {
		return carryForwardDepends;
	}

	public void setCarryForwardWeight(double weight) {
		carryForwardWeight = weight;
	}

	public double getCarryForwardWeight() {
		return carryForwardWeight;
	}

	/**
	 * Takes the branch node and the weight carried forward by another term.
	 */
	public void setCarryForwardFrom(ATermAppl t) {
		carryForwardDepends = t.getCarryForwardDepends();
		carryForwardWeight = t.getCarryForwardWeight();
	}

	public boolean equals(Object o) {
		if (!(o instanceof ATermAppl)) return false;
		ATermAppl t = (ATermAppl)o;
		return fun.equals(t.fun) && java.util.Arrays.equals(args, t.args);
	}

	public int hashCode() {
		return fun.hashCode() * 31 + java.util.Arrays.hashCode(args);
	}

	public String toString() {
		if (args.length == 0) return fun.getName();
		String s = "";
		for (int i = 0; i < args.length; i++) {
			s += (i == 0 ? "" : ",") + args[i];
		}
		return fun.getName() + "(" + s + ")";
	}
}
