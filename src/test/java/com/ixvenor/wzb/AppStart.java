package com.ixvenor.wzb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README), not part of the test run: the server stand-in on
 * 127.0.0.1, the manifest's launcher activity, the main looper run until the app settles; it
 * prints the screen on top with its texts and saves target/start.png. -Dstart.tap=TEXT,TEXT2 taps
 * the view showing each text in turn once the app has settled, letting it settle again after each
 * (a tap that stops on nothing is said, and the next is tried); -Dstart.activity=CLASS opens that
 * Activity instead of the launcher, on a device whose user has logged in; -Dstart.phone=NUMBER gives
 * the device that phone line number (for the one-key login).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private Activity top;

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        System.out.println("server stand-in: " + run.server.url());
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            AppRun.setLineNumber(phone);
        }
        String activity = System.getProperty("start.activity");
        if (activity != null) {
            // as a device opens an Activity by intent, once its user has logged in
            AppRun.signInOnNewDevice(phone == null ? "13900000000" : phone);
            open(new Intent().setClassName(RuntimeEnvironment.getApplication(), activity));
        } else {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
        settle();
        String taps = System.getProperty("start.tap");
        for (String tap : taps == null ? new String[0] : taps.split(",")) {
            View view = find(windowView(), tap);
            System.out.println(view == null ? "nothing shows " + tap : "tapped " + tap);
            if (view != null) {
                tap(view);
                settle();
            }
        }
        if (top.isFinishing()) {
            System.out.println("the app closed");
            run.stop();
            return;
        }
        View window = windowView();
        System.out.println("on top: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        System.out.println("texts: " + texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        save(window, new File("target/start.png"));
        run.stop();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        top = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the looper; each screen the app opens is started, until nothing happens for 3 s. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The showing dialog's window, else the top screen's. */
    private View windowView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top.getWindow().getDecorView();
    }

    /** Taps the view as a finger would: the nearest view that takes clicks, or its row in a list. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void save(View window, File file) throws Exception {
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (window != screen) {
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
