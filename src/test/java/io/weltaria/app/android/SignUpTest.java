/*
 * Exercises the sign-up screen through its inputs and buttons, and the shared text views, search
 * bar and font loading used across screens. signUp fills both fields, resets the app-wide last
 * click time and moves the system clock forward so the button tap is not dropped as a repeat, and
 * the account request then runs off the main thread, so awaitToast polls the looper until the
 * expected toast appears. Other tests check the focus-as-tap rule, the password length check, the
 * terms links and keyboard hiding, text translation by language, and the search bar handing its
 * text to an action.
 */
package io.weltaria.app.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.codec.AppSettings;
import common.FontCache;
import common.SearchAction;
import common.UrlClickSpan;
import io.weltaria.app.android.AccountActivities.SignUpActivity;
import io.weltaria.app.android.Views.SearchBar;
import io.weltaria.app.android.Views.TgTextView;

/** Issue 7: the sign-up screen and the shared text views. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * setup() takes the screen through create, start and resume so its views and listeners are in
     * place.
     */
    private static SignUpActivity open() {
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private static SignUpActivity signUp(String email, String password) {
        SignUpActivity s = open();
        ((EditText) s.findViewById(R.id.email_input)).setText(email);
        ((EditText) s.findViewById(R.id.pswd_input)).setText(password);
        // Clearing the last click time and advancing the clock by a second keeps the tap outside
        // the repeat window.
        TgApplication.lastClickTime = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        s.findViewById(R.id.btnSignUp).performClick();
        return s;
    }

    /** Idles the main looper until the sign-up request, run in the background, has toasted. */
    private static void awaitToast(String expected) throws InterruptedException {
        // Each of up to 300 rounds sleeps 10 ms so the background request can progress, then runs
        // the main-looper tasks it posted, about three seconds of wall time in all.
        for (int i = 0; i < 300 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout this fails with the last toast actually shown.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpSignsInOnceAndRefusesTakenEmail() throws InterruptedException {
        assertEquals(AppSettings.translate("Sign Up"), ((TextView) open().findViewById(R.id.title)).getText().toString());
        // The spaces around the email are trimmed before registering, as the account name check
        // below shows.
        SignUpActivity s = signUp(" new@example.com ", "abc123");
        awaitToast("register success");
        assertTrue(AppSettings.isSignedIn());
        assertEquals("new@example.com", AppSettings.getAccount().name);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building main from the started intent shows the signed-in email on its screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("new@example.com", ((TextView) main.findViewById(2131231317)).getText().toString());
        // The address was registered by the first call, so a second sign-up with it is refused.
        signUp("new@example.com", "abc123");
        awaitToast(AppSettings.translate("email already exist, try another one please."));
    }

    @Test
    public void focusCountsAsTapOnce() {
        SignUpActivity s = open();
        View button = s.findViewById(R.id.btnSignUp);
        TgApplication.lastClickTime = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Gaining focus counts as a tap, so with an empty email it toasts the prompt.
        button.getOnFocusChangeListener().onFocusChange(button, true);
        assertEquals(AppSettings.translate("Please enter your email"), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts lets the null check below show that the click made at once after
        // the focus was dropped.
        ShadowToast.reset();
        button.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortPasswordStops() {
        // A five-character password is rejected before any request is sent, so the user stays
        // signed out.
        signUp("short@example.com", "12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The password length needs to be greater than 6", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isSignedIn());
    }

    @Test
    public void termsLinksBackgroundAndBack() {
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        SignUpActivity s = controller.get();
        TextView terms = s.findViewById(R.id.terms_text);
        UrlClickSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), UrlClickSpan.class);
        // The terms text carries exactly two link spans, and the first opens a browser view
        // intent.
        assertEquals(2, links.length);
        links[0].onClick(terms);
        Intent browser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        EditText email = s.findViewById(R.id.email_input);
        shadowOf(s).setCurrentFocus(email);
        InputMethodManager keyboard = s.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(email, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Tapping the background hides the soft keyboard shown just above.
        s.findViewById(R.id.sign_up_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        s.findViewById(R.id.sign_up_back).performClick();
        assertTrue(s.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void textViewsTranslateXmlTextLoadFontsAndRenderHtml() {
        // Under Spanish, text from the layout is run through translation, so the label differs
        // from its English source.
        AppSettings.setLanguage("es");
        RetentionActivity r = Robolectric.buildActivity(RetentionActivity.class).setup().get();
        String privacy = ((TextView) r.findViewById(R.id.retention_privacy)).getText().toString();
        assertEquals(AppSettings.translate("Privacy Policy"), privacy);
        assertNotEquals("Privacy Policy", privacy);
        // English is set back before the next screen, whose checks expect untranslated text.
        AppSettings.setLanguage("en");
        SignUpActivity s = open();
        TgTextView describe = s.findViewById(R.id.describe);
        // The title uses the cached bold font while the description gets a different typeface.
        assertSame(FontCache.getTypeface("DejaVuSerifCondensed-Bold.ttf", s),
                ((TextView) s.findViewById(R.id.title)).getTypeface());
        assertNotSame(((TextView) s.findViewById(R.id.title)).getTypeface(), describe.getTypeface());
        // The HTML is parsed into styled text: the tags vanish and one bold span covers "Hi".
        describe.setHtmlText("<b>Hi</b>");
        assertEquals("Hi", describe.getText().toString());
        assertEquals(1, ((Spanned) describe.getText()).getSpans(0, 2, StyleSpan.class).length);
    }

    @Test
    public void searchBarInflatesOnceAndHandsTextToItsAction() {
        // Built directly with no attributes, the bar inflates its own children.
        SearchBar bar = new SearchBar(open(), null);
        String[] seen = {null};
        bar.setAction(new SearchAction() {
            @Override
            public void onSearch(String text) {
                seen[0] = text;
            }
        });
        assertEquals(2, bar.getChildCount());
        assertEquals(AppSettings.translate("Search..."), bar.searchEditText.getHint().toString());
        // Each text change reaches the action at once, and the clear button sends an empty string.
        bar.searchEditText.setText("de");
        assertEquals("de", seen[0]);
        bar.findViewById(R.id.btn_clear).performClick();
        assertEquals("", seen[0]);
    }
}
