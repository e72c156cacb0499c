/*
 * Holds one label as a serializable bean: its own id, a relation id, the creator's id, a name, a
 * type, an int labelUsing value and a creation time kept as a string. The accessors pass values
 * through unchanged with no checks, and the long and int fields default to 0.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Label implements Serializable {
	private long relationId;
	private long labelId;
	private long creatorId;
	private String labelName;
	private String labelType;
	private int	labelUsing;
	/**
	 * Kept as the exact string given to the setter, since nothing here parses it or checks its
	 * format.
	 */
	private String createTime;
	
	
	public long getRelationId() {
		return relationId;
	}
	public void setRelationId(long relationId) {
		this.relationId = relationId;
	}
	public long getLabelId() {
		return labelId;
	}
	public void setLabelId(long labelId) {
		this.labelId = labelId;
	}
	public long getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getLabelType() {
		return labelType;
	}
	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}
	public int getLabelUsing() {
		return labelUsing;
	}
	public void setLabelUsing(int labelUsing) {
		this.labelUsing = labelUsing;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
}
