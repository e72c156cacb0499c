/*
 * Holds one notice's id, title, type, creation time, content, state and two linked ids. It does
 * not implement Serializable, so unlike the Serializable entities it cannot be written to a Java
 * serialization stream.
 */
package com.alralio.nfuoh.entity;

public class Notice {
	private long noticeId;
	private String title;
	private String noticeType;
	private String creatTime;
	private String content;
	private String state;
	/**
	 * objectId and applicanId default to 0 when unset, so this class cannot tell a 0 id from a
	 * missing one.
	 */
	private long objectId;
	private long applicanId;

	public long getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public long getApplicanId() {
		return applicanId;
	}
	public void setApplicanId(long applicanId) {
		this.applicanId = applicanId;
	}
}
