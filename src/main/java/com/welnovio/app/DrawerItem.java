package com.welnovio.app;

/*
 * Models the menu item we'll show in the drawer menu.
 */
public final class DrawerItem {
    public String label;
    public int iconRes;

    /**
     * activity and drawerSelected are accepted but not stored.
     */
    public DrawerItem(MapDisplay activity, int iconRes, String label, int drawerSelected)
    {
        this.iconRes = iconRes;
        this.label = label;
    }
}
