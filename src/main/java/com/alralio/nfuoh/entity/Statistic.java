/*
 * Holds counters for one user as a serializable bean keyed by rowId: comments, replies, orders,
 * completed, praises, shares, favorites, friends, saved products and shops, a second friends
 * count, and praiseRate. Every field except the int praiseRate is a long, and all of them default
 * to 0. Setters store values without checks, so negative or mismatched counts pass straight
 * through.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Statistic implements Serializable {
	private long rowId;//用户id
	private long comments;
	private long replies;
	private long orders;
	private long completed;
	private long praises;//被赞
	private long shares;//被分享
	private long favorites;//被收藏
	private long followFriends;//好友
	private long favoriteProducts;//收藏的产品
	private long favoriteShops;//收藏的店铺
	/**
	 * Independent of followFriends; each has its own accessor and neither is derived from the
	 * other.
	 */
	private long followdFriends;
	/**
	 * The only int field, and the class neither computes it from praises nor bounds it, so its
	 * scale is whatever the setter receives.
	 */
	private int praiseRate;
	
	public long getRowId() {
		return rowId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	public long getComments() {
		return comments;
	}
	public void setComments(long comments) {
		this.comments = comments;
	}
	public long getReplies() {
		return replies;
	}
	public void setReplies(long replies) {
		this.replies = replies;
	}
	public long getOrders() {
		return orders;
	}
	public void setOrders(long orders) {
		this.orders = orders;
	}
	/**
	 * Nothing ties completed to orders, so completed can exceed orders if it is set that way.
	 */
	public long getCompleted() {
		return completed;
	}
	public void setCompleted(long completed) {
		this.completed = completed;
	}
	public long getPraises() {
		return praises;
	}
	public void setPraises(long praises) {
		this.praises = praises;
	}
	public long getShares() {
		return shares;
	}
	public void setShares(long shares) {
		this.shares = shares;
	}
	public long getFavorites() {
		return favorites;
	}
	public void setFavorites(long favorites) {
		this.favorites = favorites;
	}
	public long getFollowFriends() {
		return followFriends;
	}
	public void setFollowFriends(long followFriends) {
		this.followFriends = followFriends;
	}
	public long getFavoriteProducts() {
		return favoriteProducts;
	}
	public void setFavoriteProducts(long favoriteProducts) {
		this.favoriteProducts = favoriteProducts;
	}
	public long getFavoriteShops() {
		return favoriteShops;
	}
	public void setFavoriteShops(long favoriteShops) {
		this.favoriteShops = favoriteShops;
	}
	public long getFollowdFriends() {
		return followdFriends;
	}
	public void setFollowdFriends(long followdFriends) {
		this.followdFriends = followdFriends;
	}
	public int getPraiseRate() {
		return praiseRate;
	}
	public void setPraiseRate(int praiseRate) {
		this.praiseRate = praiseRate;
	}
	
}
