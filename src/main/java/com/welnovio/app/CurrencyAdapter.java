/*
 * Feeds a spinner with currency rows. Each row shows the name at a position in items beside the
 * drawable at the same index in Converter.flagIcons, so the two must stay in the same order.
 */
package com.welnovio.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Class for showing flag ico and currency name in drop-down menu
 */

public final class CurrencyAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Currency names in display order. getCount is this list's size, so the list must not be
     * longer than Converter.flagIcons.
     */
    private final List<String> items;
    private final Context context;

    public CurrencyAdapter(final Converter converter, final List<String> items, final Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // currency.
        return position;
    }

    @Override
    public final View getView(int position, View oldView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_exchange_menu, parent, false);
        TextView itemText = (TextView) rowView.findViewById(R.id.tvCurrency);
        ImageView image = (ImageView) rowView.findViewById(R.id.ivFlag);
        itemText.setText(items.get(position));
        // For example, position 3 shows items.get(3) next to flagIcons[3]; a position past the end
        // of flagIcons throws ArrayIndexOutOfBoundsException.
        image.setImageResource(Converter.flagIcons[position]);
        return rowView;
    }
}
