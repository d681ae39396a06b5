/* Stand-in for the game-client library (com.pxiaoao): text helper. */
package com.pxiaoao.util;

import java.util.Vector;

public class PubUtil {
	/** Adds the pieces of text between the (literal) separators to out, in order. */
	public static void split(Vector<String> out, String text, String separator) {
		int from = 0;
		int at;
		while ((at = text.indexOf(separator, from)) >= 0) {
			out.add(text.substring(from, at));
			from = at + separator.length();
		}
		out.add(text.substring(from));
	}
}
