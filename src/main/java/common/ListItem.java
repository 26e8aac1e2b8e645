package common;

/** A row of the server list; group is its section (0 free, 1 premium). */
public abstract class ListItem {

    public final ItemType type;
    public final int group;

    protected ListItem(ItemType type, int group) {
        this.type = type;
        this.group = group;
    }
}
