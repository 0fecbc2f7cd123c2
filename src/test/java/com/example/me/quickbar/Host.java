/*
 * Registers fake launcher apps with the Robolectric package manager and finds the service's
 * overlay among the views added to the window manager. Both helpers work on the shared
 * RuntimeEnvironment application and hold no state of their own.
 */
package com.example.me.quickbar;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/** What the tests see of the device: its launcher apps and the service's overlay window. */
final class Host {
    /** Installs launcher activities com.example.apps.<name>, labelled <name>. */
    static void installApps(String... names) {
        // One launcher intent is reused for every name, so all the apps answer the same launcher
        // query.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : names) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = "com.example.apps." + name;
            info.activityInfo.packageName = "com.example.apps";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = "com.example.apps";
            // nonLocalizedLabel makes the label the plain name, with no string resource behind it.
            info.nonLocalizedLabel = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    /** The window that MainService adds: the launcher button over the dock, or null. */
    static ViewGroup overlay() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            // The overlay is found by its shape: a ViewGroup whose second child is a StartButton;
            // getChildAt gives null past the end, and null fails the instanceof check.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(1) instanceof StartButton) {
                return (ViewGroup) view;
            }
        }
        // Null once the service's views have been removed, as after destroy.
        return null;
    }
}
