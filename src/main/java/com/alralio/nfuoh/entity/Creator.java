/*
 * Identifies the author of a Comment by id, code, names, avatar URL and two consumption ratings,
 * and is serialized along with that Comment. Only the id, the nickname and the avatar URL have
 * getters here.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Creator implements Serializable {
	private long userId;
	private String userCode;
	private String userName;
	private String nativeName;
	private String nickName;
	private String headUrl;
	/**
	 * The activeness and grading values are text, not numbers, so ranking users by them needs
	 * parsing.
	 */
	private String consumeActiveness;
	private String consumeGrading;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setConsumeActiveness(String consumeActiveness) {
		this.consumeActiveness = consumeActiveness;
	}
	public void setConsumeGrading(String consumeGrading) {
		this.consumeGrading = consumeGrading;
	}
}
