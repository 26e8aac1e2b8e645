/*
 * Checks a cold start through StartApp.launch: once the main looper idles, the first screen must
 * be MainActivity for a signed-out, non-premium user, with the VPN off, the free location and the
 * stored network mode shown, and three further views visible. Views are found by numeric id, and
 * two text helpers read a TextView either from the whole activity or from below one card.
 */
package io.weltaria.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.codec.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheMainScreenOfASignedOutBasicUser() throws Exception {
        Activity activity = StartApp.launch();
        // Launch may leave start-up work queued on the main looper; idling runs it before anything
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity instanceof MainActivity);
        assertEquals("VPN is OFF", text(activity, 2131230902));
        assertEquals("Free Location", text(activity.findViewById(2131231306), 2131231486));
        View modeCard = activity.findViewById(2131231307);
        // The mode card is compared with AppSettings, not a fixed string, so the check follows
        // whatever mode is stored.
        assertEquals(AppSettings.getNetworkMode(), text(modeCard, 2131231488));
        assertNotNull(((ImageView) modeCard.findViewById(2131231149)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(2131231437).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(2131231020).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(2131230802).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload searches only below the given parent, scoping the lookup to one card.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
