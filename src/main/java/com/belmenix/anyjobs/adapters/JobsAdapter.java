/*
 * Fills a RecyclerView from one mixed list that holds job cards, native ad views and
 * loading-spinner rows, with the row type picked by the item's class and its isLoad flag. Binding
 * fills job cards with text and Picasso images, and dims any job whose id is in the viewed list.
 * Tapping a card stores the view in the database and in that list, then records an analytics
 * event. It then opens either a native details screen or a Chrome custom tab, with a web view
 * activity as the fallback. Exceptions inside the click are logged to Crashlytics rather than
 * thrown. The item list is kept by reference, so the caller and addJobs work on the same list.
 */
package com.belmenix.anyjobs.adapters;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.NativeExpressAdView;
import com.belmenix.anyjobs.DetailsActivity;
import com.belmenix.anyjobs.DetailsWebViewActivity;
import com.belmenix.anyjobs.JobDatabaseHelper;
import com.belmenix.anyjobs.MainApplication;
import com.belmenix.anyjobs.R;
import com.belmenix.anyjobs.ResultsActivity;
import com.belmenix.anyjobs.ShareBroadcastReceiver;
import com.belmenix.anyjobs.customtabs.CustomTabsHelper;
import com.belmenix.anyjobs.models.Job;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Ids of jobs already opened. When it is null no card is dimmed at bind time. Clicks append to
     * it, so the next rebind of that card shows it dimmed.
     */
    private List<String> viewedJobIds;
    private LayoutInflater inflater;
    /**
     * Each entry is either a NativeExpressAdView or a Job, and anything else fails the Job cast in
     * getItemViewType. The caller's list is stored as is, not copied.
     */
    private List<Object> items;

    /**
     * Session handed to the custom tab builder on every click that takes the browser route.
     */
    CustomTabsSession tabsSession;

    JobDatabaseHelper jobStore;

    public JobsAdapter(Context context,List<Object> items,  List<String> viewedJobIds,CustomTabsSession tabsSession) throws Exception {
        super();
        this.context = context;
        this.viewedJobIds = viewedJobIds;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if(jobStore == null){
            // Each adapter gets its own database helper on the adapter's context, and click
            // handlers write view history through it.
            jobStore = new JobDatabaseHelper(this.context);
        }
        this.items = items;
        this.tabsSession = tabsSession;
    }

    @Override
    public int getItemViewType(int position) {
        // Ads are tested first because they are not Jobs. For a Job, isLoad marks a loading
        // placeholder. The codes 1, 2 and 3 must match the branches in onCreateViewHolder; for
        // example, a Job with isLoad true gives 3 and becomes a spinner row.
        if (items.get(position) instanceof NativeExpressAdView)
            return 2;
        else if (((Job) items.get(position)).isLoad)
            return 3;
        else
            return 1;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Appends to the shared list and redraws every row. A Job placeholder with isLoad that is
     * already in the list is not removed here.
     */
    public void addJobs(List<Job> jobs){
        items.addAll(jobs);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        //inflate your layout and pass it to view holder

        if(viewType == 1 ){
            // Passing false inflates the row with the parent's layout params but leaves the
            // attaching to RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_row,parent,false);
            holder = new JobViewHolder(v);
        //if you return null here, you will get NPE
        }
        else if(viewType == 3 ){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_progressbar,parent,false);
            holder = new ProgressViewHolder(v);
        }
        else if(viewType == 2 ){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout,parent,false);
            holder = new NativeAdViewHolder(v);
        }
        else{
            //unexpected view type
            throw new RuntimeException("there is no type that matches the type" + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Job rows read their item through getAdapterPosition rather than the position argument,
        // while ad rows below use position.
        if (holder instanceof JobViewHolder) {
            final JobViewHolder jobViewHolder = (JobViewHolder) holder;

            // Alpha is set in both branches because holders are reused: a dimmed card that is
            // recycled for an unviewed job must go back to full opacity.
            if(viewedJobIds!=null && viewedJobIds.contains(((Job) items.get(holder.getAdapterPosition())).getId())){
                jobViewHolder.container.setAlpha(0.7f);
            }
            else {
                jobViewHolder.container.setAlpha(1f);
            }
            // Title and company name may contain HTML markup and go through Html.fromHtml, while
            // location and date are set as plain text.
            jobViewHolder.title.setText(Html.fromHtml(((Job) items.get(holder.getAdapterPosition())).getTitle()));
            jobViewHolder.location.setText(((Job) items.get(holder.getAdapterPosition())).getLocation());
            jobViewHolder.companyName.setText(Html.fromHtml(((Job) items.get(holder.getAdapterPosition())).getCompanyName()));
            jobViewHolder.date.setText(((Job) items.get(holder.getAdapterPosition())).getDate());
            // Picasso shows the circle_tie drawable until each image arrives, and loading into a
            // reused ImageView replaces the earlier request for that view.
            Picasso.with(context).load(((Job) items.get(holder.getAdapterPosition())).getPortalImage()).placeholder(R.drawable.circle_tie).into(jobViewHolder.portalIcon);
            Picasso.with(context).load(((Job) items.get(holder.getAdapterPosition())).getCompanyLogoLink()).placeholder(R.drawable.circle_tie).into(jobViewHolder.companyLogo);
            // A new listener is set on each bind, replacing the one left from the holder's
            // previous item.
            jobViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The position is read at click time so the current item is used. If the
                        // holder has no position (-1), get throws IndexOutOfBoundsException and
                        // the catch below logs it.
                        final Job jobData= (Job) items.get(holder.getAdapterPosition()); // get the job details based on the adapter position

                        try{
                            // If storing history fails, the failure is only logged and the job
                            // still opens.
                            jobStore.addJobViewHistory(jobData.getId()); // add this job into the viewed jobs store
                            viewedJobIds.add(jobData.getId()); // and into the list that a rebind dims by
                        }
                        catch (Exception e){
                            Crashlytics.logException(e);
                        }

                        // v is the container, so this gives the same dim that onBindViewHolder
                        // applies on later binds.
                        v.setAlpha(0.7f); // make the jobcard lower opacity since the job is been seen

                        // The native details screen gets the full set of fields as extras; any
                        // other job has its link opened in a browser tab.
                        if (jobData.hasNativeData()) { // if the job has all the required data

                            // launch the detail page of the job - native details
                            Intent i = new Intent(JobsAdapter.this.context, DetailsActivity.class);
                            i.putExtra("id", jobData.getId());
                            i.putExtra("title", jobData.getTitle());
                            i.putExtra("companyName", jobData.getCompanyName());
                            i.putExtra("link", jobData.getLink());
                            i.putExtra("location", jobData.getLocation());
                            i.putExtra("date", jobData.getDate());
                            i.putExtra("portal", jobData.getPortal());
                            i.putExtra("companyLogoLink", jobData.getCompanyLogoLink());
                            i.putExtra("salary", jobData.getSalary());
                            i.putExtra("skills", jobData.getSkills());
                            i.putExtra("description", jobData.getDescription());
                            i.putExtra("experience", jobData.getExperience());
                            i.putExtra("portalImage", jobData.getPortalImage());


                            // Both branches send the same event attributes, so only the event name
                            // tells native opens apart from tab opens.
                            final HashMap map = new HashMap<>();  // record event : Open a job
                            map.put("Portal", jobData.getPortal());
                            map.put("Job ID", jobData.getId());
                            map.put("Title", jobData.getTitle());
                            map.put("Recruiter", jobData.getCompanyName());

                            ((MainApplication) context.getApplicationContext()).recordEvent("Job Detail Page Opened (Native)",map);
                            JobsAdapter.this.context.startActivity(i);
                        } else {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(tabsSession); // builds the chrome custom tab (if chrome is not available it has to fallback into a webview)

                            // set the colour of the toolbar
                            builder.setToolbarColor(ContextCompat.getColor(JobsAdapter.this.context, R.color.colorPrimary));
                            builder.setSecondaryToolbarColor(ContextCompat.getColor(JobsAdapter.this.context,R.color.colorPrimaryDark));
                            builder.setShowTitle(true); // show the page title

                            //set the icon for the custom actionbar button
                            Bitmap icon = BitmapFactory.decodeResource(JobsAdapter.this.context.getResources(), R.drawable.ic_share); // get the icon resource

                            Intent actionIntent = new Intent(JobsAdapter.this.context, ShareBroadcastReceiver.class); //create the intent for the actionbar button
                            // Request code 0 with FLAG_CANCEL_CURRENT means each click cancels the
                            // previous share PendingIntent and makes a new one. The last argument,
                            // true, tints the icon.
                            builder.setActionButton(icon, "Share Link", PendingIntent.getBroadcast(JobsAdapter.this.context, 0, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT), true); // set the custom action button


                            builder.setInstantAppsEnabled(false); // disable Google Instant Apps

                            final CustomTabsIntent customTabsIntent = builder.build();
                            final HashMap map = new HashMap<>();
                            map.put("Portal", jobData.getPortal());
                            map.put("Job ID", jobData.getId());
                            map.put("Title", jobData.getTitle());
                            map.put("Recruiter", jobData.getCompanyName());
                            ((MainApplication) context.getApplicationContext()).recordEvent("Job Detail Page Opened (ChromeTab/WebView Direct)",map); // record the custom tab open/webview open event

                            // The context must be a ResultsActivity. Any other context fails the
                            // cast, the catch below logs it, and no page opens.
                            CustomTabsHelper.openUrl((ResultsActivity) JobsAdapter.this.context, customTabsIntent, Uri.parse(jobData.getLink()), new CustomTabsHelper.FallbackListener() { // try to open the custom chrome tab; if it isn't available show the webview (fallback)
                                @Override
                                public void onFallback(Activity activity, Uri uri) {
                                    // The fallback screen gets only the basic fields, not salary,
                                    // skills, description, experience or portal image.
                                    Intent i = new Intent(JobsAdapter.this.context, DetailsWebViewActivity.class);
                                    i.putExtra("id", jobData.getId());
                                    i.putExtra("title", jobData.getTitle());
                                    i.putExtra("companyName", jobData.getCompanyName());
                                    i.putExtra("link", jobData.getLink());
                                    i.putExtra("location", jobData.getLocation());
                                    i.putExtra("date", jobData.getDate());
                                    i.putExtra("portal", jobData.getPortal());
                                    i.putExtra("companyLogoLink", jobData.getCompanyLogoLink());
                                    JobsAdapter.this.context.startActivity(i);
                                }
                            });
                        }
                    }
                    catch (IndexOutOfBoundsException ie){
                        // Index errors and every other exception are logged the same way, and the
                        // click then does nothing more.
                        Crashlytics.logException(ie);
                    }
                    catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } else if(holder instanceof ProgressViewHolder){
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Spinner row for an isLoad placeholder. It is indeterminate because no progress value
            // exists.
            progressViewHolder.progressBar.setIndeterminate(true);
        }

        else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            // The ad view object is itself the list item, so the same view can be bound into
            // different holders as rows recycle.
            NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
            // Clears out whatever ad this recycled container held before.
            adHolder.adContainer.removeAllViews();  // parent linear view
            // If the NativeExpressAdView has a parent already, remove it from that parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // A View can have only one parent, so adding it before the detach above would throw
            // IllegalStateException.
            adHolder.adContainer.addView(adView);
        }
    }

    /**
     * Holds the LinearLayout that an ad view is moved into on each bind.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adContainer;

        NativeAdViewHolder(View v) {
            super(v);
            adContainer = (LinearLayout)  v.findViewById(R.id.adView);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the row's views once at creation so binds don't repeat findViewById.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView location;
        public TextView companyName;
        public TextView date;
        public ImageView portalIcon;
        public ImageView companyLogo;
        public LinearLayout container;


        JobViewHolder(View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.jobTitle);
            this.location = (TextView) v.findViewById(R.id.location);
            this.companyName = (TextView) v.findViewById(R.id.companyName);
            this.date = (TextView) v.findViewById(R.id.date);
            this.portalIcon = (ImageView) v.findViewById(R.id.portal);
            this.companyLogo = (ImageView) v.findViewById(R.id.companyLogo);
            this.container = (LinearLayout) v.findViewById(R.id.elemetnParent);
        }
    }

}
