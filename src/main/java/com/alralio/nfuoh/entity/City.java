/*
 * Pairs a city name with a selected flag. The two-argument constructor sets both and leaves id at
 * 0, while the no-argument one leaves name null and selected false.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class City implements Serializable {
	private long id;
	private String name;
	private boolean selected;

	public City() {
	}

	public City(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
