package com.milatec.cloudbird;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.cloudbird.ui.driver.mined.MineDFgt;
import com.milatec.frame.web.ApiListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import server.ApiServer;

/** Shared steps of the job tests: the stand-in server, waiting for replies, moving between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Each test starts from the server's seed data. */
    @Before
    public void startServer() {
        ApiServer.start();
        ApiServer.reset();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (replies
     * and delayed steps arrive on it), at most 10 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(10);
        }
    }

    private static long lastClick;

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start another screen and opens it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // skips other screens' starts, and the permission requests (no component) on the way
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(expected.getName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(toast()));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        // xUtils drops a click that follows the previous one within 300 ms (of real time)
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) sleep(wait);
        v.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen comes back to the front, as when the screen opened over it closes. */
    public static void resume(Activity a) {
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a picker to finish, hands the result it set to the screen that started it for a result,
     * then resumes that screen.
     */
    public static void pick(Activity caller, Activity picker) {
        await(picker.getClass().getSimpleName() + " to finish", picker::isFinishing);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        resume(caller);
    }

    /** Answers the image picker the screen opened with a small PNG file, then the screen comes back to the front. */
    public static void pickImage(Activity a) throws Exception {
        Intent[] picker = new Intent[1];
        await("image picker", () -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity())
                if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) picker[0] = i;
            return picker[0] != null;
        });
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(a).receiveResult(picker[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        resume(a);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), match);
            if (v != null) return v;
        }
        return null;
    }

    /** The first view under root showing this text (hidden ones too, e.g. a swipe menu's buttons), or null. */
    public static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Waits for the text under root and clicks it (or the nearest parent that takes clicks). */
    public static void clickText(View root, String text) {
        await("\"" + text + "\" shown", () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** The visible texts of a view tree, each followed by '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The RecyclerView of the screen's pull-to-load list slv_list. */
    public static RecyclerView list(Activity a) {
        return ((SwipeToLoadRecyclerView) a.findViewById(R.id.slv_list)).getRecyclerView();
    }

    /** The RecyclerView of the fragment's pull-to-load list slv_list. */
    public static RecyclerView list(Fragment f) {
        return ((SwipeToLoadRecyclerView) f.getView().findViewById(R.id.slv_list)).getRecyclerView();
    }

    /** The rows of a RecyclerView or SwipeToLoadRecyclerView (header included) as laid out in a tall window. */
    public static List<View> rows(View list) {
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : ((SwipeToLoadRecyclerView) list).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The list's rows once it shows n of them (0: hidden as empty). */
    public static List<View> shows(View list, int n) {
        await(n + " rows", () -> n == 0 ? list.getVisibility() == View.GONE
                : list.getVisibility() == View.VISIBLE && rows(list).size() == n);
        return rows(list);
    }

    /** The view of a row of the list, or null while it is not laid out. */
    public static View row(RecyclerView rv, int pos, int id) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView.findViewById(id);
    }

    /** The text of a row's view, or null while it is not laid out or not visible. */
    public static String rowText(RecyclerView rv, int pos, int id) {
        View v = row(rv, pos, id);
        return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
    }

    /** A finger drag on the view from (x0, y0) to (x1, y1), in the view's coordinates. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] f = {0, 0.2f, 1, 1};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x0 + (x1 - x0) * f[i], y0 + (y1 - y0) * f[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text of the app's latest dialog, or null. */
    public static String dialogText(int id) {
        View v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Clicks the confirm button of the app's latest dialog. */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.builderpay_tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the business in and opens the 我的 tab. */
    public static MainBAty businessMine() {
        MainBAty main = LoginTest.loginBusiness();
        click(main, R.id.main_item4);
        await("mine tab", () -> main.findViewById(R.id.b_mine_ware) != null);
        return main;
    }

    /** Logs in driver 1 and opens the 我的 tab once the user info has arrived. */
    public static MainDAty driverMine() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        await("user info", () -> "D00001".equals(UserInfor.getInstance().getNumber()));
        MainDAty.tabs[3].performClick();
        await("mine tab", () -> main.getSupportFragmentManager().findFragmentByTag(MineDFgt.class.getName()) != null
                && main.findViewById(R.id.d_mine_name) != null);
        return main;
    }

    /** Turns the date picker's wheels as a user does and confirms. */
    public static void pickDate(int year, int month, int day) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup row = (ViewGroup) ((NumberPicker) find(dialog.getWindow().getDecorView(), v -> v instanceof NumberPicker)).getParent();
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        int[] values = {year, month, day};
        for (int i = 0; i < 3; i++) turn.invoke(row.getChildAt(i), values[i], true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date offset days from today, as yyyy-MM-dd. */
    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** The row of the server's table whose key column holds id, or null. */
    public static Map<String, Object> stored(String table, String key, String id) {
        for (Map<String, Object> r : ApiServer.table(table)) if (id.equals(r.get(key))) return r;
        return null;
    }

    /** Sends one request through the app's API clients (what another user does meanwhile) and waits for it. */
    public static void api(Consumer<ApiListener> call) {
        boolean[] done = {false};
        call.accept(new ApiListener() {
            public void onComplete(RequestParams params, String result) {
                done[0] = true;
            }

            public void onError(Map<String, String> error) {
                fail(error.get("message"));
            }

            public void onException(Throwable ex) {
                fail(ex.toString());
            }
        });
        await("reply", () -> done[0]);
    }

    /** What the other side does on its own device: a form POST to the server; returns the reply. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
