/*
 * Shared helpers for the Robolectric tests. start clears the local portal server's sessions. logIn
 * signs in through StudentApi.sendRequest the same way the app does. nextActivity and await poll a
 * condition while running the main looper. logIn relies on call order: its GET stores the
 * csrftoken value in the SyridexStudent preferences, and the POST form sends that value back.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import app.student.api.StudentApi;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: the server stand-in with no sessions, a login through the app's own request code,
 * and a wait that runs the main looper.
 */
public final class PortalClient {
    public static void start() throws Exception {
        PortalServer.start();
        synchronized (PortalServer.class) {
            PortalServer.sessions.clear();
        }
    }

    public static JSONObject logIn(Context context, String username, String password) throws Exception {
        StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "GET", null);
        ArrayList<Pair<String, String>> form = new ArrayList<>();
        // Sends the csrftoken value saved from the GET, or an empty string if none was stored.
        form.add(new Pair<>("csrfmiddlewaretoken", context.getSharedPreferences("SyridexStudent", 0).getString("csrftoken_value", "")));
        form.add(new Pair<>("username", username));
        form.add(new Pair<>("password", password));
        JSONObject reply = new JSONObject(StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "POST", form).getString("response"));
        // The username is stored whatever the reply says, because nothing here checks the reply
        // before returning it.
        context.getSharedPreferences("SyridexStudent", 0).edit().putString("username", username).commit();
        return reply;
    }

    /** Waits for the activity to start another, and gives that one's class name. */
    public static String nextActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // An intent with no component, such as one built only from an action, reports its action
        // instead of a class name.
        return next[0].getComponent() == null ? next[0].getAction() : next[0].getComponent().getClassName();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, fails with timed out after 500 rounds, and otherwise idles the
        // main looper and sleeps 20 ms, so the limit is roughly 10 seconds.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
