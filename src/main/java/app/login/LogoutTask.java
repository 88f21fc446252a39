/*
 * Background task with two modes fixed by the constructor. Mode 0 is built from MainActivity and
 * shows a blocking progress dialog. It asks the server to delete this device's FCM token, clears
 * the locally stored token once that succeeds, and then requests logout; onPostExecute opens
 * LoginActivity on success or shows an error dialog holding message. Mode 1 sends a place, its
 * coordinates plus address, to the server and returns null without any UI. The payload and message
 * fields change meaning with the mode: progress dialog and error text in mode 0, LatLng and
 * address in mode 1.
 */
package app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import app.student.api.StudentApi;
import dialog.DialogBuilder;
import compat.DialogParams;

import com.syridex.student.common.activities.LoginActivity;
import com.syridex.student.common.activities.MainActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutTask extends AsyncTask<Void,Void,Boolean> {
    public String message;
    public final Context context;
    public final int mode;
    /**
     * Holds the ProgressDialog created in onPreExecute for mode 0, or the LatLng given to the mode
     * 1 constructor; each use casts it according to mode.
     */
    public Object payload;

    public LogoutTask(MainActivity context){
        this.context=context;
        message=null;
        mode=0;
    }
    public LogoutTask(LatLng geoPoint, String geoAddress, Context context){
        payload=geoPoint;
        message=geoAddress;
        this.context=context;
        mode=1;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Only mode 0 shows UI, and its dialog cannot be cancelled, so the user waits until
        // onPostExecute dismisses it.
        switch(mode){
            case 0:
                Context ctx=((MainActivity)context).activity;
                this.payload=new ProgressDialog(ctx);
                ((ProgressDialog) payload).setMessage("Logging out");
                ((ProgressDialog) payload).setCancelable(false);
                ((ProgressDialog) payload).show();
                break;
            case 1:
                break;
        }
    }
    @Override
    public final Boolean doInBackground(Void... unused) {
        Context ctx=this.context;
        int m=this.mode;
        SharedPreferences prefs;
        switch(m){
            case 0:
                MainActivity mainActivity=(MainActivity)ctx;
                // The per-user preferences file is named by the username stored in the shared
                // "SyridexStudent" file.
                prefs=mainActivity.activity.getSharedPreferences(
                        mainActivity.activity.getSharedPreferences(
                                "SyridexStudent",
                                Context.MODE_PRIVATE)
                                .getString("username",""),
                        Context.MODE_PRIVATE
                );
                ctx=mainActivity.activity;
                String url="/json/fcm/delete/";
                String method="GET";
                ArrayList headers=new ArrayList<>();
                // The server identifies the device by a machine header: ANDROID_ID on API 29 (Q)
                // and later, otherwise the telephony device ID.
                headers.add(new Pair<>("machine", Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q ?
                        Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) :
                        ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));

                JSONObject result=StudentApi.sendRequest(ctx,"https://portal.example",url,method,headers);

                // Starts as NOT_OK, so a non-JSON body, an error flag or a parse failure skips
                // both the token clearing and the logout request. A non-200 reply replaces it with
                // the raw response text, which still fails the SUCCESS check unless that text is
                // exactly SUCCESS.
                String fcmResponse="NOT_OK";
                try{
                    if(result.getInt("response_code")==200){
                        if(result.getString("content_type").contains("json")){
                            JSONObject json=new JSONObject(result.getString("response"));
                            if(!json.getBoolean("error"))
                                fcmResponse=json.getString("result");
                            else{
                                // the error message is read but not acted on
                                json.getString("error_msg").equalsIgnoreCase("AUTH");
                            }
                        }
                    } else fcmResponse = result.getString("response");
                }
                catch(JSONException e){
                    e.printStackTrace();
                }

                if(fcmResponse.equals("SUCCESS")){
                    // The token is cleared locally only after the server confirmed deletion, and
                    // only in the per-user preferences file chosen above.
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putBoolean("fcm_token_registered",false);
                    editor.putString("fcm_token",null);
                    editor.apply();
                    result=StudentApi.sendRequest(mainActivity.activity,
                            "https://portal.example",
                            "/json/logout/",
                            "GET", null);
                    message="User cannot be logged out!";
                    try{
                        // Returns true only for a 200 JSON response whose result is "SUCCESS". Any
                        // other answer falls through to false with the message above.
                        if(result.getInt("response_code")==200)
                            if(result.getString("content_type").contains("json"))
                                if(new JSONObject(result.getString("response"))
                                        .getString("result").equals("SUCCESS"))
                                    return true;
                    } catch (JSONException e){
                        // A parse error keeps the false result but appends the exception text to
                        // the message shown in the error dialog.
                        e.printStackTrace();
                        message="User cannot be logged out! "+e.getMessage();
                    }
                } else message="User could not be logged out. Please try again";
                return false;
            case 1:
                ArrayList requestHeaders = new ArrayList<>();
                url="/places/insert/";
                method="GET";
                ctx=this.context;
                LatLng geoPoint=(LatLng) this.payload;
                // Coordinates and address travel as request headers, and next is sent as an empty
                // string.
                requestHeaders.add(new Pair<>("lat",geoPoint.latitude));
                requestHeaders.add(new Pair<>("lng",geoPoint.longitude));
                requestHeaders.add(new Pair<>("address",message));
                requestHeaders.add(new Pair<>("next",""));

                StudentApi.sendRequest(ctx,"https://portal.example",url,method,requestHeaders);

        }
        // Mode 0 returns inside its case, so only mode 1 ends here and yields null; onPostExecute
        // passes that null to the superclass without unboxing it.
        return null;
    }
    @Override
    public void onPostExecute(Boolean result) {
        switch(mode){
            case 0:
                // The dialog is dismissed before branching so that it closes whether the logout
                // succeeded or not.
                super.onPostExecute(result);
                ((ProgressDialog)this.payload).dismiss();
                MainActivity mainActivity=(MainActivity)this.context;
                // In mode 0 doInBackground always returns true or false, so this unboxing always
                // has a value.
                if(result){
                    mainActivity.startActivity(new Intent(mainActivity.activity,LoginActivity.class));
                    mainActivity.finish();
                }
                else{
                    DialogBuilder builder = new DialogBuilder(mainActivity.activity);
                    DialogParams params = builder.params;
                    params.title = "Error";
                    params.message = message;
                    builder.setPositiveButton("OK", new ButtonClickListener(1));
                    builder.create().show();
                }
                break;
            default:
                super.onPostExecute(result);
                break;
        }
    }
}
