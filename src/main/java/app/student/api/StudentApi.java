/*
 * Fetches a student's record, route times and live vehicle position from a portal JSON endpoint
 * into the shared RouteCache, turns coordinates into address text, and registers a push token.
 * sendRequest is the common HTTP path: it packs the status code, content type and body into a
 * JSONObject, which loadStudent and registerFcmToken check before parsing the body. reverseGeocode
 * picks Google or Nominatim using a "google_done" time kept in SharedPreferences, falls back to
 * the platform Geocoder, and appends any address it finds to the cache's address list.
 */
package app.student.api;

import storage.CookiePersistence;

import util.VehicleIcons;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member shown is static, so callers use the class directly and never need an instance.
 */
public abstract class StudentApi {

	/**
	 * Set at the start of each reverseGeocode run to record which service the request went to;
	 * later in the same run it decides how the reply body is parsed.
	 */
	public static boolean useGoogleGeocoder = true;
	/**
	 * Lower rank means a more specific place: reverseGeocode keeps the result whose type has the
	 * smallest rank, and types not listed here are ignored. For example, types ["route"] (14) and
	 * ["street_address"] (3) in one reply give the street_address result.
	 */
	public static final HashMap placeTypeRanks = new HashMap<>();
	static {
		placeTypeRanks.put("bus_station", 0);
		placeTypeRanks.put("establishment", 0);
		placeTypeRanks.put("point_of_interest", 0);
		placeTypeRanks.put("transit_station", 0);
		placeTypeRanks.put("parking", 0);
		placeTypeRanks.put("premise", 1);
		placeTypeRanks.put("park", 1);
		placeTypeRanks.put("airport", 2);
		placeTypeRanks.put("street_address", 3);
		placeTypeRanks.put("sublocality_level_5", 4);
		placeTypeRanks.put("sublocality_level_4", 5);
		placeTypeRanks.put("sublocality_level_3", 6);
		placeTypeRanks.put("sublocality_level_2", 7);
		placeTypeRanks.put("sublocality_level_1", 8);
		placeTypeRanks.put("administrative_area_level_5", 9);
		placeTypeRanks.put("administrative_area_level_4", 10);
		placeTypeRanks.put("locality", 11);
		placeTypeRanks.put("administrative_area_level_3", 12);
		placeTypeRanks.put("intersection", 13);
		placeTypeRanks.put("route", 14);
		placeTypeRanks.put("administrative_area_level_2", 15);
		placeTypeRanks.put("administrative_area_level_1", 16);
		placeTypeRanks.put("country", 17);
	}

	public static long lastGoogleQuotaTime = 0;

