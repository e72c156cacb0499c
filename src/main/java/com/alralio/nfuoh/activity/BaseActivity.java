/*
 * Common parent of the app's screens: it sets the shared context field and starts the image loader
 * before a subclass's own onCreate goes on, and gives an empty onClick for subclasses to override.
 */
package com.alralio.nfuoh.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Superclass of the screens: they register themselves as click listener and read context.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use context inside anonymous callbacks, where this does not refer to the
		// activity.
		context = this;
		// The image loader is set up once per process, by the first screen created.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	@Override
	public void onClick(View v) {
	}
}
