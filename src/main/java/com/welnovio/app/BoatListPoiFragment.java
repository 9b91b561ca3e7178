package com.welnovio.app;

import android.support.v4.app.Fragment;

/**
 * BoatList's page for the point of interest at a position: a PoiListFragment.
 */
public final class BoatListPoiFragment extends BoatListPage {
	public static Fragment newInstance(int position) {
		return at(new BoatListPoiFragment(), position);
	}

	@Override
	Fragment build(BoatList boatList, int position) {
		return PoiListFragment.newInstance(boatList.poiList.get(position));
	}
}
