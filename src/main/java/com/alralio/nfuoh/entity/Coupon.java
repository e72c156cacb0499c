/*
 * Describes a coupon both as a held instance, with its hold id, code, type, state and deadline,
 * and as a definition, with face value, thresholds, issue and use counts, image, description and
 * validity dates. The thresholds are strings, the face value is a double and the counts are ints,
 * so arithmetic across them needs conversion first.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Coupon implements Serializable {
	private long holdId;
	private String holdCode;
	/**
	 * type and state start as empty strings rather than null, so a method call on them does not
	 * throw NullPointerException until a setter stores null. The other strings start null.
	 */
	private String type = "";
	private String state = "";
	private String deadLineDate;
	/**
	 * fullAmount and subtractAmount are strings while faceValues is a double, so comparing an
	 * order total against them needs both parsed first.
	 */
	private String fullAmount;
	private String subtractAmount;
	private long couponId;
	private String couponName;
	private double faceValues;
	private int limitedQty;
	private int orderValues;
	private int releaseQty;
	private int consumeQty;
	private int releaseAmt;
	private int consumeQmt;
	private String couponImage;
	private String description;
	private String launchDate;
	private String finishDate;

	public long getHoldId() {
		return holdId;
	}
	public void setHoldId(long holdId) {
		this.holdId = holdId;
	}
	public String getHoldCode() {
		return holdCode;
	}
	public void setHoldCode(String holdCode) {
		this.holdCode = holdCode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getDeadLineDate() {
		return deadLineDate;
	}
	public void setDeadLineDate(String deadLineDate) {
		this.deadLineDate = deadLineDate;
	}
	public String getFullAmount() {
		return fullAmount;
	}
	public void setFullAmount(String fullAmount) {
		this.fullAmount = fullAmount;
	}
	public String getSubtractAmount() {
		return subtractAmount;
	}
	public void setSubtractAmount(String subtractAmount) {
		this.subtractAmount = subtractAmount;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public double getFaceValues() {
		return faceValues;
	}
	public void setFaceValues(double faceValues) {
		this.faceValues = faceValues;
	}
	public void setLimitedQty(int limitedQty) {
		this.limitedQty = limitedQty;
	}
	public int getOrderValues() {
		return orderValues;
	}
	public void setOrderValues(int orderValues) {
		this.orderValues = orderValues;
	}
	public void setReleaseQty(int releaseQty) {
		this.releaseQty = releaseQty;
	}
	public void setConsumeQty(int consumeQty) {
		this.consumeQty = consumeQty;
	}
	public void setReleaseAmt(int releaseAmt) {
		this.releaseAmt = releaseAmt;
	}
	public void setConsumeQmt(int consumeQmt) {
		this.consumeQmt = consumeQmt;
	}
	public String getCouponImage() {
		return couponImage;
	}
	public void setCouponImage(String couponImage) {
		this.couponImage = couponImage;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setLaunchDate(String launchDate) {
		this.launchDate = launchDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
}
