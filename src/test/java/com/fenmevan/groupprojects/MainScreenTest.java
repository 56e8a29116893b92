/*
 * Drives MainActivity under Robolectric after a sign-in that stores a FedAuth token. The tests
 * check that each drawer entry puts the expected fragment in content_main and sets the action bar
 * title. They check how Back behaves with the drawer open, with Home showing, and after a nested
 * Knowledge Centre screen. They also check that the storage snackbar requests
 * WRITE_EXTERNAL_STORAGE and is gone once that permission is granted, and that the Chatbot menu
 * item starts a Chatbot activity whose WebView loads its page. Each test builds its own activity
 * through startMain, which relies on the @Before sign-in having run.
 */
package com.fenmevan.groupprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fenmevan.groupprojects.knowledge_centre_list.Knowledge_centre_list;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's drawer, Back rules, permission request and Chatbot menu item. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    /**
     * Runs before every test so a token is already in shared preferences when MainActivity starts;
     * Portal.signIn starts the local portal if needed and fails if it cannot be reached.
     */
    @Before
    public void signIn() throws Exception {
        Portal.signIn();
    }

    /**
     * Builds a fresh activity through create, start and resume; the permission test calls it twice
     * so the second instance sees the permission as granted.
     */
    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerOpensEachScreenWithItsTitle() {
        startMain();
        // Each row holds a menu id, the expected action bar title and the fragment class; the next
        // assertion ties the row count to the menu size, so a menu item added without a row makes
        // the test fail.
        Object[][] entries = {
                {R.id.nav_about_us, "About Us", About_us.class},
                {R.id.nav_calendar, "Calendar", Calendar.class},
                {R.id.nav_covind_articles, "Covid Articles", CovidArticles.class},
                {R.id.nav_GP_Team, "Meet Our People", GroupProjectTeam.class},
                {R.id.nav_ongoing_projects, "Ongoing Projects", Ongoing_projects.class},
                {R.id.nav_project_forums, "Project Forums", Project_forums.class},
                {R.id.nav_project_news_and_updates, "News & Updates", Project_news_and_updates.class},
                {R.id.nav_ProjectCertifications, "Project Certifications", ProjectCertifications.class},
                {R.id.nav_useful_links, "Useful Links", Useful_links.class},
                {R.id.nav_Vision_Mission, "Vision & Mission", Vision_mission.class},
                {R.id.nav_share_your_feedback, "Post a Query", Post_query.class},
                {R.id.nav_knowledge_centre, "Knowledge Centre", Knowledge_centre.class},
                {R.id.nav_home, "Home", Home.class},
        };
        assertEquals(entries.length, main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu().size());
        for (Object[] entry : entries) {
            // Portal.open performs the menu action and idles the main looper, so the fragment
            // transaction has committed before its class is read.
            Fragment screen = Portal.open(main, (Integer) entry[0]);
            assertSame(entry[2], screen.getClass());
            assertEquals(entry[1], main.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void backFollowsTheScreenOnTop() {
        startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open before the listener is added, so
        // the listener records only what Back does.
        drawer.openDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        // Keeping the latest dialog lets the test show that Back on an open drawer starts closing
        // it without showing a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(states.contains(DrawerLayout.STATE_SETTLING));
        assertSame(before, ShadowDialog.getLatestDialog());
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed and Home showing, Back asks for confirmation instead of leaving
        // at once.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you sure you want to exit?", ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.dismiss();

        // Tapping References opens Knowledge_centre_list; Back then steps one screen at a time,
        // first to Knowledge_centre and then to Home, instead of showing the exit dialog.
        Portal.open(main, R.id.nav_knowledge_centre);
        main.findViewById(R.id.TvReferences).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Knowledge_centre_list.class, Portal.current(main).getClass());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Knowledge_centre.class, Portal.current(main).getClass());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Home.class, Portal.current(main).getClass());
    }

    @Test
    public void storagePermissionIsAskedThroughTheSnackbar() {
        startMain();
        // Because the permission has not been granted in this test, the handler has shown its
        // snackbar by the time setup returns.
        Snackbar snackbar = main.permissionHandler.snackbar;
        assertTrue(snackbar.isShownOrQueued());
        assertTrue(Portal.showsText(snackbar.getView(), main.getString(R.string.needs_permission_storage_msg)));
        // Clicking the snackbar's action button is what issues the permission request that is
        // checked next.
        snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, a newly built activity finds it held and leaves the
        // snackbar field null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startMain();
        assertNull(main.permissionHandler.snackbar);
    }

    @Test
    public void chatbotMenuItemOpensTheChatbotPage() {
        startMain();
        // The menu item only starts Chatbot by intent, so the test builds that activity itself
        // from the same intent to check its title and page.
        shadowOf(main).clickMenuItem(R.id.action_Chatbot);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Chatbot.class.getName(), intent.getComponent().getClassName());
        Chatbot chatbot = Robolectric.buildActivity(Chatbot.class, intent).setup().get();
        assertEquals("Chatbot", chatbot.getSupportActionBar().getTitle());
        WebView webView = chatbot.findViewById(R.id.webView1);
        assertEquals("https://www.uat.portal.example/sites/gpc/Pages/chatbot.html", shadowOf(webView).getLastLoadedUrl());
    }
}
