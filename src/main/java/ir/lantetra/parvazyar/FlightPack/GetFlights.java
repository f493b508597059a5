/*
 * Fetches one airport's outgoing and incoming flight lists from the server with Volley, parses
 * them into Flight objects and hands each result to an EndListener. A caller builds it with an
 * airport name and a Context, registers the listener through EndListener(...), then calls
 * getoutputflights or getinputflights. Results come back later on onoutListReady or oninListReady.
 * Two airport names have their own endpoints that return a JSON array; every other name is sent as
 * the arg1 query parameter to a shared endpoint that returns a JSON object. Each request builds
 * its own queue and uses a 60-second timeout.
 */
package ir.lantetra.parvazyar.FlightPack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ir.lantetra.parvazyar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFlights {

    /**
     * Compared by exact string against the two special names; for any other name it is URL-encoded
     * into the query.
     */
    private String airport;
    /**
     * Needed for the connectivity check, the request queue and the server base URL read from
     * resources.
     */
    private Context activity;
    /**
     * Set it before calling getoutputflights or getinputflights. The response callbacks call it
     * without a null check, while the offline branches simply skip it when null.
     */
    private GetFlights.EndListener listener;

    /**
     * A null list with error=false means offline or a failed request. A null list with error=true
     * means the server sent a "msg" entry instead of flights. A JSON parse failure counts as a
     * failed request.
     */
    public interface EndListener {
        void onoutListReady(List<Flight> flightList,boolean error);
        void oninListReady(List<Flight> flightList,boolean error);
    }

    /**
     * With no activity there is nothing to send a request with, so isOnline reports offline.
     */
    public GetFlights(String airport){
        this.airport = airport;
    }

    public GetFlights(String airport,Context activity){
        this.airport = airport;
        this.activity = activity;
        listener = null;
    }

    /**
     * Callbacks read this field when they fire, so a request already in flight reports to
     * whichever listener is set at that moment.
     */
    public void EndListener(GetFlights.EndListener listener){
        this.listener = listener;
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and any connected one counts.
     * Returns false when there is no activity to ask.
     */
    private boolean isOnline() {
        if (activity != null) {

            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (netInfo != null && netInfo.isConnected())
                return true;

            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (netInfo != null && netInfo.isConnected())
                return true;

            netInfo = cm.getActiveNetworkInfo();

            return netInfo != null && netInfo.isConnected();
        } else
            return false;
    }

    /**
     * Picks the endpoint by airport name. With no connection it reports onoutListReady(null,
     * false) at once, on the calling thread, and sends no request.
     */
    public void getoutputflights(){

        if (isOnline()) {

            // Exact match only: a name with extra spaces or another spelling goes to the shared
            // endpoint.
            if (airport.equals("کیش"))
                getoutputkish();
            else if (airport.equals("امام خمینی"))
                getoutputemam();
            else
                getoutput();
        }
        else {
            if (listener != null)
                listener.onoutListReady(null,false);
        }

    }

    /**
     * Array entries carry time, airline, flynumber, city, status and aircraft; city goes into
     * maghsad and counter stays empty.
     */
    private void getoutputkish(){

        final List<Flight> source = new ArrayList<>();

        // A new queue for each call; Volley delivers the response on the main thread.
        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        // The URL is the server string resource followed by api/ and the script name, so the
        // resource must end with a slash to form a path.
        String url = activity.getString(R.string.server) + "api" +
                "/" + "output_kish.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // The first element decides: a "msg" key there means no flights. An empty
                    // array makes getJSONObject(0) throw, which reports a failed request.
                    JSONObject jsonObject = response.getJSONObject(0);
                    if (jsonObject.has("msg")) {
                        listener.onoutListReady(null,true);
                        return;
                    }
                    // Starts at index 0, so the element already checked for "msg" is read as a
                    // flight too.
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);
                        // getString throws JSONException for a missing key, so one incomplete
                        // entry drops the whole list and reports a failed request.
                        source.add(new Flight(jsonObject.getString("time"), jsonObject.getString("airline"), jsonObject.getString("flynumber"), "", jsonObject.getString("city"), jsonObject.getString("status"),
                                "", jsonObject.getString("aircraft"), "","")
                        );
                    }
                    listener.onoutListReady(source,false);
                } catch (JSONException e) {
                    // The listener gets the same (null, false) as on a network error, so callers
                    // cannot tell the two apart.
                    e.printStackTrace();
                    listener.onoutListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts after the retries are used up, HTTP errors and an unreachable
                // server alike.
                listener.onoutListReady(null,false);
            }
        });

        // 60000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * The shared endpoint returns one object whose flights sit under the keys "1", "2" and so on;
     * an object with a "msg" key means no flights.
     */
    private void getoutput(){

        final List<Flight> source = new ArrayList<>();

        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        String url = activity.getString(R.string.server) + "api" +
                "/" + "output_flight.php?arg1=" + Uri.encode(airport);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject;

                    // "msg" is checked before any numbered key, so a message object never yields a
                    // partial list.
                    if (response.has("msg")) {
                        listener.onoutListReady(null,true);
                        return;
                    }

                    // Reads keys "1" through length()-1. For example, an object with four keys
                    // yields flights "1", "2" and "3". A missing numbered key throws and is
                    // reported as a failed request.
                    for (int i = 1; i < response.length(); i++) {
                        jsonObject = response.getJSONObject("" + i);
                        // Counter is read here; the array-based output path for the other special
                        // airport leaves it empty.
                        source.add(
                                new Flight(jsonObject.getString("time"),jsonObject.getString("airline"),jsonObject.getString("flynumber"),"",jsonObject.getString("city"),jsonObject.getString("status"),
                                        "",jsonObject.getString("aircraft"),jsonObject.getString("counter"),"")
                        );
                    }
                    listener.onoutListReady(source,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onoutListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onoutListReady(null,false);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Same array handling as getoutputkish, except airline is left empty, aircraft is a fixed text
     * and counter comes from the JSON.
     */
    private void getoutputemam(){

        final List<Flight> source = new ArrayList<>();

        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        String url = activity.getString(R.string.server) + "api" +
                "/" + "output_emam.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    JSONObject jsonObject = response.getJSONObject(0);
                    if (jsonObject.has("msg")) {
                        listener.onoutListReady(null,true);
                        return;
                    }
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);
                        source.add(new Flight(jsonObject.getString("time"), "", jsonObject.getString("flynumber"), "", jsonObject.getString("city"), jsonObject.getString("status"),
                                "", "در دسترس نیست", jsonObject.getString("counter"),"")
                        );
                    }
                    listener.onoutListReady(source,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onoutListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onoutListReady(null,false);
            }
        });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Mirror of getoutputflights for incoming flights, reporting through oninListReady, including
     * the immediate (null, false) when offline.
     */
    public void getinputflights(){

        if (isOnline()) {

            if (airport.equals("کیش"))
                getinputkish();
            else if (airport.equals("امام خمینی"))
                getinputemam();
            else
                getinput();
        }
        else {
            if (listener != null)
                listener.oninListReady(null,false);
        }

    }

    /**
     * Like getoutputkish, but city fills mabda instead of maghsad and results go to oninListReady.
     */
    private void getinputkish(){

        final List<Flight> source = new ArrayList<>();

        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        String url = activity.getString(R.string.server) + "api" +
                "/" + "input_kish.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    JSONObject jsonObject = response.getJSONObject(0);
                    if (jsonObject.has("msg")) {
                        listener.oninListReady(null,true);
                        return;
                    }
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);
                        source.add(new Flight(jsonObject.getString("time"), jsonObject.getString("airline"), jsonObject.getString("flynumber"), jsonObject.getString("city"), "", jsonObject.getString("status"),
                                "", jsonObject.getString("aircraft"), "","")
                        );
                    }
                    listener.oninListReady(source,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.oninListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.oninListReady(null,false);
            }
        });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Numbered-key object as in getoutput, with city in mabda; counter is left empty here, unlike
     * in the output version.
     */
    private void getinput(){

        final List<Flight> source = new ArrayList<>();

        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        String url = activity.getString(R.string.server) + "api" +
                "/" + "input_flight.php?arg1=" + Uri.encode(airport);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("msg")) {
                        listener.oninListReady(null,true);
                        return;
                    }
                    JSONObject jsonObject;
                    // Same key walk as getoutput, from "1" up to length()-1.
                    for (int i = 1; i < response.length(); i++) {
                        jsonObject = response.getJSONObject("" + i);
                        source.add(
                                new Flight(jsonObject.getString("time"), jsonObject.getString("airline"), jsonObject.getString("flynumber"), jsonObject.getString("city"), "",
                                        jsonObject.getString("status"), "", jsonObject.getString("aircraft"), "","")
                        );
                    }
                    listener.oninListReady(source,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.oninListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.oninListReady(null,false);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Array form with airline empty, the fixed aircraft text, city in mabda and no counter.
     */
    private void getinputemam(){

        final List<Flight> source = new ArrayList<>();

        RequestQueue requestQueue= Volley.newRequestQueue(activity);

        String url = activity.getString(R.string.server) + "api" +
                "/" + "input_emam.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    JSONObject jsonObject = response.getJSONObject(0);
                    if (jsonObject.has("msg")) {
                        listener.oninListReady(null,true);
                        return;
                    }
                    for (int i = 0; i < response.length(); i++) {
                        jsonObject = response.getJSONObject(i);
                        source.add(new Flight(jsonObject.getString("time"), "", jsonObject.getString("flynumber"), jsonObject.getString("city"), "", jsonObject.getString("status"),
                                "", "در دسترس نیست", "","")
                        );
                    }
                    listener.oninListReady(source,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.oninListReady(null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.oninListReady(null,false);
            }
        });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);
    }

}
