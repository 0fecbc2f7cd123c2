package com.example.me.quickbar;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ths.dock.launcher.R;

public class AppListFragment extends l {
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new adapter per view rereads the stored selection every time.
		RecyclerView recyclerView = new RecyclerView(j());
		AppListAdapter adapter = new AppListAdapter(j());
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(j()));

		((android.support.v7.app.c)j()).f().a(true);
		((android.support.v7.app.c)j()).f().a(R.string.select_apps);

		return recyclerView;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		c(true);
	}

	@Override
	public boolean a(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home is always reported handled, even when j().e().d() is 0 and nothing else is
				// done.
				if (j().e().d() > 0) {
					j().e().b();
				}
				result = true;
				break;
			default:
				result = super.a(item);
		}
		return result;
	}
}
