package unnamed;

import com.briterel.aa.http.HttpConfig;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** The app's JSON (de)serialisation over the shared Gson of HttpConfig. */
public final class JsonHelper {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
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

    /** A JSON array read as a list of elementClass. */
    public static <T> ArrayList<T> parseList(String json, Class<T> elementClass) {
        // The element class is kept in the type, so Gson builds elementClass objects rather than
        // generic maps.
        return HttpConfig.gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, elementClass).getType());
    }
}
