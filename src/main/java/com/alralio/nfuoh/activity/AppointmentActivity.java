/*
 * Books a service either at the customer's address (type 0) or at a shop (type 1), then saves the
 * order through RequestMethondUtils.orderSave and opens OrderListActivity. Products are picked
 * through ProjectDialog and NailGridActivity, the time through CalanderPopView, the technician
 * through MasterListActivity and the shop through StoreListActivity or a nearest-shop lookup in
 * setNearScore, with results coming back through onActivityResult and mHandler. productList and
 * projectIds change together, with projectIds holding each product's project id once, and they
 * feed every shop and technician request. The screen enforces an order: address or shop first,
 * then products, then a time (which needs the shop's opening hours), then a technician (which
 * needs the time), and submit needs all of them.
 */
package com.alralio.nfuoh.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.ProductPictureGridAdapter;
import com.alralio.nfuoh.adapter.ProjectNameAdapter;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.dialog.ProjectDialog;
import com.alralio.nfuoh.dialog.TechnicianDialog;
import com.alralio.nfuoh.dialog.TelphoneDialog;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Project;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Technician;
import com.alralio.nfuoh.pop.CalanderPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门预约及到店预约
 */
@TargetApi(12)
public class AppointmentActivity extends BaseActivity {

	private String TAG = "AppointmentActivity";
	
	/**
	 * These codes serve both as startActivityForResult request codes and as Message.what values
	 * for mHandler, so they must stay distinct from each other and from the bare 7 that the
	 * handler uses for the chosen date.
	 */
	public static final int ADDRESS_REQUEST_CODE = 1;
	public static final int PRODUCT_REQUEST_CODE = 2;
	public static final int MASTER_REQUESR_CODE = 3;
	public static final int STORE_REQUEST_CODE = 4;
	public static final int ORDER_TIME_CODE = 5;
	public static final int DELETE_PRODUCT_CODE = 6;
	public static final int DATE_REQUEST_CODE = 8;

	private ImageButton mBack;
	private Button mSubmit;
	private EditText mTime, mAddress, mStop, mAppEditText, mName, mPhone;
	private EditText mMaster, mNote;
	private MyGridView mProduntGridView;

	private ProductPictureGridAdapter mProductAdapter;

	/**
	 * Holds the project names from the last getProject fetch, in the same order as projectList, so
	 * startActivity(int) can read both at one index.
	 */
	private List<String> productNameList = new ArrayList<String>();
	/**
	 * Holds the distinct project ids of the products in productList, and is created as an
	 * ArrayList in setData, which the casts in onClick and selectTechnician rely on. It is sent
	 * with the shop list, store list and technician requests.
	 */
	private List<Integer> projectIds;
	ArrayList<Integer> projectIdsCopy;
	/**
	 * The same list instance is handed to every ProductPictureGridAdapter that getData builds, so
	 * adding to it or removing from it followed by a rebuild changes the grid.
	 */
	private List<Product> productList = new ArrayList<Product>();
	private Product product = new Product();
	/**
	 * Holds the booking's shop. It comes from the "shops" extra or from the store list result, and
	 * it is null when neither has set it or after the handler drops it.
	 */
	private Shop shop = new Shop();
	private List<Project> projectList;
	private Technician technician = new Technician();
	/**
	 * These start from the saved location, fall back to the initial location when both are 0, and
	 * are replaced by the coordinates of a picked address.
	 */
	private double longitude, latitude;
	/**
	 * Holds the picked time as "HH:mm", which is checked against the technician's hours and
	 * forwarded to MasterListActivity.
	 */
	private String hour_miniute = "00:00";
	// 是否已从门店列表选择了门店
	private boolean shopFromList = false;
	//记录传过来的shop，再点击和上次删除所有项目（且添加新的项目）时，shop的开始和结束时间
	private String mShopStartTime = "", mShopFinishTime = "";
	/**
	 * Hold the chosen technician's start and close times as "HH:mm", set when a technician returns
	 * and parsed whenever a new time is picked.
	 */
	private String mWorkTime = "", mFromeTime = "";
	/**
	 * Filled from the first shop returned by setNearScore, with its id, name, hours and projects.
	 */
	private Shop nearShop;

	/**
	 * All three come from the intent. type 0 is home service and type 1 is in-store service. bean
	 * 1 with type 0 skips the nearest-shop lookups after a change of address or product. store 1
	 * fixes the shop field and keeps the shop when all products are removed.
	 */
	private int bean, type, store;

	private Address address = new Address();
	/**
	 * shopId and addressId are sent with the saved order. shopId comes from the passed or listed
	 * shop's userId or from the nearest shop, and addressId comes from preferences or from the
	 * picked address.
	 */
	private long shopId, productId, addressId;
	/**
	 * mYear through mMinute are filled with the current date and time in onCreate and are used
	 * only to build initEndDateTime.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private CalanderPopView calenderPop;
	private String initEndDateTime; // 初始化开始时间
	/**
	 * Set by handler message 7 from the calendar, and written in front of the time in the time
	 * field.
	 */
	private String orderDate;
	
