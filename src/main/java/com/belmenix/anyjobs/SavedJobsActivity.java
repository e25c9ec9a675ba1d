/*
 * Shows the jobs saved in JobDatabaseHelper and opens a tapped job in a Custom Tab with a share
 * button, falling back to DetailsWebViewActivity. onCreate binds CustomTabsHelper, whose
 * onSessionReady stores the session used when building tab intents, and then starts LoadJobsTask.
 * That task reads the saved jobs off the main thread, then fills the list, wires item clicks and
 * switches to the empty-state view when there are none. onResume and onPause set and clear
 * MainApplication's resumed flag.
 */
package com.belmenix.anyjobs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.anyjobs.adapters.JobAdapter;
import com.belmenix.anyjobs.customtabs.CustomTabsHelper;
import com.belmenix.anyjobs.models.Job;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;

public class SavedJobsActivity extends AppCompatActivity implements CustomTabsHelper.SessionListener{

    JobDatabaseHelper jobStore;
    ListView listView;
    List<Job> jobs;
    Context context;
    JobAdapter adapter;

    CustomTabsHelper customTabsHelper;
    /**
     * Null until onSessionReady; the builder accepts a null session if a job is tapped before
     * then.
     */
    CustomTabsSession customTabsSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_jobs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;

        //CustomTabs stuff
        customTabsHelper = new CustomTabsHelper();
        customTabsHelper.setCallbacks(this, new CustomTabsCallback());
        customTabsHelper.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        jobStore = new JobDatabaseHelper(context);
        listView = (ListView) findViewById(R.id.resultsList);

        new LoadJobsTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as Back.
        super.onBackPressed();
        return true;
    }


    @Override
    public void onPause() {
        MainApplication.clearResumed();
        super.onPause();
    }

    @Override
    public void onResume() {
        String appName = "Bookmarked Jobs";
        try {
            setTitle(appName);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Recreates the store if it is null, so jobStore is set whenever the activity resumes.
        if (jobStore == null)
            jobStore = new JobDatabaseHelper(context);

        MainApplication.setResumed();
        super.onResume();
    }


    private class LoadJobsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread. jobs is a field later read on the main thread by
            // onPostExecute and the click listener, which only run after this method returns.
            jobs = jobStore.getSavedJobs();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (jobs == null) {

                }
                // A failure building or attaching the adapter is only logged; the click listener
                // and visibility code below still run.
                adapter = new JobAdapter(context, jobs, null);

                listView.setAdapter(adapter);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    // position indexes the jobs field directly, so it must be the same list the
                    // adapter displays.
                    final Job job = jobs.get(position);

                    //Setting CustomTab params
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
                    builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    builder.setShowTitle(true);
                    builder.setInstantAppsEnabled(false);

                    // Set action button
                    Bitmap shareIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share);
                    Intent shareIntent = new Intent(context, ShareBroadcastReceiver.class);
                    // FLAG_CANCEL_CURRENT replaces any earlier share PendingIntent. When the
                    // button is pressed, the tab adds the current page URL as the intent data,
                    // which ShareBroadcastReceiver reads with getDataString.
                    builder.setActionButton(shareIcon,"Share Link",PendingIntent.getBroadcast(context,0,shareIntent,PendingIntent.FLAG_CANCEL_CURRENT),true);

                    CustomTabsIntent customTabsIntent = builder.build();

                    //Clevertap stuff - record saved job opened event
                    HashMap hashMap = new HashMap();
                    hashMap.put("Portal",job.getPortal());
                    hashMap.put("Job ID",job.getId());
                    hashMap.put("Title",job.getTitle());
                    hashMap.put("Recruiter",job.getCompanyName());
                    ((MainApplication) context.getApplicationContext()).recordEvent("Saved Job opened",hashMap);

                    // When CustomTabsHelper calls onFallback, the job opens in
                    // DetailsWebViewActivity, which receives every job field as an extra.
                    CustomTabsHelper.openUrl((SavedJobsActivity) context,customTabsIntent, Uri.parse(job.getLink()), new CustomTabsHelper.FallbackListener() {
                        @Override
                        public void onFallback(Activity activity, Uri uri) {
                            Intent detailsIntent = new Intent(context, DetailsWebViewActivity.class);
                            detailsIntent.putExtra("id", job.getId());
                            detailsIntent.putExtra("title", job.getTitle());
                            detailsIntent.putExtra("companyName", job.getCompanyName());
                            detailsIntent.putExtra("link", job.getLink());
                            detailsIntent.putExtra("location", job.getLocation());
                            detailsIntent.putExtra("date", job.getDate());
                            detailsIntent.putExtra("portal", job.getPortal());
                            detailsIntent.putExtra("companyLogoLink", job.getCompanyLogoLink());
                            context.startActivity(detailsIntent);
                        }
                    });
                }
            });

            TextView noJobsSection = (TextView) findViewById(R.id.noJobsSection);
            // An empty list hides the ListView and shows the noJobsSection message in its place.
            if (jobs.size() <= 0) {
                listView.setVisibility(View.GONE);
                noJobsSection.setVisibility(View.VISIBLE);
            } else {
                noJobsSection.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onSessionReady(CustomTabsSession customTabsSession) {
        this.customTabsSession = customTabsSession;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the service bound in onCreate, so the connection does not outlive the activity.
        customTabsHelper.unbind(this);
    }

    @Override
    public void onDisconnected() {

    }

}
