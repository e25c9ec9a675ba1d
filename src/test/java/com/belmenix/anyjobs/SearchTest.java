/*
 * Robolectric tests drive the search side of the app against the local job-board server, which
 * setUp starts before each test. They cover suggestions loaded from the private "cnk" file or a
 * bundled list, MainActivity's search button and menu, and the start-up refresh of "cnk" with its
 * sync of saved jobs and searches. They also cover paged results in ResultsActivity, saving a
 * search, the capped search history and the suggestion filters. Tests that need a session first
 * create a user at the server with TestSupport.signIn, so MainActivity stays open instead of
 * sending them to LandingActivity.
 */
package com.belmenix.anyjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmenix.anyjobs.adapters.CityAdapter;
import com.belmenix.anyjobs.adapters.KeywordAdapter;
import com.belmenix.anyjobs.autocompletes.CitiesView;
import com.belmenix.anyjobs.autocompletes.CityItem;
import com.belmenix.anyjobs.autocompletes.KeywordItem;
import com.belmenix.anyjobs.autocompletes.KeywordsView;
import com.belmenix.anyjobs.interfaces.SearchAPI;
import com.belmenix.anyjobs.models.Job;
import com.belmenix.anyjobs.models.SearchHistory;
import com.belmenix.anyjobs.models.User;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The search form, the start's refresh and sync, results, saving a search; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    Application application;
    /**
     * Reads and writes the same database the activities use on this application, so tests can seed
     * it (view history) and check what the activities stored.
     */
    JobDatabaseHelper jobStore;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because activities start requests as soon as they
        // are created and those requests reach the server only through the proxy settings made
        // here.
        TestSupport.startServer();
        application = RuntimeEnvironment.getApplication();
        jobStore = new JobDatabaseHelper(application);
    }

    /**
     * Collects the adapter's current items through toString, in adapter order, so assertions see
     * what is shown after a filter has run; an empty adapter gives an empty list.
     */
    static List<String> names(ArrayAdapter<?> adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    @Test
    public void suggestionsFromPrivateFileElseAsset() throws Exception {
        // With no "cnk" file in this test's private storage, both views fall back to the bundled
        // list, which holds these entries.
        assertTrue(names((ArrayAdapter<?>) new KeywordsView(application, null).getAdapter()).contains("Java Developer"));
        assertTrue(names((ArrayAdapter<?>) new CitiesView(application, null).getAdapter()).contains("New Delhi"));
        // Once "cnk" exists, both views read only its "keywords" and "cities" arrays and do not
        // merge in the bundled list; entries are title-cased on the way in, so "scala dev" shows
        // as "Scala Dev".
        try (FileOutputStream out = application.openFileOutput("cnk", Context.MODE_PRIVATE)) {
            out.write("{\"hosts\": [], \"cities\": [\"kochi\"], \"keywords\": [\"scala dev\"]}".getBytes());
        }
        assertEquals(Arrays.asList("Scala Dev"), names((ArrayAdapter<?>) new KeywordsView(application, null).getAdapter()));
        assertEquals(Arrays.asList("Kochi"), names((ArrayAdapter<?>) new CitiesView(application, null).getAdapter()));
    }

    @Test
    public void searchStartsResultsWithTheTokens() throws Exception {
        TestSupport.signIn(application, "search@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both token fields empty, the click starts no activity.
        main.findViewById(R.id.searchButton).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.keywordsView.addObject(new KeywordItem("Java"));
        main.keywordsView.addObject(new KeywordItem("Android"));
        main.citiesView.addObject(new CityItem("Pune"));
        // The condition is already true, so this only drains the main looper once, letting the
        // token views settle before the click.
        TestSupport.waitUntil(() -> true);
        main.findViewById(R.id.searchButton).performClick();
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // Tokens are joined with commas and no spaces, in the order they were added.
        assertEquals("Java,Android", results.getStringExtra("keywords"));
        assertEquals("Pune", results.getStringExtra("locations"));
        shadowOf(main).clickMenuItem(R.id.savedJobs);
        assertEquals(SavedJobsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startRefreshesCnkAndSyncsSavedJobsAndSearches() throws Exception {
        User user = TestSupport.signIn(application, "sync@example.com");
        // Seeds this user's server-side saved job and saved search directly through the API, so
        // the start-up sync has something to pull down.
        SearchAPI searchAPI = new Retrofit.Builder().baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(SearchAPI.class);
        String id = "" + user.getId();
        searchAPI.saveJob(id, user.getEmail(), user.getAndroidToken(), "1002").execute();
        searchAPI.saveSearch(id, user.getEmail(), user.getAndroidToken(), "Python", "Hyderabad").execute();
        // The file is not there at the start of the test, so its appearance shows that the refresh
        // ran.
        File cnk = new File(application.getFilesDir(), "cnk");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView history = (ListView) main.findViewById(R.id.historyList);
        // The refresh, the history sync and the saved-job sync finish at different times, so all
        // three are awaited together.
        TestSupport.waitUntil(() -> cnk.exists() && history.getCount() == 1 && jobStore.getSavedJobs().size() == 1);
        assertEquals("1002", jobStore.getSavedJobs().get(0).getId());
        assertTrue(jobStore.isSearchSaved("Python", "Hyderabad"));
        JSONObject lists = new JSONObject(new String(Files.readAllBytes(cnk.toPath())));
        // The file keeps the lower-case entry "java"; title-casing happens only when the views
        // read the file, as the first test shows.
        assertEquals("java", lists.getJSONArray("keywords").getString(0));
        // A synced saved search shows in the history list as its keywords, " in ", and its
        // locations.
        assertEquals("Python in Hyderabad", ((com.belmenix.anyjobs.models.Search) history.getItemAtPosition(0)).getHistoryText());
        // Tapping the row repeats that search by starting results with the same two extras.
        history.performItemClick(null, 0, 0);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("Python", again.getStringExtra("keywords"));
        assertEquals("Hyderabad", again.getStringExtra("locations"));
    }

    /**
     * Builds ResultsActivity with the extras that MainActivity sends and runs it to resumed; it
     * then starts its own search request.
     */
    ResultsActivity results(String keywords, String locations) {
        Intent intent = new Intent(application, ResultsActivity.class).putExtra("keywords", keywords).putExtra("locations", locations);
        return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
    }

    @Test
    public void resultsPageByPage() throws Exception {
        // Marks job 1001 as viewed before the search, so that its row is drawn dimmed.
        jobStore.addJobViewHistory("1001");
        ResultsActivity activity = results("Java", "");
        TestSupport.waitUntil(() -> activity.adapter != null);
        // The first page holds ten jobs followed by one native ad, which makes 11 items.
        assertEquals(11, activity.items.size());
        assertTrue(activity.items.get(10) instanceof NativeExpressAdView);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.resultsList);
        // Position 0 is the viewed job at alpha 0.7; unviewed rows stay at 1.
        assertEquals(0.7f, list.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.001);
        assertEquals(1f, list.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0.001);
        // Opening results records the search in history; the empty location gives "Java in ", with
        // a trailing space.
        assertEquals("Java in ", jobStore.getSearchHistory().get(0).getHistoryText());

        // Records the item at the start of each insertion, to see what paging adds first.
        List<Object> inserted = new ArrayList<>();
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(activity.items.get(positionStart));
            }
        });
        // Scrolling to the ad at the end of the page loads the next page; the wait ends when every
        // job the server counts for this search is shown.
        list.scrollToPosition(10);
        TestSupport.waitUntil(() -> activity.jobsShown == activity.totalJobs);
        // The first insert is a placeholder Job with isLoad set, shown while the page loads.
        assertTrue(((Job) inserted.get(0)).isLoad);
        // Each page of up to ten jobs is followed by one ad, so this search must span two pages:
        // with 15 jobs the list would be 10 jobs, an ad, 5 jobs and an ad, which is 17 items.
        // Position 11 holding a real Job shows that the placeholder was removed.
        assertEquals(activity.totalJobs + 2, activity.items.size());
        assertTrue(activity.items.get(11) instanceof Job && !((Job) activity.items.get(11)).isLoad);
        assertTrue(activity.items.get(activity.items.size() - 1) instanceof NativeExpressAdView);
    }

    @Test
    public void noJobsShowsEmptyState() throws Exception {
        ResultsActivity activity = results("Zookeeper", "Pune");
        TestSupport.waitUntil(() -> activity.adapter != null);
        // With no jobs for this pair, the empty section is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noJobsSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resultsList).getVisibility());
    }

    @Test
    public void saveSearchThenAlreadySaved() throws Exception {
        TestSupport.signIn(application, "saver@example.com");
        ResultsActivity activity = results("Sales", "Pune");
        // Outcome messages appear somewhere under coordinatorLayout, so TestSupport.shows walks
        // its whole view tree to find them.
        View coordinator = activity.findViewById(R.id.coordinatorLayout);
        shadowOf(activity).clickMenuItem(R.id.saveSearch);
        TestSupport.waitUntil(() -> TestSupport.shows(coordinator, "Search saved successfully!"));
        // A successful save is also written to the local database.
        assertTrue(jobStore.isSearchSaved("Sales", "Pune"));
        shadowOf(activity).clickMenuItem(R.id.saveSearch);
        TestSupport.waitUntil(() -> TestSupport.shows(coordinator, "Search already saved!"));
    }

    @Test
    public void historyKeepsSixNewestAndNoSavedSearch() {
        // Seven distinct searches go past the six-entry limit, so the oldest, k0, is dropped.
        for (int i = 0; i < 7; i++) {
            jobStore.addSearchHistory("k" + i, "");
        }
        // Adding k3 again moves it to the front instead of adding a duplicate, which gives newest
        // first: k3, k6, k5, k4, k2, k1.
        jobStore.addSearchHistory("k3", "");
        List<String> keywords = new ArrayList<>();
        for (SearchHistory history : jobStore.getSearchHistory()) {
            keywords.add(history.getKeywords());
        }
        assertEquals(Arrays.asList("k3", "k6", "k5", "k4", "k2", "k1"), keywords);

        // saveSearch returns "added" for a new pair and "alreadyexists" when the same pair is
        // saved again.
        assertEquals("added", jobStore.saveSearch("k5", ""));
        assertEquals("alreadyexists", jobStore.saveSearch("k5", ""));
        // Adding a search that is already saved takes it out of history rather than refreshing it,
        // so the six entries drop to five.
        jobStore.addSearchHistory("k5", "");
        assertEquals(5, jobStore.getSearchHistory().size());
    }

    @Test
    public void filtersListWholeNameThenWordThenSlashPart() throws Exception {
        KeywordAdapter keywords = new KeywordAdapter(application, 0, new ArrayList<>(Arrays.asList(
                new KeywordItem("Java Developer"), new KeywordItem("Developer"), new KeywordItem("Sales"))));
        // Filtering runs off the main thread, so the count is polled. For "dev", "Developer"
        // starts with the text and ranks first, "Java Developer" only has a later word starting
        // with it, and "Sales" is dropped.
        keywords.getFilter().filter("dev");
        TestSupport.waitUntil(() -> keywords.getCount() == 2);
        assertEquals(Arrays.asList("Developer", "Java Developer"), names(keywords));

        CityAdapter cities = new CityAdapter(application, 0, new ArrayList<>(Arrays.asList(new CityItem("Bangalore/Bengaluru"),
                new CityItem("New Bengal"), new CityItem("Bengaluru Rural"), new CityItem("Pune"))));
        // For "ben", "Bengaluru Rural" starts with the text, "New Bengal" has a later word
        // starting with it, and "Bangalore/Bengaluru" matches only in the part after the slash, so
        // it ranks last.
        cities.getFilter().filter("ben");
        TestSupport.waitUntil(() -> cities.getCount() == 3);
        assertEquals(Arrays.asList("Bengaluru Rural", "New Bengal", "Bangalore/Bengaluru"), names(cities));

        // Only the first letter of each space-separated word is raised and the rest is left
        // unchanged, so "NEW" stays as it is and "port-au-prince" becomes "Port-au-prince".
        assertEquals("New York", CitiesView.titleCase("new york"));
        assertEquals("NEW York Port-au-prince", KeywordsView.titleCase("NEW york port-au-prince"));
    }
}
