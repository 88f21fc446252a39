/*
 * Runs StartActivity under Robolectric against the local portal server and checks where it sends
 * the user. Without a session it opens the login screen, and after logIn it opens the main screen.
 * A cancelled update result makes it check again, and a refused permission brings up a
 * Continue/Exit dialog. Each launch is read through PortalClient.nextActivity, which waits for the
 * next started intent while idling the main looper.
 */
package com.syridex.student.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.PortalClient.nextActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PortalClient;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Before
    public void setUp() throws Exception {
        // Starts the server with no sessions, so each test begins logged out unless it calls logIn
        // itself.
        PortalClient.start();
    }

    @Test
    public void loginCheckOpensMainForALiveSessionAndLoginOtherwise() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextActivity(Robolectric.buildActivity(StartActivity.class).setup().get()));
        // logIn leaves the session cookie and username in the app's preferences, so the second
        // StartActivity finds a live session.
        PortalClient.logIn(RuntimeEnvironment.getApplication(), "parent1", "bus123");
        assertEquals(MainActivity.class.getName(), nextActivity(Robolectric.buildActivity(StartActivity.class).setup().get()));
    }

    @Test
    public void cancelledUpdateChecksAgain() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Takes the first launch, which is the login screen since no one logged in, so the
        // assertion below sees only the launch that follows the cancelled update.
        nextActivity(activity);
        activity.onActivityResult(StartActivity.REQUEST_CODE_UPDATE, Activity.RESULT_CANCELED, null);
        assertEquals("Update cancelled!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void deniedPermissionShowsContinueOrExit() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.onRequestPermissionsResult(StartActivity.REQUEST_CODE_PERMISSIONS,
                new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
