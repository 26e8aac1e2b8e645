package common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One entry of the provider's server list (see ServerData.load). */
public class Server {

    public final String code;
    public final String name;
    public final String country;
    /** The cities of a country with several; empty otherwise. */
    public final Server[] cities;
    /** 1 streaming, 2 gaming, 3 AI; 0 plain. */
    public final int category;
    public final boolean isNew;
    public final String status;
    public final String label;
    public final String detail;
    public final String extra;
    /** The failure code (0-4) a connect to this server ends with; -1 when it connects. */
    public final int fail;
    /** Measured ping in ms; 0 while a speed test is pending, -1 when not measured. */
    public int ping = -1;

    Server(JSONObject json) throws JSONException {
        code = json.getString("code");
        name = json.getString("name");
        country = json.optString("country");
        cities = list(json.optJSONArray("cities"));
        category = json.optInt("category");
        isNew = json.optBoolean("isNew");
        status = json.optString("status");
        label = json.optString("label");
        detail = json.optString("detail");
        extra = json.optString("extra");
        fail = json.optInt("fail", -1);
    }

    static Server[] list(JSONArray array) throws JSONException {
        Server[] servers = new Server[array == null ? 0 : array.length()];
        for (int i = 0; i < servers.length; i++) {
            servers[i] = new Server(array.getJSONObject(i));
        }
        return servers;
    }
}
