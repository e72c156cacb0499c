/*
 * Wraps each endpoint of the app's backend in a static method that builds a RequestParams from its
 * arguments, logs it, and posts it through HttpUtil to a fixed path, paired with an anonymous
 * CallBackHandler. When a 200 reply carrying a JSON object arrives, that handler reads its "code"
 * field (read as 1 when absent) and routes it to the caller's CallBack: 0 to onSuccess, and other
 * codes to one of the two onFailure methods. A few methods treat code 1 as success, as a silent
 * outcome, or as a failure that carries the reply. Requests that fail are turned into the bare
 * onFailure() by CallBackHandler. Apart from the static formatter, the timestamp and the tag, no
 * state is kept between calls.
 */
package com.alralio.nfuoh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alralio.nfuoh.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the Android lint check for a SimpleDateFormat built without a Locale; the formatter
 * below therefore follows the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class RequestMethondUtils {
	/**
	 * Tag for every Log.i in this class except cardCheck and getRedPackets, which log under their
	 * own tags; it is public and not final, so other code can reassign it for all later logs.
	 */
	public static String TAG = "RequestMethondUtils";
	/**
	 * One formatter shared by the whole class, producing 14 digits: a four-digit year, then two
	 * digits each for month, day, hour of a 24-hour clock, minute and second.
	 */
	public static SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Formatted once, when the class is first initialised, so it holds that moment and does not
	 * move with later requests.
	 */
	public static String timestamp = time.format(System.currentTimeMillis());


	/**
	 * Receives the outcome of every request in this class. Each request makes at most one call
	 * here, from the success handler or, when the request fails, from {@link CallBackHandler}'s
	 * failure handlers (or the request's own plain-text failure handler). Passing null as the callback drops the result, because every call site checks for
	 * null first.
	 */
	public interface CallBack {
		/**
		 * Gets the whole reply object, only when its code is 0, or 1 in the methods that accept
		 * that code as well; the payload stays inside the object for the caller to read.
		 */
		public abstract void onSuccess(JSONObject jsonObject);


		/**
		 * Failure without the server's body. Most non-zero codes use this, as do failed requests
		 * (no network, a timeout, an HTTP error).
		 */
		public abstract void onFailure();
		
		/**
		 * Carries the server's reply for a rejected request: code 1 (or a missing code) in
		 * userRegister, userDetails, userWallet and sendMsgs, and every non-zero code in userLogin
		 * and getRedPackets.
		 */
		public abstract void onFailure(JSONObject jsonObject);

	}

	/**
	 * Handler of every request: a request that fails (no network, a timeout, or an HTTP error,
	 * whatever its body) calls the callback's onFailure().
	 */
	private static class CallBackHandler extends JsonHttpResponseHandler {
		/**
		 * May be null; every handler method tests it before calling, so a request made without a
		 * callback still runs but reports nothing.
		 */
		private final CallBack callback;

		/**
		 * Each request builds its own handler around the caller's callback, so two requests
		 * running at once never share one.
		 */
		CallBackHandler(CallBack callback) {
			this.callback = callback;
		}

		/**
		 * A failed request whose error body parsed as a JSON object; the body and status code are
		 * dropped and only onFailure() reaches the caller.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			if (callback != null)
				callback.onFailure();
		}

		/**
		 * Same outcome when the error body parsed as a JSON array; a 500 with an array body is
		 * reported just like a timeout.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			if (callback != null)
				callback.onFailure();
		}

		/**
		 * Covers failures whose body is text or absent, so a lost connection also ends here and
		 * becomes onFailure().
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (callback != null)
				callback.onFailure();
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, always 32 characters because the
	 * digest has 16 bytes; a null string throws NullPointerException at getBytes.
	 */
	private static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wrapper is not expected to fire; it
			// turns the checked exception into an unchecked one.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is equally not
			// expected to run.
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// Two hex characters per byte, so 16 bytes give a capacity of 32 and the builder never
		// grows.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so small bytes need a pad: byte 0x0A gives
			// 10 & 0xFF = 10, below 16, so "0" then "a" gives "0a"; byte -1 masks to 255 and gives
			// "ff" with no pad.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			// Masking with 0xFF makes a negative byte positive first; without it, -1 would print
			// as eight f's.
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	// 用户注册
	public static void userRegister(String username, String password,
			String nativeName, String nickName, String referrerName,
			final CallBack callback) {
		// A null or empty username sends nothing and never calls the callback, so the caller waits
		// forever unless it checks first; the other fields are not checked.
		if (!TextUtils.isEmpty(username)) {
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("password", password);
			params.put("nativeName", nativeName);
			params.put("nickName", nickName);
			params.put("referrerName", referrerName);
			Log.i(TAG, "用户注册/mobile/user/register");
			// The anonymous subclass inherits CallBackHandler's failure handling and only adds the
			// success routing.
			HttpUtil.post("/mobile/user/register", params,
					new CallBackHandler(callback) {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							// Only status 200 is handled here, so another 2xx status returns
							// without calling the callback. Replies whose body is not a JSON object
							// go to handler methods this class does not override, so the callback
							// is never called for them; failed requests reach onFailure().
							if (statusCode == 200) {
								System.out.println("======" + response.toString());
								// Registration splits outcomes three ways: code 0 gives onSuccess,
								// code 1 or a reply with no code (optInt falls back to 1) gives
								// onFailure(response) so the server's message reaches the caller,
								// and any other code, such as 2, gives the bare onFailure().
								switch (response.optInt("code",1)) {
								case 0:
									if (callback != null)
										callback.onSuccess(response);
									break;
								case 1:
									if (callback != null)
										callback.onFailure(response);
									break;
								default:
									if (callback != null)
										callback.onFailure();
									break;
								}
							}
							// The inherited onSuccess runs after the callback has already been
							// given the result, so whatever the library does by default comes
							// last.
							super.onSuccess(statusCode, headers, response);
						}

					});
		}
	}

	// 用户登录
	public static void userLogin(String username, String password,
			String userType, final CallBack callback) {
		// Unlike registration, nothing is checked here; the request goes out even when every
		// argument is empty, and the server's reply decides.
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("userType", userType);
		Log.i(TAG, "用户登录的参数/mobile/user/login");
		HttpUtil.post("/mobile/user/login", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							System.out.println("=====" + response.toString());
							// Every code other than 0 gives onFailure(response): code 1, code 3
							// and a reply with no code all pass the body to the caller, so a
							// rejected login always arrives with the server's reply.
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;

							default:
								if (callback != null)
									callback.onFailure(response);
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}

				});
	}

	// 重置密码
	public static void resetPassword(String username, String newPassword,
			final CallBack callBack) {
		// Only the username and the new password are posted; the result arrives solely through
		// callBack.
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("newPassword", newPassword);
		Log.i(TAG,
				"重置密码/mobile/user/reset-password");
		HttpUtil.post("/mobile/user/reset-password", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							// Every non-zero code, including a missing one read as 1, becomes the
							// bare onFailure(), so the caller cannot see the server's reason for a
							// refusal.
							switch (response.optInt("code",1)) {
							case 0:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
							default:
								if (callBack != null)
									callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	// 修改密码
	public static void modifyPassword(long userId, String oldPassword,
			String newPassword, final CallBack callBack) {
		// The numeric userId identifies the account; the old password travels with the new one so
		// the server can compare it.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		Log.i(TAG,
				"修改密码/mobile/user/modify-password");
		HttpUtil.post("/mobile/user/modify-password", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							// Only code 0 counts as a change; code 1 or 5 alike gives onFailure()
							// with no reply object.
							switch (response.optInt("code",1)) {
							case 0:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
							default:
								if (callBack != null)
									callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	

	// 修改信息 
	public static void updateInformation(long customerId, String username,
			String nativeName, String nickName, String gender,
			String birthDay, String email, String qq,
			String weixin, String education,int isLunar, final CallBack callBack) {
		// Every profile field is posted on each call, whatever the caller changed, so the request
		// always carries the full set of values passed in.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("username", username);
		params.put("nickName", nickName);
		params.put("nativeName", nativeName);
		params.put("gender", gender);
		params.put("birthDay", birthDay);
		// The username is sent a second time under telephone, so both fields always hold the same
		// value.
		params.put("telephone", username);
		params.put("indentityNo", "");
		params.put("email", email);
		params.put("qq", qq);
		params.put("weixin", weixin);
		params.put("education", education);
		params.put("isLunar",isLunar);
		// Prints the assembled parameters before the same text is logged, so both outputs show
		// exactly what is posted.
		System.out.println("===修改信息===" + params.toString());
		Log.i(TAG,
				"修改用户信息/mobile/user/update-information?"
						+ params.toString());
		HttpUtil.post("/mobile/user/update-information", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
							default:
								if (callBack != null)
									callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	
	 // 门店列表
	 public static void shopList(int pageIndex, long userId,double longitude,double
			 latitude, List<Integer> projectIds,int scope,
			 String cityName,String score,final CallBack callback){
				// Builds a filtered, paged shop query; the reply reaches the caller only when its
				// code is 0.
				RequestParams params = new RequestParams();
				// customerId is added only when userId is above 0, so passing 0 or a negative
				// value sends the query with no customer.
				if(userId>0)
					params.put("customerId",userId);
				params.put("score",score);
				params.put("city",cityName);
				params.put("longitude",longitude);
				params.put("latitude",latitude);
				params.put("scope",scope);
				// Joins the project ids with commas and no trailing comma: [3, 7, 12] becomes
				// "3,7,12", a one-element list [4] becomes "4", and a null or empty list leaves
				// the buffer empty.
				StringBuffer sb = new StringBuffer();
				if(projectIds != null){
					for(int i=0; i<projectIds.size();i++){
						// The last index gets no comma, which is what keeps a trailing separator
						// out of the joined text.
						if(i!=projectIds.size()-1){
							sb.append(String.valueOf(projectIds.get(i)) + ",");
						}
						else{
							sb.append(projectIds.get(i));
						}
					}
				}
				params.put("projectIds",sb);
				params.put("pageIndex", pageIndex);
				// The page size is fixed at 10, so callers only choose the page number and cannot
				// ask for larger pages.
				params.put("pageSize", 10);
				System.out.println("店铺列表" + params.toString());
				Log.i(TAG, "店铺列表/mobile/user/shop-list?" + params.toString());
				HttpUtil.post("/mobile/user/shop-list", params,
						new CallBackHandler(callback) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								if (statusCode == 200) {
									System.out.println("店铺列表" + response.toString());
									switch (response.optInt("code",1)) {
									case 0:
										if (callback != null)
											callback.onSuccess(response);
										break;
									default:
										if (callback != null)
											callback.onFailure();
										break;
									}
								}
								super.onSuccess(statusCode, headers, response);
							}
						});
	 }
	 
	 //获取技师列表
	 public static void technicianList(long userid,long shopId,final CallBack callback){
		    // Posts the user id and shop id to the user-level technician list; only a code 0 reply
		    // reaches onSuccess.
		    RequestParams params = new RequestParams();
		    params.put("userId", userid);
		    // String.valueOf of a long always yields digits, so this test always passes and shopId
		    // is added on every call, 0 included.
		    if(!TextUtils.isEmpty(String.valueOf(shopId))){
		    	params.put("shopId", shopId);
		    }
		    System.out.println("===获取技师列表==/mobile/user/technician-list?"+params.toString());
		    Log.i(TAG, "获取技师列表/mobile/user/technician-list?"+params.toString());
		    HttpUtil.post("/mobile/user/technician-list", params, new CallBackHandler(callback) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						System.out.println("====="+response.toString());
						switch (response.optInt("code",1)) {
						case 0:
							if(callback!=null)
						    	  callback.onSuccess(response);							
							break;
						default:
							 if(callback!=null)
						    	  callback.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
	 }
	 
	 // 门店技师列表 
	 public static void technicianList(long shopId,String date,List<Integer>projectIds,final CallBack callBack){
			// Overload keyed on shop, order time and a project filter, posted to the shift
			// endpoint instead of the user one; callers pick it by the argument types.
			RequestParams params = new RequestParams();
			params.put("shopId",shopId);
			params.put("orderTime",date);
			// Same comma join as shopList: [1, 2] is sent as "1,2" and a null list as an empty
			// value.
			StringBuffer sb = new StringBuffer();
			if(projectIds != null){
				for(int i=0; i<projectIds.size();i++){
					if(i!=projectIds.size()-1){
						sb.append(String.valueOf(projectIds.get(i)) + ",");
					}
					else{
						sb.append(projectIds.get(i));
					}
				}
			}
			params.put("projectIds",sb);
			System.out.println("====门店技师列表==="+params.toString());
			Log.i(TAG, "门店技师列表/mobile/shift/technician-list?"+params.toString());
			HttpUtil.post("/mobile/shift/technician-list", params, new CallBackHandler(callBack){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						// Code 0 passes the reply on; any other code, or none, gives onFailure()
						// without the body.
						switch (response.optInt("code",1)) {
						case 0:
							if(callBack!=null)
						    	  callBack.onSuccess(response);
							break;
						default:
							 if(callBack!=null)
						    	  callBack.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
			});

	 }
	 
	//获取项目列表
	 public static void projectList(long userid,final CallBack callback){
		 // Fetches the project list for one user; the id goes under userId as a number.
		 RequestParams params = new RequestParams();
		 params.put("userId",userid);
		 System.out.println("==获取项目列表==="+params.toString());
		 Log.i(TAG, "获取项目列表/mobile/dictionary/project-list?"+params.toString());
		 HttpUtil.post("/mobile/dictionary/project-list", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
		 
	 }
	 
	//获取主题列表
	 public static void ThemeList(final CallBack callback){
		 // Sends an empty parameter set, so the logged parameter text is empty too and the theme
		 // list depends only on the server.
		 RequestParams params = new RequestParams();
		 System.out.println("==主题列表==="+params.toString());
		 Log.i(TAG, "主题列表/mobile/dictionary/theme-list?"+params.toString());
		 HttpUtil.post("/mobile/dictionary/theme-list", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
		 
	 }
	 
	 //通用字典
	 public static void itemList(long userid,int projectId,final CallBack callback){
		 // Looks up dictionary items for one project on behalf of a user; both ids are always
		 // sent, zero included.
		 RequestParams params = new RequestParams();
		 params.put("userId", userid);
		 params.put("projectId", projectId);
		 System.out.println("==通用字典==="+params.toString());
		 Log.i(TAG, "通用字典/mobile/dictionary/item-list?"+params.toString());
		 HttpUtil.post("/mobile/dictionary/item-list", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
		 
	 }
	 
	//作品列表
	 public static void productList(long userId,int pageIndex,int projectId,String themeIds,String colorIds,String fashionIds,String craftIds,String sceneIds,String styleIds,String price,String softType,final CallBack callback){
		 // Builds the paged work list with optional filters; page size is fixed at 10 and the sort
		 // field is always sent.
		 RequestParams params = new RequestParams();
		 // Comparing the decimal text with "0" omits userId only when it is exactly 0; a negative
		 // id such as -1 is still sent.
		 if (!String.valueOf(userId).equals("0")) {
			/* 用户ID */
			params.put("userId", userId);
		 }
		 params.put("pageIndex", pageIndex);
		 params.put("pageSize",10);
		 params.put("projectId", projectId);
		 // These four keys go out on every call with empty values, whatever filters the caller
		 // set.
		 params.put("productCode", "");
		 params.put("productName","");
		 params.put("creatTime","");
		 params.put("technician$nativeName","");
		 // Each filter is added only when non-empty: themeIds "" with colorIds "2,5" sends
		 // colorIds alone, and a null filter behaves like an empty one since TextUtils.isEmpty
		 // accepts null.
		 if(!TextUtils.isEmpty(themeIds)){
			 params.put("themeIds", themeIds);
		 }
		 if(!TextUtils.isEmpty(colorIds)){
			 params.put("colorIds", colorIds);
		 }
		 if(!TextUtils.isEmpty(fashionIds)){
			 params.put("fashionIds", fashionIds);
		 }
		 if(!TextUtils.isEmpty(craftIds)){
			 params.put("craftIds", craftIds);
		 }
		 if(!TextUtils.isEmpty(sceneIds)){
			 params.put("sceneIds", sceneIds);
		 }
		 if(!TextUtils.isEmpty(styleIds)){
			 params.put("styleIds", styleIds);
		 }
		 if(!TextUtils.isEmpty(price)){
			 // The price text goes out under the range key lowestPrice$range rather than price.
			 params.put("lowestPrice$range", price);
		 }
		 // Sent even when softType is null or empty, unlike the filters above.
		 params.put("sortType", softType);
		 System.out.println("==获取作品列表=="+params.toString());
		 Log.i(TAG, "获取作品列表/mobile/product/work-list?"+params.toString());
		 HttpUtil.post("/mobile/product/work-list", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// Prints the raw reply before routing it, so the full server answer shows up
					// in the console even when the code is not 0.
					System.out.println("==="+response.toString());
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
		 
	 }
	 
	 //获取产品详情 
	 public static void productDetails(long userId,long productid,final CallBack callback){
		 // Fetches one work by id; the reply is passed on only for code 0.
		 RequestParams params = new RequestParams();
		 params.put("productId", productid);
		 // userId is sent only when it is not 0, so passing 0 requests the work without a user;
		 // negative ids are still sent.
		 if(userId!=0)
			 params.put("userId", userId);
		 System.out.println("==获取产品详情=="+params.toString());
		 Log.i(TAG, "作品详情的参数"+params.toString());
		 HttpUtil.post("/mobile/product/work", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //新增地址
	 public static void addAddress(long userid,long addressid,String province,
			String city,String address,double longitude,double latitude,
			String constactName,String constactPhone,final CallBack callback){
		 // Saves an address; addressId is always sent, 0 included, and the two contact arguments
		 // are posted under contactName and contactPhone.
		 RequestParams params = new RequestParams();
		 params.put("userId", userid);
		 params.put("addressId", addressid);
		 params.put("province", province);
		 params.put("city", city);
		 params.put("address", address);
		 params.put("longitude", longitude);
		 params.put("latitude", latitude);
		 params.put("contactName", constactName);
		 params.put("contactPhone", constactPhone);
		 Log.i(TAG, "新增地址/mobile/user/saveAddress?"+params.toString());
		 System.out.println("===新增地址==="+params.toString());
		 HttpUtil.post("/mobile/user/saveAddress", params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
			if (statusCode == 200) {
				// Code 0 passes the saved reply on; every other code gives onFailure() with
				// nothing attached.
				switch (response.optInt("code",1)) {
				 case 0:
					if(callback!=null)
				    	  callback.onSuccess(response);
					break;
				default:
					 if(callback!=null)
				    	  callback.onFailure();
					break;
				}
			}
			super.onSuccess(statusCode, headers, response);
			}
			 // A failure with a plain-text body reaches the caller as onFailure().
			 @Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				 if(callback!=null)
			    	  callback.onFailure();
			}
		 });
		 
	 }
	 
	 //获取地址列表
	 public static void getAddressList(long userid,final CallBack callback){
		 // Lists the saved addresses of one user; the reply holds the list for the caller.
		 RequestParams params = new RequestParams();
		 params.put("userId", userid);
		 System.out.println("==获取地址列表==/mobile/user/address-list?"+params.toString());
		 Log.i(TAG, "地址列表参数/mobile/user/address-list?"+params.toString());
		 HttpUtil.post("/mobile/user/address-list", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //设置默认地址
	 public static void setDefaultAddress(long userid,long addressid,final CallBack callback){
		 // Marks one address as the default for a user; both ids are posted together.
		 RequestParams params = new RequestParams();
		 params.put("userId", userid);
		 params.put("addressId", addressid);
		 System.out.println("===设置默认地址===/mobile/user/setDefaultAddress?"+params.toString());
		 Log.i(TAG, "设置默认地址/mobile/user/setDefaultAddress?"+params.toString());
		 HttpUtil.post("/mobile/user/setDefaultAddress", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// Prints the reply before it is routed, whatever its code.
					System.out.println("======"+response.toString());
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);							
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 // 订单确定
	 public static void orderSave(int payType,long customerId, String customerName,String orderTime,String orderType,long shopid,long technicianid,
			long addressId,String contactName,String contactPhone,String productIds,String note,
			final CallBack callback) {
		// Submits an order built from the given customer, time, shop, technician, contact and
		// product data.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("customerName", customerName);
		params.put("orderTime", orderTime);
		params.put("orderType", orderType);
		params.put("shopId", shopid);
		params.put("technicianId", technicianid);
		// addressId is sent only when payType is 0: payType 0 with addressId 12 sends 12, while
		// payType 1 leaves the key out whatever addressId holds.
		if(payType ==0)
		  params.put("addressId", addressId);
		params.put("contactName", contactName);
		params.put("contactPhone", contactPhone);
		// productIds and note go out as the caller formatted them; nothing here joins or checks
		// them.
		params.put("productIds", productIds);
		params.put("note", note);
		System.out.println("====保存订单====/mobile/order/save?"+params.toString());
		Log.i(TAG, "提交订单的参数/mobile/order/save?"+params.toString());
		HttpUtil.post("/mobile/order/save", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							System.out.println("==11=="+response.toString());
							// Code 0 hands the saved order's reply to the caller; any other code
							// gives onFailure() and the body is lost.
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;
							default:
								if (callback != null)
									callback.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
		
	}
	 
	 //订单列表
	 public static void orderList(long userid,String orderState,int pageindex,int pagesize,final CallBack callback){
		 // Paged order list for a user in one state; both page number and size come from the
		 // caller.
		 RequestParams params = new RequestParams();
		 params.put("userId", userid);
		 params.put("orderState", orderState);
		 params.put("pageIndex", pageindex);
		 params.put("pageSize", pagesize);
		 System.out.println("====订单列表===/mobile/order/list4client?"+params.toString());
		 Log.i(TAG, "订单列表参数/mobile/order/list4client?"+params.toString());
		 HttpUtil.post("/mobile/order/list4client", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	// 账户充值
	public static void walletRecharge(long customerId, String paymentType,
			String bank, String account, double amount, final CallBack callback) {
		// Recharges the account wallet; amount is a double put as a number.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		// The payment type goes under the key "paymenType", the same key recharge uses, so both
		// must change together if that key changes.
		params.put("paymenType", paymentType);
		params.put("bank", bank);
		params.put("account", account);
		params.put("amount", amount);
		System.out.println("====账户充值===/mobile/user/wallet/recharge?" + params.toString());
		Log.i(TAG, "账户充值/mobile/user/wallet/recharge?" + params.toString());
		HttpUtil.post("/mobile/user/wallet/recharge", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;
							default:
								if (callback != null)
									callback.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	 
	 //加关注
	 public static void followAppend(long userId,long followedId,String followType,final CallBack callback){
		 // Adds a follow of the given kind from userId to followedId.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("followedId", followedId);
		 params.put("followType", followType);
		 System.out.println("====加关注===/mobile/user/follow/append?"+params.toString());
		 Log.i(TAG, "加关注/mobile/user/follow/append?"+params.toString());
		 HttpUtil.post("/mobile/user/follow/append", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// Only code 0 counts as a new follow; every other code gives onFailure().
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //取消关注
	 public static void fololowRemove(long userId,long followedId,String followType,final CallBack callback){
		 // Removes a follow; the same three fields as followAppend are posted.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("followedId", followedId);
		 params.put("followType", followType);
		 System.out.println("====取消关注===/mobile/user/follow/remove?"+params.toString());
		 Log.i(TAG, "取消关注/mobile/user/follow/remove?"+params.toString());
		 HttpUtil.post("/mobile/user/follow/remove", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
					 // Codes 0 and 1 both reach onSuccess, and so does a reply with no code
					 // because optInt reads it as 1; only a code such as 2 gives onFailure().
					 case 1:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //获取关注的店铺
	 public static void followShops(long userId,final CallBack callback){
		 // userId is posted as followerId, asking for the shops this user follows.
		 RequestParams params = new RequestParams();
		 params.put("followerId", userId);
		 System.out.println("====获取关注的店铺===/mobile/user/follow/shops?"+params.toString());
		 Log.i(TAG, "获取关注的店铺/mobile/user/follow/shops?"+params.toString());
		 HttpUtil.post("/mobile/user/follow/shops", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //获取关注的作品
	 public static void followProduct(long userId,final CallBack callback){
		 // Same followerId key as followShops, at the products path.
		 RequestParams params = new RequestParams();
		 params.put("followerId", userId);
		 System.out.println("====获取关注的作品===/mobile/user/follow/products?"+params.toString());
		 Log.i(TAG, "获取关注的作品/mobile/user/follow/products?"+params.toString());
		 HttpUtil.post("/mobile/user/follow/products", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	//获取关注的好友
	 public static void followFriend(long userId,final CallBack callback){
		 // Same followerId key again, at the friends path; followFollower posts to this same path.
		 RequestParams params = new RequestParams();
		 params.put("followerId", userId);
		 System.out.println("====获取关注的好友===/mobile/user/follow/friends?"+params.toString());
		 Log.i(TAG, "获取关注的好友/mobile/user/follow/friends?"+params.toString());
		 HttpUtil.post("/mobile/user/follow/friends", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //取消订单
	 public static void orderCancle(long orderId,final CallBack callback){
		 // Cancels one order by id; the caller learns the result only from the code in the reply.
		 RequestParams params = new RequestParams();
		 params.put("orderId", orderId);
		 System.out.println("====取消订单===/mobile/order/cancel?"+params.toString());
		 Log.i(TAG, "取消订单/mobile/order/cancel?"+params.toString());
		 HttpUtil.post("/mobile/order/cancel", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// Prints the reply before routing it, so a refused cancel is still visible in
					// the console.
					System.out.println("===="+response.toString());
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 //获取关注我的好友
		 public static void followFollower(long selfId,long followedId,final CallBack callback){
			 // Reuses the friends path of followFriend but posts followedId as followerId and adds
			 // selfId, so the list is built for another user's id with the viewer's id alongside.
			 RequestParams params = new RequestParams();
			 params.put("followerId", followedId);
			 params.put("selfId", selfId);
			 System.out.println("====获取关注我的好友===/mobile/user/follow/friends?"+params.toString());
			 Log.i(TAG, "获取关注我的好友/mobile/user/follow/friends?"+params.toString());
			 HttpUtil.post("/mobile/user/follow/friends", params, new CallBackHandler(callback){
				 @Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						switch (response.optInt("code",1)) {
						 case 0:
							if(callback!=null)
						    	  callback.onSuccess(response);
							break;
						default:
							 if(callback!=null)
						    	  callback.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
				
			 });
	 }
		 
	/**
	 * Fetches a user's details; code 0 passes the reply on, code 1 or a missing code gives
	 * onFailure(response) with the body, and any other code gives the bare onFailure().
	 */
	public static void userDetails(long userId,final CallBack callback){
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 System.out.println("====获取用户详情===/mobile/user/user-detail?"+params.toString());
		 Log.i(TAG, "获取用户详情/mobile/user/user-detail?"+params.toString());
		 HttpUtil.post("/mobile/user/user-detail", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					 // Case 1 keeps the reply so the caller can show the server's message; this
					 // also catches replies with no code field.
					 case 1:
						 if(callback!=null)
							  callback.onFailure(response);
							break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	
	/**
	 * Fetches a user's wallet with the same three-way split as userDetails: 0 gives success, 1
	 * gives the body, any other code gives nothing.
	 */
	public static void userWallet(long userId,final CallBack callback){
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 System.out.println("====获取用户详情===/mobile/user/user-wallet?"+params.toString());
		 Log.i(TAG, "获取用户详情/mobile/user/user-wallet?"+params.toString());
		 HttpUtil.post("/mobile/user/user-wallet", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					// Code 1, or a missing code, passes the reply to onFailure(JSONObject) instead
					// of dropping it.
					case 1:
						 if(callback!=null)
					    	  callback.onFailure(response);
							break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }

	 //发布个人秀
	 public static void showDeliver(long userId,String showType,String images,String statement,long orderId,final CallBack callback){
		 // Publishes a post; images is a single string sent as given, so any joining of several
		 // images is done by the caller.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("showType",showType);
		 params.put("images", images);
		 params.put("statement", statement);
		 // orderId is sent only when it is not 0, so a post not tied to an order leaves the key
		 // out.
		 if(orderId !=0)
		    params.put("orderId", orderId);
		 System.out.println("====发布个人秀===/mobile/show/deliver?"+params.toString());
		 Log.i(TAG, "发布个人秀/mobile/show/deliver?"+params.toString());
		 HttpUtil.post("/mobile/show/deliver", params, new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// Prints the publish reply before routing it.
					System.out.println("发布："+response.toString());
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //闺蜜圈个人秀列表
	 public static void showQuery(int pageIndex, long userId, int selfOnly,
			final CallBack callback) {
		 // Paged query of posts with a fixed page size of 10; selfOnly is an int sent as given.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("selfOnly", selfOnly);
		 params.put("pageIndex", pageIndex);
		 params.put("pageSize", 10);
		 System.out.println("====闺蜜圈个人秀列表参数==/mobile/show/query?"+params.toString());
		 Log.i(TAG, "闺蜜圈个人秀列表参数/mobile/show/query?"+params.toString());
		 HttpUtil.post("/mobile/show/query",params,new CallBackHandler(callback){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						// Prints the reply before routing it, so every page fetched is echoed.
						System.out.println("======="+response.toString());
						switch (response.optInt("code",1)) {
						 case 0:
							if(callback!=null)
						    	  callback.onSuccess(response);
							break;
						default:
							 if(callback!=null)
						    	  callback.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
	}
	 
	 //收藏作品
	 public static void collectProduct(long userId,long productId,final CallBack callback){
		 // Adds a work to the user's favourites; only code 0 counts as success.
		 RequestParams params  = new RequestParams();
		 params.put("userId", userId);
		 params.put("productId", productId);
		 System.out.println("==收藏作品==/mobile/favorites/product/collect?"+params.toString());
		 Log.i(TAG, "收藏作品/mobile/favorites/product/collect?"+params.toString());
		 HttpUtil.post("/mobile/favorites/product/collect",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //收藏品牌
	 public static void collectBrand(long userId,long brandId,final CallBack callback){
		 // Adds a brand to the user's favourites with the same success rule.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("brandId", brandId);
		 System.out.println("==收藏品牌==/mobile/favorites/brand/collect?"+params.toString());
		 Log.i(TAG, "收藏品牌/mobile/favorites/brand/collect?"+params.toString());
		 HttpUtil.post("/mobile/favorites/brand/collect",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
     //收藏门店
	 public static void collectShop(long userId,long shopId,final CallBack callback){
		 // Adds a shop to favourites; the request goes to the shop collect path.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("shopId", shopId);
		 System.out.println("==收藏门店==/mobile/favoritex/brand/collect?"+params.toString());
		 Log.i(TAG, "收藏门店/mobile/favoritex/brand/collect?"+params.toString());
		 HttpUtil.post("/mobile/favorites/shop/collect",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //收藏个人秀
	 public static void collectFeed(long userId,long feedId,final CallBack callback){
		 // Adds a post to favourites; this is the one method where code 1 leads to no callback at
		 // all.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("feedId", feedId);
		 System.out.println("==收藏个人秀==/mobile/favorites/feed/collect?"+params.toString());
		 Log.i(TAG, "收藏个人秀/mobile/favorites/feed/collect?"+params.toString());
		 HttpUtil.post("/mobile/favorites/feed/collect",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					 // Code 1, or a reply with no code read as 1, calls neither method, so a
					 // caller waiting on the result hears nothing; code 2 still gives onFailure().
					 case 1:
							break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //取消作品收藏
	 public static void abandonProduct(long userId, long productId,
			final CallBack callback) {
		 // Removes a work from favourites; code 0 is the only success.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("productId", productId);
		 System.out.println("===取消作品收藏==/mobile/favorites/product/abandon?"+params.toString());
		 Log.i(TAG, "取消作品收藏/mobile/favorites/product/abandon?"+params.toString());
		 HttpUtil.post("/mobile/favorites/product/abandon", params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	 //取消品牌收藏
	 public static void abandonBrand(long userId, long brandId,final CallBack callback) {
		 // Removes a brand from favourites; userId and brandId are both required by the path's
		 // parameters.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("brandId",brandId);
		 System.out.println("===取消品牌收藏==/mobile/favorites/brand/abandon?"+params.toString());
		 Log.i(TAG, "取消品牌收藏/mobile/favorites/brand/abandon?"+params.toString());
		 HttpUtil.post("/mobile/favorites/brand/abandon",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
		
	}
	 
	 //取消个人秀收藏
	 public static void abandonFeed(long userId, long feedId,final CallBack callback) {
		 // Removes a post from favourites; unlike collectFeed, code 1 here gives onFailure().
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("feedId", feedId);
		 System.out.println("===取消个人秀收藏==/mobile/favorites/feed/abandon?"+params.toString());
		 Log.i(TAG, "取消个人秀收藏/mobile/favorites/feed/abandon?"+params.toString());
		 HttpUtil.post("/mobile/favorites/feed/abandon",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }

	 //取消门店收藏
	 public static void abandonShop(long userId, long shopId,final CallBack callback) {
		 // Removes a shop from favourites; every non-zero code gives onFailure().
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("shopId", shopId);
		  System.out.println("=======1"+params.toString());		 
            Log.i(TAG, "取消收藏/mobile/favorites/shop/abandon?"+params.toString());
		 HttpUtil.post("/mobile/favorites/shop/abandon",params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			 
		 });
	 }
	 
	 //已收藏门店列表
	 public static void favoritesQuery(long userId,double longitude, double latitude,int page,int pageSize,String type,final CallBack callback) {
		// Paged favourites query; the caller's type string selects the kind, and the location goes
		// along as two doubles.
		RequestParams params =new  RequestParams();
		params.put("userId",userId);
		params.put("longitude",longitude);
		params.put("latitude", latitude);
		params.put("pageIndex", page);
		params.put("pageSize",pageSize);
		params.put("favoritesType", type);
		System.out.println("========"+params.toString());
		Log.i(TAG, "已收藏门店的参数/mobile/favorites/query?"+params.toString());
		HttpUtil.post("/mobile/favorites/query", params,new CallBackHandler(callback){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	 
	 //评论订单
	public static void commentOrder(long userId, long orderId,
			String commentType, String content, int sore, final CallBack callback) {
		// Posts a comment on an order; the sore argument is sent under the key score.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("orderId", orderId);
		params.put("commentType", commentType);
		params.put("content", content);
		params.put("score", sore);
		System.out.println("=========" + params.toString());
		Log.i(TAG, "评论的参数" + params.toString());
		HttpUtil.post("/mobile/comment/order", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							// Only code 0 confirms the comment; the bare onFailure() covers every
							// other code.
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;
							default:
								if (callback != null)
									callback.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	 
	/**
	 * Uploads the file at path as the multipart field picture, since loopj's RequestParams sends a
	 * File value as an upload; the reply is routed by its code like the other requests.
	 */
	public static void showUpLoad(String path,final CallBack callback){
		RequestParams params = new RequestParams();
		try {
			// If the file is not found the stack trace is printed and the request is still posted,
			// now without a picture field.
			params.put("picture",new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "个人秀发布上传图片的接口/mobile/show/upload-picture?"
				+ params.toString());
		HttpUtil.post("/mobile/show/upload-picture", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;
							default:
								if (callback != null)
									callback.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	 
	//个人秀发布评论
	public static void commentFeed(long userId,long feedId,String commentType,String content,final CallBack callback){
		// Posts a comment of the given type on a post.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("feedId", feedId);
		params.put("commentType", commentType);
		params.put("content", content);
		Log.i(TAG, "发布个人秀评论的参数/mobile/comment/feed?"
				+ params.toString());
		System.out.println("===="+params.toString());
		HttpUtil.post("/mobile/comment/feed",params,new CallBackHandler(callback){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Same status test as everywhere: only 200 is read, and only code 0 reaches
				// onSuccess.
				if(statusCode==200){
					switch (response.optInt("code",1)) {
					case 0:
						if (callback != null)
							callback.onSuccess(response);
						break;
					default:
						if (callback != null)
							callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			
		});
		
	}
    
	
	 //回复
	 public static void commentReply(long userId,long commentId,String content,final CallBack callback){
		 // Posts a reply to an existing comment; the parameters are only printed, not logged with
		 // the tag.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("commentId", commentId);
		 params.put("content", content);
		 System.out.println("====回复==="+params.toString());
		 HttpUtil.post("/mobile/comment/reply", params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					 case 0:
						if(callback!=null)
					    	  callback.onSuccess(response);
						break;
					default:
						 if(callback!=null)
					    	  callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		 });
	 }

	 //产品评论列表
	 public static void commentProductList(long productId,int pageIndex,int pageSize,final CallBack callback){
		 // Paged comments for one work; commentProductComment posts the same three fields to the
		 // same path.
		 RequestParams params = new RequestParams();
		 params.put("productId", productId);
		 params.put("pageIndex", pageIndex);
		 params.put("pageSize", pageSize);
		 System.out.println("======"+params.toString());
		 Log.i(TAG, "产品评论列表/mobile/comment/product-comments?"+params.toString());
		 HttpUtil.post("/mobile/comment/product-comments", params,new CallBackHandler(callback){
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 // Prints the reply before it is routed, for every code.
					 System.out.println("====4444444444=="+response.toString());
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callback!=null)
							 callback.onSuccess(response);
						 break;
					 default:
						 if(callback!=null)
							 callback.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			}
		 });
	 }
	 
	//个人秀评论列表
	public static void commentFeedList(long feedId, int pageIndex,
			int pageSize, final CallBack callBack) {
		// Paged comments for one post; nothing is logged before the request goes out.
		RequestParams params = new RequestParams();
		params.put("feedId", feedId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.post("/mobile/comment/feed-comments", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
							default:
								if (callBack != null)
									callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	 //店铺评论列表
	public static void commentShopList(long shopId, int pageIndex,
			int pageSize, final CallBack callback) {
		// Paged comments for one shop; page number and size are both the caller's.
		RequestParams params = new RequestParams();
		params.put("shopId", shopId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.post("/mobile/comment/shop-comments", params,
				new CallBackHandler(callback) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callback != null)
									callback.onSuccess(response);
								break;
							default:
								if (callback != null)
									callback.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
		
	}

	//个人秀详情
	 public static void showDetail(long userId, long feedId,
			final CallBack callBack) {
		// Opens one post for a viewer; both ids are always sent.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("feedId", feedId);
		Log.i(TAG, "秀详情的参数/mobile/show/open?" + params.toString());
		System.out.println("====" + params.toString());
		HttpUtil.post("/mobile/show/open",params,new CallBackHandler(callBack){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callBack!=null)
							 callBack.onSuccess(response);
						 break;
					 default:
						 if(callBack!=null)
							 callBack.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
	 }
	 
	 //账户明细
	 public static void walletDetail(long customerId,int pageIndex,int pageSize,String remark,
			final CallBack callBack) {
		 // Paged wallet entries for a customer; remark is passed through as given, null included.
		 RequestParams params = new RequestParams();
		 params.put("customerId", customerId);
		 params.put("pageIndex", pageIndex);
		 params.put("pageSize", pageSize);
		 params.put("remark", remark);
		 System.out.println("====="+params.toString());
		 HttpUtil.post("/mobile/user/wallet-detail",params, new CallBackHandler(callBack){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callBack!=null)
							 callBack.onSuccess(response);
						 break;
					 default:
						 if(callBack!=null)
							 callBack.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
		
	}
	 
	 //积分明细
	 public static void setScoreDetail(long customerId,int pageIndex,int pageSize,
			final CallBack callBack) {
		 // Fetches a page of score entries for a customer; nothing is written by this call.
		 RequestParams params = new RequestParams();
		 params.put("customerId", customerId);
		 params.put("pageIndex", pageIndex);
		 params.put("pageSize", pageSize);
		 System.out.println("======="+params.toString());
		 Log.i(TAG, "/mobile/user/score-detail?"+params.toString());
		 HttpUtil.post("/mobile/user/score-detail", params, new CallBackHandler(callBack){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callBack!=null)
							 callBack.onSuccess(response);
						 break;
					 default:
						 if(callBack!=null)
							 callBack.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
	}
	 
	 //优惠券表
	 public static void setCouponDetail(long customerId,int pageIndex,int pageSize,
			final CallBack callBack) {
	 	    // Fetches a page of coupon entries for a customer, with the same code-0 rule as the
	 	    // other lists.
	 	    RequestParams params = new RequestParams();
	 		params.put("customerId", customerId);
	 		params.put("pageIndex", pageIndex);
	 		params.put("pageSize", pageSize);
	 		System.out.println("===优惠券列表==="+params.toString());
	 		Log.i(TAG, "优惠券列表/mobile/user/coupon-detail?"+params.toString());
			HttpUtil.post("/mobile/user/coupon-detail",params,new CallBackHandler(callBack){
				 @Override
				 public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					 if (statusCode == 200) {
						 switch (response.optInt("code",1)) {
						 case 0:
							 if(callBack!=null)
								 callBack.onSuccess(response);
							 break;
						 default:
							 if(callBack!=null)
								 callBack.onFailure();
							 break;
						 }
					 }
					 super.onSuccess(statusCode, headers, response);
				 }
			});
	}
	
	 //推荐作品
	 public static void setProductRecommendWorks(int projectId,int count,final CallBack callback){
		 // Asks for up to count recommended works of one project; both values are sent as ints.
		 RequestParams params = new RequestParams();
		 params.put("projectId", projectId);
		 params.put("count", count);
		 Log.i(TAG, "/mobile/product/recommend-works?"+params.toString());
		 System.out.println("========"+params.toString());
		 HttpUtil.post("/mobile/product/recommend-works", params, new CallBackHandler(callback){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 // Prints the reply before routing it, so the recommended list shows in the
					 // console.
					 System.out.println("========"+response.toString());
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callback!=null)
							 callback.onSuccess(response);
						 break;
					 default:
						 if(callback!=null)
							 callback.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
			 // A failure with a plain-text body is passed on as onFailure().
			 @Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				 if(callback!=null)
					 callback.onFailure();
			}
		 });
	 }
	 
	 //活动列表
	 public static void activityUnexpriedList(final CallBack callback){
		 // Lists activities with an empty parameter set, so the server decides the whole list.
		 RequestParams params = new RequestParams();
		 HttpUtil.post("/mobile/activity/unexpired-list", params, new CallBackHandler(callback){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callback!=null){
							 callback.onSuccess(response);
						 }
						 break;
					 default:
						 if(callback!=null)
							 callback.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
	 }
	 
	//活动详情
	 public static void setActivityDetail(long activiyId, final CallBack callBack) {
		 // Fetches one activity by its id.
		 RequestParams params = new RequestParams();
		 params.put("activityId",activiyId);
		 Log.i(TAG, "活动详情/mobile/activity/detail?"+params.toString());
		 HttpUtil.post("/mobile/activity/detail", params, new CallBackHandler(callBack){
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callBack!=null)
							 callBack.onSuccess(response);
						 break;
					 default:
						 if(callBack!=null)
							 callBack.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
	}
	 
	//参加活动
	public static void setActivityJoin(long userId,long activityId,final CallBack callback){
		// Joins an activity for a user; the reply decides whether joining counted.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("activityId", activityId);
		System.out.println("======"+params.toString());
		Log.i(TAG, "参加活动的参数/mobile/activity/join?"+params.toString());
		HttpUtil.post("/mobile/activity/join", params, new CallBackHandler(callback){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					case 0:
					// Codes 0 and 1 both go to onSuccess, as does a reply with no code; the caller
					// must read the reply itself to tell them apart.
					case 1:
						if(callback!=null)
							callback.onSuccess(response);
						break;
					default:
						if(callback!=null)
							callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//优惠券列表
	public static void couponsUsableList(long userId,long orderId,String excludedIds,final CallBack callback){
		// Lists coupons usable for an order; userId is sent as customerId and excludedIds goes as
		// the caller joined it.
		RequestParams params = new RequestParams();
		params.put("customerId", userId);
		params.put("orderId", orderId);
		params.put("excludedIds", excludedIds);
		Log.i(TAG, "优惠券参数"+params.toString());
		System.out.println("==优惠券参数====="+params.toString());
		HttpUtil.post("/mobile/user/coupon/usable-list", params, new CallBackHandler(callback){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					case 0:
						if(callback!=null)
							callback.onSuccess(response);
						break;
					default:
						if(callback!=null)
							callback.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//产品评论列表
	public static void commentProductComment(long productId,int pageIndex,int pageSize,
			final CallBack callBack) {
		// Same path and fields as commentProductList, so either method returns the same pages.
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.post("/mobile/comment/product-comments", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
							default:
								if (callBack != null)
									callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	
	//最近门店技师列表
	public static void shiftTechnicianNearList(double longitude,double latitude,String data ,List<Integer> projectIds,final CallBack callBack) {
		// Finds nearby technicians for an order time; the location goes as two doubles and the
		// projects are joined as in shopList.
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("orderTime", data);
		StringBuffer sb = new StringBuffer();
		// [2, 9] becomes "2,9"; a null list sends an empty projectIds value rather than leaving
		// the key out.
		if(projectIds != null){
			for(int i=0; i<projectIds.size();i++){
				if(i!=projectIds.size()-1){
					sb.append(String.valueOf(projectIds.get(i)) + ",");
				}
				else{
					sb.append(projectIds.get(i));
				}
			}
		}
		params.put("projectIds",sb);
		System.out.println("======="+params.toString());
		Log.i(TAG, "最近门店技师"+params.toString());
		HttpUtil.post("/mobile/shift/technician-nearest", params,
				new CallBackHandler(callBack) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							switch (response.optInt("code",1)) {
							case 0:
							// Code 1 is treated like 0 and reaches onSuccess, so a missing code
							// counts as success here too.
							case 1:
								if (callBack != null)
									callBack.onSuccess(response);
								break;
								default:
									if (callBack != null)
										callBack.onFailure();
								break;
							}
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
	
	//门店详情
	public static void shopDetails(long userId,long shopId,
			double longitude,double latitude, final CallBack callBack) {
		// Fetches one shop with the viewer's location so distance can be part of the reply.
		RequestParams params = new RequestParams();
		params.put("shopId",shopId);
		params.put("longitude", longitude);
	    params.put("latitude", latitude);
	    // userId is sent only when it is not 0, as in productDetails.
	    if(userId!=0)
	       params.put("userId", userId);
		 Log.i(TAG, "门店详情/mobile/user/shop?"+params.toString());
		System.out.println("========"+params.toString());
			HttpUtil.post("/mobile/user/shop", params, new CallBackHandler(callBack){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						switch (response.optInt("code",1)) {
						case 0:
							if(callBack!=null)
								callBack.onSuccess(response);
							break;
							default:
								if(callBack!=null)
									callBack.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
	}
	
	//调用支付 
	 public static void orderPay(long orderId,String payments,final CallBack callback){
		 // Pays an order; payments must be the text of a JSON array.
		 RequestParams params = new RequestParams();
		 params.put("orderId", orderId);
		 try{
		        // Parses the payments text into a JSONArray; if parsing throws, the error is
		        // logged and the request goes out with orderId alone.
		        JSONArray jsonArray = new JSONArray(payments); 
		        params.put("payments", jsonArray);
		 }catch(Exception e){
		 	 Log.i(TAG, "支付的参数?"+e.getMessage());
			 e.printStackTrace();
		 }
		 Log.i(TAG, "支付的参数/mobile/order/pay?"+params.toString());
		 // Wraps the post so an exception thrown while starting it is logged instead of reaching
		 // the caller; in that case the callback is never called.
		 try {
			HttpUtil.post("/mobile/order/pay", params,new CallBackHandler(callback){
				 @Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Logged before the status test, so it marks every success reply, even one
					// that is not 200.
					Log.i(TAG, "+++++++++++++++++++++order/pay+++++++++++++++++++++++++++");
					if (statusCode == 200) {
						switch (response.optInt("code",1)) {
						 case 0:
							 if(callback!=null)
						    	  callback.onSuccess(response);
							break;
						default:
							 if(callback!=null)
						    	  callback.onFailure();
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
				 // A failure with a plain-text body is passed on as onFailure().
				 @Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					    if(callback!=null)
				    	  callback.onFailure();
				}
			 });
		} catch (Exception e) {
		    Log.i(TAG, "异常"+e.getMessage());
			e.printStackTrace();
		}
	 }

	 
	//消息
	 public static void noticeCount(long userId,final CallBack callBack){
		 // Asks how many notices a user has; the count is inside the reply passed on for code 0.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 HttpUtil.post("/mobile/notice/count", params, new CallBackHandler(callBack){
			 public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				 if (statusCode == 200) {
					 switch (response.optInt("code",1)) {
					 case 0:
						 if(callBack!=null)
							 callBack.onSuccess(response);
						 break;
					 default:
						 if(callBack!=null)
							 callBack.onFailure();
						 break;
					 }
				 }
				 super.onSuccess(statusCode, headers, response);
			 }
		 });
	 }
	 
	//消息列表
	 public static void noticeList(long userId,int pageIndex,final CallBack callBack){
			// Paged notices for a user with a fixed page size of 10.
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", 10);
			System.out.println("======"+params.toString());
			Log.i(TAG, "消息列表参数/mobile/notice/list?"+params.toString());
			HttpUtil.post("/mobile/notice/list", params, new CallBackHandler(callBack){
				 public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					 if (statusCode == 200) {
						 switch (response.optInt("code",1)) {
						 case 0:
							 if(callBack!=null)
								 callBack.onSuccess(response);
							 break;
						 default:
							 if(callBack!=null)
								 callBack.onFailure();
							 break;
						 }
					 }
					 super.onSuccess(statusCode, headers, response);
				 }
			});
		}
	 
	//清除消息
	 public static void noticeReset(long userId,String noticeType,final CallBack callBack){
		 // Resets notices of one type; the type goes under the key "notictType", so a server
		 // reading noticeType would not see it.
		 RequestParams params = new RequestParams();
		 params.put("userId", userId);
		 params.put("notictType", noticeType);
		 System.out.println("======"+params.toString());
		HttpUtil.post("/mobile/notice/reset", params, new CallBackHandler(callBack){
		 public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			 if (statusCode == 200) {
				 switch (response.optInt("code",1)) {
				 case 0:
					 if(callBack!=null)
						 callBack.onSuccess(response);
					 break;
				 default:
					 if(callBack!=null)
						 callBack.onFailure();
					 break;
				 }
			 }
			 super.onSuccess(statusCode, headers, response);
		 }    
	  });
	}

	//有限卡列表
	 public static void cardList(long customerId,final CallBack callBack){
		// Lists every available limited card of a customer.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		HttpUtil.post("/mobile/user/limited-card/available-all", params, new CallBackHandler(callBack){
		 public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			 if (statusCode == 200) {
				 switch (response.optInt("code",1)) {
				 case 0:
					 if(callBack!=null)
						 callBack.onSuccess(response);
					 break;
				 default:
					 if(callBack!=null)
						 callBack.onFailure();
					 break;
				 }
			 }
			 super.onSuccess(statusCode, headers, response);
		 }    
	  });
   }
	 
   //有限卡列表
	 public static void cardUseList(long customerId,long productId,final CallBack callBack){
		// Lists the limited cards usable for one item; productId is sent under the key detailId.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("detailId", productId);
		System.out.println("===可用次数卡==="+params.toString());
		HttpUtil.post("/mobile/user/limited-card/available-list", params, new CallBackHandler(callBack){
		 public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			 if (statusCode == 200) {
				 switch (response.optInt("code",1)) {
				 case 0:
					 if(callBack!=null)
						 callBack.onSuccess(response);
					 break;
				 default:
					 if(callBack!=null)
						 callBack.onFailure();
					 break;
				 }
			 }
			 super.onSuccess(statusCode, headers, response);
		 }    
	  });
   }
	 
	 //支付时计算折扣 
	 public static void orderCalculate(long orderId,String payments,final CallBack callBack){
		 // Asks the server to work out a discount for an order from the same kind of payments
		 // array that orderPay sends.
		 RequestParams params = new RequestParams();
		 params.put("orderId", orderId);
		 try {
	     	 // A payments text that is not a JSON array is printed and the request goes without
	     	 // payments, as in orderPay.
	     	 JSONArray jsonArray = new JSONArray(payments); 
	         params.put("payments", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 System.out.println("===计算折扣==="+params.toString());
	     HttpUtil.post("/mobile/order/calculate", params, new CallBackHandler(callBack){
		 public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			 if (statusCode == 200) {
				 switch (response.optInt("code",1)) {
				 case 0:
					 if(callBack!=null)
						 callBack.onSuccess(response);
					 break;
				 default:
					 if(callBack!=null)
						 callBack.onFailure();
					 break;
				 }
			 }
			 super.onSuccess(statusCode, headers, response);
		 }    
	  });
   }
	 
	 //加好友
	public static void userAppendFriend(long customerId,String friendName,final CallBack callBack){
		// Adds a friend by name for a customer.
		RequestParams params = new RequestParams();
		 params.put("customerId", customerId);
		 params.put("friendName", friendName);
		 System.out.println("===加好友==="+params.toString());
		 HttpUtil.post("/mobile/user/append-friend", params, new CallBackHandler(callBack){
		 public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			 if (statusCode == 200) {
				 switch (response.optInt("code",1)) {
				 case 0:
				 // Code 1 shares the success branch, so a missing code also arrives at onSuccess;
				 // only other codes give onFailure().
				 case 1:
					 if(callBack!=null)
						 callBack.onSuccess(response);
					 break;
				 default:
					 if(callBack!=null)
						 callBack.onFailure();
					 break;
				 }
			 }
			 super.onSuccess(statusCode, headers, response);
		 } 
		});
	}
	
	//接受好友添加
	public static void userAcceptFriend(long noticeId,long userId,long applicantId,final CallBack callBack){
		// Accepts a friend request identified by a notice, the user and the applicant.
		RequestParams params = new RequestParams();
		params.put("noticeId", noticeId);
		params.put("userId", userId);
		params.put("applicantId", applicantId);
		System.out.println("=====接受好友添加==="+params.toString());
		Log.i(TAG, "接受好友添加/mobile/user/accept-friend?"+params.toString());
		HttpUtil.post("/mobile/user/accept-friend", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {			
				if (statusCode == 200) {
				switch (response.optInt("code",1)) {
				case 0:
					if(callBack!=null)
						callBack.onSuccess(response);
					break;
				default:
					if(callBack!=null)
						callBack.onFailure();
					break;
				}
			}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//拒绝好友添加
	public static void userRefuseFriend(long noticeId,long userId,long applicantId,final CallBack callBack) {
		// Refuses a friend request with the same three ids as userAcceptFriend.
		RequestParams params = new RequestParams();
		params.put("noticeId", noticeId);
		params.put("userId", userId);
		params.put("applicantId", applicantId);
		System.out.println("====拒绝好友请求==="+params.toString());
		Log.i(TAG, "拒绝好友添加/mobile/user/refuse-friend?"+params.toString());
		HttpUtil.post("/mobile/user/refuse-friend", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//删除已发布的个人秀
	public static void showDelete(long userId,long feedId,final CallBack callBack) {
		// Deletes one published post of a user.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("feedId",feedId);
		System.out.println("===删除已发布的个人秀==="+params.toString());
		HttpUtil.post("/mobile/show/delete", params, new CallBackHandler(callBack){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						switch (response.optInt("code",1)) {
						case 0:
							if(callBack!=null)
							    callBack.onSuccess(response);
								break;
						default:
							if(callBack!=null)
							    callBack.onFailure();															
							break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
	}
	
	//消息详情
	public static void noticeRead(long noticeId,final CallBack callBack){
		// Marks or opens one notice by id; the reply carries its content.
		RequestParams params = new RequestParams();
		params.put("noticeId", noticeId);
		System.out.println("======="+params.toString());
		HttpUtil.post("/mobile/notice/read", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//删除消息
	public static void noticeDelete(long noticeId,final CallBack callBack){
		// Deletes one notice by id.
		RequestParams params = new RequestParams();
		params.put("noticeId", noticeId);
		HttpUtil.post("/mobile/notice/delete", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//清除所有消息
	public static void noticeClear(long userId,final CallBack callBack){
		// Clears every notice of a user with one request.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		HttpUtil.post("/mobile/notice/clear", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	 //删除地址
	public static void AddressDelete(long userId,long addressId,final CallBack callBack){
		// Deletes one address of a user; only code 0 confirms it.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("addressId", addressId);
		System.out.println("==删除地址===="+params.toString());
		HttpUtil.post("/mobile/user/address-delete", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	 //次数卡接口
	public static void coupleCard(long customerId,String cardType,final CallBack callBack){
		// Lists a customer's cards of one type; cardType is passed as given.
		RequestParams params = new RequestParams();
		params.put("customerId",customerId);
		params.put("cardType", cardType);
		Log.i(TAG, "次数卡接口"+params.toString());
		HttpUtil.post("/mobile/user/coupon-card/list", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	/**
	 * Pages through the entries of one card; customer, card, page number and size are all posted.
	 */
	public static void coupleCardDetail(long customerId,long cardId,int pageIndex,int pageSize,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("customerId",customerId);
		params.put("cardId",cardId);
		params.put("pageIndex",pageIndex);
		params.put("pageSize",pageSize);
		Log.i(TAG, "卡详情参数/mobile/user/coupon-card/entries?"+params.toString());
		HttpUtil.post("/mobile/user/coupon-card/entries", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	
	/**
	 * Lists the cards usable to pay one order; the request is keyed by orderId alone.
	 */
	public static void PayCouponCard(long customerId,long orderId,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("orderId",orderId);
		Log.i(TAG, "可用于订单支付的优惠卡/mobile/user/coupon-card/usable-list?"+params.toString());
		HttpUtil.post("/mobile/user/coupon-card/usable-list", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	
	/**
	 * Sends the order text to the sign endpoint; on code 0 the signed result is inside the reply.
	 */
	public static void Sign(String orderInfo,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("orderInfo",orderInfo);
		Log.i(TAG, params.toString());
		HttpUtil.post("/mobile/pay/alipay/sign", params,new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	/**
	 * Checks a payment; the order number sent is mm followed by orderNo, so mm "A" and orderNo
	 * "1001" post "A1001".
	 */
	public static void payCheck(String orderNo,String mm,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("orderNo",mm+orderNo);
		Log.i(TAG, "check的参数"+params.toString());
		HttpUtil.post("/mobile/pay/check", params,new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//次数卡充值
	public static void recharge(long cardId,double amount,String paymentType,final CallBack callBack){
		// Recharges one card; the payment type uses the same "paymenType" key as walletRecharge.
		RequestParams params = new RequestParams();
		params.put("cardId",cardId);
		params.put("amount",amount);
		params.put("paymenType", paymentType);
		Log.i(TAG, "充值卡充值的参数"+params.toString());
		HttpUtil.post("/mobile/user/coupon-card/recharge", params,new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					default:
						  if(callBack!=null)
							  callBack.onFailure();							
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	//取消点赞
	public static void cancelPraise(long userId,long feedId,String commentType,final CallBack callBack){
		// Removes the user's like on a post; only userId and feedId are posted.
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("feedId", feedId);
		HttpUtil.post("/mobile/comment/delete-praises", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}

			// A plain-text or empty failure body ends as onFailure(), as in the inherited handler.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	//删除朋友
	public static void deleteFriend(long userId,long followedId,final CallBack callBack){
		// Deletes a friend; followedId names the friend to remove.
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("followedId", followedId);
		HttpUtil.post("/mobile/user/delete-friend", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			// Repeats the inherited plain-text failure routing: the body is dropped and
			// onFailure() is called.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	
	//删除评论
	public static void deleteComment(long commentId,long userId,final CallBack callBack){
		// Deletes one comment; the user id goes along with the comment id.
		RequestParams params = new RequestParams();
		params.put("commentId",commentId);
		params.put("userId", userId);
		Log.i(TAG, "删除评论/mobile/comment/delete-comment?"+params.toString());
		HttpUtil.post("/mobile/comment/delete-comment", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			// Text failure bodies end as onFailure() with nothing attached.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}

	//获取城市列表
	public static void cityList(long userId,final CallBack callBack){
		// Lists cities for a user; the reply carries the list.
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		Log.i(TAG, "获取城市列表/mobile/user/city-list"+params.toString());
		HttpUtil.post("/mobile/user/city-list", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	
	//获取当前城市
		public static void currentCity(long userId,final CallBack callBack){
			// Loads the user's saved location; no parameters beyond userId are sent.
			RequestParams params = new RequestParams();
			params.put("userId",userId);
			HttpUtil.post("/mobile/user/load-location", params, new CallBackHandler(callBack){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						  switch (response.optInt("code",1)) {
						  case 0:
							  if(callBack!=null)
								  callBack.onSuccess(response);
							  break;
						  default:
							  if(callBack!=null)
								  callBack.onFailure();							
							  break;
						}
					}
					super.onSuccess(statusCode, headers, response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if(callBack!=null)
						  callBack.onFailure();		
				}
				
			});
		}
	
    //修改城市
	public static void updateCity(long userId,String cityName,final CallBack callBack){
		// Saves a new city name for the user; the name is sent as given.
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("cityName", cityName);
		Log.i(TAG, "修改城市/mobile/user/update-location"+params.toString());
		HttpUtil.post("/mobile/user/update-location", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	
    //店铺筛选条件
	public static void storeScreen(final CallBack callBack){
		// Fetches the shop filter options with an empty parameter set.
		RequestParams params = new RequestParams();
		HttpUtil.post("/mobile/user/shop-condition", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	
	//获取url接口
	public static void getURL(final CallBack callBack){
		// Fetches a URL from the server with an empty parameter set; the URL is inside the reply.
		RequestParams params = new RequestParams();
		HttpUtil.post("/mobile/sms/url", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
			
		});
	}
	 
	//短信接口
	public static void sendMsgs(Context context,String tel,final CallBack callBack){
		// Sends a text message to a phone number; it is the only request here that goes through
		// HttpUtil.sendPost and passes the Context along.
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		System.out.println("短信发送/mobile/sms/send?"+params.toString());
		Log.i(TAG, "/mobile/sms/send?"+params.toString());
		HttpUtil.sendPost("/mobile/sms/send",context,params,new CallBackHandler(callBack){
		    @Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					switch (response.optInt("code",1)) {
					case 0:
						if(callBack!=null)
						    callBack.onSuccess(response);
						break;
					// Code 1, or a missing code, passes the reply to onFailure(response) so the
					// caller can show the server's message.
					case 1:
						if(callBack!=null)
						    callBack.onFailure(response);
						break;
					default:
						if(callBack!=null)
						    callBack.onFailure();
						break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}		
		});
	}
			
    //验证接口
	public static void verify(String tel,String verifycode,final CallBack callBack){
		// Checks a code the user entered against a phone number; code 0 is the only pass.
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		params.put("verifycode", verifycode);
		Log.i(TAG, "/mobile/sms/send?"+params.toString());
		HttpUtil.post("/mobile/sms/check", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null)
					  callBack.onFailure();		
			}
		});
	}
    
	/**
	 * Checks one card; unlike the others this logs at error level under its own tag.
	 */
	public static void cardCheck(long cardId,String type,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("cardId", cardId);
		params.put("type", type);
		Log.e("立即充值", "/mobile/user/coupon-card/check"+params.toString());
		HttpUtil.post("/mobile/user/coupon-card/check", params, new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  default:
						  if(callBack!=null)
							  callBack.onFailure();							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	/**
	 * Asks the server to make red packets for an order number.
	 */
	public static void getRedPackets(String orderNo,final CallBack callBack){
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		Log.i("生成红包", "/mobile/shop/make-couponred?"+params.toString());
		HttpUtil.post("/mobile/shop/make-couponred", params,new CallBackHandler(callBack){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					  switch (response.optInt("code",1)) {
					  case 0:
						  if(callBack!=null)
							  callBack.onSuccess(response);
						  break;
					  // Every non-zero code, missing included, passes the reply to
					  // onFailure(response), so the caller always gets the server's answer.
					  default:
						  if(callBack!=null)
							  callBack.onFailure(response);							
						  break;
					}
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
}
