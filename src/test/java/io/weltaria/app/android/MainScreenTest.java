/*
 * Robolectric tests for the main screen's connect flow: the status line, failure dialogs, the
 * retry sheet, the mode and location cards, page events on the global EventBus and the paywall
 * result. The outcome of a connect is set up before start through AppSettings; with city code jp
 * or pl, or a password changed on AccountServer, it fails with a matching dialog. Every screen is
 * made through launch and kept, so stopScreens can take each through destroy after the test.
 * Helpers advance the main looper either in time steps or one task at a time, the latter to catch
 * the short Connecting state.
 */
package io.weltaria.app.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.codec.AppSettings;
import app.codec.ClickSpan;
import app.codec.MainPageEvent;
import app.codec.UiOptions;
import common.AccountServer;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.weltaria.app.android.AccountActivities.SignInActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Keeps every controller, not only the latest, so stopScreens can destroy each.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    /** Starts the app's main screen and lets its start-up work (server list thread, session) finish. */
    private MainActivity start() throws InterruptedException {
        controller = launch();
        // The window is marked focused, as on a device, before the waits.
        controller.windowFocusChanged(true);
        // A real 300 ms sleep gives the background thread time, because idling the looper does not
        // run other threads; idle(1000) then runs what it posted back.
        Thread.sleep(300);
        idle(1000);
        return controller.get();
    }

    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(launched);
        return launched;
    }

    /** Stops the screens, so they leave the app-wide event bus to the next test. */
    @After
    public void stopScreens() {
        for (ActivityController<MainActivity> screen : started) {
            // Sticky events are cleared after the screens are gone, since destroying a screen does
            // not remove them.
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String status(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.connect_status);
    }

    /**
     * Runs main-looper tasks one at a time until the status line reads text. (A plain idle also
     * plays the running animation to its end, which moves the clock past the "Connecting" step.)
     */
    private static void runUntilStatus(Activity activity, String text) {
        // At most 20 tasks run; if the text never shows, the assert fails with the last status
        // seen.
        for (int i = 0; i < 20 && !text.equals(status(activity)); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(text, status(activity));
    }

    private static void connectTap(Activity activity) {
        activity.findViewById(R.id.connect_button).performClick();
        // Two seconds of looper time let a connect or disconnect attempt reach its end state.
        idle(2000);
    }

    private static Class<?> nextStarted(Activity activity, int requestCode) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is checked before the class, so a wrong caller path fails even when the
        // target screen matches.
        assertEquals(requestCode, started.requestCode);
        return Class.forName(started.intent.getComponent().getClassName());
    }

    @Test
    public void connectClosesGuideAndTogglesVpn() throws Exception {
        // Location and city code are stored before start so the connect uses them; the location
        // name then turns up in recent_servers.
        AppSettings.setLocation("France-Paris");
        AppSettings.setCity("fr");
        MainActivity activity = start();
        View arrow = activity.findViewById(R.id.guide_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals("VPN is OFF", status(activity));

        activity.findViewById(R.id.connect_button).performClick();
        // The guide arrow hides at once on the tap, before any looper time passes.
        assertEquals(View.GONE, arrow.getVisibility());
        runUntilStatus(activity, "Connecting");
        idle(2000);
        assertEquals("VPN is ON", status(activity));
        assertTrue(AppSettings.hasConnectedOnce());
        assertTrue(AppSettings.prefs().getString("recent_servers", "").contains("France-Paris"));

        connectTap(activity);
        assertEquals("VPN is OFF", status(activity));
        // A second screen, built without start's waits, already hides the arrow because
        // hasConnectedOnce is stored.
        MainActivity next = launch().get();
        assertEquals(View.GONE, next.findViewById(R.id.guide_arrow).getVisibility());
    }

    @Test
    public void engineEventsWithNothingChosenShowTheFreeLocation() throws Exception {
        MainActivity activity = start();
        TextView label = activity.findViewById(R.id.location_name);
        // The label is emptied by hand; the connect round trip refills it with Free Location when
        // nothing is chosen.
        label.setText("");
        connectTap(activity);
        assertEquals("Free Location", label.getText().toString());
    }

    @Test
    public void failedConnectShowsTheDialogForItsCode() throws Exception {
        // The city code alone decides the outcome: with jp the connect is refused and the dialog
        // has no visible negative button.
        AppSettings.setCity("jp");
        MainActivity activity = start();
        connectTap(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VPN access refused, kindly review your VPN configurations.", shadowOf(dialog).getMessage());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("VPN is OFF", status(activity));
    }

    @Test
    public void refusedSessionFailsWithCodeFourAndOffersSignIn() throws Exception {
        AppSettings.setAccount("Ann", "ann@example.com");
        AccountServer.changePassword("ann@example.com");
        MainActivity activity = start();
        connectTap(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account password has been changed, please try to sign in again.", shadowOf(dialog).getMessage());
        // The positive button starts SignInActivity with request code 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(SignInActivity.class, nextStarted(activity, 0));
    }

    @Test
    public void repeatedFailureShowsTheRetrySheet() throws Exception {
        AppSettings.setCity("pl");
        MainActivity activity = start();
        connectTap(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VPN connection failed, please try to reconnect or switch to another location.", shadowOf(dialog).getMessage());
        // Confirming the failure dialog leads, within 2 seconds, to the bottom sheet; its button
        // closes the sheet and starts a new attempt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);

        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View content = sheet.findViewById(R.id.sheet_content);
        assertEquals("Connection Failed", text(content, R.id.sheet_title));
        // The sheet's view with this id must have a fully transparent background.
        assertEquals(0, ((ColorDrawable) sheet.findViewById(2131230930).getBackground()).getAlpha());
        sheet.findViewById(R.id.sheet_button).performClick();
        assertFalse(sheet.isShowing());
        runUntilStatus(activity, "Connecting");
    }

    @Test
    public void retrySheetRowsOpenModesLocationsAndPaywall() throws Exception {
        AppSettings.setCity("pl");
        MainActivity activity = start();
        connectTap(activity);
        // Two connect taps without answering the dialog still end with the retry sheet as the
        // newest dialog.
        connectTap(activity);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        Spanned premium = (Spanned) ((TextView) sheet.findViewById(R.id.sheet_premium)).getText();
        // The premium text is a span, so its ClickSpan is called directly with a null view.
        premium.getSpans(0, premium.length(), ClickSpan.class)[0].onClick(null);
        assertEquals(PurchaseActivity.class, nextStarted(activity, 1));
        sheet.findViewById(R.id.sheet_location).performClick();
        assertEquals(SelectServerActivity.class, nextStarted(activity, 2));

        // The location row closed the sheet, so it is shown again and given a second before the
        // mode row is tapped.
        sheet.show();
        idle(1000);
        sheet.findViewById(R.id.sheet_mode).performClick();
        // Entry 2 is UDP; picking it closes the sheet, stores the mode and reconnects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertFalse(sheet.isShowing());
        assertEquals("UDP", AppSettings.getNetworkMode());
        runUntilStatus(activity, "Connecting");
    }

    @Test
    public void modeCardPicksStoresAndConnects() throws Exception {
        MainActivity activity = start();
        assertEquals(UiOptions.DEFAULT_MODE, text(activity.findViewById(R.id.mode_card), R.id.mode_name));
        activity.findViewById(R.id.mode_card).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("TCP", AppSettings.getNetworkMode());
        assertEquals("TCP", text(activity.findViewById(R.id.mode_card), R.id.mode_name));
        idle(2000);
        assertEquals("VPN is ON", status(activity));
    }

    @Test
    public void mainPageEventsConnectAndReload() throws Exception {
        MainActivity activity = start();
        // A sticky page event posted while the screen is stopped is picked up when it starts
        // again, leaves no MainPageEvent sticky behind, and leads to a connection.
        controller.pause().stop();
        EventBus.getDefault().postSticky(new common.PageEvent(10000));
        controller.start().resume();
        assertNull(EventBus.getDefault().getStickyEvent(MainPageEvent.class));
        idle(2000);
        assertEquals("VPN is ON", status(activity));

        // Setting premium with only 100 ms of looper time and no resume updates both premium
        // views, so the screen follows the change itself.
        AppSettings.setPremium(true);
        idle(100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.premium_gif).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_layout).getVisibility());

        // An event with code 10004 and a mode from UiOptions stores UDP before any looper time
        // passes, then reconnects within 3 seconds.
        EventBus.getDefault().post(new MainPageEvent(10004, UiOptions.getNetworkModes().get(2)));
        assertEquals("UDP", AppSettings.getNetworkMode());
        idle(3000);
        assertEquals("VPN is ON", status(activity));
    }

    @Test
    public void locationCardShowsPlanDefaultOrSavedLocationWithTypeIcon() throws Exception {
        MainActivity activity = start();
        View card = activity.findViewById(R.id.location_card);
        assertEquals("Free Location", text(card, R.id.location_name));
        assertEquals(View.GONE, card.findViewById(R.id.location_flag).getVisibility());
        AppSettings.setPremium(true);
        // The card refreshes on resume, so each settings change is followed by pause and resume.
        controller.pause().resume();
        assertEquals("Optimal Location", text(card, R.id.location_name));

        AppSettings.setLocation("Singapore-Gaming");
        AppSettings.setCity("sg-gm");
        // With category 2 and a saved location the flag icon shows, while the plan default hides
        // it.
        AppSettings.setCategory(2);
        controller.pause().resume();
        assertEquals("Singapore-Gaming", text(card, R.id.location_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.location_flag).getVisibility());
    }

    @Test
    public void okFromPaywallConnects() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.premium_button).performClick();
        ShadowActivity.IntentForResult paywall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, paywall.requestCode);
        // RESULT_OK for request code 1 makes the screen connect.
        shadowOf(activity).receiveResult(paywall.intent, Activity.RESULT_OK, null);
        idle(2000);
        assertEquals("VPN is ON", status(activity));
    }
}
