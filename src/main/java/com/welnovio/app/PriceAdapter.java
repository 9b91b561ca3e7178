/*
 * Binds a list of LocationEntry items to rows of price_list_raw, putting each entry's label and
 * value into two text views. The constructor keeps the list reference that getCount and getView
 * read. The PriceList parameter is not stored.
 */
package com.welnovio.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class PriceAdapter extends ArrayAdapter<LocationEntry> {

	private List<LocationEntry> prices;
	private final Context context;
	
	public PriceAdapter(PriceList context2, Context context, int resource, List<LocationEntry> objects) {
		super(context, R.layout.price_list_raw, objects);
		this.prices = objects;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return prices.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is never reused.
			View rowView =  inflater.inflate(R.layout.price_list_raw, parent, false);
			TextView priceDatesText = (TextView) rowView.findViewById(R.id.tvPriceDates);
			TextView priceAmauntText = (TextView) rowView.findViewById(R.id.tvPriceAmaunt);
			
			priceDatesText.setText(prices.get(position).label);
			priceAmauntText.setText(prices.get(position).value);
		
		return rowView;
	}
}
