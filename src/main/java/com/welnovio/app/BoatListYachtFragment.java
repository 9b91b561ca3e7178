package com.welnovio.app;

import android.support.v4.app.Fragment;

/**
 * BoatList's page for the charter yacht at a position: a CharterDetailFragment.
 */
public final class BoatListYachtFragment extends BoatListPage {
	public static Fragment newInstance(int position) {
		return at(new BoatListYachtFragment(), position);
	}

	@Override
	Fragment build(BoatList boatList, int position) {
		return boatList.yachtPage(position);
	}
}
