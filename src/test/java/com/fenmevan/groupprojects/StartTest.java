/*
 * Covers the path from SplashScreen through Login and Welcome to MainActivity, against a local
 * portal that ensureRunning starts before each test. SplashScreen chooses MainActivity or Login
 * from the stored FedAuth token. AsyncCheckTokenExpiry checks that token with a request and
 * reports the HTTP status, or -1 when the request cannot complete. Login's WebView is driven by
 * Portal.postSignIn and Portal.navigate: the cookies set by sign-in land in CookieManager and
 * SharedPrefUtils, and an accepted sign-in opens Welcome.
 */
package com.fenmevan.groupprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;

import com.fenmevan.groupprojects.utils.SharedPrefUtils;
import com.fenmevan.groupprojects.webhandler.OkHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Start, sign in, welcome; and the token check they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A list endpoint of the portal; its status code tells an issued token (200) from a refused
     * one (403).
     */
    private static final String LIST = "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('StandardizedContracts')/Items";

    @Before
    public void portal() throws Exception {
        Portal.ensureRunning();
    }

    /**
     * The splash screen decides only after background work, so the looper is idled until an
     * activity has started, and the one-element array lets the lambda keep the intent it found. If
     * none starts within the 400 rounds of 25 ms, started[0] stays null and the caller fails on
     * getComponent.
     */
    private Intent startFromSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] started = new Intent[1];
        Portal.idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void startWithAnIssuedTokenOpensMainElseLogin() throws Exception {
        // An issued token leads to MainActivity, while a token the portal never issued and an
        // empty one both lead to Login.
        Portal.signIn();
        assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());

        SharedPrefUtils.getInstance(RuntimeEnvironment.getApplication()).setFedAuth("not-issued");
        assertEquals(Login.class.getName(), startFromSplash().getComponent().getClassName());

        SharedPrefUtils.getInstance(RuntimeEnvironment.getApplication()).setFedAuth("");
        assertEquals(Login.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void startOfflineShowsSnackbarAndStays() throws Exception {
        Portal.signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the splash shows its snackbar
        // text and starts no activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Portal.idleUntil(() -> Portal.showsText(splash.layoutParent, "No Internet Connection."));
        assertTrue(Portal.showsText(splash.layoutParent, "No Internet Connection."));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The callback adds each reported code to the list, and the looper is idled until the first
     * one arrives; codes.get(0) throws if nothing came within the idling limit.
     */
    private int tokenCheck(String url, String fedAuth) throws Exception {
        List<Integer> codes = new ArrayList<>();
        new AsyncCheckTokenExpiry(RuntimeEnvironment.getApplication(), url, codes::add).execute(fedAuth);
        Portal.idleUntil(() -> !codes.isEmpty());
        return codes.get(0);
    }

    @Test
    public void tokenCheckReportsThePortalsAnswer() throws Exception {
        String fedAuth = Portal.signIn();
        assertEquals(200, tokenCheck(LIST, fedAuth));
        assertEquals(403, tokenCheck(LIST, "not-issued"));
        // No server answers on port 1, so the request fails and the check reports -1.
        assertEquals(-1, tokenCheck("https://www.portal.example:1/", fedAuth));
    }

    /**
     * Posts the form directly and hands the response to Login's WebView client; oldestFirst sets
     * the order in which the cookies go into CookieManager.
     */
    private Login signInThroughLogin(String user, boolean oldestFirst) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Portal.navigate(login.findViewById(R.id.webview), Portal.postSignIn(user, "secret"), oldestFirst);
        return login;
    }

    @Test
    public void signInStoresTheCookiesAndOpensWelcome() throws Exception {
        Login login = signInThroughLogin("user", true);
        SharedPrefUtils prefs = SharedPrefUtils.getInstance(login);
        // With the cookies put in oldest first, the cookie header ends with FedAuth, and its value
        // must match the stored token once that token is trimmed.
        assertTrue(CookieManager.getInstance().getCookie("https://www.prod.portal.example").endsWith("FedAuth=" + prefs.getFedAuth().trim()));
        assertFalse(prefs.getRTFA().isEmpty());
        assertEquals(Welcome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored token is then used for a real request, confirming that it is one the portal
        // accepts.
        assertEquals(200, new OkHttpService(login).getResponseFromServiceUsingHeaders(false, LIST, prefs.getFedAuth()).code());

        // A cookie header that lists FedAuth before rtFa gives both tokens too.
        prefs.setRTFA("");
        // Clearing RTFA and all cookies first means the checks below can only pass on values
        // written by the second sign-in.
        CookieManager.getInstance().removeAllCookies(null);
        signInThroughLogin("user", false);
        assertTrue(CookieManager.getInstance().getCookie(Portal.SIGN_IN).startsWith("FedAuth="));
        assertFalse(prefs.getRTFA().isEmpty());
    }

    @Test
    public void signInRefusedStaysOnLogin() throws Exception {
        // An empty user name is refused, so navigate hands the form page back and Login neither
        // starts another activity nor finishes.
        Login login = signInThroughLogin("", true);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOnARootedDeviceOnlyShowsTheRefusal() {
        // Build.TAGS is a static field shared by every test, so the finally block restores it
        // whatever happens.
        String tags = Build.TAGS;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This App is not supported on rooted device.", shadowOf(dialog).getMessage().toString());
            // Pressing the positive button and idling the looper lets its click handler finish the
            // activity.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(login.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }

    @Test
    public void welcomeContinuesToMain() {
        // Welcome is built with no sign-in; Continue starts MainActivity and finishes Welcome.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.BtnContinue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
