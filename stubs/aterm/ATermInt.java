/*
 * Stand-in for the ATerm library (aterm.ATermInt): an integer term.
 */
package aterm;

public class ATermInt extends ATerm {
	private final int value;

	public ATermInt(int value) {
		this.value = value;
	}

	public int getInt() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof ATermInt && value == ((ATermInt)o).value;
	}

	public int hashCode() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
