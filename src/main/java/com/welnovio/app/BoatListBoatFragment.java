package com.welnovio.app;

import android.support.v4.app.Fragment;

/**
 * BoatList's page for the day-rent boat at a position: a BoatDetailFragment.
 */
public final class BoatListBoatFragment extends BoatListPage {
	public static Fragment newInstance(int position) {
		return at(new BoatListBoatFragment(), position);
	}

	@Override
	Fragment build(BoatList boatList, int position) {
		return boatList.boatPage(position);
	}
}
