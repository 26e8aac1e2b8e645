package common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from assets/fonts once each.
 */
public class FontCache {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    /** Returns the font assets/fonts/name, or null when no name is given. */
    public static synchronized Typeface getTypeface(String name, Context context) {
        if (name == null) {
            return null;
        }
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
