/*
 * Settings screen with a toolbar, a switch that starts or stops MainService, and SettingsFragment
 * placed in the frame container.
 */
package com.example.me.quickbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.ths.dock.launcher.R;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		SwitchCompat serviceSwitch = findViewById(R.id.service_switch);
		// Reads MainService's static flag, which is set in its onCreate and cleared in its
		// onDestroy, so the switch shows whether the service is alive in this process.
		serviceSwitch.setChecked(MainService.isRunning());
		serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				Intent intent = new Intent(MainActivity.this, MainService.class);
				if (checked) {
					// startService on an already running service only delivers another
					// onStartCommand, and MainService builds its overlay just once.
					startService(intent);
				} else {
					stopService(intent);
				}
			}
		});

		// The replace runs on every onCreate, including after recreation, so the container always
		// ends up with a fresh SettingsFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new SettingsFragment()).commit();
	}
}
