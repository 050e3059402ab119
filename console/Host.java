package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Android system's part around the app under Robolectric: launches activities, keeps their
 * stack and lifecycle, starts the app's own activities and services that the app asks for, hands
 * results back, answers permission requests, runs the main looper and lists what is on screen.
 * Used by the start console and by tests that drive a flow the way a user does.
 */
public class Host {
	/** Real time with nothing to do after which settle() returns (background threads get this long). */
	public static long quietMillis = 200;

	public final Application app = RuntimeEnvironment.getApplication();
	{
		PlatformCommands.install(app);
	}
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/** Activities of the app started for a result: what to hand the result back to. */
	private final Map<Activity, Object[]> resultTargets = new IdentityHashMap<>();
	/** Outside activities (pickers, consent screens) started for a result and not answered yet. */
	private final List<Object[]> pendingResults = new ArrayList<>();
	private final Map<Object, Boolean> seenPermissionRequests = new IdentityHashMap<>();
	private final Map<String, Integer> refusalCount = new HashMap<>();
	private final Map<WebView, String> loadedUrls = new IdentityHashMap<>();
	private int toastsShown;
	private int notificationsShown;

	/** Starts an activity as the launcher or another app would, and settles. */
	public Activity launch(Intent intent) {
		print("started> " + describe(intent));
		Activity activity = start(intent);
		settle();
		return activity;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and what it sets off until nothing happens for quietMillis. */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 20000;
		while (System.currentTimeMillis() < deadline) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= step();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince >= quietMillis) {
				return;
			} else {
				sleep(10);
			}
		}
	}

	/** Threads there before the host: Robolectric's, JUnit's, the stand-in server's. */
	private final java.util.Set<Thread> hostThreads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());

	private static final java.util.List<String> HOST_THREAD_NAMES = java.util.Arrays.asList("HTTP-Dispatcher", "RenderThread", "Keep-Alive-Timer");

	/** Whether a thread the app started is running (not waiting or sleeping), e.g. on a request. */
	private boolean working() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread != Thread.currentThread() && thread.getState() == Thread.State.RUNNABLE && !hostThreads.contains(thread)
					&& !HOST_THREAD_NAMES.contains(thread.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Lets the clock run for ms (timers, delayed posts), settling as it goes. */
	public void waitFor(long ms) {
		for (long done = 0; done < ms; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
			sleep(Math.min(100, ms - done)); // java.util.Timer and other threads run on real time
			step();
		}
		settle();
	}

	private boolean step() {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			changed = true;
			onStarted(intent);
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			startService(intent);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			changed = true;
			ServiceController<? extends Service> service = services.remove(classOf(intent));
			if (service != null) {
				service.destroy();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				changed = true;
				finish(i);
			}
		}
		changed |= printToasts();
		changed |= printNotifications();
		changed |= notePermissionRequests();
		changed |= loadPages();
		return changed;
	}

	private void onStarted(Intent intent) {
		if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			print("started> " + describe(intent));
		}
		Activity caller = top();
		Class<?> cls = classOf(intent);
		boolean forResult = false;
		if (caller != null) {
			ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
			if (request != null && request.intent == intent) {
				shadowOf(caller).getNextStartedActivityForResult();
				forResult = request.requestCode >= 0;
			}
		}
		if (cls != null && Activity.class.isAssignableFrom(cls)) {
			Activity started = start(intent);
			if (forResult) {
				resultTargets.put(started, new Object[] {caller, intent});
			}
		} else if (forResult) {
			pendingResults.add(new Object[] {caller, intent});
		}
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) {
		Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity activity = controller.get();
		Object[] target = resultTargets.remove(activity);
		boolean wasTop = index == stack.size();
		if (wasTop) {
			controller.pause();
		}
		if (target != null) {
			shadowOf((Activity) target[0]).receiveResult((Intent) target[1],
					shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().resume();
		}
		if (wasTop) {
			controller.stop();
		}
		controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		Class<?> cls = classOf(intent);
		if (cls == null || !Service.class.isAssignableFrom(cls) || boundForReal(intent)) {
			return;
		}
		ServiceController<? extends Service> controller = services.get(cls);
		if (controller == null) {
			controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
			services.put(cls, controller);
		}
		controller.withIntent(intent).startCommand(0, services.size());
	}

	/**
	 * With robolectric.bindRealServices set, Robolectric runs a service the app binds (create, bind,
	 * unbind, destroy) and yet lists the bind among the started services: that one is not the host's
	 * to start.
	 */
	private static boolean boundForReal(Intent intent) {
		try {
			Object instrumentation = Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
			Field real = instrumentation.getClass().getDeclaredField("realBoundServices");
			real.setAccessible(true);
			Field records = real.getType().getDeclaredField("records");
			records.setAccessible(true);
			return ((Map<?, ?>) records.get(real.get(instrumentation))).containsKey(intent.getComponent());
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	/** The running service of that class, if the app started it. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls);
		return controller == null ? null : (T) controller.get();
	}

	/** The app goes to the back (pause + stop of the top activity). */
	public void pause() {
		stack.get(stack.size() - 1).pause().stop();
	}

	/** The app comes to the front again. */
	public void resume() {
		stack.get(stack.size() - 1).restart().resume();
	}

	/** Answers the newest outside activity started for a result (a picker, a consent screen). */
	public void result(int resultCode, String uriOrPath) {
		if (pendingResults.isEmpty()) {
			throw new IllegalStateException("no activity waits for a result");
		}
		Object[] pending = pendingResults.remove(pendingResults.size() - 1);
		Intent data = null;
		if (uriOrPath != null && !uriOrPath.isEmpty()) {
			data = new Intent().setData(uriOrPath.contains(":") ? Uri.parse(uriOrPath) : Uri.fromFile(new File(uriOrPath)));
		} else if (resultCode == Activity.RESULT_OK) {
			data = PlatformCommands.answerOk(app, (Intent) pending[1]);
		}
		shadowOf((Activity) pending[0]).receiveResult((Intent) pending[1], resultCode, data);
	}

	/** Answers the newest runtime permission request of the activities on the stack. */
	public void permission(boolean allow) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null && Boolean.FALSE.equals(seenPermissionRequests.get(request))) {
				seenPermissionRequests.put(request, true);
				int[] results = new int[request.requestedPermissions.length];
				if (allow) {
					shadowOf(app).grantPermissions(request.requestedPermissions);
				} else {
					shadowOf(app).denyPermissions(request.requestedPermissions);
					java.util.Arrays.fill(results, -1);
				}
				// As on a phone: after a first refusal the app may explain and ask again; after a
				// second one the system no longer asks ("don't ask again").
				for (String permission : request.requestedPermissions) {
					int refusals = allow ? 0 : refusalCount.merge(permission, 1, Integer::sum);
					shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, refusals == 1);
				}
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				return;
			}
		}
		throw new IllegalStateException("no permission request waits for an answer");
	}

	private boolean notePermissionRequests() {
		boolean changed = false;
		for (ActivityController<? extends Activity> controller : stack) {
			ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
			if (request != null && !seenPermissionRequests.containsKey(request)) {
				seenPermissionRequests.put(request, false);
				print("permission> asked " + String.join(", ", request.requestedPermissions));
				changed = true;
			}
		}
		return changed;
	}

	private boolean printToasts() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		boolean changed = false;
		while (toastsShown < toasts.size()) {
			print("toast> " + textOf(toasts.get(toastsShown++)));
			changed = true;
		}
		return changed;
	}

	private boolean printNotifications() {
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		boolean changed = false;
		while (notificationsShown < shown.size()) {
			Bundle extras = shown.get(notificationsShown++).extras;
			print("notification> " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT));
			changed = true;
		}
		return changed;
	}

	private static String textOf(Toast toast) {
		try {
			Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			if (text.get(Shadow.extract(toast)) != null) {
				return String.valueOf(text.get(Shadow.extract(toast)));
			}
		} catch (ReflectiveOperationException e) {
			// a custom toast keeps its text in its view
		}
		View view = toast.getView();
		TextView textView = view == null ? null : findText(view);
		return textView == null ? "" : String.valueOf(textView.getText());
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A page the app or the user asked a WebView for "loads": the client hears start and finish. It
	 * loads whether its view is shown yet or not (a page may show its view when loaded).
	 */
	private boolean loadPages() {
		boolean changed = false;
		for (View root : windows()) {
			for (View view : views(root, false, new ArrayList<View>())) {
				if (view instanceof WebView) {
					ShadowWebView web = shadowOf((WebView) view);
					// loadUrl, goBack and goForward all change the page's URL
					String url = ((WebView) view).getUrl();
					if (url != null && !url.equals(loadedUrls.get(view))) {
						loadedUrls.put((WebView) view, url);
						WebHistoryItem current = ((WebView) view).copyBackForwardList().getCurrentItem();
						if (current == null || !url.equals(current.getUrl())) {
							web.pushEntryToHistory(url);
						}
						WebViewClient client = web.getWebViewClient();
						if (client != null) {
							client.onPageStarted((WebView) view, url, null);
							client.onPageFinished((WebView) view, url);
						}
						changed = true;
					}
				}
			}
		}
		return changed;
	}

	/** The top WebView navigates to url, as after a tap on a link of its page. */
	public void url(final String url) {
		for (View root : windows()) {
			for (View view : visibleViews(root)) {
				if (view instanceof WebView) {
					WebView web = (WebView) view;
					WebViewClient client = shadowOf(web).getWebViewClient();
					if (client == null || !client.shouldOverrideUrlLoading(web, request(url))) {
						web.loadUrl(url);
					}
					return;
				}
			}
		}
		throw new IllegalStateException("no WebView on screen");
	}

	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	/** Every window now shown (activity, dialog, popup, overlay), top first. */
	@SuppressWarnings("unchecked")
	public List<View> windows() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> list = new ArrayList<>((List<View>) views.get(instance));
			list.removeIf(v -> v.getVisibility() != View.VISIBLE);
			Collections.reverse(list);
			return list;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The window's visible views, depth first. */
	public static List<View> visibleViews(View root) {
		return views(root, true, new ArrayList<View>());
	}

	/** The window's views, depth first; only the visible ones (and inside visible ones) if onlyVisible. */
	private static List<View> views(View view, boolean onlyVisible, List<View> out) {
		if (onlyVisible && view.getVisibility() != View.VISIBLE) {
			return out;
		}
		out.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), onlyVisible, out);
		}
		return out;
	}

	/** The first visible view, top window first, whose id name or text (or hint) is key. */
	public View find(String key) {
		for (View root : windows()) {
			for (View view : visibleViews(root)) {
				if (key.equals(idName(view)) || (view instanceof TextView && (key.equals(String.valueOf(((TextView) view).getText()))
						|| key.equals(String.valueOf(((TextView) view).getHint()))))) {
					return view;
				}
			}
		}
		for (View root : windows()) { // a view without id or text: by its class, top window first
			for (View view : visibleViews(root)) {
				if (key.equals(view.getClass().getSimpleName())) {
					return view;
				}
			}
		}
		throw new IllegalArgumentException("nothing on screen is called " + key);
	}

	/** A user's tap on the view called key. */
	public void click(String key) {
		View view = find(key);
		if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else if (view.hasOnClickListeners() || view.isClickable() && !hasTouchListener(view)) {
			view.performClick();
		} else if (!view.isClickable() && !hasTouchListener(view) && view.getParent() instanceof View
				&& ((View) view.getParent()).hasOnClickListeners()) {
			((View) view.getParent()).performClick(); // a tap on a label inside a clickable item
		} else {
			tap(view);
		}
	}

	/** A finger down and up on the middle of the view. */
	public static void tap(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static boolean hasTouchListener(View view) {
		try {
			Field info = View.class.getDeclaredField("mListenerInfo");
			info.setAccessible(true);
			Object listeners = info.get(view);
			if (listeners == null) {
				return false;
			}
			Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
			touch.setAccessible(true);
			return touch.get(listeners) != null;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** Types text into the field called key. */
	public void type(String key, String text) {
		TextView field = (TextView) find(key);
		field.requestFocus();
		field.setText(text);
	}

	/** A hardware key press (down and up) on the focused window. */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			throw new IllegalArgumentException("no key " + name);
		}
		for (View root : windows()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
			if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
				continue;
			}
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			return;
		}
	}

	/** The system asks the app's components to trim memory. */
	public void trim(int level) {
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			controller.get().onTrimMemory(level);
		}
	}

	/** What `screen` prints: each window, top first, and each visible view in it. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		int n = 0;
		for (View root : windows()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
			out.append("window ").append(++n).append(": ").append(kind(params)).append(' ')
					.append(params == null ? "" : params.getTitle()).append('\n');
			for (View view : visibleViews(root)) {
				String line = describe(view);
				if (line != null) {
					out.append("  ").append(line).append('\n');
				}
			}
		}
		return out.toString();
	}

	private static String kind(WindowManager.LayoutParams params) {
		if (params == null) {
			return "window";
		}
		if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
			return "activity";
		}
		if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
			return "dialog";
		}
		if (params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
			return "popup";
		}
		return params.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? "overlay" : "window";
	}

	private static String describe(View view) {
		String id = idName(view);
		String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
		String hint = view instanceof TextView && ((TextView) view).getHint() != null ? String.valueOf(((TextView) view).getHint()) : "";
		boolean leaf = !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0;
		if (id == null && text.isEmpty() && hint.isEmpty() && !leaf) {
			return null;
		}
		if (id != null && id.startsWith("android:") && text.isEmpty() && hint.isEmpty()) {
			return null;
		}
		StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
		if (id != null) {
			line.append(" #").append(id);
		}
		if (!text.isEmpty()) {
			line.append(" \"").append(text).append('"');
		}
		if (!hint.isEmpty()) {
			line.append(" hint=\"").append(hint).append('"');
		}
		if (!view.isEnabled()) {
			line.append(" [disabled]");
		}
		return line.toString();
	}

	/** The view's id as its resource entry name ("android:" prefix for framework ids), or its number. */
	public static String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID) {
			return null;
		}
		try {
			String pkg = view.getResources().getResourcePackageName(id);
			String name = view.getResources().getResourceEntryName(id);
			return "android".equals(pkg) ? "android:" + name : name;
		} catch (RuntimeException e) {
			return String.valueOf(id);
		}
	}

	private Class<?> classOf(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			return null;
		}
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	static String describe(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().flattenToShortString();
		}
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			text.append(' ').append(intent.getData());
		}
		if (intent.getType() != null) {
			text.append(" type=").append(intent.getType());
		}
		return text.toString();
	}

	static void print(String line) {
		System.out.println(line);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
