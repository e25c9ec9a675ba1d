/*
 * Feeds keyword suggestions to an autocomplete field, ranked in two tiers: names that start with
 * the typed text, then names where any space-separated word does. Filtering reads a private copy
 * of the full list, because publishing results clears and refills the list given to the
 * superclass. getView shows one name per dropdown row.
 */
package com.belmenix.anyjobs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belmenix.anyjobs.R;
import com.belmenix.anyjobs.autocompletes.KeywordItem;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends ArrayAdapter<KeywordItem> {
    List<KeywordItem> items;
    private LayoutInflater inflater;

    public KeywordAdapter(Context context, int textViewResourceId, List<KeywordItem> keywords) {
        super(context, textViewResourceId, keywords);
        // This list is kept separate from the superclass list, which publishResults clears and
        // refills on every filter run.
        items = new ArrayList<>(keywords.size());
        items.addAll(keywords);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.view_autocomplete_contents, null);

        KeywordItem singleResult = getItem(position);
        TextView autocompleteTextView = (TextView) view.findViewById(R.id.titleAutoComplete);
        autocompleteTextView.setText(singleResult.getName());

        return view;
    }

    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        public CharSequence convertResultToString(Object resultValue) {
            return toText(resultValue);
        }

        public String toText(Object obj) {
            return (((KeywordItem) obj).getName());
        }

        // Example with "de": "Design" enters first and "Web Design" second. The second pass skips
        // names that matched the first and breaks after one matching word, so each entry of the
        // source list is added at most once. A null constraint yields empty results.
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            if (constraint != null) {
                ArrayList<KeywordItem> allResults = new ArrayList<KeywordItem>();
                for (KeywordItem keyword : items) {
                    if (keyword.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        allResults.add(keyword);
                }
                for (KeywordItem keyword : items) {
                    if (!keyword.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        String str[] = keyword.getName().split(" ");
                        for (String aStr : str) {
                            if (aStr.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                allResults.add(keyword);
                                break;
                            }
                        }
                    }
                }
                oReturn.values = allResults;
                oReturn.count = allResults.size();
            }
            return oReturn;
        }

        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs after filtering; empty or missing results leave the dropdown with no rows.
            clear();
            if (results != null && results.count > 0)
                addAll((ArrayList<KeywordItem>) results.values);
            else
                clear();
            notifyDataSetChanged();
        }
    };
}
