/*
 * Holds a theme's id, name, description, title image and images, each a plain field whose setter
 * stores the value unchecked; it is Serializable.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Theme implements Serializable {
	private long themeId;
	private String themeName;
	private String themeDescription;
	private String themeTitleImage;
	/**
	 * themeImages is one string, separate from themeTitleImage, and no method here splits or joins
	 * them.
	 */
	private String themeImages;

	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getThemeDescription() {
		return themeDescription;
	}
	public void setThemeDescription(String themeDescription) {
		this.themeDescription = themeDescription;
	}
	public String getThemeTitleImage() {
		return themeTitleImage;
	}
	public void setThemeTitleImage(String themeTitleImage) {
		this.themeTitleImage = themeTitleImage;
	}
	public String getThemeImages() {
		return themeImages;
	}
	public void setThemeImages(String themeImages) {
		this.themeImages = themeImages;
	}
}
