/*
 * Holds one user's profile as plain fields: identity, names, avatar, personal and contact details,
 * account figures such as balance, score, coupon and discount, grading strings, a friend flag and
 * a referrer. Every setter stores its argument unchecked. Because it is Serializable, its Referrer
 * is serialized along with it.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * userId is the numeric id, and userCode and userName are separate strings kept alongside it.
	 */
	private long userId;
	private String userCode;
	private String userName;
	private String nativeName;
	private String nickName;
	private String headUrl;
	private String gender;
	/**
	 * birthday is a plain string, and no date format is enforced here.
	 */
	private String birthday;
	private String telPhone;
	private String email;
	private String qq;
	private String weixin;
	private String education;
	/**
	 * balance is a string, not a number, so any arithmetic on it needs parsing first; score,
	 * coupon and discount are ints that default to 0.
	 */
	private String balance;
	private int score;
	private int coupon;
	private int discount;
	/**
	 * The activeness and grading values are free strings, with no fixed set of allowed values in
	 * this class.
	 */
	private String consumeActiveness;
	private String consumeGrading;
	private String technicianGrading;
	/**
	 * myFriend is a stored flag, false until set, and nothing here derives it from another user.
	 */
	private boolean myFriend;
	/**
	 * referrer stays null until setReferrer is called.
	 */
	private Referrer referrer;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getUserName() {
		return userName;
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public String getConsumeActiveness() {
		return consumeActiveness;
	}
	public void setConsumeActiveness(String consumeActiveness) {
		this.consumeActiveness = consumeActiveness;
	}
	public String getConsumeGrading() {
		return consumeGrading;
	}
	public void setConsumeGrading(String consumeGrading) {
		this.consumeGrading = consumeGrading;
	}
	public String getTechnicianGrading() {
		return technicianGrading;
	}
	public boolean isMyFriend() {
		return myFriend;
	}
	public void setMyFriend(boolean myFriend) {
		this.myFriend = myFriend;
	}
	public void setReferrer(Referrer referrer) {
		this.referrer = referrer;
	}
}
