/*
 * Shows the emergency contacts as a list on a set background and places a phone call to the number
 * of whichever row is tapped.
 */
package com.welnovio.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class EmergencyListFragment extends ListFragment {
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListAdapter adapter = new EmergencyAdapter(getActivity(), Emergency.names);
		setListAdapter(adapter);
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(Intent.ACTION_CALL);
		// Row positions line up with Emergency.phoneNumbers because the adapter was built from
		// Emergency.names by the same index; ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		intent.setData(Uri.parse(Emergency.phoneNumbers[position]));
		startActivity(intent);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView list = getListView();
		list.setBackgroundResource(R.color.zoran_pozadina_lista);
	}
}
