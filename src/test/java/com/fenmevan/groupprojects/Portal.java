package com.fenmevan.groupprojects;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import com.fenmevan.groupprojects.utils.SharedPrefUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: brings up the stand-in portal (stubs/portal/) once per test JVM, signs in to it,
 * and lets the main looper run until the app's background work has come back.
 */
public final class Portal {
    public static final String SIGN_IN = "https://www.prod.portal.example/";
    private static Process process;

    /**
     * Synchronized so concurrent callers start one process; a portal already listening from an
     * earlier test is reused.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        process = new ProcessBuilder("python3", "stubs/portal/portal.py").inheritIO().start();
        // Stops the process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        // Polls up to 100 times, 100 ms apart, about 10 seconds in all.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("the stand-in portal did not start");
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // Any failure to connect within 500 ms counts as not listening; 443 is the HTTPS port.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts the sign-in form as Login's WebView would; the answer is not followed. */
    public static HttpURLConnection postSignIn(String user, String password) throws Exception {
        ensureRunning();
        HttpURLConnection connection = (HttpURLConnection) new URL(SIGN_IN).openConnection();
        // Not following redirects keeps the sign-in answer's own Set-Cookie and Location headers
        // readable.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Encoding keeps an "&" or "=" in a value from splitting the form fields.
            out.write(("user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Sends the request and reads the status and headers before the caller looks at them.
        connection.getResponseCode();
        return connection;
    }

    /**
     * Does the rest of a WebView's part: keeps the cookies that the sign-in set and hands the page it
     * lands on (the form again when refused) to the WebView's client, as a navigation would.
     */
    public static void navigate(WebView webView, HttpURLConnection signIn) {
        navigate(webView, signIn, true);
    }

    /** As navigate; with oldestFirst false the cookie header lists the newest cookie (FedAuth) first. */
    public static void navigate(WebView webView, HttpURLConnection signIn, boolean oldestFirst) {
        List<String> cookies = signIn.getHeaderFields().get("Set-Cookie");
        // Robolectric's CookieManager puts the newest cookie first; a WebView lists the oldest first.
        for (int n = cookies == null ? 0 : cookies.size(), i = 0; i < n; i++) {
            // With oldestFirst the list is read from the end: for n = 2, i = 0 takes index 1. With
            // no Set-Cookie header n is 0 and nothing is stored.
            CookieManager.getInstance().setCookie(SIGN_IN, cookies.get(oldestFirst ? n - 1 - i : i));
        }
        String landing = signIn.getHeaderField("Location");
        // Without a Location header, as when refused, the sign-in page itself is the landing page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, landing != null ? landing : SIGN_IN);
    }

    /** Signs in and stores the FedAuth token as Login does. */
    public static String signIn() throws Exception {
        String fedAuth = null;
        for (String cookie : postSignIn("user", "secret").getHeaderFields().get("Set-Cookie")) {
            if (cookie.startsWith("FedAuth=")) {
                // 8 is the length of "FedAuth="; the value runs to the first ';'. If several
                // FedAuth cookies come back, the last one wins.
                fedAuth = cookie.substring(8, cookie.indexOf(';'));
            }
        }
        SharedPrefUtils.getInstance(RuntimeEnvironment.getApplication()).setFedAuth(fedAuth);
        // The device's /sdcard, where DataView writes, is the host's here: the test setup makes it.
        new File("/sdcard").mkdirs();
        return fedAuth;
    }

    /** Opens a drawer entry as a tap on it would, and returns the screen it put in content_main. */
    public static Fragment open(MainActivity main, int navId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // Runs the posted fragment transaction so content_main holds the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return current(main);
    }

    public static Fragment current(MainActivity main) {
        // Null when nothing has been put in content_main.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Whether a TextView under root (a snackbar's, say) shows exactly this text. */
    public static boolean showsText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; a partial
        // match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds; the sleep gives background threads time. It
        // never fails on timeout, so the caller's assertion does.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Runs whatever the last result posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
