/*
 * Client for account requests against the base URL in the server string resource. Each method
 * builds a GET URL with arg1 and arg2 query parameters and queues a Volley JsonArrayRequest. It
 * reports only through the listener set by the matching setter, asynchronously. A successful
 * register or login stores a token and a registered flag in default SharedPreferences. buy,
 * showexpiretime, checkexpiretime and logout read that token, getting an empty string if none is
 * stored, and logout clears it.
 */
package ir.lantetra.parvazyar;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    /**
     * Used for each request queue, for the server string resource, and for default
     * SharedPreferences.
     */
    public Context context;
    /**
     * Each listener starts null and is called without a null check, so the matching setter must
     * run before the request it serves.
     */
    private Finishlogin finishlogin = null;
    private Finishregister finishregister = null;
    private Finishshowextime finishshowextime = null;
    private Finishlogout finishlogout = null;
    private Finishcheckextime finishcheckextime = null;
    private Finishbuy finishbuy = null;
    private Finishcitypic finishcitypic = null;

    public Account(Context context) {
        this.context = context;
    }
    //Listeners*******************************************************************************************************
    public interface Finishlogin {
        void requestFinished(int ouput);
    }

    public interface Finishregister {
        void requestFinished(int ouput);
    }

    /**
     * Receives a converted date, the literal string "null" for an all-zero date, or a fixed error
     * message.
     */
    public interface Finishshowextime {
        void requestFinished(String ouput);
    }

    public interface Finishlogout {
        void requestFinished(int ouput);
    }

    public interface Finishcheckextime {
        void requestFinished(int ouput);
    }

    public interface Finishbuy {
        void requestFinished(int ouput);
    }

    /**
     * Receives a picture name, or bigcity.jpg as the fallback.
     */
    public interface Finishcitypic {
        void requestFinished(String ouput);
    }

    //**************************************************************************************************************
    public void setFinishlogin(Finishlogin finishlogin) {
        this.finishlogin = finishlogin;
    }

    public void setFinishregister(Finishregister finishregister) {
        this.finishregister = finishregister;
    }

    public void setFinishshowextime(Finishshowextime finishshowextime) {
        this.finishshowextime = finishshowextime;
    }

    public void setFinishlogout(Finishlogout finishlogout) {
        this.finishlogout = finishlogout;
    }

    public void setFinishcheckextime(Finishcheckextime finishcheckextime) {
        this.finishcheckextime = finishcheckextime;
    }

    public void setFinishbuy(Finishbuy finishbuy) {
        this.finishbuy = finishbuy;
    }

    public void setfinishcitypic(Finishcitypic finishcitypic) {
        this.finishcitypic = finishcitypic;
    }

    //**************************************************************************************************************
    //validition => 1 : valid   0 : not valid   -1 : error
    public void register(String email, String password) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = context.getString(R.string.server) + "register.php" + "?arg1=" + Uri.encode(email) + "&arg2=" + Uri.encode(password);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first element is read. An empty array calls no listener.
                            if (response.length() > 0) {
                                JSONObject jsonObject = response.getJSONObject(0);
                                // A msg equal to the expected value stores the token and
                                // registered=true, then reports 1. Any other msg reports 0.
                                if (jsonObject.getString("msg").equals("")) {
                                    String token = jsonObject.getString("token");
                                    SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                    sp.putString("token", token);
                                    sp.putBoolean("registered", true);
                                    // apply() writes to disk later but updates the in-memory
                                    // preferences at once, so the listener can read the token
                                    // right away.
                                    sp.apply();
                                    finishregister.requestFinished(1);
                                } else {
                                    finishregister.requestFinished(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishregister.requestFinished(-1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports -1 for network and HTTP failures, and for replies Volley cannot parse as
                // a JSON array.
                finishregister.requestFinished(-1);
            }
        });
        requestQueue.add(jsonRequest);
    }

    //**************************************************************************************************************
    //validition => 1 : valid   0 : not valid   2 : this user logined   -1 : error
    public void login(String email, String password) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // The same encoding as register applies to both parameters.
        String URL = context.getString(R.string.server) + "login.php" + "?arg1=" + Uri.encode(email) + "&arg2=" + Uri.encode(password);

        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    try {
                        // Walks the elements in order. The first element whose msg matches a known
                        // value reports its code and returns, so at most one callback fires. If no
                        // element matches, no listener is called.
                        for (int x = 0; x < response.length(); x++) {
                            JSONObject jsonObject = response.getJSONObject(x);
                            String message = jsonObject.getString("msg");

                            if (message.equals("")) {
                                SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                sp.putString("token", jsonObject.getString("token"));
                                sp.putBoolean("registered", true);
                                sp.apply();
                                finishlogin.requestFinished(1);
                                return;//validition => 1 : valid   0 : not valid   2 : this user logined   -1 : error
                            } else if (message.equals("")) {
                                finishlogin.requestFinished(0);
                                return;//validition => 1 : valid   0 : not valid   2 : this user logined   -1 : error
                            } else if (message.equals("logined")) {
                                finishlogin.requestFinished(2);
                                return;//validition => 1 : valid   0 : not valid   2 : this user logined   -1 : error
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finishlogin.requestFinished(-1);
                    }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishlogin.requestFinished(-1);//validition => 1 : valid   0 : not valid   2 : this user logined   -1 : error
            }
        });
        requestQueue.add(jsonRequest);
        //*********************************************************************************************************************
    }

    /**
     * Only plans 1, 3, 6 and 12 assign a selector. Any other value keeps the initial one and is
     * still sent.
     */
    public void buy(int plan) {
        String selector = "";

        switch (plan) {
            case 1:
                selector = "";
                break;
            case 3:
                selector = "";
                break;
            case 6:
                selector = "";
                break;
            case 12:
                selector = "";
                break;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty token is sent when none has been stored.
        String token = sp.getString("token", "");
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = context.getString(R.string.server) + "buy.php" + "?arg1=" + token + "&arg2=" + selector;

        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    try {
                        // Every element triggers its own callback, so a two-element reply calls
                        // finishbuy twice. A JSON error is only printed, and no callback fires.
                        for (int x = 0; x < response.length(); x++) {
                            String msg = response.getJSONObject(x).getString("msg");
                            if (msg.equals("")) {
                                finishbuy.requestFinished(1);
                            } else
                                finishbuy.requestFinished(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports -1 first, then logs the error message under the tag myerror.
                finishbuy.requestFinished(-1);
                Log.d("myerror", String.valueOf(error.getMessage()));
            }
        });
        requestQueue.add(jsonRequest);
    }

    public void showexpiretime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String token = sp.getString("token", "");
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = context.getString(R.string.server) + "showextime.php" + "?arg1=" + token;
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                (JSONArray response) -> {
                try {
                    for (int x = 0; x < response.length(); x++) {
                        JSONObject jsonObject = response.getJSONObject(x);
                        int dd = jsonObject.getInt("");
                        int mm = jsonObject.getInt("");
                        int yy = jsonObject.getInt("");
                        // All three parts zero is reported as the literal string "null", not a
                        // Java null.
                        if (dd == 0 && mm == 0 && yy == 0) finishshowextime.requestFinished("null");
                        else {
                            // The date is built in year, month, day order, passed through
                            // JalaliCalendar.gregorianToJalali, and reported with its toString().
                            JalaliCalendar.YearMonthDate jdate = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(yy, mm, dd));
                            finishshowextime.requestFinished(jdate.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other methods, a failure here reports a fixed message string rather
                // than a code.
                finishshowextime.requestFinished("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");//request error
            }
        });
        requestQueue.add(jsonRequest);
    }

    //**************************************************************************************************************
    //return => 1 : active   0 : not active   -1 : error
    public void checkexpiretime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String token = sp.getString("token", "");
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = context.getString(R.string.server) + "checkexpire.php" + "?arg1=" + token;
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first element counts. An empty array or a JSON error
                            // reports nothing.
                            if (response.length() > 0) {
                                JSONObject jsonObject = response.getJSONObject(0);
                                if (jsonObject.getString("msg").equals("")) {
                                    finishcheckextime.requestFinished(1);//return => 1 : active   0 : not active   -1 : error
                                } else {
                                    finishcheckextime.requestFinished(0);//return => 1 : active   0 : not active   -1 : error
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishcheckextime.requestFinished(-1);//return => 1 : active   0 : not active   -1 : error
            }
        });
        requestQueue.add(jsonRequest);
    }

    public void logout() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String token = sp.getString("token", "");
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String URL = context.getString(R.string.server) + "logout.php" + "?arg1=" + token;
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    try {
                        for (int x = 0; x < response.length(); x++) {
                            JSONObject jsonObject = response.getJSONObject(x);
                            String message = jsonObject.getString("msg");

                            // A matching msg clears registered and the token, then reports 1; any
                            // other msg reports 0. Every element is handled, so a reply with
                            // several elements produces several callbacks.
                            if (message.equals("")) {
                                SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                sp.putBoolean("registered", false);
                                sp.putString("token","");
                                sp.apply();
                                finishlogout.requestFinished(1);
                            } else
                                finishlogout.requestFinished(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finishlogout.requestFinished(-1);
                    }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishlogout.requestFinished(-1);
            }
        });
        requestQueue.add(jsonRequest);
    }

    public void citypic(String city) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The city name is encoded with Uri.encode before it is placed in the query.
        String URL = context.getString(R.string.server) + "picselector.php" + "?arg1=" + Uri.encode(city);

        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String pic = jsonObject.getString("msg");
                            // An empty msg falls back to bigcity.jpg, the same default the error
                            // listener uses.
                            if (pic.length() > 0)
                                finishcitypic.requestFinished(pic);
                            else
                                finishcitypic.requestFinished("bigcity.jpg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishcitypic.requestFinished("bigcity.jpg");
            }
        });
        requestQueue.add(jsonRequest);

    }

}
