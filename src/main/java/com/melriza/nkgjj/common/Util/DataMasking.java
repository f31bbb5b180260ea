/*
 * Keeps leftSpan leading and rightSpan trailing characters and replaces the rest with asterisks,
 * so ("abcdefgh", 2, 2) gives "ab****gh"; blank src, negative spans or spans covering src return
 * it unchanged.
 */
package com.melriza.nkgjj.common.Util;

public class DataMasking {

	public static String toDesensity(String src, int leftSpan, int rightSpan) {
		String out = "";
		String s = src.trim();
		if (s.equals("")) {
			return src;
		}
		if (leftSpan < 0 || rightSpan < 0) {
			return src;
		}
		if (leftSpan + rightSpan >= src.length()) {
			return src;
		}
		for (int i = 0; i < src.length() - leftSpan - rightSpan; i++) {
			out = out + "*";
		}
		out = src.substring(0, leftSpan) + out
				+ src.substring(src.length() - rightSpan, src.length());

		return out;
	}
}
