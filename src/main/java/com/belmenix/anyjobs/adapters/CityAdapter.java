/*
 * Feeds city suggestions to an autocomplete field and ranks them as the user types. The
 * constructor keeps a private copy of the full list. The filter scans that copy and publishes the
 * matches back into the adapter's own list, and getView renders one name per row. Matches come in
 * three tiers: first names that start with the typed text, then names where a space-separated word
 * does, then names where a slash-separated part does.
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
import com.belmenix.anyjobs.autocompletes.CityItem;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter<CityItem> {
    List<CityItem> items;
    private LayoutInflater inflater;

    public CityAdapter(Context context, int textViewResourceId, List<CityItem> cities) {
        super(context, textViewResourceId, cities);
        // The copy is kept apart because clear() and addAll() in publishResults rewrite the list
        // handed to the superclass; without it, each filter run would search only the previous
        // run's results.
        items = new ArrayList<>(cities.size());
        items.addAll(cities);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.view_autocomplete_contents, null);

        CityItem singleResult = getItem(position);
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
            return (((CityItem) obj).getName());
        }

        // Example with "yo": "York" enters in the first pass, "New York" in the second, and
        // "North/York" (no space) in the third, and the dropdown keeps that order. Matching
        // ignores case on both sides. A null constraint returns empty results, which
        // publishResults turns into an empty list.
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            if (constraint != null) {
                ArrayList<CityItem> allResults = new ArrayList<>();
                for (CityItem city : items) {
                    if (city.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()) && !allResults.contains(city))
                        allResults.add(city);
                }
                for (CityItem city : items) {
                    // Names that matched in the first pass are skipped here, and break stops after
                    // the first matching word, so each city is added at most once in this pass.
                    if (!city.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        String str[] = city.getName().split(" ");
                        for (String aStr : str) {
                            if (aStr.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                if (!allResults.contains(city))
                                    allResults.add(city);
                                break;
                            }
                        }
                    }
                }
                for (CityItem city : items) {
                    if (!city.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        // The slash pass catches parts that are joined without spaces; a city that
                        // already matched by word in the previous pass is kept out by the
                        // contains() check below.
                        String str[] = city.getName().split("/");
                        for (String aStr : str) {
                            if (aStr.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                if (!allResults.contains(city))
                                    allResults.add(city);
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
            // Replaces the shown rows with the matches, or leaves the list empty when there are
            // none, then tells the dropdown to redraw.
            clear();
            if (results != null && results.count > 0)
                addAll((ArrayList<CityItem>) results.values);
            else
                clear();
            notifyDataSetChanged();
        }
    };
}
