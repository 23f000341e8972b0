/* Stand-in for the iFlytek speech SDK (a cloud recognizer that is not rebuilt here): reads a dictation result's words. */
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /** The words of {"ws":[{"cw":[{"w":"..."}]}]}, joined; empty where there are none. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray choices = words.getJSONObject(i).getJSONArray("cw");
                text.append(choices.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // no words
        }
        return text.toString();
    }
}
