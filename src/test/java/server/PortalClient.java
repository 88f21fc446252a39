package server;

import android.content.Context;
import android.util.Pair;

import app.student.api.StudentApi;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Test helper: the server stand-in with no sessions and a new cookie store for each test, and a login through the
 * app's own request code.
 */
public final class PortalClient {
    public static void start() throws Exception {
        PortalServer.start();
        synchronized (PortalServer.class) {
            PortalServer.sessions.clear();
        }
        CookieHandler.setDefault(new CookieManager());
    }

    public static JSONObject logIn(Context context, String username, String password) throws Exception {
        StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "GET", null);
        ArrayList<Pair<String, String>> form = new ArrayList<>();
        form.add(new Pair<>("csrfmiddlewaretoken", context.getSharedPreferences("SyridexStudent", 0).getString("csrftoken_value", "")));
        form.add(new Pair<>("username", username));
        form.add(new Pair<>("password", password));
        return new JSONObject(StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "POST", form).getString("response"));
    }
}
