package storage;

import android.content.SharedPreferences;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Keeps the session cookies in SharedPreferences (name + "_uri", name + "_value") so that they
 * outlive the process.
 */
public class CookiePersistence {
	public static final String[] NAMES = {"sessionid", "csrftoken"};

	public CookiePersistence(int mode) {
	}

	public static void saveCookie(SharedPreferences prefs, URI uri, String name, HttpCookie cookie) {
		prefs.edit()
				.putString(name + "_uri", uri.toString())
				.putString(name + "_value", cookie.getValue())
				.apply();
	}

	/**
	 * @return the saved cookie, with an empty value when none is saved.
	 */
	public static HttpCookie readCookie(SharedPreferences prefs, String name) {
		HttpCookie cookie = new HttpCookie(name, prefs.getString(name + "_value", ""));
		cookie.setVersion(0);
		cookie.setPath("/");
		return cookie;
	}

	/**
	 * Saves the session cookies the process-wide CookieManager holds now, and drops those it no
	 * longer holds.
	 */
	public static void clear(SharedPreferences prefs) {
		CookieStore store = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
		SharedPreferences.Editor editor = prefs.edit();
		for (String name : NAMES) {
			editor.remove(name + "_uri").remove(name + "_value");
			for (URI stored : store.getURIs()) {
				// asked over https, so that secure cookies come too
				URI uri = URI.create("https://" + stored.getHost());
				for (HttpCookie cookie : store.get(uri)) {
					if (cookie.getName().equals(name)) {
						editor.putString(name + "_uri", uri.toString()).putString(name + "_value", cookie.getValue());
					}
				}
			}
		}
		editor.apply();
	}
}
