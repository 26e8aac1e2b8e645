/*
 * Lists free and premium server locations, lets the user search them, and on a tap saves the
 * chosen location to AppConfig and returns to MainActivity. populateList is the core: it turns
 * ServerData into one flat list of section headers, server rows and a feedback footer, stored in
 * items and sectionHeaders. It then either builds a new ServerAdapter over that list or, when
 * measuring ping, refreshes existing rows one by one. Each row's click runs onServerSelected,
 * which debounces taps and builds a location code for connectToServer; non-premium users who pick
 * a premium row are sent to PurchaseActivity instead. EventBus is registered between onStart and
 * onStop, where sticky events toggle the upgrade overlay and scroll the list to its end.
 */
package io.weltaria.app.android;

import common.HeaderDecoration;
import common.AppConfig;
import common.Navigator;
import common.SpeedTest;
import common.PageEvent;
import common.ListItem;
import common.BaseActivity;
import common.Logger;
import org.greenrobot.eventbus.Subscribe;
import common.Dimens;
import common.TextUtil;
import org.greenrobot.eventbus.EventBus;
import common.Dialogs;
import common.UiThread;
import common.ItemType;
import common.ScrollEvent;
import common.ServerAdapter;
import common.FeedbackItem;
import common.SectionItem;
import common.AppUtils;
import common.ServerData;
import common.Server;
import common.ServerItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.weltaria.app.android.Widgets.RadarNavigationBar;
import io.weltaria.app.android.Widgets.RadarSearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class SelectServerActivity extends BaseActivity {

    /**
     * Rebuilt on each populateList call. It holds SectionItem headers, ServerItem rows and, when
     * there is no filter, a trailing FeedbackItem, in display order.
     */
    private List items;
    /**
     * Holds only the section headers, matching the ones inserted into items; the adapter receives
     * it.
     */
    private List sectionHeaders;
    private RecyclerView serverList;
    /**
     * Reset when the list is set up and on each accepted row tap; any tap less than 500 ms after
     * it is ignored.
     */
    private long lastClickTime;
    private ServerAdapter adapter;

    RadarSearchBar searchBar;
    RadarNavigationBar navBar;
    /**
     * An overlay that populateList shows to non-premium users; clicking it opens the purchase
     * screen.
     */
    View loadingView;
    /**
     * Passed as the filter by loadServersAndPing; filterServers uses its own query argument
     * instead.
     */
    String searchQuery;

    private final int pageType = 1;

    @Override
    protected String getPageName() {
        return "SelectServerPage";
    }


    /**
     * Cancel only dismisses the dialog. Start runs startSpeedTest, which checks premium itself.
     */
    private void showSpeedTestDialog() {
        String title = "Speed Test";
        String message = "Do you want to start testing all servers to find the best server that matches your current network?";
        Dialogs.showConfirm(this, title, message,
                "Cancel", () -> Dialogs.dismiss(),
                "Start", () -> startSpeedTest());
    }

    private void postSpeedTestDialog() {
        UiThread.run(() -> showSpeedTestDialog());
    }

    private void onUpgradeClick(View v) {
        AppConfig.logUpgradeBannerClick();
        Navigator.start(this, PurchaseActivity.class);
    }

    /**
     * Runs from the footer row; clickFeedback builds the same mail.
     */
    private void sendFeedback() {
        String to = "support@mail.example";
        String subject = "Feedback - Request more server locations";
        String content = "(Hint: Please submit the desired server location and your primary usage requirements.)";
        AppUtils.sendEmail(this, new String[]{to}, subject, content);
    }

    /**
     * expandGroup and collapseGroup both just refresh the row at that index with the given item;
     * populateList picks one according to whether the row has its own ping.
     */
    private void expandGroup(int index, ListItem item) {
        adapter.refreshItem(index, item);
    }

    private void collapseGroup(int index, ListItem item) {
        adapter.refreshItem(index, item);
    }

    /**
     * Removes the sticky ScrollEvent first so that registering again in onStart does not replay
     * the scroll. requireNonNull throws if no adapter has been set yet.
     */
    private void scrollToBottom() {
        EventBus.getDefault().removeStickyEvent(ScrollEvent.class);
        int lastPosition = Objects.requireNonNull(serverList.getAdapter()).getItemCount() - 1;
        serverList.scrollToPosition(lastPosition);
    }

    /**
     * Rebuilds from AppConfig.getServers(false) with measurePing false, so every query ends in
     * setupRecyclerView and a new adapter.
     */
    final void filterServers(String query) {
        populateList(query, AppConfig.getServers(false), false);
    }

    /**
     * Creates a new adapter over the current items and sectionHeaders, so it must run after
     * populateList has filled them. HeaderDecoration is attached to the same adapter. Because
     * lastClickTime is set here, a tap within 500 ms of the list appearing is dropped.
     */
    private void setupRecyclerView() {
        serverList = (RecyclerView) findViewById(R.id.server_list);
        serverList.setElevation(Dimens.dp(this, 1));
        serverList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ServerAdapter(this, items, sectionHeaders);
        serverList.setAdapter(adapter);

        new HeaderDecoration(adapter).attach(serverList);

        lastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Free rows always connect with tier Free, and the Free Location entry gets city "free".
     * Premium rows go through only for premium users; for anyone else the block is logged,
     * PurchaseActivity opens and nothing is saved. Optimal Location gets city "premium" whatever
     * the tier.
     */
    private void connectToServer(String countryCode, String city, long cityId, boolean isFree) {
        searchBar.collapse();
        String name;
        if (isFree) {
            if (TextUtil.same("Free Location", countryCode)) {
                city = "free";
            }
            name = "Free";
        } else {
            if (AppConfig.isPremium()) {
                name = "Premium";
            } else {
                AppConfig.logPremiumLocationBlocked();
                Navigator.start(this, PurchaseActivity.class);
                overridePendingTransition(R.anim.slide_left, R.anim.still);
                return;
            }
        }
        if (TextUtil.same("Optimal Location", countryCode)) {
            city = "premium";
        }
        // All five settings are written before the sticky PageEvent is posted, so they are in
        // place when the event goes out.
        AppConfig.setLocationChanged(true);
        AppConfig.setLocation(countryCode);
        AppConfig.setCity(city);
        AppConfig.setCategory(cityId);
        AppConfig.setTier(name);

        // Sticky, so a subscriber that registers later still receives code 10000.
        EventBus.getDefault().postSticky(new PageEvent(10000));

        Intent intentToMain = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP finishes every activity above it, this
        // one included.
        intentToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentToMain);
    }

    /**
     * A server with more than one city becomes a group: its children are built recursively as city
     * rows with the same free flag and index. A server with one city or none becomes a plain row.
     * Categories 1 to 3 replace the flag with a fixed icon, move the code bitmap into arrowIcon
     * and add a translated note. The click action captures the Server itself, not the row.
     */
    private ServerItem buildServerItem(Server server, ItemType itemType, boolean isFreeServer, int index) {
        List<ListItem> cities = new ArrayList<>();
        String note = "";
        Bitmap arrowIcon = null;
        Bitmap flagIcon = loadBitmap(server.code);

        // Handle groups of cities
        if (server.cities != null && server.cities.length > 1) {
            for (Server cityServer : server.cities) {
                cities.add(buildServerItem(cityServer, ItemType.ItemTypeCity, isFreeServer, index));
            }
        } else if (server.category == 1) {
            flagIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_earth);
            arrowIcon = loadBitmap(server.code);
            note = AppConfig.translate("Best for streaming US Netflix, Youtube & more");
        } else if (server.category == 2) {
            flagIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ga);
            arrowIcon = loadBitmap(server.code);
            note = AppConfig.translate("Best for playing Fortnite, Roblox & more");
        } else if (server.category == 3) {
            flagIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mi);
            arrowIcon = loadBitmap(server.code);
            note = AppConfig.translate("Best for chating with AI, GPT & more");
        }

        return new ServerItem(
                itemType,
                flagIcon,
                "ServerTypePremium",
                server.name,
                0,
                server.isNew,
                server.status,
                true,
                server.label,
                server.detail,
                server.extra,
                cities,
                index,
                note,
                arrowIcon,
                server.ping,
                () -> onServerSelected(server, isFreeServer)
        );
    }

    /**
     * Free rows are added only when the user is not premium or free servers are not hidden;
     * premium rows follow. Then come the highlight, the footer, the overlay, and either a full
     * rebuild or a per-row refresh. With a filter, a row is kept only if AppConfig.matches accepts
     * its name, and the Free Location and Optimal Location entries are dropped.
     */
    private void populateList(String filter, ServerData data, boolean measurePing) {
        Server[] freeServers = data.free;
        Server[] premiumServers = data.premium;

        items = new ArrayList<>();
        sectionHeaders = new ArrayList<>();
        List freeList = new ArrayList<>();
        List premiumList = new ArrayList<>();

        // Set by any new server, free or premium, even one the filter then drops.
        boolean hasNew = false;
        boolean filtering = filter != null && !filter.isEmpty();
        // For example, a premium user with free servers hidden gets false, so no free rows and no
        // free header are added.
        boolean showFreeServers = !AppConfig.isPremium() || !AppConfig.isFreeHidden();
        if (showFreeServers) {
            for (Server freeServer : freeServers) {
                if (freeServer.isNew) {
                    hasNew = true;
                }
                ServerItem freeItem = buildServerItem(freeServer, ItemType.ItemTypeCountry, true, 0);
                if (!filtering || (AppConfig.matches(freeItem.name, filter) && !Objects.equals(freeItem.name, "Free Location"))) {
                    freeList.add(freeItem);
                }
            }
            if (!freeList.isEmpty()) {
                // The header goes both into sectionHeaders and to the front of its list. In a
                // non-empty list, index 0 is therefore the header and index 1 the first server
                // row.
                sectionHeaders.add(0, new SectionItem(0, AppConfig.translate("Free Servers")));
                freeList.add(0, new SectionItem(0, AppConfig.translate("Free Servers")));
            }
        }
        // The section number given to the premium header, every premium row and the footer; it
        // stays 1 for all of them.
        int ind = 1;
        for (Server premiumServer : premiumServers) {
            if (premiumServer.isNew) {
                hasNew = true;
            }
            ServerItem premiumItem = buildServerItem(premiumServer, ItemType.ItemTypeCountry, false, ind);
            if (!filtering || (AppConfig.matches(premiumItem.name, filter) && !Objects.equals(premiumItem.name, "Optimal Location"))) {
                premiumList.add(premiumItem);
            }
        }

        if (!premiumList.isEmpty()) {
            // Added last, so when both sections are present sectionHeaders is ordered free, then
            // premium.
            sectionHeaders.add(new SectionItem(ind, AppConfig.translate("Premium Servers")));
            premiumList.add(0, new SectionItem(ind, AppConfig.translate("Premium Servers")));
        }

        // With no new servers, the first real row is highlighted instead. Without a filter that is
        // the first row of whichever list is visible, when that list has rows.
        if (!hasNew) {
            if (filtering) {
                if (!showFreeServers) {
                    if (!premiumList.isEmpty() && premiumList.get(1) instanceof ServerItem
                            && Objects.equals(((ServerItem) premiumList.get(1)).name, "Optimal Location")) {
                        ((ServerItem) premiumList.get(1)).highlighted = true;
                    }
                } else if (!freeList.isEmpty() && freeList.get(1) instanceof ServerItem
                        && Objects.equals(((ServerItem) freeList.get(1)).name, "Free Location")) {
                    ((ServerItem) freeList.get(1)).highlighted = true;
                }
            } else if (!(showFreeServers ? freeList : premiumList).isEmpty()) {
                (!showFreeServers ? (ServerItem) premiumList.get(1) : (ServerItem) freeList.get(1)).highlighted = true;
            }
        }

        // The footer is added even when there are no premium rows. An unfiltered list is therefore
        // never empty, and the error container only appears when a filter leaves nothing.
        if (!filtering) {
            premiumList.add(new FeedbackItem(ItemType.BottomFeedback, ind, () -> sendFeedback()));
        }
        items.addAll(freeList);
        items.addAll(premiumList);

        // INVISIBLE rather than GONE keeps the container's space in the layout.
        findViewById(R.id.error_container).setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);

        if (filtering) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.bringToFront();
            // Without a filter, the overlay is brought above the list and shown to non-premium
            // users only.
            loadingView.setVisibility(AppConfig.isPremium() ? View.GONE : View.VISIBLE);
            AppUtils.mirrorForRtl(loadingView.findViewById(R.id.loading_spinner));
        }

        // In ping mode the adapter is not rebuilt; each server row is refreshed in place through
        // UiThread. For example, a group with ping 0 whose second city has ping 42 is refreshed
        // through collapseGroup, and a row with its own ping 42 through expandGroup.
        if (measurePing) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = (ListItem) items.get(i);
                if (item instanceof ServerItem) {
                    ServerItem server = (ServerItem) item;
                    Runnable action = null;
                    // Both -1 and 0 count as no measurement; the first measured child is enough to
                    // refresh the group.
                    if (server.ping == -1 || server.ping == 0) {
                        for (int j = 0; j < server.children.size(); j++) {
                            if (((ServerItem) server.children.get(j)).ping == -1 || ((ServerItem) server.children.get(j)).ping == 0) {
                                continue;
                            }
                            // i keeps changing, so a lambda cannot capture it; the local copy
                            // fixes this row's index.
                            int position = i;
                            action = () -> collapseGroup(position, item);
                            break;
                        }
                        // No measured city: nothing to refresh for this group
                        if (action == null) {
                            continue;
                        }
                    } else {
                        int position = i;
                        action = () -> expandGroup(position, item);
                    }
                    UiThread.run(action);
                }
            }
        } else {
            // Without ping mode, the whole RecyclerView is set up again with a new adapter,
            // through UiThread.
            UiThread.run(() -> setupRecyclerView());
        }
    }


    /**
     * Fetches with getServers(true) and fills the list using the stored searchQuery. The loop
     * stops at the first premium server whose ping is still 0 and posts one PingRefresher for this
     * activity 300 ms later, so at most one is scheduled per call.
     */
    final void loadServersAndPing(boolean measurePing) {
        ServerData data = AppConfig.getServers(true);
        populateList(searchQuery, data, measurePing);
        for (Server server : data.premium) {
            if (server.ping == 0) {
                new Handler().postDelayed(new PingRefresher(this), 300);
                return;
            }
        }
    }

    /**
     * A non-empty data.error becomes an exception that the catch only prints, so the list keeps
     * whatever it showed before. Runs from both initData and every onResume.
     */
    private void loadServers() {
        try {
            ServerData data = AppConfig.getServers(false);
            if (!TextUtil.isEmpty(data.error)) {
                throw new Exception(data.error);
            }
            populateList(null, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, taps at 1000 ms and 1300 ms of elapsed time keep only the first.
     */
    private void onServerSelected(@NonNull Server server, boolean isFree) {
        // Prevent double-clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        String countryCode;
        // The two special entries use their own name as the code. Other entries give country-name,
        // or name-firstCity when country is empty; for example, country "DE" with name "Berlin"
        // gives "DE-Berlin". server.code becomes the city argument and server.category the cityId.
        if (Objects.equals(server.name, "Optimal Location") || Objects.equals(server.name, "Free Location")) {
            countryCode = server.name;
        } else {
            countryCode = !server.country.isEmpty() ? server.country + "-" + server.name : server.name + "-" + server.cities[0].name;
        }

        connectToServer(countryCode, server.code, server.category, isFree);
    }

    /**
     * Non-premium users are sent to the purchase screen instead. For premium users, stored pings
     * are reset and the list is reloaded with measurePing false, so it is rebuilt and
     * PingRefresher is scheduled while any premium ping is 0.
     */
    private void startSpeedTest() {
        if (AppConfig.isPremium()) {
            SpeedTest.start();
            AppConfig.resetPings();
            loadServersAndPing(false);
        } else {
            Navigator.start(this, PurchaseActivity.class);
        }
    }

    public void clickFeedback(View view) {
        String to = "support@mail.example";
        String subject = "Feedback - Request more server locations";
        String content = "(Hint: Please submit the desired server location and your primary usage requirements.)";
        AppUtils.sendEmail(this, new String[]{to}, subject, content);
    }


    /**
     * Sticky, so a 10001 event posted before onStart is still delivered on registration. The
     * overlay is hidden only for premium users who have free servers hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSelectServerPageEvent(@NonNull PageEvent event) {
        if (event.code == 10001) {
            Logger.log("onSelectServerPageEvent", event);
            loadingView.setVisibility(AppConfig.isFreeHidden() && AppConfig.isPremium() ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onScrollToBottom(@NonNull ScrollEvent event) {
        if (event.code == 20000) {
            // The delayed Handler is created on the main thread, since this subscriber runs there,
            // so the scroll happens 100 ms later on that thread.
            new Handler().postDelayed(() -> scrollToBottom(), 100);
        }
    }


    /**
     * Debounces against TgApplication.lastClickTime rather than this activity's own lastClickTime,
     * so recent row taps do not block it.
     */
    public void Back(View view) {
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_server);
        searchBar = (RadarSearchBar) findViewById(R.id.search_bar);
        navBar = (RadarNavigationBar) findViewById(R.id.navigation_bar);
        loadingView = findViewById(R.id.overlay_progress);
    }

    @Override
    protected void setupView() {
        navBar.setTitle("Server Location");
        navBar.setRightCallback(() -> postSpeedTestDialog());
        loadingView.setOnClickListener(v -> onUpgradeClick(v));
        searchBar.setAction(new SearchAction(this));
    }

    @Override
    protected void initData() {
        loadServers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadServers();
    }

    @Override
    protected void onStart() {
        // Registration spans onStart to onStop; because both subscriptions are sticky, the latest
        // PageEvent and ScrollEvent are delivered again on each registration.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
