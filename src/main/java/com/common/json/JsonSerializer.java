/*
 * Wraps one shared Jackson ObjectMapper to turn objects into JSON strings and back, and to convert
 * between object shapes, including typed collections. Unknown JSON properties are ignored rather
 * than treated as errors. Every failure is logged or printed and returned as null instead of
 * thrown.
 */
package com.common.json;

import com.common.Log.AppLog;

import java.util.Collection;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class JsonSerializer {

    private static final String TAG = JsonSerializer.class.getName();

    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if this
     * field is cleared.
     */
    private static JsonSerializer instance = new JsonSerializer();

    private ObjectMapper impl;

    public static JsonSerializer getInstance(){
        if(instance == null){
            instance = new JsonSerializer();
        }
        return instance;
    }

    JsonSerializer() {
       try{
            impl = new ObjectMapper();
       }catch (Exception e){
           e.printStackTrace();
       }

        // Turning off failure on unknown properties means extra JSON fields are skipped when
        // reading into a class.
        DeserializationConfig cfg = impl.getDeserializationConfig();
        cfg.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public String serialize(Object object) {
        String s;
        try {
            s = impl.writeValueAsString(object);
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage(), e);
            s = null;
        }
        return s;
    }

    /**
     * Null or empty input returns null without calling the mapper, and a parse error also yields
     * null.
     */
    public <T> T deserialize(String json, Class<T> clazz) {
        T o = null;
        if (json != null && json.length() != 0) {
            try {
                o = impl.readValue(json, clazz);
            } catch (Exception e) {                                      //解析失败
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Builds a collection type from the two classes so elements come back typed; ArrayList.class
     * with Item.class gives a list of Item. The result is returned as Object, so callers must
     * cast.
     */
    public <T extends Collection<?>, V> Object deserialize(String json, Class<T> collection, Class<V> data) {
        Object o;
        try {
            o = impl.readValue(json, TypeFactory.collectionType(collection, data));
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage(), e);
            o = null;
        }
        return o;

    }

    /**
     * Maps one object onto another class through the mapper, for example a Map into a bean. Null
     * input gives null.
     */
    public <T> T convert(Object from, Class<T> to) {
        T o = null;
        if (from != null) {
            try {
                o = impl.convertValue(from, to);
            } catch (Exception e) {
                AppLog.error(TAG, e.getMessage(), e);
            }
        }
        return o;
    }

    public <T extends Collection<?>, V> Object convert(Object from, Class<T> collection,  Class<V> data) {
        Object o;
        try {
            o= impl.convertValue(from, TypeFactory.collectionType(collection, data));
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage(), e);
            o = null;
        }
        return o;
    }
}
