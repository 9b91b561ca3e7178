package com.welnovio.app;

import android.support.v4.app.Fragment;

/**
 * BoatList's page for the land transfer company at a position: a LandTaxiListFragment.
 */
public final class BoatListLandTaxiFragment extends BoatListPage {
	public static Fragment newInstance(int position) {
		return at(new BoatListLandTaxiFragment(), position);
	}

	@Override
	Fragment build(BoatList boatList, int position) {
		return boatList.landTaxiPage(position);
	}
}
