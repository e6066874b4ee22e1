// Host driver stand-in: plays the phone's part under Robolectric (no emulator). It launches the manifest's launcher
// activity, keeps the activity stack (starts, finishes, results), and runs typed commands from the file named by
// -Dhost.script or from standard input: click, press, type, back, wait, screen, shot, grant, camera, device,
// bluetooth, swipe, quit.
// The battery tester stand-in (stubs/device) is next to the phone, powered on; `device` sets its readings.
// -Dhost.screen=tablet gives a 7-inch-plus landscape screen; the default is Robolectric's phone.
package com.dorritro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.WebView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {Host.ShownToast.class, Host.OwnPid.class, Host.Recreate.class})
public class Host {
  static final boolean TABLET = "tablet".equals(System.getProperty("host.screen", "phone"));

  /** RobolectricTestRunner with the screen set before the Application is made (setQualifiers would come after). */
  public static class Runner extends RobolectricTestRunner {
    public Runner(Class<?> c) throws InitializationError { // tablet: 1280x800 px at 160 dpi = 9.4 inch
      super(c, defaultInjector().bind(GlobalConfigProvider.class, () -> TABLET
          ? Config.Builder.defaults().setQualifiers("w1280dp-h800dp-xlarge-land-mdpi").build()
          : Config.Builder.defaults().build()).build());
    }
  }

  /** One activity on the stack, with who started it for a result. */
  static class Entry {
    ActivityController<? extends Activity> ctl;
    Intent intent;
    Entry caller;
    int requestCode = -1;
    boolean resumed, stopped;
    final List<Runnable> pending = new ArrayList<>(); // results and new intents, delivered before onResume

    Activity act() { // the controller's current activity (Activity.recreate swaps it)
      return ctl.get();
    }
  }

