/*
 * Records one wallet change: when it happened, what kind it was, how it was paid, a remark, the
 * amount and the resulting balance. Amount and balance are strings kept as given, so nothing here
 * computes one from the other.
 */
package com.alralio.nfuoh.entity;

public class Wallet {
	private long walletId;
	private String changeTime;
	private String changeType;
	private String paymentType;
	private String remark;
	private String amount;
	private String balance;

	public void setWalletId(long walletId) {
		this.walletId = walletId;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getChangeTime() {
		return changeTime;
	}
	public String getChangeType() {
		return changeType;
	}
	public String getRemark() {
		return remark;
	}
	public String getAmount() {
		return amount;
	}
}
