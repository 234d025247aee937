package com.cydetia.view.other.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Arrays to lists and back; null gives an empty one.
 */
public class ArrayUtil {

	public static List<String> arrayToList(String[] array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (String s : array) {
				list.add(s);
			}
		}
		return list;
	}

	public static String[] listToArray(List<String> list) {
		if (list == null) {
			return new String[0];
		}
		return list.toArray(new String[list.size()]);
	}
}
