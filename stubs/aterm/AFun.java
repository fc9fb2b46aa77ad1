/*
 * Stand-in for the ATerm library (aterm.AFun): a function symbol, a name with an arity.
 */
package aterm;

public class AFun {
	private final String name;
	private final int arity;

	public AFun(String name, int arity) {
		this.name = name;
		this.arity = arity;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof AFun && name.equals(((AFun)o).name) && arity == ((AFun)o).arity;
	}

	public int hashCode() {
		return name.hashCode() * 31 + arity;
	}

	public String toString() {
		return name;
	}
}
