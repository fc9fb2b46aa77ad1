/*
 * Stand-in for extra.java.util.StringUtils, a string utility library that is not served:
 * only the split that the triple file reader calls.
 */
package extra.java.util;

import java.util.ArrayList;

public class StringUtils {

	/**
	 * Splits a string on each occurrence of the delimiter, keeping empty fields
	 * (also leading and trailing ones).
	 */
	public static String[] split(String s, String delimiter) {
		ArrayList fields = new ArrayList();
		int start = 0;
		for (int i = s.indexOf(delimiter); i != -1; i = s.indexOf(delimiter, start)) {
			fields.add(s.substring(start, i));
			start = i + delimiter.length();
		}
		fields.add(s.substring(start));
		return (String[])fields.toArray(new String[fields.size()]);
	}
}
