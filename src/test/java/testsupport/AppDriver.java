/*
 * The steps chain: start() resets app statics and opens GuideAdActivity, toLogin() walks on to
 * LoginActivity, and signIn() fills the form and waits for HomeActivity. Activity starts are taken
 * from Robolectric's queue of started intents, and show() builds and raises each one. show() keeps
 * the front controller in top, so the activity it covers goes through pause, stop and, if
 * finishing, destroy. Server answers come on other threads, so every wait runs through await(),
 * which alternates main-looper runs with short sleeps.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.fragment.MyHomeFragment;
import com.jalvidor.ms.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Takes the app from its start to the home screen as a user would, under Robolectric: the
 * stand-in server, ElnApplication (made by Robolectric from the manifest), GuideAdActivity, the
 * privacy consent, the guide pages or the ads, sign-in with a user of stubs/server/data/users.json,
 * and hands back the started HomeActivity. With {@link #tour} set, each screen's visible texts
 * are printed and a PNG of it is saved under target/tour/.
 */
public final class AppDriver {
    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    /**
     * Nothing in this class clears it, so once a caller sets it, it stays set for the rest of the
     * run.
     */
    public static boolean tour;

    private AppDriver() {
    }

    /** Signs in as the demo user and returns the home screen. */
    public static HomeActivity signIn() {
        return signIn(USER, PASSWORD);
    }

    public static HomeActivity signIn(String account, String password) {
        return signIn(toLogin(), account, password);
    }

    /** Signs in on this sign-in screen and returns the home screen. */
    public static HomeActivity signIn(LoginActivity login, String account, String password) {
        // The fields and buttons are looked up only inside login_content.
        View page = login.findViewById(R.id.login_content);
        ((EditText) page.findViewById(R.id.account_edittext)).setText(account);
        ((EditText) page.findViewById(R.id.password_edittext)).setText(password);
        // The privacy box is clicked before the sign button. Then the HomeActivity start is
        // awaited, so a sign-in that starts any other screen fails and names the class it started.
        page.findViewById(R.id.cb_privacy).performClick();
        page.findViewById(R.id.sign_btn).performClick();
        HomeActivity home = next(HomeActivity.class);
        screen("home", home);
        return home;
    }

    /** From the launcher through consent and the guide pages or the ads to the sign-in screen. */
    public static LoginActivity toLogin() {
        return toLogin(start());
    }

    /** From the launcher, after consent, through the guide pages or the ads to the sign-in screen. */
    public static LoginActivity toLogin(GuideAdActivity launcher) {
        ViewPager guide = launcher.findViewById(R.id.guide_viewpager);
        // A launcher without the guide pager is showing ads, and its skip button is used instead.
        if (guide != null) {
            for (int i = 0; i < guide.getAdapter().getCount(); i++) {
                // With smooth scrolling off the page changes at once, and idle runs the layout
                // work it posts before the screenshot.
                guide.setCurrentItem(i, false);
                idle();
                screen("guide-" + (i + 1), launcher);
            }
            View enter = launcher.findViewById(R.id.experience_btn);
            // The click is repeated on every poll until a LoginActivity start is recorded, so a
            // tap that starts nothing yet is simply tried again.
            return await(() -> {
                enter.performClick();
                return started(LoginActivity.class);
            }, "the sign-in screen");
        }
        screen("ads", launcher);
        View skip = launcher.findViewById(R.id.tv_skip_time);
        return await(() -> {
            skip.performClick();
            return started(LoginActivity.class);
        }, "the sign-in screen");
    }

