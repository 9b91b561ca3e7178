package com.welnovio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of BoatList's pager, made by the page factories from a position alone: it shows, as its
 * child, the page that BoatList builds from the record at that position.
 */
abstract class BoatListPage extends Fragment {
	static Fragment at(BoatListPage page, int position) {
		Bundle args = new Bundle(1);
		args.putInt("position", position);
		page.setArguments(args);
		return page;
	}

	abstract Fragment build(BoatList boatList, int position);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(R.id.boatListPage);
		// A restored page gets its child back from the child fragment manager.
		if (savedInstanceState == null)
			getChildFragmentManager().beginTransaction().add(R.id.boatListPage,
					build((BoatList) getActivity(), getArguments().getInt("position"))).commit();
		return frame;
	}
}
