package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.weltaria.app.android.TgApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The provider's server lists; error is non-empty when they could not be had. */
public class ServerData {

    public final Server[] free;
    public final Server[] premium;
    public final String error;

    ServerData(Server[] free, Server[] premium, String error) {
        this.free = free;
        this.premium = premium;
        this.error = error;
    }

    /**
     * Fetches the lists from the provider. The provider is a data file in this build (the
     * classpath resource vpn/servers.json, from stubs/); without a network there are none.
     */
    public static ServerData load() {
        ConnectivityManager manager = (ConnectivityManager) TgApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new ServerData(new Server[0], new Server[0], "No network connection");
        }
        try (InputStream in = ServerData.class.getClassLoader().getResourceAsStream("vpn/servers.json")) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return new ServerData(Server.list(json.getJSONArray("free")), Server.list(json.getJSONArray("premium")), "");
        } catch (Exception e) {
            return new ServerData(new Server[0], new Server[0], String.valueOf(e));
        }
    }
}