    /** Starts the launcher of a first start and agrees to the privacy consent. */
    public static GuideAdActivity start() {
        StubServer.start();
        // Statics are rebuilt from this test's application before the launcher is made. top is
        // cleared so that show() never pauses a controller left by an earlier test.
        FreshProcessPlugin.rederive();
        top = null;
        GuideAdActivity launcher = show(Robolectric.buildActivity(GuideAdActivity.class));
        // The consent must be the latest dialog shown during the launcher's setup; if no dialog
        // was shown, this is null and the next line fails.
        Dialog consent = ShadowDialog.getLatestDialog();
        screen("privacy-consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.dialog_positive).performClick();
        idle();
        return launcher;
    }

    /** Waits for the activity of the given class to be started and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        return await(() -> started(type), type.getSimpleName());
    }

    private static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each start is used once;
        // null tells await to keep polling.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        // A start of the wrong class fails at once rather than being waited past.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent.getComponent().getClassName());
        }
        // the same screen asked for again with a cleared task (a burst of sign-outs) is one screen
        Intent again;
        // peek leaves the queue as it is. A following start is dropped only if it is filterEquals
        // to the first and carries FLAG_ACTIVITY_CLEAR_TASK; any other start stays queued for the
        // next call.
        while ((again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && intent.filterEquals(again) && (again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The activity is built from the very intent that was started, so it gets that intent's
        // extras. HomeActivity is not captured here because signIn saves it as "home".
        T activity = show(Robolectric.buildActivity(type, intent));
        idle();
        if (type != HomeActivity.class) screen(type.getSimpleName(), activity);
        return activity;
    }

    /**
     * Controller of the activity in front; show() replaces it and start() clears it.
     */
    private static ActivityController<? extends Activity> top;

    /** Brings the activity to the front as Android would: the one it covers is paused and stopped, and destroyed if it finished. */
    public static <T extends Activity> T show(ActivityController<T> next) {
        // An activity that is already destroyed is left alone; a finishing one is destroyed once
        // it has been stopped.
        if (top != null && !top.get().isDestroyed()) {
            top.pause().stop();
            if (top.get().isFinishing()) top.destroy();
        }
        top = next;
        // setup() takes the new activity through create, start, post-create, resume and visible.
        return next.setup().get();
    }

    /** Runs the main looper until the supplier gives a value: server answers come on other threads. */
    public static <T> T await(Supplier<T> value, String what) {
        // 600 polls with 50 ms sleeps give about 30 s plus looper time. The supplier is tried
        // right after each idle, so a value posted to the main thread is seen without a sleep.
        for (int i = 0; i < 600; i++) {
            idle();
            T v = value.get();
            if (v != null) return v;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        List<StubServer.Request> seen = StubServer.journal();
        // The message lists at most the last 12 requests; with only 5 made, all 5 are shown.
        throw new AssertionError("timed out waiting for " + what + "; last requests: " + seen.subList(Math.max(0, seen.size() - 12), seen.size()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Me tab of the home screen, taps the entry with this id and starts what it opens. */
    public static <T extends Activity> T fromMe(HomeActivity home, int id, Class<T> target) {
        click(home, R.id.btn_apps);
        // The Me tab's fragment may only appear after the click is handled, so the fragment
        // manager is polled until a MyHomeFragment has a view.
        View me = await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyHomeFragment && f.getView() != null) return f.getView();
            }
            return null;
        }, "the Me tab");
        me.findViewById(id).performClick();
        return next(target);
    }

    /** Clicks the view with this id on the activity's screen and runs what it posts. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Scrolls the view into its window as a user would and tells whether it then shows there whole. */
    public static boolean onScreen(View view) {
        // Running the looper for 100 ms before and after lets pending layout, and any scroll the
        // request starts, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        // A view counts only if it is shown, has a non-zero size, and its visible rectangle is as
        // wide and as high as the view; a 200 px view with 150 px in sight gives false.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Waits for a dialog (an action sheet, a message) with a view that reads so, and clicks it. */
    public static void choose(String option) {
        View view = await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, and only while it shows; the text must equal the
            // option exactly.
            return dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), option) : null;
        }, "a dialog with " + option);
        view.performClick();
        idle();
    }

    /** The first view of this type in the tree. */
    public static <T extends View> T find(View v, Class<T> type) {
        // The search is depth-first, with the root itself first and the children in order; it
        // gives null when no view matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // contentEquals compares characters only, so styled text matches its plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws a gesture through the given nodes (1 to 9, row by row) on a nine-node lock view. */
    public static void draw(View lock, String nodes) {
        // The lock's shorter side is split into a 3x3 grid of square cells. Node n lands at column
        // (n-1)%3 and row (n-1)/3, so "5" hits the centre (1.5 cell, 1.5 cell) and "7" hits the
        // bottom left (0.5 cell, 2.5 cell).
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length(); i++) {
            int n = nodes.charAt(i) - '1';
            // The first node is a down and the others are moves. All events share one time, and
            // the closing up is sent at 0,0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (n % 3 + 0.5f) * cell, (n / 3 + 0.5f) * cell, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The requests the stand-in server got for this path so far. */
    public static long requests(String path) {
        return StubServer.journal().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The text of a page the app loads from its assets (file:///android_asset/...); fails when the app lacks it. */
    public static String asset(String url) {
        String prefix = "file:///android_asset/";
        if (!url.startsWith(prefix)) throw new AssertionError("not an asset page: " + url);
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()))) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("no page " + url + " in the app's assets", e);
        }
    }

    /** The texts a user sees on a screen, top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so texts inside
        // gone or invisible groups never appear.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // A text view with empty text gives its hint instead. Texts come in the tree's
            // depth-first order.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void screen(String name, Activity activity) {
        screen(name, activity.getWindow().getDecorView());
    }

    /** With tour set: prints the screen's texts and saves target/tour/NAME.png. */
    public static void screen(String name, View root) {
        if (!tour) return;
        idle();
        System.out.println("== " + name + ": " + texts(root));
        // A view not yet laid out is drawn onto a 1x1 bitmap, because createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/tour on first use,
        // and an earlier PNG of the same name is overwritten.
        File file = new File("target/tour", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
