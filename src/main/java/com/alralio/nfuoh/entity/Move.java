/*
 * Holds one activity as a serializable bean: its id, name, description, launch and finish times,
 * validity, images, release and consume figures, participation state and display date texts, plus
 * an int code and a string deadLine. Each accessor stores or returns its field as given. Nothing
 * converts between the several date-related fields, so each must be set on its own.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Move implements Serializable{
	/**
	 * 活动id
	 */
	private long activityId;
	/**
	 * 活动名字
	 */
	private String activityName;
	/**
	 * 活动简介
	 */
	private String description;
	/**
	 * 发布时间
	 */
	private String launchaData;

	/**
	 *
	 * 结束时间
	 */
	private String finishData;
	/**
	 * 是否有效
	 */
	private int validity;
	/**
	 * 截止时间
	 */
	private int deadlineDate;

	/**
	 * 标题照片
	 */
	private String titleImage;
	/**
	 * 广告图片
	 */
	private String advertImage;


	/**
	 * 发布积分
	 */
	private int releaseQly;
	/**
	 * 发布费用
	 */
	private int releaseAmt;
	/**
	 * 消耗积分
	 */
	private int consumeQty;
	/**
	 * 消耗费用
	 */
	private int consumeQmt;
	/**
	 * 参与状态
	 */
	private String state;
	/**
	 * 发布时间
	 */
	private String launchDateText;
	/**
	 * 截止时间
	 */
	private String finishDateText;

	/**
	 * Defaults to 0 until setCode is called, and the setter accepts any int.
	 */
	private int code;

	/**
	 * A string, unlike the int deadlineDate, and set separately from it; neither is derived from
	 * the other.
	 */
	private String deadLine;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The accessor names follow the field spelling, so the bean property is launchaData.
	 */
	public String getLaunchaData() {
		return launchaData;
	}

	public void setLaunchaData(String launchaData) {
		this.launchaData = launchaData;
	}

	public String getFinishData() {
		return finishData;
	}

	public void setFinishData(String finishData) {
		this.finishData = finishData;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	/**
	 * Returns the int form, which is 0 until set; the string fields deadLine and finishDateText
	 * are held and set apart from it.
	 */
	public int getDeadlineDate() {
		return deadlineDate;
	}

	public void setDeadlineDate(int deadlineDate) {
		this.deadlineDate = deadlineDate;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getAdvertImage() {
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public int getReleaseQly() {
		return releaseQly;
	}

	public void setReleaseQly(int releaseQly) {
		this.releaseQly = releaseQly;
	}

	public int getReleaseAmt() {
		return releaseAmt;
	}

	public void setReleaseAmt(int releaseAmt) {
		this.releaseAmt = releaseAmt;
	}

	public int getConsumeQty() {
		return consumeQty;
	}

	public void setConsumeQty(int consumeQty) {
		this.consumeQty = consumeQty;
	}

	/**
	 * An int, so it cannot hold fractional amounts, and the setter takes any value, including a
	 * negative one.
	 */
	public int getConsumeQmt() {
		return consumeQmt;
	}

	public void setConsumeQmt(int consumeQmt) {
		this.consumeQmt = consumeQmt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns the text exactly as it was set; it is not built from launchaData.
	 */
	public String getLaunchDateText() {
		return launchDateText;
	}

	public void setLaunchDateText(String launchDateText) {
		this.launchDateText = launchDateText;
	}

	public String getFinishDateText() {
		return finishDateText;
	}

	public void setFinishDateText(String finishDateText) {
		this.finishDateText = finishDateText;
	}
}
