/*
 * Shows a single discounted offer and buys it through BillingManager with plan index 3. initView
 * inflates the layout and marks the one offer button as selected. clickBuy sends the purchase with
 * four callbacks, and each goes through UiThread.run before showing a toast. A successful purchase
 * and the skip path in toHome both call AppConfig.setRetentionDone(true), so either way the
 * retention step is recorded.
 */
package io.weltaria.app.android;

import common.AppConfig;
import common.Navigator;
import common.Toasts;
import common.BaseActivity;
import common.Dialogs;
import common.BillingManager;
import common.UiThread;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.weltaria.app.android.Views.PurchaseButton;

public class RetentionActivity extends BaseActivity {

    /**
     * Created in initData and released in onDestroy; clickBuy relies on initData having run.
     */
    BillingManager billing;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_retention);
        // Runs right after setContentView because it looks up a view from that layout.
        initOneTimeOffer();
    }

    @Override
    protected void setupView() {

    }

    private void postQueryFailed() {
        UiThread.run(() -> showQueryFailedMessage());
    }

    private void initOneTimeOffer() {
        PurchaseButton button = (PurchaseButton) findViewById(R.id.annual_button);
        button.bind("One-Time Discount", null, "$1.5/month", "Lowest Price Ever", "80%");
        // Selected because it is the only choice on this screen.
        button.setSelected(true);
    }

    private void showCanceledMessage() {
        Toasts.error(this, "Purchase canceled.", Toasts.DURATION);
    }

    private void showFailedMessage() {
        Toasts.error(this, "Purchase failed, please try again later.", Toasts.DURATION);
    }

    private void onPurchaseSuccess() {
        Toasts.success(this, "Purchase success.", Toasts.DURATION);
        AppConfig.setRetentionDone(true);
        finish();
    }

    private void showQueryFailedMessage() {
        Dialogs.hideLoading();
        Toasts.error(this, "Query failed, please try again later", Toasts.DURATION);
    }

    /**
     * Each post method runs its handler through UiThread.run, so toasts and finish always go
     * through UiThread.
     */
    private void postCanceled() {
        UiThread.run(() -> showCanceledMessage());
    }

    private void postFailed() {
        UiThread.run(() -> showFailedMessage());
    }

    private void postSuccess() {
        UiThread.run(() -> onPurchaseSuccess());
    }


    @Override
    protected void initData() {
        billing = new BillingManager(this);
    }

    /**
     * Public with a View parameter, the form an android:onClick handler takes. Plan index 3
     * differs from the 0 and 1 that the purchase screen sends.
     */
    public void clickBuy(View view) {
        billing.purchase(RetentionActivity.this, 3,
                () -> postSuccess(),
                () -> postFailed(),
                () -> postCanceled(),
                () -> postQueryFailed()
        );
    }

    /**
     * Opens MainActivity and closes this screen, then marks retention done without any purchase.
     */
    public void toHome(View view) {
        Navigator.startAndFinish(this, MainActivity.class);
        AppConfig.setRetentionDone(true);
    }

    public void clickPrivacyPolicy(View view) {
        String url = getResources().getString(R.string.privacy);
        openUrl(url);
    }

    public void clickTermsOfService(View view) {
        String url = getResources().getString(R.string.tos);
        openUrl(url);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; if no app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billing.release();
    }
}