	private TextView mTitle;
	/**
	 * projectName comes from the intent and is the fallback name for a fetched project that has no
	 * "projectName".
	 */
	private String projectName, shopName, productName;
	private int projectId;

	private CustomProgressDialog dialog;
	private LinearLayout mAppointmentLayout, mTimeLayout, mDoorLayout,
			mStopLayout, mNameLayout, mPhoneLayout, mProductLayout, mMasterLayout,
			mNoteLayout;
	private LayoutInflater mInflater;
	/**
	 * Holds the last dialog shown; startActivity(int) dismisses it, so that method must run only
	 * after showProjectDialog has created one.
	 */
	private ProjectDialog projectDialog;
	// 确认删除作品
	private Handler mHandler = new Handler() {
		// Runs on the main thread for messages from the product grid adapter (deletion) and from
		// CalanderPopView (date and time), so it can change views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_PRODUCT_CODE:
				// The position comes from the message bundle, defaulting to 0. The project id is
				// read before the removal so it can be compared with the products that remain.
				int id=productList.get(msg.getData().getInt("position", 0)).getProjectId();
				boolean flag=false;	
				productList.remove(msg.getData().getInt("position", 0));
				// projectIds keeps one entry per project, so the id is dropped only when no
				// remaining product uses it. For example, with two products of project 5, deleting
				// one leaves 5 in projectIds.
				for (int i = 0; i < productList.size(); i++) {
					if(productList.get(i).getProjectId()==id){
						flag=true;
						break;
					}
				}
				if(!flag){
					// indexOf finds the slot and remove(int) deletes that slot; passing the int id
					// straight to remove would treat it as an index.
					projectIds.remove(projectIds.indexOf(id));
				}
				mProductAdapter.notifyDataSetChanged();
				// A fresh adapter is bound over the shortened list.
				getData(productList);
				
				// With no projects left, the time and technician no longer apply and are cleared.
				// A home booking with no passed shop also clears the nearest-shop name, and an
				// in-store booking whose shop is not fixed drops the shop so that a new one must
				// be picked.
				if (projectIds.size() == 0) {
					
					mTime.setText("");
					mMaster.setText("");
					if(type == 0 && shop == null)
						mAppEditText.setText("");
					Log.i(TAG, "作品已经为空了"+String.valueOf(shop));

					if (type == 1 && store != 1 ){
						mStop.setText("");
						shopFromList =false;
						shop = null;
					}

				} else {
					// 所选项目集合有内容
					if (type == 0 && bean != 1) {
						mTime.setText("");
						mMaster.setText("");

						if (address != null) 
						{
							Log.i(TAG, "选了吗projectIds" + projectIds);
							// Both branches repeat the nearest-shop lookup for the remaining
							// projects with code 0 and stype 0, so an empty result shows no phone
							// dialog and opens no product screen.
							setNearScore(longitude, latitude, projectIds,0, 0);
						} 
						else 
						{
							Log.i(TAG, "选了吗2projectIds" + projectIds);
							
							setNearScore(longitude, latitude, projectIds,0, 0);

						}
					}
				}
				break;
			// The calendar sends the date first, and the time message that follows uses it.
			case 7: // 选择的日期
				orderDate = msg.getData().getString("date", "");
				break;
			case DATE_REQUEST_CODE:
				// The pop is dismissed before the time is handled, so it closes whether or not the
				// time is accepted.
				calenderPop.dismiss();
				hour_miniute = msg.getData().getString("time", "");
				// Once a technician is chosen, a new time must fall inside that technician's
				// hours; without a technician, any time is accepted as it is.
				if (!TextUtils.isEmpty(mMaster.getText().toString())) {
					// 判断是否时间和选取的技师时间址范围内
					try {
						SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
						Date cTime = stf.parse(mWorkTime);
						Date eTime = stf.parse(mFromeTime);
						Date aTime = stf.parse(hour_miniute);
						// Each time is turned into minutes after midnight and compared
						// inclusively. For example, hours of 09:00 to 18:00 give 540 to 1080, so
						// 09:30 (570) is accepted and 18:30 (1110) is not.
						int wTime = cTime.getHours() * 60 + cTime.getMinutes();
						int fTime = eTime.getHours() * 60 + eTime.getMinutes();
						int uTime = aTime.getHours() * 60 + aTime.getMinutes();

						if (uTime >= wTime && uTime <= fTime) {
							mTime.setText(orderDate + " "
									+ msg.getData().getString("time", ""));
						} else {
							// A time outside the hours leaves the field empty (cleared below) and
							// asks the user to choose. Confirming keeps the new time and clears
							// the technician, and cancelling leaves the time empty and the
							// technician as it was.
							Log.i(TAG, orderDate + "日期哪里去了 "
									+ msg.getData().getString("time", ""));

							// 弹出重新选择时间对话框
							final TechnicianDialog technicianDialog = new TechnicianDialog(
									AppointmentActivity.this,
									R.style.CustomDialogStyle);
							technicianDialog.showDialog();
							technicianDialog.message
									.setText("所选技师与时间不匹配，请重新选择，可换时间或换技师");
							// The time is copied into a final local because the click listener
							// runs later, after this message has been handled and may have been
							// reused.
							final String time = msg.getData().getString("time", "");
							Log.i(TAG, orderDate + "日期哪里去了111 " +time);
							technicianDialog.mCancle.setOnClickListener(new View.OnClickListener() 
							{
								
								@Override
								public void onClick(View v) {
									// 取消操作
									technicianDialog.cancel();
								}
							});
							technicianDialog.mSubmit.setOnClickListener(new View.OnClickListener() 
							{
										
										@Override
										public void onClick(View v)
										{
											// 填写真实日期
											mTime.setText(orderDate + " "+ time);
											mMaster.setText("");
											technicianDialog.cancel();
										}
									});
							mTime.setText("");

						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// With no technician chosen, the date and time are written straight into the
					// field.
					mTime.setText(orderDate + " "
							+ msg.getData().getString("time", ""));
				}

				break;
			}

			super.handleMessage(msg);
		}
	};

