/*
 * Converts objects to org.json objects or arrays by serialising them with Gson and parsing the
 * resulting text. It also turns JSON text back into an instance of a given class.
 */
package cz.tallaria.turistavmobilu.tool;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
    public static JSONObject createJson(Object entity) {
        Gson gson = new GsonBuilder().create();
        String source = gson.toJson(entity);
        JSONObject result = null;
        try {
            // Fails, and the method returns null, when Gson's output is not a JSON object, such as
            // for a list or a string.
            result = new JSONObject(source);
        } catch (JSONException e) {
            Log.e("JsonTool", "can't create json from entity");
            e.printStackTrace();
        }
        return result;
    }

    public static JSONArray createJsonArray(Object entity) {
        Gson gson = new GsonBuilder().create();
        String source = gson.toJson(entity);
        JSONArray result = null;
        try {
            result = new JSONArray(source);
        } catch (JSONException e) {
            Log.e("JsonTool", "can't create json from entity");
            e.printStackTrace();
        }
        return result;
    }


    public static <T> T createEntity(String source, Class<T> clazz) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(source, clazz);
    }
}
