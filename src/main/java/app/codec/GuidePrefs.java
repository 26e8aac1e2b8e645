/*
 * Wraps its own SharedPreferences file "guide", which holds one boolean that stays false until
 * setGuideShown(true). get makes a new wrapper on each call, but every wrapper reads and writes
 * the same file.
 */
package app.codec;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the first-start guide over the connect button was already closed.
 */
public class GuidePrefs {

    private final SharedPreferences prefs;

    private GuidePrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static GuidePrefs get(Context context) {
        return new GuidePrefs(context.getSharedPreferences("guide", Context.MODE_PRIVATE));
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean("guide_shown", shown).apply();
    }
}