	private int code = 0;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must read the intent before initInfo binds the views, and setUpData needs both
		// of them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		dialog = new CustomProgressDialog(this, "加载中...",
				R.style.CustomDialogStyle);
		setData();
		Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// The minutes are not zero-padded, so 9:07 gives "9:7" in this string.
		initEndDateTime = String.valueOf(mYear) + "年" + (mMonth + 1) + "月"
				+ mDay + "日" + "   " + mHour + ":" + mMinute;

		
		initInfo();
		setUpData();
	}

	private void setData() {
		// projectIds is created before any passed product adds its project id to it.
		projectIds = new ArrayList<>();
		shop = (Shop) getIntent().getSerializableExtra("shops");
		// Defaults to 1 when the caller passes no project id.
		projectId = getIntent().getIntExtra("projectId", 1);
		projectName = getIntent().getStringExtra("projectName");
		// 跳转活动类型 0 上门服务 1 到店服务
		type = getIntent().getIntExtra("type", 0);
		bean = getIntent().getIntExtra("bean", 0);//判断是抢号申请，还是预约出来的
		store = getIntent().getIntExtra("store", 0);

		product = (Product) getIntent().getSerializableExtra("product");
		// A passed product is the first entry in the grid and in projectIds.
		if(product !=null){
			productList.add(product);
			
			projectIds.add(product.getProjectId());
		}
		shopName = getIntent().getStringExtra("shopName");
				
		longitude = SharePreferenceUtils.getInstance(this).getLongitude();
		latitude = SharePreferenceUtils.getInstance(this).getLatitude();
		// Both coordinates at 0 count as no saved location, and the initial coordinates are used
		// instead.
		if (longitude == 0 && latitude == 0) {
			longitude = SharePreferenceUtils.getInstance(this)
					.getInitLongitude();
			latitude = SharePreferenceUtils.getInstance(this).getInitLatitude();
		}
	}

	private void initInfo() {
		// The activity itself is the click listener, so every registered view is routed to
		// onClick.
		mInflater = getLayoutInflater();
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.manicure);
		mBack = (ImageButton) findViewById(R.id.btn_back);

		mTime = (EditText) findViewById(R.id.appointment_time);
		mAddress = (EditText) findViewById(R.id.appointment_door);
		mStop = (EditText) findViewById(R.id.appointment_stop);
		mName = (EditText) findViewById(R.id.appointment_name);
		mPhone = (EditText) findViewById(R.id.appointment_phone);
		mProduntGridView = (MyGridView) findViewById(R.id.appointment_product_gridview);
		mMaster = (EditText) findViewById(R.id.appointment_master);
		mNote = (EditText) findViewById(R.id.appointment_note);
		mSubmit = (Button) findViewById(R.id.appointment_submit);
		mAppEditText = (EditText) findViewById(R.id.appointment_store_);

		mAppointmentLayout = (LinearLayout) findViewById(R.id.appointment_store);
		mTimeLayout = (LinearLayout) findViewById(R.id.appointment_orderTime_layout);
		mDoorLayout = (LinearLayout) findViewById(R.id.appointment_address_layout);
		mStopLayout = (LinearLayout) findViewById(R.id.appointment_store_layout);
		mNameLayout = (LinearLayout) findViewById(R.id.appointment_name_layout);
		mPhoneLayout = (LinearLayout) findViewById(R.id.appointment_phone_layout);
		mProductLayout =(LinearLayout) findViewById(R.id.appointment_product_layout);
		mMasterLayout = (LinearLayout) findViewById(R.id.appointment_master_layout);
		mNoteLayout = (LinearLayout) findViewById(R.id.appointment_note_layout);

		mMasterLayout.setOnClickListener(this);
		mDoorLayout.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMaster.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mTime.setOnClickListener(this);
		mStop.setOnClickListener(this);
		
	}

	private void setUpData() {
		// projectList is created here empty and is filled only by getProject.
		projectList = new ArrayList<Project>();
		nearShop = new Shop();
		
		// Home service shows a saved address when its id is positive, in the form
		// province.city.address, and it shows the nearest-shop field instead of the shop field.
		// In-store service hides the address row.
		if (type == 0) {
			mTitle.setText("预约上门");
			addressId = SharePreferenceUtils.getInstance(this).getAddressId();
			Log.i(TAG, "addressId"+addressId);
			if (addressId > 0) {
				mAddress.setText(SharePreferenceUtils.getInstance(this)
						.getProvince()
						+ "."
						+ SharePreferenceUtils.getInstance(this).getCity()
						+ "."
						+ SharePreferenceUtils.getInstance(this).getAddress());
			}
			mStopLayout.setVisibility(View.GONE);
			mAppointmentLayout.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			mTitle.setText("预约到店");
			mDoorLayout.setVisibility(View.GONE);
		}
		
			// A shop passed in fills both shop fields and supplies the opening hours the calendar
			// needs and the id the order is saved with.
			if(shop != null){
				shopId = shop.getUserId();
				mStop.setText(shop.getShopName());
				mAppEditText.setText(shop.getShopName());
				mShopStartTime = shop.getStartTime();
				mShopFinishTime = shop.getCloseTime();
			}
		// A shop passed in is the booking's shop; the nearest one is looked up only without it.
		if (product != null && shop == null) {
			// A passed product with no shop triggers a nearest-shop lookup with code 0, so an
			// empty result shows no dialog.
			Log.i(TAG, "shop==null");
			setNearScore(longitude, latitude, projectIds, 0, 0);
		}
		// The phone field is filled from the stored user name, and the name field from the
		// nickname.
		mPhone.setText(SharePreferenceUtils.getInstance(this).getUserName());
		mName.setText(SharePreferenceUtils.getInstance(this).getNickName());
		
		getData(productList);
		mProduntGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				
				// The cell after the last product, or any cell when the list is empty, opens the
				// project dialog with code 0; taps on products are not handled here.
				if (productList.size() == 0 || arg2 == productList.size()) {
					// 点击添加作品按钮，弹出项目列表
					showProjectDialog(0);
					
				}
			}
		});
		// 未传入作品和门店时，弹出项目列表
		if( product == null && shop == null)
		{
			// With neither a product nor a shop passed in, the project list opens at once with
			// code 1.
			showProjectDialog(1);
		}
	}
	private void showProjectDialog(final int code) {
		// These lists are filled either from the passed shop's projects or by the asynchronous
		// getProject call, and the adapter shares projectNameList so those later additions show
		// after notifyDataSetChanged.
		final List<String> projectNameList = new ArrayList<String>();
		final List<Integer> projectIdList = new ArrayList<Integer>();
		final ArrayList<Integer>shopProjectIds=new ArrayList<Integer>();

		// A shop from the intent limits the choice to its own projects, and no fetch is made for
		// it.
		if (shop != null && !shopFromList) {
			for (Project pro : shop.getProjectList()) {
				projectNameList.add(pro.getProjectName());
				projectIdList.add(pro.getProjectId());
			}
		}
		projectDialog = new ProjectDialog(AppointmentActivity.this,
				R.style.CustomDialogStyle, code);
		projectDialog.showDialog();
		ProjectNameAdapter adapter = new ProjectNameAdapter(context,
				projectNameList);
		
		// The full project list is fetched, and listed, when no shop is known or the shop came
		// from the store list.
		if(shop == null || shopFromList == true)
		{
			getProject(SharePreferenceUtils.getInstance(getApplicationContext()).getUserId(), projectNameList, projectIdList, adapter);
		}
		// shopFromList is set only together with a non-null shop in onActivityResult, so
		// shop.getProjectList() here belongs to the listed shop.
		if (shopFromList)
		{
			for(int i =0; i<shop.getProjectList().size();i++)
			{
				shopProjectIds.add(shop.getProjectList().get(i).getProjectId());
			}
			
		}
		projectDialog.projectNames.setAdapter(adapter);
		projectDialog.projectNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				
				if(shopFromList){
					
					// The picked project's id is compared with the chosen shop's project ids, so a
					// pick outside that shop clears the shop, time and technician and opens the
					// product grid without the shop.
					if(!shopProjectIds.contains(projectIdList.get(arg2)))
					{
						mStop.setText("");
						mTime.setText("");
						mMaster.setText("");
						shopFromList = false;
						shop = null;
						// startActivity(int) reads productNameList and projectList, which
						// getProject filled in the same order as projectIdList, so arg2 points to
						// the same project in both.
						startActivity(arg2);
						projectDialog.dismiss();
						return;
					}
					
				}
				Log.i(TAG, "正常情况走的");
				// The picked project opens NailGridActivity, and the chosen product comes back as
				// PRODUCT_REQUEST_CODE.
				Intent intent = new Intent();
				intent.setClass(AppointmentActivity.this, NailGridActivity.class);
				intent.putExtra("code", 1);
				intent.putExtra("projectId", projectIdList.get(arg2));
				intent.putExtra("projectName", projectNameList.get(arg2));
				intent.putExtra("projectAdd", 0);
				startActivityForResult(intent, PRODUCT_REQUEST_CODE);
				projectDialog.dismiss();
			}
		});
		
		
	}
	
	private void getData(List<Product> productList) {
		// Each call builds a new adapter that gets mHandler, so delete taps in the grid arrive as
		// DELETE_PRODUCT_CODE messages.
		mProductAdapter = new ProductPictureGridAdapter(this,
				productList, mHandler);
		mProductAdapter.notifyDataSetChanged();
		mProduntGridView.setAdapter(mProductAdapter);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.appointment_submit://提交预约
			// Submit checks the required fields in a fixed order and shows a toast only for the
			// first one missing; saveOrder runs only when all are present.
			switch (type) {
			case 0:
				if (TextUtils.isEmpty(mTime.getText().toString())
						|| TextUtils.isEmpty(mAddress.getText().toString())
						|| TextUtils.isEmpty(mMaster.getText().toString())
						|| productList.size() == 0) {
					if (mAddress.getText().toString().equals("")) {
						Toast.makeText(this, "请选择地址", Toast.LENGTH_LONG).show();
						return;
					}
					if (mTime.getText().toString().equals("")) {
						Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
						return;
					}
					if (productList.size() == 0) {
						Toast.makeText(this, "请选择产品", Toast.LENGTH_LONG).show();
						return;
					}
					if (mMaster.getText().toString().equals("")) {
						Toast.makeText(this, "请选择技师", Toast.LENGTH_LONG).show();
						return;
					}

				} else {
					saveOrder();
					System.out.println("===sdfsefsd===="+productList.size() );
				}
				break;
			case 1:
				if (TextUtils.isEmpty(mTime.getText().toString())
						|| TextUtils.isEmpty(mStop.getText().toString())
						|| TextUtils.isEmpty(mMaster.getText().toString())
						|| productList.size() == 0) {
					if (mStop.getText().toString().equals("")) {
						Toast.makeText(this, "请选择门店", Toast.LENGTH_LONG).show();
						return;
					}
					if (mTime.getText().toString().equals("")) {
						Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
						return;
					}
					if (productList.size() == 0) {
						Toast.makeText(this, "请选择产品", Toast.LENGTH_LONG).show();
						return;
					}
					if (mMaster.getText().toString().equals("")) {
						Toast.makeText(this, "请选择技师", Toast.LENGTH_LONG).show();
						return;
					}

				} else {
					saveOrder();
				}
				break;
			}

			break;
		case R.id.appointment_master://选择技师
			// A technician can be chosen only after a time and an address (home) or a shop
			// (in-store), because MasterListActivity receives the time.
			if (type == 0) {
				if (TextUtils.isEmpty(mTime.getText().toString())
					   ||TextUtils.isEmpty(mAddress.getText().toString())) {
					if (mTime.getText().toString().equals("")) {
						Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG)
								.show();
						return;
					}
					if (mAddress.getText().toString().equals("")) {
						Toast.makeText(this, "请选择地址", Toast.LENGTH_LONG)
								.show();
						return;
					}

				} else {
					selectTechnician();
				}
			} else {
				if (TextUtils.isEmpty(mTime.getText().toString())
						|| TextUtils.isEmpty(mStop.getText().toString())) {
					if (mTime.getText().toString().equals("")) {
						Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
						return;
					}
					if (mStop.getText().toString().equals("")) {
						Toast.makeText(this, "请选择门店", Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					selectTechnician();
				}

			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.appointment_door:/*地址*/
			intent.setClass(this, AddressListActivity.class);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
		case R.id.appointment_time:/*时间*/
			// The calendar opens only when the shop's opening hours are known and at least one
			// product is picked, because CalanderPopView is built from those hours. A home booking
			// without hours opens the phone dialog, and an in-store booking without hours does
			// nothing.
			if(type == 0 && !TextUtils.isEmpty(mAddress.getText().toString()))//上门服务
			{
				if(!TextUtils.isEmpty(mShopStartTime)&&!TextUtils.isEmpty(mShopFinishTime))
				{
					if (projectIds.size() > 0) 
					{
						calenderPop = new CalanderPopView(this, mHandler,mShopStartTime,mShopFinishTime);
						calenderPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
					} else 
					{
						Toast.makeText(this, "请先选择作品！", Toast.LENGTH_LONG).show();
					}
					
				}else 
				{
					
					if (mAddress.getText().toString().equals("")) 
					{
						Toast.makeText(this, "请选择地址！", Toast.LENGTH_LONG).show();
						return;
					} else if (projectIds.size() == 0) 
					{
						Toast.makeText(this, "请先选择作品！", Toast.LENGTH_LONG).show();
					} else 
					{
						showTel();
					}
				}			
				
			}else if(type == 1 && !TextUtils.isEmpty(mStop.getText().toString())){//到店
				if(!TextUtils.isEmpty(mShopStartTime)&&!TextUtils.isEmpty(mShopFinishTime))
				{
					if (projectIds.size() > 0) 
					{
						calenderPop = new CalanderPopView(this, mHandler,mShopStartTime,mShopFinishTime);
						calenderPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						
					} else 
					{
						Toast.makeText(this, "请先选择作品！", Toast.LENGTH_LONG).show();
					}
				}
				else {
					if (mStop.getText().toString().equals("")) {
						Toast.makeText(this, "请选择门店！", Toast.LENGTH_LONG).show();
						return;
					} 
				}
			}
			else 
			{
				// This branch runs when the address or shop field is empty, and it only asks for
				// that field.
				if (type == 0) //上门服务
					{
					
					if (mAddress.getText().toString().equals("")) {
						Toast.makeText(this, "请选择地址！", Toast.LENGTH_LONG).show();
						return;
					} 
					
				} else //到店服务
				{
					if (mStop.getText().toString().equals("")) {
						Toast.makeText(this, "请选择门店！", Toast.LENGTH_LONG).show();
						return;
					} 
				}
			}
			
			break;
		case R.id.appointment_stop:/*门店*/
			// A fixed store (store 1) cannot be changed, so the field is made non-focusable and no
			// list opens.
			if(store == 1)
			{
				mStop.setFocusable(false);
			}
			else 
			{
				if(projectIds.size() != 0)
				{
					// The store list is filtered by the picked projects, so products must come
					// first; its result arrives as STORE_REQUEST_CODE.
					intent.setClass(this, StoreListActivity.class);
					intent.putExtra("code", 1);
					intent.putExtra("cityName", Constant.CityName);
					intent.putIntegerArrayListExtra("projectIds",(ArrayList<Integer>) projectIds);

					startActivityForResult(intent, STORE_REQUEST_CODE);
				}else{
					Toast.makeText(this, "请先选择作品", Toast.LENGTH_LONG).show();
				}
				
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	
	private void selectTechnician() {
		// Passes the shop, location, the date and time text, the picked time and the project ids
		// to MasterListActivity, and its result arrives as MASTER_REQUESR_CODE.
		Intent intent = new Intent();
		if (shop != null) 
		{
			intent.putExtra("shopId", shop.getUserId());

		}
		// A non-zero shopId is written after the shop's id and replaces it, so a nearest shop
		// found by setNearScore is the one sent.
		if(shopId!=0){
			intent.putExtra("shopId", shopId);

		}
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("data", mTime.getText().toString());
		intent.putExtra("bean", bean);/*bean是0 ，抢号*/
		intent.putExtra("type", type);
		intent.putExtra("hour_miniute", hour_miniute);
		intent.putIntegerArrayListExtra("projectIds",(ArrayList<Integer>) projectIds);

		intent.setClass(this, MasterListActivity.class);
		Log.i(TAG, "选择技师longitude"+longitude+"latitude"+latitude);
		startActivityForResult(intent, MASTER_REQUESR_CODE);
	}

	// 数据库储存订单
	private void saveOrder() {
		// The product ids are turned into strings and joined by Test.listToString into a single
		// order field.
		List<String> lists = new ArrayList<>();
		for(int i  = 0 ;i < productList.size() ; i++)
		{
			lists.add(String.valueOf(productList.get(i).getProductId()));
		}
		// The title text, which is "预约上门" or "预约到店" after setUpData, is sent as one of the order
		// fields together with the ids and the form values.
		RequestMethondUtils.orderSave(type,SharePreferenceUtils.getInstance(this).getUserId(),SharePreferenceUtils.getInstance(this).getTelPhone(),mTime.getText().toString().trim(),mTitle.getText().toString(),
				shopId,technician.getUserId() ,
				addressId,
				mName.getText().toString().trim(),
				mPhone.getText().toString().trim(),
				Test.listToString(lists),
				mNote.getText().toString().trim(), new RequestMethondUtils.CallBack() {
					
					@Override
					public void onSuccess(JSONObject response) {
						// On success the order list opens and this screen finishes; both failure
						// callbacks leave the form as it was.
						System.out.println("===保存订单"+response.toString());
						Intent intent = new Intent();
						intent.setClass(AppointmentActivity.this, OrderListActivity.class);

						startActivity(intent);
						finish();
					}
					
					@Override
					public void onFailure(JSONObject response) {
						
					}
					
					@Override
					public void onFailure() {
						
					}
				});

	}

	

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		// Only RESULT_OK results are handled, and super.onActivityResult is called only for them.
		if (resultCode == RESULT_OK) {
			String value = "";
			switch (requestCode) {
			case ADDRESS_REQUEST_CODE:/*地址*/
				// A new address replaces the coordinates and clears the time and technician, which
				// depend on it. The nearest shop is looked up again unless this is a home booking
				// with bean 1.
				address = (Address) data.getSerializableExtra("address");
				addressId = address.getAddressId();
				value = address.getProvince() + "."
						+ address.getCity() + "."
						+ address.getAddress();
				mAddress.setText(value);
				longitude = address.getLongitude();
				latitude = address.getLatitude();
				//修改地址时，时间和技师取消，最近距离门店不取消 
				mTime.setText("");
				mMaster.setText("");
				if(type==0 && bean == 1){
					
				}else{
					setNearScore(longitude, latitude, projectIds,0, 0);

				}
				break;
			case PRODUCT_REQUEST_CODE:/*作品*/
				// A product returned without a "product" extra is ignored.
				if(data.getSerializableExtra("product") != null)
				{
					
					product = (Product) data
							.getSerializableExtra("product");
					productList.add(product);
					
					// The project id is added only once, however many products share it.
					if(!projectIds.contains(product.getProjectId()))
					{
						projectIds.add(product.getProjectId());
					}
					
					getData(productList);
					if (type==0 && bean != 1) {
						mTime.setText("");
						mMaster.setText("");
						Log.i(TAG, "改完作品");
						if (address != null) {
							Log.i(TAG, "改完作品地址没改过projectIds"+projectIds);
							// The lookup uses code 1, so when no shop serves the new set of
							// projects the shop hours are cleared and the phone dialog appears.
							setNearScore(longitude, latitude, projectIds,1, 0);

						} else {
							Log.i(TAG, "改完作品地址为空projectIds"+projectIds);
							setNearScore(longitude, latitude, projectIds,1, 0);
						}
						Log.i(TAG, "选择作品longitude"+longitude+"latitude"+latitude+"最近门店"+nearShop);

					}
				}
				
				break;
			case MASTER_REQUESR_CODE:/*技师*/
				// A changeTimeType of 1 from the technician list means the current time no longer
				// fits, so the field is cleared.
				if (data.getIntExtra("changeTimeType", 0)==1) {
					mTime.setText("");
				}
				technician = (Technician) data
						.getSerializableExtra("technician");
				value = technician.getNativeName();
				mMaster.setText(value);
				// The technician's hours are kept for the range checks in the handler and in
				// ORDER_TIME_CODE.
				mWorkTime = technician.getStartTime();
				mFromeTime = technician.getCloseTime();
			
				break;
			case STORE_REQUEST_CODE:/*门店*/
				shop = (Shop) data.getSerializableExtra("shops");
				// shopFromList marks a shop chosen from the list, which showProjectDialog and product
				// deletion check.
				shopFromList = true;
			    // The listed shop replaces any shop id and hours from before, and the time and
			    // technician are cleared because they depended on the old shop.
			    shopId=shop.getUserId();
				mStop.setText(shop.getShopName());
				/*记录传过来的shop，再点击和上次删除所有项目（且添加新的项目）时，shop的开始和结束时间*/
				mShopStartTime = shop.getStartTime();
				mShopFinishTime = shop.getCloseTime();
				mTime.setText("");
				mMaster.setText("");
								
				break;
			case ORDER_TIME_CODE:
				// Runs the same minute-range check as the handler; in range, "orderTime" fills the
				// field, and out of range, the dialog's two buttons only close it.
				hour_miniute = data.getStringExtra("hour_miniute");
				try {
					SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
					Date cTime = stf.parse(mWorkTime);
					Date eTime = stf.parse(mFromeTime);
					Date aTime = stf.parse(hour_miniute);
					int wTime = cTime.getHours() * 60 + cTime.getMinutes();
					int fTime = eTime.getHours() * 60 + eTime.getMinutes();
					int uTime = aTime.getHours() * 60 + aTime.getMinutes();

					if (uTime >= wTime && uTime <= fTime) {
						mTime.setText(data.getStringExtra("orderTime"));
					} else {
						// 弹出重新选择时间对话框
						final TechnicianDialog technicianDialog = new TechnicianDialog(
								AppointmentActivity.this,
								R.style.CustomDialogStyle);
						technicianDialog.showDialog();
						technicianDialog.message
								.setText("所选技师与时间不匹配，请重新选择，可换时间或换技师");

						technicianDialog.mCancle
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 取消操作
										technicianDialog.cancel();
									}
								});
						technicianDialog.mSubmit
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										technicianDialog.cancel();
									}
								});
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	public void setTimeData() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");

		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		System.out.println();
	}

	/**
	 * Rebuilt on every setNearScore call, and filled only for home bookings without a shop.
	 */
	private ArrayList<Integer> nearShopProjectIds ; 

	public void setNearScore(double longitude, double latitude, List<Integer> projectIds,final int code,final int stype) {
		// Asks for shops near the coordinates that offer the given projects and uses only the
		// first one. code 1 turns an empty result into a phone dialog, and a non-zero stype opens
		// the product screen at that index once a shop is found.
		nearShopProjectIds = new ArrayList<Integer>();
		
		RequestMethondUtils.shopList(1, SharePreferenceUtils.getInstance(this).getUserId(), longitude, latitude, projectIds, 20000, "", "", new RequestMethondUtils.CallBack() {
			
			
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				JSONArray jsonArray = data.optJSONArray("elements");
				Log.i(TAG, "jsonArray"+jsonArray.isNull(0));
				// isNull(0) is true for an empty array or a null first element. With code 0
				// nothing is shown, and with an empty array the get(0) below throws JSONException,
				// which is caught and ends the callback.
				if ( jsonArray.isNull(0) && code != 0) {
					Log.i(TAG, "弹出对话框" );
					mAppEditText.setText("");
					mShopStartTime = null;
					mShopFinishTime = null;
					nearShop = new Shop();
					
					showTel();
				}
				// The loop runs only for index 0, so the first shop in the response is treated as
				// the nearest one.
				for (int i = 0; i < 1; i++) {
					JSONObject obj;
					try {
						obj = (JSONObject) jsonArray.get(i);
						// The shop id is read from the element's "userId", falling back to 0.
						nearShop.setShopId(obj.optLong("userId", 0));
						JSONObject shopObj = obj.optJSONObject("shop");
						if (shopObj != null) {
							nearShop.setShopName(shopObj.optString("shopName", ""));
							nearShop.setStartTime(shopObj.optString("startTime", ""));
							nearShop.setCloseTime(shopObj.optString("closeTime", ""));
							/**记录最近门店的营业时间*/
							mShopStartTime = shopObj.optString("startTime", "");
							mShopFinishTime = shopObj.optString("closeTime", "");
							shopId=nearShop.getShopId();
							Log.i(TAG, "最近门店的shopId"+shopId);
							Log.i(TAG, "最近门店nearshop"+nearShop.getShopName());
							mAppEditText.setText(nearShop.getShopName());
							Log.i(TAG, nearShop.getShopName()+mShopStartTime+"jkkl");
						}
						
						/**
						 * 解析json对象的项目数组projects
						 */
						JSONArray projects = obj
								.optJSONArray("projects");
						// The shop's projects are rebuilt from "projects", and entries that fail
						// to parse are skipped.
						if (projects != null) {
							ArrayList<Project> list = new ArrayList<Project>();
							for (int j = 0; j < projects.length(); j++) {
								try {
									JSONObject proObj = (JSONObject) projects
											.get(j);
									Project p = new Project();
									p.setProjectId(proObj.optInt("projectId", 0));
									p.setProjectName(proObj.optString(
											"projectName", ""));
									list.add(p);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							nearShop.setProjectList(list);
						}
						
						if (type == 0 && shop == null) {
							for (int j = 0; j < nearShop.getProjectList().size(); j++) {
								nearShopProjectIds.add(nearShop.getProjectList().get(j).getProjectId());
							}
							
						}
						// stype is used as a project list position only after a shop with a
						// non-zero id was found; the calls shown here all pass 0.
						if(stype != 0)
						{
							if(nearShop.getShopId() != 0)
							{
								startActivity(stype);	
							}
							
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
						
						
						@Override
						public void onFailure(JSONObject response) {
							
						}
						
						@Override
						public void onFailure() {
							
						}
					});
		
	}
	
	/**
	 * 获取项目列表
	 * @param customerId
	 */
	public void getProject(final long customerId, final List<String> names, final List<Integer> ids, final ProjectNameAdapter adapter)
	{
		RequestMethondUtils.projectList(customerId, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				// Fills the shared projectList and productNameList as well as the caller's names
				// and ids, so the dialog and startActivity(int) see the same order.
				JSONArray jsonArray = response.optJSONArray("data");
				// Each fetch lists the projects anew, in the server's order.
				projectList.clear();
				productNameList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {

					// 解析各个project
					JSONObject proObj;
					try {
						proObj = (JSONObject) jsonArray.get(i);
						Project p = new Project();
						p.setProjectId(proObj.optInt("projectId", 0));
						// A project without a name gets the projectName passed in the intent.
						p.setProjectName(proObj.optString( "projectName", projectName));
						
						projectList.add(p);
						productNameList.add(p.getProjectName());
						names.add(p.getProjectName());
						ids.add(p.getProjectId());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// The dialog's adapter shares the caller's names list, so this refresh shows the
				// fetched projects.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(JSONObject response) {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
	// 无合适门店时弹出客服电话对话框
	public void showTel(){
		// Shown when no shop fits the address and projects; cancel only closes the dialog.
		final TelphoneDialog phoneDialog = new TelphoneDialog(this, R.style.CustomDialogStyle1);
		phoneDialog.showDialog();
		phoneDialog.phone.setText("暂无合适关联门店，请重新下单。有问题垂询客服："+"400-1234567");
		phoneDialog.mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.cancel();
			}
		});
		phoneDialog.mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.cancel();
				// ACTION_CALL dials directly rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "4001234567"));
				startActivity(in);
			}
		});
	}


	/**
	 * This overload takes an int, unlike Activity.startActivity(Intent); the value is the index
	 * into productNameList and projectList, the last fetched projects.
	 */
	public void startActivity(int position){
		// Works like the dialog's normal pick, opening NailGridActivity for the project at this
		// position with code 1 and projectAdd 0 and then closing the dialog; the position must be
		// within the last fetched project list.
		String value = productNameList.get(position);
		Intent intent = new Intent();
		intent.setClass(AppointmentActivity.this, NailGridActivity.class);
		intent.putExtra("code", 1);
		intent.putExtra("projectId", projectList.get(position).getProjectId());
		intent.putExtra("projectName", value);
		intent.putExtra("projectAdd", 0);
		startActivityForResult(intent, PRODUCT_REQUEST_CODE);
		projectDialog.dismiss();
	}
}
