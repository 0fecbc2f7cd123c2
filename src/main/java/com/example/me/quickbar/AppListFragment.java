/*
 * Shows AppListAdapter in a vertically scrolling RecyclerView built in code. It titles the action
 * bar, turns on its Up arrow, and on Up pops the fragment back stack when that stack has entries.
 */
package com.example.me.quickbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ths.dock.launcher.R;

public class AppListFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The RecyclerView is created directly instead of inflated, so it is the fragment's whole
		// view and fills whatever container holds it.
		RecyclerView recyclerView = new RecyclerView(getActivity());
		AppListAdapter adapter = new AppListAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.select_apps);

		return recyclerView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onOptionsItemSelected isn't called, and the Up arrow would
		// not pop the back stack.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home is always reported handled, even when getBackStackEntryCount() is 0 and nothing
				// else is done.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				result = true;
				break;
			default:
				// Any other item falls through to the default Fragment handling and its return
				// value.
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
