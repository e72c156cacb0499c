/*
 * Builds a personal show. The grid lists the picked pictures plus an add cell, and each pick is
 * copied to the cache and uploaded before it appears. Submit sends the server paths joined by
 * Test.listToString, together with the text and an optional order id. localList and imageList grow
 * and shrink together, index for index, so the adapter's delete and the submit see the same
 * pictures. The order link comes from the order list, started for a result; without one, orderId
 * stays 0.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.Test;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布个人秀: a statement, pictures picked with the system picker (each uploaded at once, the
 * server's path kept) and optionally one of the user's orders. A successful publish returns
 * RESULT_OK.
 */
public class ReleaseActivity extends BaseActivity {
	public static final int PICK_PICTURE_CODE = 1;
	public static final int ORDER_REQUEST_CODE = 2;
	/**
	 * Caps the grid: at 9 pictures getCount drops the add cell, so no more can be picked.
	 */
	private static final int MAX_PICTURES = 9;
	private ImageButton mBack;
	private TextView title;
	private EditText mContent;
	private MyGridView mGridview;
	private TextView mCheckOrder;
	private Button mSubmit;
	private PictureAdapter mAdapter;
	/** Local copies of the picked pictures, shown in the grid. */
	private List<String> localList = new ArrayList<String>();
	/** The server's paths of the same pictures, in the same order. */
	private List<String> imageList = new ArrayList<String>();
	/**
	 * 0 until an order is picked; sent as it is with the show.
	 */
	private long orderId;
	/**
	 * A new dialog with its own message is made for each upload and each publish.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		initInfo();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布个人秀");
		mContent = (EditText) findViewById(R.id.release_content);
		mGridview = (MyGridView) findViewById(R.id.release_gridview);
		mCheckOrder = (TextView) findViewById(R.id.release_check_order);
		mSubmit = (Button) findViewById(R.id.release_submit);
		mAdapter = new PictureAdapter();
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the pictures is the add button.
				if (position == localList.size()) {
					// Worked case: with 3 pictures, cells 0 to 2 are pictures and cell 3 adds; a
					// tap on a picture cell does nothing.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_PICTURE_CODE);
				}
			}
		});
		mBack.setOnClickListener(this);
		mCheckOrder.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.release_check_order:
			// pageType 1 lets the order list hand one order back.
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("pageType", 1);
			startActivityForResult(intent, ORDER_REQUEST_CODE);
			break;
		case R.id.release_submit:
			// Every show has a picture: the show page shows each one's first.
			if (imageList.size() == 0) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			deliver();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void deliver() {
		dialog = new CustomProgressDialog(this, "正在发布...", R.anim.frame3);
		dialog.show();
		// The show type is fixed, and the pictures go as one string built from imageList in the
		// order they were picked.
		RequestMethondUtils.showDeliver(SharePreferenceUtils.getInstance(this).getUserId(), "个人秀",
				Test.listToString(imageList), mContent.getText().toString(), orderId,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						dialog.cancel();
						Toast.makeText(ReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						dialog.cancel();
						Toast.makeText(ReleaseActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Copies the picked picture into the cache (the upload takes a file path) and uploads it; the
	 * picture joins the grid once the server has answered with its path.
	 */
	private void upload(Uri uri) {
		// A timestamped name keeps the copies of successive picks apart in the cache directory.
		final File file = new File(getCacheDir(), "release_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until the stream reports its end.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog = new CustomProgressDialog(this, "正在上传图片...", R.anim.frame3);
		dialog.show();
		RequestMethondUtils.showUpLoad(file.getAbsolutePath(), new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				dialog.cancel();
				// Both lists are appended in the same callback, which keeps their indices matched;
				// a failed upload adds to neither.
				localList.add(file.getAbsolutePath());
				// The response's data string is the server path; when it is absent, an empty path
				// is added.
				imageList.add(response.optString("data", ""));
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(JSONObject response) {
			}

			@Override
			public void onFailure() {
				dialog.cancel();
				Toast.makeText(ReleaseActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null intent is ignored for both request codes.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case PICK_PICTURE_CODE:
				// Only a pick that carries a single data URI is uploaded.
				if (data.getData() != null) {
					upload(data.getData());
				}
				break;
			case ORDER_REQUEST_CODE:
				Order order = (Order) data.getSerializableExtra("order");
				// The order arrives as a Serializable extra under the key order.
				orderId = order.getOrderId();
				mCheckOrder.setText("已关联订单：" + order.getOrderNo());
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The picked pictures, each with a delete mark, then an add cell while fewer than
	 * MAX_PICTURES are picked.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Worked case: 4 pictures give 5 cells, while 9 pictures give 9 cells and no add cell.
			return localList.size() < MAX_PICTURES ? localList.size() + 1 : localList.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < localList.size() ? localList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are recycled, so both branches below reset the image and the delete mark.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ImageView delete = (ImageView) convertView.findViewById(R.id.item_grida_delete);
			if (position == localList.size()) {
				// Cancels any load still pending from when this view showed a picture, so it
				// cannot overwrite the add icon.
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageResource(R.drawable.icon_addpic_unfocused);
				delete.setVisibility(View.GONE);
			} else {
				// Local copies load through a file URI built from their cache path.
				ImageLoader.getInstance().displayImage("file://" + localList.get(position), image);
				delete.setVisibility(View.VISIBLE);
				// The listener is set again on each bind, so its position matches the row shown
				// now.
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing the same index from both lists keeps them paired; the redraw
						// then moves later pictures down one cell.
						localList.remove(position);
						imageList.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
