/*
 * Opens each screen of MainActivity after signing in and checks what the portal's data makes of
 * it: row texts, search filters, the intents that row clicks start, and the pages the WebView
 * screens load. Screens are reached through Portal.open with a drawer id or by clicks on Home, and
 * Portal.current returns the fragment shown. Later tests cut the network, feed empty or broken
 * replies straight into the screens' tasks, and deliver replies after the activity is destroyed.
 */
package com.fenmevan.groupprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import com.fenmevan.groupprojects.knowledge_centre_list.Knowledge_centre_list;
import com.fenmevan.groupprojects.ongoing_projects.OngoingListDataFragment;
import com.fenmevan.groupprojects.ongoing_projects.OngoingProjectsDataView;
import com.fenmevan.groupprojects.useful_links.UsefulLinksDataView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Each screen that the drawer or Home opens, with the data of the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Kept so tests can drive MainActivity's lifecycle, as the offline and late-reply tests do.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // Signing in first stores a FedAuth token, so the screens' requests carry it from their
        // first load.
        Portal.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private static long volleyThreads() {
        // Counts live Volley dispatcher threads across the whole JVM; opening Useful links must
        // not leave more of them running than there were before.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private ListView loadedList(View screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_view);
        // A set adapter means the screen has handled its reply; an adapter with no rows counts
        // too, which the rejected-token test relies on.
        Portal.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private View row(ListView list, int position) {
        // Builds a fresh row view from the adapter with no view to reuse, so each call reflects
        // the current, possibly filtered, data.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent clickRow(ListView list, int position) {
        // Clicks the row's own R.id.row view rather than the ListView item, and returns the next
        // activity MainActivity started, or null.
        row(list, position).findViewById(R.id.row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheNewsStripAndItsShortcuts() throws Exception {
        Home home = (Home) Portal.current(main);
        // Waits for the news reply; the test data holds two items.
        Portal.idleUntil(() -> home.recyclerView.getAdapter() != null);
        RecyclerView.Adapter adapter = home.recyclerView.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The progress bar is hidden once the news is in.
        assertEquals(View.GONE, home.progressBar.getVisibility());
        // Creates a view holder of type 0 and binds position 0 directly, to read the first title
        // without scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(home.recyclerView, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Refinery expansion reaches mechanical completion", text(holder.itemView, R.id.TvTitle));

        // The Standardized Contracts shortcut opens the document list whose source is that list's
        // GetByTitle query.
        home.standardizedContractsLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Knowledge_centre_list list = (Knowledge_centre_list) Portal.current(main);
        assertTrue(list.sourceUri.contains("GetByTitle('StandardizedContracts')"));
        assertEquals("EPC Contract", text(row(loadedList(list.getView()), 0), R.id.TvTitle));

        // Back returns to Home, whose See all link then opens the news screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((Home) Portal.current(main)).seeAllText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Project_news_and_updates.class, Portal.current(main).getClass());
    }

    @Test
    public void knowledgeCentreListFiltersAndOpensDataView() throws Exception {
        Knowledge_centre menu = (Knowledge_centre) Portal.open(main, R.id.nav_knowledge_centre);
        menu.tvTemplatesAndStandards.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Knowledge_centre_list screen = (Knowledge_centre_list) Portal.current(main);
        ListView list = loadedList(screen.getView());
        // Both Templates and Standards items show before any search.
        assertEquals(2, list.getAdapter().getCount());

        // Filtering ignores case: RISK still matches the one risk item, and an empty query brings
        // both back.
        screen.searchView.setQuery("RISK", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Risk Register", text(row(list, 0), R.id.TvTitle));
        screen.searchView.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
        // A search from the Knowledge centre menu reaches the open list and filters it too.
        menu.search("charter");
        assertEquals(1, list.getAdapter().getCount());

        // Row positions follow the filter: row 0 is now the charter item, whose title and item-1
        // File URL go into the DataView extras.
        Intent intent = clickRow(list, 0);
        assertEquals(DataView.class.getName(), intent.getComponent().getClassName());
        assertEquals("Project Charter Template", intent.getStringExtra("Title"));
        assertEquals("https://www.prod.portal.example/sites/gpc/_api/Web/Lists/GetByTitle('TemplatesAndStandards')/Items(1)/File",
                intent.getStringExtra("FileURL"));
    }

    @Test
    public void calendarShowsDayMonthTitleAndLocation() throws Exception {
        ListView list = loadedList(Portal.open(main, R.id.nav_calendar).getView());
        View first = row(list, 0);
        // The event date splits into a day and a month abbreviation; the second row's day keeps
        // its leading zero, as 05.
        assertEquals("21", text(first, R.id.TvEventDate));
        assertEquals("Jul", text(first, R.id.TvEventMonth));
        assertEquals("Contract Management", text(first, R.id.TvTitle));
        assertEquals("Pune", text(first, R.id.TvLocation));
        assertEquals("05", text(row(list, 1), R.id.TvEventDate));
    }

    @Test
    public void covidArticlesSearchAndOpenDataView() throws Exception {
        CovidArticles screen = (CovidArticles) Portal.open(main, R.id.nav_covind_articles);
        ListView list = loadedList(screen.getView());
        assertEquals("Working From Home Guidelines", text(row(list, 0), R.id.TvTitle));
        // The search leaves one article, and clicking it opens DataView with the CovidArticles
        // File URL of item 1.
        screen.searchView.setQuery("safety", false);
        assertEquals(1, list.getAdapter().getCount());
        Intent intent = clickRow(list, 0);
        assertEquals(DataView.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("FileURL").endsWith("GetByTitle('CovidArticles')/Items(1)/File"));
    }

    @Test
    public void meetOurPeopleNamesFromTheEmailAndPicksThePhoto() throws Exception {
        ListView list = loadedList(Portal.open(main, R.id.nav_GP_Team).getView());
        View known = row(list, 0);
        // The name shown isn't a field of the data: it matches the email's part before the at
        // sign, split at the dot and capitalised.
        assertEquals("Alex Morgan", text(known, R.id.TvName));
        assertEquals("Head, Group Projects", text(known, R.id.TvDesignation));
        assertEquals("alex.morgan@corp.example", text(known, R.id.TvEmailID));
        assertEquals("+91 22 5555 0101", text(known, R.id.TvContact_No));
        // A person with a bundled photo gets that drawable, and anyone else gets the dummy
        // drawable, as row 1 shows.
        assertEquals(R.drawable.suneetprakash, shadowOf(((ImageView) known.findViewById(R.id.IvPhoto)).getDrawable()).getCreatedFromResId());
        View unknown = row(list, 1);
        assertEquals("Sam Turner", text(unknown, R.id.TvName));
        assertEquals(R.drawable.dummy, shadowOf(((ImageView) unknown.findViewById(R.id.IvPhoto)).getDrawable()).getCreatedFromResId());
        assertEquals("Pmo", text(row(list, 2), R.id.TvName));
    }

    @Test
    public void ongoingProjectsOpenTheirDetails() throws Exception {
        Ongoing_projects screen = (Ongoing_projects) Portal.open(main, R.id.nav_ongoing_projects);
        // The list lives in a child fragment of Ongoing projects, and that fragment's view holds
        // the list.
        OngoingListDataFragment child = screen.ongoingListDataFragment;
        ListView list = loadedList(child.getView());
        assertEquals("Jetty Extension", text(row(list, 0), R.id.TvTitle));
        Intent intent = clickRow(list, 0);
        assertEquals(OngoingProjectsDataView.class.getName(), intent.getComponent().getClassName());

        // The details screen is started from the clicked row's intent, as the system would start
        // it.
        OngoingProjectsDataView details = Robolectric.buildActivity(OngoingProjectsDataView.class, intent).setup().get();
        assertEquals("Ongoing Projects", details.getSupportActionBar().getTitle());
        assertEquals("Jetty Extension", details.tvProjectName.getText().toString());
        // Loaded as written: a plain loadData would read the '%' as URL escaping.
        assertEquals("<p><b>On track</b> - 64% complete</p>", shadowOf(details.WvProjectStatus).getLastLoadDataWithBaseURL().data);
        // The description is loaded with a base URL as well.
        assertEquals("<p>Second berth for the bulk terminal.</p>", shadowOf(details.WvProjectsDetails).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void projectForumsShowsItsText() {
        Fragment screen = Portal.open(main, R.id.nav_project_forums);
        // This screen's root view is itself a TextView holding the page text.
        assertTrue(((TextView) screen.getView()).getText().toString().startsWith("Project Forums"));
    }

    @Test
    public void newsAndUpdatesShowsDatesSearchesAndOpensDataView() throws Exception {
        Project_news_and_updates screen = (Project_news_and_updates) Portal.open(main, R.id.nav_project_news_and_updates);
        ListView list = loadedList(screen.getView());
        View first = row(list, 0);
        assertEquals("Safety Week Highlights", text(first, R.id.TvTitle));
        // The created time is shown as day, month and year joined by dashes.
        assertEquals("19-08-2026", text(first, R.id.TvDate));
        // An upper-case search still finds the quarterly item, whose date then fills row 0.
        screen.searchView.setQuery("QUARTERLY", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("05-03-2026", text(row(list, 0), R.id.TvDate));
        assertEquals(DataView.class.getName(), clickRow(list, 0).getComponent().getClassName());
    }

    @Test
    public void certificationsAndUsefulLinksOpenTheirLink() throws Exception {
        ListView certifications = loadedList(Portal.open(main, R.id.nav_ProjectCertifications).getView());
        View first = row(certifications, 0);
        assertEquals("Project Management Professional", text(first, R.id.TvTitle));
        assertEquals("Project managers", text(first, R.id.TvEligibleAttenders));
        assertEquals("5 years in projects", text(first, R.id.TvEligibility));
        assertEquals("training@corp.example", text(first, R.id.TvContactDetails));
        Intent intent = clickRow(certifications, 0);
        // A certification row opens UsefulLinksDataView with the link in the linkURL extra.
        assertEquals(UsefulLinksDataView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.portal.example/sites/gpc/Pages/certifications.html", intent.getStringExtra("linkURL"));

        // Threads counted before Useful links opens, to check afterwards that its load leaves no
        // extra Volley dispatchers running.
        long dispatchers = volleyThreads();
        ListView links = loadedList(Portal.open(main, R.id.nav_useful_links).getView());
        Portal.idleUntil(() -> volleyThreads() <= dispatchers);
        assertTrue(volleyThreads() <= dispatchers);
        assertEquals("Query Desk", text(row(links, 0), R.id.TvTitle));
        intent = clickRow(links, 0);
        // The link screen takes its title from the row and loads the row's link in its WebView.
        UsefulLinksDataView view = Robolectric.buildActivity(UsefulLinksDataView.class, intent).setup().get();
        assertEquals("Query Desk", view.getSupportActionBar().getTitle());
        assertEquals("https://www.uat.portal.example/sites/gpc/Pages/sendQueryFromMobile.html", shadowOf(view.webView).getLastLoadedUrl());
        shadowOf(view.webView).setCanGoBack(true);
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN: with WebView history, back steps
        // the page back and keeps the screen open.
        view.onKeyDown(4, new android.view.KeyEvent(0, 4));
        assertEquals(1, shadowOf(view.webView).getGoBackInvocations());
        assertFalse(view.isFinishing());
        shadowOf(view.webView).setCanGoBack(false);
        // Without history the same key finishes the screen.
        view.onKeyDown(4, new android.view.KeyEvent(0, 4));
        assertTrue(view.isFinishing());
    }

    @Test
    public void visionMissionAboutUsAndPostQueryShowTheirPages() {
        WebView vision = Portal.open(main, R.id.nav_Vision_Mission).getView().findViewById(R.id.WvMsg3);
        // Loaded as written, past the first '#' (a plain loadData would end the page there).
        assertTrue(shadowOf(vision).getLastLoadDataWithBaseURL().data.contains("Group Projects Values"));
        WebView about = Portal.open(main, R.id.nav_about_us).getView().findViewById(R.id.WvMsg3);
        // About us is loaded with plain loadData, not with a base URL.
        assertTrue(shadowOf(about).getLastLoadData().data.contains("Headed by"));
        WebView query = Portal.open(main, R.id.nav_share_your_feedback).getView().findViewById(R.id.webView1);
        // Share your feedback loads the query page by its URL.
        assertEquals("https://www.uat.portal.example/sites/gpc/Pages/sendQueryFromMobile.html", shadowOf(query).getLastLoadedUrl());
    }

    @Test
    public void offlineScreensShowTheMessageAndRequestNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every screen find no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int[] screens = {R.id.nav_home, R.id.nav_calendar, R.id.nav_covind_articles, R.id.nav_GP_Team, R.id.nav_ongoing_projects,
                R.id.nav_project_news_and_updates, R.id.nav_ProjectCertifications, R.id.nav_useful_links};
        // A snackbar that waits behind a shown one is held only weakly and can be collected, so each
        // screen opens with none standing: the permission snackbar goes with onPause, each screen's own times out.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each listed screen must show the in-page message and the No Internet Connection
        // snackbar.
        for (int id : screens) {
            View view = Portal.open(main, id).getView();
            TextView message = view.findViewById(R.id.txtDataMsg);
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals("Could not connect to the internet. Please check your network.", message.getText().toString());
            // The snackbar is posted to run once the view is attached, so the looper must run
            // before the snackbar can be found.
            shadowOf(Looper.getMainLooper()).idle();
            // On failure the assertion message names the screen by its resource entry name.
            assertTrue(main.getResources().getResourceEntryName(id), Portal.showsText(main.getWindow().getDecorView(), "No Internet Connection."));
            // Four seconds outlast a LENGTH_LONG snackbar, so the next screen's message isn't
            // queued behind this one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        ((CovidArticles) Portal.open(main, R.id.nav_covind_articles)).searchView.setQuery("safety", false);
        ((Project_news_and_updates) Portal.open(main, R.id.nav_project_news_and_updates)).searchView.setQuery("safety", false);
        // Offline, the calendar and useful links screens never create their load tasks.
        assertNull(((Calendar) Portal.open(main, R.id.nav_calendar)).asyncGetCalendarLinks);
        assertNull(((Useful_links) Portal.open(main, R.id.nav_useful_links)).asyncGetUsefulLinks);

        Knowledge_centre menu = (Knowledge_centre) Portal.open(main, R.id.nav_knowledge_centre);
        // Tapping a Knowledge centre entry offline opens no list, so the menu stays the current
        // screen.
        menu.tvReferences.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(menu, Portal.current(main));
    }

    @Test
    public void anEmptyReplyToastsAndABrokenItemEndsTheList() throws Exception {
        Project_news_and_updates news = (Project_news_and_updates) Portal.open(main, R.id.nav_project_news_and_updates);
        ListView list = loadedList(news.getView());
        // An empty reply only toasts, and the two rows already loaded stay.
        news.asyncGetProjectNewsAndUpdates.response = "";
        news.asyncGetProjectNewsAndUpdates.onPostExecute(null);
        assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // Each %d fills, in order, the File URI, the title, the ID and the day of the created
        // time; item 1 becomes title T1 with ID 1.
        String item = "{\"File\":{\"__deferred\":{\"uri\":\"u%d\"}},\"Title\":\"T%d\",\"ID\":%d,\"Created\":\"2026-01-0%dT00:00:00Z\","
                + "\"AuthorId\":1,\"Modified\":\"m\",\"EditorId\":1,\"OData__CopySource\":null,\"CheckoutUserId\":null,\"OData__UIVersionString\":\"1.0\",\"GUID\":\"g\"}";
        // The middle item has only an ID; parsing stops there, so the list keeps the first item
        // and drops the third, which comes after it.
        news.asyncGetProjectNewsAndUpdates.response = "{\"d\":{\"results\":[" + String.format(item, 1, 1, 1, 1) + ",{\"ID\":2},"
                + String.format(item, 3, 3, 3, 3) + "]}}";
        news.asyncGetProjectNewsAndUpdates.onPostExecute(null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("T1", text(row(list, 0), R.id.TvTitle));
    }

    @Test
    public void withoutAnIssuedTokenTheListStaysEmpty() throws Exception {
        // A token the portal never issued makes the request come back refused.
        com.fenmevan.groupprojects.utils.SharedPrefUtils.getInstance(main).setFedAuth("not-issued");
        Useful_links links = (Useful_links) Portal.open(main, R.id.nav_useful_links);
        ListView list = loadedList(links.getView());
        // The list still gets an adapter, with no rows, and the raw reply holds the refusal text.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(links.asyncGetUsefulLinks.response.contains("Access denied"));
    }

    @Test
    public void searchBeforeDataAndRepliesAfterLeavingDoNoHarm() throws Exception {
        Home home = (Home) Portal.current(main);
        Portal.idleUntil(() -> home.recyclerView.getAdapter() != null);
        home.referencesLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Knowledge_centre_list list = (Knowledge_centre_list) Portal.current(main);
        // get blocks until the list's own load has finished, so the empty reply fed next is the
        // last one the task sees.
        list.asyncGetKnowledgeCentreList.get();
        list.asyncGetKnowledgeCentreList.response = "";
        list.asyncGetKnowledgeCentreList.onPostExecute(null);
        assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
        // Searching after an empty reply, with no data loaded, must not throw.
        list.searchView.setQuery("risk", false);
        shadowOf(Looper.getMainLooper()).idle();

        Calendar calendar = (Calendar) Portal.open(main, R.id.nav_calendar);
        loadedList(calendar.getView());
        GroupProjectTeam team = (GroupProjectTeam) Portal.open(main, R.id.nav_GP_Team);
        loadedList(team.getView());
        ProjectCertifications certifications = (ProjectCertifications) Portal.open(main, R.id.nav_ProjectCertifications);
        loadedList(certifications.getView());
        Useful_links links = (Useful_links) Portal.open(main, R.id.nav_useful_links);
        loadedList(links.getView());
        // MainActivity is destroyed and then the toasts are cleared, so any toast after this comes
        // from a reply handled after leaving.
        controller.pause().stop().destroy();
        ShadowToast.reset();

        // Each screen gets its reply only now, after destruction, and none of them may toast.
        home.asyncGetScrollNews.response = "";
        home.asyncGetScrollNews.onPostExecute(null);
        list.asyncGetKnowledgeCentreList.onPostExecute(null);
        calendar.asyncGetCalendarLinks.response = "";
        calendar.asyncGetCalendarLinks.onPostExecute(null);
        team.asyncGetGroupProjectTeam.response = "";
        team.asyncGetGroupProjectTeam.onPostExecute(null);
        certifications.asyncGetProjectCertifications.response = "";
        certifications.asyncGetProjectCertifications.onPostExecute(null);
        links.asyncGetUsefulLinks.response = "";
        links.asyncGetUsefulLinks.onPostExecute(null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
