package com.welnovio.app;

import android.support.v4.app.Fragment;

/**
 * BoatList's page for the sea transfer at a position: a SeaTaxiFragment.
 */
public final class BoatListSeaTaxiFragment extends BoatListPage {
	public static Fragment newInstance(int position) {
		return at(new BoatListSeaTaxiFragment(), position);
	}

	@Override
	Fragment build(BoatList boatList, int position) {
		return boatList.seaTaxiPage(position);
	}
}
