/*
 * Describes one order line with its quantity, unit price, original, discount and payable amounts,
 * and the Product it refers to. The amounts are strings, so no total is computed here and none is
 * checked against price times quantity.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Detail implements Serializable {
	private long detailsId;
	private int quantity;
	private String price;
	private String amountOriginal;
	private String amountDiscount;
	private String amountPayable;
	/**
	 * The Product is held by reference and is serialized along with this line.
	 */
	private Product product;

	public long getDetailsId() {
		return detailsId;
	}
	public void setDetailsId(long detailsId) {
		this.detailsId = detailsId;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setAmountOriginal(String amountOriginal) {
		this.amountOriginal = amountOriginal;
	}
	public void setAmountDiscount(String amountDiscount) {
		this.amountDiscount = amountDiscount;
	}
	public void setAmountPayable(String amountPayable) {
		this.amountPayable = amountPayable;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
}
