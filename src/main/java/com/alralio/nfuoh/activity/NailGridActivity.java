/*
 * Shows a paged, pull-to-refresh grid of products for one project, fetched from the server with
 * the current filter and sort values. Intent extras set the project, a mode code and whether this
 * screen may hand a product back to its caller. getData sends one page request, builds Product
 * objects in its callback, and then replaces, appends or empties the adapter's data while tracking
 * pageNo and maxPage. The radio group, the cancel button and the filter screen's result each clear
 * or set the shared filter fields and reload page 1. Handler messages from the adapter either open
 * a product's detail screen or return a chosen product to the caller.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.MainGridAdapter;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CategoryPopView;
import com.alralio.nfuoh.pop.ColorPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshGridView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NailGridActivity extends BaseActivity {
	
	protected static final String TAG = "NailGridActivity";
	private PullToRefreshGridView mPullRefershGridView;
	private GridView mGridview;
	private MainGridAdapter mAdapter;
	private ImageButton mBack,mSearch;
	private TextView mTitle;
	private Button mSubmit,call,cancel;
	private LinearLayout ll_store;
	private FrameLayout mColorLayout, mClassLayout, mSalesLayout;
	private CircleImageView mImage;
	private ImageView mSalesImg, mColorImg, mClassImg;
	private TextView mSalesText, mColorText, mClassText;
	
	private RadioButton mRadio1,mRadio2,mRadio3;
	private LinearLayout mThemeLayout;
	private String label;
	private RadioGroup mRadiogroup;
	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	private CategoryPopView categoryPopView;
	private ColorPopView colorPopView;
	private List<Product> productList;
	
	/**
	 * Filter values sent with every list request; they start null and are reset to empty strings
	 * before a new sort or filter is applied.
	 */
	private String color;
	private String design;
	private String style;
	private String process;
	private String scene;
	private String theme;
	private String prices;
	/**
	 * Sort key sent with each request; the radio group replaces it with an empty, newest or sales
	 * value.
	 */
	private String softType="默认";
	/**
	 * maxPage holds the last page number the server reported; type records the value carried by
	 * the handler's detail message.
	 */
	private int maxPage=1,type=0;
	/**
	 * Nonzero only after the filter screen returns a screen flag; with an empty first page it
	 * switches to the empty-store panel.
	 */
	private int screen=0;
	private int loading_state = 1001;
	/**
	 * Last page merged into the adapter; a pull-up asks for pageNo + 1, and only a successful
	 * append advances it.
	 */
	private int pageNo = 1;
	
	private static final int SCREEN_REQUEST_CODE  = 0x0001;
	private static final int PRODUCE_REQUEST_CODE  = 0x0002;
	private static final int PRODUCT_DETAIL_CODE  = 0x0003;
	/**
	 * projectAdd defaults to 1, so the detail result hands a product back only when the caller
	 * passed 0.
	 */
	private int projectId, projectAdd;
	private long userId;
	private String projectName;  //美甲项目名称
	/**
	 * Passed through unchanged to the adapter and to the detail screen.
	 */
	private int code;
	private CustomProgressDialog dialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_grid);
		setData();
		if(SharePreferenceUtils.getInstance(this).getLogin()){
			userId = SharePreferenceUtils.getInstance(this).getUserId();
		}else{
			// A logged-out user is sent as id 0 in list requests.
			userId = 0; 
		}
		// Must exist before getData runs, because getData shows it at once.
		dialog = new CustomProgressDialog(this, "努力加载中...", R.anim.frame3);
		
		initInfo();
		// When offline at start, no request is sent and the grid stays empty until the user pulls.
		if(NetWork.isNetworkConnected(this)){
			getData(1);
		}
		
	}
	
	private void setData(){
		code = getIntent().getIntExtra("code", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		projectName = getIntent().getStringExtra("projectName");
		projectAdd = getIntent().getIntExtra("projectAdd", 1);
	}

	private void initInfo() {
		mThemeLayout = (LinearLayout) findViewById(R.id.nail_grid_theme_layout);
		mImage = (CircleImageView) findViewById(R.id.nail_grid_thumb);
		mTitle = (TextView) findViewById(R.id.tv_titles);
		mTitle.setText(R.string.manicure);
		mBack = (ImageButton) findViewById(R.id.ibtn_back);
		mSearch = (ImageButton) findViewById(R.id.ibtn_search);
		ll_store = (LinearLayout)findViewById(R.id.empty_store);
		call = (Button) findViewById(R.id.call);
		cancel = (Button) findViewById(R.id.cancel);
		if(projectName!=null){
			mTitle.setText("看"+projectName);
		}else{
			mTitle.setText("看美甲");
		}
		
		
		// The activity is the listener for all five views; onClick dispatches by view id.
		call.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mThemeLayout.setOnClickListener(this);
		
	
		mRadiogroup = (RadioGroup) findViewById(R.id.nail_grid_radiogroup);
		mRadio1 = (RadioButton) findViewById(R.id.nail_grid_radio1);
		mRadio2 = (RadioButton) findViewById(R.id.nail_grid_radio2);
		mRadio3 = (RadioButton) findViewById(R.id.nail_grid_radio3);

		mPullRefershGridView = (PullToRefreshGridView) findViewById(R.id.nail_grid_gridview);
		// BOTH enables two gestures: a pull from the header reloads page 1, and a pull from the
		// footer requests the next page.
		mPullRefershGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Blocks scrolling while a request is running.
		mPullRefershGridView.setScrollingWhileRefreshingEnabled(false);
		mGridview = mPullRefershGridView.getRefreshableView();
	
		mPullRefershGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Header shown means a pull-down, which restarts the list from page 1.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									NailGridActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							if(NetWork.isNetworkConnected(NailGridActivity.this)){
								getData(1);
							}else{
								// Ends the refresh indicator right away, because no callback will
								// arrive to end it.
								mPullRefershGridView.onRefreshComplete();
							}
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									NailGridActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							
							if(NetWork.isNetworkConnected(NailGridActivity.this)){
								// Example: with pageNo 3 this requests page 4, and pageNo becomes
								// 4 only if page 4 has items and 4 is at most maxPage.
								getData(pageNo + 1);
							}else{
								mPullRefershGridView.onRefreshComplete();
							}
						}
					}

				});	
		
		mRadiogroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group,
					int checkedId) {

				switch (checkedId) {
				case R.id.nail_grid_radio1:
					// The first option sends an empty sort key, not the initial default text.
					softType ="";// 默认
					break;
				case R.id.nail_grid_radio2:
					softType ="最新";// 最新
					break;
				case R.id.nail_grid_radio3:
					softType ="销量";// 销量
					break;
				}
				// A sort change drops every filter, so the new order applies to the whole
				// catalogue.
				color="";
				design="";
				process="";
				scene="";
				style="";
				theme="";
				prices="";
				
				getData(1);
				// Jumps back to the first cell so the reloaded page 1 is in view.
				mPullRefershGridView.getRefreshableView().setSelection(0);

			}

	
		});
	}
	

	private void getData(int page){
		// Shown for each request and cancelled on every path of the callback, including the
		// exception branch.
		dialog.show();
		RequestMethondUtils.productList(userId, page, projectId, theme, color, design, process, scene, style, prices, softType, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("作品列表"+response.toString());
				try {
					JSONObject data = response.optJSONObject("data");
					// If lastPageNumber is absent, the list is treated as having a single page.
					maxPage = data.optInt("lastPageNumber", 1);
					Log.i(TAG, "最大页码"+maxPage);
	    			JSONArray jsonArray = data.optJSONArray("elements");
	    			
	    			// A new list is built for each response, so it holds only the items of the
	    			// requested page.
	    			productList = new ArrayList<Product>();
	    			for(int i = 0;i<jsonArray.length();i++){
	    				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
	    			
	    				Product product = new Product();
	    				product.setProductName(jsonObject.optString("productName", ""));
	    				product.setProductId(jsonObject.optLong("productId",0));
	    				product.setProductDescribe(jsonObject.optString("description",""));
	    				product.setImagUrl(jsonObject.optString("exhibition",""));
	    				product.setSellPrice(jsonObject.optString("sellPrice","0"));
	    				product.setLowestPrice(jsonObject.optString("lowestPrice",""));
	    				product.setHighestPrice(jsonObject.optString("highestPrice",""));
	    				product.setProductCode(jsonObject.optString("productCode",""));
	    				product.setTimeCost(jsonObject.optInt("timeCost", 0));
	    				product.setKeepDays(jsonObject.optInt("keepDays", 0));
	    				product.setIsBargain(jsonObject.optInt("isBargain", 1));
	    				product.setIsHalf(jsonObject.optInt("isHalf", 1));
	    				product.setCollected(jsonObject.optBoolean("collected", false));
	    				
	    				JSONObject counterMap = jsonObject.optJSONObject("counterMap");
	    				if(counterMap!=null){
	    					// The collect count comes from counterMap's "收藏" entry; if the map or
	    					// the entry is missing, the Product keeps its default.
	    					JSONObject collect = counterMap.optJSONObject("收藏");
	    					if(collect!=null){
	    						product.setCollectNumber(collect.optLong("quantity",0));
	    					}
	    				}
	    				Log.i(TAG, i + "收藏数为："+product.getCollectNumber());
	    				
	    				// Each product always gets a Statistic, with zero counts when the server
	    				// sends none.
	    				JSONObject sta = jsonObject.optJSONObject("statistics");
	    				if(sta!=null){
	    					Statistic sts = new Statistic();
	    					sts.setFavorites(sta.optLong("favorites",0));
	    					sts.setComments(sta.optLong("comments",0));
	    					product.setStatistic(sts);
	    				}else{
	    					Statistic sts = new Statistic();
	    					sts.setFavorites(0);
	    					sts.setComments(0);
	    					product.setStatistic(sts);
	    				}
	    				product.setProjectId(jsonObject.optJSONObject("project").optInt("projectId",1));
	    				productList.add(product);
	    			}
	    			
	    			Log.i(TAG, "产品数量："+ productList.size());
	    			if (productList.size() > 0) {
	    				// The first non-empty page creates the adapter and sets pageNo to 1,
	    				// whichever page was asked for.
	    				if (mAdapter == null) {
	    					mAdapter = new MainGridAdapter(NailGridActivity.this, productList, mHandler,code);
	    					mAdapter.setListView(mGridview);
	    					mGridview.setAdapter(mAdapter);
	    					pageNo = 1;
	    				} else {
	    					if (page == 1) {
	    						mAdapter.setData(productList);
	    						pageNo = 1;
	    					} else {
	    						// Example: with maxPage 3 and pageNo 3, a pull-up asks for page 4;
	    						// the items are discarded and only the toast appears, so pageNo
	    						// stays 3.
	    						if(page>maxPage){
	    							Toast.makeText(NailGridActivity.this, "没有更多数据了！", 2).show();
	    						}else{
	    							mAdapter.addAll(productList);
	    							pageNo ++ ;
	    						}
	    					}
	    				}
	    			} else {
	    				// An empty page 1 installs a new adapter over the empty list to clear the
	    				// grid, while an empty later page leaves the grid untouched.
	    				if(page==1){
	    					mAdapter = new MainGridAdapter(NailGridActivity.this, productList, mHandler,code);
	    					mAdapter.setListView(mGridview);
	    					mAdapter.notifyDataSetChanged();
		    				mGridview.setAdapter(mAdapter);
	    				}
	    				
	    				// The empty-store panel appears only when a screen flag is set and page 1
	    				// came back empty; it hides the sort and theme controls.
	    				if(screen!=0 && page==1){
	    					ll_store.setVisibility(View.VISIBLE);
							mRadiogroup.setVisibility(View.INVISIBLE);
							mThemeLayout.setVisibility(View.INVISIBLE);
	    				}else{
	    					ll_store.setVisibility(View.GONE);
							mRadiogroup.setVisibility(View.VISIBLE);
							mThemeLayout.setVisibility(View.VISIBLE);
	    				}
	    			}
	    			
	    			mPullRefershGridView.onRefreshComplete();
					dialog.cancel();
					
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefershGridView.onRefreshComplete();
					dialog.cancel();
				}
			}
			
			@Override
			public void onFailure(JSONObject response) {
				mPullRefershGridView.onRefreshComplete();
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				mPullRefershGridView.onRefreshComplete();
				dialog.cancel();
			}
		});
	}

	/**
	 * Receives messages from the adapter: what 3 opens the detail screen, and what 2 returns the
	 * product to the caller.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 3:
				intent.putExtra("product", msg.getData().getSerializable("product"));
				intent.putExtra("productId", msg.getData().getLong("productId",0));
				intent.putExtra("code", code);
				// Kept as a field, while the detail screen's own result later decides whether to
				// reload or update one item.
				type = msg.getData().getInt("type", 0);
				intent.setClass(NailGridActivity.this, ProductDetailActivity.class);
				startActivityForResult(intent, PRODUCT_DETAIL_CODE);
				break;
			case 2:
				intent.putExtra("product", msg.getData().getSerializable("product"));
				intent.setClass(NailGridActivity.this, AppointmentActivity.class);
				// The result intent carries the product and names AppointmentActivity as its
				// class; the caller reads these from the result.
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.call://拨打电话
			// Starts a direct call to the fixed service number.
			Intent inten = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
			startActivity(inten);
			break;
		case R.id.cancel:
			// Clearing the filters and reloading page 1 also restores the normal layout; screen
			// keeps its value.
			color="";
			design="";
			process="";
			scene="";
			style="";
			theme="";
			prices="";
			getData(1);
			ll_store.setVisibility(View.GONE);
			mRadiogroup.setVisibility(View.VISIBLE);
			mThemeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.nail_grid_theme_layout:
			intent.setClass(this, ThemeActivity.class);
			startActivity(intent);
			break;
		case R.id.ibtn_back:
			backPage();
			break;
		case R.id.ibtn_search:
			// The filter screen gets the project id, and its OK result is handled in
			// onActivityResult under SCREEN_REQUEST_CODE.
			intent.setClass(this, ScreenActivity.class);
			intent.putExtra("projectId", projectId);
			startActivityForResult(intent, SCREEN_REQUEST_CODE);
			break;
		default:
			break;
		}
		// Called after the switch, so the base class also sees every click.
		super.onClick(v);
	}

	/**
	 * Always finishes with RESULT_OK and an intent without a product.
	 */
	private void backPage() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The key is still passed to super after backPage has already finished the activity.
			backPage();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, and super is called only in that case.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case SCREEN_REQUEST_CODE:
				color="";
				design="";
				process="";
				scene="";
				style="";
				theme="";
				prices="";
				// Each filter is replaced by the screen's extra; a missing extra becomes null.
				color = data.getStringExtra("color");
				design = data.getStringExtra("design");
				process = data.getStringExtra("process");
				scene = data.getStringExtra("scene");
				style = data.getStringExtra("style");
				theme = data.getStringExtra("theme");
				prices = data.getStringExtra("prices");
				
				screen = data.getIntExtra("screen", 0);
				
				System.out.println("======颜色："+color+"款式："+design+"工艺："+process+"场景："+scene+"风格："+style+"主题："+theme+"价格："+prices);
				getData(1);
				break;
			case PRODUCT_DETAIL_CODE:
				// A type other than 1 (defaulting to 1) reloads page 1; type 1 patches only the
				// one item returned as "pp".
				if(data.getIntExtra("type", 1)!=1){
					getData(1);
				}else{
					Product pp = (Product) data.getSerializableExtra("pp");
					mAdapter.updateItemData(pp);
				}
				
				// Only when stype is 0 (its default) and the caller passed projectAdd 0 is the
				// product returned and this screen closed.
				if(data.getIntExtra("stype", 0)==0 && projectAdd==0){
					Intent intent = new Intent();
					intent.putExtra("product", data.getSerializableExtra("product"));
					intent.setClass(this, AppointmentActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
