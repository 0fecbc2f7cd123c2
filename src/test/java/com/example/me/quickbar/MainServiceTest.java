/*
 * Robolectric tests of MainService's overlay. start builds and starts the service, then takes the
 * StartButton and DockView out of the window that Host.overlay finds. Taps and drags are synthetic
 * MotionEvents dispatched straight to those views. advance moves the main looper's clock so that
 * posted animations, dimming timers and drops run. Preferences are written to the default
 * SharedPreferences before or during a test, and the assertions show the running service reacting
 * to them.
 */
package com.example.me.quickbar;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.ths.dock.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating launcher of a MainService started as the settings switch starts it.
 * An animation runs whole, frame by frame, when the main looper next idles.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<MainService> service;
    private StartButton button;
    private DockView dock;

    @Before
    public void installApps() {
        Host.installApps("Alpha", "Beta");
    }

    @After
    public void stopService() {
        // Every test calls start, so service is always set by the time this runs.
        service.destroy();
    }

    private void start() {
        // create then startCommand takes the service through its start; the overlay must exist
        // afterwards, since container is used without a null check.
        service = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create().startCommand(0, 1);
        ViewGroup container = Host.overlay();
        // Child 1 of the overlay is the button; child 0 is a wrapper whose first child is the
        // dock.
        button = (StartButton) container.getChildAt(1);
        dock = (DockView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // Lets 20 ms of work posted during startup run before a test touches the views.
        advance(20);
    }

    @Test
    public void tapTurnsTheButtonAndSlidesTheDockIgnoringTapsMidRun() {
        start();
        // This tap falls due 100 ms later, inside the opening animation that the next advance(0)
        // plays; the unchanged state afterwards shows that it was ignored.
        new Handler(Looper.getMainLooper()).postDelayed(this::tap, 100);
        tap();
        assertTrue(button.isRotated());
        assertEquals(View.VISIBLE, dock.getVisibility());
        advance(0);
        assertTrue(button.isRotated());
        assertEquals(View.VISIBLE, dock.getVisibility());
        tap();
        assertFalse(button.isRotated());
        // Plays the closing animation, after which the dock is hidden.
        advance(0);
        assertEquals(View.GONE, dock.getVisibility());
    }

    @Test
    public void dragFollowsTheFingerClampedAndKeepsItsPlaceAsRatios() {
        start();
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
        // Starting place of the button window, in pixels, on the default screen.
        assertEquals(320, place.x);
        assertEquals(23, place.y);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 60, 150);
        // The finger moved 40 left and 50 down from (100,100); y follows it exactly, 23 + 50 = 73.
        assertEquals(320 - 66, place.x);
        assertEquals(73, place.y);
        touch(MotionEvent.ACTION_MOVE, -400, -400);
        // Dragged far past the top-left corner, both coordinates stop at 0.
        assertEquals(0, place.x);
        assertEquals(0, place.y);
        // 94 below the press point gives y = 23 + 94 = 117.
        touch(MotionEvent.ACTION_MOVE, -60, 194);
        touch(MotionEvent.ACTION_UP, -60, 194);
        assertEquals(160, place.x);
        assertEquals(117, place.y);
        // A release far from the press ends a move, not a tap, so the button does not turn.
        assertFalse(button.isRotated());

        // After a larger screen is set and the change is broadcast, both coordinates double, 160
        // to 320 and 117 to 234, so the place is kept as a fraction of the screen.
        RuntimeEnvironment.setQualifiers("w640dp-h940dp");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        advance(20);
        assertEquals(320, place.x);
        assertEquals(234, place.y);
    }

    @Test
    public void releaseWithinTheTouchSlopIsATap() {
        start();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 3-pixel shift on release, on each axis, still counts as a tap.
        touch(MotionEvent.ACTION_UP, 103, 97);
        assertTrue(button.isRotated());
        // Lets the opening animation finish, so the next taps are not ignored as mid-run.
        advance(600);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 104);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 96, 100);
        // Two more taps with 4-pixel shifts turn the button back and then again, so it ends
        // rotated only if both counted as taps.
        assertTrue(button.isRotated());
    }

    @Test
    public void dockListsTheSelectionInOrderAndLaunchesClosingWhenAutoclose() {
        // The stored order, Beta before Alpha, is the order the dock must show, not the install
        // order.
        prefs.edit().putString("selected_apps", "[\"com.example.apps.Beta\",\"com.example.apps.Alpha\"]").commit();
        start();
        tap();
        // 600 ms lets the opening animation run out before the items are checked.
        advance(600);
        assertEquals(2, dock.getChildCount());
        assertEquals("Beta", ((TextView) dock.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Alpha", ((TextView) dock.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Without autoclose, a launch leaves the dock open.
        dock.getChildAt(1).performClick();
        assertEquals("com.example.apps.Alpha", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(button.isRotated());

        prefs.edit().putBoolean("autoclose", true).commit();
        // autoclose is set just before this click, with no idling, and the launch then closes the
        // dock at once.
        dock.getChildAt(0).performClick();
        assertEquals("com.example.apps.Beta", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(button.isRotated());
    }

    @Test
    public void draggingADockItemMovesItAndSavesTheOrderWhenDropped() {
        // The drag scrolls the dock on every frame; paused, frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        prefs.edit().putString("selected_apps", "[\"com.example.apps.Alpha\",\"com.example.apps.Beta\"]").commit();
        start();
        tap();
        advance(600);
        View alpha = dock.getChildAt(0);
        float x = alpha.getLeft() + alpha.getWidth() / 2f;
        float y = alpha.getTop() + alpha.getHeight() / 2f;
        // Every drag event shares this down time, so the whole gesture is one held press.
        long down = SystemClock.uptimeMillis();
        drag(down, MotionEvent.ACTION_DOWN, x, y);
        // The press is held still for a full second before any move.
        advance(1000);
        // Ten moves of a sixth of an item height each, 20 ms apart, end 10/6 of a height below the
        // start, past the next item; each advance gives the paused choreographer a frame.
        for (int step = 1; step <= 10; step++) {
            drag(down, MotionEvent.ACTION_MOVE, x, y + step * alpha.getHeight() / 6f);
            advance(20);
        }
        // Nothing is saved while the drag is still in progress.
        assertEquals("[\"com.example.apps.Alpha\",\"com.example.apps.Beta\"]", prefs.getString("selected_apps", ""));
        drag(down, MotionEvent.ACTION_UP, x, y + alpha.getHeight() * 10 / 6f);
        // Once the drop settles, the swapped order is both saved and shown.
        advance(500);
        assertEquals("[\"com.example.apps.Beta\",\"com.example.apps.Alpha\"]", prefs.getString("selected_apps", ""));
        assertEquals("Beta", ((TextView) dock.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void dimsAfterFourSecondsUntilDimmingIsTurnedOff() {
        start();
        // 3.9 s of idling is not enough to start the fade; 200 ms more crosses four seconds and
        // the fade is running.
        advance(3900);
        assertFalse(button.getAnimation() instanceof AlphaAnimation);
        advance(200);
        assertTrue(button.getAnimation() instanceof AlphaAnimation);
        prefs.edit().putBoolean("dimmable", false).commit();
        // Checked right after the commit, with no idling, so turning dimming off clears the fade
        // at once.
        assertNull(button.getAnimation());
        prefs.edit().putBoolean("dimmable", true).commit();
        advance(2000);
        prefs.edit().putBoolean("dimmable", false).commit();
        // Five seconds pass after dimming is turned back on, but it is off again after two, so no
        // fade starts.
        advance(3000);
        assertNull(button.getAnimation());
    }

    @Test
    public void tapRearmsDimmingOnlyWhileTheDockIsClosed() {
        start();
        tap();
        // With the dock open, 4.5 s passes without any dimming.
        advance(4500);
        assertFalse(button.getAnimation() instanceof AlphaAnimation);
        tap();
        advance(4500);
        // Closing the dock with the second tap restarts the countdown, and 4.5 s later the fade is
        // running.
        assertTrue(button.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void runningDockReloadsOnANewSelection() {
        prefs.edit().putString("selected_apps", "[\"com.example.apps.Alpha\"]").commit();
        start();
        assertEquals(1, dock.getAdapter().getItemCount());
        prefs.edit().putString("selected_apps", "[\"com.example.apps.Alpha\",\"com.example.apps.Beta\"]").commit();
        // Read straight after the commit with no idling, so the running dock picks up the new
        // selection at once.
        assertEquals(2, dock.getAdapter().getItemCount());
    }

    private void tap() {
        // Down and up at the same point stay inside the touch slop, so this is always a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    private void touch(int action, float rawX, float rawY) {
        // Raw coordinates become the event's x and y; the down time is always 0 here, while drag
        // passes the real one.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(long downTime, int action, float x, float y) {
        // Uses the caller's down time, so every event of one gesture shares the same press start.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        dock.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void advance(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due in that span,
        // animation frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
