/*
 * Wraps shared Gson instances to convert between objects, JSON strings and JsonObject trees. A
 * compact Gson serves most calls, a pretty-printing one serves only toPrettyJson, and a JsonParser
 * handles tree parsing; toJsonObject chains toJson and parseJsonObject.
 */
package com.brinovan.cup.health.ningxia.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson gson = new Gson();
    private static final JsonParser jsonParser = new JsonParser();
    private static final Gson prettyGson = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toPrettyJson(Object object) {
        return prettyGson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJsonElement(JsonObject jsonElement, Class<T> clazz) {
        // Turns the tree back into a string and parses that, so field mapping is the same as in
        // fromJson.
        return gson.fromJson(gson.toJson(jsonElement), clazz);
    }

    public static <T> T fromQuotedJson(String json, Type typeOfT) {
        // serialize the string itself to JSON first, then parse that as the target type
        String quotedJson = gson.toJson(json);
        return gson.fromJson(quotedJson, typeOfT);
    }

    public static JsonObject parseJsonObject(String json) {
        // getAsJsonObject throws IllegalStateException when the parsed root is an array or a
        // primitive rather than an object.
        return jsonParser.parse(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object object) {
        String json = toJson(object);
        return parseJsonObject(json);
    }
}
