/*
 * Holds one shop's data as plain fields with accessors: identity, owner, location and distance,
 * opening times, address, contacts, images, rating and counts, plus its projects and large images.
 * No method computes or checks anything, and each setter stores its argument as given. It is
 * Serializable, so serializing a Shop also writes its Statistic and every Project, and those types
 * must be serializable for that to succeed.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shop implements Serializable {
	private long shopId;
	private String shopName;
	private String shopType;
	/**
	 * The owner's id; username and userName below are two separate fields, each with its own
	 * setter.
	 */
	private long userId;
	private String username;
	private String userName;
	private String userCode;
	private String nativeName;
	private String picture;
	/**
	 * collected, favoritesId and collectNumber are stored independently, so setting one never
	 * updates the others here.
	 */
	private boolean collected;
	private long favoritesId;
	/**
	 * Coordinates and distance are separate values, and this class never derives distance from
	 * longitude and latitude.
	 */
	private double longitude;
	private double latitude;
	private double distance;
	private String orderNumber;
	/**
	 * Opening and closing times are kept as unparsed strings, so their format is whatever the
	 * caller stored.
	 */
	private String startTime;
	private String closeTime;
	private String serviceArea;
	private String address;
	private String provice;
	private String city;
	private String description;
	private String managePhone;
	private String managerName;
	private String shopPhone;
	/**
	 * shopImages is a single string, separate from largeShopImageList, and nothing here splits one
	 * into the other.
	 */
	private String shopImages;
	private String titleImage;
	/**
	 * star is a whole number while praised is held as a string, and neither is range-checked.
	 */
	private int star;
	private String praised;
	private long collectNumber;
	private Statistic statistic;
	/**
	 * Both lists start empty rather than null, but their setters store whatever list is passed,
	 * null included. The getters hand out the live list, so changes made through it alter this
	 * Shop.
	 */
	private List<Project> projectList = new ArrayList<Project>();
	private List<String> largeShopImageList = new ArrayList<String>();

	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getNativeName() {
		return nativeName;
	}
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public void setFavoritesId(long favoritesId) {
		this.favoritesId = favoritesId;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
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
	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setProvice(String provice) {
		this.provice = provice;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setManagePhone(String managePhone) {
		this.managePhone = managePhone;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public void setShopImages(String shopImages) {
		this.shopImages = shopImages;
	}
	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getPraised() {
		return praised;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public long getCollectNumber() {
		return collectNumber;
	}
	public void setCollectNumber(long collectNumber) {
		this.collectNumber = collectNumber;
	}
	public Statistic getStatistic() {
		return statistic;
	}
	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}
	public List<Project> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
	public List<String> getLargeShopImageList() {
		return largeShopImageList;
	}
	public void setLargeShopImageList(List<String> largeShopImageList) {
		this.largeShopImageList = largeShopImageList;
	}
}
