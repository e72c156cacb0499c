/*
 * Holds one review's text, time, type and score together with a Creator and a Reply. Both nested
 * objects are stored by reference and are written with the comment when it is serialized.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Comment implements Serializable {
	private long commentId;
	private String commentContent;
	private String commentTime;
	private String commentType;
	/**
	 * The score is an int, so a fractional rating cannot be stored.
	 */
	private int score;
	private Creator creator;
	/**
	 * The reply stays null until setReply is called, so getReply returns null for a comment that
	 * never got one.
	 */
	private Reply reply;

	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public Creator getCreator() {
		return creator;
	}
	public void setCreator(Creator creator) {
		this.creator = creator;
	}
	public Reply getReply() {
		return reply;
	}
	public void setReply(Reply reply) {
		this.reply = reply;
	}
}
