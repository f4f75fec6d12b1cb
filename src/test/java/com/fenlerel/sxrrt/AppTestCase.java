package com.fenlerel.sxrrt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenlerel.sxrrt.server.StandInServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Base of the app's tests: the stand-in server runs in-process, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Lets this test's app threads finish, so that no late reply lands in the next test. */
	@After
	public void awaitWorkers() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && workerBusy())
			Thread.sleep(10);
	}

	/** An app thread at work: app code on its stack, and not parked in its own Looper.loop. */
	private static boolean workerBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean app = false, looping = false;
			for (StackTraceElement frame : thread.getValue()) {
				app |= frame.getClassName().startsWith("com.fenlerel.sxrrt.")
						&& !frame.getClassName().startsWith("com.fenlerel.sxrrt.server.");
				looping |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop");
			}
			if (app && !looping && thread.getKey() != Thread.currentThread())
				return true;
		}
		return false;
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the given one started last, as Android would, after the looper ran. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Plays the tab host's part: builds the child of the tab with this tag, with its parent. */
	protected static <T extends Activity> T tabChild(TabActivity host, String tag, Class<T> type) {
		ShadowTabHost tabHost = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabHost.getSpecByTag(tag));
		ActivityController<T> controller = Robolectric.buildActivity(type, spec.getContentAsIntent());
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}
}
