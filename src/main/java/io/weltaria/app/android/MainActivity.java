/*
 * Runs the main screen of a VPN client. setupLayout binds the views, setupViews sets up the guide
 * arrow, the cards and the network mode, and onInit starts billing, the push service, a
 * server-list fetch and an update check. User taps, MainPageEvent codes and activity results call
 * VpnController, and status strings come back through dispatchVpnStatus to handleVpnStatus, which
 * sets the connect button, the status text and the ring animation. The flags toggleRequested and
 * connectRequested are set by the request paths and cleared by the status handling. onResume
 * re-syncs purchases, notification permission, ads, the location label and auth state, and
 * EventBus is registered only between onStart and onStop.
 */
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
import app.codec.ModeCallback;
import app.codec.BaseActivity;
import app.codec.UpdateChecker;
import app.codec.Logger;
import app.codec.DeviceInfo;
import org.greenrobot.eventbus.Subscribe;
import app.codec.Texts;
import app.codec.Alerts;
import app.codec.BillingHelper;
import app.codec.Threads;
import app.codec.BuildFlags;
import app.codec.StartupTasks;
import app.codec.GuidePrefs;
import app.codec.UiUtils;
import app.codec.RecentServer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Mixroot.dlg;
import com.google.android.gms.ads.AdRequest;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onTrimMemory is overridden from ComponentCallbacks2. Every view field below stays null until
 * setupLayout runs, so any method that reads them must run after it.
 */
public class MainActivity extends BaseActivity implements ComponentCallbacks2 {

    /**
     * Holds the ring and button animation currently shown. updateStatusAnimation cancels it before
     * choosing a new one, and sets it to null only for "DisConnected".
     */
    AnimatorSet animatorSet;
    /**
     * Set true at the end of setupViews and cleared by the first onResume after it has pushed the
     * current VPN status once.
     */
    private boolean firstResume;
    /**
     * Set by every path here that calls VpnController.toggle or connect. It is cleared only in
     * handleVpnStatus, when "DisConnected" arrives while connectRequested is false.
     */
    private boolean toggleRequested;
    /**
     * Set only by the connect paths (connectVpn and event code 10000) and cleared when a
     * "Connected" status arrives.
     */
    private boolean connectRequested;
    /**
     * elapsedRealtime of the last connect tap that was accepted. It drives a 300 ms debounce that
     * is separate from the shared TgApplication.lastClickTime.
     */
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
    /**
     * The same list instance is handed to DrawerMenuAdapter. refreshPremiumUi clears and refills
     * it in place, then notifies the adapter.
     */
    private final List menuItems = new ArrayList();
    /**
     * Stays null until a saved mode name matches one in UiOptions.getNetworkModes.
     * showConnectFailedDialog, updateNetworkMode and launchGuardedAction read it.
     */
    NetworkMode currentMode;
    /**
     * One shared do-nothing Runnable, used as the OK or Cancel action of the failure alerts.
     */
    private final Runnable noAction = () -> noOpCallback();
    /**
     * Read once, when the activity object is built. recreateIfLanguageChanged compares the current
     * setting against it.
     */
    String initialLanguage = AppSettings.getLanguage();

    private void openFaq(View view) {
        UiUtils.openUrl(this, "http://exampleapp.example/faq");
    }

    private void openAbout(View view) {
        Launcher.start(this, AboutActivity.class);
    }

