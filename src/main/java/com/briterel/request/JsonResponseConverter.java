/*
 * Turns a response body into an object of the requested Type with a Gson adapter. It rejects a
 * body that has more content after the first JSON value, and closes the body whether or not
 * parsing succeeds.
 */
package com.briterel.request;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public class JsonResponseConverter implements Converter {
    public final Gson gson;

    public JsonResponseConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object convert(Type type, Response response) throws IOException {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        JsonReader jsonReader = gson.newJsonReader(response.body);
        try {
            Object result = adapter.read(jsonReader);
            // Peeking after the read catches trailing values; for example, a body of "{}{}" fails
            // here instead of returning the first object.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            response.body.close();
        }
    }
}
