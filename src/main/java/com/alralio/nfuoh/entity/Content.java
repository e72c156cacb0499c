/*
 * Holds one content entry, an image string and a statement, and is serializable so a Feed can
 * carry it in its content field or content list.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Content implements Serializable{
	private String images;
	private String statement;
	
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getStatement() {
		return statement;
	}
	public void setStatement(String statement) {
		this.statement = statement;
	}
	
}
