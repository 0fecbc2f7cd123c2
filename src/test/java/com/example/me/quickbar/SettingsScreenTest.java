/*
 * Robolectric tests of MainActivity's settings screen with two fake launcher apps installed. Each
 * test finds rows of the settings list by their title text and clicks them. It then checks the
 * toolbar, the default SharedPreferences and, once a service has been started from an intent, the
 * overlay that Host.overlay finds. The shadow application only records the services the screen
 * starts or stops, so startServiceFrom builds the service itself.
 */
package com.example.me.quickbar;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerSwatch;
import com.ths.dock.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, from MainActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;
    /**
     * Set only by startServiceFrom; a test that destroys the service itself clears it so
     * stopService skips it.
     */
    private ServiceController<MainService> service;

    @Before
    public void openSettings() {
        Host.installApps("Alpha", "Beta");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup so the list has its rows.
        idle();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void showsToolbarSwitchAndSettingsList() {
        assertEquals("Floating Dock", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.service_switch)).isChecked());
        // The main list has five rows; the first and last are checked by title.
        assertEquals(5, list().getChildCount());
        assertEquals("Select apps", title(list().getChildAt(0)));
        assertEquals("Close the dock after launching an app", title(list().getChildAt(4)));
    }

    @Test
    public void serviceSwitchStartsAndStopsTheOverlay() {
        SwitchCompat serviceSwitch = activity.findViewById(R.id.service_switch);
        // The click only records a start request; startServiceFrom then runs the service from that
        // recorded intent.
        serviceSwitch.performClick();
        startServiceFrom(shadowOf(app).getNextStartedService());
        ViewGroup container = Host.overlay();
        assertTrue(container.getChildAt(1) instanceof StartButton);
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof DockView);

        serviceSwitch.performClick();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop is only recorded, so the service is destroyed here and the field cleared, which
        // keeps stopService from destroying it twice.
        service.destroy();
        service = null;
        // With the service gone, its window is removed and MainService reports it is not running.
        assertNull(Host.overlay());
        assertFalse(MainService.isRunning());
    }

    @Test
    public void selectAppsTogglesSavesPrunesAndGoesBack() {
        // Gone is not one of the installed apps.
        prefs.edit().putString("selected_apps", "[\"com.example.apps.Gone\",\"com.example.apps.Beta\"]").commit();
        rowTitled("Select apps").performClick();
        idle();
        assertEquals("Select apps", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Opening the page drops the uninstalled entry from the saved selection.
        assertEquals("[\"com.example.apps.Beta\"]", prefs.getString("selected_apps", ""));

        RecyclerView apps = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildAt(0);
        View alpha = rowTitled(apps, R.id.title, "Alpha");
        CheckBox alphaBox = alpha.findViewById(R.id.check_box);
        CheckBox betaBox = rowTitled(apps, R.id.title, "Beta").findViewById(R.id.check_box);
        assertFalse(alphaBox.isChecked());
        assertTrue(betaBox.isChecked());
        // Alpha is toggled by clicking its row and Beta by clicking its box; both paths save.
        alpha.performClick();
        assertTrue(alphaBox.isChecked());
        betaBox.performClick();
        // Alpha was added and Beta removed, so only Alpha remains.
        assertEquals("[\"com.example.apps.Alpha\"]", prefs.getString("selected_apps", ""));

        // The toolbar's up arrow leads back to the main list.
        navigationButton().performClick();
        idle();
        assertEquals("Floating Dock", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Select apps", title(list().getChildAt(0)));
    }

    @Test
    public void launcherButtonColorPickRecoloursTheRunningButton() {
        startServiceFrom(new Intent(app, MainService.class));
        // The button's palette; the saved colour starts as the first entry, which is why index 0
        // must be marked, and index 3 is picked.
        int[] colors = app.getResources().getIntArray(R.array.laucher_button_colors);
        pickColor("Launcher button color", 0, colors[3]);
        assertEquals(colors[3], prefs.getInt("launcher_button_color", 0));
        // The running button's tint follows the saved colour without a restart.
        assertEquals(colors[3], launcherButton().getSupportBackgroundTintList().getDefaultColor());
    }

    @Test
    public void dockColorPickRecoloursTheRunningDock() {
        startServiceFrom(new Intent(app, MainService.class));
        int[] colors = app.getResources().getIntArray(R.array.dock_background_colors);
        pickColor("Dock background color", 0, colors[1]);
        assertEquals(colors[1], prefs.getInt("dock_background_color", 0));
        DockView dock = (DockView) ((ViewGroup) Host.overlay().getChildAt(0)).getChildAt(0);
        // The running dock's background tint follows the saved colour too.
        assertEquals(colors[1], ViewCompat.getBackgroundTintList(dock).getDefaultColor());
    }

    @Test
    public void settingChangeRestartsOnlyARunningService() {
        // With no service running, the toggle is saved but no start request is recorded.
        rowTitled("Dim the launcher button when idle").performClick();
        idle();
        assertFalse(prefs.getBoolean("dimmable", true));
        assertNull(shadowOf(app).getNextStartedService());

        // Built directly, so no start request is recorded; the next one seen can only come from
        // the setting change.
        startServiceFrom(new Intent(app, MainService.class));
        rowTitled("Dim the launcher button when idle").performClick();
        idle();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Opens the picker from its row, checks that the saved colour is the one marked, and taps another. */
    private void pickColor(String row, int markedIndex, int color) {
        rowTitled(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> swatches = new ArrayList<>();
        collectSwatches(dialog.getWindow().getDecorView(), swatches);
        // The dialog holds ten swatches, and only the one at markedIndex may be selected.
        assertEquals(10, swatches.size());
        for (int i = 0; i < swatches.size(); i++) {
            assertEquals(i == markedIndex, swatches.get(i).isSelected());
        }
        // Every swatch whose fill equals color is clicked.
        for (View swatch : swatches) {
            if (((android.graphics.drawable.GradientDrawable) swatch.getBackground()).getColor().getDefaultColor() == color) {
                swatch.performClick();
            }
        }
        // Lets the dialog's dismissal run before checking that it is closed.
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first and in child order, so list indexes match the picker's layout order.
     */
    private static void collectSwatches(View view, List<View> swatches) {
        if (view instanceof ColorPickerSwatch) {
            swatches.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSwatches(((ViewGroup) view).getChildAt(i), swatches);
            }
        }
    }

    private void startServiceFrom(Intent intent) {
        // Fails at once if the intent is not for MainService.
        assertEquals(MainService.class.getName(), intent.getComponent().getClassName());
        // Same start sequence as the overlay tests: create, then a start command, then idle.
        service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private StartButton launcherButton() {
        return (StartButton) Host.overlay().getChildAt(1);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private View rowTitled(String text) {
        // Rows of the settings list carry their title in android.R.id.title.
        return rowTitled(list(), android.R.id.title, text);
    }

    private static View rowTitled(RecyclerView list, int titleId, String text) {
        // Only rows that are laid out are children of the RecyclerView, so a row scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
    }

    private ImageButton navigationButton() {
        // The up arrow has no id of its own, so it is found as the toolbar's first ImageButton
        // child.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }

    private static void idle() {
        // Runs the main looper's due tasks without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
