/*
 * Converts an AccessNumber to and from JSON text with Gson, for storage in one TEXT column. A null
 * value is written as an empty string, and an empty string reads back as an AccessNumber with two
 * empty fields, so null does not survive a round trip.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import com.elvemex.ptsdialer.Models.AccessNumber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DataConverterPref implements Serializable {
    public DataConverterPref() { }

    public String ToJSON(AccessNumber accessNumber) {
        if(accessNumber == null) {
            return "";
        }

        Gson gson = new Gson();
        // The TypeToken gives Gson the exact target type for both directions.
        Type type = new TypeToken<AccessNumber>() {}.getType();

        return gson.toJson(accessNumber, type);
    }

    public AccessNumber ToAccessNumber(String json) {
        if(json.isEmpty()) {
            return new AccessNumber("", "");
        }

        Gson gson = new Gson();
        Type type = new TypeToken<AccessNumber>() {}.getType();
        return gson.fromJson(json, type);
    }
}
