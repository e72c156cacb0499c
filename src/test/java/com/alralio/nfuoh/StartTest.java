/*
 * Drives the app's launch under Robolectric: the welcome screen is built, main-looper time is
 * moved on three seconds so its delayed hand-off can run, and waitUntil covers work that ends
 * later. The first test starts MainActivity itself and waits for the server's data before checking
 * tabs and texts. The second test makes every update check throw through the FailingCheck shadow
 * and expects the launch to go on to MainActivity anyway.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.update.UpdateInfo;
import com.alralio.nfuoh.update.UpdateInfoService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The start: from the launcher, through the splash and its version check, to the home page filled from the server. */
public class StartTest extends AppTest {
	@Test
	public void launcherReachesFilledHomePage() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shot(welcome, "welcome");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> shadowOf(welcome).getNextStartedActivity() != null || welcome.isFinishing());
		assertTrue(welcome.isFinishing());
		// MainActivity is built separately from the same kind of intent welcome would send; above,
		// only welcome's finishing is checked.
		MainActivity main = start(MainActivity.class, new android.content.Intent(welcome, MainActivity.class));
		// The grid's count stays zero until the server's reply is bound, so this wait keeps the
		// screenshot and text checks after loading.
		waitUntil(() -> ((GridView) main.findViewById(R.id.main_new_gridview)).getCount() > 0);
		shot(main, "main");
		RadioGroup tabs = main.findViewById(R.id.main_radio_group);
		assertEquals(4, tabs.getChildCount());
		String texts = texts(main.getWindow().getDecorView());
		for (String shown : new String[] { "美甲", "美睫", "春日樱花", "新人首单立减" })
			assertTrue(shown + " in " + texts, texts.contains(shown));
		assertTrue(((GridView) main.findViewById(R.id.main_hot_gridview)).getCount() > 0);
	}

	/** An update check that throws, as a failed network check may. */
	@Implements(UpdateInfoService.class)
	public static class FailingCheck {
		@Implementation
		protected UpdateInfo getUpDateInfo() {
			throw new IllegalStateException("网络不可用");
		}
	}

	/**
	 * instrumentedPackages names the update package so Robolectric can apply FailingCheck to
	 * UpdateInfoService there, and every call to getUpDateInfo throws.
	 */
	@Test
	@Config(shadows = FailingCheck.class, instrumentedPackages = "com.alralio.nfuoh.update")
	public void launcherGoesOnWhenTheUpdateCheckFails() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