	public static void loadStudent(Context context, int student_id) {

		// Open application cache
		RouteCache routeCache = RouteCache.getInstance(context);

		// Set API base URL
		String BASE_URL = "https://portal.example";

		// Set API query
		String url = "/json/student/" + student_id + "/";

		// Query student data
		StudentRecord studentRec = (StudentRecord) routeCache.records.get(student_id);
		// A student not yet cached starts from a fresh record with its id.
		if(studentRec==null) { studentRec = new StudentRecord(); studentRec.studentId = student_id; }
		RouteData routeData = studentRec.route;

		JSONObject response = sendRequest(context, BASE_URL, url, "GET", null);
				
		// Check student data

		try {

			// Check for success (HTTP 200)

			if((response.getInt("response_code")!=200) || !response.getString("content_type").contains("json")) {
				// Reached for any non-200 code, including -100 when sendRequest threw before a
				// reply arrived; content_type is stored only for 200 replies, so the || must check
				// the code first.
				return;
			}

			// Parse response JSON

			JSONObject data = new JSONObject(response.getString("response"));

			// Return if data is error
			if(data.getBoolean("error")){
				// AUTH errors get no separate handling
				data.getString("error_msg").equalsIgnoreCase("AUTH");
				// A reply flagged as an error must still carry error_msg, or reading it throws and
				// the JSONException handler is used instead.
				return;
			}

			JSONObject student = data.getJSONObject("student");

			// Return if id is not as requested
			if(student_id!=student.getInt("id")) return;

			// Extract details
			try {
				// A missing or non-numeric tag_id is caught on its own, which keeps the previous
				// tagId and lets the rest of the record load.
				studentRec.tagId = student.getLong("tag_id");
			}
			catch (Exception e){ e.printStackTrace(); }
			// These values are read and then dropped; their only effect is that a missing key
			// throws JSONException and stops the update before the cache put. optString on
			// admission_number never throws.
			student.getString("roll_number");
			studentRec.studentName = student.getString("name");
			student.getString("class");
			student.getString("class_teacher");
			student.getLong("contact");
			student.optString("admission_number");

			JSONObject route = student.getJSONObject("route");

			routeData.routeId = route.getInt("id");
			routeData.number = route.getString("number");
			// When route_time is false the vehicle block is skipped, and any vehicle from an
			// earlier load stays as it was.
			routeData.routeTime = route.getBoolean("route_time");

			routeData.pickupStart = route.getString("pickup_start");
			routeData.pickupEnd = route.getString("pickup_end");
			routeData.dropStart = route.getString("drop_start");
			routeData.dropEnd = route.getString("drop_end");

			if(routeData.routeTime){

				if(route.has("vehicle")){
					JSONObject vehicle = route.getJSONObject("vehicle");
					// A vehicle cleared by an earlier reply without one starts afresh.
					if(routeData.vehicle==null) routeData.vehicle = new Vehicle();

					vehicle.getInt("id");
					routeData.vehicle.name = vehicle.getString("name");
					vehicle.getString("type");
					vehicle.getString("category");
					vehicle.getBoolean("charging");

					JSONObject device = vehicle.getJSONObject("device");
					device.getLong("id");
					device.getString("type");

					JSONObject location = vehicle.getJSONObject("location");
					JSONObject coords = location.getJSONObject("latlng");
					// Only address uses a default (empty string); a missing lat, lng, course,
					// status or timestamp throws and skips the cache put.
					routeData.vehicle.location.latLng = new LatLng(coords.getDouble("lat"), coords.getDouble("lng"));
					routeData.vehicle.location.address = location.optString("address", "");
					location.getDouble("speed");
					routeData.vehicle.location.course = location.getDouble("course");
					location.getBoolean("power");
					routeData.vehicle.location.status = location.getInt("status");
					routeData.vehicle.location.timestamp = location.getLong("timestamp");
				}
				else
					routeData.vehicle = null;

			} // !routeTime

			// Save data to cache
			routeCache.put(studentRec.studentId, studentRec);

		}
		catch (JSONException e) {
			// On any parse failure the put is skipped, so the cache keeps whatever entry it
			// already had for this id.
			e.printStackTrace();
		}

	}
	
	public static void onStudentSelected(Context context, int studentId) {
		loadStudent(context, studentId);
	}

	/**
	 * Tries one web service, then the platform Geocoder, and caches and returns the first usable
	 * address; it returns null when both fail.
	 */
	public static String reverseGeocode(Context context, LatLng latLng) {
		
		// Retrieve android cache
		SharedPreferences cache = context.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);

		// Prepare address
		String address = null;
		
		// Reverse geocode latLng
		
