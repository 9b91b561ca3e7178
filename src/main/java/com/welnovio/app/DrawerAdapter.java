/*
 * Feeds the drawer ListView: each row is a row_menu layout whose label and icon come from the
 * DrawerItem at that position, with a DrawerViewHolder kept in the row's tag so that reused rows
 * skip the findViewById lookups.
 */
package com.welnovio.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Custom Menu Adapter for Map Activity Menu
 */
public final class DrawerAdapter extends BaseAdapter
{
    /**
     * Held by reference, so later changes to the caller's list show up on the next getCount or
     * getView.
     */
    private ArrayList<DrawerItem> items;
    private LayoutInflater inflater;

    public DrawerAdapter(MapDisplay activity, Context mContext, int resourceId, ArrayList<DrawerItem> objects)
    {
        this.items = objects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row arrives as convertView with its holder already stored as its tag; only a
        // null convertView needs inflating and the view lookups.
        View v = convertView;
        DrawerViewHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.row_menu, null);

            holder = new DrawerViewHolder(this);
            holder.label = (TextView) v.findViewById(R.id.label);
            holder.icon = (ImageView) v.findViewById(R.id.icon);

            v.setTag(holder);
        } else
            holder = (DrawerViewHolder) v.getTag();

        DrawerItem menuItem = items.get(position);

        // A null entry leaves the row untouched, so a recycled row keeps the label and icon it
        // last showed.
        if (menuItem != null) {
            holder.label.setText(menuItem.label);
            holder.icon.setImageResource(menuItem.iconRes);
        }

        return v;
    }
}
