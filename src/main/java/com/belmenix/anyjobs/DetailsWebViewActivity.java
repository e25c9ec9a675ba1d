/*
 * Shows a job posting's web page in a WebView and lets the user bookmark the job. onCreate reads
 * the job fields from the launching intent, loads a list of blocked host names (from app storage,
 * else from a bundled asset), and sets up the main WebView so that later navigation to any URL
 * containing a blocked host is refused. A popup WebView replaces the main one as child 1 of
 * parentLayout until it closes or back navigation runs out of history; the main view is then put
 * back. onResume adds a toolbar bookmark button that saves the job on the server first and then in
 * the local JobDatabaseHelper, while file-chooser requests are handed to onActivityResult through
 * filePathCallback.
 */
package com.belmenix.anyjobs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenix.anyjobs.font.FontelloTextView;
import com.belmenix.anyjobs.interfaces.SearchAPI;
import com.belmenix.anyjobs.models.Host;
import com.belmenix.anyjobs.models.SaveSearchResponse;
import com.crashlytics.android.Crashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsWebViewActivity extends AppCompatActivity {

    /**
     * Job details copied from the intent extras in onCreate; they fill the toolbar text and are
     * passed unchanged to the server and local store when the job is saved.
     */
    String title;
    String companyName;
    String link;
    String jobId;
    String location;
    String date;
    String portal;
    String companyLogoLink;
    Context context;
    /**
     * Created lazily by onResume or by the save callback, so both places check for null before
     * use.
     */
    JobDatabaseHelper savedJobStore;

    /**
     * Built on the first onResume and reused after that; its click listener is removed once the
     * job is known to be saved, so a saved job cannot be submitted again from this screen.
     */
    TextView bookmarkButton;

    /**
     * Host names that isUrlAllowed matches against; if neither source can be read it stays empty
     * and every URL is allowed.
     */
    ArrayList<Host> hosts;

    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    LinearLayout parentLayout;
    /**
     * The main WebView; while a popup is shown it is only detached, never destroyed, so it comes
     * back with its page and history intact.
     */
    WebView webView;
    ProgressBar progressBar;

    /**
     * At most one chooser request is pending: a new request answers the old one with null before
     * replacing it, and onActivityResult clears it after delivering the result.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Read only by the pre-Lollipop branch of onActivityResult for request code 1, and cleared
     * after its single use.
     */
    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_web_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The close icon finishes the activity straight away, unlike the back key, which first
        // walks back through the web history.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        context = this;

        Intent intent = getIntent();
        // getStringExtra gives null for any missing extra, and these fields keep that null.
        jobId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        companyName = intent.getStringExtra("companyName");
        link = intent.getStringExtra("link");
        location = intent.getStringExtra("location");
        date = intent.getStringExtra("date");
        portal = intent.getStringExtra("portal");
        companyLogoLink = intent.getStringExtra("companyLogoLink");

        // Load the blocked host list from the stored file, falling back to the bundled asset
        hosts = new ArrayList<Host>();
        // The stored file is read whole and must be a JSON object with a "hosts" array of strings;
        // any failure, including a missing file, falls through to the asset copy.
        try {
            InputStream inputStream = context.openFileInput("cnk");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops the line breaks, which does not matter to the JSON parser.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                String ret = stringBuilder.toString();
                JSONObject dataObject = new JSONObject(ret);
                JSONArray hostarray = dataObject.getJSONArray("hosts");

                for(int i = 0; i < hostarray.length(); i++) {
                    // Each element is cast to String, so a non-string element throws here; hosts
                    // already added stay in the list, and the asset's hosts are then appended
                    // after them.
                    hosts.add(new Host((String)hostarray.get(i)));
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            try {
                InputStream inputStream = context.getAssets().open("cnk");

                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }

                    inputStream.close();
                    String ret = stringBuilder.toString();
                    JSONObject dataObject = new JSONObject(ret);
                    JSONArray hostarray = dataObject.getJSONArray("hosts");

                    for(int i = 0; i < hostarray.length(); i++) {
                        hosts.add(new Host((String)hostarray.get(i)));
                    }
                }

            } catch (Exception e2) {
                // If the asset also fails, hosts keeps whatever was added before, possibly
                // nothing.
                Crashlytics.logException(e2);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.linear_progress_bar);
        // Starts the bar at 10, the same floor the progress handlers use, so loading shows at
        // once.
        progressBar.setProgress(10);

        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);

        webView = (WebView) findViewById(R.id.portal);
        // handleWebViewBack reads this tag to tell the main view from a popup, which is tagged
        // "popup".
        webView.setTag(R.string.web_view_type, "main");
        webView.setLongClickable(false);
        // Long presses are consumed so no context menu or text selection appears.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // This fixed user agent is sent by the main view only; popup views keep their default one.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>");
        webView.setHapticFeedbackEnabled(false);
        webView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        // Together with multiple-window support this sends window.open and similar requests
        // through onCreateWindow instead of loading them in the same view.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Wrapped so that any exception from this setting is logged and the rest of the setup
        // still runs.
        try { webView.getSettings().setSavePassword(true); } catch (Exception e) { Crashlytics.logException(e); }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The first link goes straight to the WebView; only navigations after it pass through
        // isUrlAllowed.
        webView.loadUrl(link);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                             Message resultMsg) {

                // Open the popup in a new WebView that takes the place of the
                // main one in the parent layout.
                final WebView childView = new WebView(context);
                childView.setLongClickable(false);
                childView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                childView.setHapticFeedbackEnabled(false);
                childView.setVerticalScrollBarEnabled(false);
                childView.setHorizontalScrollBarEnabled(false);
                // Tag that makes handleWebViewBack treat this view as a popup.
                childView.setTag(R.string.web_view_type, "popup");

                childView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onCloseWindow(android.webkit.WebView window) {
                        ((WebView)parentLayout.getChildAt(1)).destroy();
                        parentLayout.removeView(parentLayout.getChildAt(1));
                        parentLayout.addView(webView);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress){
                        // Hides the bar at 100, otherwise shows it with a floor of 10: a report of
                        // 3 shows 10, a report of 45 shows 45.
                        if(newProgress == 100) {
                            if(progressBar.isShown())
                                progressBar.setVisibility(View.GONE);
                        } else {
                            if(!progressBar.isShown())
                                progressBar.setVisibility(View.VISIBLE);
                            if(newProgress <= 10)
                                newProgress = 10;
                            progressBar.setProgress(newProgress);
                        }
                    }
                });
                childView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Both branches return true, so the WebView never navigates on its own: an
                        // allowed URL is reloaded here with the bar reset to 10, and a blocked one
                        // is stopped.
                        if(isUrlAllowed(url) == true){
                            if(!progressBar.isShown())
                                progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(10);
                            view.loadUrl(url);

                        } else {
                            view.stopLoading();
                            return true;
                        }
                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Cookies are written to storage after each page so sessions survive;
                        // below Lollipop this needs the CookieSyncManager instance that onCreate
                        // creates.
                        try {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                CookieManager.getInstance().flush();
                            else
                                CookieSyncManager.getInstance().sync();
                        } catch (Exception e) {Crashlytics.logException(e);}
                    }
                });
                childView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
                childView.getSettings().setAllowFileAccess(false);
                childView.getSettings().setAppCacheEnabled(true);
                childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                childView.getSettings().setSupportMultipleWindows(true);
                childView.getSettings().setLoadWithOverviewMode(true);
                try { childView.getSettings().setSavePassword(true); } catch (Exception e) { Crashlytics.logException(e); }
                childView.getSettings().setDomStorageEnabled(true);
                childView.getSettings().setJavaScriptEnabled(true);
                childView.getSettings().setUseWideViewPort(true);

                // The views are swapped before the transport is filled in, so the popup content
                // loads into the view already on screen.
                parentLayout.removeView(webView);
                parentLayout.addView(childView);

                // Handing the child through the transport and sending the message is what lets the
                // WebView load the new window's content; returning true confirms that a window was
                // created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                boolean allowed = true;
                // A request still pending is answered with null first, so the page waiting on it
                // is not left hanging.
                if(DetailsWebViewActivity.this.filePathCallback != null) {
                    DetailsWebViewActivity.this.filePathCallback.onReceiveValue(null);
                    DetailsWebViewActivity.this.filePathCallback = null;
                }
                DetailsWebViewActivity.this.filePathCallback = filePathCallback;
                // create file intent
                Intent intent = null;

                // SDK version 21 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent = fileChooserParams.createIntent();
                }

                try {
                    // Request code 100 is the one onActivityResult checks before answering
                    // filePathCallback.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // With no chooser app the callback is dropped and false is returned, so the
                    // WebView knows this handler will not answer it.
                    DetailsWebViewActivity.this.filePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    allowed = false;
                }
                return allowed;
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                ((WebView)parentLayout.getChildAt(1)).destroy();
                parentLayout.removeView(parentLayout.getChildAt(1));
                parentLayout.addView(webView);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress){
                // Same progress rule as the popup: hidden at 100, otherwise shown with a floor of
                // 10.
                if(newProgress == 100) {
                    if(progressBar.isShown())
                        progressBar.setVisibility(View.GONE);
                } else {
                    if(!progressBar.isShown())
                        progressBar.setVisibility(View.VISIBLE);
                    if(newProgress <= 10)
                        newProgress = 10;
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same filter as the popup client: allowed URLs are reloaded here with progress
                // reset, blocked ones are stopped, and true is returned either way.
                if(isUrlAllowed(url) == true){
                    if(!progressBar.isShown())
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    view.loadUrl(url);

                } else {
                    view.stopLoading();
                    return true;
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        CookieManager.getInstance().flush();
                    else
                        CookieSyncManager.getInstance().sync();
                } catch (Exception e) {Crashlytics.logException(e);}
            }
        });

        try { CookieManager.getInstance().setAcceptCookie(true); } catch (Exception e)  { Crashlytics.logException(e); }
        // Below Lollipop, onPageFinished and onPause call CookieSyncManager.getInstance, which
        // needs this instance to exist first.
        try { if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { CookieSyncManager.createInstance(context); } } catch (Exception e) { Crashlytics.logException(e); }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Result", "back");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult turns the result code and intent into the chosen URIs, or null when the
            // chooser was cancelled; the callback is then cleared so it is answered only once.
            if (requestCode == 100 && filePathCallback != null) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        } else {
            if (requestCode == 1) {
                if (null != uploadMessage) {
                    // A cancelled pick or a missing intent gives null, which tells the page that
                    // no file was chosen.
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();

                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;

                }
            } else {
                // Below Lollipop, any request code other than 1 shows this failure message.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        // Both strings are parsed as HTML so that entities in the job data show as plain
        // characters.
        setTitle(Html.fromHtml(companyName));
        getSupportActionBar().setSubtitle(Html.fromHtml(title));

        // Only the first resume builds and attaches the button; later resumes just make it visible
        // again.
        if(bookmarkButton == null) {
            bookmarkButton = new FontelloTextView(context);
            bookmarkButton.setText(R.string.fontello_bookmark_border_only);
            bookmarkButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            bookmarkButton.setTextSize(24);
            bookmarkButton.setClickable(true);

            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(coordinatorLayout, "Saving Job!", Snackbar.LENGTH_LONG).show();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.example")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    // The request carries the session's id, email and token along with the job id.
                    HashMap<String, String> user = UserSession.getUserDetails(context);
                    String user_id = user.get("id");
                    String user_email = user.get("email");
                    String user_token = user.get("token");

                    SearchAPI searchAPI = retrofit.create(SearchAPI.class);
                    Call<SaveSearchResponse> call = searchAPI.saveJob(user_id, user_email, user_token, jobId);

                    // The call runs in the background and its result is delivered to these
                    // callbacks on the main thread.
                    call.enqueue(new Callback<SaveSearchResponse>() {
                        @Override
                        public void onResponse(Call<SaveSearchResponse> call, Response<SaveSearchResponse> response) {
                            // A missing body, as on a non-success status, shows the HTTP code
                            // instead of a status.
                            if (response.body() == null) {
                                Snackbar.make(coordinatorLayout, "Couldn't save job. Server error " + response.code() + "!", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            try{
                                // "success" also stores the job locally and "already_saved" only
                                // reports it; any other status shows nothing, and a null status
                                // throws into the catch below.
                                switch(response.body().getRequestStatus()){
                                    case "success":
                                        if (savedJobStore == null) {
                                            savedJobStore = new JobDatabaseHelper(context);
                                        }

                                        // The local store answers "added" or "alreadyexists";
                                        // other answers change nothing on screen.
                                        String isAddedToDb = savedJobStore.saveJob(jobId, title, companyName, location, date, portal, link, companyLogoLink);
                                        switch (isAddedToDb) {
                                            case "added": {
                                                HashMap<String, Object> eventDetails = new HashMap<>();
                                                eventDetails.put("Portal", portal);
                                                eventDetails.put("Job ID", jobId);
                                                eventDetails.put("Title", title);
                                                eventDetails.put("Recruiter", companyName);
                                                eventDetails.put("From Page", "Web View");

                                                ((MainApplication)getApplication()).recordEvent("Job Saved", eventDetails);
                                                Snackbar.make(coordinatorLayout, "Job saved successfully!", Snackbar.LENGTH_LONG).show();
                                                // The filled icon and the removed listener mark the
                                                // job as saved for the rest of this screen's life.
                                                bookmarkButton.setText(R.string.fontello_bookmark);
                                                bookmarkButton.setOnClickListener(null);
                                                break;
                                            }
                                            case "alreadyexists": {
                                                Snackbar.make(coordinatorLayout, "Job already saved!", Snackbar.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                        break;
                                    case "already_saved":
                                        Snackbar.make(coordinatorLayout, "Job already saved!", Snackbar.LENGTH_LONG).show();
                                        break;
                                }

                            } catch (Exception e) {
                                // Timeouts and unresolved hosts are not logged, but every failure
                                // shows the same connectivity message.
                                if(!(e instanceof SocketTimeoutException) && !(e instanceof UnknownHostException)) {
                                    Crashlytics.logException(e);
                                }
                                Snackbar.make(coordinatorLayout, "Couldn't save job. Make sure you're connected to internet!", Snackbar.LENGTH_LONG).show();
                            }

                        }
                        @Override
                        public void onFailure(Call<SaveSearchResponse> call, Throwable t) {
                            if(!(t instanceof SocketTimeoutException) && !(t instanceof UnknownHostException)) {
                                Crashlytics.logException(t);
                            }
                            Snackbar.make(coordinatorLayout, "Couldn't save job. Make sure you're connected to internet!", Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            });

            addToToolbar(bookmarkButton);
        } else {
            bookmarkButton.setVisibility(View.VISIBLE);
        }

        // Ensures the store exists before the saved-state check that follows.
        if(savedJobStore == null) {
            savedJobStore = new JobDatabaseHelper(context);
        }
        try {
            // Check if job is saved or not, if so then change the bookmark from border to the colored background one
            if (savedJobStore.isJobSaved(jobId)) {
                bookmarkButton.setText(R.string.fontello_bookmark);
                // A saved job gets no listener, matching the state after a successful save.
                bookmarkButton.setOnClickListener(null);
            } else {
                // The listener is left in place, so an unsaved job can still be bookmarked.
                bookmarkButton.setText(R.string.fontello_bookmark_border_only);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the older cookie sync set up in onCreate; Lollipop and later need nothing here.
        try { if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { CookieSyncManager.getInstance().stopSync(); } } catch (Exception e) {Crashlytics.logException(e);}
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first goes through the web view's history, and the activity closes only when
        // handleWebViewBack declines.
        if(!handleWebViewBack()) {
            super.onBackPressed();
        }
    }


    /**
     * Returns true when the back press was used: the main view steps back or declines at the start
     * of its history, while a popup steps back or, at its start, is destroyed and replaced by the
     * main view.
     */
    public boolean handleWebViewBack() {
        boolean handled = true;
        // Child 1 of parentLayout always holds whichever web view is showing, main or popup.
        WebView tempWebView = (WebView) parentLayout.getChildAt(1);
        switch ((String) tempWebView.getTag(R.string.web_view_type)) {
            case "main":
                if (tempWebView.canGoBack()) {
                    tempWebView.goBack();
                } else {
                    handled = false;
                    tempWebView.stopLoading();
                }
                break;
            case "popup":
                if (tempWebView.canGoBack()) {
                    tempWebView.goBack();
                } else {
                    tempWebView.destroy();
                    parentLayout.removeView(tempWebView);
                    parentLayout.addView(webView);
                }
                break;
            default:
                handled = false;
                tempWebView.stopLoading();
                break;
        }
        return handled;
    }

    // A url is blocked when it contains one of the listed host names
    private boolean isUrlAllowed(String url) {
        boolean allow = true;

        for (Iterator<Host> i = hosts.iterator(); i.hasNext();) {
            Host host = i.next();
            if(url.contains(host.getHostName())){
                allow = false;
                break;
            }
        }

        return allow;
    }

    /**
     * Places the view at the right end of the toolbar with left and right margins of 15 and 30
     * pixels.
     */
    public void addToToolbar(View view) {
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.setMargins(15, 0, 30, 0);
        toolbar.addView(view, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item acts as back, but calls the superclass directly, so it skips the web
        // history that onBackPressed would go through.
        super.onBackPressed();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
