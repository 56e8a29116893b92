package com.fenmevan.groupprojects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Starts the app as a device would, with Robolectric as the device: SplashScreen first, then every
 * activity that the app itself starts. It does only the host's part: it brings up the stand-in
 * portal, posts the sign-in form that Login's WebView shows (Robolectric's WebView loads no page),
 * hands the cookies and the landing page to Login's own WebViewClient, and taps Welcome's Continue.
 * Run: mvn -q test -Dtest=StartApp -Dportal.user=NAME -Dportal.password=PASSWORD
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Brought up before any activity is built, so the first request from a screen finds the
        // portal already answering.
        Portal.ensureRunning();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(screen);
        // SplashScreen's successor is expected to hold R.id.webview. The sign-in below looks that
        // view up without a null check.
        screen = follow(screen);

        WebView webView = screen.findViewById(R.id.webview);
        // An unset portal.user or portal.password is sent as an empty string, never as null.
        System.out.println("Signing in at " + shadowOf(webView).getLastLoadedUrl() + " as '" + System.getProperty("portal.user", "") + "'");
        HttpURLConnection signIn = Portal.postSignIn(System.getProperty("portal.user", ""), System.getProperty("portal.password", ""));
        // This runs before the Location check, so a refused sign-in's page also reaches Login's
        // WebViewClient.
        Portal.navigate(webView, signIn);
        // No redirect means the portal refused the sign-in. Its page is read for the error text,
        // and the run stops on the current screen.
        if (signIn.getHeaderField("Location") == null) {
            try (InputStream in = signIn.getInputStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The greedy leading .* keeps the text of the last error paragraph. With no such
                // paragraph there is no match, and the whole page is printed.
                System.out.println("The portal refused: " + page.replaceAll("(?s).*<p class='error'>(.*?)</p>.*", "$1"));
            }
            show(screen);
            return;
        }
        // A redirect means sign-in succeeded. Welcome comes next, and its Continue leads on to
        // MainActivity.
        screen = follow(screen);
        screen.findViewById(R.id.BtnContinue).performClick();
        follow(screen);
    }

    /** Waits for the activity that this one starts, and starts it as the system would. */
    private static Activity follow(Activity from) throws Exception {
        // A one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        Portal.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // If idleUntil gives up, next[0] is still null.
        if (next[0] == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started nothing");
        }
        // The new activity is built with the started intent itself, so it sees the extras the
        // previous screen put in.
        Activity activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
        // Let the screens' requests come back and the lists lay out their rows.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        show(activity);
        return activity;
    }

    private static void show(Activity activity) {
        // Uses the action bar title when an AppCompat screen has one, otherwise the window title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title);
        printTexts(activity.getWindow().getDecorView(), "   ");
    }

    private static void printTexts(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
