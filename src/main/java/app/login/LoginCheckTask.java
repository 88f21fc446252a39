/*
 * Login check run from StartActivity in the background. doInBackground sends a GET to the login
 * endpoint through StudentApi and reports success only when the reply is a 200 JSON body whose
 * login field equals SUCCESS; in that case it stores the body's type in userType. onPostExecute
 * then opens MainActivity on success or LoginActivity otherwise, passing the activity's
 * fragmentIndex and userType as extras, and finishes the StartActivity.
 */
package app.login;

import android.content.Intent;
import android.os.AsyncTask;

import app.student.api.StudentApi;

import com.syridex.student.common.activities.LoginActivity;
import com.syridex.student.common.activities.MainActivity;
import com.syridex.student.common.activities.StartActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCheckTask extends AsyncTask<Void, Void, Boolean>{
    public final StartActivity activity;
    /**
     * Stays 0 unless a successful reply sets it, so the LoginActivity path always receives
     * user_type 0.
     */
    public int userType=0;

    public LoginCheckTask(StartActivity context){
        this.activity=context;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    public final Boolean doInBackground(Void... unused){
        String url="/json/login/";
        String method="GET";
        ArrayList headers=null;
        JSONObject result=StudentApi.sendRequest(this.activity.activity,
                "https://portal.example",url,method, headers);
        try{
            if(result.getInt("response_code")==200){
                if(result.getString("content_type").contains("json")){
                    JSONObject json=new JSONObject(result.getString("response"));
                    if(json.getString("login").equals("SUCCESS")){
                        userType=json.getInt("type");
                        return true;
                    }
                }
            }
        } catch(JSONException e){
            // A JSON parse error or a missing field is printed and then treated as a failed login,
            // falling through to false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onPostExecute(Boolean result) {
        StartActivity activity=this.activity;

        Intent intent;
        if(result)
            intent=new Intent(activity.activity,MainActivity.class);
        else
            intent=new Intent(activity.activity,LoginActivity.class);
        intent.putExtra("fragment",activity.fragmentIndex);
        intent.putExtra("user_type",userType);
        activity.startActivity(intent);
        activity.finish();
    }

}
