/*
 * Shows a list of Search items as rows, picking between a history/saved layout and an app wall
 * layout by each item's type string. Rows are reused through a holder stored in the view's tag, so
 * every bind sets the text and the visibility of both layouts again. The type icon is set only for
 * history and saved rows.
 */
package com.belmenix.anyjobs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenix.anyjobs.R;
import com.belmenix.anyjobs.font.FontelloTextView;
import com.belmenix.anyjobs.models.Search;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<Search> {
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<Search> items) throws Exception {
        // Resource id 0 is passed because getView inflates history_row itself and never uses
        // ArrayAdapter's default view.
        super(context, 0, items);
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Search search = getItem(position);
        HistoryViewHolder viewHolder;
        // The first use of a row inflates it and keeps its view lookups as the tag. Reused rows
        // get those lookups back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_row, parent, false);
            viewHolder = new HistoryViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.typeIcon = (FontelloTextView) convertView.findViewById(R.id.typeIcon);
            viewHolder.historyLayout = (LinearLayout) convertView.findViewById(R.id.historyLayout);
            viewHolder.appwallLayout = (LinearLayout) convertView.findViewById(R.id.appwallLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        // The type must not be null. Keywords are shown only when the type is exactly appwall;
        // every other type shows the history text.
        if (!(search.getType().equals("appwall"))) {
            viewHolder.text.setText(Html.fromHtml(search.getHistoryText()));
        } else {
            viewHolder.text.setText(Html.fromHtml(search.getKeywords()));
        }

        // Both layouts get their visibility set in every branch because a reused row may still
        // carry another row's state. Any type other than history or saved, for example appwall,
        // shows the app wall layout and leaves typeIcon as it was.
        if (search.getType().equals("history")) {
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setText(R.string.fontello_history_clock);
            viewHolder.appwallLayout.setVisibility(View.GONE);
        } else if (search.getType().equals("saved")) {
            viewHolder.typeIcon.setText(R.string.fontello_star);
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
            viewHolder.appwallLayout.setVisibility(View.GONE);
        } else {
            viewHolder.appwallLayout.setVisibility(View.VISIBLE);
            viewHolder.historyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class HistoryViewHolder {
        public FontelloTextView typeIcon;
        public TextView text;
        public LinearLayout historyLayout;
        public LinearLayout appwallLayout;
    }

}
