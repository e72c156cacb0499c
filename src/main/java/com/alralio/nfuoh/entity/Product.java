/*
 * Describes one product with its id, code, text, image URL, price range, time and keep-day counts,
 * int flags, collection count and state, a Statistic and a list of Label entries. It is
 * Serializable, so the Statistic and every Label in the list must be Serializable too, or writing
 * a product throws NotSerializableException.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
	private long productId;
	private String productName;
	private String productCode;
	private String productDescribe;
	private String imagUrl;
	/**
	 * Prices are strings, so ordering the lowest, highest and sell prices needs parsing, and
	 * nothing here checks that the lowest is not above the highest.
	 */
	private String sellPrice;
	private String lowestPrice;
	private String highestPrice;
	private int timeCost;
	private int keepDays;
	/**
	 * isBargain and isHalf are ints, not booleans, so any value can be stored, and this class
	 * gives no meaning to any particular value.
	 */
	private int isBargain;
	private int isHalf;
	/**
	 * projectId is an int, matching Project's int projectId, while productId is a long.
	 */
	private int projectId;
	/**
	 * collectNumber and collected are set independently, so changing collected does not change the
	 * count here.
	 */
	private long collectNumber;
	private boolean collected;
	private Statistic statistic;
	/**
	 * The label list starts null, unlike the list fields of Order and CouponCard, which start
	 * empty.
	 */
	private List<Label> lagelList;

	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductDescribe() {
		return productDescribe;
	}
	public void setProductDescribe(String productDescribe) {
		this.productDescribe = productDescribe;
	}
	public String getImagUrl() {
		return imagUrl;
	}
	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	public String getHighestPrice() {
		return highestPrice;
	}
	public void setHighestPrice(String highestPrice) {
		this.highestPrice = highestPrice;
	}
	public int getTimeCost() {
		return timeCost;
	}
	public void setTimeCost(int timeCost) {
		this.timeCost = timeCost;
	}
	public int getKeepDays() {
		return keepDays;
	}
	public void setKeepDays(int keepDays) {
		this.keepDays = keepDays;
	}
	public int getIsBargain() {
		return isBargain;
	}
	public void setIsBargain(int isBargain) {
		this.isBargain = isBargain;
	}
	public int getIsHalf() {
		return isHalf;
	}
	public void setIsHalf(int isHalf) {
		this.isHalf = isHalf;
	}
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public long getCollectNumber() {
		return collectNumber;
	}
	public void setCollectNumber(long collectNumber) {
		this.collectNumber = collectNumber;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public Statistic getStatistic() {
		return statistic;
	}
	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}
	public void setLagelList(List<Label> lagelList) {
		this.lagelList = lagelList;
	}
}
