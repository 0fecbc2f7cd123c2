/*
 * Shows the settings screen from R.xml.settings and wires three of its entries by hand. One opens
 * AppListFragment in place of this screen; two open a colour picker whose pick is saved straight
 * into the default preferences as an int. While the fragment is resumed it listens to those
 * preferences, and a change under any key gives MainService a new start command if it reports
 * running. The launcher button colour key and default match the ones StartButton reads.
 */
package com.example.me.quickbar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.ths.dock.launcher.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assumes the host is an AppCompatActivity with a support action bar; while settings show, the
     * bar carries the app name and no Up arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.app_name);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Registering in onResume and unregistering in onPause limits change callbacks to the time
        // this fragment is resumed.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Left empty because the preferences are added in onCreate; the override is still required by
     * PreferenceFragmentCompat.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below; each one assumes its key exists in the
        // settings XML, otherwise the lookup is null and the listener call throws.
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().findPreference("select_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // This preference opens the screen to select your apps
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // addToBackStack lets Back return from the app list to this screen inside the
                // host's frame_container.
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new AppListFragment()).addToBackStack(null).commit();
                return true;
            }
        });

        getPreferenceManager().findPreference("launcher_button_color").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // This preference launches the color picker
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int[] colors = getActivity().getResources().getIntArray(R.array.laucher_button_colors); // Get the list of colors from array
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The stored colour, or this default when none is stored, is shown as selected in
                // the dialog.
                int selectedColor = preferences.getInt("launcher_button_color", -16734474);

                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // 5 is the number of swatches per row.
                colorPickerDialog.initialize(
                        R.string.select_color_title,
                        colors,
                        selectedColor,
                        5,
                        colors.length);
                colorPickerDialog.show(getFragmentManager(), null);
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Saving here fires onSharedPreferenceChanged while this fragment is
                        // registered, which passes the new colour on to a running service.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        preferences.edit().putInt("launcher_button_color", color).apply(); // Just save the color
                    }
                });

                return true;
            }
        });

        // Same flow as the launcher button entry, with its own palette, key and default.
        getPreferenceManager().findPreference("dock_background_color").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { // This preference launches the color picker
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Get the list of colors from array
                int[] colors = getActivity().getResources().getIntArray(R.array.dock_background_colors);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int selectedColor = preferences.getInt("dock_background_color", -4987396);

                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.initialize(
                        R.string.select_color_title,
                        colors,
                        selectedColor,
                        5,
                        colors.length);
                colorPickerDialog.show(getFragmentManager(), null);
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        preferences.edit().putInt("dock_background_color", color).apply(); // Just save the color
                    }
                });

                return true;
            }
        });
    }

    /**
     * The key is not checked, so every change triggers this; startService on a running service
     * delivers another start command instead of creating a second instance.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (MainService.isRunning()) { // If the service is running, send it a new start command
            final Intent mainService = new Intent(getActivity(), MainService.class);
            getActivity().startService(mainService);
        }
    }
}
