/*
 * Lists every launchable activity with its icon, label and a checkbox, and keeps the checked
 * activity class names as a JSON string array under the "selected_apps" preference. The
 * constructor loads that array, queries the package manager for launcher activities, and drops
 * saved names that match no installed activity, rewriting the preference after each removal.
 * Binding checks a row when its activity name is in the saved list. Tapping a row or its checkbox
 * adds or removes that name and writes the whole list back.
 */
package com.example.me.quickbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ths.dock.launcher.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
	private Context context;
	private ArrayList<ResolveInfo> apps;
	/**
	 * Holds activity class names (activityInfo.name), not package names, in the order they were
	 * checked; this list is what gets serialized to "selected_apps".
	 */
	private ArrayList<String> selectedNames;
	private SharedPreferences preferences;

	private Gson gson;
	/**
	 * Gson needs the full generic type here to build an ArrayList<String> instead of a raw list.
	 */
	private Type selectionType = new TypeToken<ArrayList<String>>() {}.getType();

	public AppListAdapter(Context context) {
		this.context = context;

		apps = new ArrayList<>();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		gson = new Gson();
		selectedNames = gson.fromJson(preferences.getString("selected_apps", ""), selectionType);
		// fromJson can return null when nothing usable is stored, so fall back to an empty list
		// that later add and remove calls can use.
		if (selectedNames == null) {
			selectedNames = new ArrayList<>();
		}

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		apps.addAll(context.getPackageManager().queryIntentActivities(intent, 0));

		// Drop selections whose activities are no longer installed
		for (String name : new ArrayList<>(selectedNames)) {
			// The loop walks a copy, so selectedNames.remove below doesn't upset iteration over
			// the list being changed.
			boolean stillInstalled = false;
			for (ResolveInfo resolveInfo : apps) {
				// The OR keeps the flag true once any installed activity has matched, because the
				// loop never breaks early.
				stillInstalled = name.equals(resolveInfo.activityInfo.name) || stillInstalled;
			}

			if (!stillInstalled) {
				selectedNames.remove(name);
				preferences.edit().putString("selected_apps", gson.toJson(selectedNames,
						selectionType)).apply();
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		((AppViewHolder) holder).icon.setImageDrawable(apps.get(position).
				loadIcon(context.getPackageManager()));
		((AppViewHolder) holder).title.setText(apps.get(position).
				loadLabel(context.getPackageManager()));
		// True when any saved name equals this row's activity class name.
		boolean selected = false;
		for (int i = 0; i < selectedNames.size(); i++) {
			selected = selectedNames.get(i).equals(apps.get(position).activityInfo.name)
					|| selected;
		}

		if (selected) {
			((AppViewHolder) holder).checkBox.setChecked(true);
		} else {
			((AppViewHolder) holder).checkBox.setChecked(false);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.select_app_list_item, parent, false);
		return new AppViewHolder(view);
	}

	private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView icon;
		TextView title;
		CheckBox checkBox;

		AppViewHolder(View itemView) {
			super(itemView);
			// A tap anywhere on the row is forwarded to the checkbox, so both paths run the
			// checkbox listener.
			itemView.setOnClickListener(this);

			icon = itemView.findViewById(R.id.icon);
			title = itemView.findViewById(R.id.title);
			checkBox = itemView.findViewById(R.id.check_box);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already flipped itself when this runs, so isChecked() is
					// the new state.
					if (((CheckBox)v).isChecked()) {
						// getAdapterPosition() maps the clicked holder back to its current index
						// in apps.
						selectedNames.add(apps.get(getAdapterPosition()).activityInfo.name);
					} else {
						ResolveInfo resolveInfo =  apps.get(getAdapterPosition());
						for (int i = 0; i < selectedNames.size(); i++) {
							if (resolveInfo.activityInfo.name.equals(selectedNames.get(i))) {
								selectedNames.remove(i);
							}
						}
					}

					// Every toggle saves the whole list, and MainService reacts to this
					// "selected_apps" change by reloading its dock adapter.
					preferences.edit().putString("selected_apps", gson.toJson(selectedNames,
							selectionType)).apply();
				}
			});
		}

		@Override
		public void onClick(View v) {
			checkBox.performClick();
		}
	}
}
