/*
 * Stand-in for the ATerm library (aterm.ATermList): a list of terms, a first term and the rest,
 * ended by an empty list.
 */
package aterm;

public class ATermList extends ATerm {
	private final ATerm first;
	private final ATermList next;

	/** The empty list. */
	public ATermList() {
		this(null, null);
	}

	/**
	 * Equal lists are separate objects here; the ATerm library shares them.
	 */
	public ATermList(ATerm first, ATermList next) {
		this.first = first;
		this.next = next;
	}

	public boolean isEmpty() {
		return next == null;
	}

	public ATerm getFirst() {
		return first;
	}

	public ATermList getNext() {
		return next;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ATermList)) return false;
		ATermList l = (ATermList)o;
		return isEmpty() ? l.isEmpty() : !l.isEmpty() && first.equals(l.first) && next.equals(l.next);
	}

	public int hashCode() {
		return isEmpty() ? 0 : first.hashCode() * 31 + next.hashCode();
	}

	public String toString() {
		String s = "";
		for (ATermList l = this; !l.isEmpty(); l = l.getNext()) {
			s += (s.length() == 0 ? "" : ",") + l.getFirst();
		}
		return "[" + s + "]";
	}
}
