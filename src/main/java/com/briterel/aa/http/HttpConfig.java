/*
 * Builds the shared Gson instance and the ApiResponse-aware converter that the request callbacks
 * use to parse bodies. The Gson registers lenient adapters for double, int and long, in both
 * primitive and boxed form. These accept numbers or numeric strings, map JSON null and unparsable
 * text to zero, and write values back as JSON strings; String fields are read from any element.
 * ApiResponseConverter reads the whole body first, and when httpCode is not 1 it returns a bare
 * ApiResponse with code and msg instead of running the full Gson parse; otherwise it replays the
 * buffered text to JsonResponseConverter. Any failure in that pre-check is wrapped in
 * ResponseParseException, which the callbacks report as a data-format error.
 */
package com.briterel.aa.http;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.briterel.request.Converter;
import com.briterel.request.JsonResponseConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

import unnamed.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;

public class HttpConfig {
    /**
     * Lets a String field take any JSON value. Primitives give their text, so 12 becomes "12" and
     * true becomes "true", while objects and arrays become their JSON text, so {"a":1} becomes the
     * string {"a":1}.
     */
    public static String elementToString(JsonElement e, Type type, JsonDeserializationContext c) throws JsonParseException {
        if (e instanceof JsonPrimitive) {
            return e.getAsString();
        }
        return e.toString();
    }

    public final static Gson gson = new GsonBuilder()
            //String to double
            .registerTypeAdapter(Double.TYPE, new TypeAdapter<Double>() {
                @Override
                public Double read(JsonReader in) throws IOException {
                    // JSON null must be consumed with nextNull before returning, or the reader
                    // would stay on the null token; it is read as 0.0.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return 0.0;
                    }
                    try {
                        // nextString also accepts number tokens, so both 3.5 and "3.5" read as
                        // 3.5, while text such as "abc" or "" gives 0.0. A boolean, object or
                        // array token makes nextString throw IllegalStateException, which is not
                        // caught here.
                        return Double.parseDouble(in.nextString());
                    } catch (NumberFormatException e) {
                        return 0.0;
                    }
                }

                @Override
                public void write(JsonWriter out, Double value) throws IOException {
                    // Writes the value as a JSON string, so 2.5 is written as "2.5", matching the
                    // string input this adapter accepts.
                    out.value(String.valueOf(value));
                }
            })
            .registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
                @Override
                public Double read(JsonReader in) throws IOException {
                    // Same rules as the primitive adapter, so a boxed Double field reads JSON null
                    // as 0.0 rather than null.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return 0.0;
                    }
                    try {
                        return Double.parseDouble(in.nextString());
                    } catch (NumberFormatException e) {
                        return 0.0;
                    }
                }

                @Override
                public void write(JsonWriter out, Double value) throws IOException {
                    out.value(String.valueOf(value));
                }
            })
            //String to integer
            .registerTypeAdapter(Integer.TYPE, new TypeAdapter<Integer>() {
                @Override
                public Integer read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return 0;
                    }
                    try {
                        // The text is parsed as a double and then narrowed. So "7.9" gives 7,
                        // "-7.9" gives -7 and "1e3" gives 1000, while values beyond int range
                        // clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
                        return ((int) Double.parseDouble(in.nextString()));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }

                @Override
                public void write(JsonWriter out, Integer value) throws IOException {
                    out.value(String.valueOf(value));
                }
            })
            .registerTypeAdapter(Integer.class, new TypeAdapter<Integer>() {
                @Override
                public Integer read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return 0;
                    }
                    try {
                        // A boxed Integer follows the same truncating rules, and JSON null reads
                        // as 0.
                        return ((int) Double.parseDouble(in.nextString()));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }

                @Override
                public void write(JsonWriter out, Integer value) throws IOException {
                    out.value(String.valueOf(value));
                }
            })
            //String to long
            .registerTypeAdapter(Long.class, new TypeAdapter<Long>() {
                @Override
                public Long read(JsonReader in) throws IOException {
                    try {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return 0L;
                        }
                        // The text is parsed directly as a long, so decimals are not truncated:
                        // "12" gives 12, but "12.0" or 1.5 throws NumberFormatException and gives
                        // 0.
                        return Long.parseLong(in.nextString());
                    } catch (NumberFormatException e) {
                        return 0L;
                    }
                }

                @Override
                public void write(JsonWriter out, Long value) throws IOException {
                    out.value(String.valueOf(value));
                }
            })
            .registerTypeAdapter(Long.TYPE, new TypeAdapter<Long>() {
                @Override
                public Long read(JsonReader in) throws IOException {
                    try {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return 0L;
                        }
                        // Same as the boxed Long adapter: only whole-number text parses, and
                        // anything else gives 0.
                        return Long.parseLong(in.nextString());
                    } catch (NumberFormatException e) {
                        return 0L;
                    }
                }

                @Override
                public void write(JsonWriter out, Long value) throws IOException {
                    out.value(String.valueOf(value));
                }
            })
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) HttpConfig::elementToString)
            .create();

    /**
     * Shared by RequestCallback and DataWrapperCallback.
     */
    public static final Converter converter = new ApiResponseConverter(gson);

    /**
     * Extends IOException so that convert can throw it through its declared signature. The
     * callbacks' onException checks for this type to choose the data-format message.
     */
    public static class ResponseParseException extends IOException {
        public ResponseParseException(Throwable cause) {
            super(cause);
        }
    }

    public static class ApiResponseConverter extends JsonResponseConverter {
        public ApiResponseConverter(Gson gson) {
            super(gson);
        }

        @Override
        public Object convert(Type type, Converter.Response response) throws IOException {
            // Only a parameterized ApiResponse type gets the pre-check; a raw ApiResponse.class or
            // any other type goes straight to the parent converter.
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) type;
                final Type rawType = pType.getRawType();
                if (rawType == ApiResponse.class) {
                    BufferedReader re = new BufferedReader(response.getBody());
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // This drains the body reader, so the response must be rebuilt below before
                    // the parent converter can read it. Line breaks are dropped while the lines
                    // are joined.
                    while ((line = re.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                        // httpCode 不为 1 时不解析数据，直接返回错误结果
                        if (jsonObject.getInt("httpCode") != 1) {
                            // For example, {"httpCode":5,"msg":"x"} yields code 5, msg "x" and
                            // null data without reading the data field. A missing httpCode or msg
                            // key, a non-numeric httpCode or invalid JSON throws, and the
                            // exception is wrapped below.
                            ApiResponse<Object> responseData = new ApiResponse<>();
                            responseData.code = jsonObject.getInt("httpCode");
                            responseData.data = null;
                            responseData.msg = jsonObject.getString("msg");
                            return responseData;
                        }
                    } catch (Exception e) {
                        // Wrapping keeps the JSON library's exceptions inside the declared
                        // IOException type.
                        throw new ResponseParseException(e);
                    }
                    // The buffered text is replayed through a fresh StringReader, while the code,
                    // headers and error body are carried over unchanged.
                    response = new Converter.Response(
                            response.getCode(),
                            response.getHeaders(),
                            new StringReader(stringBuilder.toString()),
                            response.getErrorBody());
                }

            }
            return super.convert(type, response);
        }
    }
}
