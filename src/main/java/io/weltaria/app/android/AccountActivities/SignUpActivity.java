/*
 * Shows the sign-up screen and creates an account from the email and password typed in. A tap on
 * the sign-up button goes through clickSignUp, which checks the input, shows a loading dialog and
 * calls AppCore.signUp on a background thread. The returned string comes back to onSignUpResult on
 * the UI thread: an empty string means success and opens MainActivity, while any other text is
 * shown as an error. onResume reads the flags of whatever intent onNewIntent last stored.
 */
package io.weltaria.app.android.AccountActivities;

import common.AppCore;
import common.Analytics;
import common.BaseActivity;
import common.LoadingDialog;
import common.TaskRunner;
import common.TextRanges;
import common.TextUtil;
import common.Toaster;
import common.UrlClickSpan;
import common.ViewTreeHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.weltaria.app.android.MainActivity;
import io.weltaria.app.android.R;
import io.weltaria.app.android.TgApplication;

public class SignUpActivity extends BaseActivity {
    private View layoutView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private EditText emailInput;
    private EditText passwordInput;
    private boolean comeFromPremium;
    private TextView termsText;

    /**
     * Builds every view, including a terms sentence whose two document names become links.
     */
    private void setupViews() {
        setContentView(R.layout.activity_sign_up);
        ((TextView)this.findViewById(R.id.title)).setText(AppCore.translate("Sign Up"));
        ((TextView)this.findViewById(R.id.describe)).setText(AppCore.translate("Welcome to join Radar VPN"));
        ((Button)this.findViewById(R.id.btnSignUp)).setText(AppCore.translate("Sign Up"));

        emailInput = (EditText)this.findViewById(R.id.email_input);
        passwordInput = (EditText)this.findViewById(R.id.pswd_input);
        // The password field is aligned to the start edge of the reading direction: END for
        // right-to-left layouts and START otherwise, both centred vertically.
        int pwdGravity = Gravity.CENTER_VERTICAL;
        if (BaseActivity.isRtl()){
            pwdGravity = pwdGravity | Gravity.END;
        }else {
            pwdGravity = pwdGravity | Gravity.START;
        }
        passwordInput.setGravity(pwdGravity);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        this.findViewById(R.id.btnSignUp).setOnClickListener(this::clickSignUp);
        this.findViewById(R.id.btnSignUp).setOnFocusChangeListener(this::onSignUpFocusChanged);

        termsText = (TextView)this.findViewById(R.id.terms_text);
        String content = AppCore.translate("By creating account, you agree to our Privacy policy and Terms of Service");
        String terms_doc =  AppCore.translate("Terms of Service");
        String policy_doc =  AppCore.translate("Privacy policy");

        // Both names are looked up inside the translated sentence, and element 0 and element 1 of
        // each result are used as the start and end of that name's spans.
        int[] terms_doc_position = TextRanges.find(content,terms_doc);
        int[] policy_doc_position = TextRanges.find(content,policy_doc);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);
        // clickable
        spannableBuilder.setSpan(new UrlClickSpan(this, getResources().getString(R.string.url_privacy_policy)) , policy_doc_position[0], policy_doc_position[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new UrlClickSpan(this, getResources().getString(R.string.url_terms_of_service)), terms_doc_position[0],terms_doc_position[1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The whole sentence first gets the base colour; the two link ranges then get the link
        // colour as separate spans.
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.signup_text)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_link)), policy_doc_position[0], policy_doc_position[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_link)), terms_doc_position[0],terms_doc_position[1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText.setText(spannableBuilder);
        // Lets the text view pass taps on to the click spans; without it the two links do not
        // respond.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showPasswordTooShort(){
        Toaster.show(this, "The password length needs to be greater than 6",Toaster.ERROR);
    }

    /**
     * Runs on the UI thread and always closes the loading dialog first. A result containing "email
     * already exist" gets its own translated message. Any other non-empty result is translated and
     * shown as is.
     */
    private void onSignUpResult(String result){
        LoadingDialog.dismiss();
        if(!TextUtil.equal(result,"")){
            if(TextUtil.contains(result, "email already exist")){
                Toaster.show(this, AppCore.translate("email already exist, try another one please."),Toaster.ERROR);
            }else {
                Toaster.show(this, AppCore.translate(result),Toaster.ERROR);
            }

        }else {
            Analytics.logEvent("dqs8lo");
            AppCore.onAccountCreated();
            Toaster.show(this, "register success",Toaster.SUCCESS);
            Intent intent = new Intent();
            // The flag is read by MainActivity; this screen is finished so it is not left on the
            // back stack.
            intent.putExtra("resetConnStatus", true);
            intent.setClass(this,MainActivity.class);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Runs on a background thread, because AppCore.signUp returns only when the request has an
     * answer. The result is then sent to the UI thread.
     */
    private void requestSignUp(String email,String pwd){
        String result = AppCore.signUp(email,pwd);
        TaskRunner.runOnUi(()->onSignUpResult(result));
    }

    /**
     * Focusing the button starts the same sign-up path as a click. The 500 ms guard in clickSignUp
     * drops a click that follows within that window.
     */
    private void onSignUpFocusChanged(View b, boolean hasFocus){
        if (hasFocus){
            clickSignUp(b);
        }
    }

    public void clickBack(View v){
        this.finish();
    }

    public void clickBackground(View view) {
        // Hide the keyboard if a view has focus:
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The click time is kept in a static field on TgApplication, so the debounce covers every
     * screen that uses it. For example, a tap 300 ms after the last recorded one returns at once.
     */
    public void clickSignUp(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - TgApplication.lastClickTime < 500) {
            return;
        }
        TgApplication.lastClickTime = SystemClock.elapsedRealtime();
        emailInput.setText(emailInput.getText().toString().trim());
        passwordInput.setText(passwordInput.getText().toString().trim());
        String email = emailInput.getText().toString().replaceAll("\\s+","");
        String pwd = passwordInput.getText().toString();

        if (email.isEmpty()){
            Toaster.show(this, AppCore.translate("Please enter your email"),Toaster.ERROR);
            return;
        }
        if (pwd.isEmpty()){
            Toaster.show(this, AppCore.translate("Please enter your password"),Toaster.ERROR);
            return;
        }
        // A password of 1 to 5 characters is rejected before any request is made.
        if(pwd.length() < 6){
            TaskRunner.runOnUi(this::showPasswordTooShort);
            return;
        }
        // The dialog stays open until onSignUpResult dismisses it.
        LoadingDialog.show(this);
        TaskRunner.runInBackground(()->requestSignUp(email,pwd));
    }


    @Override
    protected void initContentView() {
        this.setContentView(R.layout.activity_sign_up);
        this.setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A child activity that finishes with OK closes this screen as well.
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        ViewTreeHelper.removeLayoutListener(layoutView, layoutListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onNewIntent stores the new intent before onResume runs, so this reads the flag of the
        // latest launch.
        if (this.getIntent().getBooleanExtra("comeFromPremiumActivity", false)) {
            comeFromPremium = true;
        } else {
            comeFromPremium = false;
        }
        AppCore.onActivityResumed();
    }
}
