/*
 * Drives the real activities, broadcast receiver, push service and database against the server
 * that setUp starts, and checks what each screen shows or which intent it fires next. Nothing
 * actually launches, so the tests read each started intent from the Robolectric shadow. Replies
 * that arrive later are awaited with TestSupport.waitUntil on a visible effect, such as an adapter
 * appearing or a Snackbar text. The last two tests pin the plain rules in Job and
 * JobDatabaseHelper with hand-written JSON.
 */
package com.belmenix.anyjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.anyjobs.models.Job;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Opening a job, its pages, saved jobs, sharing and pushes; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobPagesTest {
    Application application;
    JobDatabaseHelper jobStore;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        application = RuntimeEnvironment.getApplication();
        // The assertions read, through this helper, what the activities stored.
        jobStore = new JobDatabaseHelper(application);
    }

    static String daysAgo(int days) {
        // Dates are relative to now, so the relative-date labels hold whenever the test runs, and
        // daysAgo(-2) is two days ahead. The product is computed in long because of 86400000L, so
        // large day counts do not overflow int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    static Job job(String json) {
        // Gson parses leniently here, so the tests can write JSON with unquoted keys and single
        // quotes.
        return new Gson().fromJson(json, Job.class);
    }

    @Test
    public void openJobFromResults() throws Exception {
        Intent search = new Intent(application, ResultsActivity.class).putExtra("keywords", "Java").putExtra("locations", "");
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, search).setup().get();
        // Waits for the first page, since the adapter exists only after the first reply.
        TestSupport.waitUntil(() -> results.adapter != null);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.resultsList);

        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 1001, fetchStatus "full"
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Rs. 3 - 6 LPA", details.getStringExtra("salary"));
        // Opening a job is expected to record it in the view history and fade its row to 0.7
        // alpha.
        assertTrue(jobStore.getJobViewHistory().contains("1001"));
        assertEquals(0.7f, list.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.001);

        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // 1003, no browser offers Custom Tabs
        Intent web = shadowOf(results).getNextStartedActivity();
        assertEquals(DetailsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // With no browser offering Custom Tabs, the link is expected to fall back to the in-app
        // web page.
        assertEquals("http://jobs.example/job/1003", web.getStringExtra("link"));

        // Registers a browser that handles http views and a service answering the Custom Tabs
        // action, so CustomTabsPackages.findPackage now finds its package.
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        ComponentName browser = new ComponentName("org.browser.example", "org.browser.example.Browser");
        ComponentName tabs = new ComponentName("org.browser.example", "org.browser.example.Tabs");
        packages.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, view);
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        // The same row should now open a view intent aimed at that browser, with the job link as
        // its data.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent tab = shadowOf(results).getNextStartedActivity();
        assertEquals("org.browser.example", tab.getPackage());
        assertEquals("http://jobs.example/job/1003", tab.getDataString());
    }

    @Test
    public void detailsShowTheJobAndApply() {
        Intent intent = new Intent(application, DetailsActivity.class).putExtra("id", "1002").putExtra("title", "Java <b>Developer</b>")
                .putExtra("companyName", "Blue River Tech").putExtra("link", "http://jobs.example/job/1002")
                .putExtra("location", "Pune").putExtra("date", "2026-12-13").putExtra("portal", "indeed")
                .putExtra("companyLogoLink", "http://logos.example/1002.png").putExtra("salary", "Rs. 4 - 8 LPA")
                .putExtra("skills", "Java, Spring, SQL").putExtra("description", "<p>Build services.</p>")
                .putExtra("experience", "3 to 5 years").putExtra("portalImage", "http://portal-assets.example/indeed-fav.png");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        View content = details.findViewById(android.R.id.content);
        // HTML tags in the title and description must not show; "Java <b>Developer</b>" is
        // expected as "Java Developer".
        for (String shown : Arrays.asList("Java Developer", "Blue River Tech", "Pune", "2026-12-13", "Rs. 4 - 8 LPA",
                "3 to 5 years", "Java, Spring, SQL", "Build services.")) {
            assertTrue(shown, TestSupport.shows(content, shown));
        }
        details.findViewById(R.id.applyButton).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(DetailsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Apply is expected to pass link and id on unchanged from the details intent.
        assertEquals("http://jobs.example/job/1002", web.getStringExtra("link"));
        assertEquals("1002", web.getStringExtra("id"));
    }

    DetailsWebViewActivity webPage(String id) {
        // Sets only the extras the apply button forwards, as a page opened from the details screen
        // would get.
        Intent intent = new Intent(application, DetailsWebViewActivity.class).putExtra("id", id).putExtra("title", "Job " + id)
                .putExtra("companyName", "Company").putExtra("link", "http://jobs.example/job/" + id)
                .putExtra("location", "Pune").putExtra("date", "2026-12-10").putExtra("portal", "indeed");
        return Robolectric.buildActivity(DetailsWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsAndBookmarks() throws Exception {
        // Signed in first, because the bookmark request uses the stored user.
        TestSupport.signIn(application, "bookmark@example.com");
        DetailsWebViewActivity page = webPage("1005");
        assertEquals("http://jobs.example/job/1005", shadowOf(page.webView).getLastLoadedUrl());
        // The outline glyph means not saved yet; after saving it must become the filled glyph.
        assertEquals(application.getString(R.string.fontello_bookmark_border_only), page.bookmarkButton.getText().toString());

        page.bookmarkButton.performClick();
        TestSupport.waitUntil(() -> TestSupport.shows(page.coordinatorLayout, "Job saved successfully!"));
        assertTrue(jobStore.isJobSaved("1005"));
        assertEquals(application.getString(R.string.fontello_bookmark), page.bookmarkButton.getText().toString());
        // A fresh page for 1005 also shows the filled glyph, so that state comes from storage, not
        // from the first page's view.
        assertEquals(application.getString(R.string.fontello_bookmark), webPage("1005").bookmarkButton.getText().toString());

        // With the local rows cleared, the already-saved message can only come from the server's
        // reply.
        jobStore.replaceSavedJobs(Arrays.asList());
        DetailsWebViewActivity again = webPage("1005");
        again.bookmarkButton.performClick();
        TestSupport.waitUntil(() -> TestSupport.shows(again.coordinatorLayout, "Job already saved!"));
    }

    @Test
    public void webPageRefusesListedHostsAndHandlesPopupsBackAndFiles() {
        DetailsWebViewActivity page = webPage("1004");
        WebView main = page.webView;
        // A listed host returns true and is not loaded. Other hosts also return true but are
        // loaded into the same view, as the next assertion shows.
        assertTrue(shadowOf(main).getWebViewClient().shouldOverrideUrlLoading(main, "http://ads.example/banner"));
        assertTrue(shadowOf(main).getWebViewClient().shouldOverrideUrlLoading(main, "http://jobs.example/apply"));
        assertEquals("http://jobs.example/apply", shadowOf(main).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(main).getWebChromeClient();
        Message popupMessage = Message.obtain(new Handler(Looper.getMainLooper()));
        // The transport is what onCreateWindow fills with the new popup view.
        popupMessage.obj = main.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(main, false, true, popupMessage));
        // The popup takes child index 1 and is tagged "popup"; back closes it, and the main view
        // is at index 1 again.
        assertEquals("popup", page.parentLayout.getChildAt(1).getTag(R.string.web_view_type));
        assertTrue(page.handleWebViewBack());
        assertEquals(main, page.parentLayout.getChildAt(1));

        // A second chooser cancels the first one's callback
        Uri[][] chosen = {{Uri.EMPTY}};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        assertTrue(chrome.onShowFileChooser(main, value -> chosen[0] = value, params));
        // The chooser is expected to start for a result with request code 100.
        assertEquals(100, shadowOf(page).getNextStartedActivityForResult().requestCode);
        assertTrue(chrome.onShowFileChooser(main, value -> { }, params));
        // chosen starts non-null, so null here proves the first callback was called.
        assertNull(chosen[0]);

        shadowOf(main).setCanGoBack(false);
        // With no page history left, back should return false so the activity itself can close.
        assertFalse(page.handleWebViewBack());
    }

    @Test
    public void savedJobsWithRelativeDates() throws Exception {
        SavedJobsActivity empty = Robolectric.buildActivity(SavedJobsActivity.class).setup().get();
        TestSupport.waitUntil(() -> empty.adapter != null);
        // Even with no saved jobs the adapter is built, and noJobsSection shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noJobsSection).getVisibility());

        jobStore.saveJob("1010", "Java Developer", "Granite Software", "Hyderabad", daysAgo(5), "naukri", "http://jobs.example/job/1010", "");
        jobStore.saveJob("1011", "Backend Developer", "Cloud Harbor", "Pune", daysAgo(1), "monster", "http://jobs.example/job/1011", "");
        jobStore.saveJob("1012", "QA Engineer", "Testwell", "Chennai", daysAgo(0), "indeed", "http://jobs.example/job/1012", "");
        // A date two days in the future is expected to read Today as well.
        jobStore.saveJob("1013", "iOS Developer", "Orchard", "Pune", daysAgo(-2), "shine", "http://jobs.example/job/1013", "");
        SavedJobsActivity saved = Robolectric.buildActivity(SavedJobsActivity.class).setup().get();
        TestSupport.waitUntil(() -> saved.adapter != null);
        ListView list = (ListView) saved.findViewById(R.id.resultsList);
        // Rows come newest date first, so position 3 is the five-day-old job 1010, which the click
        // below opens.
        String[] dates = {"Today", "Today", "Yesterday", "5 days ago"};
        for (int i = 0; i < dates.length; i++) {
            // Calling getView with no recycled view builds each row directly, without laying out
            // the list.
            View row = saved.adapter.getView(i, null, list);
            assertEquals(dates[i], ((TextView) row.findViewById(R.id.date)).getText().toString());
        }
        list.performItemClick(null, 3, 0);
        Intent web = shadowOf(saved).getNextStartedActivity();
        assertEquals(DetailsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://jobs.example/job/1010", web.getStringExtra("link"));
    }

    @Test
    public void shareSendsTheLinkToAChooser() {
        // The receiver takes the link from the intent data and wraps a send intent in a system
        // chooser.
        new ShareBroadcastReceiver().onReceive(application, new Intent().setData(Uri.parse("http://jobs.example/job/1001")));
        assertEquals("Generating share content.", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://jobs.example/job/1001"));
    }

    @Test
    public void pushFromTheAnalyticsServiceBecomesANotification() {
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent carrying a title and message must yield exactly one notification whose text is
        // the message.
        Robolectric.buildService(FcmListener.class, new Intent().putExtra("title", "New jobs").putExtra("message", "5 new Java jobs"))
                .create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("5 new Java jobs", notification.extras.getString(Notification.EXTRA_TEXT));

        // Without those extras no notification is posted, so the count stays at 1.
        Robolectric.buildService(FcmListener.class, new Intent().putExtra("other", "data")).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void salaryExperienceAndNativeData() {
        // Equal ends collapse to one number and zeros give the undisclosed wording; hasNativeData
        // is true for fetchStatus "full" and false for "partial".
        Job range = job("{salary1: '3', salary2: '6', experience1: '1', experience2: '3', fetchStatus: 'full'}");
        assertEquals("Rs. 3 - 6 LPA", range.getSalary());
        assertEquals("1 to 3 years", range.getExperience());
        assertTrue(range.hasNativeData());
        Job equal = job("{salary1: '5', salary2: '5', experience1: '2', experience2: '2', fetchStatus: 'partial'}");
        assertEquals("Rs. 5 LPA", equal.getSalary());
        assertEquals("2 years", equal.getExperience());
        assertFalse(equal.hasNativeData());
        Job zero = job("{salary1: '0', salary2: '0', experience1: '0', experience2: '0'}");
        assertEquals("Salary Undisclosed", zero.getSalary());
        assertEquals("Undisclosed/No Experience Required", zero.getExperience());
    }

    @Test
    public void savedJobsKeepOneRowPerId() {
        // Saving is keyed by id, so a second save of 2001 reports alreadyexists even though the
        // other fields differ.
        assertEquals("added", jobStore.saveJob("2001", "First", "A", "Pune", "2026-12-01", "p", "http://jobs.example/2001", ""));
        assertEquals("alreadyexists", jobStore.saveJob("2001", "Second", "B", "Pune", "2026-12-01", "p", "http://jobs.example/2001", ""));
        assertTrue(jobStore.isJobSaved("2001"));
        assertFalse(jobStore.isJobSaved("2002"));

        // replaceSavedJobs drops every earlier row, and of the two jobs with id 3001 only one is
        // kept, so three inputs give two rows, with the "First" title at index 1.
        jobStore.replaceSavedJobs(Arrays.asList(job("{id: '3001', title: 'First'}"), job("{id: '3001', title: 'Second'}"),
                job("{id: '3002', title: 'Other'}")));
        assertFalse(jobStore.isJobSaved("2001"));
        assertEquals(2, jobStore.getSavedJobs().size());
        assertEquals("First", jobStore.getSavedJobs().get(1).getTitle());
    }
}
