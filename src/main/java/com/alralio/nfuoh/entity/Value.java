/*
 * One selectable item in a Screen's list: an int id, a name, a description and a selection flag
 * iSelected, which starts false and is set through setiSelected.
 */
package com.alralio.nfuoh.entity;

public class Value {
	private int itemId;
	private String itemName;
	private String description;
	private boolean iSelected;

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setiSelected(boolean iSelected) {
		this.iSelected = iSelected;
	}
}
