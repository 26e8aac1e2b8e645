/*
 * Drives the server-list screen end to end under Robolectric by starting the main screen,
 * capturing the intent its location-card tap would launch and building the list screen from that
 * intent. Rows are inspected by binding fresh view holders from the adapter, so off-screen rows
 * can be read and clicked. Time only moves when a test calls idle, which advances the main looper
 * clock so that posted and delayed work such as search filtering, debounced taps and speed-test
 * results actually runs. Each test starts from the settings it sets before open(), and close()
 * tears down every screen opened.
 */
package io.weltaria.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.AppConfig;
import common.HeaderDecoration;
import common.PageEvent;
import common.ScrollEvent;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 5: the server list, reached from the main screen's location card. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    /**
     * Every controller built by open() is added here so close() can shut it down after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private ActivityController<SelectServerActivity> controller;
    private SelectServerActivity screen;
    private RecyclerView list;

    /**
     * Also clears sticky events, because the default EventBus lives across tests and a leftover
     * ScrollEvent or PageEvent would reach the next test's screens.
     */
    @After
    public void close() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Runs every main-looper task that falls due within the next ms milliseconds of the looper
     * clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the app, taps the location card and opens the screen it starts. */
    private void open() {
        // setup() runs create, start and resume, and the one-second idle that follows lets the
        // main screen's delayed startup work finish before the tap.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        idle(1000);
        main.get().clickSelectServer(null);
        // Robolectric only records a started activity, so the intent is taken here and launched by
        // hand at the build below.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped as it would be when covered, which is why a test that returns
        // to it calls restart().resume().
        main.pause().stop();
        controller = Robolectric.buildActivity(SelectServerActivity.class, intent).setup();
        screens.add(controller);
        screen = controller.get();
        idle(1000);
        list = screen.findViewById(R.id.server_list);
    }

    /**
     * Creates and binds a new holder for any position without a layout pass, so each call returns
     * a fresh view whose click listeners are the ones bindViewHolder set.
     */
    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scans rows in adapter order and returns the first position whose name matches, or -1 when
     * none does.
     */
    private int find(String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            View label = row.findViewById(R.id.server_name);
            // A row with no server_name child is read as a TextView itself, so such rows, for
            // example section headers, must be TextViews or the cast fails.
            if (name.equals(((TextView) (label == null ? row : label)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits 600 ms first so the drop of a tap made right after another (see the last test) does
     * not swallow this one, then idles 100 ms so work posted by the click runs.
     */
    private void tap(String name) {
        idle(600);
        row(find(name)).performClick();
        idle(100);
    }

    @Test
    public void listShowsSectionsCitiesCategoriesAndTheOverlay() {
        open();
        // The free section header is row 0, and the premium section comes after the free cities.
        assertEquals(0, find("Free Servers"));
        assertTrue(find("Premium Servers") > find("Paris"));
        assertEquals(View.VISIBLE, row(find("Amsterdam")).findViewById(R.id.server_new).getVisibility());
        assertEquals("Best for playing Fortnite, Roblox & more", text(row(find("Gaming")), R.id.server_note));
        assertEquals(View.VISIBLE, row(find("AI")).findViewById(R.id.server_arrow).getVisibility());
        // Cities stay hidden until their country's arrow is tapped.
        assertEquals(-1, find("Chicago"));
        row(find("United States")).findViewById(R.id.server_arrow).performClick();
        // Expanding inserts the cities right after the country row, and Chicago is the third of
        // them.
        assertEquals(find("United States") + 3, find("Chicago"));
        assertEquals(list.getAdapter().getItemCount() - 1, find("Request more locations"));
        // The error view is hidden with INVISIBLE, not GONE, while the list has rows.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_container).getVisibility());

        // Scrolling to the end and drawing makes the header decoration switch its header text to
        // the section of the rows now on top.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        list.draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        assertEquals("Premium Servers", ((HeaderDecoration) list.getItemDecorationAt(0)).header.getText().toString());

        // The overlay starts an activity for result with request code 1, the same code the speed
        // test's paywall path checks below.
        screen.findViewById(R.id.overlay_progress).performClick();
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void searchFiltersAndClearBringsTheListBack() {
        open();
        // The match ignores case, leaving the one result plus its section header, so the count is
        // 2 and the match sits at 1.
        screen.searchBar.searchEditText.setText("frank");
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, find("Frankfurt"));
        screen.searchBar.searchEditText.setText("Location");
        idle(100);
        // No row matches this text, so the list is empty and the error view shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_container).getVisibility());
        // Clearing hands an empty query back, which brings the full list back and hides the error
        // again.
        screen.searchBar.findViewById(R.id.btn_clear).performClick();
        idle(100);
        assertEquals(1, find("Free Location"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_container).getVisibility());
    }

    @Test
    public void choosingAFreeServerConnectsOnTheMainScreen() {
        open();
        // A free server is allowed for a basic user, so the choice is stored and the main screen
        // is started.
        tap("Paris");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("France-Paris", AppConfig.getSelectedLocation());
        assertEquals("fr", AppConfig.getCountryCode());
        assertEquals("Free", AppConfig.getSelectedServer());
        // Main was stopped in open(), so it is restarted and resumed to take up the new selection.
        main.restart().resume();
        idle(100);
        assertNull(EventBus.getDefault().getStickyEvent(PageEvent.class));
        assertNotEquals("VPN is OFF", text(main.get().findViewById(2131230902).getRootView(), 2131230902));
        assertEquals("France-Paris", text(main.get().findViewById(2131231306), 2131231486));
    }

    @Test
    public void aPremiumServerOpensThePaywallForABasicUser() {
        open();
        // Frankfurt is a premium server, so for a basic user the tap opens the purchase screen and
        // stores no selection.
        tap("Frankfurt");
        Intent paywall = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("", AppConfig.getSelectedLocation());
        // A successful purchase result makes the list finish and pass RESULT_OK back to its
        // caller.
        shadowOf(screen).receiveResult(paywall, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void speedTestMeasuresPremiumPings() {
        // Premium is set before open() so the list is first built for a premium user.
        AppConfig.setPremium(true);
        open();
        // Pings stay hidden until a speed test has run.
        assertEquals(View.GONE, row(find("Frankfurt")).findViewById(R.id.server_ping).getVisibility());
        screen.findViewById(R.id.nav_right).performClick();
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Speed Test", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each measured ping N is 20 plus the code's hash modulo 180, so 20 to 199 ms, and its
        // result lands 10*N ms after start, at most 1990 ms, so 3000 ms covers every server and
        // city.
        idle(3000);
        assertTrue(text(row(find("Frankfurt")), R.id.server_ping).endsWith(" ms"));
        row(find("United States")).findViewById(R.id.server_arrow).performClick();
        // Cities are measured too, so a country expanded after the test already shows its cities'
        // pings.
        assertTrue(text(row(find("Chicago")), R.id.server_ping).endsWith(" ms"));

        // With free servers hidden and no active network, the next run leaves only the feedback
        // row.
        AppConfig.prefs().edit().putBoolean("free_hidden", true).apply();
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.nav_right).performClick();
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, find("Request more locations"));
    }

    @Test
    public void speedTestCancelsOrOpensThePaywallForABasicUser() {
        open();
        screen.findViewById(R.id.nav_right).performClick();
        idle(100);
        // Cancel only dismisses the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.findViewById(R.id.nav_right).performClick();
        idle(100);
        // For a basic user, confirming the speed test opens the request-code-1 activity rather
        // than measuring.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void feedbackRowAndErrorButtonSendAnEmail() {
        open();
        // The last row is always the feedback row, so its position is the adapter count minus one.
        row(list.getAdapter().getItemCount() - 1).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback - Request more server locations", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        screen.findViewById(R.id.error_feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void eventsUpdateTheOverlayAndScrollAndBackCloses() {
        open();
        // The overlay shows for a basic user who can see free servers, and the 100 ms idle shows
        // it goes away while the screen is open once both settings change.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overlay_progress).getVisibility());
        AppConfig.prefs().edit().putBoolean("free_hidden", true).apply();
        AppConfig.setPremium(true);
        idle(100);
        assertEquals(View.GONE, screen.findViewById(R.id.overlay_progress).getVisibility());
        // 20000 is larger than the list's full scroll extent in this test, so the list ends on its
        // last row.
        EventBus.getDefault().postSticky(new ScrollEvent(20000));
        idle(200);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(list.getAdapter().getItemCount() - 1, layout.findLastVisibleItemPosition());
        screen.findViewById(R.id.nav_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void premiumUserWithFreeHiddenSeesPremiumOnlyAndConnectsToACategory() {
        AppConfig.prefs().edit().putBoolean("free_hidden", true).apply();
        AppConfig.setPremium(true);
        open();
        assertEquals(-1, find("Free Servers"));
        // With the free section hidden, the premium header is row 0 and Optimal Location is row 1,
        // drawn in the highlight color.
        assertEquals(1, find("Optimal Location"));
        assertEquals(screen.getColor(R.color.server_highlight), ((ColorDrawable) row(1).getBackground()).getColor());
        tap("Gaming");
        assertEquals("Singapore-Gaming", AppConfig.getSelectedLocation());
        // Choosing a category stores server type 2 with the premium server.
        assertEquals(2, AppConfig.getServerType());
        assertEquals("Premium", AppConfig.getSelectedServer());
    }

    @Test
    public void quickTapsAreDroppedAndAnErrorLeavesTheList() {
        open();
        idle(600);
        // The two taps come with no idle between them, so only the first is kept and the selection
        // stays on Paris.
        row(find("Paris")).performClick();
        row(find("Warsaw")).performClick();
        assertEquals("France-Paris", AppConfig.getSelectedLocation());

        idle(100);
        int count = list.getAdapter().getItemCount();
        // With the network gone, a pause and resume keeps the rows it already has and does not
        // show the error view.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        idle(100);
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_container).getVisibility());
    }
}
