/*
 * Presents two paid plans, monthly and annual, lets the user pick one and starts a purchase
 * through BillingManager for the chosen plan index. selectedPlan is the shared state:
 * selectMonthly and selectAnnual set it to 0 or 1, and refreshPlanViews mirrors it into the two
 * plan buttons, the price line and the continue label. The continue button calls startPurchase,
 * which logs the plan and hands four callbacks to billing; each one goes through UiThread.run
 * before showing a toast, and success also closes the screen. setupView builds the policy text
 * with tappable links and starts a looping arrow animation, while initData creates the billing
 * object that onDestroy releases.
 */
package io.weltaria.app.android;

import common.LocaleUtils;
import common.AppConfig;
import common.ActivityTracker;
import common.Toasts;
import common.TextSearch;
import common.BaseActivity;
import common.Dialogs;
import common.BillingManager;
import common.UiThread;
import common.AppUtils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.weltaria.app.android.Views.PurchaseButton;
import io.weltaria.app.android.Widgets.RadarTextView;

public class PurchaseActivity extends BaseActivity {

    /**
     * Both are looked up in initView and rewritten by refreshPlanViews whenever the plan changes.
     */
    RadarTextView continueText, priceText;
    private RadarTextView policyText;
    BillingManager billing;
    /**
     * 0 means monthly and 1 means annual, as set by selectMonthly and selectAnnual;
     * refreshPlanViews also gives the value 2 a branch of its own.
     */
    private int selectedPlan;
    /**
     * When true, onResume closes the screen as soon as AppConfig reports premium.
     */
    private boolean finishOnPremium;
    private Integer selectionState = 0;
    private PurchaseButton monthlyButton;
    private PurchaseButton annualButton;

    /**
     * Logs the plan first, then passes selectedPlan and the success, failure, cancel and
     * query-failure callbacks in that argument order.
     */
    public void startPurchase() {
        trackSelectedPlan();
        billing.purchase(this, selectedPlan,
                () -> postSuccess(),
                () -> postFailed(),
                () -> postCanceled(),
                () -> postQueryFailed()
        );
    }

