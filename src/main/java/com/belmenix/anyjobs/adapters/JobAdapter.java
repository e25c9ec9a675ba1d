/*
 * Renders job search results as list rows. Each row view is inflated once, and its child views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows are refilled without repeated
 * lookups. Titles and company names are parsed as HTML. Portal and company images are loaded
 * asynchronously by Picasso with a placeholder, and dates are turned into relative text by
 * formatDate. Jobs whose id is in the highlight list are drawn at reduced opacity.
 */
package com.belmenix.anyjobs.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenix.anyjobs.JobDatabaseHelper;
import com.belmenix.anyjobs.R;
import com.belmenix.anyjobs.models.Job;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobAdapter extends ArrayAdapter<Job> {
    private LayoutInflater inflater;
    private List<String> highlightIds;
    private Context context;
    JobDatabaseHelper helper;

    public JobAdapter(Context context, List<Job> jobs, List<String> highlightIds) throws Exception {
        super(context, 0, jobs);
        this.context = context;
        this.highlightIds = highlightIds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (helper == null)
            helper = new JobDatabaseHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Job singleResult = getItem(position); //get the component at the position passed by the adapter view.
        final ViewHolder viewHolder; //initialize the view holder
        final View view;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once; otherwise the holder saved with setTag is reused.
        if (convertView == null) {
            view = inflater.inflate(R.layout.results_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.jobTitle);
            viewHolder.location = (TextView) view.findViewById(R.id.location);
            viewHolder.companyName = (TextView) view.findViewById(R.id.companyName);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.portal = (ImageView) view.findViewById(R.id.portal);
            viewHolder.companyLogo = (ImageView) view.findViewById(R.id.companyLogo);
            viewHolder.parentLayout = (LinearLayout) view.findViewById(R.id.elemetnParent);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // dim rows whose id is in the highlight list
        if (highlightIds != null && highlightIds.contains(singleResult.getId()))
            view.setAlpha(0.7f);
        else
            view.setAlpha(1.0f);
        // Every field is reassigned on each call, like the alpha above, because a recycled row
        // still holds the previous job's text and images.
        viewHolder.title.setText(Html.fromHtml(singleResult.getTitle()));
        viewHolder.location.setText(singleResult.getLocation());
        viewHolder.companyName.setText(Html.fromHtml(singleResult.getCompanyName()));
        viewHolder.date.setText(formatDate(singleResult.getDate()));
        // Loading into an ImageView replaces any earlier Picasso request for that view, so a
        // recycled row does not end up showing a previous job's image; the placeholder shows until
        // the new image arrives.
        Picasso.with(context).load(singleResult.getPortalImage())
                .placeholder(R.drawable.circle_tie)
                .into(viewHolder.portal);
        Picasso.with(context).load(singleResult.getCompanyLogoLink())
                .placeholder(R.drawable.circle_tie)
                .into(viewHolder.companyLogo);
        return view;
    }


    // make a static class for the view holder.................
    private static class ViewHolder {
        public TextView title;
        public TextView location;
        public TextView companyName;
        public TextView date;
        public ImageView portal;
        public ImageView companyLogo;
        public LinearLayout parentLayout;
    }

    /**
     * Returns "Today" for a date on or after today, "Yesterday" for one day back, and "N days ago"
     * otherwise, for input in yyyy-MM-dd form. Other input goes to the catch block, and if that
     * also fails, the input string is returned unchanged.
     */
    private String formatDate(String dateInString) {
        String formattedDate = dateInString;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and reparsing now cuts it to midnight, so the difference is whole days,
            // give or take a daylight saving hour.
            Date date = formatter.parse(formatter.format(new Date()));
            Date dateParsed = formatter.parse(dateInString);
            long diff = date.getTime() - dateParsed.getTime();
            // E.g. 172,800,000 ms divides to 2, giving "2 days ago"; rounding absorbs that hour.
            int diffDays = (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
            // Future dates give a negative count, so they also read "Today".
            if (diffDays < 1)
                formattedDate = "Today";
            else if (diffDays == 1)
                formattedDate = "Yesterday";
            else
                formattedDate = diffDays + " days ago";
        } catch (Exception error) {
            Log.e("date1", error.getMessage());
            try {
                // The second attempt uses the legacy Date(String) parser; the doubled single quote
                // in the pattern prints a literal apostrophe before the two-digit year.
                formattedDate = new SimpleDateFormat("dd MMM ''yy").format(new Date(dateInString));
            } catch (Exception error2) {
                Log.e("date2", error2.toString());
            }
        }

        return (formattedDate);

    }
}
