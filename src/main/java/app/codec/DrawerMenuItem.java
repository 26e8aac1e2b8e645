package app.codec;

import android.view.View;

/**
 * One row of the drawer menu: icon, title (translated when shown) and what a tap does.
 */
public class DrawerMenuItem {

    public final int icon;
    public final String title;
    public final View.OnClickListener listener;

    public DrawerMenuItem(int icon, String title, View.OnClickListener listener) {
        this.icon = icon;
        this.title = title;
        this.listener = listener;
    }
}
