/*
 * Shows one land taxi company: its name, an on or off icon for each of four vehicle kinds, and
 * eleven flags, with the unsupported ones hidden. newInstance flattens a TaxiCompany into two
 * boolean arrays in the argument Bundle. onCreateView reads them back in the same index order, so
 * the two methods must change together.
 */
package com.welnovio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class LandTaxiListFragment extends Fragment{
	
	/**
	 * Filled from the arguments in onCreateView and written out again in onSaveInstanceState.
	 */
	private String company;
	private boolean fleet[], flags[];
	
	public static Fragment newInstance(TaxiCompany data){
		
		// These sizes must match the indexes onCreateView reads, 11 flags and 4 fleet kinds; a
		// shorter array would throw ArrayIndexOutOfBoundsException there.
		boolean[] f = new boolean[11]; 
		boolean[] t = new boolean[4];
		
		
		//flags
		f[0] = data.flags.en; //flag_en
		f[1] = data.flags.de; //flag_de
		f[2] = data.flags.fr; //flag_fr
		f[3] = data.flags.it; //flag_it
		f[4] = data.flags.ru; //flag_ru
		f[5] = data.flags.pt; //flag_pt
		f[6] = data.flags.es; //flag_es
		f[7] = data.flags.jp; //flag_jp
		f[8] = data.flags.hr; //flag_hr
		f[9] = data.flags.si; //flag_si
		f[10] = data.flags.cg; //flag_cg;
		
		//taxi types
		t[0] = data.fleet.hasLuxury;
		// Fleet order is luxury, van, car, minibus, matching fleet[0] to fleet[3] below.
		t[1] = data.fleet.hasVan;
		t[2] = data.fleet.hasCar;
		t[3] = data.fleet.hasMinibus;
		
		
		LandTaxiListFragment fragment = new LandTaxiListFragment();
		
		// The 4 is only an initial capacity; three entries are stored.
		Bundle args = new Bundle(4);
		args.putString("company", data.company);
		args.putBooleanArray("flags", f);
		args.putBooleanArray("fleet", t);
		fragment.setArguments(args);
		
		return fragment; 
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.land_taxi_list_fragment, container, false);
		// Values come from the arguments on every call, also after the fragment is re-created,
		// since the arguments stay with the fragment.
		company = getArguments().getString("company");
		fleet = getArguments().getBooleanArray("fleet");
		flags = getArguments().getBooleanArray("flags");
		ImageView luxuryCar = (ImageView) view.findViewById(R.id.ivLuxuryCar);
		ImageView van = (ImageView) view.findViewById(R.id.ivVan);
		ImageView car = (ImageView) view.findViewById(R.id.ivCar);
		ImageView miniBus = (ImageView) view.findViewById(R.id.ivMiniBus);
		TextView company_name = (TextView) view.findViewById(R.id.tvLandTaxiCompany);
		
		// Each vehicle kind gets its normal or _off drawable; for example fleet {true, false,
		// true, false} shows luxury_car, van_off, car and minibus_off.
		if(fleet[0] == false){
			luxuryCar.setImageResource(R.drawable.luxury_car_off);
		}else {luxuryCar.setImageResource(R.drawable.luxury_car);}
		if(fleet[1] == false){
			van.setImageResource(R.drawable.van_off);
		}else {van.setImageResource(R.drawable.van);}
		if(fleet[2] == false){
			car.setImageResource(R.drawable.car_off);
		}else {car.setImageResource(R.drawable.car);}
		if(fleet[3] == false){
			miniBus.setImageResource(R.drawable.minibus_off);
		}else {miniBus.setImageResource(R.drawable.minibus);}
		
		company_name.setText(company);
		
		ImageView flag_en = (ImageView) view.findViewById(R.id.ivFlagEn),
				flag_de = (ImageView) view.findViewById(R.id.ivFlagDe),
				flag_fr = (ImageView) view.findViewById(R.id.ivFlagFr),
				flag_it = (ImageView) view.findViewById(R.id.ivFlagIt),
				flag_ru = (ImageView) view.findViewById(R.id.ivFlagRu),
				flag_pt = (ImageView) view.findViewById(R.id.ivFlagPt),
				flag_es = (ImageView) view.findViewById(R.id.ivFlagEs),
				flag_jp = (ImageView) view.findViewById(R.id.ivFlagJp),
				flag_hr = (ImageView) view.findViewById(R.id.ivFlagHr),
				flag_si = (ImageView) view.findViewById(R.id.ivFlagSi),
				flag_cg = (ImageView) view.findViewById(R.id.ivFlagCg);
		
		// Flags are only ever hidden here, so a true entry leaves the flag as the layout defines
		// it; f[8], taken from data.flags.hr, controls ivFlagHr, for instance.
		if( flags[0] == false){
			flag_en.setVisibility(View.GONE);
		}
		if( flags[1] == false){
			flag_de.setVisibility(View.GONE);
		}
		if( flags[2] == false){
			flag_fr.setVisibility(View.GONE);
		}
		if( flags[3] == false){
			flag_it.setVisibility(View.GONE);
		}
		if( flags[4] == false){
			flag_ru.setVisibility(View.GONE);
		}
		if( flags[5] == false){
			flag_pt.setVisibility(View.GONE);
		}
		if( flags[6] == false){
			flag_es.setVisibility(View.GONE);
		}
		if( flags[7] == false){
			flag_jp.setVisibility(View.GONE);
		}
		if( flags[8] == false){
			flag_hr.setVisibility(View.GONE);
		}
		if( flags[9] == false){
			flag_si.setVisibility(View.GONE);
		}
		if( flags[10] == false){
			flag_cg.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saves the current values, though onCreateView reads the arguments rather than
		// savedInstanceState.
		outState.putString("company", company);
		outState.putBooleanArray("flags", flags);
		outState.putBooleanArray("fleet", fleet);
	}
}
