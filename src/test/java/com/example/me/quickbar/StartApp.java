/*
 * Prints MainActivity's content view to standard output as an indented tree once the main looper
 * has run its pending work. print walks the views depth-first, skipping hidden subtrees and views
 * with nothing to show.
 */
package com.example.me.quickbar;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): builds MainActivity under Robolectric, the app's host here, and prints the
 * screen it shows, a line for each view with an id, a text or a checked state. Not a test: it
 * asserts nothing and stays out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the printed screen is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is dropped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Entry names are looked up only for positive ids with a nonzero top byte, the form
        // resource ids take; other ids print no name.
        if (view.getId() > 0 && (view.getId() >>> 24) != 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented one step further only under a printed line, so unprinted
                // containers add no depth.
                print(((ViewGroup) view).getChildAt(i), line.length() > 0 ? indent + "  " : indent);
            }
        }
    }
}
