package braridex.util;

import java.util.Comparator;

public class Comparators {

	/**
	 * @return a comparator that orders Doubles from the highest to the lowest
	 */
	public static Comparator descendingDoubleComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Double)o2).compareTo((Double)o1);
			}
		};
	}
}
