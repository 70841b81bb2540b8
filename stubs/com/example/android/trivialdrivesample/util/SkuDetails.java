// Stand-in for the old in-app billing helper (com.example.android.trivialdrivesample.util): one product's details.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;

    SkuDetails(String json) { this.json = json; }

    public JSONObject getJson() throws JSONException { return new JSONObject(json); }

    @Override public String toString() { return "SkuDetails:" + json; }
}
