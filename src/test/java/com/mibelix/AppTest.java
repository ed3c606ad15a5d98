package com.mibelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stub server on loopback for each test, with APIController's
 * three addresses pointed at it, and helpers that drive the app from its start as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabHost.class, AppTest.RealTabSpec.class })
public abstract class AppTest {

	/** Robolectric's own TabHost stand-in makes no tab views, which the screens scroll to: run the real one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The gallery's side: a picked image's content Uri resolves to the file path in column _data. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	protected StubServer server;
	private ProxySelector proxies;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, Paths.get(StubServer.DEFAULT_SEED));
		pointAt(server.mainUrl(), server.chatUrl(), server.admissionUrl());
		resetUtil();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A phone on Wi-Fi, its mobile data off, as the network type names a device reports.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Some screens fetch from fixed addresses off this machine: such requests go to the stub
		// server instead.
		proxies = ProxySelector.getDefault();
		final URI stub = URI.create(server.mainUrl());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (stub.getHost().equals(uri.getHost()))
					return List.of(Proxy.NO_PROXY);
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(stub.getHost(), stub.getPort())));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Every tap must be one a user could make: on a view that shows, with a size, a word or an image, on the screen. */
	@Before
	public void checkTaps() {
		ShadowView.addGlobalPerformClickListener(AppTest::checkTap);
	}

	static void checkTap(View view) {
		shadowOf(Looper.getMainLooper()).idle(); // the screen as drawn when the user taps
		String name = name(view);
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0)
			throw new AssertionError("tapped " + name + ", which is not shown or has no size");
		if (!showsSomething(view))
			throw new AssertionError("tapped " + name + ", which shows no word or image");
		if (!reachable(view))
			throw new AssertionError("tapped " + name + ", which lies off the screen with nothing around it that scrolls");
		checkFilledFields(view.getRootView());
	}

	private static void checkFilledFields(View view) {
		if (!view.isShown())
			return;
		if (view instanceof EditText && ((EditText) view).getText().length() > 0 && !reachable(view))
			throw new AssertionError("field " + name(view) + " holds text off the screen");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				checkFilledFields(((ViewGroup) view).getChildAt(i));
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return view.getClass().getSimpleName();
		}
	}

	private static boolean reachable(View view) {
		if (view.getGlobalVisibleRect(new Rect()))
			return true;
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent())
			if (parent instanceof ScrollView || parent instanceof AbsListView)
				return true;
		return false;
	}

	/** A word, an image (not an ImageButton's own frame), or a shown child that shows one. */
	private static boolean showsSomething(View view) {
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0)
			return false;
		if (view.getBackground() instanceof BitmapDrawable)
			return true;
		if (view instanceof ImageView)
			return ((ImageView) view).getDrawable() != null;
		if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null)
			return true;
		if (view instanceof TextView)
			return ((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (showsSomething(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	@After
	public void stopServer() {
		// Tasks the test's screens started still report back against this test's server.
		settle();
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	static void pointAt(String main, String chat, String admission) {
		APIController.APPLICATION_HOST_URL = main;
		APIController.CHAT_HOST_URL = chat;
		APIController.APPLICATION_ADMISSION_HOST_URL = admission;
	}

	/** Static state lives on between tests in one JVM: clear what a fresh start would not have. */
	static void resetUtil() {
		Util.MobileIMEI = "";
		Util.PassKey = "";
		Util.OTP = "";
		Util.RegistrationId = "";
		Util.StudentId = 0;
		Util.strUserID = "0";
		Util.strUserTypeName = "";
		Util.strStudentId = "0";
		Util.arrStudentId.clear();
		Util.arrUserTypeName.clear();
		Util.arrayimage.clear();
		Util.ncount = Util.pcount = Util.dcount = Util.acount = "0";
	}

	/** Opens the app on a device with this id and follows it to the first screen past the splash. */
	static Activity startApp(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		return next(splash);
	}

	/** Waits until this activity starts another one, then starts that one and returns it. */
	static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, where the app's tasks report back, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until the tasks that the screens started have run and reported back: none queued or
	 * running in AsyncTask's serial executor (every screen's execute() goes there), none in the pool,
	 * and nothing left for the main looper, where a result may start the next task.
	 */
	static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Executor serial = AsyncTask.SERIAL_EXECUTOR;
		waitUntil(() -> {
			synchronized (serial) {
				if (ReflectionHelpers.getField(serial, "mActive") != null
						|| !((Collection<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty())
					return false;
			}
			return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** The row at this position as the list shows it on screen, once the list has laid it out. */
	static View shownRow(ListView list, int position) {
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static boolean toastShown(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The visible text of a screen, one view a line. */
	static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}
}
