/*
 * Pairs a category name with its Value items; the list starts empty, not null, and setValueList
 * replaces it with the caller's own list object.
 */
package com.alralio.nfuoh.entity;

import java.util.ArrayList;
import java.util.List;

public class Screen {
	private String categoryName;
	private List<Value> valueList = new ArrayList<Value>();

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public List<Value> getValueList() {
		return valueList;
	}
	public void setValueList(List<Value> valueList) {
		this.valueList = valueList;
	}
}
