/*
 * Shares one Gson with default settings and offers generic parsing of JSON to a given Type.
 */
package com.garreza.camera.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {

    public static Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
