/*
 * Carries one feed post as a serializable bean: the poster, the creation time, its content, its
 * counters, the viewer's liked and collected flags, and lists of comments, products, content
 * entries and user strings. Each member is a plain getter or setter with no checks, so any object
 * or list field is null until it is set. For a Feed to serialize without a
 * NotSerializableException, the Comment and Product objects in its lists must be serializable too.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 动态
 */
public class Feed implements Serializable {
	private long feedId;
	private long userId;
	private String userName;
	private String userImage;
	private String creatTime;
	/**
	 * Stored as an int and set through an int setter, but getComments widens it to long on the way
	 * out.
	 */
	private int comments;
	private String firstImage;
	private String contentType;
	private Content content;
	private int praises;
	private int shares;
	private int favorites;
	/**
	 * The accessors are isLiked and setLiked, so by JavaBean naming the property is liked, not
	 * isLiked.
	 */
	private boolean isLiked;
	private boolean collected;
	private long favoritesId;//用户的收藏夹内的id
	private List<Comment> commentList;
	private List<Product> productList;
	private List<Content> contentList;
	/**
	 * Holds plain strings, not user objects.
	 */
	private List<String> userList;
	/**
	 * A long count kept apart from the int favorites counter; each has its own setter, and nothing
	 * here keeps the two in step.
	 */
	private long collectNumber;
	private String nickName;
	private String nativeName;

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getCollectNumber() {
		return collectNumber;
	}
	public void setCollectNumber(long collectNumber) {
		this.collectNumber = collectNumber;
	}
	public long getFeedId() {
		return feedId;
	}
	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	/**
	 * Returns the int field widened to long, and there is no getter that returns an int.
	 */
	public long getComments() {
		return comments;
	}
	/**
	 * Returns the stored list reference itself, so any change made through it also changes this
	 * Feed.
	 */
	public List<Content> getContentList() {
		return contentList;
	}
	public String getNativeName() {
		return nativeName;
	}
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}
	public void setContentList(List<Content> contentList) {
		this.contentList = contentList;
	}
	public String getFirstImage() {
		return firstImage;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public int getPraises() {
		return praises;
	}
	public void setPraises(int praises) {
		this.praises = praises;
	}
	public int getShares() {
		return shares;
	}
	public void setShares(int shares) {
		this.shares = shares;
	}
	public int getFavorites() {
		return favorites;
	}
	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}
	public List<Comment> getCommentList() {
		return commentList;
	}
	public long getFavoritesId() {
		return favoritesId;
	}
	public void setFavoritesId(long favoritesId) {
		this.favoritesId = favoritesId;
	}
	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}
	public List<Product> getProductList() {
		return productList;
	}
	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}
