package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one card with its type, renewal type, balance, counts, discount, store, dates and the list
 * of Project entries it covers. The class is Serializable, so the project list is written with the
 * card, which works because ArrayList and Project are both Serializable.
 */
public class CouponCard implements Serializable {
	private long cardId;
	private String cardName;
	private String cardType;
	private String renewType;
	private double balance;
	private int amount;
	private String alternatives;
	private int discount;
	private String storeName;
	/**
	 * availableTimes is a double here, while limitedTimes and amount are ints.
	 */
	private double availableTimes;
	private String createDate;
	private String deadlineDate;
	private String strokeLimited;
	private int limitedTimes;
	/**
	 * real is a String here, but PaymentCard keeps a field of the same name as a double, so moving
	 * the value between them needs conversion.
	 */
	private String real;
	/**
	 * The list starts empty rather than null, so getProjectList returns non-null for a new card.
	 * setProjectList replaces the reference and accepts null, and the getter hands out the live
	 * list, so a caller's edits show in this card.
	 */
	private List<Project> projectList = new ArrayList<Project>();

	public long getCardId() {
		return cardId;
	}
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getRenewType() {
		return renewType;
	}
	public void setRenewType(String renewType) {
		this.renewType = renewType;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getAlternatives() {
		return alternatives;
	}
	public void setAlternatives(String alternatives) {
		this.alternatives = alternatives;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public double getAvailableTimes() {
		return availableTimes;
	}
	public void setAvailableTimes(double availableTimes) {
		this.availableTimes = availableTimes;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDeadlineDate() {
		return deadlineDate;
	}
	public void setDeadlineDate(String deadlineDate) {
		this.deadlineDate = deadlineDate;
	}
	public String getStrokeLimited() {
		return strokeLimited;
	}
	public void setStrokeLimited(String strokeLimited) {
		this.strokeLimited = strokeLimited;
	}
	public void setLimitedTimes(int limitedTimes) {
		this.limitedTimes = limitedTimes;
	}
	public String getReal() {
		return real;
	}
	public void setReal(String real) {
		this.real = real;
	}
	public List<Project> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
}
