/*
 * Exposes methods that JavaScript in a WebView page can call to leave that page. One opens the
 * login screen; the other copies the WebView's cookies for the portal into the app's own cookie
 * handling and then opens the start screen. Both finish the hosting activity after starting the
 * next one.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.syridex.student.common.activities.DDLoginActivity;
import com.syridex.student.common.activities.LoginActivity;
import com.syridex.student.common.activities.StartActivity;

import storage.CookiePersistence;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

public final class LoginWebBridge {
	public final DDLoginActivity activity;

	public LoginWebBridge(DDLoginActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void goToLogin(String arg) {
		DDLoginActivity activity = this.activity;
		activity.startActivity(new Intent(activity.activity, LoginActivity.class));
		activity.finish();
	}

	@JavascriptInterface
	public void goToStart(String arg) {
		DDLoginActivity activity = this.activity;

		SharedPreferences prefs = activity.activity.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);
		CookieManager cm = CookieManager.getInstance();
		// getCookie gives every cookie for the site as one string of name=value pairs joined by
		// semicolons, or null when there are none.
		String cookie = cm.getCookie("https://portal.example");

		// Copy the WebView cookies into the app's cookie store; there are none when cookie is null.
		for (String s : cookie == null ? new String[0] : cookie.split(";")) {
			// Trim surrounding whitespace by code point
			int end = s.length();
			int start;
			int codePoint;
			// Character.isWhitespace is used rather than String.trim, so Unicode spaces are
			// removed while control characters that are not whitespace stay.
			for (start = 0; start < end; start += Character.charCount(codePoint)) {
				codePoint = s.codePointAt(start);
				if (!Character.isWhitespace(codePoint)) {
					break;
				}
			}
			int lastCodePoint;
			for (; end > start; end -= Character.charCount(lastCodePoint)) {
				lastCodePoint = Character.codePointBefore(s, end);
				if (!Character.isWhitespace(lastCodePoint)) {
					break;
				}
			}
			String trimmed = s.substring(start, end);

			// Split at the first '=' only, so a value may be empty or hold '='.
			String[] parts = trimmed.split("=", 2);
			// For example the segment " sid=a=b" is trimmed to "sid=a=b" and splits into name
			// "sid" and value "a=b".
			HttpCookie httpCookie = new HttpCookie(parts[0], parts[1]);
			httpCookie.setDomain("https://portal.example");
			httpCookie.setSecure(true);
			httpCookie.setPath("/");
			try {
				URI uri = new URI("https://portal.example");
				// Each cookie goes both to the app's private preferences and to the process-wide
				// cookie store, which needs the default CookieHandler to be a
				// java.net.CookieManager or the cast throws.
				CookiePersistence.saveCookie(prefs, uri, parts[0], httpCookie);
				((java.net.CookieManager) CookieHandler.getDefault())
						.getCookieStore()
						.add(uri, httpCookie);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(new Intent(activity.activity, StartActivity.class));
		activity.finish();
	}
}
