/*
 * Shows one sea taxi: the boat name, company, maximum persons, an image loaded from the
 * imageToLoad string, and eleven language flags. newInstance flattens the SeaTaxi's language
 * booleans into a fixed-order array in the arguments. onCreateView reads that array back by index
 * and hides each flag whose entry is false. Tapping the image asks the host BoatList to call
 * showPhoto(43). The host must be a BoatList, or the cast in the click handler throws.
 */
package com.welnovio.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class SeaTaxiFragment extends Fragment {

	private String seaTaxiBoatName;
	private String seaTaxiCompany;
	private String maxPersons;
	private boolean[] flags;
	private String imageToLoad;

	public static Fragment newInstance(String imageToLoad, SeaTaxi seaTaxi) {

		// The order here defines the index used below: 0 is en, 1 de, 2 fr, 3 it, 4 ru, 5 pt, 6
		// es, 7 jp, 8 hr, 9 si, 10 cg. Reordering either side without the other shows the wrong
		// flags.
		boolean[] l = new boolean[] {
				seaTaxi.languages.en,
				seaTaxi.languages.de,
				seaTaxi.languages.fr,
				seaTaxi.languages.it,
				seaTaxi.languages.ru,
				seaTaxi.languages.pt,
				seaTaxi.languages.es,
				seaTaxi.languages.jp,
				seaTaxi.languages.hr,
				seaTaxi.languages.si,
				seaTaxi.languages.cg
		};

		Fragment df = new SeaTaxiFragment();
		// The capacity of 5 matches the five entries put below; it is only a sizing hint.
		Bundle bundle = new Bundle(5);
		bundle.putString("maxPersons", seaTaxi.maxPersons);
		bundle.putString("seaTaxiBoatName", seaTaxi.boatName);
		bundle.putString("seaTaxiCompany", seaTaxi.company);
		bundle.putBooleanArray("flags", l);
		bundle.putString("imageToLoad", imageToLoad);
	
		df.setArguments(bundle);
	
		return df;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sea_taxi_list_fragment, container, false);


		// All values come from the arguments set by newInstance, so the fragment must be created
		// through it, or getArguments() has none of these keys.
		seaTaxiBoatName = getArguments().getString("seaTaxiBoatName");
		seaTaxiCompany = getArguments().getString("seaTaxiCompany");
		maxPersons = getArguments().getString("maxPersons");
		flags = getArguments().getBooleanArray("flags");
		imageToLoad = getArguments().getString("imageToLoad");

		ImageView flagEn = (ImageView) v.findViewById(R.id.ivFlagEn);
		ImageView flagDe = (ImageView) v.findViewById(R.id.ivFlagDe);
		ImageView flagFr = (ImageView) v.findViewById(R.id.ivFlagFr);
		ImageView flagIt = (ImageView) v.findViewById(R.id.ivFlagIt);
		ImageView flagRu = (ImageView) v.findViewById(R.id.ivFlagRu);
		ImageView flagPt = (ImageView) v.findViewById(R.id.ivFlagPt);
		ImageView flagEs = (ImageView) v.findViewById(R.id.ivFlagEs);
		ImageView flagJp = (ImageView) v.findViewById(R.id.ivFlagJp);
		ImageView flagHr = (ImageView) v.findViewById(R.id.ivFlagHr);
		ImageView flagSi = (ImageView) v.findViewById(R.id.ivFlagSi);
		ImageView flagCg = (ImageView) v.findViewById(R.id.ivFlagCg);
		final ImageView seaTaxiImage = (ImageView) v.findViewById(R.id.ivSeaTaxiImage);
		TextView st_name = (TextView) v.findViewById(R.id.tvSeaTaxiName);
		TextView st_company = (TextView) v.findViewById(R.id.tvSeaTaxiCompany);
		TextView st_maxPerson = (TextView) v.findViewById(R.id.tvSeaTaxiMaxPerson);	


		Bitmap myImage = null;

		// The bitmap is built from the imageToLoad string stored in the arguments, and its result
		// is set straight on the view.
		myImage = ImageUtils.loadBitmap(imageToLoad);
		seaTaxiImage.setImageBitmap(myImage);	

		st_name.setText(seaTaxiBoatName);
		st_company.setText(seaTaxiCompany);
		st_maxPerson.setText(maxPersons);

		seaTaxiImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cast requires the host activity to be a BoatList.
				BoatList bl = (BoatList)getActivity();
				bl.showPhoto(43);
			}

		});

		// hide the flags of languages the sea taxi does not offer
		if(!flags[0]) flagEn.setVisibility(View.GONE);
		// A hidden flag is View.GONE, so it also gives up its space in the layout.
		if(!flags[1]) flagDe.setVisibility(View.GONE);
		if(!flags[2]) flagFr.setVisibility(View.GONE);
		if(!flags[3]) flagIt.setVisibility(View.GONE);
		if(!flags[4]) flagRu.setVisibility(View.GONE);
		if(!flags[5]) flagPt.setVisibility(View.GONE);
		if(!flags[6]) flagEs.setVisibility(View.GONE);
		if(!flags[7]) flagJp.setVisibility(View.GONE);
		if(!flags[8]) flagHr.setVisibility(View.GONE);
		if(!flags[9]) flagSi.setVisibility(View.GONE);
		// flags[10] is the highest index read, so the array needs eleven entries; the one built in
		// newInstance has exactly eleven.
		if(!flags[10]) flagCg.setVisibility(View.GONE);	

		return v;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {



		// Stores the fields under the same keys that newInstance uses for the arguments.
		outState.putString("maxPersons", maxPersons);
		outState.putString("seaTaxiBoatName", seaTaxiBoatName);
		outState.putString("seaTaxiCompany", seaTaxiCompany);
		outState.putString("imageToLoad", imageToLoad);
		outState.putBooleanArray("flags", flags);

	}


}
