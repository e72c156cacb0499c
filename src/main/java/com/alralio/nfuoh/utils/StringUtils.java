/*
 * Returns fixed option lists, as a new array on every call, so a caller may change its copy.
 */
package com.alralio.nfuoh.utils;

public class StringUtils {
	public static String[] getGender() {
		return new String[] { "男", "女" };
	}

	public static String[] getOccupation() {
		return new String[] { "学生", "上班族", "自由职业", "其他" };
	}
}
