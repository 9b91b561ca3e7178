/*
 * Caches a drawer row's label and icon views for DrawerAdapter to reuse.
 */
package com.welnovio.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class DrawerViewHolder
{
    public TextView label;
    public ImageView icon;

    public DrawerViewHolder(DrawerAdapter adapter)
    {
    }
}
