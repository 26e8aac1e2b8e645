package io.weltaria.app.android;

import app.codec.LocaleHelper;
import app.codec.DrawerMenuItem;
import app.codec.AppSettings;
import app.codec.ClickSpan;
import app.codec.Screens;
import app.codec.Launcher;
import app.codec.VpnController;
import app.codec.MainPageEvent;
import app.codec.UiOptions;
import app.codec.Toasts;
import app.codec.PermissionRequests;
import app.codec.ModeCallback;
import app.codec.BaseActivity;
import app.codec.UpdateChecker;
import app.codec.Logger;
import app.codec.DeviceInfo;
import org.greenrobot.eventbus.Subscribe;
import app.codec.Texts;
import app.codec.EventHub;
import app.codec.Alerts;
import app.codec.BillingHelper;
import app.codec.Threads;
import app.codec.BuildFlags;
import app.codec.StartupTasks;
import app.codec.AdRequestBuilder;
import app.codec.Permissions;
import app.codec.GuidePrefs;
import app.codec.UiUtils;
import app.codec.Drawables;
import app.codec.RecentServer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Mixroot.dlg;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import io.weltaria.app.android.AccountActivities.SignInActivity;
import io.weltaria.app.android.Entity.ConnectFailedDisplayItem;
import io.weltaria.app.android.Entity.NetworkMode;
import io.weltaria.app.android.Service.MyFCMService;
import io.weltaria.app.android.Views.TgButton;
import io.weltaria.app.android.Views.XGifImageView;
import io.weltaria.app.android.Widgets.RadarTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with the connect button and status, the location and mode cards, the account drawer,
 * and the premium and notification prompts. It listens for main-page events only while started.
 */
public class MainActivity extends BaseActivity implements ComponentCallbacks2 {

    AnimatorSet animatorSet;
    private boolean firstResume;
    /**
     * Set on every toggle or connect request. handleVpnStatus clears it on DisConnected unless a
     * connect is still pending.
     */
    private boolean toggleRequested;
    /**
     * Set together with toggleRequested by connectVpn and by the 10000 event. It is cleared only
     * when Connected is reported.
     */
    private boolean connectRequested;
    private long lastConnectClickTime;
    BillingHelper billingHelper;
    private ImageView accountIcon;
    private ImageView guideArrow;
    private ImageView connectButton;
    private ImageView connectRing;
    private ImageView locationIcon;
    private ImageView locationFlag;
    private ImageView modeIcon;
    private XGifImageView premiumGif;
    private RelativeLayout locationCard;
    private RelativeLayout modeCard;
    private AdView adView;
    private RadarTextView accountName;
    private RadarTextView accountType;
    private RadarTextView alreadyPremiumText;
    private RadarTextView restoreText;
    private RadarTextView statusText;
    private RadarTextView locationName;
    private RadarTextView modeName;
    private LinearLayout accountHeader;
    private LinearLayout upgradeLayout;
    private LinearLayout premiumBanner;
    private LinearLayout notificationPrompt;
    private TgButton premiumButton;
    private DrawerLayout drawerLayout;
    private RecyclerView menuList;
    private final List menuItems = new ArrayList();
    NetworkMode currentMode;
    private final Runnable noAction = () -> noOpCallback();
    /**
     * Read once when the instance is created; recreateIfLanguageChanged compares against it.
     */
    String initialLanguage = AppSettings.getLanguage();

    private void openFaq(View view) {
        UiUtils.openUrl(this, "http://exampleapp.example/faq");
    }

    private void openAbout(View view) {
        Launcher.start(this, AboutActivity.class);
    }

    private void onConnectClicked(TranslateAnimation translateAnimation, View view) {
        // The first tap on connect ends the guide: it stops the bounce, hides the arrow and stores
        // the flag so setupViews skips the arrow from then on.
        if (this.guideArrow.getVisibility() == 0) {
            if (translateAnimation != null) {
                translateAnimation.cancel();
                this.guideArrow.clearAnimation();
            }
            this.guideArrow.setVisibility(8);
            GuidePrefs.get(getApplicationContext()).setGuideShown(true);
        }
        // 1 is HapticFeedbackConstants.VIRTUAL_KEY.
        view.performHapticFeedback(1);
        // This button has its own 300 ms debounce, separate from the shared 500 ms click time. The
        // guide is closed and the haptic fires even for a tap that is dropped here.
        if (SystemClock.elapsedRealtime() - this.lastConnectClickTime < 300) {
            return;
        }
        this.lastConnectClickTime = SystemClock.elapsedRealtime();
        clickConnect(null);
    }

    private void onModeClicked(View view) {
        launchGuardedAction(null, new ModeSelectedCallback(this));
    }

    private static void noOpAction() {
    }

    private static void noOpCallback() {
    }

    private void onRetryConnectClicked(View view) {
        connectVpn();
    }

    private void recreateIfLanguageChanged() {
        // Only a move into or out of "ar" triggers a rebuild. Other language changes are handled
        // by the text refresh in refreshAfterLanguageCheck.
        String str = AppSettings.getLanguage();
        // Switching to or from Arabic changes the layout direction, so the activity is rebuilt
        if ((Objects.equals(this.initialLanguage, "ar") && !Objects.equals(str, "ar")) || (!Objects.equals(this.initialLanguage, "ar") && Objects.equals(str, "ar"))) {
            Intent intent = new Intent(this, MainActivity.class);
            // The fresh instance captures the new language as its own initialLanguage.
            finish();
            startActivity(intent);
        }
    }

