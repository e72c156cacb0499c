/*
 * Serializable holder for one selectable tag. It keeps an integer id and title, a checked flag,
 * and three drawable resource ids for the background, left icon and right icon, all read and
 * written through plain getters and setters.
 */
package com.alralio.nfuoh.widget;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * Fixing the UID keeps earlier serialized Tags readable after changes that would otherwise
	 * alter the computed UID.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private boolean isChecked;
	private String title;
	private int id;
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;

	/**
	 * Until setters run, id and every resource id stay 0, title is null and isChecked is false;
	 * the two-argument constructor also leaves the resource ids at 0.
	 */
	public Tag() {}

	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
