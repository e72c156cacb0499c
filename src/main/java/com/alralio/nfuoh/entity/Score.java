/*
 * Records one points change with an id, change time, change type, remark, quantity and balance,
 * all strings except the id. The balance is stored, not computed from earlier quantities, and the
 * class is not Serializable.
 */
package com.alralio.nfuoh.entity;

public class Score {
	private long scoreId;
	private String changeTime;
	private String changeType;
	private String remark;
	private String quantity;
	private String balance;

	public void setScoreId(long scoreId) {
		this.scoreId = scoreId;
	}
	public String getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public String getChangeType() {
		return changeType;
	}
	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
}
