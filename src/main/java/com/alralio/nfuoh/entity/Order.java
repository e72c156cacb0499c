/*
 * Collects every value of one order as a mutable, Serializable record: identifiers, state texts,
 * contact and address text, the time of each stage, and a breakdown of amounts by card, rebate,
 * payment channel, coupon and discount. All amounts and states are strings, so this class does no
 * arithmetic and checks no relation among them. The nested Technician, Shop and Address and the
 * Detail list are held by reference and written with the order when it is serialized, so each of
 * them must be Serializable as well.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
	/**
	 * orderId is a numeric long and orderNo is a separate string, so the two are set independently
	 * and nothing here keeps them matched.
	 */
	private long orderId;
	private String orderNo;
	private String creatTime;
	/**
	 * orderState, paymentState, state, priceState and commentState are free strings, and no set of
	 * allowed values is enforced, so any text, including null, is accepted.
	 */
	private String orderState;
	private String paymentState;
	private String paymentType;
	private String orderType;
	private String contactName;
	private String contactPhone;
	private String note;
	private String state;
	private String technicianNames;
	private String addressMessage;
	/**
	 * The stage times from order to completion are raw strings, so their order is not checked here
	 * and comparing them depends on their text format.
	 */
	private String orderTime;
	private String acceptTime;
	private String scheduleTime;
	private String dispathtime;
	private String completeTime;
	private String priceState;
	private String commentState;
	/**
	 * Each payment source has its own string field, and none is derived from the others, so
	 * changing one total updates nothing else here.
	 */
	private String amountLimitedCard;
	private String amountRechargeCard;
	private String rebateLimitedCard;
	private String rebateRechargeCard;
	private String amountAlipay;
	private String amountWeinxin;
	/**
	 * needPay is stored, not computed from amountPayable and amountPaid, so it reflects only the
	 * value last set.
	 */
	private String needPay;
	private String amountOriginal;
	private String amountDiscount;
	private String amountPayable;
	private String amountPaid;
	private String amountScore;
	/**
	 * amountMoney, amountCard, amountDeducted, amountCoupon and amountWallet are further
	 * per-source totals, also strings, with no link to the other amounts enforced here.
	 */
	private String amountMoney;
	private String amountCard;
	private String amountDeducted;
	private String amountCoupon;
	private String amountWallet;
	/**
	 * discount is a string here, while PaymentCard and CouponCard hold discount as an int, so
	 * moving a value between them needs conversion.
	 */
	private String discount;
	private String amountConcession;
	/**
	 * Technician, Shop and Address stay null until set, so getTechnician and getShop return null
	 * for an order that never had them.
	 */
	private Technician technician;
	private Shop shop;
	private Address address;
	/**
	 * The detail list starts as an empty ArrayList, so getDetailsList returns non-null for a new
	 * order. setDetailsList replaces the reference, and the getter returns the live list, so
	 * adding to it changes this order.
	 */
	private List<Detail> detailsList = new ArrayList<Detail>();

	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getPaymentState() {
		return paymentState;
	}
	public void setPaymentState(String paymentState) {
		this.paymentState = paymentState;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTechnicianNames() {
		return technicianNames;
	}
	public void setTechnicianNames(String technicianNames) {
		this.technicianNames = technicianNames;
	}
	public String getAddressMessage() {
		return addressMessage;
	}
	public void setAddressMessage(String addressMessage) {
		this.addressMessage = addressMessage;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	public String getScheduleTime() {
		return scheduleTime;
	}
	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
	public String getDispathtime() {
		return dispathtime;
	}
	public void setDispathtime(String dispathtime) {
		this.dispathtime = dispathtime;
	}
	public String getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	public String getPriceState() {
		return priceState;
	}
	public void setPriceState(String priceState) {
		this.priceState = priceState;
	}
	public String getCommentState() {
		return commentState;
	}
	public void setCommentState(String commentState) {
		this.commentState = commentState;
	}
	public String getAmountLimitedCard() {
		return amountLimitedCard;
	}
	public void setAmountLimitedCard(String amountLimitedCard) {
		this.amountLimitedCard = amountLimitedCard;
	}
	public String getAmountRechargeCard() {
		return amountRechargeCard;
	}
	public void setAmountRechargeCard(String amountRechargeCard) {
		this.amountRechargeCard = amountRechargeCard;
	}
	public String getRebateLimitedCard() {
		return rebateLimitedCard;
	}
	public void setRebateLimitedCard(String rebateLimitedCard) {
		this.rebateLimitedCard = rebateLimitedCard;
	}
	public String getRebateRechargeCard() {
		return rebateRechargeCard;
	}
	public void setRebateRechargeCard(String rebateRechargeCard) {
		this.rebateRechargeCard = rebateRechargeCard;
	}
	public String getAmountAlipay() {
		return amountAlipay;
	}
	public void setAmountAlipay(String amountAlipay) {
		this.amountAlipay = amountAlipay;
	}
	public String getAmountWeinxin() {
		return amountWeinxin;
	}
	public void setAmountWeinxin(String amountWeinxin) {
		this.amountWeinxin = amountWeinxin;
	}
	public String getNeedPay() {
		return needPay;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public String getAmountOriginal() {
		return amountOriginal;
	}
	public void setAmountOriginal(String amountOriginal) {
		this.amountOriginal = amountOriginal;
	}
	public String getAmountDiscount() {
		return amountDiscount;
	}
	public void setAmountDiscount(String amountDiscount) {
		this.amountDiscount = amountDiscount;
	}
	public String getAmountPayable() {
		return amountPayable;
	}
	public void setAmountPayable(String amountPayable) {
		this.amountPayable = amountPayable;
	}
	public String getAmountPaid() {
		return amountPaid;
	}
	public void setAmountPaid(String amountPaid) {
		this.amountPaid = amountPaid;
	}
	public void setAmountScore(String amountScore) {
		this.amountScore = amountScore;
	}
	public String getAmountMoney() {
		return amountMoney;
	}
	public void setAmountMoney(String amountMoney) {
		this.amountMoney = amountMoney;
	}
	public String getAmountCard() {
		return amountCard;
	}
	public void setAmountCard(String amountCard) {
		this.amountCard = amountCard;
	}
	public String getAmountDeducted() {
		return amountDeducted;
	}
	public void setAmountDeducted(String amountDeducted) {
		this.amountDeducted = amountDeducted;
	}
	public String getAmountCoupon() {
		return amountCoupon;
	}
	public void setAmountCoupon(String amountCoupon) {
		this.amountCoupon = amountCoupon;
	}
	public void setAmountWallet(String amountWallet) {
		this.amountWallet = amountWallet;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setAmountConcession(String amountConcession) {
		this.amountConcession = amountConcession;
	}
	public Technician getTechnician() {
		return technician;
	}
	public void setTechnician(Technician technician) {
		this.technician = technician;
	}
	public Shop getShop() {
		return shop;
	}
	public void setShop(Shop shop) {
		this.shop = shop;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public List<Detail> getDetailsList() {
		return detailsList;
	}
	public void setDetailsList(List<Detail> detailsList) {
		this.detailsList = detailsList;
	}
}
