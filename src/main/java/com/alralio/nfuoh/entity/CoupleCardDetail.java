/*
 * Records one balance change as an amount, a change type, a time and a remark, all settable and
 * readable. Unlike most classes in the entity package, it is not Serializable.
 */
package com.alralio.nfuoh.entity;

public class CoupleCardDetail {
	private double amount;
	private String changeType;
	private String time;
	private String remark;

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getChangeType() {
		return changeType;
	}
	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
