package io.weltaria.app.android.Entity;

/**
 * A network mode the user can pick on the main screen: its name (also the saved value), icon and
 * whether it is the selected one.
 */
public class NetworkMode {

    private final String name;
    private final int icon;
    private boolean selected;

    public NetworkMode(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
