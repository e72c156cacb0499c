/*
 * Shows the user agreement from a bundled HTML asset in a WebView, with a back button that closes
 * the screen.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alralio.nfuoh.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

	private ImageButton mBack;
	private TextView title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.agreement);
		mWebView = (WebView) findViewById(R.id.agreement_webview);
		// Loaded from the app's assets, so it shows without any network.
		mWebView.loadUrl("file:///android_asset/agreement.html");
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}
}
