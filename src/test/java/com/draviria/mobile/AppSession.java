package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, run by {@link AppLauncher}: Android's launcher intent, the activity stack, a PNG of
 * each screen under target/run/, a phone ({@link #phone()}), intents that leave the app and toasts printed, and typed
 * commands from stdin (see {@link #HELP} and the README). Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    static final String HELP = "commands: tree | click ID[:N] | longclick ID[:N] | type ID[:N] TEXT | menu ID | pick ID ROW"
            + " | select ID ROW | tab N | tap ID X Y | longtap ID X Y | swipe ID left|right|up|down | wait MS | hear TEXT"
            + " | result FILE | allow | back | shot | quit";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each screen was started with (-1: no result asked). */
    private final Map<Activity, Integer> requests = new HashMap<>();
    private int shots, toasts, pictures;
    /** The other app in front, as the app started it (recogniser, gallery, camera, SMS); null once the app is used again. */
    private ShadowActivity.IntentForResult outside;
    /** The commands that don't use the app's own screen, so another app may still be in front. */
    private static final List<String> OUTSIDE = Arrays.asList("tree", "shot", "back", "wait", "hear", "result", "allow");

    @Test
    public void run() throws Exception {
        phone();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch, -1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        shot();
        System.out.println(HELP);
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            if (!OUTSIDE.contains(w[0])) outside = null;
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "tree": tree(root(), ""); continue;
                    case "shot": break;
                    case "back": back(); break;
                    case "menu": menu(id(w[1])); break;
                    case "type": field(find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "click": case "longclick": click(find(w[1]), w[0].equals("longclick")); break;
                    case "pick": pick((AutoCompleteTextView) find(w[1]), Integer.parseInt(w[2])); break;
                    case "select": ((AdapterView<?>) find(w[1])).setSelection(Integer.parseInt(w[2])); break;
                    case "tab": tab(root(), Integer.parseInt(w[1])); passTime(500); break;
                    case "tap": case "longtap": {
                        String[] xy = w[2].split(" ");
                        touch(find(w[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0, 0, w[0].equals("longtap"));
                        break;
                    }
                    case "swipe": {
                        View v = find(w[1]);
                        int dx = w[2].equals("left") ? -1 : w[2].equals("right") ? 1 : 0;
                        int dy = w[2].equals("up") ? -1 : w[2].equals("down") ? 1 : 0;
                        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, dx, dy, false);
                        break;
                    }
                    case "wait": passTime(Long.parseLong(w[1])); break;
                    case "hear": answer(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                            new ArrayList<>(Collections.singletonList(line.trim().substring(5))))); break;
                    case "result": answer(picture(new File(line.trim().substring(7)))); break;
                    case "allow": allow(); break;
                    default: System.out.println("? " + line); continue;
                }
                settle();
                if (stack.isEmpty()) return;
                shot();
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    /** A phone, as the app expects one: telephony, Bluetooth with a paired printer, apps for WhatsApp's links and the camera. */
    private static void phone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        answers(pm, new ComponentName("com.whatsapp", "com.whatsapp.Conversation"), Intent.ACTION_VIEW, "https");
        answers(pm, new ComponentName("com.example.camera", "com.example.camera.Camera"), MediaStore.ACTION_IMAGE_CAPTURE, null);
    }

    /** Installs an activity of another app that answers the action (and the scheme, if given). */
    static void answers(ShadowPackageManager pm, ComponentName activity, String action, String scheme) throws Exception {
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        requests.put(c.get(), requestCode);
        settle();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /**
     * Lets background calls finish and the main looper deliver, follows started and finished activities, and prints
     * the intents that leave the app and the toasts.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 30 && !stack.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            toasts();
            ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
            if (started != null) shadowOf(current()).getNextStartedActivity();   // the same start in Robolectric's other list
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(current().getPackageName())) {
                System.out.println("-> " + started.intent.getComponent().getShortClassName());
                start(started.intent, started.requestCode);
                continue;
            }
            if (started != null) {
                System.out.println("=> " + describe(started.intent));
                outside = started;
                continue;
            }
            if (current().isFinishing()) {
                // Screens beneath that finished while covered (the login screen under the main menu) go too; each
                // hands its result to the screen beneath it if that one asked for it and is staying.
                do {
                    ActivityController<? extends Activity> done = stack.pop();
                    int code = shadowOf(done.get()).getResultCode();
                    Intent data = shadowOf(done.get()).getResultIntent();
                    done.pause().stop().destroy();
                    if (requests.remove(done.get()) >= 0 && !stack.isEmpty() && !current().isFinishing()) {
                        shadowOf(current()).receiveResult(done.getIntent(), code, data);
                    }
                } while (!stack.isEmpty() && current().isFinishing());
                if (stack.isEmpty()) {
                    System.out.println("<- the app is closed");
                    return;
                }
                System.out.println("<- " + current().getClass().getSimpleName());
                continue;
            }
            Thread.sleep(50);
        }
        if (stack.isEmpty()) return;
        tabPages(current().getWindow().getDecorView());
        passTime(50);   // a frame: layout and drawing of what changed
    }

    /** Robolectric's TabHost leaves every page shown: only the current tab's page stays, as on a device. */
    private static void tabPages(View v) {
        if (v instanceof TabHost && ((TabHost) v).getCurrentTab() >= 0) {
            int page = shadowOf(shadowOf((TabHost) v).getCurrentTabSpec()).getContentViewId();
            ViewGroup pages = ((TabHost) v).getTabContentView();
            for (int i = 0; i < pages.getChildCount(); i++) {
                pages.getChildAt(i).setVisibility(pages.getChildAt(i).getId() == page ? View.VISIBLE : View.GONE);
            }
        }
        for (View child : children(v)) tabPages(child);
    }

    /** An intent for another app: action, data, type, package, its text and URI extras, and a chooser's own intent. */
    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) out.append(" ").append(intent.getData());
        if (intent.getType() != null) out.append(" type=").append(intent.getType());
        if (intent.getPackage() != null) out.append(" package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof CharSequence || value instanceof Uri) out.append(" ").append(key).append("=").append(value);
                if (value instanceof String[]) out.append(" ").append(key).append("=").append(Arrays.toString((String[]) value));
                if (value instanceof Intent) out.append(" [").append(describe((Intent) value)).append("]");
            }
        }
        return out.toString();
    }

    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            StringBuilder text = new StringBuilder();
            if (view != null) texts(view, text);
            else text.append((String) ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            System.out.println("toast: " + text);
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Chooses an item of the shown context menu, else of the options menu; Android dispatches either to fragments too. */
    private void menu(int id) {
        Dialog d = dialog();
        if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
            AdapterView<ListAdapter> items = ((AlertDialog) d).getListView();
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                Object item = items.getAdapter().getItem(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                    items.performItemClick(items, i, items.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
    }

    /** Taps the suggestion at {@code row} in an autocomplete field's drop-down list. */
    private static void pick(AutoCompleteTextView field, int row) {
        field.showDropDown();
        android.widget.ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        android.widget.ListView list = popup.getListView();
        list.performItemClick(field.getAdapter().getView(row, null, list), row, field.getAdapter().getItemId(row));
    }

    private static boolean tab(View v, int index) {
        if (v instanceof TabLayout) ((TabLayout) v).getTabAt(index).select();
        else if (v instanceof TabHost) ((TabHost) v).setCurrentTab(index);
        else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(index);
        else {
            for (View child : children(v)) if (tab(child, index)) return true;
            return false;
        }
        return true;
    }

    /**
     * A finger on the view at (x, y): a tap, a long press, or a swipe of half the view's width or height in the
     * direction (dx, dy).
     */
    private void touch(View v, float x, float y, int dx, int dy, boolean hold) {
        long down = SystemClock.uptimeMillis();
        boolean swipe = dx != 0 || dy != 0;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; swipe && step <= 3; step++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step * v.getWidth() / 6f, y + dy * step * v.getHeight() / 6f, 0));
        }
        if (hold) passTime(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + (swipe ? 40 : 50), MotionEvent.ACTION_UP,
                x + dx * v.getWidth() / 2f, y + dy * v.getHeight() / 2f, 0));
        if (!hold) passTime(400);
    }

    /** Moves the main looper's clock on, running what was due meanwhile. */
    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user allows what the screen last asked permission for. */
    private void allow() {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked == null) throw new IllegalStateException("no permission asked");
        shadowOf(current().getApplication()).grantPermissions(asked.requestedPermissions);
        Intent granted = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]);
        shadowOf(current()).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, granted);
        outside = null;
    }

    /** The back key: the other app in front returns (cancelled), else a shown dialog is cancelled, else the screen's back. */
    private void back() {
        if (outside != null) {
            if (outside.requestCode >= 0) shadowOf(current()).receiveResult(outside.intent, Activity.RESULT_CANCELED, null);
            outside = null;
            System.out.println("<- " + current().getClass().getSimpleName());
        } else if (dialog() != null) dialog().onBackPressed();
        else current().onBackPressed();
    }

    /** Hands the answer of another app to the screen that asked for it. */
    private void answer(Intent data) {
        if (outside == null) throw new IllegalStateException("no screen waits for another app");
        shadowOf(current()).receiveResult(outside.intent, Activity.RESULT_OK, data);
        outside = null;
    }

    /**
     * A picture as the gallery or the camera answers it: a camera writes it to the file it was given and returns a
     * thumbnail; a gallery returns its content URI, whose DATA column names the file.
     */
    private Intent picture(File file) throws Exception {
        if (outside == null) throw new IllegalStateException("no screen waits for a picture");
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.intent.getAction())) {
            Uri target = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (target != null) {
                try (OutputStream out = current().getContentResolver().openOutputStream(target)) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
            }
            return new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        }
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(++pictures));
        new StudentCardTest.Rows(MediaStore.AUTHORITY).put(uri, null, new String[]{MediaStore.Images.Media.DATA}, file.getAbsolutePath());
        return new Intent().setData(uri);
    }

    /** The newest dialog still showing, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private int id(String name) {
        android.content.res.Resources r = current().getResources();
        int id = r.getIdentifier(name, "id", current().getPackageName());
        if (id == 0) id = r.getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /**
     * The shown view named ID, or by ID:N a list's row N, else the N-th shown view with that id (as tree prints
     * them); in the dialog first, then on the screen.
     */
    private View find(String target) {
        String[] p = target.split(":");
        for (View top : new View[]{root(), current().getWindow().getDecorView()}) {
            for (String pkg : new String[]{current().getPackageName(), "android"}) {
                int id = current().getResources().getIdentifier(p[0], "id", pkg);
                List<View> found = new ArrayList<>();
                shown(top, v -> id != 0 && v.getId() == id, found);
                if (found.isEmpty()) continue;
                if (p.length == 1) return found.get(0);
                int n = Integer.parseInt(p[1]);
                if (found.get(0) instanceof AdapterView || found.get(0) instanceof RecyclerView) return row(found.get(0), n);
                if (n < found.size()) return found.get(n);
            }
        }
        throw new IllegalArgumentException("not shown: " + target);
    }

    /** The shown views that match, in the order tree prints them. */
    private static void shown(View v, Predicate<View> matches, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (matches.test(v)) out.add(v);
        for (View child : children(v)) shown(child, matches, out);
    }

    /** A text field, or the one text field shown inside the view (a prompt's frame, a TextInputLayout). */
    private static TextView field(View v) {
        if (v instanceof TextView) return (TextView) v;
        List<View> fields = new ArrayList<>();
        shown(v, f -> f instanceof EditText, fields);
        if (fields.size() != 1) throw new IllegalArgumentException(fields.size() + " text fields inside");
        return (TextView) fields.get(0);
    }

    /** A group's children as shown: a ViewPager's pages beside the shown one are left out. */
    private static List<View> children(View v) {
        List<View> out = new ArrayList<>();
        if (!(v instanceof ViewGroup)) return out;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (!(v instanceof ViewPager) || (child.getRight() > v.getScrollX() && child.getLeft() < v.getScrollX() + v.getWidth())) {
                out.add(child);
            }
        }
        return out;
    }

    private void click(View v, boolean longClick) {
        if (longClick) v.performLongClick();
        else if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int row = list.getPositionForView(v);
            list.performItemClick(v, row, list.getAdapter().getItemId(row));
        } else v.performClick();
    }

    /** The laid-out view of a list's row, scrolled into view. */
    private static View row(View list, int row) {
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(row);
        else ((AdapterView<?>) list).setSelection(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(row) : null;
        View child = list instanceof RecyclerView ? (holder == null ? null : holder.itemView)
                : ((AdapterView<?>) list).getChildAt(row - ((AdapterView<?>) list).getFirstVisiblePosition());
        if (child == null) throw new IllegalArgumentException("no row " + row);
        return child;
    }

    /** The views with their ids and texts; a context menu's rows and a toolbar's options menu with their items' ids. */
    private void tree(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String name = id.isEmpty() ? "" : " #" + id;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getParent() instanceof AdapterView) {
            Object item = ((AdapterView<?>) v.getParent()).getItemAtPosition(((AdapterView<?>) v.getParent()).getPositionForView(v));
            if (item instanceof MenuItem) name = " menu #" + safeName(((MenuItem) item).getItemId());
        }
        if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()) {
            ListAdapter suggestions = ((AutoCompleteTextView) v).getAdapter();
            for (int i = 0; i < suggestions.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(suggestions.getView(i, null, (ViewGroup) v.getParent()), row);
                text += "\n" + indent + "  suggestion " + i + ": " + row;
            }
        }
        System.out.println(indent + v.getClass().getSimpleName() + name + text);
        if (v instanceof androidx.appcompat.widget.Toolbar) menuItems(((androidx.appcompat.widget.Toolbar) v).getMenu(), indent + "  ");
        if (v instanceof android.widget.Toolbar) menuItems(((android.widget.Toolbar) v).getMenu(), indent + "  ");
        for (View child : children(v)) tree(child, indent + "  ");
    }

    private void menuItems(android.view.Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            System.out.println(indent + "menu #" + safeName(item.getItemId()) + " \"" + item.getTitle() + "\"");
            if (item.hasSubMenu()) menuItems(item.getSubMenu(), indent + "  ");
        }
    }

    private String safeName(int id) {
        try {
            return current().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private void shot() throws Exception {
        View v = root();
        int w = Math.max(1, v.getWidth()), h = Math.max(1, v.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.jumpDrawablesToCurrentState();
        v.draw(canvas);
        File dir = new File("target/run");
        dir.mkdirs();
        File file = new File(dir, String.format("screen-%02d.png", shots++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + current().getClass().getSimpleName() + "] " + file);
    }
}