    /**
     * Returns RESULT_OK with an empty Intent whether or not anything was bought.
     * overridePendingTransition after finish sets the exit animation: this screen slides right
     * while the one below stays still.
     */
    public void clickBack(View view) {
        Dialogs.hideLoading();
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.still, R.anim.slide_right);
    }

    private void showCanceledMessage() {
        Toasts.error(this, "Purchase canceled.", Toasts.DURATION);
    }

    private void showFailedMessage() {
        Toasts.error(this, "Purchase failed, please try again later.", Toasts.DURATION);
    }

    /**
     * Finishes without setResult, so the caller gets whatever result was last set, which is
     * RESULT_CANCELED by default.
     */
    private void onPurchaseSuccess() {
        Toasts.success(this, "Purchase success.", Toasts.DURATION);
        finish();
    }

    /**
     * Unlike the failed and canceled paths, this one also hides the loading dialog.
     */
    private void showQueryFailedMessage() {
        Dialogs.hideLoading();
        Toasts.error(this, "Query failed, please try again later", Toasts.DURATION);
    }

    /**
     * Only plans 0 and 1 are logged; any other value falls through the switch with no event.
     */
    private void trackSelectedPlan() {
        switch (selectedPlan) {
            case 0:
                AppConfig.logMonthlySelected();
                break;
            case 1:
                AppConfig.logAnnualSelected();
                break;
        }
    }

    /**
     * The four post methods wrap the matching handler in UiThread.run. Toasts and finish therefore
     * go through UiThread, whatever thread billing calls back on.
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

    private void postQueryFailed() {
        UiThread.run(() -> showQueryFailedMessage());
    }

    /**
     * Plan 0 or 1 selects exactly one button, and any other value selects neither. The continue
     * label is rewritten on every call. Plan 2 changes only the label, to Watch Ads, and leaves
     * the old price line. Any value other than 0 or 2 shows the annual price text.
     */
    private void refreshPlanViews() {
        monthlyButton.setSelected(selectedPlan == 0);
        annualButton.setSelected(selectedPlan == 1);

        String buttonText = "Continue";
        String desc = "";
        if (selectedPlan == 2) {
            buttonText = "Watch Ads";
        } else if (selectedPlan == 0) {
            desc = "First month $1.99, then $5.99/month,auto-renewal upon expiration";
            priceText.setTransText(desc);
        } else {
            desc = "$35.99/year, auto-renewal upon expiration";
            priceText.setTransText(desc);
        }
        continueText.setTransText(buttonText);
    }

    private void selectMonthly() {
        selectedPlan = 0;
        refreshPlanViews();
    }

    private void selectAnnual() {
        selectedPlan = 1;
        refreshPlanViews();
    }

    private void onMonthlyClick(View v) {
        selectMonthly();
    }


    private void onAnnualClick(View v) {
        selectAnnual();
    }

    private void onContinueClick(View v) {
        startPurchase();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_purchase);
        continueText = findViewById(R.id.continue_text);
        priceText = findViewById(R.id.price_text);
        policyText = findViewById(R.id.purchase_description_policy);
    }

    @Override
    protected void setupView() {
        // The labels are translated with the same call as the description so their text can be
        // found inside it. TextSearch.range yields a start and end pair, with -1 marking a label
        // it did not find.
        String description = AppConfig.translate("premium_desc");
        String termsOfService = AppConfig.translate("Terms of Service");
        String privacyPolicy = AppConfig.translate("Privacy Policy");
        String instruction = AppConfig.translate("instruction");
        int[] tosRange = TextSearch.range(description, termsOfService);
        int[] ppRange = TextSearch.range(description, privacyPolicy);
        int[] insRange = TextSearch.range(description, instruction);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(description);
        // Spans are set only when the three checked range values are not -1. Otherwise the
        // description is shown as plain text, with no links and no colors.
        if (ppRange[0] != -1 && tosRange[1] != -1 && insRange[0] != -1) {
            // Each LinkSpan gets this activity and the string resource for its link.
            ClickableSpan tosClickableSpan = new LinkSpan(this, getResources().getString(R.string.tos));
            ClickableSpan policyClickableSpan = new LinkSpan(this, getResources().getString(R.string.privacy));
            ClickableSpan insClickableSpan = new LinkSpan(this, getResources().getString(R.string.ins));

            stringBuilder.setSpan(tosClickableSpan, tosRange[0], tosRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(policyClickableSpan, ppRange[0], ppRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(insClickableSpan, insRange[0], insRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The whole text gets the description color first; the three link ranges then get a
            // second span in the click color on top.
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textITemDescription)), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickText)), tosRange[0], tosRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickText)), ppRange[0], ppRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickText)), insRange[0], insRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        policyText.setText(stringBuilder);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links are
        // drawn but do nothing.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        monthlyButton = findViewById(R.id.monthly_button);
        annualButton = findViewById(R.id.annual_button);
        // These labels and prices are fixed strings and must agree with the text refreshPlanViews
        // writes into priceText.
        monthlyButton.bind("Monthly", "$5.99", "$1.99", "First Month Price", null);
        annualButton.bind("Annual", null, "$35.99", "Limited-time offer", "50%");

        // Annual is the default plan. This call must come after both buttons are assigned, because
        // refreshPlanViews dereferences them.
        selectAnnual();

        monthlyButton.setOnClickListener(v -> onMonthlyClick(v));
        annualButton.setOnClickListener(v -> onAnnualClick(v));

        LinearLayout continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(v -> onContinueClick(v));
        ((RadarTextView) findViewById(R.id.continue_text)).setTransText("Continue");

        ImageView imageArrow = findViewById(R.id.image_arrow);
        AppUtils.mirrorForRtl(imageArrow);
        // In left-to-right layouts the arrow swings from maginTen to maginTenFive and back. In
        // right-to-left layouts fromX and toX are both the negated maginTen, so the arrow sits
        // shifted and does not move.
        float toX = LocaleUtils.isRtl() ? -getResources().getDimensionPixelOffset(R.dimen.maginTen) : getResources().getDimensionPixelOffset(R.dimen.maginTenFive);
        float fromX = LocaleUtils.isRtl() ? -getResources().getDimensionPixelOffset(R.dimen.maginTen) : getResources().getDimensionPixelOffset(R.dimen.maginTen);

        // The three keyframes fromX, toX, fromX make each cycle end where it started, so the
        // endless repeat has no jump.
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", fromX, toX, fromX);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageArrow, translationXHolder);
        // Each cycle lasts 2000 ms, eases in and out, and repeats without end.
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);
        animator.start();
    }

    @Override
    protected String getPageName() {
        return "PremiumPage";
    }


    @Override
    protected void initData() {
        // Created here and released in onDestroy; startPurchase relies on it existing.
        billing = new BillingManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billing.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnPremium) {
            if (AppConfig.isPremium()) {
                finish();
            }
        }
    }
}
