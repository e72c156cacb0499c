/*
 * Holds the values that tie one product line to one card, with no logic of its own: each value is
 * written and read through a plain accessor. Every field starts at Java's default of 0, 0.0 or
 * null until its setter runs. It does not implement Serializable, unlike the entity classes, so
 * Java serialization of an object graph that reaches it throws NotSerializableException.
 */
package com.alralio.nfuoh.db;

public class PaymentCard {
	private long detailId;
	private long productId;
	private String productname;
	private String imgage;
	/**
	 * Price is held as text, not a number, so any sum or comparison needs it parsed first, and a
	 * null or non-numeric value is stored as given.
	 */
	private String price;
	private long cardId;
	private String cardname;
	private int quantity;
	private int number;
	private double usableBalance;
	/**
	 * usableNumber is a double while number and quantity are ints, so a fractional count can be
	 * kept here but not in those two.
	 */
	private double usableNumber;
	private int cardType;
	private int discount;
	private double real;
	private String strokeLimited;

	public long getDetailId() {
		return detailId;
	}
	public void setDetailId(long detailId) {
		this.detailId = detailId;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getImgage() {
		return imgage;
	}
	public void setImgage(String imgage) {
		this.imgage = imgage;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public long getCardId() {
		return cardId;
	}
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public double getUsableBalance() {
		return usableBalance;
	}
	public void setUsableBalance(double usableBalance) {
		this.usableBalance = usableBalance;
	}
	public double getUsableNumber() {
		return usableNumber;
	}
	public void setUsableNumber(double usableNumber) {
		this.usableNumber = usableNumber;
	}
	public int getCardType() {
		return cardType;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public double getReal() {
		return real;
	}
	public void setReal(double real) {
		this.real = real;
	}
	public String getStrokeLimited() {
		return strokeLimited;
	}
	public void setStrokeLimited(String strokeLimited) {
		this.strokeLimited = strokeLimited;
	}
}
