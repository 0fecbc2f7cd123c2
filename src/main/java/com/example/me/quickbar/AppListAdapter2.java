/*
 * Lists the launcher activities the user picked, as a RecyclerView of icon and label, and starts
 * the tapped one. The constructor queries every activity matching MAIN/LAUNCHER once into
 * allActivities. loadSelectedApps then reads a JSON list of activity class names from the default
 * preferences under "selected_apps" and keeps the matching entries in selectedActivities, which
 * backs every row count, bind and click. saveSelectedApps writes that list back, so changes made
 * through getSelectedActivities are stored only once it is called.
 */
package com.example.me.quickbar;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ths.dock.launcher.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppListAdapter2 extends RecyclerView.Adapter {
    private Context appContext;
    /**
     * Snapshot taken once in the constructor, so loadSelectedApps only ever matches against the
     * activities installed at that moment.
     */
    private ArrayList<ResolveInfo> allActivities;
    private ArrayList<String> selectedNames;
    /**
     * Rows shown, in saved order; getSelectedActivities hands out this same list object, so a
     * caller's edits change what is shown after a notify call.
     */
    private ArrayList<ResolveInfo> selectedActivities;
    /**
     * TypeToken keeps the String element type that erasure would drop, so Gson can read and write
     * the list in both directions.
     */
    private Type selectedAppsType = new TypeToken<ArrayList<String>>(){}.getType();
    private Gson gson;
    private SharedPreferences prefs;

    public AppListAdapter2(Context context) {
        appContext = context;
        selectedNames = new ArrayList<>();
        allActivities = new ArrayList<>();
        selectedActivities = new ArrayList<>();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        allActivities.addAll(
                appContext.getPackageManager().queryIntentActivities(intent, 0)
        );
        gson = new Gson();

        loadSelectedApps();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;

        AppViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
        }

        // Launches the tapped app
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The adapter position indexes selectedActivities, the same list onBindViewHolder
            // reads from.
            ResolveInfo info = selectedActivities.get(position);

            ActivityInfo activity = info.activityInfo;
            // An explicit package and class name make the intent reach exactly this activity, not
            // a chooser.
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starting an activity from a non-Activity context, such as the MainService cast
            // below, needs FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(name);

            PendingIntent pending = PendingIntent.getActivity(appContext, 0, i, 0);
            try {
                pending.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            appContext.startActivity(i);

            // autoclose defaults to off; when it is on, appContext must be a MainService or the
            // cast throws ClassCastException.
            if (prefs.getBoolean("autoclose", false)) {
                ((MainService) appContext).clickLauncherButton();
            }
        }
    }

    @Override
    public int getItemCount() {
        return selectedActivities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder)holder).iconView.setImageDrawable(
                selectedActivities.get(position).loadIcon(appContext.getPackageManager()));
        ((AppViewHolder)holder).titleView.setText(
                selectedActivities.get(position).loadLabel(appContext.getPackageManager()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.widget_app_list_item, parent, false);

        return new AppViewHolder(view);
    }

    public void loadSelectedApps() {
        selectedNames.clear();
        selectedActivities.clear();
        // With nothing stored, the default is the empty string; a null result from Gson falls back
        // to an empty list below.
        selectedNames = gson.fromJson(prefs.getString("selected_apps", ""), selectedAppsType);
        if (selectedNames == null) {
            selectedNames = new ArrayList<>();
        }

        // Matches on activity class name only, with saved names in the outer loop, so rows follow
        // saved order: saved [B, A] with installed A and B gives B then A. A name with no
        // installed match is dropped, and a name matching activities in several packages adds each
        // of them.
        for (String str : selectedNames) {
            for (int i = 0; i < allActivities.size(); i++) {
                if (allActivities.get(i).activityInfo.name.equals(str)){
                    selectedActivities.add(allActivities.get(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void saveSelectedApps() {
        // Rebuilds the names from selectedActivities, so storage mirrors the rows shown, and names
        // dropped during loading disappear from storage here.
        selectedNames.clear();
        for (int i = 0; i < selectedActivities.size(); i++) {
            selectedNames.add(selectedActivities.get(i).activityInfo.name);
        }
        prefs.edit().putString("selected_apps", gson.toJson(selectedNames, selectedAppsType)).apply();
    }

    public ArrayList getSelectedActivities() {
        return selectedActivities;
    }
}
