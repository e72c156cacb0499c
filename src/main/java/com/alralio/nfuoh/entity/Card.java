/*
 * Holds one card record, with names and dates as strings and use counts as ints, filled through
 * setters. Only the name, the dates, the used count and the available count can be read back
 * through getters.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Card implements Serializable {
	private long cardId;
	private String cardName;
	/**
	 * Both dates are raw strings, so comparing or sorting them depends on their text format, not
	 * on any date parsing here.
	 */
	private String createDate;
	private String deadlindDate;
	private int limitedTimes;
	private int initalTimes;
	private int expenseTimes;
	/**
	 * The available count is stored on its own rather than derived from the limit, initial and
	 * used counts, so nothing here keeps the four in step.
	 */
	private int availbaleTimes;
	private String paymentType;
	private String bank;
	private String account;

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDeadlindDate() {
		return deadlindDate;
	}
	public void setDeadlindDate(String deadlindDate) {
		this.deadlindDate = deadlindDate;
	}
	public void setLimitedTimes(int limitedTimes) {
		this.limitedTimes = limitedTimes;
	}
	public void setInitalTimes(int initalTimes) {
		this.initalTimes = initalTimes;
	}
	public int getExpenseTimes() {
		return expenseTimes;
	}
	public void setExpenseTimes(int expenseTimes) {
		this.expenseTimes = expenseTimes;
	}
	public int getAvailbaleTimes() {
		return availbaleTimes;
	}
	public void setAvailbaleTimes(int availbaleTimes) {
		this.availbaleTimes = availbaleTimes;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
