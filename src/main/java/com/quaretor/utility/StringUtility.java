package com.quaretor.utility;

public class StringUtility {

	/**
	 * Puts each word's first letter in capitals and the rest in lower case, e.g. "QUARRY products"
	 * gives "Quarry Products". Null stays null.
	 */
	public static String CapsFirstLetter(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(text.length());
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			wordStart = Character.isWhitespace(c);
		}
		return builder.toString();
	}
}
