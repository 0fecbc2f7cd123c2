/*
 * Runs a floating overlay: a FrameLayout holding a draggable StartButton and a DockView fed by
 * AppListAdapter2, added to the WindowManager on the first start command. Tapping the button
 * animates it and toggles the dock. Dragging moves the whole window, clamped to the screen. The
 * position is stored as fractions of screen size, so a configuration change puts the window back
 * in the same relative place. When "dimmable" is on, the button fades to half opacity after 4 s
 * without a tap, and a preference listener pushes changes to the selected apps, colors and dimming
 * into the live views.
 */
package com.example.me.quickbar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Collections;

public class MainService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Static so MainActivity can read it without binding. It is true between this service's
	 * onCreate and onDestroy.
	 */
	private static boolean running = false;

	/**
	 * Window position as fractions of screen width and height. On a 1080x1920 screen the defaults
	 * give x = 1080 and y = 96.
	 */
	private float xRatio = 1f;
	private float yRatio = 0.05f;
	private BroadcastReceiver configChangeReceiver;
	private WindowManager windowManager;
	private FrameLayout container;

	private StartButton launcherButton;
	private DockView dockView;
	private WindowManager.LayoutParams layoutParams;
	private AppListAdapter2 dockAdapter;
	private LinearLayout dockLayout;

	private Runnable dimmingTask;
	private Animation fadeAnimation;

	private Handler handler;
	private boolean dimmed = false;

	public static boolean isRunning() {
		return running;
	}

	private WindowManager.LayoutParams createLayoutParams()  {
		// FLAG_NOT_FOCUSABLE leaves key input with the app underneath. TRANSLUCENT lets the
		// window's unpainted areas show through.
		WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);

		// With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner,
		// which the ratio math and the drag clamps rely on.
		layoutParams1.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams1.x = (int)(getResources().getDisplayMetrics().widthPixels * xRatio);
		layoutParams1.y = (int)(getResources().getDisplayMetrics().heightPixels * yRatio);
		return layoutParams1;
	}

	private SharedPreferences getDefaultPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void clickLauncherButton() {
		launcherButton.performClick();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		configChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Pixels are recomputed from the saved ratios. For example, y ratio 0.5 gives 960
				// on a 1920-high screen and 540 after rotating to 1080 high.
				if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
					layoutParams.x = (int) (xRatio * getResources().getDisplayMetrics().widthPixels);
					layoutParams.y = (int) (yRatio * getResources().getDisplayMetrics().heightPixels);
					windowManager.updateViewLayout(container, layoutParams);
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

		registerReceiver(configChangeReceiver, filter);

		getDefaultPreferences().registerOnSharedPreferenceChangeListener(this);
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		// container is only built in onStartCommand, so it can still be null if the service stops
		// before any start command.
		if (container != null) {
			windowManager.removeView(container);
			container = null;
		}

		unregisterReceiver(configChangeReceiver);
		getDefaultPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Each key is checked on its own, so a single change updates only the view that depends on
		// it.
		if ("selected_apps".equals(key)) {
			dockAdapter.loadSelectedApps();
		}

		if ("launcher_button_color".equals(key)) {
			launcherButton.setButtonColor(getDefaultPreferences().getInt
					("launcher_button_color", 0xff00a6f6));
		}

		if ("dock_background_color".equals(key)) {
			dockView.setDockColor(getDefaultPreferences().getInt
					("dock_background_color", 0xffb3e5fc));
		}

		if ("dimmable".equals(key)) {
			if (getDefaultPreferences().getBoolean("dimmable", true)) {
				// Turning dimming on arms the same 4 s timer the click handler uses.
				handler.postDelayed(dimmingTask, 4000);
			} else {
				handler.removeCallbacks(dimmingTask);
				// clearAnimation drops the fill-after fade, so the button goes back to full
				// opacity immediately.
				if (dimmed) {
					launcherButton.clearAnimation();
					dimmed = false;
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The overlay is built only on the first start command. Later startService calls skip to
		// the super call, and the existing window is left as it is.
		if (launcherButton == null) {
			layoutParams = createLayoutParams();

			launcherButton = new StartButton(this);
			dockView = new DockView(this);

			dockView.setLayoutManager(new LinearLayoutManager(this));

			dockAdapter = new AppListAdapter2(this);
			dockView.setAdapter(dockAdapter);

			ItemTouchHelper touchHelper = new ItemTouchHelper(
					new ItemTouchHelper.Callback() {
						@Override
						public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder
								viewHolder) {
							// Drag is allowed in all four directions. Only the drag state gets
							// flags, so swiping does nothing and onSwiped stays empty.
							return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
									ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
						}

						@Override
						public boolean onMove(RecyclerView recyclerView,
										 RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
							// The swap changes the adapter's backing list in place, and
							// notifyItemMoved only animates it. The new order is written out when
							// the drag goes idle.
							Collections.swap(dockAdapter.getSelectedActivities(),
									viewHolder.getAdapterPosition(), target.getAdapterPosition());
							dockAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

							return true;
						}

						@Override
						public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

						}

						@Override
						public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
							// Persist the new order once dragging has finished
							if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
								dockAdapter.saveSelectedApps();
							}
						}
					}
			);

			touchHelper.attachToRecyclerView(dockView);

			dockLayout = new LinearLayout(this);
			FrameLayout.LayoutParams dockLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
			);

			// Pushes the dock 25dp below the top of the container. dockLayout is added before
			// launcherButton, so the button draws above it where they overlap.
			dockLayoutParams.topMargin = (int) (25 * getResources().getDisplayMetrics().density);
			dockLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			dockLayout.setLayoutParams(dockLayoutParams);
			dockLayout.addView(dockView);

			container = new FrameLayout(this);

			container.addView(dockLayout);
			container.addView(launcherButton);

			fadeAnimation = new AlphaAnimation(1, 0.5f);
			fadeAnimation.setInterpolator(new AccelerateInterpolator());
			fadeAnimation.setDuration(500);
			// fillAfter keeps the button at half opacity after the fade ends, until clearAnimation
			// or another animation replaces it.
			fadeAnimation.setFillAfter(true);
			dimmingTask = new Runnable() {
				@Override
				public void run() {
					launcherButton.startAnimation(fadeAnimation);
					dimmed = true;
				}
			};
			handler = new Handler();

			if (getDefaultPreferences().getBoolean("dimmable", true)) {
				handler.postDelayed(dimmingTask, 4000);
			}

			launcherButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap cancels any pending dim and undims. The timer is re-armed only if
					// isRotated() is false after the toggle and dimming is enabled.
					handler.removeCallbacks(dimmingTask);
					launcherButton.toggleAnimation();
					dockView.toggle();
					dimmed = false;
					if (!launcherButton.isRotated() &&
							getDefaultPreferences().getBoolean("dimmable", true)) {
						handler.postDelayed(dimmingTask, 4000);
					}
				}
			});

			launcherButton.setOnTouchListener(new View.OnTouchListener() {
				// Movement under 4dp on both axes counts as a tap. At density 3 that is under
				// 12px.
				private final int touchSlop = (int) (4 * getResources().getDisplayMetrics().density);
				private float downRawX;
				private int startX;
				private float downRawY;
				private int startY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// If the window currently sits lower than the container allows, the
							// drag starts from the lowest in-bounds y. For example, screen 1920
							// and container 600 at y 1500 gives 420 < 600, so startY becomes 1320
							// and the first move doesn't jump.
							if (launcherButton.isRotated() && getResources().getDisplayMetrics().heightPixels - layoutParams.y <
									container.getHeight()) {
								startX = layoutParams.x;
								startY = getResources().
										getDisplayMetrics().heightPixels - container.getHeight();
							} else {
								startX = layoutParams.x;
								startY = layoutParams.y;
							}
							downRawX = event.getRawX();
							downRawY = event.getRawY();
							break;

						case MotionEvent.ACTION_MOVE:
							// Deltas are measured from the down point, not from the previous
							// event, so truncation doesn't build up over a long drag.
							int totalDeltaX = (int) (event.getRawX() - downRawX);
							int totalDeltaY = (int) (event.getRawY() - downRawY);

							layoutParams.x = startX + totalDeltaX;
							layoutParams.y = startY + totalDeltaY;

							// The window is clamped to [0, screen size - container size] on each
							// axis. For example, width 1080 with a 150px container keeps x within
							// 0 to 930.
							if (layoutParams.x < 0) layoutParams.x = 0;
							if (layoutParams.x > getResources()
									.getDisplayMetrics().widthPixels - container.getWidth())
								layoutParams.x = getResources().getDisplayMetrics().widthPixels -
										container.getWidth();

							if (layoutParams.y < 0) layoutParams.y = 0;
							if (layoutParams.y > getResources()
									.getDisplayMetrics().heightPixels - container.getHeight())
								layoutParams.y = getResources().getDisplayMetrics().heightPixels -
										container.getHeight();
							windowManager.updateViewLayout(container, layoutParams);
							// The ratios are saved after clamping, so a configuration change
							// restores the clamped position.
							xRatio = (float) layoutParams.x / getResources().getDisplayMetrics().widthPixels;
							yRatio = (float) layoutParams.y / getResources().getDisplayMetrics().heightPixels;
							break;

						case MotionEvent.ACTION_UP:
							totalDeltaX = (int) (event.getRawX() - downRawX);
							totalDeltaY = (int) (event.getRawY() - downRawY);

							if (Math.abs(totalDeltaX) < touchSlop && Math.abs(totalDeltaY) < touchSlop) {
								// This listener consumes the down, move and up events it handles,
								// so the button's click listener runs only through this
								// performClick.
								v.performClick();
							}
							break;
						default:
							// Other actions, such as cancel, aren't consumed and go on to the
							// view's own touch handling.
							return false;
					}
					return true;
				}
			});

			// The window is added once, together with the first layoutParams. Drags and
			// configuration changes update it later through updateViewLayout.
			windowManager.addView(container, layoutParams);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
