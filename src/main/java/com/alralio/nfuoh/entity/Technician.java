/*
 * Holds one technician's data as plain fields with accessors: identity, shift and hours, user and
 * profile details, discount, rating, labels, projects and orders. Setters store values as given,
 * with no checks. Because it is Serializable, its Statistic, Project and Order objects are
 * serialized along with it.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Technician implements Serializable {
	private long technicianId;
	private String technicianName;
	private long shiftId;
	private String shiftName;
	/**
	 * Shift times are strings, kept unparsed in whatever format the caller stored.
	 */
	private String startTime;
	private String closeTime;
	private long userId;
	private String userName;
	private String nativeName;
	private String nickNamme;
	private String headUrl;
	private String gender;
	private String telphone;
	/**
	 * discount and star are plain ints with no range check, and both default to 0.
	 */
	private int discount;
	private int star;
	private Statistic statistic;
	/**
	 * labeList and orderList start null, while projectList starts as an empty list, so a caller
	 * reading labeList must allow for null until it is set.
	 */
	private List<String> labeList;
	/**
	 * getProjectList returns the live list, so adding to it changes this technician's projects.
	 */
	private List<Project> projectList = new ArrayList<Project>();
	private List<Order> orderList;

	public void setTechnicianId(long technicianId) {
		this.technicianId = technicianId;
	}
	public void setTechnicianName(String technicianName) {
		this.technicianName = technicianName;
	}
	public void setShiftId(long shiftId) {
		this.shiftId = shiftId;
	}
	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNativeName() {
		return nativeName;
	}
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}
	public void setNickNamme(String nickNamme) {
		this.nickNamme = nickNamme;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public Statistic getStatistic() {
		return statistic;
	}
	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}
	public List<String> getLabeList() {
		return labeList;
	}
	public void setLabeList(List<String> labeList) {
		this.labeList = labeList;
	}
	public List<Project> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
}