    private void onRestoreCompleted() {
        this.premiumGif.setVisibility(8);
        UiUtils.dismissLoading();
    }

    private void retryConnectFailedDialog(ModeCallback rn, View.OnClickListener onClickListener) {
        showConnectFailedDialog(rn, onClickListener);
    }

    private void onNetworkModeClicked(BottomSheetDialog dialog, ModeCallback rn, View view) {
        launchGuardedAction(null, new DialogModeCallback(this, dialog, rn));
    }

    private static void dismissAndNotify(View.OnClickListener onClickListener, BottomSheetDialog dialog, View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        dialog.dismiss();
    }

    private void onServerLocationClicked(BottomSheetDialog dialog, View view) {
        clickSelectServer(null);
        dialog.dismiss();
    }

    private void onPremiumLinkClicked() {
        clickToPremiumPage(null);
    }

    private void openSignIn() {
        Launcher.start(this, SignInActivity.class);
    }

    /**
     * Codes 0 and 4 show a two-button confirm with an action. Codes 1 to 3 show a single OK
     * message, and any other code shows nothing.
     */
    private void showConnectionFailure(int i2) {
        String str;
        String str2;
        Runnable runnable;
        Runnable runnable2;
        if (i2 == 0) {
            str = "VPN connection failed, please try to reconnect or switch to another location.";
            str2 = "Retry";
            runnable = MainActivity.this.noAction;
            runnable2 = () -> MainActivity.this.onRetryConnection();
        } else if (i2 == 1) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "We have encountered some issues with the VPN connection. You could try rebooting your phone to resolve it.", "OK", MainActivity.this.noAction);
            return;
        } else if (i2 == 2) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "VPN access refused, kindly review your VPN configurations.", "OK", MainActivity.this.noAction);
            return;
        } else if (i2 == 3) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "This service is not available in your current region. We appreciate your understanding.", "OK", MainActivity.this.noAction);
            return;
        } else if (i2 != 4) {
            return;
        } else {
            str = "Your account password has been changed, please try to sign in again.";
            str2 = "Sign In";
            runnable = MainActivity.this.noAction;
            runnable2 = () -> MainActivity.this.openSignIn();
        }
        Alerts.showConfirm(MainActivity.this, "Connection Failed", str, "Cancel", runnable, str2, runnable2);
    }

    private void onRetryConnection() {
        this.toggleRequested = true;
        VpnController.toggle();
    }

    private void startFetchThread() {
        // The server list loads on its own thread, started once from onInit.
        new Thread(() -> {
            fetchServerList();
        }).start();
    }

    private void runVpnTask() {
        this.billingHelper.queryPurchases();
    }

    private void postRunVpnTask() {
        // queryPurchases runs on the UI thread, after runVpnRefresh first hops to a background
        // thread.
        Threads.runOnUi(() -> {
            runVpnTask();
        });
    }

    private void setupUpdateCheck() {
        UpdateChecker from = UpdateChecker.with(this);
        from.onFinished = () -> noOpAction();
        from.check();
    }

    final void showConnectFailedWithRetry() {
        MainActivity.this.showConnectFailedDialog(new RetryModeCallback(MainActivity.this), (View.OnClickListener) view -> MainActivity.this.onRetryConnectClicked(view));
    }

    final void refreshAfterLanguageCheck() {
        LocaleHelper.apply(this, () -> MainActivity.this.recreateIfLanguageChanged());
        refreshPremiumUi();
        updateLocationLabel(null);
    }

    private void connectVpn() {
        this.toggleRequested = true;
        this.connectRequested = true;
        VpnController.connect();
    }

    private void startFcmService() {
        startService(new Intent(this, MyFCMService.class));
    }

    final void requestNotificationPermission() {
        // 0 is PERMISSION_GRANTED. When the permission is already granted, only a log line is
        // written.
        if (Permissions.check(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            Logger.log("requestNotification", "已经授权");
        } else if (PermissionRequests.shouldShowRationale(this, (String) "android.permission.POST_NOTIFICATIONS")) {
            Logger.log("requestNotification", "拒绝过授权");
            PermissionRequests.request(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        } else if (AppSettings.getNotificationPromptCount() == 2) {
            // Asked too often already: send the user to the app's system settings page
            Intent intent = new Intent();
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(268435456);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } else {
            Logger.log("requestNotification", "请求授权");
            PermissionRequests.request(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        }
    }

    private void updateStatus(String str) {
        applyStatusView(str);
        updateStatusAnimation(str);
    }

    private void showFreeLocation() {
        UiUtils.clearLoading();
        this.locationName.setTransText("Free Location");
    }

    private void applyStatusView(String str) {
        switch (str) {
            // DisConnecting keeps whatever the previous state drew.
            case "DisConnecting":
                break;
            case "DisConnected":
                this.connectButton.setImageDrawable(Drawables.get(getResources(), 2131165327, null));
                this.statusText.setTransText("VPN is OFF");
                this.statusText.setTextColor(getResources().getColor(2131034180));
                this.connectRing.setImageDrawable(Drawables.get(getResources(), 2131165328, null));
                break;
            case "Connecting":
                this.connectButton.setImageDrawable(Drawables.get(getResources(), 2131165315, null));
                this.connectRing.setImageDrawable(Drawables.get(getResources(), 2131165316, null));
                this.statusText.setTransText("Connecting");
                this.statusText.setTextColor(getResources().getColor(2131034362));
                break;
            case "Connected": {
                this.connectButton.setImageDrawable(Drawables.get(getResources(), 2131165313, null));
                this.connectRing.setImageDrawable(Drawables.get(getResources(), 2131165314, null));
                this.statusText.setTransText("VPN is ON");
                this.statusText.setTextColor(getResources().getColor(2131034361));
                UiUtils.onVpnConnected(this, this);
                String str2 = AppSettings.getSelectedLocation();
                // Only a concrete server is added to the recents. An empty, Optimal or Free
                // selection instead resets the last connected location.
                if (!Objects.equals(str2, "") && !Objects.equals(str2, "Optimal Location") && !Objects.equals(str2, "Free Location")) {
                    RecentServer recentServer = new RecentServer();
                    recentServer.countryCode = AppSettings.getCountryCode();
                    recentServer.serverId = AppSettings.getServerId();
                    recentServer.type = AppSettings.getServerType();
                    recentServer.name = str2;
                    AppSettings.addRecentServer(recentServer);
                    break;
                }
                AppSettings.setLastConnectedLocation("");
                break;
            }
            // Any status other than the four known ones is drawn as DisConnected.
            default:
                applyStatusView("DisConnected");
                break;
        }
    }

    private void showOptimalLocation() {
        UiUtils.dismissLoading();
        this.locationName.setTransText("Optimal Location");
    }

    private void showConnectFailedDialog(ModeCallback rn, View.OnClickListener onClickListener) {
        // Without window focus the dialog is not shown. The check runs again every 1000 ms until
        // focus returns, or stops once the screen is destroyed.
        if (!hasWindowFocus()) {
            if (!isDestroyed()) {
                new Handler().postDelayed(() -> MainActivity.this.retryConnectFailedDialog(rn, onClickListener), 1000);
            }
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(2131427378, (ViewGroup) null);
        ((RadarTextView) inflate.findViewById(2131230896)).setTransText("Connection Failed");
        ((RadarTextView) inflate.findViewById(2131230890)).setTransText("In case of multiple failures to connect to the VPN, consider switching the server or network mode.");
        inflate.findViewById(2131231366).setBackground(UiUtils.createBackground(MainActivity.this, 2131099796, 2131034173));
        ConnectFailedDisplayItem connectFailedDisplayItem = (ConnectFailedDisplayItem) inflate.findViewById(2131230894);
        // Reads this.currentMode, so it must already be set; setupViews sets it through
        // selectCurrentServer and updateServerSelection.
        connectFailedDisplayItem.bind(AppSettings.translate("Network Mode"), AppSettings.translate(this.currentMode.getName()));
        connectFailedDisplayItem.setOnClickListener(view -> MainActivity.this.onNetworkModeClicked(dialog, rn, view));
        ConnectFailedDisplayItem connectFailedDisplayItem2 = (ConnectFailedDisplayItem) inflate.findViewById(2131230893);
        String location = AppSettings.getSelectedLocation();
        connectFailedDisplayItem2.bind(AppSettings.translate("Server Location"), AppSettings.translate(location));
        // The extra listener runs first and then the dialog is dismissed. The listener may be
        // null.
        inflate.findViewById(2131230895).setOnClickListener(view -> MainActivity.dismissAndNotify(onClickListener, dialog, view));
        connectFailedDisplayItem2.setOnClickListener(view -> MainActivity.this.onServerLocationClicked(dialog, view));
        String premiumText = AppSettings.translate("Go Premium to unlock all locations");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(premiumText);
        // The span covers the whole text. 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
        // either edge is not included.
        spannableStringBuilder.setSpan(new ClickSpan(getResources().getColor(2131034179), () -> MainActivity.this.onPremiumLinkClicked()), 0, premiumText.length(), 33);
        TextView textView = (RadarTextView) inflate.findViewById(2131230897);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View findViewById = dialog.findViewById(2131230930);
        // The view may be absent, hence the null check. Clearing its background leaves only the
        // inflated layout's own background visible.
        if (findViewById != null) {
            findViewById.setBackgroundResource(android.R.color.transparent);
        }
        dialog.show();
    }

    private void closeDrawer() {
        DrawerLayout drawerLayout = MainActivity.this.drawerLayout;
        // 8388611 is Gravity.START, so this closes the drawer on whichever side it opens in RTL or
        // LTR.
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }
    }

    /**
     * May be called off the main thread; the dialog is built on the UI thread.
     */
    final void postConnectFailure(int i2) {
        Threads.runOnUi(() -> {
            showConnectionFailure(i2);
        });
    }

    private void ensureSessionLoaded() {
        // Loads in the background only while the session is not yet loaded. Later resumes do
        // nothing.
        if (!AppSettings.isSessionLoaded()) {
            Threads.runInBackground(AppSettings::loadSession);
        }
    }

    private void updateStatusAnimation(String str) {
        AnimatorSet animatorSet2 = this.animatorSet;
        if (animatorSet2 != null) {
            animatorSet2.cancel();
        }
        switch (str) {
            case "DisConnected":
                this.animatorSet = null;
                break;
            case "Connecting": {
                this.animatorSet = new AnimatorSet();
                View view = MainActivity.this.connectRing;
                // Spins from the current angle to 359 in 1 s, repeating forever at a linear rate,
                // so successive turns join without easing.
                ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), 359.0f);
                ringAnimator.setRepeatCount(-1);
                ringAnimator.setDuration(1000);
                ringAnimator.setInterpolator(new LinearInterpolator());
                ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(MainActivity.this.connectButton, "rotation", MainActivity.this.connectRing.getRotation(), 359.0f);
                buttonAnimator.setRepeatCount(-1);
                buttonAnimator.setDuration(1000);
                buttonAnimator.setInterpolator(new LinearInterpolator());
                this.animatorSet.playTogether(ringAnimator, buttonAnimator);
                break;
            }
            case "Connected": {
                // Swings the ring 0 → -30 → 30 → 0 degrees over 5 s, forever. With the pivot set
                // in setupViews the ring rocks around its bottom centre.
                ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(MainActivity.this.connectRing, "rotation", 0.0f, -30.0f, 30.0f, 0.0f);
                swingAnimator.setDuration(5000);
                swingAnimator.setRepeatCount(-1);
                swingAnimator.setInterpolator(new LinearInterpolator());
                swingAnimator.addListener(new SwingListener(this));
                // The Connecting spin leaves the button at whatever angle it had reached, so it is
                // reset here and the connected look starts upright.
                MainActivity.this.connectButton.setRotation(0.0f);
                this.animatorSet = new AnimatorSet();
                this.animatorSet.playTogether(swingAnimator);
                break;
            }
            default:
                break;
        }
        // For DisConnecting and for unknown states the switch leaves the previous set in place, so
        // the set cancelled above is started again here and the earlier animation keeps running.
        AnimatorSet current = this.animatorSet;
        if (current != null) {
            current.start();
        }
    }

    private void scheduleAuthCheck() {
        // The auth status is read off the UI thread; only the tip is posted back.
        Threads.runInBackground(() -> {
            checkAuthFailed();
        });
    }

    /**
     * A non-null mode replaces the current one and its name is persisted. Null keeps the current
     * mode.
     */
    private void updateServerSelection(NetworkMode server) {
        if (server != null) {
            this.currentMode = server;
            AppSettings.setNetworkMode(server.getName());
        }
        // Falls back to the saved name; the first match wins.
        if (this.currentMode == null) {
            String savedMode = AppSettings.getNetworkMode();
            for (int i2 = 0; i2 < UiOptions.getNetworkModes().size(); i2++) {
                if (Objects.equals(savedMode, ((NetworkMode) UiOptions.getNetworkModes().get(i2)).getName())) {
                    this.currentMode = (NetworkMode) UiOptions.getNetworkModes().get(i2);
                    break;
                }
            }
        }
        // currentMode must be non-null here, whether it was passed in, already set, or found by
        // name above.
        this.modeName.setText(this.currentMode.getName());
        this.modeIcon.setImageDrawable(Drawables.get(getResources(), this.currentMode.getIcon(), null));
    }

    private void updateAdVisibility() {
        int visibility = 0;
        if (AppSettings.isAdEnabled()) {
            // This call is made only while the ad view is still GONE, that is the first time it is
            // shown or after ads were off, not on every resume.
            if (this.adView.getVisibility() == 8) {
                this.adView.loadAd(new AdRequestBuilder().build());
            }
        } else {
            visibility = 8;
        }
        this.adView.setVisibility(visibility);
    }

    private void runVpnRefresh() {
        Threads.runInBackground(() -> {
            postRunVpnTask();
        });
    }

    private void refreshPremiumUi() {
        // 4 is INVISIBLE, so the gif keeps its space when hidden.
        this.premiumGif.setVisibility(AppSettings.isPremium() ? 4 : 0);
        if (AppSettings.isPremium()) {
            Drawable drawable = Drawables.get(getResources(), 2131165488, null);
            this.premiumBanner.setBackground(drawable);
        } else {
            this.premiumBanner.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        ViewGroup.LayoutParams layoutParams = this.premiumBanner.getLayoutParams();
        // Fixed at 133 dp only for a signed-in premium user; otherwise WRAP_CONTENT (-2).
        layoutParams.height = (AppSettings.isSignedIn() && AppSettings.isPremium()) ? Screens.dpToPx(133) : -2;
        this.premiumBanner.setLayoutParams(layoutParams);
        // 8 is GONE, so the prompt shows only while notifications are off.
        this.notificationPrompt.setVisibility(AppSettings.isNotificationEnabled() ? 8 : 0);
        if (!AppSettings.isNotificationEnabled()) {
            this.notificationPrompt.setBackground(UiUtils.createBackground(this, 2131099800, 2131034367));
            UiUtils.mirrorIfRtl(this.notificationPrompt.findViewById(2131231061));
            ((RadarTextView) this.notificationPrompt.findViewById(2131231329)).setTransText("Turn on push notifications");
            ((RadarTextView) this.notificationPrompt.findViewById(2131231328)).setTransText("Get notified when your security may be compromised");
            this.notificationPrompt.setOnClickListener(view -> MainActivity.this.onEnableNotificationsClicked(view));
        }
        this.alreadyPremiumText.setTransText("Already Premium?");
        this.restoreText.setTransText("Restore Purchase");
        this.premiumButton.setTransText("Go Premium");
        this.accountType.setTransText(AppSettings.isPremium() ? "Premium Account" : "Basic Account");
        this.accountIcon.setImageDrawable(Drawables.get(getResources(), AppSettings.isPremium() ? 2131165339 : AppSettings.isSignedIn() ? 2131165338 : 2131165337, null));
        this.upgradeLayout.setVisibility(AppSettings.isPremium() ? 8 : 0);
        ImageView avatar = (ImageView) this.accountHeader.findViewById(2131230777);
        View.OnClickListener onClickListener;
        if (AppSettings.isSignedIn()) {
            this.accountName.setText(AppSettings.getAccount().name);
            this.accountName.setOnClickListener(view -> MainActivity.this.onAccountNameClicked(view));
            onClickListener = view -> MainActivity.this.onAccountAvatarClicked(view);
        } else {
            this.accountName.setTransText("Sign In / Sign Up");
            this.accountName.setOnClickListener(view -> MainActivity.this.onSignInTextClicked(view));
            onClickListener = view -> MainActivity.this.onSignInAvatarClicked(view);
        }
        avatar.setOnClickListener(onClickListener);
        UiUtils.mirrorIfRtl(MainActivity.this.findViewById(2131230777));
        this.menuList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter adapter = new DrawerMenuAdapter(MainActivity.this, this, 2131427490, MainActivity.this.menuItems);
        this.menuList.setNestedScrollingEnabled(false);
        this.menuList.setAdapter(adapter);
        // Cleared before refilling, so repeated calls to this method don't stack duplicate
        // entries. The adapter is notified once, after the list is complete.
        this.menuItems.clear();
        this.menuItems.add(new DrawerMenuItem(2131165377, "VPN Settings", view -> MainActivity.this.openVpnSettings(view)));
        this.menuItems.add(new DrawerMenuItem(2131165355, "Language", view -> MainActivity.this.changeLanguage(view)));
        this.menuItems.add(new DrawerMenuItem(2131165350, "Desktop Client", view -> MainActivity.this.openDesktopApp(view)));
        this.menuItems.add(new DrawerMenuItem(2131165370, "Rate Us", view -> MainActivity.this.rateApp(view)));
        this.menuItems.add(new DrawerMenuItem(2131165352, "Feedback", view -> MainActivity.this.sendFeedback(view)));
        this.menuItems.add(new DrawerMenuItem(2131165351, "FAQ", view -> MainActivity.this.openFaq(view)));
        this.menuItems.add(new DrawerMenuItem(2131165336, "About Us", view -> MainActivity.this.openAbout(view)));
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-read on each resume so a permission changed in system settings is reflected.
     */
    private void syncNotificationPermission() {
        if (Permissions.check(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            AppSettings.setNotificationEnabled(true);
            LinearLayout prompt = MainActivity.this.notificationPrompt;
            if (prompt != null) {
                prompt.setVisibility(8);
            }
            return;
        }
        AppSettings.setNotificationEnabled(false);
        LinearLayout prompt2 = MainActivity.this.notificationPrompt;
        if (prompt2 != null) {
            prompt2.setVisibility(0);
        }
    }

    private void updateBackgroundVisibility() {
        MainActivity.this.findViewById(2131231020).setVisibility(AppSettings.isPremium() ? 4 : 0);
    }

    private void updateLocationLabel(String str) {
        // A null argument means the saved selection is used.
        String location = AppSettings.getSelectedLocation();
        if (str == null) {
            str = location;
        }
        // Optimal, Free and an empty name all resolve by plan: Free Location for non-premium users
        // and Optimal Location for premium ones.
        if (Texts.equal(str, "Optimal Location")) {
            if (!AppSettings.isPremium()) {
                showFreeLocation();
            } else {
                showOptimalLocation();
            }
        } else if (Texts.equal(str, "Free Location")) {
            if (!AppSettings.isPremium()) {
                showFreeLocation();
            } else {
                showOptimalLocation();
            }
        } else if (!str.isEmpty()) {
            this.locationName.setText(AppSettings.translate(str));
        } else if (!AppSettings.isPremium()) {
            showFreeLocation();
        } else {
            showOptimalLocation();
        }
        Bitmap flag = getFlagBitmap(AppSettings.getCountryCode());
        int serverType = (int) AppSettings.getServerType();
        // Type 0 shows the flag as the main icon, with the badge hidden.
        if (serverType == 0) {
            this.locationIcon.setImageBitmap(flag);
            this.locationFlag.setVisibility(8);
            return;
        }
        // Non-default server types show a type icon with the flag as a small badge
        if (serverType == 1) {
            this.locationFlag.setVisibility(0);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165319));
        } else if (serverType != 2) {
            this.locationFlag.setVisibility(0);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165317));
        } else {
            this.locationFlag.setVisibility(0);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165318));
        }
        this.locationFlag.setImageBitmap(flag);
    }

    private void selectCurrentServer() {
        String savedMode = AppSettings.getNetworkMode();
        List modes = UiOptions.getNetworkModes();
        // There is no break, so every mode whose name matches is marked selected and the last
        // match becomes currentMode. The selected flags of other modes are left as they are.
        for (int i2 = 0; i2 < modes.size(); i2++) {
            if (Objects.equals(savedMode, ((NetworkMode) modes.get(i2)).getName())) {
                this.currentMode = (NetworkMode) modes.get(i2);
                this.currentMode.setSelected(true);
            }
        }
    }

    private void fetchServerList() {
        VpnController.loadServers(new ServerLoadCallback(MainActivity.this));
    }

    /**
     * Runs on the UI thread via dispatchVpnStatus. Connected records the first successful connect
     * once and clears the pending connect.
     */
    private void handleVpnStatus(String str) {
        if (Texts.equal(str, "Connected")) {
            if (!AppSettings.hasConnectedOnce()) {
                AppSettings.markConnectedOnce();
            }
            this.connectRequested = false;
            updateStatus("Connected");
        } else if (Texts.equal(str, "Connecting")) {
            updateStatus("Connecting");
        } else if (Texts.equal(str, "DisConnecting")) {
            updateStatus("DisConnecting");
        } else if (Texts.equal(str, "DisConnected")) {
            updateStatus("DisConnected");
            // A DisConnected report that arrives while a connect is still pending leaves
            // toggleRequested set. It is cleared only once no connect is outstanding, and
            // connectRequested itself is cleared only by Connected.
            if (this.toggleRequested && !this.connectRequested) {
                this.toggleRequested = false;
            }
        }
    }

    private void openSignInFromTips() {
        Launcher.start(this, SignInActivity.class);
    }

    private void showPasswordChangedTip() {
        Alerts.showMessage(MainActivity.this, "Tips", "It seems that your account password already changed, please log in again.", "OK", () -> MainActivity.this.openSignInFromTips());
    }

    private void checkAuthFailed() {
        // The status is cleared before the tip is posted, so each auth failure is shown once.
        if (Texts.equal(AppSettings.getAuthStatus(), "AccountV5AuthFailed")) {
            AppSettings.clearAuthStatus();
            Threads.runOnUi(() -> {
                showPasswordChangedTip();
            });
        }
    }

    private void onEnableNotificationsClicked(View view) {
        UiOptions.showNotificationDialog(this, new NotificationAllowCallback(MainActivity.this), new NotificationDenyCallback(MainActivity.this));
    }

    private void onAccountNameClicked(View view) {
        Launcher.start(this, MyAccountActivity.class);
    }

    private void onAccountAvatarClicked(View view) {
        Launcher.start(this, MyAccountActivity.class);
    }

    private void onSignInTextClicked(View view) {
        Launcher.start(this, SignInActivity.class);
    }

    private void onSignInAvatarClicked(View view) {
        Launcher.start(this, SignInActivity.class);
    }

    private void openVpnSettings(View view) {
        Launcher.start(this, VPNSettingActivity.class);
    }

    private void changeLanguage(View view) {
        UiOptions.showLanguageDialog(this, AppSettings.getLanguage(), new LanguageChangeCallback(MainActivity.this));
    }

    private void openDesktopApp(View view) {
        Launcher.start(this, DesktopAppActivity.class);
    }

    private void rateApp(View view) {
        try {
            // Marked before the store intent, so the app is recorded as rated even when no store
            // app can open the link and the warning toast is shown.
            AppSettings.markRated();
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri parse = Uri.parse("market://details?id=com.exampleapp.android");
            intent.setData(parse);
            startActivity(intent);
        } catch (Exception e) {
            Toasts.show(this, "There is no 'Google Play' on your device", Toasts.WARNING);
        }
    }

    private void sendFeedback(View view) {
        UiUtils.sendEmail(this, new String[]{"support@exampleapp.example"}, "Feedback", "...\n\n\n\n\nAndroid " + DeviceInfo.getOsVersion() + "\n Example App " + AppSettings.getAppVersion());
    }

    public void logVpnEvent(String str) {
        // With neither a location nor a server chosen, the label falls back to Free Location.
        if (Texts.equal(AppSettings.getSelectedLocation(), "") && Texts.equal(AppSettings.getSelectedServer(), "")) {
            showFreeLocation();
        }
        try {
            Texts.equal(str, "OnPreConnectInReconnect");
            Texts.equal(str, "OnPreConnectAsSingle");
            Texts.equal(str, "OnPreDisconnectAsSingle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchVpnStatus(String str) {
        // Status strings may arrive from any thread, so handling is posted to the UI thread.
        Threads.runOnUi(() -> {
            handleVpnStatus(str);
        });
    }

    @Override
    protected void setupLayout() {
        setContentView(2131427361);
        this.drawerLayout = (DrawerLayout) findViewById(2131230959);
        this.accountIcon = (ImageView) findViewById(2131231050);
        this.accountName = (RadarTextView) findViewById(2131231317);
        this.accountType = (RadarTextView) findViewById(2131231318);
        this.menuList = (RecyclerView) findViewById(2131231288);
        this.premiumBanner = (LinearLayout) findViewById(2131231091);
        this.premiumButton = (TgButton) findViewById(2131231438);
        this.alreadyPremiumText = (RadarTextView) findViewById(2131231320);
        this.restoreText = (RadarTextView) findViewById(2131231330);
        this.notificationPrompt = (LinearLayout) findViewById(2131231309);
        this.accountHeader = (LinearLayout) findViewById(2131231088);
        this.upgradeLayout = (LinearLayout) findViewById(2131231092);
        this.adView = (AdView) findViewById(2131230802);
        this.guideArrow = (ImageView) findViewById(2131231437);
        this.premiumGif = (XGifImageView) findViewById(2131231020);
        this.connectButton = (ImageView) findViewById(2131230901);
        this.connectRing = (ImageView) findViewById(2131231285);
        this.statusText = (RadarTextView) findViewById(2131230902);
        this.locationCard = (RelativeLayout) findViewById(2131231306);
        this.locationName = (RadarTextView) this.locationCard.findViewById(2131231486);
        this.locationIcon = (ImageView) this.locationCard.findViewById(2131231104);
        this.locationFlag = (ImageView) this.locationCard.findViewById(2131231110).findViewById(2131231105);
        this.modeCard = (RelativeLayout) findViewById(2131231307);
        this.modeName = (RadarTextView) this.modeCard.findViewById(2131231488);
        this.modeIcon = (ImageView) this.modeCard.findViewById(2131231149);
    }

    @Override
    protected void setupViews() {
        TranslateAnimation translateAnimation;
        // The guide arrow is shown until the first connect tap sets the flag in onConnectClicked.
        if (GuidePrefs.get(this).isGuideShown()) {
            this.guideArrow.setVisibility(8);
            translateAnimation = null;
        } else {
            // Bouncing hint over the connect button until it is first tapped
            translateAnimation = new TranslateAnimation(0.0f, 0.0f, 40.0f, 0.0f);
            // Moves up 40 px in 1 s, then REVERSE (2) brings it back, looping forever with
            // INFINITE (-1).
            translateAnimation.setDuration(1000);
            translateAnimation.setRepeatCount(-1);
            translateAnimation.setRepeatMode(2);
            this.guideArrow.startAnimation(translateAnimation);
        }
        this.premiumGif.setGifImageResource(2131165473);
        this.connectButton.setImageDrawable(Drawables.get(getResources(), 2131165327, null));
        final TranslateAnimation guideAnimation = translateAnimation;
        View.OnClickListener onClickListener = (View.OnClickListener) view -> MainActivity.this.onConnectClicked(guideAnimation, view);
        this.connectButton.setOnClickListener(onClickListener);
        // Pivot at the bottom centre, so rotation rocks the ring around its base.
        this.connectRing.setPivotX((float) (this.connectRing.getLayoutParams().width / 2));
        this.connectRing.setPivotY((float) this.connectRing.getLayoutParams().height);
        // The two cards share the width left after a 130 px margin. For example, a 1080 px screen
        // gives (1080 - 130) / 2 = 475 px each.
        int cardWidth = (Screens.getScreenWidth(getWindowManager()) - 130) / 2;
        ViewGroup.LayoutParams layoutParams = this.locationCard.getLayoutParams();
        layoutParams.width = cardWidth;
        this.locationCard.setLayoutParams(layoutParams);
        UiUtils.mirrorIfRtl(this.locationCard.findViewById(2131231103));
        ((RadarTextView) this.locationCard.findViewById(2131231487)).setTransText("Location");
        ViewGroup.LayoutParams layoutParams2 = this.modeCard.getLayoutParams();
        layoutParams2.width = cardWidth;
        this.modeCard.setLayoutParams(layoutParams2);
        UiUtils.mirrorIfRtl(this.modeCard.findViewById(2131231148));
        this.modeCard.setOnClickListener(view -> MainActivity.this.onModeClicked(view));
        ((RadarTextView) this.modeCard.findViewById(2131231489)).setTransText("Mode");
        selectCurrentServer();
        updateServerSelection(null);
        // The screen starts in the OFF look. The real status is applied on the first onResume via
        // firstResume.
        updateStatus("DisConnected");
        // Consumed and cleared in onResume.
        this.firstResume = true;
    }

    public void launchGuardedAction(View view, ModeCallback rn) {
        // view is null when this is called from code rather than from a tap.
        if (view != null) {
            view.performHapticFeedback(1);
        }
        // TgApplication.lastClickTime is shared by several buttons, so a tap on any one of them
        // blocks the others for 500 ms. Haptic feedback fires before this check, so dropped taps
        // still vibrate.
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        UiOptions.showModeDialog(this, this.currentMode, rn);
    }

    public void clickAccount(View view) {
        // Signed-out taps return before the haptic and leave the shared click time unchanged.
        if (!AppSettings.isSignedIn()) {
            return;
        }
        view.performHapticFeedback(1);
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Launcher.start(this, MyAccountActivity.class);
    }

    public void clickConnect(View view) {
        this.toggleRequested = true;
        VpnController.toggle();
    }

    public void clickMore(@NonNull View view) {
        view.performHapticFeedback(1);
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        // Drawer opens from the right in right-to-left layouts
        int gravity = LocaleHelper.isRtl() ? 5 : 3;
        if (!this.drawerLayout.isDrawerOpen(gravity)) {
            this.drawerLayout.openDrawer(gravity);
        }
    }

    @OnClick(2131231020)
    public void clickPremiumIcon() {
        Launcher.start(this, PurchaseActivity.class);
        overridePendingTransition(2130772004, 2130772006);
    }

    public void clickSelectServer(View view) {
        if (view != null) {
            view.performHapticFeedback(1);
        }
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        // Marked only for taps that pass the debounce.
        AppSettings.markServerListOpened();
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Launcher.start(this, SelectServerActivity.class);
    }

    /**
     * There is no debounce here, unlike clickSelectServer.
     */
    public void clickToPremiumPage(View view) {
        if (view != null) {
            view.performHapticFeedback(1);
        }
        AppSettings.markPremiumPageOpened();
        Launcher.start(this, PurchaseActivity.class);
        overridePendingTransition(2130772004, 2130772006);
    }

    @Override
    protected String getPageName() {
        return "MainPage";
    }

    @Override
    protected void onInit() {
        // Removes the window background so it is not drawn beneath the content.
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // billingHelper is created here and released in onDestroy; postRunVpnTask and
        // restorePurchase rely on it existing.
        this.billingHelper = new BillingHelper(this);
        LocaleHelper.apply(this, null);
        startFcmService();
        refreshPremiumUi();
        startFetchThread();
        setupUpdateCheck();
        new StartupTasks(this).run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is RESULT_OK. Request codes 1 and 2 both lead to a connect; anything else is ignored.
        if (requestCode == 1 && resultCode == -1) {
            connectVpn();
        } else if (requestCode == 2 && resultCode == -1) {
            connectVpn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.billingHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Back sends the app to the home screen instead of closing this activity
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(268435456);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        // Returning true consumes Back, so this activity is not finished.
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(@NonNull MainPageEvent event) {
        int code = event.code;
        // 10000 connects, 10001 reloads the VPN and the premium UI, and 10004 applies the
        // NetworkMode in event.data and connects. Other codes are ignored.
        if (code == 10000) {
            // The event is sticky, so without this removal it would be delivered again on the next
            // register in onStart and reconnect.
            EventHub.getDefault().removeStickyEvent(event);
            closeDrawer();
            this.toggleRequested = true;
            this.connectRequested = true;
            VpnController.connect();
        } else if (code == 10001) {
            VpnController.reload();
            refreshPremiumUi();
        } else if (code == 10004) {
            // event.data must be a NetworkMode for this code.
            updateServerSelection((NetworkMode) event.data);
            connectVpn();
            closeDrawer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("onRequestPermissionsResult", requestCode, permissions, grantResults);
        // Only POST_NOTIFICATIONS is acted on; results for other permissions in the batch are
        // ignored. A result of 0 is PERMISSION_GRANTED.
        for (int i3 = 0; i3 < permissions.length; i3++) {
            String str = permissions[i3];
            if (Objects.equals(str, "android.permission.POST_NOTIFICATIONS")) {
                if (grantResults[i3] == 0) {
                    AppSettings.setNotificationEnabled(true);
                    MainActivity.this.notificationPrompt.setVisibility(8);
                    // Fetches the messaging token now that notifications are allowed. The returned
                    // task is not used.
                    FirebaseMessaging.getInstance().getToken();
                } else {
                    AppSettings.recordNotificationDenied();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        dlg.mods(this);
        super.onResume();
        runVpnRefresh();
        // The first resume after setupViews pushes the controller's current status, since the
        // screen was drawn as DisConnected.
        if (this.firstResume) {
            dispatchVpnStatus(VpnController.getStatus());
            this.firstResume = false;
        }
        syncNotificationPermission();
        scheduleAuthCheck();
        updateBackgroundVisibility();
        updateAdVisibility();
        updateLocationLabel(null);
        ensureSessionLoaded();
    }

    @Override
    protected void onStart() {
        // Events arrive only between onStart and onStop.
        EventHub.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventHub.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs, and only in debug builds. 5, 10 and 15 share one label and 40 to 80 another;
        // no state changes at any level.
        if (level == 5 || level == 10 || level == 15) {
            if (BuildFlags.debug) {
                Logger.log("app memory info", "TRIM_MEMORY_RUNNING_CRITICAL");
            }
        } else if (level != 20) {
            if (level != 40 && level != 60 && level != 80) {
                if (BuildFlags.debug) {
                    Logger.log("app memory info", "DEFAULT");
                }
            } else if (BuildFlags.debug) {
                Logger.log("app memory info", "TRIM_MEMORY_COMPLETE");
            }
        } else if (BuildFlags.debug) {
            Logger.log("app memory info", "TRIM_MEMORY_UI_HIDDEN");
        }
    }

    @OnClick(2131231330)
    public void restorePurchase() {
        // Uses the same shared click time but with a 1000 ms window, so it both blocks and is
        // blocked by the other guarded buttons.
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 1000) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Alerts.showLoading(this);
        MainActivity mainActivity = MainActivity.this;
        // The loading alert shown above is dismissed in onRestoreCompleted.
        this.billingHelper.restore(mainActivity, () -> MainActivity.this.onRestoreCompleted());
    }
}
