package com.briterex.hanju.ttkvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.tools.AdManage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: starts screens by the intents the app sends, lets time pass on the
 * main looper while the stub server answers, reads what a window shows and draws it to a PNG.
 */
public class AppHost {

    /**
     * A fresh process: no configs in memory, no return-to-app state, and a signing certificate as
     * an installed package has (StartActivity logs its SHA1).
     */
    public static void install() {
        forget();
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
    }

    /** Forgets what the process kept in memory (a test's configs name its own server). */
    public static void forget() {
        HanJuVodConfig.setDynamicConfig(null);
        HanJuVodConfig.setAdConfig(null);
        HanJuVodConfig.setExamine(null);
        AdManage.isBackGround = false;
        controllers.clear();
    }

    /** Lets the main looper run for ms of its clock, in steps, while the network answers. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            sleep(2);
        }
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    /** Starts an activity by its intent (resolved as Android does: by its component). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The lifecycle of an activity that launch started. */
    public static ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** Leaves the screen (Back): paused, stopped, destroyed. */
    public static void back(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** The next intent the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Forgets the intents started so far. */
    public static void drain() {
        while (next() != null) {
        }
    }

    /** The next started intent, which must open target. */
    public static Intent expect(Class<?> target) {
        Intent intent = next();
        assertNotNull("nothing started, expected " + target.getSimpleName(), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks view, then starts the screen it opens, which must be target. */
    public static <T extends Activity> T open(View view, Class<T> target) {
        drain();
        assertNotNull("no view to open " + target.getSimpleName(), view);
        view.performClick();
        pass(100);
        return launch(expect(target));
    }

    /** Lays the window out at the screen's size. */
    public static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
    }

    /** Lays a dialog's window out, at most at the screen's size. */
    public static View layout(Dialog dialog) {
        return layout(dialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
    }

    private static View layout(View decor, int mode) {
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    /** The texts that the window shows, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(layout(activity));
    }

    /** The texts that a laid-out window shows, in view order. */
    public static List<String> texts(View window) {
        List<String> out = new ArrayList<String>();
        collect(window, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits (about 60 s of clock, 20 s of real time at most) until the window shows a text containing part. */
    public static void waitShows(Activity activity, String part) {
        for (int i = 0; i < 600; i++) {
            for (String text : texts(activity)) {
                if (text.contains(part)) {
                    return;
                }
            }
            pass(100);
            sleep(30);
        }
        fail(activity.getClass().getSimpleName() + " never showed \"" + part + "\"; it shows " + texts(activity));
    }

    /** Draws the window into a PNG file. */
    public static File png(Activity activity, File file) throws Exception {
        return png(layout(activity), file);
    }

    /** Draws a laid-out window into a PNG file. */
    public static File png(View decor, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
