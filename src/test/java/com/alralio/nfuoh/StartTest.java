package com.alralio.nfuoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alralio.nfuoh.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: from the launcher, through the splash and its version check, to the home page filled from the server. */
public class StartTest extends AppTest {
	@Test
	public void launcherReachesFilledHomePage() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shot(welcome, "welcome");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> shadowOf(welcome).getNextStartedActivity() != null || welcome.isFinishing());
		assertTrue(welcome.isFinishing());
		MainActivity main = start(MainActivity.class, new android.content.Intent(welcome, MainActivity.class));
		waitUntil(() -> ((GridView) main.findViewById(R.id.main_new_gridview)).getCount() > 0);
		shot(main, "main");
		RadioGroup tabs = main.findViewById(R.id.main_radio_group);
		assertEquals(4, tabs.getChildCount());
		String texts = texts(main.getWindow().getDecorView());
		for (String shown : new String[] { "美甲", "美睫", "春日樱花", "新人首单立减" })
			assertTrue(shown + " in " + texts, texts.contains(shown));
		assertTrue(((GridView) main.findViewById(R.id.main_hot_gridview)).getCount() > 0);
	}
}
