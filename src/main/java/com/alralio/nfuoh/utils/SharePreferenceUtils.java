/*
 * Keeps the user's profile, default address, saved account, location and shop data in one private
 * SharedPreferences file named user_info. The preferences object and a single editor live in
 * static fields, so every instance reads and writes the same file. Each setter puts its keys and
 * commits at once; getters fall back to an empty string, 0, 0.0 or false. Coordinates are stored
 * as text and parsed back to Double, and the product-name list is Java-serialised and
 * Base64-encoded into one string. Call init or getInstance with a Context first, since the static
 * fields start null.
 */
package com.alralio.nfuoh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.entity.User;
import com.ta.utdid2.android.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtils {

	/**
	 * Static and shared by all instances; the constructor replaces it each time it runs.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * One editor reused by every setter; each setter ends with commit, which writes synchronously
	 * on the calling thread.
	 */
	private static SharedPreferences.Editor editor;
	private static SharePreferenceUtils mPreferencesUtils;
	private static final String USER_INFO = "user_info";

	/**
	 * Public, and it reassigns the static fields, so building another instance rebinds every
	 * existing instance to the preferences obtained from this context.
	 */
	public SharePreferenceUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * Synchronized so only one instance is created; later calls keep the first context's
	 * preferences and ignore cxt.
	 */
	public static synchronized void init(Context cxt) {
		if (mPreferencesUtils == null) {
			mPreferencesUtils = new SharePreferenceUtils(cxt);
		}
	}

	/**
	 * Returns the shared instance, creating it from this context only when none exists yet; after
	 * that the context is ignored.
	 */
	public static SharePreferenceUtils getInstance(Context context) {
		if (mPreferencesUtils == null) {
			mPreferencesUtils = new SharePreferenceUtils(context);
		}
		return mPreferencesUtils;
	}

	/** 获取、设置用户数据信息 **/
	public void setUser(User user) {
		// Writes every profile field and commits them together. SharedPreferences treats a null
		// string value as removing the key, so a null field leaves its getter returning the
		// empty-string default.
		editor.putLong("userId", user.getUserId());
		editor.putString("userName", user.getUserName());
		// The key is spelled naitveName and getNativeName reads the same spelling, so the two must
		// change together or stored names are no longer found.
		editor.putString("naitveName", user.getNativeName());
		editor.putString("gender", user.getGender());
		editor.putString("telPhone", user.getTelPhone());
		editor.putString("birthday", user.getBirthday());
		editor.putString("email", user.getEmail());
		editor.putString("qq", user.getQq());
		editor.putString("weixin", user.getWeixin());
		editor.putString("education", user.getEducation());
		editor.putString("balance", user.getBalance());
		editor.putInt("score", user.getScore());
		editor.putInt("coupons", user.getCoupon());
		editor.putString("headUrl", user.getHeadUrl());
		editor.putInt("discount", user.getDiscount());
		editor.putString("nickname", user.getNickName());
		editor.putString("consumeGrading", user.getConsumeGrading());
		editor.putString("consumeActiveness", user.getConsumeActiveness());
		editor.putString("technicianGrading", user.getTechnicianGrading());
		editor.commit();
	}
	
	public String getConsumeGrading(){
		return mSharedPreferences.getString("consumeGrading", "");
	}
	
	public String getConsumeActiveness(){
		return mSharedPreferences.getString("consumeActiveness", "");
	}
	
	public String getTechnicianGrading(){
		return mSharedPreferences.getString("technicianGrading", "");
	}
	
	public long getUserId() {
		// 0 means no user id has been stored yet.
		return mSharedPreferences.getLong("userId", 0);
	}

	public String getUserName() {
		return mSharedPreferences.getString("userName", "");
	}

	public String getGender() {
		return mSharedPreferences.getString("gender", "");
	}

	public String getTelPhone() {
		return mSharedPreferences.getString("telPhone", "");
	}
	
	public void setHeadUrl(String headUrl){
		editor.putString("headUrl", headUrl);
		editor.commit();
	}
	
	public String getHeadUrl(){
		return mSharedPreferences.getString("headUrl", "");
	}

	private void setBalance(String balance){
		editor.putString("balance", balance);
		editor.commit();
	}
	
	public String getBalance() {
		return mSharedPreferences.getString("balance", "");
	}

	public int getScore() {
		return mSharedPreferences.getInt("score", 0);
	}

	public int getCoupons() {
		return mSharedPreferences.getInt("coupons", 0);
	}

	public String getNativeName() {
		return mSharedPreferences.getString("naitveName", "");
	}

	public String getNickName() {
		return mSharedPreferences.getString("nickname", "");
	}

	public String getEducation() {
		return mSharedPreferences.getString("education", "");
	}

	public String getBirthday() {
		return mSharedPreferences.getString("birthday", "");
	}

	public String getEmail() {
		return mSharedPreferences.getString("email", "");
	}

	public String getQQ() {
		return mSharedPreferences.getString("qq", "");
	}

	public String getWeiXin() {
		return mSharedPreferences.getString("weixin", "");
	}

	public int getDiscount() {
		return mSharedPreferences.getInt("discount", 0);
	}

	/** 获取、设置地址数据信息 **/
	public void setDefaultAddress(Address address) {
		// Latitude and longitude go to the same keys that setLatitude and setLongitude use, so
		// whichever ran last decides what getLatitude and getLongitude return.
		editor.putLong("addressId", address.getAddressId());
		editor.putString("province", address.getProvince());
		editor.putString("city", address.getCity());
		editor.putString("address", address.getAddress());
		editor.putString("longitude", String.valueOf(address.getLongitude()));
		editor.putString("latitude", String.valueOf(address.getLatitude()));
		editor.commit();
	}

	public void setAddressId(long id) {
		editor.putLong("addressId", id);
		editor.commit();
	}

	public long getAddressId() {
		return mSharedPreferences.getLong("addressId", 0);
	}

	public String getProvince() {
		return mSharedPreferences.getString("province", "");
	}

	public String getCity() {
		return mSharedPreferences.getString("city", "");
	}

	public String getAddress() {
		return mSharedPreferences.getString("address", "");
	}

	public Double getLongitude() {
		// Falls back to "0.0", giving 0.0 when nothing was saved; a stored string that is not a
		// number makes Double.valueOf throw NumberFormatException.
		return Double.valueOf(mSharedPreferences.getString("longitude", "0.0"));
	}

	public Double getLatitude() {
		return Double.valueOf(mSharedPreferences.getString("latitude", "0.0"));
	}

	public void setLogin(boolean login) {
		// The login key is separate from the log key written by setLogSucess; the two flags are
		// set and read independently.
		editor.putBoolean("login", login);
		editor.commit();
	}

	public boolean getLogin() {
		return mSharedPreferences.getBoolean("login", false);
	}

	private void setUserData(String imgurl, String nickname, String gender,
			String birthday, String email, String qq, String wx, String occupation) {
		editor.putString("u_imgurl", "");
		editor.putString("u_nickname", "");
		editor.putString("u_gender", "");
		editor.putString("u_birthday", "");
		editor.putString("u_email", "");
		editor.putString("u_qq", "");
		editor.putString("u_wx", "");
		editor.putString("u_occupation", "");
		editor.commit();
	}

	public String get_u_imagurl() {
		return mSharedPreferences.getString("u_imgurl", "");
	}

	public String get_u_nickname() {
		return mSharedPreferences.getString("u_nickname", "");
	}

	public String get_u_gender() {
		return mSharedPreferences.getString("u_gender", "");
	}

	public String get_u_birthday() {
		return mSharedPreferences.getString("u_birthday", "");
	}

	public String get_u_email() {
		return mSharedPreferences.getString("u_email", "");
	}

	public String get_u_qq() {
		return mSharedPreferences.getString("u_qq", "");
	}

	public String get_u_wx() {
		return mSharedPreferences.getString("u_wx", "");
	}

	public String get_u_occupation() {
		return mSharedPreferences.getString("u_occupation", "");
	}

	// 存储 账号 密码
	public void setUserAccount(String telphone, String password) {
		// Key telphone differs in case from telPhone written by setUser, and keys are
		// case-sensitive, so the saved account number and the profile phone are separate values.
		editor.putString("telphone", telphone);
		editor.putString("password", password);
		editor.commit();
	}

	public String getTelphone() {
		return mSharedPreferences.getString("telphone", "");
	}

	public String getPassword() {
		return mSharedPreferences.getString("password", "");
	}

	public void setSavePassword(boolean lag) {
		editor.putBoolean("lag", lag);
		editor.commit();
	}

	public boolean getSavePassword() {
		return mSharedPreferences.getBoolean("lag", false);
	}

	public void setInfo(String jsString) {
		// Stores the given string as is under users; getInfo returns an empty string until this
		// runs.
		editor.putString("users", jsString);
		editor.commit();
	}

	public String getInfo() {
		return mSharedPreferences.getString("users", "");
	}

	/** 获取、设置定位数据信息 **/
	public void setLatitude(double latitude) {
		// Shares the latitude key with setDefaultAddress, so it replaces the default address's
		// latitude.
		editor.putString("latitude", String.valueOf(latitude));
		editor.commit();
	}

	public void setLongitude(double longitude) {
		editor.putString("longitude", String.valueOf(longitude));
		editor.commit();
	}

	public void setInitLatitude(double latitude) {
		// Kept under mlatitude, apart from the latitude key, so later address or location updates
		// do not overwrite it.
		editor.putString("mlatitude", String.valueOf(latitude));
		editor.commit();
	}

	public void setInitLongitude(double longitude) {
		editor.putString("mlongitude", String.valueOf(longitude));
		editor.commit();
	}

	public Double getInitLongitude() {
		return Double.valueOf(mSharedPreferences.getString("mlongitude", "0.0"));
	}

	public Double getInitLatitude() {
		return Double.valueOf(mSharedPreferences.getString("mlatitude", "0.0"));
	}

	public void setLogSucess(boolean login) {
		editor.putBoolean("log", login);
		editor.commit();
	}

	public boolean getLogSucess() {
		return mSharedPreferences.getBoolean("log", false);
	}

	// 存储用户ID
	public void setUserId(int userid) {
		// The int is widened and stored with putLong so getUserId, which calls getLong, can read
		// it; an int stored under this key would make getLong throw ClassCastException.
		editor.putLong("userId", userid);
		editor.commit();
	}

	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	public void setStoreData(String name, int shopId) {
		editor.putString("storeName", name);
		// Name and shop id are committed in the same write, so they change together.
		editor.putInt("shopId", shopId);
		editor.commit();
	}

	public String getStoreName() {
		return mSharedPreferences.getString("storeName", "");
	}

	public int getShopId() {
		return mSharedPreferences.getInt("shopId", 0);
	}

	public void setNumber(int number) {
		editor.putInt("number", number);
		editor.commit();
	}

	public int getNumber() {
		return mSharedPreferences.getInt("number", 0);
	}

	public void setoldNumber(int number) {
		// Kept under numberCopy, apart from number, so a caller can hold an earlier value next to
		// the current one.
		editor.putInt("numberCopy", number);
		editor.commit();
	}

	public int getoldNumber() {
		return mSharedPreferences.getInt("numberCopy", 0);
	}

	public void setProctNameList(List<String> projectNames) {
		// If serialisation fails the exception is only printed and nothing is put, so the
		// previously stored list stays.
		try {
			String listStr = SceneList2String(projectNames);
			editor.putString("productNameList", listStr);
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<String> getProjectNameList() {

		// Starts as an empty list, so every failure caught below still returns a non-null list.
		List<String> productNames = new ArrayList<String>();
		String productName = mSharedPreferences.getString("productNameList", "");
		try {
			productNames = String2SceneList(productName);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return productNames;
	}

	/**
	 * Uses Java serialisation, so the list and its elements must be Serializable, then
	 * Base64-encodes the bytes and builds a String with the platform default charset.
	 */
	public static String SceneList2String(List SceneList) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(SceneList);
		String SceneListString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), 0));
		objectOutputStream.close();
		return SceneListString;
	}

	/**
	 * Reverses SceneList2String: decodes the Base64 text, reads one object and casts it to List
	 * without checking element types, so a stored value that is not a List throws
	 * ClassCastException.
	 */
	public static List String2SceneList(String SceneListString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
				0);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		List SceneList = (List) objectInputStream.readObject();
		objectInputStream.close();
		return SceneList;
	}

}
