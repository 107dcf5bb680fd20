/*
 * Lazily created singleton that parses the bundled system.json asset into country items, a default
 * country code and an ordered list of recent country codes. Loading happens once, in the
 * constructor, using the Context passed to the first getInstance call. Later calls only replace
 * the static context, which readFile then uses. Lookups scan the country list linearly, and recent
 * country items are resolved from their codes on first request. A read or parse failure is
 * printed, leaving whatever was loaded before it, with the default code staying "US".
 */
package com.miretor.wingdriver.data.client;

import android.content.Context;

import com.miretor.wingdriver.data.CountryItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {
    private static CountryManager ourInstance;
    /**
     * Overwritten on every getInstance call, so readFile uses the most recently supplied Context.
     */
    private static Context context;
    private List<CountryItem> countries = new ArrayList<>();
    private List<CountryItem> recentCountries = new ArrayList<>();
    private List<String> recentCountriesCode = new ArrayList<>();
    private String defaultCountry = "US";
    private String language = "en";
    private CountryManager() {
        loadSystemData();
    }

    public static CountryManager getInstance(Context _context) {
        context = _context;
        if (ourInstance == null) {
            ourInstance = new CountryManager();
        }
        return ourInstance;
    }

    /**
     * Each key of the "countries" object becomes the item's code and is passed with its object to
     * CountryItem. Order follows the JSONObject key iteration. A missing "countries" object throws
     * JSONException.
     */
    private void loadCountries(JSONObject system) throws JSONException {
        countries.clear();
        JSONObject countryJSON = system.getJSONObject("countries");
        Iterator<String> keys = countryJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject country = countryJSON.getJSONObject(key);
            CountryItem item = new CountryItem(key, country);
            countries.add(item);
        }
    }

    /**
     * A missing key leaves the "US" default in place.
     */
    private void loadDefaultCountry(JSONObject system) throws JSONException {
        //read default country
        if (system.has("default country")) defaultCountry = system.getString("default country");
    }

    /**
     * Only codes are stored, and the item list is cleared so getRecentCountries rebuilds it
     * lazily. The local JSONArray shadows the field of the same name. A missing "recent countries"
     * array throws JSONException.
     */
    private void loadRecentCountries(JSONObject system) throws JSONException {
        recentCountries.clear();
        recentCountriesCode.clear();
        JSONArray recentCountries = system.getJSONArray("recent countries");
        for (int i = 0; i < recentCountries.length(); i++) {
            recentCountriesCode.add(recentCountries.getString(i));
        }
    }

    /**
     * Lines are concatenated without line breaks before parsing. The default country is read
     * first, so it survives a later failure in the countries or recent sections.
     */
    private void loadSystemData() {
        StringBuilder text = new StringBuilder();
        countries.clear();
        InputStream is = null;
        try {
            is = context.getAssets().open("system.json");

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            is.close();
            JSONObject jsonObject = new JSONObject(text.toString());
            loadDefaultCountry(jsonObject);
            loadCountries(jsonObject);
            loadRecentCountries(jsonObject);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

    }

    public List<CountryItem> getCountries() {
        return countries;
    }

    /**
     * Exact, case-sensitive match on the short name. Returns null when nothing matches.
     */
    public CountryItem getCountryItemByCode(String code) {
        for (CountryItem item : getCountries())
            if (item.getCountryShortName().equals(code)) return item;
        return null;
    }

    public String getCountryNameByShortName(String shortName) {
        for (CountryItem item : getCountries())
            if (item.getCountryShortName().equals(shortName)) return item.getName();
        return null;
    }

    public String getCountryShortNameByName(String name) {
        for (CountryItem item : getCountries())
            if (item.getName().equals(name)) return item.getCountryShortName();
        return null;
    }

    /**
     * Returns null when the default code is not among the loaded countries.
     */
    public CountryItem getDefaultCountry() {
        return getCountryItemByCode(defaultCountry);
    }

    public String getDefaultCountryCode() {
        return defaultCountry;
    }

    /**
     * The list is rebuilt only while empty, and codes with no matching country are skipped. If
     * none match, the rebuild repeats on every call. The internal list is returned, so changes
     * made by a caller persist.
     */
    public List<CountryItem> getRecentCountries() {
        if (recentCountries.isEmpty()) {
            CountryItem item;
            for (String code : recentCountriesCode) {
                item = getCountryItemByCode(code);
                if (item != null) recentCountries.add(item);
            }
        }
        return recentCountries;

    }

    /**
     * Reads from the app's private files directory, using the language field ("en") as the name
     * when fileName is null. Returns null if the file does not exist. Otherwise it returns the
     * lines joined without breaks, and "" for an empty file.
     */
    public String readFile(String fileName) throws IOException {
        FileInputStream fIn;
        if (fileName == null) fileName = language;
        File file = new File(context.getFilesDir(), fileName);
        String res = null;
        if (file.exists()) {
            fIn = new FileInputStream(file);

            BufferedReader br = new BufferedReader(new InputStreamReader(fIn));
            res = "";
            String line;
            while ((line = br.readLine()) != null) {
                res += line;
            }
            br.close();
        }
        return res;
    }


}
