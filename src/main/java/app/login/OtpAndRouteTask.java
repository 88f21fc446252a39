/*
 * Runs one of two background jobs, chosen by the mode that each constructor fixes. Mode 0 asks the
 * server to generate an OTP for the login screen. Mode 1 loads a route and draws a labelled marker
 * for each of its stops on the location screen's map. extra is shared between phases: it holds the
 * optional username in mode 0 and, in mode 1, the progress dialog created in onPreExecute and
 * cancelled in onPostExecute. Every phase switches on mode, and the default branch serves mode 0.
 * Route stops come from RouteCache when fences are cached for the route id. Otherwise they are
 * fetched and written into the activity's route object as fences and points.
 */
package app.login;


import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.student.api.FenceInfo;
import app.student.api.RouteCache;
import app.student.api.RouteData;
import app.student.api.StudentApi;
import app.student.api.TaskResult;
import common.Preconditions;
import compat.CompatActivity;
import compat.DialogParams;
import dialog.DialogBuilder;

import com.syridex.student.common.activities.LoginActivity;
import com.syridex.student.parent.activities.LocationActivity;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.internal.BaseProxy;
import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryProxy;
import com.google.android.gms.maps.model.internal.IBitmapDescriptorFactory;
import com.google.android.gms.maps.model.internal.ParcelHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class OtpAndRouteTask extends AsyncTask {
    /**
     * Set to 0 or 1 by the two constructors. Each switch handles mode 1 explicitly and sends
     * anything else to the OTP branch.
     */
    public final int mode;
    public final CompatActivity activity;
    /**
     * In mode 0 this is the username String, or null. In mode 1 onPreExecute replaces it with a
     * ProgressDialog, which onPostExecute casts back.
     */
    public Object extra;

    /**
     * OTP mode. A null username leaves the username segment out of the request URL.
     */
    public OtpAndRouteTask(LoginActivity loginActivity, String username) {
        super();
        this.mode = 0;
        this.activity = loginActivity;
        this.extra = username;
    }

    public void onPreExecute() {
        switch (this.mode) {
            case 1:
                super.onPreExecute();
                LocationActivity locationActivity = (LocationActivity) this.activity;
                // The dialog is created and shown on the UI thread before the background fetch
                // starts.
                this.extra = new ProgressDialog(locationActivity.context);
                ((ProgressDialog) this.extra).setMessage("Please wait! showing route");
                ((ProgressDialog) this.extra).show();
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            default:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                Context context = loginActivity.self;
                // This is the login activity's mode, not the task's mode, and it picks the
                // endpoint. Activity mode 1 with username "abc" requests
                // "/json/otp/generate/1/abc/".
                int mode = loginActivity.mode;
                // This uses the same fallback pattern as the password change: error true, and only
                // the message is replaced on failure.
                JSONObject fallback = new JSONObject();
                try {
                    fallback.put("error", true);
                    fallback.put("error_msg", "Unknown Error");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String url = "/json/otp/generate/" + mode + "/";
                if (this.extra != null)
                    url += this.extra + "/";
                // A GET request with no form pairs.
                JSONObject result = StudentApi.sendRequest(context, "https://portal.example", url, "GET", null);
                try {
                    String statusMsg;
                    // A non-JSON 200 gives "Invalid response type", and any other code gives the
                    // raw body as the message.
                    if (result.getInt("response_code") == 200) {
                        if (result.getString("content_type").contains("json"))
                            return new JSONObject(result.getString("response"));
                        statusMsg = "Invalid response type";
                    } else
                        statusMsg = result.getString("response");
                    fallback.put("error_msg", statusMsg);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return fallback;

            case 1:
                LocationActivity locationActivity1 = (LocationActivity) this.activity;
                TaskResult res = null;
                // With no selection (a negative index), res stays null and onPostExecute shows
                // "Error getting route data!".
                if (locationActivity1.selection.index >= 0) {
                    Context context2 = locationActivity1.context;
                    RouteData route = locationActivity1.routeHolder.route;
                    RouteCache routeCache = RouteCache.getInstance(context2);
                    int i = route.routeId;
                    FenceInfo[] fInfoArr;
                    // The cache object is locked only while reading the fence entry for this route
                    // id.
                    synchronized (routeCache) {
                        fInfoArr = (FenceInfo[]) routeCache.fenceCache.get(i);
                    }
                    if (fInfoArr == null) {
                        // The result is preset to an error with "Unknown error". It is replaced
                        // only on full success, so a server body with error true keeps this
                        // message.
                        res = new TaskResult();
                        res.error = true;
                        res.data = null;
                        res.message = "Unknown error";
                        JSONObject response = StudentApi.sendRequest(context2, "https://portal.example", "/json/route/" + route.routeId, "GET", null);
                        try {
                            String statusMsg2;
                            if (response.getInt("response_code") == 200) {
                                if (response.getString("content_type").contains("json")) {
                                    JSONObject body = new JSONObject(response.getString("response"));
                                    if (!body.getBoolean("error")) {
                                        JSONObject routeObj = body.getJSONObject("data");
                                        JSONArray stopsArr = routeObj.getJSONArray("stops");
                                        JSONArray routeMap = routeObj.getJSONArray("route_map");
                                        JSONArray latPoints = routeObj.getJSONArray("lat_points");
                                        JSONArray lngPoints = routeObj.getJSONArray("lng_points");
                                        // Stops are keyed by fenceId because route_map lists fence
                                        // ids in route order. For example, route_map [7, 3] makes
                                        // fences[0] from stop 7 and fences[1] from stop 3.
                                        SparseArray<JSONObject> stopsMap = new SparseArray<>();
                                        for (int j = 0; j < stopsArr.length(); j++) {
                                            JSONObject stopObj = stopsArr.getJSONObject(j);
                                            stopsMap.put(stopObj.getInt("fenceId"), stopObj);
                                        }
                                        FenceInfo[] fences = new FenceInfo[routeMap.length()];
                                        for (int j2 = 0; j2 < routeMap.length(); j2++) {
                                            JSONObject stopJSON = stopsMap.get(routeMap.getInt(j2));
                                            // An id that has no matching stop leaves a null slot,
                                            // and onPostExecute skips null slots when drawing.
                                            if (stopJSON == null)
                                                fences[j2] = null;
                                            else {
                                                String name = stopJSON.getString("fenceName");
                                                JSONObject centerObj = stopJSON.getJSONObject("center");
                                                LatLng center = new LatLng(centerObj.getDouble("lat"), centerObj.getDouble("lng"));
                                                FenceInfo fence = new FenceInfo();
                                                fence.name = name;
                                                fence.center = center;
                                                fences[j2] = fence;
                                            }
                                        }
                                        // The activity's own route object is changed in place and
                                        // then wrapped as the result.
                                        route.fences = fences;
                                        // Points pair lat_points and lng_points by index, and the
                                        // array length comes from lat_points.
                                        LatLng[] points = new LatLng[latPoints.length()];
                                        for (int j3 = 0; j3 < latPoints.length(); j3++)
                                            points[j3] = new LatLng(latPoints.getDouble(j3), lngPoints.getDouble(j3));
                                        route.points = points;
                                        res = new TaskResult(route);
                                    }
                                } else {
                                    statusMsg2 = "Invalid response type";
                                    res.message = statusMsg2;
                                }
                            } else {
                                statusMsg2 = response.getString("response");
                                res.message = statusMsg2;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else
                        res = new TaskResult(routeCache.getRoute(route.routeId));
                }
                return res;
        }
    }

    public final void onPostExecute(Object result) {
        // This stays true unless every marker is drawn, so a null or error result shows the
        // dialog.
        boolean showError = true;
        CharSequence errorMessage;
        switch (this.mode) {
            default:
                JSONObject jsonObject = (JSONObject) result;
                super.onPostExecute(jsonObject);
                LoginActivity loginActivity = (LoginActivity) this.activity;
                loginActivity.showProgress(false);
                if (jsonObject != null) {
                    try {
                        // A server body without an "error" key throws, and the exception is only
                        // printed after the progress indicator is hidden.
                        if (jsonObject.getBoolean("error")) {
                            CharSequence errorMsg = jsonObject.getString("error_msg");
                            loginActivity.emailInput.setError(errorMsg);
                            loginActivity.emailInput.requestFocus();
                        } else {
                            // Success shows the password field, with the five-minute validity note
                            // set as its error hint. Activity mode 1 also shows the send-OTP
                            // button, other modes show the new and confirm password fields and the
                            // reset button, and the login button is hidden in every case.
                            loginActivity.passwordInput.setVisibility(View.VISIBLE);
                            loginActivity.passwordPanel.setVisibility(View.VISIBLE);
                            loginActivity.passwordInput.setError("Login OTP generated. It's valid for 5 minutes.");
                            loginActivity.passwordInput.requestFocus();
                            if (loginActivity.mode == 1) {
                                loginActivity.sendOtpButton.setVisibility(View.VISIBLE);
                            } else {
                                loginActivity.confirmPasswordInput.setVisibility(View.VISIBLE);
                                loginActivity.confirmPanel.setVisibility(View.VISIBLE);
                                loginActivity.newPasswordInput.setVisibility(View.VISIBLE);
                                loginActivity.newPasswordPanel.setVisibility(View.VISIBLE);
                                loginActivity.resetPasswordButton.setVisibility(View.VISIBLE);
                            }
                            loginActivity.loginButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;

            case 1:
                TaskResult res = (TaskResult) result;
                super.onPostExecute(res);
                LocationActivity locationActivity = (LocationActivity) this.activity;
                if (res == null) {
                    errorMessage = "Error getting route data!";
                } else if (res.error) {
                    errorMessage = res.message;
                } else {
                    RouteData routeData = (RouteData) res.data;
                    // Null fence slots from unmatched route_map ids are skipped.
                    for (FenceInfo fInfo : routeData.fences) {
                        if (fInfo != null) {
                            GoogleMap map = locationActivity.map;
                            MarkerOptions markerOptions = new MarkerOptions();
                            String title = markerOptions.title = fInfo.name;
                            LatLng position = fInfo.center;
                            // A marker needs a position, so a fence with a null center stops
                            // drawing with an exception.
                            if (position == null) {
                                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                            }
                            markerOptions.position = position;
                            Context context = locationActivity.context;
                            LayoutInflater layoutInflater = locationActivity.getLayoutInflater();
                            // Render the stop's label and pin into a bitmap used as the marker icon.
                            View view = (LinearLayout) layoutInflater.inflate(2131492915, null);
                            TextView titleView = (TextView) view.findViewById(2131296527);
                            ImageView iconView = (ImageView) view.findViewById(2131296526);
                            titleView.setText(title);
                            titleView.setTextColor(Color.RED);
                            iconView.setImageDrawable(context.getDrawable(2131230964));
                            // UNSPECIFIED specs let the inflated view take its natural size. It is
                            // then laid out at the origin so the drawing cache bitmap has exactly
                            // that size.
                            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                            view.setDrawingCacheEnabled(true);
                            view.buildDrawingCache();
                            Bitmap drawingCache = view.getDrawingCache();
                            // The bitmap must exist before it is sent to the map's icon factory.
                            Preconditions.checkNotNull(drawingCache, "image must not be null");
                            BitmapDescriptor icon;
                            try {
                                IBitmapDescriptorFactory factory = BitmapDescriptorFactory.delegate;
                                // The map library's descriptor factory must be initialized before
                                // any icon can be made, or this check throws.
                                Preconditions.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
                                BaseProxy proxy = (BitmapDescriptorFactoryProxy) factory;
                                // The bitmap is sent in a binder transaction with code 6. A
                                // RemoteException is rethrown wrapped in RuntimeRemoteException.
                                Parcel data = proxy.obtainParcel();
                                ParcelHelper.writeParcelable(data, drawingCache);
                                Parcel reply = proxy.transact(data, 6);
                                // The returned binder becomes the icon's wrapper, and the reply
                                // parcel is recycled once it has been read.
                                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                                reply.recycle();
                                icon = new BitmapDescriptor(wrapper);
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                            markerOptions.icon = icon;
                            // One marker is added for each non-null fence, titled with the stop
                            // name and drawn with the rendered label as its icon.
                            map.addMarker(markerOptions);
                        }
                    }
                    errorMessage = "";
                    showError = false;
                }
                if (showError) {
                    // ButtonClickListener does nothing on click, so "Ok" only dismisses this error
                    // dialog.
                    DialogBuilder alertDialogBuilder = new DialogBuilder(locationActivity.context);
                    DialogParams alertParams = alertDialogBuilder.params;
                    alertParams.title = "Error!";
                    alertParams.message = errorMessage;
                    alertDialogBuilder.setPositiveButton("Ok", new ButtonClickListener(2));
                    alertDialogBuilder.create().show();
                }
                ProgressDialog progressDialog = (ProgressDialog) this.extra;
                // The progress dialog from onPreExecute is closed after the markers are drawn or
                // the error dialog is shown.
                progressDialog.cancel();
        }
    }

    /**
     * Route mode. extra stays null until onPreExecute stores the progress dialog.
     */
    public OtpAndRouteTask(LocationActivity locationActivity) {
        super();
        this.mode = 1;
        this.activity = locationActivity;
    }
}
