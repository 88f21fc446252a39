/*
 * Sets up process-wide state when the app process starts. A new CookieManager becomes the JVM
 * default cookie handler, and any "sessionid" or "csrftoken" cookie missing from it is restored
 * from the "SyridexStudent" preferences. AppHolder is then initialized and AppCompat vector
 * resources are enabled. On Android O and later a notification channel is created that plays the
 * bundled bus horn. Last, installAudio copies three bundled sounds to external storage and
 * registers each as a ringtone.
 */
package com.syridex.student;

import channels.ChannelHelper;

import core.AppHolder;

import storage.CookiePersistence;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.widget.VectorEnabledTintResources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class SyridexStudent extends Application {
    /**
     * Copies one raw resource into SyridexStudent/Audio/ on external storage and registers it with
     * MediaStore as a ringtone, notification and alarm sound. Every failure returns silently, so
     * no MediaStore row is inserted when reading or writing fails, or when the store refuses it.
     */
    public final void installAudio(
            final int audioResId,
            final String name,
            final String fileName
    ) {
        // The base context is used only to reach the app's resources.
        Context context = getBaseContext();

        InputStream inputStream = context.getResources().openRawResource(audioResId);

        byte[] bytes;

        try {
            // The whole resource is read into one buffer sized by available(). An IOException here
            // returns before any directory or file is touched.
            bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
        } catch (IOException e) {
            return;
        }

        // fileName is appended as given with no extension, so "bus_horn" is written as
        // .../SyridexStudent/Audio/bus_horn.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyridexStudent/Audio/";

        File dir = new File(dirPath);
        // mkdirs is attempted only when the directory is missing. If it fails, nothing is written.
        if (!dir.exists())
            if (!dir.mkdirs())
                return;

        // The stream is closed whether or not the write succeeds.
        try (FileOutputStream fos = new FileOutputStream(dirPath + fileName)) {
            fos.write(bytes);
            fos.flush();

        } catch (FileNotFoundException e) {
            return;

        } catch (IOException e) {
            return;
        }

        // This points at the file just written, so length() below reports the bytes that were
        // copied.
        File toneFile = new File(dirPath, fileName);

        // The capacity of 4 is only an initial sizing hint; more values than that are put below.
        ContentValues cv = new ContentValues(4);
        cv.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
        cv.put(MediaStore.MediaColumns.TITLE, name);
        cv.put(MediaStore.MediaColumns.SIZE, toneFile.length());
        cv.put(MediaStore.MediaColumns.ARTIST, 2131820577);
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // These flags let the tone be picked as a ringtone, notification sound or alarm, but keep
        // it out of music listings.
        cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        cv.put(MediaStore.Audio.Media.IS_ALARM, true);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // The target audio table is picked from the file's path rather than fixed.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());

        // A media store that refuses file paths (scoped storage) leaves the tone without a row.
        try {
            getContentResolver().insert(uri, cv);
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        CookieManager cookieManager = new CookieManager();

        // The default handler is what HttpURLConnection consults, so cookies restored below go out
        // with requests made through it.
        CookieHandler.setDefault(cookieManager);

        // The same preferences name is used by the login and main screens.
        SharedPreferences sharedPreferences = getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);

        CookieStore cookieStore = cookieManager.getCookieStore();

        boolean sessionCookieFound = false;
        boolean csrfCookieFound = false;

        // A newly constructed CookieManager starts with an empty in-memory store, so both flags
        // normally stay false and both cookies are restored.
        List<HttpCookie> listCookie = cookieStore.getCookies();
        for (HttpCookie cookie : listCookie) {
            if (cookie.getName().equals("sessionid"))
                sessionCookieFound = true;

            else if (cookie.getName().equals("csrftoken"))
                csrfCookieFound = true;
        }

        if (!sessionCookieFound) {
            try {
                // The cookie's URI is stored under "sessionid_uri". A missing URI makes new
                // URI(null) throw. That and any other failure is printed and skipped, leaving the
                // cookie out while startup continues.
                HttpCookie cookie = CookiePersistence.readCookie(sharedPreferences, "sessionid");

                cookieStore.add(
                        new URI(sharedPreferences.getString("sessionid" + "_uri", null)),
                        cookie
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!csrfCookieFound) {
            try {
                // Same restore as above for "csrftoken", with its URI under "csrftoken_uri".
                HttpCookie cookie = CookiePersistence.readCookie(sharedPreferences, "csrftoken");

                cookieStore.add(
                        new URI(sharedPreferences.getString("csrftoken" + "_uri", null)),
                        cookie
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppHolder.initialize(this);

        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The one string resource serves as both the channel name and its description.
            String name = getString(2131820574);

            NotificationChannel mChannel = ChannelHelper.create(name);

            mChannel.setDescription(name);
            ChannelHelper.disableLights(mChannel);
            ChannelHelper.enableVibration(mChannel);
            ChannelHelper.enableBadge(mChannel);

            mChannel.setSound(
                    Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bus_horn),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                            .build()
            );

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel(mChannel);
        }

        // These run on every process start, so each file is rewritten at every launch.
        installAudio(R.raw.bus_horn, "Bus Horn", "bus_horn");
        installAudio(R.raw.siren, "Siren", "siren");
        installAudio(R.raw.van_horn, "Van Horn", "van_horn");
    }

}