		try {
			
			// Google Geocoder API
			String url = "";
			// With no stored value the default 0 is 1969 in Los Angeles time, so the year test
			// picks Google. A stored time of 31 March with today 1 April also picks Google,
			// because month 3 > 2 (months count from 0).
			long lastReset = cache.getLong("google_done", 0);
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
			Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
			cl.setTimeInMillis(lastReset);
			// Google is picked when the year, month or day of month of now is past that of the
			// stored "google_done" time. Each field is compared on its own, in Los Angeles time,
			// so a stored time from earlier today selects Nominatim.
			if(c.get(Calendar.YEAR)>cl.get(Calendar.YEAR) || c.get(Calendar.MONTH)>cl.get(Calendar.MONTH) || c.get(Calendar.DATE)>cl.get(Calendar.DATE)){
				// Can use Google (if available)
				useGoogleGeocoder = true;
				url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=YOUR_API_KEY";
			}
			else{
				// Cannot use Google, use Nominatim
				useGoogleGeocoder = false;
				url = "https://nominatim.openstreetmap.org/reverse.php?format=json&lat=" + latLng.latitude + "&lon=" + latLng.longitude + "&zoom=18";
			}
			
			HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();
			
			con.setUseCaches(false);
			con.setAllowUserInteraction(false);
			con.setReadTimeout(10000);
			con.setConnectTimeout(15000);
			// The Referer header is sent only on Nominatim requests.
			if(!useGoogleGeocoder) con.setRequestProperty("Referer", "https://tracker.example");
			con.setRequestMethod("GET");
			con.connect();

			// Retrieve response data
			StringBuilder sbcontent;
			BufferedReader bufferedReader;
			String inputstring;
			
			// For other codes the error stream is read so that a JSON error body can still be
			// parsed below; if there is no error stream the reader constructor throws, and the
			// address falls through to the native Geocoder.
			if((con.getResponseCode()==200) || (con.getResponseCode()==201)) {
				
				//successful connection, read input stream
			    
				bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				sbcontent = new StringBuilder();
				while((inputstring = bufferedReader.readLine()) != null) 
					sbcontent.append(inputstring).append("\n");
				bufferedReader.close();
			    
			}
			else {
			    
				// error connection
			    
				bufferedReader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
				sbcontent = new StringBuilder();
				while((inputstring = bufferedReader.readLine()) != null) 
					sbcontent.append(inputstring).append("\n");
				bufferedReader.close();
				
			}
			
			// Prepare JSON object
			String sbresult = sbcontent.toString();
			// A body that is not JSON throws and leaves address null, which goes to the native
			// fallback.
			JSONObject json = new JSONObject(sbresult);
			
			// Retrieve address

			if(useGoogleGeocoder){
				// The first result is the default address; the loop then replaces it with any
				// result that has a lower-ranked type. Because the test is strict <, the earliest
				// result wins a tie. Example: results[0] types ["route"] and results[1] types
				// ["premise"] give results[1].
				if(json.has("results")&&(json.getJSONArray("results").length()>0)){
					JSONArray places = json.getJSONArray("results");

					// Try to get most specific address
					if(places.length()>0) address = formatAddress(places.getJSONObject(0));

					int topRank = 1000;
					for(int i=0; i<places.length(); i++){

						JSONObject place = places.getJSONObject(i);
						JSONArray placeTypes = place.getJSONArray("types");
						for(int k=0; k<placeTypes.length(); k++){

							String placeType = placeTypes.getString(k);
							int rank = 1000;
							// rank is assigned inside the condition only when the type is in the
							// map, so unknown types never change topRank.
							if((placeType!=null) && (placeTypeRanks.get(placeType)!=null)
									&& ((rank = (Integer)placeTypeRanks.get(placeType))<topRank)){

								address = formatAddress(place);
								topRank = rank;
							}
						}
					}
				}
				else {
					// Only these quota or denial statuses trigger the retry; any other non-result
					// status leaves address null for the native fallback.
					if(json.has("status")&&(json.getString("status").equals("OVER_DAILY_LIMIT")||json.getString("status").equals("OVER_QUERY_LIMIT")||json.getString("status").equals("REQUEST_DENIED"))){
						// Storing the current time makes the recursive call see the same date in
						// every field, so it takes the Nominatim branch and the recursion stops
						// after one level. Its address, which it caches, is returned.
						cache.edit().putLong("google_done", Calendar.getInstance().getTimeInMillis()).apply();
						return reverseGeocode(context, latLng);
					}
				}
			}
			else {
				// A reply without display_name leaves address null, which sends the call to the
				// native Geocoder.
				if(json.has("display_name")){
					// Nominatim has only one address not ranked as google across multiple addresses
					address = json.getString("display_name");
				}
			}
			
		}
		catch (Exception e) { e.printStackTrace(); address = null; }

