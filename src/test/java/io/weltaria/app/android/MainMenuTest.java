/*
 * Robolectric tests for the main screen's drawer menu, language switch, account header, premium
 * entry, restore, notification prompt, password tip and start-up, run on a fixed 411 by 891 dp
 * screen. Each test launches MainActivity through launch, which records every instance so leave
 * can unregister those still on the global EventBus and reset UpdateServer.newest. After every
 * action, settle is the sync point: it waits for background work and advances main-looper time.
 * Drawer rows are read from RecyclerView view holders, so clickMore must open and draw the drawer
 * before menuRow is used.
 */
package io.weltaria.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppSettings;
import app.codec.Screens;
import common.AccountServer;
import app.codec.Threads;
import app.codec.UpdateServer;

import com.google.firebase.messaging.FirebaseMessaging;


import io.weltaria.app.android.AccountActivities.SignInActivity;
import io.weltaria.app.android.Service.MyFCMService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the main screen's drawer, language, account, premium, restore, notifications, tip, start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainMenuTest {

    /**
     * One constant feeds both the request check and the faked results, so both sides use the same
     * permission name.
     */
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every launched screen is kept, including ones replaced by a later launch, so leave can reach
     * each.
     */
    private final List<MainActivity> started = new ArrayList<>();

    @Before
    public void clearEvents() {
        // Sticky events live on the global EventBus across tests; clearing them before launch
        // keeps a new screen from getting an old one when it registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void leave() {
        // Tests raise newest to bring up the update dialog; resetting it keeps that dialog out of
        // later tests.
        UpdateServer.newest = "1.0";
        for (MainActivity screen : started) {
            // Only screens still registered are removed, since some may have left the bus already.
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
    }

    private void launch(Intent... intent) throws Exception {
        // With no intent argument the screen is built with a null intent; setup takes it through
        // create, start and resume to visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent.length > 0 ? intent[0] : null).setup();
        started.add(activity = controller.get());
        settle();
    }

    /** Lets background work and what it posts back run, and moves the clock past the tap guards. */
    private static void settle() throws Exception {
        // Each round waits up to 5 seconds for a countdown queued with Threads.runInBackground,
        // then advances the main looper 600 ms; the second round catches work that the first
        // round's main-thread tasks queued in turn.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            Threads.runInBackground(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    private void clickMore() throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // The drawer button is found by its content description "More", not by id, and the first
        // match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(found, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(found.get(0));
        // A 9 by 9 bitmap is enough, since the frames only need to be drawn, not seen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) { // the drawer slides open only while it is drawn
            // Forty frames of 16 ms give about 640 ms of slide time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private View menuRow(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // drawer must be open first.
        return ((RecyclerView) activity.findViewById(2131231288)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pick(int index) throws Exception {
        // Clicks the list entry at index in the newest AlertDialog, then settles.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    private static void pressOk() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void drawerOpensOnTheStartSideAndRunsItsItems() throws Exception {
        launch();
        clickMore();
        // In a left-to-right layout the drawer opens on the left; the Arabic test expects the
        // right.
        assertTrue(((DrawerLayout) activity.findViewById(2131230959)).isDrawerOpen(Gravity.LEFT));
        assertEquals("VPN Settings", ((TextView) menuRow(0).findViewById(R.id.menu_title)).getText().toString());
        click(menuRow(0));
        assertEquals(VPNSettingActivity.class.getName(), nextScreen());
        click(menuRow(1));
        // The language row opens a list dialog with three entries.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        click(menuRow(2));
        assertEquals(DesktopAppActivity.class.getName(), nextScreen());
        click(menuRow(4));
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@exampleapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(menuRow(5));
        assertEquals("http://exampleapp.example/faq", next().getDataString());
        click(menuRow(6));
        assertEquals(AboutActivity.class.getName(), nextScreen());
        // The rate row runs last: after it, checkActivities(true) makes Robolectric resolve
        // intents against installed activities, so with no store app the second tap cannot start
        // one and shows a toast instead.
        click(menuRow(3));
        assertTrue(next().getDataString().startsWith("market://details"));
        assertTrue(AppSettings.prefs().getBoolean("rated", false));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(menuRow(3));
        assertEquals("There is no 'Google Play' on your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedLanguageRetranslatesAndArabicRebuildsRightToLeft() throws Exception {
        launch();
        clickMore();
        click(menuRow(1));
        // Entry 2 sets Spanish; the screen retranslates in place and stays open.
        pick(2);
        assertEquals("es", AppSettings.getLanguage());
        assertEquals("Iniciar sesión / Registrarse", text(2131231317));
        assertEquals("Restaurar compra", text(2131231330));
        assertFalse(activity.isFinishing());

        click(menuRow(1));
        // Entry 1 switches to Arabic, which finishes the screen and starts a new one; that started
        // intent is fed back into launch to check the right-to-left rebuild.
        pick(1);
        assertTrue(activity.isFinishing());
        launch(next());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        assertEquals("تسجيل الدخول / إنشاء حساب", text(2131231317));
        clickMore();
        assertTrue(((DrawerLayout) activity.findViewById(2131230959)).isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void accountHeaderFollowsTheSignIn() throws Exception {
        launch();
        assertEquals("Sign In / Sign Up", text(2131231317));
        // Signed out, tapping this view starts nothing, while the name line opens SignInActivity.
        click(activity.findViewById(2131231088));
        assertNull(next());
        click(activity.findViewById(2131231317));
        assertEquals(SignInActivity.class.getName(), nextScreen());

        // The account is kept in AppSettings, so a new launch picks it up; the earlier screen
        // stays in started for leave.
        AppSettings.setAccount("Ann", "ann@example.com");
        launch();
        assertEquals("Ann", text(2131231317));
        assertEquals("Basic Account", text(2131231318));
        click(activity.findViewById(2131231088));
        assertEquals(MyAccountActivity.class.getName(), nextScreen());
    }

    @Test
    public void premiumOpensThePaywallAndAPremiumUserGetsTheBanner() throws Exception {
        launch();
        click(activity.findViewById(2131231020));
        // The premium button starts the paywall for a result with request code 1, the same code
        // MainScreenTest answers with RESULT_OK.
        ShadowActivity.IntentForResult paywall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), paywall.intent.getComponent().getClassName());
        assertEquals(1, paywall.requestCode);
        assertEquals(2130772004, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        click(activity.findViewById(2131231438));
        assertEquals(PurchaseActivity.class.getName(), nextScreen());

        AppSettings.setAccount("Bo", "bo@example.com");
        AppSettings.setPremium(true);
        launch();
        assertEquals(View.INVISIBLE, activity.findViewById(2131231020).getVisibility());
        assertEquals(View.GONE, activity.findViewById(2131231092).getVisibility());
        // The height is compared in pixels through Screens.dpToPx, so it holds at any density.
        assertEquals(Screens.dpToPx(133), activity.findViewById(2131231091).getLayoutParams().height);
        assertEquals("Premium Account", text(2131231318));
    }

    @Test
    public void restoreFindsNothingForAnUnpaidUser() throws Exception {
        launch();
        // After a restore that finds nothing, this view is GONE, the latest dialog is dismissed
        // and the account stays Basic.
        click(activity.findViewById(2131231330));
        assertEquals(View.GONE, activity.findViewById(2131231020).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppSettings.isPremium());
        assertEquals("Basic Account", text(2131231318));
    }

    @Test
    public void notificationPromptAsksUntilGranted() throws Exception {
        launch();
        View prompt = activity.findViewById(2131231309);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Two denials are fed in by hand with result -1; each round taps the prompt and confirms
        // its dialog before the system request is made.
        for (int denials = 0; denials < 2; denials++) {
            click(prompt);
            pressOk();
            assertEquals(NOTIFY, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            activity.onRequestPermissionsResult(1, new String[]{NOTIFY}, new int[]{-1});
        }
        // After two denials the count reads 2, and the third tap sends the user to the app's
        // details settings instead of asking again.
        assertEquals(2, AppSettings.getNotificationPromptCount());
        click(prompt);
        pressOk();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next().getAction());

        // The counter is read before granting, so the check counts exactly one new token request
        // caused by the granted result.
        int tokens = FirebaseMessaging.getInstance().tokenRequests;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        activity.onRequestPermissionsResult(1, new String[]{NOTIFY}, new int[]{0});
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(tokens + 1, FirebaseMessaging.getInstance().tokenRequests);
        // Pause and resume recheck the now granted permission, so the prompt stays hidden.
        controller.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void passwordChangedElsewhereShowsTheTipOnResume() throws Exception {
        AppSettings.setAccount("Cy", "cy@example.com");
        // The password is marked changed before launch, so the session check finds it refused.
        AccountServer.changePassword("cy@example.com");
        launch();
        controller.pause().resume();
        // Extra settling lets the work started by resume finish before the dialog is read.
        settle();
        assertEquals("Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refused session clears the stored auth status and the signed-in state.
        assertEquals("", AppSettings.getAuthStatus());
        assertFalse(AppSettings.isSignedIn());
        pressOk();
        assertEquals(SignInActivity.class.getName(), nextScreen());
    }

    @Test
    public void startUpOffersTheUpdateStartsMessagingShowsTheAdAndBackGoesHome() throws Exception {
        // A newest version above the installed one makes launch show the update dialog; leave puts
        // it back.
        UpdateServer.newest = "99.0";
        launch();
        assertEquals("New Version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pressOk();
        assertEquals("market://details?id=io.weltaria.app.android", next().getDataString());
        // The messaging service is started during launch as well.
        assertEquals(MyFCMService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(2131230802).getVisibility());

        // A back key press starts the home screen and leaves this activity running instead of
        // finishing it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }
}
