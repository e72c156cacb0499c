/*
 * Converts between lists of strings and comma-separated text.
 */
package com.alralio.nfuoh.utils;

import java.util.ArrayList;
import java.util.List;

public class Test {
	// 以逗号连接，null 得到空串
	public static String listToString(List<String> list) {
		StringBuffer sb = new StringBuffer();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				// A null element is appended as the text null.
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	// 按逗号拆分，跳过空项
	public static List<String> stringToList(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			for (String s : str.split(",")) {
				// Trims items and drops blank ones: " a, ,b" gives [a, b]. Items that contain
				// commas do not survive a round trip.
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}
}
