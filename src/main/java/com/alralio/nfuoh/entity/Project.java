/*
 * Pairs an int project id with its name, and is Serializable so it can be written inside a
 * CouponCard's project list.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Project implements Serializable {
	private int projectId;
	private String projectName;

	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