		// Fallback to native reverse geocoder
		if((address==null)||((address.equals(""))||(address.toLowerCase().contains("exception"))||(address.toLowerCase().contains("error"))||address.equals("null"))) {
			// Asks for at most one result; an empty list makes get(0) throw, which sets address to
			// null.
			try {
				
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());

				List<Address> gcAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
				
				Address gcaddress = gcAddresses.get(0);

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= gcaddress.getMaxAddressLineIndex(); i++) {
					sb.append(i<gcaddress.getMaxAddressLineIndex()?gcaddress.getAddressLine(i)+", ":gcaddress.getAddressLine(i));
				}
				address = sb.toString();

			} catch (Exception e) { e.printStackTrace(); address = null; }
			if((address==null)||(address.equals(""))||(address.toLowerCase().contains("exception"))||(address.toLowerCase().contains("error"))||address.equals("null"))
				address = null;
		}

		// Cache address if not null
		if(address!=null){
			// Entries are appended under the cache's monitor. The same coordinate can be added
			// more than once, since the list is not searched first.
			RouteCache routeCache = RouteCache.getInstance(context);
			CachedAddress cachedAddress = new CachedAddress();
			cachedAddress.latitude = latLng.latitude;
			cachedAddress.longitude = latLng.longitude;
			cachedAddress.address = address;
			synchronized (routeCache) {
				routeCache.addresses.add(cachedAddress);
			}
		}

		// Return address
		return address;
		
	}

	public static int getVehicleIconRes(Context context, int category){
		// Category 3 maps to 2, categories 0 to 5 other than 3 are kept, and anything else becomes
		// 5. For example 7 gives 5 and -1 gives 5. The name is then resolved as a drawable in this
		// package, and getIdentifier gives 0 if there is no such drawable.
		return context.getResources().getIdentifier(VehicleIcons.getIconName(category!=3?(category>=0&&category<=5?category:5):2, "ic_vhl_bus_"), "drawable", context.getPackageName());
	}

	/**
	 * The result holds response_code (-100 until a reply code is read), content_type only on 200,
	 * and response. GET adds "?" plus the query, POST writes the params as a form body, and any
	 * other method calls BASE_URL alone.
	 */
	public static JSONObject sendRequest(Context context, String BASE_URL, String url, String method, ArrayList<Pair<String, String>> params){

		// Prepare HTTP connection

		HttpURLConnection connection = null;

		JSONObject httpResult = new JSONObject();

		try {

			httpResult.put("response_code", -100);

			URL call;

			if(method.equals("GET"))
				call = new URL(BASE_URL + url + "?" + buildQueryString(params));
			else if(method.equals("POST"))
				call = new URL(BASE_URL + url);
			else
				call = new URL(BASE_URL);

			connection = (HttpURLConnection) call.openConnection();
			connection.setRequestProperty("Referer", call.toString());
			connection.setConnectTimeout(15000);

			// Output is enabled only for a POST that has params, matching the only case where a
			// body is written below.
			if((params!=null) && method.equals("POST")) connection.setDoOutput(true);

			connection.setDoInput(true);
			connection.setRequestMethod(method);
			connection.setUseCaches(false);


			// Post data

			if((params!=null) && method.equals("POST")) {
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
				writer.write(buildQueryString(params));
				writer.flush();
				writer.close();
			}


			// Retrieve response

			httpResult.put("response_code", connection.getResponseCode());

			BufferedReader in;
			StringBuilder response = new StringBuilder();
			String inputStr;

			if(connection.getResponseCode()==200){

				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Lines are joined without newlines, so a multi-line body comes back as one
				// string.
				while((inputStr = in.readLine())!=null)
					response.append(inputStr);
				in.close();

				httpResult.put("content_type", connection.getHeaderField("Content-Type"));

			}
			else{

				in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
				while((inputStr = in.readLine())!=null)
					response.append(inputStr);
				in.close();

				// Keeps only the text between the first <p> and </p>. If neither tag is present,
				// substring(2, -1) throws, and the catch returns a result with a code but no
				// response key.
				response = new StringBuilder(response.substring(response.indexOf("<p>") + 3, response.indexOf("</p>")));

			}

			httpResult.put("response", response.toString());

		}

		catch (Exception e){

			e.printStackTrace();

			// The finally block still runs before this partial result reaches the caller.
			return httpResult;

		}

		finally {

			// The stored cookies are brought in line with the cookie store after every request,
			// whether it succeeded, failed or threw.
			CookiePersistence.clear(context.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE));

			if(connection!=null)
				connection.disconnect();

		}

		return httpResult;
	}

	/**
	 * Starts from formatted_address, then replaces it with the component long_names joined by ",
	 * ", such as "12, Main St, Springfield". If components are missing, the formatted address
	 * stays; if formatted_address is missing, the result is null.
	 */
	public static String formatAddress(JSONObject result) {

		String finalResult = null;

		try {

			finalResult = result.getString("formatted_address");
			JSONArray addr = result.getJSONArray("address_components");
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<addr.length(); i++) {
				JSONObject j = addr.getJSONObject(i);
				sb.append(j.getString("long_name"));
				if(i<(addr.length()-1)) sb.append(", ");
			}
			finalResult = sb.toString();

		}
		catch (Exception e) { e.printStackTrace(); }

		return finalResult;
	}

	/**
	 * Returns the server's result on success, the <p> text of a non-200 reply, or "NOT_OK"
	 * otherwise, including when a 200 reply is not JSON or has its error flag set. If the response
	 * key is absent, reading it throws and "NOT_OK" is returned.
	 */
	public static String registerFcmToken(Context context, String token) {

		// Prepare data
		ArrayList<Pair<String, String>> uri_params = new ArrayList<>();
		// On API 29 and above the secure ANDROID_ID is used; below that, the TelephonyManager
		// device id is used.
		uri_params.add(new Pair<>("machine", Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q?Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID):((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));
		uri_params.add(new Pair<>("token", token));

		// Send request
		JSONObject response = sendRequest(context, "https://portal.example", "/json/fcm/insert/", "GET", uri_params);

		// Parse response
		String returnVal = "NOT_OK";

		try {

			if(response.getInt("response_code") == 200) {

				if(response.getString("content_type").contains("json")){

					JSONObject responseJson = new JSONObject(response.getString("response"));

					if(!responseJson.getBoolean("error"))
						returnVal = responseJson.getString("result");

					else
						// AUTH errors get no separate handling
						responseJson.getString("error_msg").equalsIgnoreCase("AUTH");
				}
			}
			else
				returnVal = response.getString("response");

		}

		catch (JSONException e){
			e.printStackTrace();
		}

		return returnVal;

	}

    /**
     * A null list gives "" and an empty list also gives "". Keys and values are UTF-8 URL-encoded
     * and joined with &, so [("token","a b")] becomes "token=a+b". A null key or value is sent as
     * "null" because of String.valueOf.
     */
    public static String buildQueryString(ArrayList<Pair<String,String>> params) throws UnsupportedEncodingException {

        if(params==null) return "";

        StringBuilder inputStr = new StringBuilder();

        boolean first = true;

        for (Pair<String, String> param : params) {
            if(first) first = false;
            else inputStr.append("&");
            inputStr.append(URLEncoder.encode(String.valueOf(param.first), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(param.second), "UTF-8"));
        }

        return inputStr.toString();

    }

}
