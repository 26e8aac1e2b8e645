/*
 * Robolectric tests that drive the real paywall screen, reached from the main screen, and the
 * retention offer screen. They tap views, then read toasts, started intents, result codes and the
 * stored premium flag. Two pieces of state are shared with the app code: the static
 * BillingHelper.paid flag decides whether a purchase ends in success or cancel, and AppSettings
 * keeps the premium flag. Order matters: paid must be set before the buy tap, and a toast is read
 * only after the main looper has run what the tap queued.
 */
package app.codec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import io.weltaria.app.android.LinkSpan;
import io.weltaria.app.android.MainActivity;
import io.weltaria.app.android.PurchaseActivity;
import io.weltaria.app.android.R;
import io.weltaria.app.android.RetentionActivity;
import io.weltaria.app.android.TgApplication;
import io.weltaria.app.android.Views.PurchaseButton;

/** Issue 6: the paywall and the one-time offer, with the billing stand-in unpaid or (here only) paid. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * Runs after every test, passed or not: the static paid flag is shared by all tests, so
     * leaving it true would make later purchases succeed.
     */
    @After
    public void unpaid() {
        BillingHelper.paid = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Goes through the main screen's premium entry instead of starting the paywall directly, so
     * each caller also checks that the tap starts PurchaseActivity; the captured intent, with any
     * extras, then builds the paywall.
     */
    private static PurchaseActivity openPaywall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.clickToPremiumPage(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs the work the click queued, so a toast shown by it is what
     * getTextOfLatestToast returns; that call gives the newest toast of the test, so callers
     * compare right after each click.
     */
    private static String clickAndToast(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void plansStartAnnualAndFollowTaps() {
        PurchaseActivity p = openPaywall();
        PurchaseButton monthly = p.findViewById(R.id.monthly_button);
        assertTrue(((PurchaseButton) p.findViewById(R.id.annual_button)).isSelected());
        assertFalse(monthly.isSelected());
        assertEquals("$35.99/year, auto-renewal upon expiration", text(p, R.id.price_text));
        assertEquals("Continue", text(p, R.id.continue_text));
        TextView oldPrice = monthly.findViewById(R.id.purchase_old_price);
        assertEquals("$5.99", oldPrice.getText().toString());
        // The old price is struck through by a paint flag, not in its text; masking with
        // STRIKE_THRU_TEXT_FLAG checks only that bit.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Tapping monthly moves the selection and rewrites the price line; only its prefix is
        // compared.
        monthly.performClick();
        assertTrue(monthly.isSelected());
        assertTrue(text(p, R.id.price_text).startsWith("First month $1.99"));
    }

    @Test
    public void continueEndsCanceledUnpaidAndSucceedsPaid() {
        PurchaseActivity p = openPaywall();
        // Unpaid, the purchase ends canceled and the screen stays open; the same screen is then
        // reused with paid true, which shows a failed attempt does not block a retry.
        assertEquals("Purchase canceled.", clickAndToast(p, R.id.continue_button));
        assertFalse(p.isFinishing());
        BillingHelper.paid = true;
        assertEquals("Purchase success.", clickAndToast(p, R.id.continue_button));
        assertTrue(p.isFinishing());
        // A success also stores premium in AppSettings, where the main screen reads it.
        assertTrue(AppSettings.isPremium());
    }

    @Test
    public void policyLinksOpenBrowserAndBackReturnsOk() {
        PurchaseActivity p = openPaywall();
        TextView policy = p.findViewById(R.id.purchase_description_policy);
        Spanned text = (Spanned) policy.getText();
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        // The policy text carries three LinkSpan ranges; only the first is clicked, and it must
        // start an ACTION_VIEW intent with an https address.
        assertEquals(3, links.length);
        links[0].onClick(policy);
        Intent browser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
        // Back reports RESULT_OK to the caller before finishing; MainScreenTest shows the main
        // screen connecting on that result.
        p.findViewById(R.id.purchase_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }

    @Test
    public void oneTimeOfferBuysIndexThreeAndGoesHome() {
        RetentionActivity r = Robolectric.buildActivity(RetentionActivity.class).setup().get();
        PurchaseButton offer = r.findViewById(R.id.annual_button);
        // Started directly with no intent, the offer screen still preselects its one plan button.
        assertTrue(offer.isSelected());
        assertEquals("80%", text(r, R.id.purchase_discount));
        assertEquals("Purchase canceled.", clickAndToast(r, R.id.retention_buy));
        r.findViewById(R.id.retention_privacy).performClick();
        assertEquals(r.getString(R.string.privacy), shadowOf(r).getNextStartedActivity().getDataString());
        r.findViewById(R.id.retention_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertTrue(r.isFinishing());
        // A fresh offer screen is built because the first finished on the home tap; paid is set
        // after setup, so only the buy tap sees it.
        RetentionActivity paid = Robolectric.buildActivity(RetentionActivity.class).setup().get();
        BillingHelper.paid = true;
        assertEquals("Purchase success.", clickAndToast(paid, R.id.retention_buy));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void paidRestoreStoresThePlanAndTheMainScreenTurnsPremium() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingHelper.paid = true;
        // Zeroing lastClickTime and moving the clock 2 seconds keeps the app's repeated-tap guard,
        // which measures from that time, from dropping the restore call.
        TgApplication.lastClickTime = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.restorePurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isPremium());
        // The view with this numeric id must be GONE once premium is stored; MainMenuTest checks
        // the same id after a premium launch.
        assertEquals(View.GONE, main.findViewById(2131231092).getVisibility());
    }
}
