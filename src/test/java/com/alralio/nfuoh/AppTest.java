/*
 * Starts one StubServer before a test class and stops it after the class, and puts its URL in the
 * nfuoh.server system property. Each test then resets the preferences singleton and may log a
 * seeded user in through those same preferences. Screens are started with Robolectric, and the
 * main looper is driven until the server's replies have landed: settle waits a fixed quiet period,
 * waitUntil waits for a condition. Some helpers swap one server route, or the server address, for
 * the length of one step and restore it in a finally block. The rest read the screen state:
 * dialogs, refresh flags, texts and PNG captures.
 */
package com.alralio.nfuoh;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.server.StubServer;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Base of the app's tests: a server stand-in per test class, the app pointed at it, waits, screens and texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
	/**
	 * Shared by every test of the class. Tests reach its store to seed or check rows, and its on()
	 * to replace a route.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		// Set before any screen of the class starts. offline() swaps it for one step and then puts
		// it back.
		System.setProperty("nfuoh.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test starts with a fresh app: the preferences singleton would keep the last test's file. */
	@Before
	public void freshPreferences() throws Exception {
		// Clears the private static mPreferencesUtils so the next getInstance builds a new object
		// for this test's application. If that field is renamed, every test fails here with
		// NoSuchFieldException.
		Field instance = SharePreferenceUtils.class.getDeclaredField("mPreferencesUtils");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The app's preferences, as its screens get them. */
	protected static SharePreferenceUtils prefs() {
		// Goes through getInstance, so the first call after freshPreferences creates this test's
		// instance.
		return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logged in as the seed's user (1: 13800000001, password 123456), stored the way the login page stores it. */
	protected static void login(long userId) throws Exception {
		User user = new User();
		user.setUserId(userId);
		// Reads the seeded row by userId; if no row matches, the reads below fail. consumeGrading
		// and consumeActiveness must be nested objects carrying gradeName.
		org.json.JSONObject row = server.store.find("users", "userId", userId);
		user.setNickName(row.getString("nickName"));
		user.setTelPhone(row.getString("telephone"));
		user.setConsumeGrading(row.getJSONObject("consumeGrading").getString("gradeName"));
		user.setConsumeActiveness(row.getJSONObject("consumeActiveness").getString("gradeName"));
		// Written through the same instance that prefs() hands the screens, so a screen started
		// afterwards sees this user.
		prefs().setUser(user);
		prefs().setLogin(true);
	}

	/** Runs the main looper until the condition holds (the server's replies arrive through it), at most 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		// The deadline is in wall-clock time, and the loop really sleeps between idles, so replies
		// produced while the looper is paused get time to come in.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before checking, so whatever a reply has posted runs before the condition is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// Checked after the condition, so a condition that first holds on the last pass still
			// passes.
			if (System.currentTimeMillis() > deadline) fail("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Turns an interrupt into a test failure instead of looping on.
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the screen as the app would, with the intent's extras, and waits until its requests are answered. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through creation to resumed and visible, which is when its
		// first requests go out. settle() then lets their replies arrive.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The screen that the last action started, brought up with the intent it was started with. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the recorded intent, so a second next() for the same
		// start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The null check comes first, so nothing started fails here with "got null" and not with a
		// NullPointerException.
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName()))
			fail("expected " + screen.getSimpleName() + " to start, got " + intent);
		// The new screen gets exactly the recorded intent, extras included.
		return start(screen, intent);
	}

	/** Lets the server's pending replies arrive: idles until nothing changes for a little while. */
	protected static void settle() {
		// Always runs 30 rounds of 20 ms, about 600 ms in real time, with no condition to end
		// early.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs what arrived during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished screen's result to the screen that started it. */
	protected static void returnTo(Activity caller, Activity finished) {
		// The finished screen must have called finish(), or the test fails before any result is
		// delivered.
		assertTrue(finished.isFinishing());
		// Keyed by the intent the finished screen was started with, so the caller's
		// onActivityResult gets the request code it used, plus the result code and data.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** A pull down (header) or up on the screen's pull-to-refresh view, as a released pull starts it. */
	protected static void pull(Activity screen, int id, boolean header) throws Exception {
		// startRefresh is private. Calling it skips the touch gesture, and the view found by id
		// must be a PullToRefreshBase or invoke throws.
		Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
		start.setAccessible(true);
		start.invoke(screen.findViewById(id), header);
		settle();
	}

	/** The list (or grid) of the screen, inside its pull-to-refresh view if it has one. */
	@SuppressWarnings("unchecked")
	protected static <T extends AbsListView> T list(Activity screen, int id) {
		View view = screen.findViewById(id);
		// A plain list or grid is returned as found. The cast is unchecked, so a wrong T only
		// fails where the caller uses it.
		return (T) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
	}

	/**
	 * Runs the step while the stand-in refuses the path with the code and message "服务器繁忙" (code 1 reaches the
	 * callers' onFailure(reply) where the request hands it on, another code their onFailure()).
	 */
	protected static void refused(String path, int code, Runnable step) {
		// on() returns the route it replaces, kept here to put back. Every request to the path
		// throws a Refusal with the given code.
		StubServer.Route served = server.on(path, request -> {
			throw new StubServer.Refusal(code, "服务器繁忙");
		});
		try {
			step.run();
		} finally {
			// Restored even when the step fails, so the rest of the test gets the usual replies.
			server.on(path, served);
		}
	}

	/** Runs the step while the stand-in answers the path with no data. */
	protected static void noData(String path, Step step) throws Exception {
		// The handler answers every request to the path with null data.
		StubServer.Route served = server.on(path, request -> null);
		try {
			step.run();
		} finally {
			server.on(path, served);
		}
	}

	/** A test step that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step with the app pointed at a port where nothing listens, as with no network. */
	protected static void offline(Step step) throws Exception {
		String served = System.getProperty("nfuoh.server");
		// Port 0 on loopback gets a free port. The socket is closed when this try ends, so
		// connections to that port are refused during the step.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("nfuoh.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			step.run();
		} finally {
			// Restores the server URL even when the step throws.
			System.setProperty("nfuoh.server", served);
		}
	}

	/** Whether a loading dialog is still up. */
	protected static boolean loading() {
		// Among all dialogs shown so far, only a CustomProgressDialog that is still showing
		// counts.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
	}

	/** Whether the pull-to-refresh view still shows its refresh running. */
	protected static boolean refreshing(View pullToRefresh) {
		try {
			// Reads the private mRefreshing flag. A missing field or a wrong view type ends as an
			// AssertionError.
			Field refreshing = PullToRefreshBase.class.getDeclaredField("mRefreshing");
			refreshing.setAccessible(true);
			return refreshing.getBoolean(pullToRefresh);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The cast fails for a view that is not a TextView, and an id not on the screen gives a
	 * NullPointerException.
	 */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Every text on the screen, in order. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Hidden or gone views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) return;
		// Each non-empty text is followed by " | ". For example, texts a and b give "a | b | ",
		// which is why expected fragments in the tests carry that separator.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Saves the screen as target/screens/name.png and prints its texts. */
	protected static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result is ignored. A directory that cannot be made fails when the file is opened
		// below.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[" + name + "] " + texts(root));
	}
}
