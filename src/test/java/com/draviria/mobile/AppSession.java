package com.draviria.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, run by {@link AppLauncher}: Android's launcher intent, the activity stack, a PNG of
 * each screen under target/run/, and typed commands from stdin:
 * tree | click ID[:ROW] | longclick ID[:ROW] (picks the row for a context menu) | type ID TEXT | menu ID | back | shot | quit.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots;
    private android.view.ContextMenu.ContextMenuInfo menuInfo;

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        shot();
        System.out.println("commands: tree | click ID[:ROW] | longclick ID[:ROW] | type ID TEXT | menu ID | back | shot | quit");
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "tree": tree(root(), ""); continue;
                    case "shot": break;
                    case "back": current().onBackPressed(); break;
                    case "menu": {
                        android.view.ContextMenu.ContextMenuInfo info = menuInfo;
                        MenuItem item = new RoboMenuItem(id(w[1])) {
                            @Override
                            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                                return info;
                            }
                        };
                        if (!current().onOptionsItemSelected(item)) current().onContextItemSelected(item);
                        break;
                    }
                    case "type": {
                        View v = find(w[1]);
                        if (v instanceof TextInputLayout) v = ((TextInputLayout) v).getEditText();
                        ((TextView) v).setText(w.length > 2 ? w[2] : "");
                        break;
                    }
                    case "click": case "longclick": click(w[1], w[0].equals("longclick")); break;
                    default: System.out.println("? " + line); continue;
                }
                settle();
                shot();
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        settle();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Lets background calls finish and the main looper deliver, follows started and finished activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(current()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println("-> " + started.getComponent().getShortClassName());
                start(started);
                continue;
            }
            if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                done.pause().stop().destroy();
                shadowOf(current()).receiveResult(done.getIntent(), code, data);
                System.out.println("<- " + current().getClass().getSimpleName());
                continue;
            }
            Thread.sleep(50);
        }
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private int id(String name) {
        android.content.res.Resources r = current().getResources();
        int id = r.getIdentifier(name, "id", current().getPackageName());
        if (id == 0) id = r.getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View find(String name) {
        View v = root().findViewById(id(name));
        if (v == null) v = current().getWindow().getDecorView().findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("not shown: " + name);
        return v;
    }

    private void click(String target, boolean longClick) {
        String[] p = target.split(":");
        View v = find(p[0]);
        if (p.length > 1 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int row = Integer.parseInt(p[1]);
            View child = list.getAdapter().getView(row, null, list);
            if (longClick) {
                menuInfo = new AdapterView.AdapterContextMenuInfo(child, row, list.getAdapter().getItemId(row));
            } else {
                list.performItemClick(child, row, list.getAdapter().getItemId(row));
            }
        } else if (longClick) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    private void tree(View v, String indent) {
        String name = v.getId() > 0 ? safeName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ");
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
