/*
 * The home screen. It sends a signed-out user to LandingActivity; otherwise it reads keywords and
 * cities from two autocomplete views and opens ResultsActivity with them. A list under the form
 * shows saved searches and past searches from the local JobDatabaseHelper, and tapping a row
 * repeats that search. On every create it fetches three things in the background: the
 * city-and-keyword file, the user's saved jobs and the user's saved searches. Their callbacks
 * write into local storage, and the saved-search callback also redraws the list. Network errors
 * never reach the user; they are only logged.
 */
package com.belmenix.anyjobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belmenix.anyjobs.adapters.SearchHistoryAdapter;
import com.belmenix.anyjobs.autocompletes.CitiesView;
import com.belmenix.anyjobs.autocompletes.KeywordsView;
import com.belmenix.anyjobs.interfaces.CnkAPI;
import com.belmenix.anyjobs.interfaces.UserAPI;
import com.belmenix.anyjobs.models.SavedJobsResponse;
import com.belmenix.anyjobs.models.SavedSearch;
import com.belmenix.anyjobs.models.SavedSearchesResponse;
import com.belmenix.anyjobs.models.Search;
import com.belmenix.anyjobs.models.SearchHistory;
import com.crashlytics.android.Crashlytics;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    Context context;
    KeywordsView keywordsView;
    CitiesView citiesView;
    ListView historyList;
    JobDatabaseHelper jobStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Returns before setContentView, so the views and jobStore stay null; onResume checks
        // jobStore for this reason.
        if (!UserSession.isLoggedIn(context)) {
            startActivity(new Intent(context, LandingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        jobStore = new JobDatabaseHelper(context);
        keywordsView = (KeywordsView) findViewById(R.id.keywordsView);
        citiesView = (CitiesView) findViewById(R.id.citiesView);
        historyList = (ListView) findViewById(R.id.historyList);

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(keywordsView.getKeywords(), citiesView.getCities());
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are the Search objects built by showSearches, so saved rows and history
                // rows start a search the same way.
                Search search = (Search) adapterView.getItemAtPosition(position);
                search(search.getKeywords(), search.getLocations());
            }
        });

        // Both calls only enqueue requests; onCreate does not wait for them, and the first list is
        // drawn by onResume.
        refreshCnk();
        syncSaved();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so a search that ResultsActivity added to the
        // history shows up on return.
        if (jobStore != null)
            showSearches();
    }

    private void search(String keywords, String locations) {
        // Only the keyword is required; an empty locations string is passed on as it is and still
        // opens ResultsActivity.
        if (keywords.length() == 0) {
            Toast.makeText(context, "Enter a keyword to search", Toast.LENGTH_LONG).show();
            return;
        }
        Intent resultsIntent = new Intent(context, ResultsActivity.class);
        resultsIntent.putExtra("keywords", keywords);
        resultsIntent.putExtra("locations", locations);
        startActivity(resultsIntent);
    }

    // Saved searches first, then the history
    private void showSearches() {
        // The list is rebuilt from the database on every call rather than appended to, so repeated
        // calls do not stack rows.
        List<Search> searches = new ArrayList<>();
        for (SavedSearch savedSearch : jobStore.getSavedSearches()) {
            searches.add(new Search(savedSearch.getKeywords(), savedSearch.getLocations(), "saved"));
        }
        for (SearchHistory history : jobStore.getSearchHistory()) {
            searches.add(new Search(history.getKeywords(), history.getLocations(), "history"));
        }
        try {
            // A failure while building the adapter is logged, and the list already on screen
            // stays.
            historyList.setAdapter(new SearchHistoryAdapter(context, searches));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    // The city and keyword lists go to the private file "cnk" that the token fields read
    private void refreshCnk() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit on Android delivers these callbacks on the main thread, so touching the context
        // and views here is allowed.
        retrofit.create(CnkAPI.class).getCnk().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as raw text and written whole, replacing the previous file;
                    // a null body throws here and is only logged, which leaves the old file in
                    // place.
                    String cnk = response.body().string();
                    FileOutputStream outputStream = context.openFileOutput("cnk", Context.MODE_PRIVATE);
                    outputStream.write(cnk.getBytes());
                    outputStream.close();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });
    }

    private void syncSaved() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://jobboard.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserAPI userAPI = retrofit.create(UserAPI.class);
        // Both requests send the stored id, email and token as strings.
        HashMap<String, String> user = UserSession.getUserDetails(context);

        userAPI.getSavedJobs(user.get("id"), user.get("email"), user.get("token")).enqueue(new Callback<SavedJobsResponse>() {
            @Override
            public void onResponse(Call<SavedJobsResponse> call, Response<SavedJobsResponse> response) {
                try {
                    // Replaces rather than merges, so the server's list wins over local saved
                    // jobs; a null body throws before the replace, and the local rows stay.
                    jobStore.replaceSavedJobs(response.body().getSavedJobs());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<SavedJobsResponse> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });

        userAPI.getSavedSearches(user.get("id"), user.get("email"), user.get("token")).enqueue(new Callback<SavedSearchesResponse>() {
            @Override
            public void onResponse(Call<SavedSearchesResponse> call, Response<SavedSearchesResponse> response) {
                try {
                    jobStore.replaceSavedSearches(response.body().getSavedSearches());
                    // Redrawn here because this reply can arrive after onResume has already shown
                    // the older saved searches.
                    showSearches();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<SavedSearchesResponse> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the saved-jobs item is handled here; other items go to the default handling.
        if (item.getItemId() == R.id.savedJobs) {
            startActivity(new Intent(context, SavedJobsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
