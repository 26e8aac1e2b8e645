package common;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A server row: a country (with its city rows as children when it has several) or a city.
 * Categories 1-3 carry their icon in icon, the flag in arrow and their note.
 */
public class ServerItem extends ListItem {

    public final Bitmap icon;
    public final String name;
    public final boolean isNew;
    public final String detail;
    public final List<ListItem> children;
    public final String note;
    public final Bitmap arrow;
    public final int ping;
    final Runnable onClick;
    public boolean highlighted;
    /** The city rows are shown below this row. */
    public boolean expanded;

    public ServerItem(ItemType type, Bitmap icon, String kind, String name, int level, boolean isNew, String status,
                      boolean enabled, String label, String detail, String extra, List<ListItem> children, int group,
                      String note, Bitmap arrow, int ping, Runnable onClick) {
        super(type, group);
        this.icon = icon;
        this.name = name;
        this.isNew = isNew;
        this.detail = detail;
        this.children = children;
        this.note = note;
        this.arrow = arrow;
        this.ping = ping;
        this.onClick = onClick;
    }
}
