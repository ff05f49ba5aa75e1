package unnamed;

import com.briterel.aa.http.HttpConfig;

import java.lang.reflect.Type;

/** The app's JSON (de)serialisation over the shared Gson of HttpConfig. */
public final class JsonHelper {
    public static final JsonHelper instance = new JsonHelper();

    public static JsonHelper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return HttpConfig.gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return HttpConfig.gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return HttpConfig.gson.toJson(value);
    }
}