  private final List<Entry> stack = new ArrayList<>();
  private Application app;
  private String pkg;
  private PermissionsRequest answered;
  private boolean hadActivity;

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    android.graphics.Point size = new android.graphics.Point(); // what the app measures: real size, system dpi
    ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
    int dpi = android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
    System.out.printf("screen: %dx%d px, %d dpi, %.1f inch%n", size.x, size.y, dpi, Math.hypot(size.x, size.y) / dpi);
    // Frames come only as the app's clock moves: Robolectric's default moves the clock on by a frame for each frame
    // asked, so an animation (the welcome countdown) ran to its end within one step. settle() draws the frame asked
    // for at the present moment (1 ns on).
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(java.time.Duration.ofNanos(1));
    // the phone prints: its print service takes the job and opens the system's print dialog (outside the app)
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
    org.robolectric.shadows.ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, android.print.IPrintManager.class,
        (android.print.IPrintManager) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {android.print.IPrintManager.class}, (proxy, m, a) -> {
              if (m.getName().equals("print")) System.out.println("  (print job \"" + a[0] + "\" to the phone's print service)");
              return null;
            }));
    try {
      launch();
      settle();
    } catch (Throwable t) {
      error(t);
    }
    String script = System.getProperty("host.script");
    InputStream in = script != null && !script.isEmpty() ? new FileInputStream(script) : System.in;
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    for (String line; (line = reader.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      String[] p = line.split("\\s+", 2);
      if (p[0].equals("quit")) break;
      try {
        command(p[0], p.length > 1 ? p[1].trim() : "");
        ShadowLooper.idleMainLooper();
        settle();
      } catch (Throwable t) {
        error(t);
      }
      if (hadActivity && stack.isEmpty()) {
        System.out.println("(no activity left: the app has closed)");
        break;
      }
    }
    System.out.flush();
  }

  private void command(String cmd, String arg) throws Exception {
    switch (cmd) {
      case "click": click(arg); break;
      case "press": press(arg); break;
      case "type": {
        String[] p = arg.split("\\s", 2);
        View v = find(p[0]);
        if (v == null) return;
        if (!(v instanceof EditText)) { System.out.println("error: " + p[0] + " is not a text field"); return; }
        v.requestFocus();
        ((EditText) v).setText(p.length > 1 ? p[1] : "");
        break;
      }
      case "back": { // the Back key, down and up, to the top window
        Object w = topWindowOwner();
        if (w == null) return;
        long now = android.os.SystemClock.uptimeMillis();
        root(w).dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root(w).dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        break;
      }
      case "wait": {
        // The app's clock moves in 50 ms steps and real time keeps pace, so that background threads (OkHttp,
        // coroutines on IO, Room) get as long as the app's clock says, then their posts to the main thread run.
        long ms = Long.parseLong(arg), start = System.nanoTime();
        for (long done = 0; done < ms; ) {
          long step = Math.min(50, ms - done);
          done += step;
          long ahead = done - (System.nanoTime() - start) / 1000000;
          if (ahead > 0) Thread.sleep(ahead);
          ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
          settle();
        }
        break;
      }
      case "screen": screen(); break;
      case "shot": shot(arg); break;
      case "grant": grant(arg); break;
      case "camera": { // what the camera sees: a picture file (e.g. a QR code), or "off"
        cn.bingoogolapple.qrcode.core.QRCodeView.cameraFrame = arg.equals("off") ? null : decodePicture(arg);
        System.out.println("  camera sees " + arg);
        break;
      }
      case "device": device(arg); break;
      case "bluetooth": if (arg.matches("on|off")) bluetooth(arg.equals("on")); else System.out.println("error: bluetooth on|off"); break;
      case "swipe": swipe(arg); break;
      default: System.out.println("error: unknown command " + cmd);
    }
  }

  // ---- the activity stack ----

  private Entry top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  private void launch() throws Exception {
    // the route tables ARouter's dex scan would find on a phone
    com.dorritro.btmobile.pro.AppHost.register();
    com.dorritro.device.Tester.install();
    String server = System.getProperty("host.server", "");
    if (!server.isEmpty()) com.dorritro.btmobile.pro.AppHost.useServer(server);
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) { System.out.println("error: the manifest has no launcher activity"); return; }
    ActivityInfo ai = found.get(0).activityInfo;
    main.setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    start(main, null, -1);
  }

  /** Runs until no activity starts or finishes any more (a start can trigger another). */
  private void settle() {
    for (int round = 0; round < 50; round++) {
      ShadowLooper.idleMainLooper();
      ShadowSystemClock.advanceBy(java.time.Duration.ofNanos(1)); // draws the frame asked for, at this moment
      ShadowLooper.idleMainLooper();
      display();
      boolean changed = false;
      ShadowApplication sa = shadowOf(app);
      List<IntentForResult> started = new ArrayList<>();
      for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) started.add(0, r); // LIFO queue
      sa.clearNextStartedActivities();
      Entry caller = top();
      for (IntentForResult r : started) { start(r.intent, caller, r.requestCode); changed = true; }
      changed |= popFinished();
      changed |= resumeTop();
      if (!changed) return;
    }
    System.out.println("error: the activity stack did not settle");
  }

  private Canvas display;

  /**
   * Draws the top windows, as the phone's display does with each frame (Robolectric's frames lay out but do not
   * draw): drawing is what moves scrolls (a pager's page change) and view animations on.
   */
  private void display() {
    for (Object owner : windows()) {
      View v = root(owner);
      if (v.getWidth() == 0 || v.getHeight() == 0) continue;
      if (display == null) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        display = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
      }
      v.draw(display);
    }
  }

  private void start(Intent intent, Entry caller, int requestCode) {
    PackageManager pm = app.getPackageManager();
    ComponentName cn = intent.getComponent();
    if (cn == null) {
      ResolveInfo ri = pm.resolveActivity(intent, 0);
      if (ri != null && ri.activityInfo.packageName.equals(pkg)) cn = new ComponentName(pkg, ri.activityInfo.name);
    }
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
      String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      System.out.println("  (asks for permissions " + java.util.Arrays.toString(names) + ": answer with grant)");
      return;
    }
    if (cn == null) { System.out.println("  (intent for outside the app: " + intent + ")"); return; }
    ActivityInfo info = null;
    try { info = pm.getActivityInfo(cn, 0); } catch (PackageManager.NameNotFoundException e) {
      System.out.println("  (warning: " + cn.getClassName() + " is not in the manifest)");
    }
    int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
    int flags = intent.getFlags();
    boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
    boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK;
    if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      for (Entry e : stack) e.act().finish();
    } else {
      Entry same = null;
      for (Entry e : stack) if (e.act().getClass().getName().equals(cn.getClassName()) && !e.act().isFinishing()) same = e;
      if (same != null && (clearTop || (singleTop && same == top()))) {
        for (int i = stack.indexOf(same) + 1; i < stack.size(); i++) stack.get(i).act().finish();
        if (singleTop) {
          if (same.resumed) { same.ctl.pause(); same.resumed = false; }
          final Entry s = same;
          s.pending.add(() -> s.ctl.newIntent(intent));
          return;
        }
        same.act().finish();
      }
    }
    Class<? extends Activity> cls;
    try {
      cls = Class.forName(cn.getClassName(), false, getClass().getClassLoader()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println("error: cannot start " + cn.getClassName() + ": class not in the build");
      return;
    }
    Entry below = top();
    if (below != null && below.resumed) { below.ctl.pause(); below.resumed = false; }
    Entry e = new Entry();
    e.intent = intent;
    e.caller = caller;
    e.requestCode = requestCode;
    e.ctl = Robolectric.buildActivity(cls, intent);
    stack.add(e);
    hadActivity = true;
    try {
      e.ctl.setup();
      e.resumed = true;
    } catch (Throwable t) {
      System.out.println("error: " + cls.getName() + " crashed while starting");
      error(t);
      stack.remove(e);
      return;
    }
    if (below != null && !below.stopped && !translucent(e.act())) { below.ctl.stop(); below.stopped = true; }
  }

  private static boolean translucent(Activity a) {
    TypedArray t = a.getTheme().obtainStyledAttributes(
        new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
    boolean r = t.getBoolean(0, false) || t.getBoolean(1, false);
    t.recycle();
    return r;
  }

  /** Pauses, stops and destroys finished activities; their results go to the caller. */
  private boolean popFinished() {
    List<Entry> done = new ArrayList<>();
    for (Entry e : stack) if (e.act().isFinishing()) done.add(e);
    if (done.isEmpty()) return false;
    for (final Entry e : done) {
      if (e.resumed) { e.ctl.pause(); e.resumed = false; }
      stack.remove(e);
      if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
        ShadowActivity s = shadowOf(e.act());
        final int code = s.getResultCode();
        final Intent data = s.getResultIntent();
        final Entry c = e.caller;
        c.pending.add(() -> shadowOf(c.act()).receiveResult(e.intent, code, data));
      }
    }
    resumeTop();
    for (Entry e : done) {
      try {
        if (!e.stopped) e.ctl.stop();
        e.ctl.destroy();
      } catch (Throwable t) {
        error(t);
      }
    }
    return true;
  }

  private boolean resumeTop() {
    Entry t = top();
    if (t == null || t.resumed) return false;
    if (t.stopped) { t.ctl.restart(); t.stopped = false; }
    for (Runnable r : t.pending) r.run();
    t.pending.clear();
    t.ctl.resume();
    t.ctl.topActivityResumed(true);
    t.resumed = true;
    return true;
  }

  // ---- windows and views ----

  private static Activity activityOf(Context c) {
    while (c instanceof ContextWrapper) {
      if (c instanceof Activity) return (Activity) c;
      c = ((ContextWrapper) c).getBaseContext();
    }
    return null;
  }

  /** The top activity's windows, bottom first: the activity, its showing dialogs, a showing popup. */
  private List<Object> windows() {
    List<Object> w = new ArrayList<>();
    Entry t = top();
    if (t == null) return w;
    w.add(t.act());
    for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
      Activity a = activityOf(d.getContext());
      if (d.isShowing() && (a == null || a == t.act())) { w.remove(d); w.add(d); }
    }
    PopupWindow p = shadowOf(app).getLatestPopupWindow();
    if (p != null && p.isShowing() && p.getContentView() != null) {
      Activity a = activityOf(p.getContentView().getContext());
      if (a == null || a == t.act()) w.add(p);
    }
    return w;
  }

  private Object topWindowOwner() {
    List<Object> w = windows();
    return w.isEmpty() ? null : w.get(w.size() - 1);
  }

  private static View root(Object owner) {
    if (owner instanceof Activity) return ((Activity) owner).getWindow().getDecorView();
    if (owner instanceof Dialog) return ((Dialog) owner).getWindow().getDecorView();
    return ((PopupWindow) owner).getContentView().getRootView();
  }

  private int idOf(String name) {
    int id = app.getResources().getIdentifier(name, "id", pkg);
    return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
  }

  private String nameOf(View v) {
    if (v.getId() == View.NO_ID) return "";
    try { return app.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
  }

  private static void walk(View v, List<View> out) {
    if (v.getVisibility() != View.VISIBLE) return;
    out.add(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out);
    }
  }

  private View find(String spec) {
    return find(spec, false);
  }

  /** The first visible view with that id name in the top window ("name#2" for the second); [onScreen]: shown in part at least. */
  private View find(String spec, boolean onScreen) {
    String name = spec;
    int nth = 1;
    int hash = spec.indexOf('#');
    if (hash > 0) { name = spec.substring(0, hash); nth = Integer.parseInt(spec.substring(hash + 1)); }
    int id = idOf(name);
    if (id == 0) { System.out.println("error: no id named " + name); return null; }
    Object owner = topWindowOwner();
    if (owner == null) { System.out.println("error: no window"); return null; }
    List<View> views = new ArrayList<>();
    walk(root(owner), views);
    for (View v : views) if (v.getId() == id && (!onScreen || v.getGlobalVisibleRect(new Rect())) && --nth == 0) return v;
    System.out.println("error: no visible view " + spec + " in the top window");
    return null;
  }

  /** Clicks the view, or its nearest clickable ancestor (as a tap would), or the list item holding it. */
  private void click(String spec) {
    View v = find(spec);
    if (v == null) return;
    View t = v;
    while (!t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) t = (View) t.getParent();
    if (!t.isEnabled()) { System.out.println("error: " + spec + " is disabled"); return; }
    if (!t.isClickable() && t.getParent() instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) t.getParent();
      int pos = list.getPositionForView(t);
      list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
    } else {
      (t.isClickable() ? t : v).performClick();
    }
  }

  /** A long press: a finger held on the view's centre, through its window, past the long-press timeout, then lifted. */
  private void press(String spec) {
    View v = find(spec, true);
    if (v == null) return;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    View window = root(topWindowOwner());
    long down = android.os.SystemClock.uptimeMillis();
    touch(window, down, MotionEvent.ACTION_DOWN, x, y);
    ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
    touch(window, down, MotionEvent.ACTION_UP, x, y);
  }

  /** One touch event of a finger that came down at [down], now, through the window. */
  private static void touch(View window, long down, int action, float x, float y) {
    MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
    window.dispatchTouchEvent(e);
    e.recycle();
  }

  private void screen() {
    Entry t = top();
    System.out.println("activity: " + (t == null ? "(none)" : t.act().getClass().getName()));
    for (Object owner : windows()) {
      if (!(owner instanceof Activity)) System.out.println((owner instanceof Dialog ? "dialog: " : "popup: ") + owner.getClass().getName());
      List<View> views = new ArrayList<>();
      walk(root(owner), views);
      for (View v : views) {
        String text = null;
        if (v instanceof TextView) {
          TextView tv = (TextView) v;
          text = tv.getText().toString();
          if (text.isEmpty() && tv.getHint() != null && v instanceof EditText) text = "(hint) " + tv.getHint();
          if (v instanceof CompoundButton) text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
          if (text.trim().isEmpty()) text = null;
        } else if (v instanceof WebView) {
          text = "(web page) " + shadowOf((WebView) v).getLastLoadedUrl();
        } else if (v.isClickable() && !nameOf(v).isEmpty()) {
          text = "<" + v.getClass().getSimpleName() + ">";
        }
        if (text != null) System.out.println("  [" + nameOf(v) + "] " + text.replace("\n", "\\n"));
      }
    }
  }

  /** Prints each toast as it is shown (a reused Toast too), with what it shows then. */
  @Implements(Toast.class)
  public static class ShownToast extends ShadowToast {
    @Implementation
    @Override
    protected void show() {
      super.show();
      String text = getTextOfLatestToast();
      if (text == null && getView() != null) { // a toast with its own view (e.g. utilcode's ToastUtils)
        List<View> views = new ArrayList<>();
        walk(getView(), views);
        StringBuilder b = new StringBuilder();
        for (View v : views) if (v instanceof TextView) b.append(b.length() > 0 ? " " : "").append(((TextView) v).getText());
        text = b.toString();
      }
      System.out.println("toast: " + text);
    }
  }

  /**
   * Activity.recreate, as a phone does it: Robolectric's recreate waits for the new page's first frame, which the
   * host's paused frames (see run()) would hold back, so frames run as they are asked for until it is done.
   */
  @Implements(Activity.class)
  public static class Recreate extends ShadowActivity {
    @Implementation
    @Override
    protected void recreate() { // Robolectric posts the recreation: frames run freely from just before it to just after
      android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
      main.post(() -> {
        ShadowChoreographer.setPaused(false);
        ShadowSystemClock.advanceBy(java.time.Duration.ofNanos(1)); // the frame already asked for
      });
      super.recreate();
      main.post(() -> ShadowChoreographer.setPaused(true));
    }
  }

  /** The app runs in a process of its own, as on a phone (Robolectric's default pid is 0, whose /proc entry is absent). */
  @Implements(android.os.Process.class)
  public static class OwnPid extends org.robolectric.shadows.ShadowProcess {
    @Implementation
    protected static int myPid() {
      return (int) ProcessHandle.current().pid();
    }
  }

  /** Draws the top activity with its dialogs and popup, each window placed by its gravity. */
  private void shot(String file) throws Exception {
    List<Object> ws = windows();
    if (ws.isEmpty()) { System.out.println("error: no window"); return; }
    View base = root(ws.get(0));
    int w = base.getWidth(), h = base.getHeight();
    if (w == 0 || h == 0) {
      DisplayMetrics dm = app.getResources().getDisplayMetrics();
      w = dm.widthPixels;
      h = dm.heightPixels;
    }
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    canvas.drawColor(Color.WHITE);
    for (Object owner : ws) {
      View v = root(owner);
      if (v.getWidth() == 0 || v.getHeight() == 0) continue;
      Rect at = new Rect(0, 0, v.getWidth(), v.getHeight());
      if (!(owner instanceof Activity) && v.getLayoutParams() instanceof WindowManager.LayoutParams) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
        int g = lp.gravity != Gravity.NO_GRAVITY ? lp.gravity : owner instanceof Dialog ? Gravity.CENTER : Gravity.TOP | Gravity.START;
        Gravity.apply(g, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
      }
      canvas.save();
      canvas.translate(at.left, at.top);
      v.draw(canvas);
      canvas.restore();
    }
    File f = new File(file).getAbsoluteFile();
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
    System.out.println("  wrote " + file + " (" + w + "x" + h + ")");
  }

  /** Grants permissions (short names allowed); a pending request of the top activity is then answered as the system dialog would. */
  private void grant(String names) {
    for (String name : names.split("\\s+")) {
      shadowOf(app).grantPermissions(name.contains(".") ? name : "android.permission." + name.toUpperCase());
    }
    Entry t = top();
    if (t == null) return;
    PermissionsRequest req = shadowOf(t.act()).getLastRequestedPermission();
    if (req == null || req == answered) return;
    answered = req;
    int[] results = new int[req.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) results[i] = t.act().checkSelfPermission(req.requestedPermissions[i]);
    t.act().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
  }

  /** The phone's Bluetooth switch: the adapter's state, and the broadcasts a phone sends as it turns. */
  private void bluetooth(boolean on) {
    android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(on);
    int[] states = on ? new int[] {adapter.STATE_OFF, adapter.STATE_TURNING_ON, adapter.STATE_ON}
        : new int[] {adapter.STATE_ON, adapter.STATE_TURNING_OFF, adapter.STATE_OFF};
    for (int i = 1; i < 3; i++) {
      app.sendBroadcast(new Intent(adapter.ACTION_STATE_CHANGED).putExtra(adapter.EXTRA_PREVIOUS_STATE, states[i - 1])
          .putExtra(adapter.EXTRA_STATE, states[i]));
    }
    System.out.println("  bluetooth " + (on ? "on" : "off"));
  }

  /** A finger drawn up or down over the view (from 1/10 to 9/10 of its height), through its window, in 150 ms. */
  private void swipe(String arg) {
    String[] p = arg.split("\\s+");
    if (p.length != 2 || !p[1].matches("up|down")) { System.out.println("error: swipe <view-id> up|down"); return; }
    View v = find(p[0], true);
    if (v == null) return;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    boolean up = p[1].equals("up");
    float x = at[0] + v.getWidth() / 2f, from = at[1] + v.getHeight() * (up ? .9f : .1f), to = at[1] + v.getHeight() * (up ? .1f : .9f);
    View window = root(topWindowOwner());
    long down = android.os.SystemClock.uptimeMillis();
    for (int i = 0; i <= 10; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      touch(window, down, action, x, from + (to - from) * Math.min(i, 9) / 9);
      if (i < 10) ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS);
    }
  }

  /** The tester's readings and settings: `device list`, `device <setting> <value>`. */
  private void device(String arg) {
    com.dorritro.device.Tester t = com.dorritro.device.Tester.current();
    String[] p = arg.split("\\s+", 2);
    if (arg.isEmpty() || p[0].equals("list")) {
      for (java.util.Map.Entry<String, String> e : t.settings().entrySet()) System.out.println("  " + e.getKey() + " = " + e.getValue());
      System.out.println("  (" + (t.isConnected() ? "connected" : "not connected") + ")");
    } else if (p.length < 2) {
      System.out.println("error: device <setting> <value>, or device list");
    } else {
      try {
        t.set(p[0], p[1].trim());
        System.out.println("  tester " + p[0] + " = " + t.get(p[0]));
      } catch (IllegalArgumentException e) {
        System.out.println("error: " + e.getMessage());
      }
    }
  }

  private static android.graphics.Bitmap decodePicture(String file) throws java.io.IOException {
    byte[] bytes = java.nio.file.Files.readAllBytes(new File(file).toPath());
    return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  private static void error(Throwable t) {
    System.out.println("error: " + t);
    for (Throwable c = t; c != null; c = c.getCause()) {
      if (c != t) System.out.println("  caused by: " + c);
      StackTraceElement[] st = c.getStackTrace();
      for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("    at " + st[i]);
    }
  }
}
