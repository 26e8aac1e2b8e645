package app.codec;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads a drawable resource.
 */
public class Drawables {

    public static Drawable get(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
