/*
 * Lets the user pick a technician for a chosen date and time, from either a shop's roster or a
 * list near the passed location. onCreate reads the intent extras, then one of two requests turns
 * the JSON reply into mList and hands it to a new MasterListAdapter together with mHandler. A pick
 * arrives in mHandler as an INDEX message carrying a Technician. If that technician's user id is
 * in technicianIds, it is returned with RESULT_OK; otherwise a dialog lets the user return it
 * flagged with changeTimeType 1. The submit button sets isAll and reloads every technician for
 * today's date without a project filter, leaving technicianIds untouched.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.MasterListAdapter;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.dialog.TechnicianDialog;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.entity.Project;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.entity.Technician;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setOnClickListener(this) in initInfo means the activity is itself the click listener, so the
 * clicks on the back and submit views reach onClick here.
 */
public class MasterListActivity extends BaseActivity {

	private static final String TAG = "MasterListActivity";
	private ImageButton mBack; 
	private MyListView mListview;
	private LinearLayout mTimeLayout;
	private TextView mTime,mSubmit;
	/**
	 * The one msg.what value mHandler acts on; such a message must carry a Serializable Technician
	 * under the key "technician" in its data bundle.
	 */
	public static final int INDEX = 1;
	private CustomProgressDialog dialog;
	/**
	 * Both default to 0 when the extras are absent and are sent only with the nearby request.
	 */
	private double longitude; // 经度
	private double latitude; // 纬度
	/**
	 * Together with bean and shopId, decides which request runs, both in onCreate and in onClick.
	 */
	private int type;
	private long shopId;
	private long userId;
	private Shop shop;
	private long technicianId;
	private List<Technician> mList;
	private MasterListAdapter mAdapter;
	private String contacter;
	private List<Integer> projectIds;
	/**
	 * Date string from the extras, used for the first load only; submit sends today's date
	 * instead.
	 */
	private String data;
	private int bean;
	private long addressId;
	/**
	 * False until submit is pressed; while false each successful load replaces technicianIds,
	 * afterwards the ids of the earlier load stay as they are.
	 */
	private boolean isAll = false;
	private ArrayList<Long> technicianIds;
	/**
	 * Replaced by each INDEX message; the dialog's cancel listener reads this field when it fires,
	 * so it returns the latest pick.
	 */
	private Technician technician = new Technician();
	/**
	 * Chosen time from the extras; it must parse as HH:mm, since a null or unparsable value makes
	 * mHandler drop the pick in its catch.
	 */
	private String hour_miniute;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; it is
	 * passed to each MasterListAdapter, which is where INDEX messages can come from.
	 */
	private Handler mHandler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INDEX:
				technician = (Technician) msg.getData().getSerializable("technician");
				try {
					// Times become minutes since midnight, e.g. "09:30" gives 9*60+30 = 570; the
					// three values are only printed, and if any of them fails to parse (an empty
					// startTime, the JSON default, does) control jumps to the catch and nothing is
					// returned.
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					Date t1 = df.parse(technician.getStartTime());
					Date t2 =  df.parse(technician.getCloseTime());
					
					Date t3 =  df.parse(hour_miniute);
					int minu1 = t1.getHours() * 60 + t1.getMinutes();
					int minu2 = t2.getHours() * 60 + t2.getMinutes();
					int minu3 = t3.getHours() * 60 + t3.getMinutes();
					System.out.println("技师上班时间："+minu1 + "下班时间："+minu2 +"我选择的时间："+minu3);
					// technicianIds holds only the ids from the first load for the chosen date. After the submit button reloads every technician, a pick outside that
					// set falls through to the dialog.
					if (technicianIds.contains(technician.getUserId())) {
						// Known technician: hand it straight back with RESULT_OK and close,
						// without a changeTimeType extra.
						Intent in = new Intent();
						in.putExtra("technician", technician);
						setResult(RESULT_OK, in);
						finish();
					}else {
						Log.i(TAG, "不包含该技师");
						// The activity stays open until one of the dialog's buttons is pressed.
						final TechnicianDialog technicianDialog = new TechnicianDialog(MasterListActivity.this, R.style.CustomDialogStyle);
						technicianDialog.showDialog();
						technicianDialog.mCancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel still returns the technician, flagged with changeTimeType
								// 1, which the direct path never sets.
								technicianDialog.cancel();
								Intent in = new Intent();
								in.putExtra("changeTimeType", 1);
								in.putExtra("technician", technician);
								setResult(RESULT_OK, in);
								finish();
							}
						});
						technicianDialog.mSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only closes the dialog, leaving the list open for another pick.
								technicianDialog.cancel();
							}
						});
						
					}
					
				} catch (Exception e) {
					// Catches ParseException from a bad time string and the NullPointerException
					// from a null one alike.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_list);
		shop = new Shop();
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		setData();
		initInfo();
		// First load: the shop list when bean is 1, a shop id was given or type is 0 (its
		// default); otherwise the nearby list. Both filter by the passed date and project ids.
		if (bean == 1 || shopId != 0 || type == 0) {
			Log.i(TAG, "shopId"+shopId);
			getTechnicianList(data,projectIds);
		} else {
			nearList(data,projectIds);
		}
		
	}

	private void setData() {
		// Missing extras give null for projectIds, data and hour_miniute and 0 for the numbers,
		// which sends onCreate to the shop list because type is then 0.
		projectIds = getIntent().getIntegerArrayListExtra("projectIds");
		shopId = getIntent().getLongExtra("shopId", 0);
		Log.i(TAG, "shopIdddddd"+shopId);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		type = getIntent().getIntExtra("type", 0);
		bean = getIntent().getIntExtra("bean", 0);
		data = getIntent().getStringExtra("data");
		hour_miniute = getIntent().getStringExtra("hour_miniute");
	}

	private void initInfo() {
		// mBack and mSubmit are the only views given listeners, and their clicks arrive in
		// onClick.
		mBack = (ImageButton) findViewById(R.id.master_list_back);
		mListview = (MyListView) findViewById(R.id.master_list_listview);
		mSubmit = (TextView) findViewById(R.id.master_list_submit);
		
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	/**
	 * Nearby technicians for a date and project ids. Like the shop list, while isAll is false it
	 * also rebuilds technicianIds from each entry's user id.
	 */
	private void nearList(String data,List<Integer> projectIds) {
		// Shown here and hidden on success or on the no-argument failure callback.
		dialog.show();
		RequestMethondUtils.shiftTechnicianNearList(longitude, latitude, data,projectIds,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject object) {
						System.out.println("======" + object.toString());
						try {
							JSONArray arrayS = object
									.optJSONArray("data");
							// A fresh list on every reply, so a reload replaces the rows rather
							// than appending to them.
							mList = new ArrayList<Technician>();
							if (!isAll) {
								technicianIds = new ArrayList<Long>();
							}
							for (int i = 0; i < arrayS.length(); i++) {
								JSONObject obj = (JSONObject) arrayS.get(i);
								Technician technician = new Technician();
								technician.setShiftId(obj.optLong("shiftId", 0));
								technician.setShiftName(obj.optString("shiftName", ""));
								technician.setStartTime(obj.optString("startTime", ""));
								technician.setCloseTime(obj.optString("closeTime", ""));
								JSONObject objS = obj
										.optJSONObject("technician");
								// Entries without a nested technician object keep only their shift
								// and order fields and add no id to technicianIds.
								if (objS != null) {
									technician.setUserId(objS.optLong("userId", 0));
									if (!isAll) {
										technicianIds.add(objS.optLong("userId", 0));
									}
									technician.setUserName(objS.optString("username", ""));
									
									technician.setNativeName(objS.optString("nativeName", ""));
									technician.setNickNamme(objS.optString("nickName", ""));
									technician.setHeadUrl(objS.optString("picture", ""));
									technician.setGender(objS.optString("gender", ""));
									technician.setTelphone(objS.optString("telephone", ""));//电话号码
									
									JSONArray arrayS1 = objS
											.optJSONArray("labels");
									if (arrayS1 != null) {
										List<String> labelList = new ArrayList<String>();
										for (int j = 0; j < arrayS1.length(); j++) {
											// Each label entry wraps its name in an inner "label"
											// object.
											JSONObject obj1= (JSONObject) arrayS1.get(j);
											JSONObject obj2 = obj1.optJSONObject("label");
											labelList.add(obj2.optString("labelName", ""));
										}
										technician.setLabeList(labelList);
									}
									
									JSONArray arrayS2 = objS
											.optJSONArray("projects");
									if (arrayS2 != null) {
										ArrayList<Project> list = new ArrayList<Project>();
										for (int j = 0; j < arrayS2.length(); j++) {
											
											// Per-entry catch: a project entry that cannot be read
											// is skipped and the others are kept.
											try {
												JSONObject obj2 = (JSONObject) arrayS2
														.get(j);
												Project project = new Project();
												project.setProjectId(obj2.optInt("projectId", 0));
												project.setProjectName(obj2.optString("projectName", ""));
												
												list.add(project);
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
										technician.setProjectList(list);
									}
									
									
									JSONObject objS2 = objS
											.optJSONObject("statistics");
				
									// Here a missing statistics object leaves the statistic unset;
									// getTechnicianList stores a zero praise rate instead.
									if (objS2 != null) {
										Statistic s = new Statistic();
										s.setPraiseRate(objS2.optInt("praiseRate", 0));
										technician.setStatistic(s);
									}
									 JSONObject objS3 = objS.optJSONObject("technicianGrading");
									 // gradeName is read as an int star count, 0 if absent from
									 // the grading object; with no grading object at all the count
									 // is 5.
									 if (objS3 != null) {
										technician.setStar(objS3.optInt("gradeName", 0));
									}else {
				
										technician.setStar(5);
									}
									 
								}
								// Orders sit on the outer entry rather than under technician, and
								// only their id and number are kept.
								JSONArray arrayS4 = obj
										.optJSONArray("orders");
								if (arrayS4 != null) {
									List<Order> list = new ArrayList<Order>();
									for (int j = 0; j < arrayS4.length(); j++) {
										JSONObject obj2 = (JSONObject) arrayS4
												.get(j);
										Order order = new Order();
										order.setOrderId(obj2.optLong("orderId", 0));
										
										order.setOrderNo(obj2.optString("orderNo", ""));
										
										list.add(order);
									}
									technician.setOrderList(list);
								}
								mList.add(technician);
							}
							// Both branches give the list view a new adapter, so an empty reply
							// clears earlier rows instead of leaving them shown.
							if (mList.size() > 0) {
								mAdapter = new MasterListAdapter(
										MasterListActivity.this,
										mList,mHandler);
								mListview.setAdapter(mAdapter);
							} else {
								mAdapter = new MasterListAdapter(
										MasterListActivity.this,
										mList,mHandler);
								mAdapter.notifyDataSetChanged();
								mListview.setAdapter(mAdapter);
							}
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject object) {
						
					}

				});
	}
	/**
	 * Same parsing as nearList but for shopId's roster, also storing each entry's technicianId and
	 * technicianName; the adapter is replaced on every reply, empty or not.
	 */
	private void getTechnicianList(String data,List<Integer> projectIds) {
		dialog.show();
		RequestMethondUtils.technicianList(shopId,data,projectIds,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject object) {
						System.out.println("======" + object.toString());
						try {
							JSONArray arrayS = object
									.optJSONArray("data");
							mList = new ArrayList<Technician>();
							if (!isAll) {
								technicianIds = new ArrayList<Long>();
							}
							for (int i = 0; i < arrayS.length(); i++) {
								JSONObject obj = (JSONObject) arrayS.get(i);
								Technician technician = new Technician();
								technician.setTechnicianId(obj.optLong("technicianId", 0));
								technician.setTechnicianName(obj.optString("technicianName", ""));
								technician.setShiftId(obj.optLong("shiftId", 0));
								technician.setShiftName(obj.optString("shiftName", ""));
								technician.setStartTime(obj.optString("startTime", ""));
								technician.setCloseTime(obj.optString("closeTime", ""));
								JSONObject objS = obj.optJSONObject("technician");
								if (objS != null) {
									technician.setUserId(objS.optLong("userId", 0));
									if (!isAll) {
										technicianIds.add(objS.optLong("userId", 0));
									}
									
									technician.setUserName(objS.optString("username", ""));
									
									technician.setNativeName(objS.optString("nativeName", ""));
									technician.setNickNamme(objS.optString("nickName", ""));
									technician.setHeadUrl(objS.optString("picture", ""));
									technician.setGender(objS.optString("gender", ""));
									technician.setTelphone(objS.optString("telephone", ""));//电话号码
									
									JSONArray arrayS1 = objS
											.optJSONArray("labels");
									if (arrayS1 != null) {
										List<String> labelList = new ArrayList<String>();
										for (int j = 0; j < arrayS1.length(); j++) {
											JSONObject obj1= (JSONObject) arrayS1.get(j);
											JSONObject obj2 = obj1.optJSONObject("label");
											labelList.add(obj2.optString("labelName", ""));
										}
										technician.setLabeList(labelList);
									}
									
									JSONArray arrayS2 = objS
											.optJSONArray("projects");
									if (arrayS2 != null) {
										ArrayList<Project> list = new ArrayList<Project>();
										for (int j = 0; j < arrayS2.length(); j++) {
											
											try {
												JSONObject obj2 = (JSONObject) arrayS2
														.get(j);
												Project project = new Project();
												project.setProjectId(obj2.optInt("projectId", 0));
												project.setProjectName(obj2.optString("projectName", ""));
												
												list.add(project);
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
										technician.setProjectList(list);
									}
									
									
									JSONObject objS2 = objS
											.optJSONObject("statistics");
				
									if (objS2 != null) {
										Statistic s = new Statistic();
										s.setPraiseRate(objS2.optInt("praiseRate", 0));
										technician.setStatistic(s);
									}else {
										// A missing statistics object still yields a Statistic
										// with praise rate 0, so each technician with a nested
										// object ends up with one.
										Statistic s = new Statistic();
										s.setPraiseRate(0);
										technician.setStatistic(s);
									}
									 JSONObject objS3 = objS.optJSONObject("technicianGrading");
									 if (objS3 != null) {
										technician.setStar(objS3.optInt("gradeName", 0));
									}else {
				
										technician.setStar(5);
									}
									 
								}
								JSONArray arrayS4 = obj.optJSONArray("orders");
								if (arrayS4 != null) {
									List<Order> list = new ArrayList<Order>();
									for (int j = 0; j < arrayS4.length(); j++) {
										JSONObject obj2 = (JSONObject) arrayS4
												.get(j);
										Order order = new Order();
										order.setOrderId(obj2.optLong("orderId", 0));
										
										order.setOrderNo(obj2.optString("orderNo", ""));
										
										list.add(order);
									}
									technician.setOrderList(list);
								}
								mList.add(technician);
							}
							
								mAdapter = new MasterListAdapter(
										MasterListActivity.this,
										mList,mHandler);
								mListview.setAdapter(mAdapter);
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject object) {
						
					}

				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.master_list_back:
			// Back closes without setting a result, so the caller gets RESULT_CANCELED.
			finish();
			break;
		case R.id.master_list_submit:
			// Set before the reload so the reply keeps the technicianIds of the first load.
			isAll = true;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			try {
				f.parse(data);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The reload always asks for today's date in yyyy-MM-dd form and passes null instead
			// of project ids, so every technician is listed.
			Date ss = new Date();
			String dateTime = f.format(ss);
			// Here type 1, bean 1 or a shop id picks the shop list; any other case takes the
			// nearby list.
			if (type == 1 || bean == 1 || shopId != 0) {
				getTechnicianList(dateTime,null);
			} else {
				nearList(dateTime,null);
			}
			
			break;
		default:
			break;
		}
		// Every click, handled above or not, is also passed on to BaseActivity.
		super.onClick(v);
	}
}
