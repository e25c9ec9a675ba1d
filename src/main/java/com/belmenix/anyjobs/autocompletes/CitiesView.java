/*
 * Provides a token input field for cities: typed text is matched against a city list, and each
 * chosen or entered city becomes a chip. The constructor sets the token behaviour and reads a JSON
 * document named cnk from app-private storage, or from the bundled assets if that fails for any
 * reason. It title-cases each name under the "cities" key and hands the list to a CityAdapter for
 * suggestions. getCities joins the chosen names into one comma-separated string.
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
import com.belmenix.anyjobs.adapters.CityAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesView extends TokenCompleteTextView {
    public CitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowDuplicates(false); allowCollapse(true);
        // Suggestions appear only after two characters, and a comma, semicolon or newline closes
        // the current token. Turning off best guess keeps the typed text instead of swapping in
        // the first suggestion.
        setThreshold(2);
        setSplitChar(new char[] { ',', ';', '\n' });
        performBestGuess(false);
        ArrayList<CityItem> cities = new ArrayList<>();
        try {
            // A missing file throws, as do malformed JSON, a missing "cities" key or a non-string
            // entry; any of these sends control to the asset fallback.
            InputStream targetStream = context.openFileInput("cnk");
            if (targetStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(targetStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder json = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks between tokens are only whitespace.
                while ((line = bufferedReader.readLine()) != null)
                    json.append(line);
                targetStream.close();
                String jsonStringCityKeywords = json.toString();
                JSONObject jsonObjRaw = new JSONObject(jsonStringCityKeywords);
                JSONArray citiesRaw = jsonObjRaw.getJSONArray("cities");
                for (int i = 0; i < citiesRaw.length(); i++) {
                    cities.add(new CityItem(titleCase((String) citiesRaw.get(i))));
                }
            }
        } catch (Exception e) {
            // fall back to the bundled asset
            try {
                // If the asset also fails, the exception is swallowed and the adapter gets
                // whatever list was built, which may be empty.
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
                    JSONArray citiesRaw = jsonObjRaw.getJSONArray("cities");
                    for (int i = 0; i < citiesRaw.length(); i++) {
                        cities.add(new CityItem(titleCase((String) citiesRaw.get(i))));
                    }
                }
            } catch (Exception error) {
            }
        }
        try {
            setAdapter(new CityAdapter(context, android.R.layout.simple_list_item_1, cities));
        } catch (Exception error) {
            // Adapter setup errors are reported to Crashlytics instead of escaping the
            // constructor.
            Crashlytics.logException(error);
        }
    }

    @Override
    protected View getViewForObject(Object item) {
        return this.createView((CityItem) item);
    }

    @Override
    protected Object defaultObject(String input) {
        // Builds a token from raw typed text, so a city not in the list can still be entered.
        return this.createItem(input);
    }
    
    protected View createView (CityItem item) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.autocomplete_token,
                (ViewGroup) getParent(), false);
        TextView textView = (TextView) ll.findViewById(R.id.text);
        // Only the chip text is title-cased: typed "new york" shows as "New York", while the item,
        // and so getCities, keep "new york".
        textView.setText(titleCase(item.getName()));
        return ll;
    }

    protected CityItem createItem (String token) {
        return new CityItem(token);
    }

    /**
     * Joins token names with commas and no trailing comma: "Paris" and "Rome" give "Paris,Rome",
     * and no tokens give an empty string.
     */
    public String getCities () {
        String array = "";
        List<CityItem> cities = this.getObjects();
        for (int i = 0 ; i < cities.size() ; i++) {
            array += cities.get(i).toString();
            if (i != cities.size() - 1)
                array += ",";
        }
        return (array);
    }

    /**
     * Title-cases the first character at the start and after any whitespace, leaving the rest as
     * is: "saint-denis" becomes "Saint-denis" and "nEW york" becomes "NEW York".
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
