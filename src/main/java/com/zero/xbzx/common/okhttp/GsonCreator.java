package com.zero.xbzx.common.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.zero.xbzx.common.okhttp.result.ResultCode;

/** The one Gson of the app: the envelope's numeric code becomes a ResultCode. */
public final class GsonCreator {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResultCode.class,
                    (JsonDeserializer<ResultCode>) (json, type, context) -> ResultCode.of(json.getAsInt()))
            .create();

    private GsonCreator() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
