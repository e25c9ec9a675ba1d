/*
 * Lists jobs for the keywords and locations in the intent, fetching them page by page and
 * appending each page to one shared items list that JobsAdapter reads. The adapter is created on
 * the first reply, and after each non-empty page a native ad view is added as a row. A scroll
 * listener asks for the next page when the last row shows, and the loading flag keeps only one
 * request out at a time. The menu saves the search on the server and, on success, in local storage
 * too.
 */
package com.belmenix.anyjobs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belmenix.anyjobs.adapters.JobsAdapter;
import com.belmenix.anyjobs.customtabs.CustomTabsHelper;
import com.belmenix.anyjobs.interfaces.SearchAPI;
import com.belmenix.anyjobs.models.Job;
import com.belmenix.anyjobs.models.JobResults;
import com.belmenix.anyjobs.models.SaveSearchResponse;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.NativeExpressAdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultsActivity extends AppCompatActivity implements CustomTabsHelper.SessionListener {

    Context context;
    String keywords;
    String locations;
    JobDatabaseHelper jobStore;

    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView noJobsSection;
    JobsAdapter adapter;
    /**
     * Holds Job rows, the loading row and NativeExpressAdView rows together, hence Object; the
     * adapter shares this same list, so rows appear by adding here and then notifying.
     */
    List<Object> items = new ArrayList<>();
    /**
     * A single placeholder marked isLoad; each reply, success or failure, removes it by identity.
     */
    Job loadingRow = new Job();
    /**
     * page is the last page that arrived; jobsShown adds up getJobsOnPage, and totalJobs is the
     * server's total. For example, pages of 10 and 10 against a total of 25 leave 20 < 25, so one
     * more page is fetched; 25 of 25 stops.
     */
    int page = 0;
    int jobsShown = 0;
    int totalJobs = 0;
    boolean loading = false;

    CustomTabsHelper customTabsHelper;
    CustomTabsSession customTabsSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        keywords = getIntent().getStringExtra("keywords");
        locations = getIntent().getStringExtra("locations");
        setTitle(keywords);
        getSupportActionBar().setSubtitle(locations);

        //CustomTabs stuff
        customTabsHelper = new CustomTabsHelper();
        customTabsHelper.setCallbacks(this, new CustomTabsCallback());
        customTabsHelper.bind(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        noJobsSection = (TextView) findViewById(R.id.noJobsSection);
        recyclerView = (RecyclerView) findViewById(R.id.resultsList);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fetch the next page once the last row shows
                if (!loading && jobsShown < totalJobs && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    // The loading check keeps repeated scroll events from asking for the same page
                    // again while a request is out.
                    fetchPage(page + 1);
                }
            }
        });

        // Set before the first fetchPage, so the placeholder already renders as a loading row
        // whenever it is added.
        loadingRow.isLoad = true;
        jobStore = new JobDatabaseHelper(context);
        // Recorded as soon as the screen opens, before any result comes back, so even a failed
        // search enters the history.
        jobStore.addSearchHistory(keywords, locations);
        fetchPage(1);
    }

    private void fetchPage(final int pageNumber) {
        loading = true;
        // On the first page there is no adapter yet, so no loading row is added; later pages show
        // one at the bottom.
        if (adapter != null) {
            items.add(loadingRow);
            adapter.notifyItemInserted(items.size() - 1);
        }

        // Built with Uri so that keywords and locations are URL-encoded; the full link is passed
        // whole to fetchResults.
        String link = Uri.parse("http://api.example/search").buildUpon()
                .appendQueryParameter("keywords", keywords)
                .appendQueryParameter("locations", locations)
                .appendQueryParameter("page", String.valueOf(pageNumber))
                .build().toString();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(SearchAPI.class).fetchResults(link).enqueue(new Callback<JobResults>() {
            @Override
            public void onResponse(Call<JobResults> call, Response<JobResults> response) {
                // remove returns true only if the loading row was in the list, so a first-page
                // reply without one skips the notify.
                if (items.remove(loadingRow)) {
                    adapter.notifyDataSetChanged();
                }
                // A non-2xx reply has a null body and throws inside this try; the exception is
                // logged, and a Snackbar asks the user to retry.
                try {
                    JobResults results = response.body();
                    page = pageNumber;
                    totalJobs = results.getTotal();
                    // Counts what the server says is on the page, not items.size(), which also
                    // holds the ad rows.
                    jobsShown += results.getJobsOnPage();
                    if (adapter == null) {
                        // Built once, with the view history so opened jobs can be marked, and with
                        // whatever Custom Tabs session exists at this moment.
                        adapter = new JobsAdapter(context, items, jobStore.getJobViewHistory(), customTabsSession);
                        recyclerView.setAdapter(adapter);
                    }
                    adapter.addJobs(results.getJobs());
                    // An empty page adds no ad, so a search with no hits leaves items empty and
                    // shows noJobsSection instead of the list.
                    if (results.getJobs().size() > 0) {
                        items.add(new NativeExpressAdView(context));
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                    noJobsSection.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Snackbar.make(coordinatorLayout, "Couldn't fetch jobs. Please try again!", Snackbar.LENGTH_LONG).show();
                }
                // Cleared on every path, so the scroll listener can ask again even after an error.
                loading = false;
            }

            @Override
            public void onFailure(Call<JobResults> call, Throwable t) {
                if (items.remove(loadingRow)) {
                    adapter.notifyDataSetChanged();
                }
                // Timeouts and unknown hosts mean there is no connection, so only other failures
                // are logged.
                if (!(t instanceof SocketTimeoutException) && !(t instanceof UnknownHostException)) {
                    Crashlytics.logException(t);
                }
                Snackbar.make(coordinatorLayout, "Couldn't fetch jobs. Make sure you're connected to internet!", Snackbar.LENGTH_LONG).show();
                loading = false;
            }
        });
    }

    private void saveSearch() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HashMap<String, String> user = UserSession.getUserDetails(context);
        SearchAPI searchAPI = retrofit.create(SearchAPI.class);
        searchAPI.saveSearch(user.get("id"), user.get("email"), user.get("token"), keywords, locations).enqueue(new Callback<SaveSearchResponse>() {
            @Override
            public void onResponse(Call<SaveSearchResponse> call, Response<SaveSearchResponse> response) {
                // A non-2xx reply has a null body; its HTTP code goes into the message instead.
                if (response.body() == null) {
                    Snackbar.make(coordinatorLayout, "Couldn't save search. Server error " + response.code() + "!", Snackbar.LENGTH_LONG).show();
                    return;
                }
                try {
                    switch (response.body().getRequestStatus()) {
                        case "success":
                            // The server accepted the search, so it is stored locally as well;
                            // saveSearch reports whether the row was new.
                            switch (jobStore.saveSearch(keywords, locations)) {
                                case "added": {
                                    HashMap<String, Object> eventDetails = new HashMap<>();
                                    eventDetails.put("Keywords", keywords);
                                    eventDetails.put("Locations", locations);
                                    ((MainApplication) getApplication()).recordEvent("Search Saved", eventDetails);
                                    Snackbar.make(coordinatorLayout, "Search saved successfully!", Snackbar.LENGTH_LONG).show();
                                    break;
                                }
                                case "alreadyexists": {
                                    Snackbar.make(coordinatorLayout, "Search already saved!", Snackbar.LENGTH_LONG).show();
                                    break;
                                }
                            }
                            break;
                        // Any other status matches neither case and shows nothing.
                        case "already_saved":
                            Snackbar.make(coordinatorLayout, "Search already saved!", Snackbar.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Snackbar.make(coordinatorLayout, "Couldn't save search. Make sure you're connected to internet!", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SaveSearchResponse> call, Throwable t) {
                if (!(t instanceof SocketTimeoutException) && !(t instanceof UnknownHostException)) {
                    Crashlytics.logException(t);
                }
                Snackbar.make(coordinatorLayout, "Couldn't save search. Make sure you're connected to internet!", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than save, including the up arrow, acts as back.
        if (item.getItemId() == R.id.saveSearch) {
            saveSearch();
        } else {
            super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onSessionReady(CustomTabsSession customTabsSession) {
        this.customTabsSession = customTabsSession;
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customTabsHelper.unbind(this);
    }
}