    /**
     * The guide arrow is hidden and the flag saved before the debounce check, so even a rejected
     * tap removes the arrow for good. Debounce example: last accepted tap at 10000 ms. A tap at
     * 10250 gives 250, which is below 300, so it is dropped. A tap at 10300 gives 300 and goes on
     * to clickConnect.
     */
    private void onConnectClicked(TranslateAnimation translateAnimation, View view) {
        if (this.guideArrow.getVisibility() == View.VISIBLE) {
            if (translateAnimation != null) {
                translateAnimation.cancel();
                this.guideArrow.clearAnimation();
            }
            this.guideArrow.setVisibility(View.GONE);
            GuidePrefs.get(getApplicationContext()).setGuideShown(true);
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (SystemClock.elapsedRealtime() - this.lastConnectClickTime < 300) {
            return;
        }
        this.lastConnectClickTime = SystemClock.elapsedRealtime();
        clickConnect(null);
    }

    /**
     * Passes a null view, so there is no haptic feedback here, but the shared 500 ms debounce in
     * launchGuardedAction still applies.
     */
    private void onModeClicked(View view) {
        launchGuardedAction(null, new ModeSelectedCallback(this));
    }

    private static void noOpAction() {
    }

    private static void noOpCallback() {
    }

    /**
     * Retry from the failure sheet goes through connectVpn, which sets both request flags before
     * connecting.
     */
    private void onRetryConnectClicked(View view) {
        connectVpn();
    }

    /**
     * Only a crossing of the "ar" boundary recreates the screen. For example, "en" to "fr" does
     * nothing, while "en" to "ar" or "ar" to "de" restarts the activity.
     */
    private void recreateIfLanguageChanged() {
        String language = AppSettings.getLanguage();
        // Switching to or from Arabic changes the layout direction, so the activity is rebuilt
        if ((Objects.equals(this.initialLanguage, "ar") && !Objects.equals(language, "ar")) || (!Objects.equals(this.initialLanguage, "ar") && Objects.equals(language, "ar"))) {
            // The new instance reads the language again into initialLanguage, so later comparisons
            // start from the new setting.
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Completion callback passed to billingHelper.restore. Unlike refreshPremiumUi, which uses
     * INVISIBLE, it hides the gif with GONE.
     */
    private void onRestoreCompleted() {
        this.premiumGif.setVisibility(View.GONE);
        UiUtils.dismissLoading();
    }

    /**
     * Target of the delayed retry in showConnectFailedDialog. It passes the same callback and
     * listener on, so the sheet that finally shows matches the first request.
     */
    private void retryConnectFailedDialog(ModeCallback modeCallback, View.OnClickListener onClickListener) {
        showConnectFailedDialog(modeCallback, onClickListener);
    }

    /**
     * Hands the open sheet to DialogModeCallback along with the caller's callback, so the mode
     * dialog's result can act on both.
     */
    private void onNetworkModeClicked(BottomSheetDialog dialog, ModeCallback modeCallback, View view) {
        launchGuardedAction(null, new DialogModeCallback(this, dialog, modeCallback));
    }

    /**
     * The caller's listener runs before the sheet is dismissed. A null listener only dismisses it.
     */
    private static void dismissAndNotify(View.OnClickListener onClickListener, BottomSheetDialog dialog, View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        dialog.dismiss();
    }

    /**
     * clickSelectServer receives a null view, so no haptic. Its 500 ms debounce can swallow the
     * launch, but the sheet is dismissed either way.
     */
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
     * Maps a failure code to a dialog. Codes 1, 2 and 3 show a one-button message and return
     * early. Codes 0 and 4 fill message, label and action, then share the two-button confirm at
     * the end. Any other code shows nothing.
     */
    private void showConnectionFailure(int code) {
        String message;
        String actionLabel;
        Runnable cancelAction;
        Runnable action;
        if (code == 0) {
            message = "VPN connection failed, please try to reconnect or switch to another location.";
            actionLabel = "Retry";
            cancelAction = MainActivity.this.noAction;
            // Retry toggles instead of calling connectVpn, so only toggleRequested is set and
            // connectRequested keeps its value.
            action = () -> MainActivity.this.onRetryConnection();
        } else if (code == 1) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "We have encountered some issues with the VPN connection. You could try rebooting your phone to resolve it.", "OK", MainActivity.this.noAction);
            return;
        } else if (code == 2) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "VPN access refused, kindly review your VPN configurations.", "OK", MainActivity.this.noAction);
            return;
        } else if (code == 3) {
            Alerts.showMessage(MainActivity.this, "Connection Failed", "This service is not available in your current region. We appreciate your understanding.", "OK", MainActivity.this.noAction);
            return;
        } else if (code != 4) {
            return;
        } else {
            message = "Your account password has been changed, please try to sign in again.";
            actionLabel = "Sign In";
            cancelAction = MainActivity.this.noAction;
            action = () -> MainActivity.this.openSignIn();
        }
        Alerts.showConfirm(MainActivity.this, "Connection Failed", message, "Cancel", cancelAction, actionLabel, action);
    }

    /**
     * Shared by the Retry action of code 0. It marks a toggle request before calling the
     * controller so the status handling can clear it later.
     */
    private void onRetryConnection() {
        this.toggleRequested = true;
        VpnController.toggle();
    }

    /**
     * The server load starts on a new plain thread. Its result comes back through
     * ServerLoadCallback, not through this method.
     */
    private void startFetchThread() {
        new Thread(() -> {
            fetchServerList();
        }).start();
    }

    private void queryPurchases() {
        this.billingHelper.queryPurchases();
    }

    private void postQueryPurchases() {
        // queryPurchases runs on the UI thread, after refreshPurchases first hops to a background
        // thread.
        Threads.runOnUi(() -> {
            queryPurchases();
        });
    }

    /**
     * onFinished is assigned before check() is called, so the hook is in place before the check
     * starts.
     */
    private void setupUpdateCheck() {
        UpdateChecker updateChecker = UpdateChecker.with(this);
        updateChecker.onFinished = () -> noOpAction();
        updateChecker.check();
    }

    /**
     * Pairs RetryModeCallback for the mode row with a close listener that reconnects through
     * onRetryConnectClicked.
     */
    final void showConnectFailedWithRetry() {
        MainActivity.this.showConnectFailedDialog(new RetryModeCallback(MainActivity.this), view -> MainActivity.this.onRetryConnectClicked(view));
    }

    /**
     * The recreate check runs as LocaleHelper.apply's callback. The premium and location refreshes
     * below are called on this instance right after apply returns.
     */
    final void refreshAfterLanguageCheck() {
        LocaleHelper.apply(this, () -> MainActivity.this.recreateIfLanguageChanged());
        refreshPremiumUi();
        updateLocationLabel(null);
    }

    /**
     * Both flags are set before connect. A "DisConnected" status that arrives while
     * connectRequested is still true leaves toggleRequested set.
     */
    private void connectVpn() {
        this.toggleRequested = true;
        this.connectRequested = true;
        VpnController.connect();
    }

    /**
     * Starts MyFCMService as a started service from this activity's context.
     */
    private void startFcmService() {
        startService(new Intent(this, MyFCMService.class));
    }

    /**
     * Request code 1 is used for the permission request. Its result arrives in
     * onRequestPermissionsResult, not in onActivityResult.
     */
    final void requestNotificationPermission() {
        // When the permission is already granted, only a log line is written.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            Logger.log("requestNotification", "已经授权");
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
            Logger.log("requestNotification", "拒绝过授权");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        } else if (AppSettings.getNotificationPromptCount() == 2) {
            // Asked too often already: send the user to the app's system settings page
            Intent intent = new Intent();
            // NEW_TASK is added before the settings page is launched.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } else {
            Logger.log("requestNotification", "请求授权");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        }
    }

    /**
     * The static views are set first, then the animation is replaced for the same status.
     */
    private void updateStatus(String status) {
        applyStatusView(status);
        updateStatusAnimation(status);
    }

    /**
     * Calls UiUtils.clearLoading, while showOptimalLocation calls UiUtils.dismissLoading.
     */
    private void showFreeLocation() {
        UiUtils.clearLoading();
        this.locationName.setTransText("Free Location");
    }

    /**
     * "DisConnecting" leaves the current images and text untouched. Any unlisted status recurses
     * once with "DisConnected", which is a listed case, so the recursion ends. For example,
     * "Error" shows the off button, "VPN is OFF" and the off ring.
     */
    private void applyStatusView(String status) {
        switch (status) {
            case "DisConnecting":
                break;
            case "DisConnected":
                this.connectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165327, null));
                this.statusText.setTransText("VPN is OFF");
                this.statusText.setTextColor(getResources().getColor(2131034180));
                this.connectRing.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165328, null));
                break;
            case "Connecting":
                this.connectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165315, null));
                this.connectRing.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165316, null));
                this.statusText.setTransText("Connecting");
                this.statusText.setTextColor(getResources().getColor(2131034362));
                break;
            case "Connected": {
                this.connectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165313, null));
                this.connectRing.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165314, null));
                this.statusText.setTransText("VPN is ON");
                this.statusText.setTextColor(getResources().getColor(2131034361));
                // Called every time the Connected view is applied, which includes the first resume
                // if the VPN is already up.
                UiUtils.onVpnConnected(this, this);
                String location = AppSettings.getSelectedLocation();
                // Only a concrete server is saved as a recent server. For "", "Optimal Location"
                // or "Free Location" the last connected location is cleared instead. The break
                // inside the if skips that clear.
                if (!Objects.equals(location, "") && !Objects.equals(location, "Optimal Location") && !Objects.equals(location, "Free Location")) {
                    RecentServer recentServer = new RecentServer();
                    recentServer.countryCode = AppSettings.getCountryCode();
                    recentServer.serverId = AppSettings.getServerId();
                    recentServer.type = AppSettings.getServerType();
                    recentServer.name = location;
                    AppSettings.addRecentServer(recentServer);
                    break;
                }
                AppSettings.setLastConnectedLocation("");
                break;
            }
            default:
                applyStatusView("DisConnected");
                break;
        }
    }

    /**
     * Shows the label a premium user gets when no concrete location is chosen.
     */
    private void showOptimalLocation() {
        UiUtils.dismissLoading();
        this.locationName.setTransText("Optimal Location");
    }

    private void showConnectFailedDialog(ModeCallback modeCallback, View.OnClickListener onClickListener) {
        // Without window focus the dialog is not shown. The check runs again every 1000 ms until
        // focus returns, or stops once the screen is destroyed.
        if (!hasWindowFocus()) {
            if (!isDestroyed()) {
                new Handler().postDelayed(() -> MainActivity.this.retryConnectFailedDialog(modeCallback, onClickListener), 1000);
            }
            return;
        }
        // A new BottomSheetDialog is built on each call, and no reference to it is kept outside
        // the click lambdas.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Inflated with a null parent, so layout params come from setContentView later.
        View sheet = LayoutInflater.from(getApplicationContext()).inflate(2131427378, (ViewGroup) null);
        ((RadarTextView) sheet.findViewById(2131230896)).setTransText("Connection Failed");
        ((RadarTextView) sheet.findViewById(2131230890)).setTransText("In case of multiple failures to connect to the VPN, consider switching the server or network mode.");
        sheet.findViewById(2131231366).setBackground(UiUtils.createBackground(MainActivity.this, 2131099796, 2131034173));
        ConnectFailedDisplayItem modeItem = sheet.findViewById(2131230894);
        // Reads this.currentMode, so it must already be set; setupViews sets it through
        // selectSavedNetworkMode and updateNetworkMode.
        modeItem.bind(AppSettings.translate("Network Mode"), AppSettings.translate(this.currentMode.getName()));
        modeItem.setOnClickListener(view -> MainActivity.this.onNetworkModeClicked(dialog, modeCallback, view));
        ConnectFailedDisplayItem locationItem = sheet.findViewById(2131230893);
        // The raw saved name is passed through AppSettings.translate, so "" or the two generic
        // names show as their translations.
        String location = AppSettings.getSelectedLocation();
        locationItem.bind(AppSettings.translate("Server Location"), AppSettings.translate(location));
        // The listener passed in runs first, then the sheet closes; see dismissAndNotify.
        sheet.findViewById(2131230895).setOnClickListener(view -> MainActivity.dismissAndNotify(onClickListener, dialog, view));
        locationItem.setOnClickListener(view -> MainActivity.this.onServerLocationClicked(dialog, view));
        String premiumText = AppSettings.translate("Go Premium to unlock all locations");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(premiumText);
        // The span covers the whole text. It is exclusive at both ends, so text inserted at either
        // edge is not included.
        spannableStringBuilder.setSpan(new ClickSpan(getResources().getColor(2131034179), () -> MainActivity.this.onPremiumLinkClicked()), 0, premiumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The view is cast to RadarTextView and held as a TextView, so the plain setText keeps the
        // spans.
        TextView textView = (RadarTextView) sheet.findViewById(2131230897);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the text would not reach ClickSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(sheet);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Looked up on the dialog after setContentView. When the view exists, it is made
        // transparent so the inflated sheet's own background shows through.
        View bottomSheet = dialog.findViewById(2131230930);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
        dialog.show();
    }

    private void closeDrawer() {
        // Gravity.START closes the drawer on whichever side it opens in RTL or LTR.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Callable from any thread. The dialog work is posted to the UI thread.
     */
    final void postConnectFailure(int code) {
        Threads.runOnUi(() -> {
            showConnectionFailure(code);
        });
    }

    /**
     * The check runs on the calling thread, and only the load itself moves to a background thread.
     */
    private void ensureSessionLoaded() {
        if (!AppSettings.isSessionLoaded()) {
            Threads.runInBackground(AppSettings::loadSession);
        }
    }

    /**
     * The previous set is always cancelled first. For "DisConnecting", or any unlisted status, the
     * field keeps that cancelled set and the start() at the end runs it again. For example, a
     * Connecting spin restarts while disconnecting.
     */
    private void updateStatusAnimation(String status) {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        switch (status) {
            case "DisConnected":
                this.animatorSet = null;
                break;
            case "Connecting": {
                this.animatorSet = new AnimatorSet();
                View view = MainActivity.this.connectRing;
                // The ring turns from its current angle to 359 degrees each second, looping with a
                // linear interpolator. The button starts from the ring's angle, so both spin in
                // step.
                ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), 359.0f);
                ringAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                ringAnimator.setDuration(1000);
                ringAnimator.setInterpolator(new LinearInterpolator());
                ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(MainActivity.this.connectButton, "rotation", MainActivity.this.connectRing.getRotation(), 359.0f);
                buttonAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                buttonAnimator.setDuration(1000);
                buttonAnimator.setInterpolator(new LinearInterpolator());
                this.animatorSet.playTogether(ringAnimator, buttonAnimator);
                break;
            }
            case "Connected": {
                // Keyframes 0, -30, 30, 0 over 5000 ms swing the ring about the bottom-centre
                // pivot set in setupViews. The button is reset to 0 because a Connecting spin may
                // have left it turned.
                ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(MainActivity.this.connectRing, "rotation", 0.0f, -30.0f, 30.0f, 0.0f);
                swingAnimator.setDuration(5000);
                swingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                swingAnimator.setInterpolator(new LinearInterpolator());
                swingAnimator.addListener(new SwingListener(this));
                MainActivity.this.connectButton.setRotation(0.0f);
                this.animatorSet = new AnimatorSet();
                this.animatorSet.playTogether(swingAnimator);
                break;
            }
            default:
                break;
        }
        if (this.animatorSet != null) {
            this.animatorSet.start();
        }
    }

    private void scheduleAuthCheck() {
        Threads.runInBackground(() -> {
            checkAuthFailed();
        });
    }

    /**
     * A non-null mode is stored and persisted. With null, a lookup by saved name runs only when no
     * mode is held yet. Either way currentMode must be non-null by the label update, which reads
     * it.
     */
    private void updateNetworkMode(NetworkMode mode) {
        if (mode != null) {
            this.currentMode = mode;
            AppSettings.setNetworkMode(mode.getName());
        }
        if (this.currentMode == null) {
            String savedMode = AppSettings.getNetworkMode();
            for (int i = 0; i < UiOptions.getNetworkModes().size(); i++) {
                if (Objects.equals(savedMode, UiOptions.getNetworkModes().get(i).getName())) {
                    this.currentMode = UiOptions.getNetworkModes().get(i);
                    break;
                }
            }
        }
        this.modeName.setText(this.currentMode.getName());
        this.modeIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), this.currentMode.getIcon(), null));
    }

    /**
     * A new ad is requested only when the view was GONE, so resumes while the ad is already shown
     * do not reload it.
     */
    private void updateAdVisibility() {
        int visibility = View.VISIBLE;
        if (AppSettings.isAdEnabled()) {
            if (this.adView.getVisibility() == View.GONE) {
                this.adView.loadAd(new AdRequest.Builder().build());
            }
        } else {
            visibility = View.GONE;
        }
        this.adView.setVisibility(visibility);
    }

    /**
     * Background hop first, then postQueryPurchases returns to the UI thread, so the billing query
     * itself runs on the UI thread.
     */
    private void refreshPurchases() {
        Threads.runInBackground(() -> {
            postQueryPurchases();
        });
    }

    /**
     * Rebuilds the drawer header, the banner, the notification prompt and the menu from
     * AppSettings. It runs from onInit, event 10001 and refreshAfterLanguageCheck.
     */
    private void refreshPremiumUi() {
        // INVISIBLE, so the gif keeps its space when hidden.
        this.premiumGif.setVisibility(AppSettings.isPremium() ? View.INVISIBLE : View.VISIBLE);
        if (AppSettings.isPremium()) {
            this.premiumBanner.setBackground(ResourcesCompat.getDrawable(getResources(), 2131165488, null));
        } else {
            this.premiumBanner.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        ViewGroup.LayoutParams layoutParams = this.premiumBanner.getLayoutParams();
        // Fixed at 133 dp only for a signed-in premium user; otherwise WRAP_CONTENT.
        layoutParams.height = (AppSettings.isSignedIn() && AppSettings.isPremium()) ? Screens.dpToPx(133) : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.premiumBanner.setLayoutParams(layoutParams);
        // GONE, so the prompt shows only while notifications are off.
        this.notificationPrompt.setVisibility(AppSettings.isNotificationEnabled() ? View.GONE : View.VISIBLE);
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
        // Premium is checked first, so a premium user gets the premium icon even when not signed
        // in. Otherwise signed-in and guest get different icons.
        this.accountIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AppSettings.isPremium() ? 2131165339 : AppSettings.isSignedIn() ? 2131165338 : 2131165337, null));
        this.upgradeLayout.setVisibility(AppSettings.isPremium() ? View.GONE : View.VISIBLE);
        // Tap targets depend on sign-in: signed-in users open MyAccountActivity, guests open
        // SignInActivity.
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
        // A new layout manager and adapter are attached on every call. The old adapter is
        // replaced, not updated.
        this.menuList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter adapter = new DrawerMenuAdapter(MainActivity.this, this, 2131427490, MainActivity.this.menuItems);
        this.menuList.setNestedScrollingEnabled(false);
        this.menuList.setAdapter(adapter);
        // The list is cleared after the adapter is attached. That is fine because the adapter
        // holds the same list, and notifyDataSetChanged below shows the seven new entries.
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
     * Copies the real permission state into AppSettings on each resume. The prompt is touched only
     * when it has been bound.
     */
    private void syncNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            AppSettings.setNotificationEnabled(true);
            if (this.notificationPrompt != null) {
                this.notificationPrompt.setVisibility(View.GONE);
            }
            return;
        }
        AppSettings.setNotificationEnabled(false);
        if (this.notificationPrompt != null) {
            this.notificationPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view with this id is the same one bound to premiumGif in setupLayout.
     */
    private void updatePremiumIconVisibility() {
        MainActivity.this.findViewById(2131231020).setVisibility(AppSettings.isPremium() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Passing null uses the saved location. "Optimal Location", "Free Location" and "" are shown
     * by premium status, not by which was chosen. For example, a premium user whose saved value is
     * "Free Location" sees "Optimal Location". Any other name is shown translated.
     */
    private void updateLocationLabel(String location) {
        String savedLocation = AppSettings.getSelectedLocation();
        if (location == null) {
            location = savedLocation;
        }
        if (Texts.equal(location, "Optimal Location")) {
            if (!AppSettings.isPremium()) {
                showFreeLocation();
            } else {
                showOptimalLocation();
            }
        } else if (Texts.equal(location, "Free Location")) {
            if (!AppSettings.isPremium()) {
                showFreeLocation();
            } else {
                showOptimalLocation();
            }
        } else if (!location.isEmpty()) {
            this.locationName.setText(AppSettings.translate(location));
        } else if (!AppSettings.isPremium()) {
            showFreeLocation();
        } else {
            showOptimalLocation();
        }
        Bitmap flag = getFlagBitmap(AppSettings.getCountryCode());
        // Type 0 shows only the flag. Types 1 and 2, and every other value, show a type icon with
        // the flag as a badge.
        int serverType = (int) AppSettings.getServerType();
        if (serverType == 0) {
            this.locationIcon.setImageBitmap(flag);
            this.locationFlag.setVisibility(View.GONE);
            return;
        }
        // Non-default server types show a type icon with the flag as a small badge
        if (serverType == 1) {
            this.locationFlag.setVisibility(View.VISIBLE);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165319));
        } else if (serverType != 2) {
            this.locationFlag.setVisibility(View.VISIBLE);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165317));
        } else {
            this.locationFlag.setVisibility(View.VISIBLE);
            this.locationIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165318));
        }
        this.locationFlag.setImageBitmap(flag);
    }

    /**
     * There is no break, so when several modes share the saved name the last match is kept. Each
     * match is marked selected, and other modes are not unselected here.
     */
    private void selectSavedNetworkMode() {
        String savedMode = AppSettings.getNetworkMode();
        List modes = UiOptions.getNetworkModes();
        for (int i = 0; i < modes.size(); i++) {
            if (Objects.equals(savedMode, ((NetworkMode) modes.get(i)).getName())) {
                this.currentMode = (NetworkMode) modes.get(i);
                this.currentMode.setSelected(true);
            }
        }
    }

    /**
     * Runs on the thread started by startFetchThread.
     */
    private void fetchServerList() {
        VpnController.loadServers(new ServerLoadCallback(MainActivity.this));
    }

    /**
     * Unknown statuses are ignored here, unlike applyStatusView's fallback to "DisConnected".
     */
    private void handleVpnStatus(String status) {
        if (Texts.equal(status, "Connected")) {
            if (!AppSettings.hasConnectedOnce()) {
                AppSettings.markConnectedOnce();
            }
            this.connectRequested = false;
            updateStatus("Connected");
        } else if (Texts.equal(status, "Connecting")) {
            updateStatus("Connecting");
        } else if (Texts.equal(status, "DisConnecting")) {
            updateStatus("DisConnecting");
        } else if (Texts.equal(status, "DisConnected")) {
            updateStatus("DisConnected");
            // A disconnect that follows a toggle without a pending connect clears the toggle
            // request. With connectRequested still true, the flag stays set.
            if (this.toggleRequested && !this.connectRequested) {
                this.toggleRequested = false;
            }
        }
    }

    private void openSignInFromTips() {
        Launcher.start(this, SignInActivity.class);
    }

    /**
     * Pressing OK opens the sign-in screen.
     */
    private void showPasswordChangedTip() {
        Alerts.showMessage(MainActivity.this, "Tips", "It seems that your account password already changed, please log in again.", "OK", () -> MainActivity.this.openSignInFromTips());
    }

    /**
     * Runs on a background thread. The status is cleared before the tip is posted, so one failure
     * shows the tip once.
     */
    private void checkAuthFailed() {
        if (Texts.equal(AppSettings.getAuthStatus(), "AccountV5AuthFailed")) {
            AppSettings.clearAuthStatus();
            Threads.runOnUi(() -> {
                showPasswordChangedTip();
            });
        }
    }

    /**
     * The allow and deny callbacks each receive this activity.
     */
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

    /**
     * The current language is passed so the dialog can mark it. LanguageChangeCallback receives
     * the choice.
     */
    private void changeLanguage(View view) {
        UiOptions.showLanguageDialog(this, AppSettings.getLanguage(), new LanguageChangeCallback(MainActivity.this));
    }

    private void openDesktopApp(View view) {
        Launcher.start(this, DesktopAppActivity.class);
    }

    /**
     * markRated runs before startActivity, so the rating is recorded even when no store app
     * handles the intent and the warning toast shows.
     */
    private void rateApp(View view) {
        try {
            AppSettings.markRated();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.exampleapp.android"));
            startActivity(intent);
        } catch (Exception e) {
            Toasts.show(this, "There is no 'Google Play' on your device", Toasts.WARNING);
        }
    }

    /**
     * The mail body ends with the OS version and the app version, after blank lines left for the
     * user's text.
     */
    private void sendFeedback(View view) {
        UiUtils.sendEmail(this, new String[]{"support@exampleapp.example"}, "Feedback", "...\n\n\n\n\nAndroid " + DeviceInfo.getOsVersion() + "\n Example App " + AppSettings.getAppVersion());
    }

    /**
     * The free-location label is shown when both the location and the server are empty. The three
     * equality checks inside try have their results discarded.
     */
    public void logVpnEvent(String event) {
        if (Texts.equal(AppSettings.getSelectedLocation(), "") && Texts.equal(AppSettings.getSelectedServer(), "")) {
            showFreeLocation();
        }
        try {
            Texts.equal(event, "OnPreConnectInReconnect");
            Texts.equal(event, "OnPreConnectAsSingle");
            Texts.equal(event, "OnPreDisconnectAsSingle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callable from any thread. The status is handled on the UI thread.
     */
    public void dispatchVpnStatus(String status) {
        Threads.runOnUi(() -> {
            handleVpnStatus(status);
        });
    }

    /**
     * Must run before setupViews and refreshPremiumUi, which dereference these fields. The card
     * children are looked up inside their cards, and the flag inside a nested container.
     */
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

    /**
     * Example width: a 1080 px screen gives (1080 - 130) / 2 = 475 px for each of the two cards.
     */
    @Override
    protected void setupViews() {
        TranslateAnimation translateAnimation;
        if (GuidePrefs.get(this).isGuideShown()) {
            this.guideArrow.setVisibility(View.GONE);
            translateAnimation = null;
        } else {
            // Bouncing hint over the connect button until it is first tapped
            translateAnimation = new TranslateAnimation(0.0f, 0.0f, 40.0f, 0.0f);
            // Moves up 40 px in 1 s, then REVERSE brings it back, looping forever.
            translateAnimation.setDuration(1000);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            this.guideArrow.startAnimation(translateAnimation);
        }
        this.premiumGif.setGifImageResource(2131165473);
        this.connectButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), 2131165327, null));
        this.connectButton.setOnClickListener(view -> MainActivity.this.onConnectClicked(translateAnimation, view));
        // The pivot uses layout-param sizes, so it is right only when they are fixed pixel sizes.
        // For example, 200 by 200 gives a pivot of (100, 200), the bottom centre, with integer
        // division on the width.
        this.connectRing.setPivotX((float) (this.connectRing.getLayoutParams().width / 2));
        this.connectRing.setPivotY((float) this.connectRing.getLayoutParams().height);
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
        // selectSavedNetworkMode must run before updateNetworkMode(null), which reads currentMode
        // for the mode label.
        selectSavedNetworkMode();
        updateNetworkMode(null);
        updateStatus("DisConnected");
        this.firstResume = true;
    }

    /**
     * Shares TgApplication.lastClickTime with the other click handlers here, so a tap within 500
     * ms of any of them is dropped.
     */
    public void launchGuardedAction(View view, ModeCallback modeCallback) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        UiOptions.showModeDialog(this, this.currentMode, modeCallback);
    }

    /**
     * Signed-out users return before any haptic feedback.
     */
    public void clickAccount(View view) {
        if (!AppSettings.isSignedIn()) {
            return;
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Launcher.start(this, MyAccountActivity.class);
    }

    /**
     * No debounce here. onConnectClicked applies the 300 ms one before calling this.
     */
    public void clickConnect(View view) {
        this.toggleRequested = true;
        VpnController.toggle();
    }

    public void clickMore(@NonNull View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        // Drawer opens from the right in right-to-left layouts
        int gravity = LocaleHelper.isRtl() ? Gravity.RIGHT : Gravity.LEFT;
        if (!this.drawerLayout.isDrawerOpen(gravity)) {
            this.drawerLayout.openDrawer(gravity);
        }
    }

    /**
     * Unlike clickToPremiumPage, this does not call markPremiumPageOpened and has no debounce.
     */
    @OnClick(2131231020)
    public void clickPremiumIcon() {
        Launcher.start(this, PurchaseActivity.class);
        overridePendingTransition(2130772004, 2130772006);
    }

    public void clickSelectServer(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 500) {
            return;
        }
        // The opening is recorded before the timestamp is updated and the screen launched, only
        // for taps that pass the debounce.
        AppSettings.markServerListOpened();
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Launcher.start(this, SelectServerActivity.class);
    }

    /**
     * No debounce. Each call records the page opening and launches the purchase screen.
     */
    public void clickToPremiumPage(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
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
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // billingHelper is created here and released in onDestroy; postQueryPurchases and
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
        // Request codes 1 and 2 both lead to a connect; anything else is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            connectVpn();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            connectVpn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.billingHelper.release();
    }

    /**
     * Returning true consumes Back, so the activity stays alive under the home screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Back sends the app to the home screen instead of closing this activity
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        return true;
    }

    /**
     * Sticky events reach this method on register in onStart. Only 10000 removes its sticky copy.
     * The last 10001 or 10004 event stays cached, so a later onStart receives it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainPageEvent(@NonNull MainPageEvent event) {
        int code = event.code;
        if (code == 10000) {
            EventBus.getDefault().removeStickyEvent(event);
            closeDrawer();
            this.toggleRequested = true;
            this.connectRequested = true;
            VpnController.connect();
        } else if (code == 10001) {
            VpnController.reload();
            refreshPremiumUi();
        } else if (code == 10004) {
            // event.data is cast to NetworkMode, then saved as the current mode before the
            // reconnect.
            updateNetworkMode((NetworkMode) event.data);
            connectVpn();
            closeDrawer();
        }
    }

    /**
     * Nothing is added to the base pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("onRequestPermissionsResult", requestCode, permissions, grantResults);
        // Only POST_NOTIFICATIONS is acted on; results for other permissions in the batch are
        // ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (Objects.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    AppSettings.setNotificationEnabled(true);
                    MainActivity.this.notificationPrompt.setVisibility(View.GONE);
                    // A token fetch is started once the permission is granted. Its result is not
                    // read here.
                    FirebaseMessaging.getInstance().getToken();
                } else {
                    // A denial is recorded. requestNotificationPermission reads a prompt count
                    // from AppSettings.
                    AppSettings.recordNotificationDenied();
                }
            }
        }
    }

    /**
     * The purchase refresh runs on every resume. The status push only on the first, so the button
     * matches a VPN that was already running. The other calls re-sync state that other screens may
     * have changed.
     */
    @Override
    protected void onResume() {
        dlg.mods(this);
        super.onResume();
        refreshPurchases();
        if (this.firstResume) {
            dispatchVpnStatus(VpnController.getStatus());
            this.firstResume = false;
        }
        syncNotificationPermission();
        scheduleAuthCheck();
        updatePremiumIconVisibility();
        updateAdVisibility();
        updateLocationLabel(null);
        ensureSessionLoaded();
    }

    /**
     * Registered before super.onStart, so sticky events are delivered as soon as the screen
     * starts.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, so events stop between onStop and the next onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs, and only in debug builds. The three RUNNING levels share one label and the
        // three background levels another; no state changes at any level.
        if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (BuildFlags.debug) {
                Logger.log("app memory info", "TRIM_MEMORY_RUNNING_CRITICAL");
            }
        } else if (level != TRIM_MEMORY_UI_HIDDEN) {
            if (level != TRIM_MEMORY_BACKGROUND && level != TRIM_MEMORY_MODERATE && level != TRIM_MEMORY_COMPLETE) {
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

    /**
     * Uses a 1000 ms window on the shared timestamp. For example, a clickMore 700 ms earlier
     * blocks the restore.
     */
    @OnClick(2131231330)
    public void restorePurchase() {
        if (SystemClock.elapsedRealtime() - TgApplication.lastClickTime < 1000) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        Alerts.showLoading(this);
        this.billingHelper.restore(this, () -> MainActivity.this.onRestoreCompleted());
    }
}
