/*
 * Turns a JSON array of objects, each holding a region name and a countries array, into a map from
 * each region to its list of country strings.
 */
package eula.policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class CountryRegionParser {
    public static Map<String, List<String>> parseRegions(String jsonRegionsFile) {
        Map<String, List<String>> parsedRegions = new HashMap<>();
        try {
            JSONArray regionArray = new JSONArray(jsonRegionsFile);
            for (int i = 0; i < regionArray.length(); i++) {
                JSONObject jObject = (JSONObject) regionArray.get(i);
                String region = (String)jObject.get("region");
                JSONArray jsonCountries = jObject.getJSONArray("countries");
                List<String> countries = new ArrayList<>();
                for (int j = 0; j < jsonCountries.length(); j++)
                    countries.add((String)jsonCountries.get(j));
                // A repeated region name overwrites the earlier entry, so the last one wins.
                parsedRegions.put(region, countries);
            }
        } catch (JSONException e) {
            // Entries put before the error are still returned. Empty or unparsable input yields an
            // empty map.
            Logger.error(TAG, "* Parsing of JSON file failed.");
        }
        return parsedRegions;
    }

    public static final String TAG = "c";
}
