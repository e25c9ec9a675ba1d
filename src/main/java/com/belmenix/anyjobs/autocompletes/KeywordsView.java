/*
 * Provides a token input field for search keywords: typed text is matched against a keyword list,
 * and each chosen or entered keyword becomes a chip. The constructor configures the token
 * behaviour and loads the "keywords" array from the cnk JSON document, first from app-private
 * storage and, on any failure, from the bundled assets. It title-cases each entry and passes the
 * list to a KeywordAdapter. getKeywords returns the chosen names as one comma-separated string.
 */
package com.belmenix.anyjobs.autocompletes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tokenautocomplete.TokenCompleteTextView;
import com.belmenix.anyjobs.R;
import com.belmenix.anyjobs.adapters.KeywordAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordsView extends TokenCompleteTextView {
    public KeywordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowDuplicates(false); allowCollapse(true);
        // Suggestions start at two typed characters, and a comma, semicolon or newline ends a
        // token. With best guess off, the typed text is kept rather than replaced by the top
        // suggestion.
        setThreshold(2);
        setSplitChar(new char[] { ',', ';', '\n' });
        performBestGuess(false);
        ArrayList<KeywordItem> keywords = new ArrayList<>();
        try {
            // Any exception here, whether a missing file, bad JSON, no "keywords" key or a
            // non-string entry, switches to reading the asset copy.
            InputStream targetStream = context.openFileInput("cnk");
            if (targetStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(targetStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder json = new StringBuilder();
                String line;
                // readLine drops line breaks, which the JSON parser does not need.
                while ((line = bufferedReader.readLine()) != null)
                    json.append(line);
                targetStream.close();
                String jsonStringCityKeywords = json.toString();
                JSONObject jsonObjRaw = new JSONObject(jsonStringCityKeywords);
                JSONArray keywordsRaw = jsonObjRaw.getJSONArray("keywords");
                for (int i = 0; i < keywordsRaw.length(); i++) {
                    keywords.add(new KeywordItem(titleCase((String) keywordsRaw.get(i))));
                }
            }
        } catch (Exception e) {
            // fall back to the bundled asset
            try {
                // A failure here is swallowed, so the adapter may receive an empty list and then
                // offers no suggestions.
                InputStream targetStream = context.getAssets().open("cnk");
                if (targetStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(targetStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder json = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                        json.append(line);
                    targetStream.close();
                    String jsonStringCityKeywords = json.toString();
                    JSONObject jsonObjRaw = new JSONObject(jsonStringCityKeywords);
                    JSONArray keywordsRaw = jsonObjRaw.getJSONArray("keywords");
                    for (int i = 0; i < keywordsRaw.length(); i++) {
                        keywords.add(new KeywordItem(titleCase((String) keywordsRaw.get(i))));
                    }
                }
            } catch (Exception error) {
            }
        }
        try {
            setAdapter(new KeywordAdapter(context, android.R.layout.simple_list_item_1, keywords));
        } catch (Exception error) {
            // Adapter errors are logged to Crashlytics instead of escaping the constructor.
            Crashlytics.logException(error);
        }
    }

    @Override
    protected View getViewForObject(Object item) {
        return this.createView((KeywordItem) item);
    }

    @Override
    protected Object defaultObject(String input) {
        // Turns raw typed text into a token, so keywords outside the list are accepted as typed.
        return this.createItem(input);
    }

    protected View createView (KeywordItem item) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.autocomplete_token,
                (ViewGroup) getParent(), false);
        TextView textView = (TextView) ll.findViewById(R.id.text);
        // Only the chip text is title-cased; the item keeps what was typed, so "java dev" shows as
        // "Java Dev" but getKeywords returns "java dev".
        textView.setText(titleCase(item.getName()));
        return ll;
    }

    protected KeywordItem createItem (String keyword) {
        return new KeywordItem(keyword);
    }

    /**
     * Example: tokens "Java" and "Android" give "Java,Android"; with no tokens the result is an
     * empty string.
     */
    public String getKeywords () {
        String array = "";
        List<KeywordItem> keywords = this.getObjects();
        for (int i = 0 ; i < keywords.size() ; i++) {
            array += keywords.get(i).toString();
            if (i != keywords.size() - 1)
                array += ",";
        }
        return (array);
    }


    /**
     * Capitalises the first character of each whitespace-separated run and leaves the others
     * untouched: "data/analyst lead" gives "Data/analyst Lead".
     */
    public static String titleCase(String givenString) {
        char[] arr = givenString.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            if (Character.isWhitespace(c))
                capitalizeNext = true;
            else if (capitalizeNext) {
                arr[i] = Character.toTitleCase(c);
                capitalizeNext = false;
            }
        }
        return new String(arr);
    }
}
