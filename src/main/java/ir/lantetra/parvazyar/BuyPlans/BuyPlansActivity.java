/*
 * Runs the subscription plan screen. On creation it reads the stored pro and registration flags,
 * fetches plan prices from the server and wires the click handlers. When a network is up, it also
 * sets up the in-app billing helper and switches the layout to the registered or logged-out state.
 * Tapping a plan first asks Account to check the expiry; on result 1 it starts a purchase for that
 * plan's SKU. A successful purchase is consumed, and a successful consume records pro mode and
 * asks Account to extend by the matching number of months. The chosen SKU sits in a static field
 * read by each later step.
 */
package ir.lantetra.parvazyar.BuyPlans;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.FragmentConnection;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.Base64;
import util.Base64DecoderException;
import util.IabBroadcastReceiver;
import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class BuyPlansActivity extends AppCompatActivity {

    /**
     * Billing helper created in initmarket; it is null before that and after onDestroy, while
     * onActivityResult and buyplans call it directly.
     */
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * The four plan tiles stay unclickable until regestered enables them, and logout disables them
     * again.
     */
    private RelativeLayout cln1,cln3,cln6,cln12,login,register;
    private TextView acctext,acc,cln1_txt,cln3_txt,cln6_txt,cln12_txt;
    private  ImageView close,info;
    private RelativeLayout important,main,bannerrel;
    /**
     * marketinstalled gates the dispose call in onDestroy; mIsPremium is filled by the inventory
     * query callback.
     */
    boolean marketinstalled,mIsPremium=false;
    private int plan=0;
    private Button login_btn,register_btn,logout_btn;
    /**
     * Both flags start from preferences in init; updatepro writes ispro back under the same
     * "promode" key.
     */
    private boolean ispro=false,registered=false;
    SharedPreferences preferences=null;
    /**
     * Request code handed to launchPurchaseFlow; the helper uses it to recognise the result that
     * comes back through onActivityResult.
     */
    private int RC_REQUEST = 10001;
    /**
     * Holds the SKU of the last tapped plan ("1month", "3month", "6month" or "12month"). buyplans
     * sets it, and the inventory, purchase and consume callbacks read it. Being static, it keeps
     * its value across instances of this activity.
     */
    private static String SKU_PREMIUM="";
    /**
     * Key bytes decoded in initmarket and encoded again when the helper is built.
     */
    byte[] base64decoded;
    final String TAG = "prvazyar";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before listeners, because listeners attaches handlers to the views that
        // init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_plans);

        init();
        listeners();


        // Offline, neither billing setup nor the registered/logged-out switch runs; the connection
        // fragment is shown instead and the plan tiles keep the unclickable state set in init.
        if(isOnline()){
            initmarket();
            if(registered){
                regestered();
            }else {
                logout();
            }
        }else{
            notconnect();
        }

    }

    /**
     * Decodes the billing key, builds the helper and starts its asynchronous setup. When setup
     * finishes, a failure shows a dialog, and the inventory query starts after that either way. If
     * startSetup throws, the market is flagged as not installed and a dialog offers to open a
     * download page.
     */
    void initmarket(){
        //cafebazar market code
        try {
            base64decoded =
                    Base64.decode("BAZAAR_RSA_PUBLIC_KEY_PLACEHOLDER");

        } catch (Base64DecoderException e) {
            // A decoding failure is only logged, and construction of the helper continues
            // afterwards.
            e.printStackTrace();
        }
        mHelper = new IabHelper(getApplicationContext(),Base64.encode(base64decoded));

        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    // The dialog only informs the user: its button does nothing, and control does
                    // not return early.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        new AlertDialog.Builder(BuyPlansActivity.this).setTitle("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!").setMessage("\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u062e \u062f\u0627\u062f! \u0627\u0632 \u0648\u0635\u0644 \u0628\u0648\u062f\u0646 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f").setPositiveButton("\u062e\u0628", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();

                    }

                    // The query is started inside the setup callback because the helper has to
                    // finish setup before it can serve queries.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }

            });
        }catch (Exception e){
            // Staying false here means onDestroy will not call dispose on this helper.
            marketinstalled=false;
            new AlertDialog.Builder(this).setTitle("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!").setMessage("\u0628\u0631\u0627\u06cc \u062e\u0631\u06cc\u062f \u0627\u06cc\u0646 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0644\u0637\u0641\u0627 \u0628\u0631\u0646\u0627\u0645\u0647 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f!").setPositiveButton("\u0646\u0635\u0628", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the market app's download page through an
                    // ACTION_VIEW intent.
                    Intent marketintent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazar.ir/download"));
                    startActivity(marketintent);
                }
            }).create().show();
        }
    }


    /**
     * The purchase flow returns here. The helper checks the request code and, for its own result,
     * finishes the purchase and calls mPurchaseFinishedListener. Results it does not claim are
     * passed on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose runs only when marketinstalled is true, but the reference is cleared either way.
        if (mHelper != null && marketinstalled) mHelper.dispose();
        mHelper = null;

    }

    /**
     * On a failed query mIsPremium keeps its value (false at start). Otherwise it becomes whether
     * the inventory holds a purchase of the SKU in SKU_PREMIUM at that moment.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                return;
            }
            mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
        }
    };


    /**
     * A failed purchase shows an error dialog and stops. A purchase whose SKU equals the current
     * SKU_PREMIUM is consumed, so the same item can be bought again later. A purchase with any
     * other SKU is left untouched.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                new AlertDialog.Builder(BuyPlansActivity.this).setTitle("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!").setMessage("\u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u06a9\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631 \u067e\u06cc\u0634 \u0622\u0645\u062f\u0647 \u0644\u0637\u0641\u0627 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f").create().show();
                return;
            }
            else if (purchase.getSku().equals(SKU_PREMIUM)){
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    /**
     * Only a successful consume marks the user as pro and records the plan; a failed consume
     * changes nothing.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess()) {
                        ispro=true;
                        updatepro(SKU_PREMIUM);
                    }
                }
            };

    /**
     * Saves ispro under "promode", mirrors it into G.promode, then maps the plan string to a month
     * count and asks Account to buy it. Example: "6month" gives case_ 2, which calls
     * account.buy(6). A string outside the four cases leaves case_ at -1, so no buy call is made,
     * yet the finish listener below is still attached.
     */
    void updatepro(String plan_s){
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("promode",ispro);
        editor.apply();
        G.promode=ispro;
        final Account account=new Account(getBaseContext());
        // -1 is the no-match value; the second switch has no case for it.
        int case_=-1;
        switch (plan_s){
            case "1month" : case_ = 0; break;
            case "3month" : case_ = 1 ; break;
            case "6month": case_ = 2; break;
            case "12month": case_ = 3; break;

        }
        switch (case_){
            case 0: account.buy(1); break;
            case 1: account.buy(3); break;
            case 2: account.buy(6); break;
            case 3: account.buy(12); break;

        }
        // Account reports 1 for success, 0 for a rejected request, and any other value for a
        // server failure; only success refreshes the expiry text.
        account.setFinishbuy(new Account.Finishbuy() {
            @Override
            public void requestFinished(int result) {
                if(result==1){
                    Snackbar.make(main,"\u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0645\u062f\u06cc\u062f \u0634\u062f",BaseTransientBottomBar.LENGTH_LONG).show();
                    account.showexpiretime();
                    account.setFinishshowextime(new Account.Finishshowextime() {
                        @Override
                        public void requestFinished(String time) {
                            // The literal text "null" selects a fixed message; any other value is
                            // appended to a fixed prefix.
                            if(time.equals("null"))
                                acctext.setText("\u0627\u06a9\u0627\u0646\u062a \u0631\u0627\u06cc\u06af\u0627\u0646");
                            else
                                acctext.setText("\u0645\u0639\u062a\u0628\u0631 \u062a\u0627 \u062a\u0627\u0631\u06cc\u062e : "+time);
                        }
                    });

                }else if(result==0){
                    Snackbar.make(main,"\u062e\u0637\u0627 !!! \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f",BaseTransientBottomBar.LENGTH_LONG).show();
                }else {
                    Snackbar.make(main,"\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631",BaseTransientBottomBar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Loads both flags, looks up every view, and turns the plan tiles off until the account state
     * is known. setcost runs last because its callbacks write into the price labels looked up just
     * before it.
     */
    void init(){
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        ispro=preferences.getBoolean("promode",false);
        registered=preferences.getBoolean("registered",false);

        bannerrel=findViewById(R.id.bannerrel);
        close=findViewById(R.id.close_fragment);
        info=findViewById(R.id.moreinfo);
        cln1=findViewById(R.id.month1);
        cln3=findViewById(R.id.month3);
        cln6=findViewById(R.id.month6);
        cln12=findViewById(R.id.month12);
        acctext=findViewById(R.id.acctxt);
        acc=findViewById(R.id.acc);
        login=findViewById(R.id.login);
        register=findViewById(R.id.register);
        important=findViewById(R.id.important_layout);
        main=findViewById(R.id.main);
        login_btn=findViewById(R.id.login_btn);
        register_btn=findViewById(R.id.reg_btn);
        logout_btn=findViewById(R.id.logout);

        cln1.setClickable(false);
        cln3.setClickable(false);
        cln6.setClickable(false);
        cln12.setClickable(false);

        cln1_txt=findViewById(R.id.cln1txt);
        cln3_txt=findViewById(R.id.cln3txt);
        cln6_txt=findViewById(R.id.cln6txt);
        cln12_txt=findViewById(R.id.cln12txt);

        setcost();
    }

    /**
     * Sends a GET to the server string plus "cost.php" and expects a JSON array of objects with
     * the keys pln1, pln3, pln6 and pln12. A new request queue is created on each call.
     */
    void setcost(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String address=this.getString(R.string.server)+"cost.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, address, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element overwrites all four labels, so the last element wins; an empty
                    // array leaves the labels unchanged.
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        cln1_txt.setText(object.getString("pln1"));
                        cln3_txt.setText(object.getString("pln3"));
                        cln6_txt.setText(object.getString("pln6"));
                        cln12_txt.setText(object.getString("pln12"));
                    }
                } catch (JSONException jsonException) {
                    // A missing key throws here, so labels already set before the failing key keep
                    // their new text and the rest keep their old text.
                    jsonException.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error puts the same error text on all four price labels.
                cln1_txt.setText("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u0646\u062f\u0647");
                cln3_txt.setText("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u0646\u062f\u0647");
                cln6_txt.setText("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u0646\u062f\u0647");
                cln12_txt.setText("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u0646\u062f\u0647");


            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    void listeners(){

        // Closing finishes the activity, with no confirmation step.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The info fragment is added over R.id.main with a back-stack entry, so Back removes it
        // without leaving the activity.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentProInfo fragmentProInfo=new FragmentProInfo();
                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fade_in,R.animator.fade_out,R.animator.fade_in,R.animator.fade_out);

                transaction.add(R.id.main,fragmentProInfo);
                transaction.addToBackStack("proinfo");
                transaction.commit();
            }
        });

        // Each plan tile creates a fresh Account and asks it to check the expiry time. Result 1
        // starts the purchase for that tile's SKU, 0 shows a notice, and any other value shows a
        // server error. The four tile handlers differ only in their SKU string.
        cln1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context is used here, while updatepro builds its Account from
                // the base context.
                final Account account=new Account(getApplicationContext());
                account.checkexpiretime();
                account.setFinishcheckextime(new Account.Finishcheckextime() {
                    @Override
                    public void requestFinished(int result) {
                        if(result==1)
                            buyplans("1month");
                        else if(result==0)
                            Snackbar.make(main,"\u0627\u0639\u062a\u0628\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",BaseTransientBottomBar.LENGTH_LONG).show();
                        else
                            Snackbar.make(main,"\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 !!!",BaseTransientBottomBar.LENGTH_LONG).show();

                    }
                });
            }
        });

        // Same flow as the first tile, buying "3month".
        cln3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Account account=new Account(getApplicationContext());
                account.checkexpiretime();
                account.setFinishcheckextime(new Account.Finishcheckextime() {
                    @Override
                    public void requestFinished(int result) {
                        if(result==1)
                            buyplans("3month");
                        else if(result==0)
                            Snackbar.make(main,"\u0627\u0639\u062a\u0628\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",BaseTransientBottomBar.LENGTH_LONG).show();
                        else
                            Snackbar.make(main,"\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 !!!",BaseTransientBottomBar.LENGTH_LONG).show();

                    }
                });
            }
        });

        // Same flow as the first tile, buying "6month".
        cln6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Account account=new Account(getApplicationContext());
                account.checkexpiretime();
                account.setFinishcheckextime(new Account.Finishcheckextime() {
                    @Override
                    public void requestFinished(int result) {
                        if(result==1)
                            buyplans("6month");
                        else if(result==0)
                            Snackbar.make(main,"\u0627\u0639\u062a\u0628\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",BaseTransientBottomBar.LENGTH_LONG).show();
                        else
                            Snackbar.make(main,"\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 !!!",BaseTransientBottomBar.LENGTH_LONG).show();

                    }
                });
            }
        });

        // Same flow as the first tile, buying "12month".
        cln12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Account account=new Account(getApplicationContext());
                account.checkexpiretime();
                account.setFinishcheckextime(new Account.Finishcheckextime() {
                    @Override
                    public void requestFinished(int result) {
                        if(result==1)
                            buyplans("12month");
                        else if(result==0)
                            Snackbar.make(main,"\u0627\u0639\u062a\u0628\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062a\u0645\u0627\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",BaseTransientBottomBar.LENGTH_LONG).show();
                        else
                            Snackbar.make(main,"\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 !!!",BaseTransientBottomBar.LENGTH_LONG).show();

                    }
                });

            }
        });

        // Login and register share one fragment class; the "mod" argument ("login" or "register")
        // picks the mode.
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentRegister_login fragmentRegister_login=new FragmentRegister_login();

                Bundle bundle=new Bundle();
                bundle.putString("mod","login");

                fragmentRegister_login.setArguments(bundle);

                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fade_in,R.animator.fade_out,R.animator.fade_in,R.animator.fade_out);
                transaction.add(R.id.main,fragmentRegister_login);
                transaction.addToBackStack("login");
                transaction.commit();
            }
        });

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentRegister_login fragmentRegister_login=new FragmentRegister_login();

                Bundle bundle=new Bundle();
                bundle.putString("mod","register");

                fragmentRegister_login.setArguments(bundle);

                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fade_in,R.animator.fade_out,R.animator.fade_in,R.animator.fade_out);
                transaction.add(R.id.main,fragmentRegister_login);
                transaction.addToBackStack("register");
                transaction.commit();
            }
        });

        // Opens the logout fragment over the main container, with the same back-stack name that
        // notconnect uses.
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentLogout fragmentLogout=new FragmentLogout();
                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fade_in,R.animator.fade_out,R.animator.fade_in,R.animator.fade_out);
                transaction.add(R.id.main,fragmentLogout);
                transaction.addToBackStack("connction");
                transaction.commit();
            }
        });

    }

    /**
     * The SKU is stored in the static field before launching, because the purchase, consume and
     * update callbacks read it rather than receive it. flagEndAsync ends any asynchronous
     * operation the helper still marks as running, so the new purchase flow can start.
     */
    void buyplans(String plan){
        SKU_PREMIUM=plan;
        if (mHelper != null) mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow(this,SKU_PREMIUM,RC_REQUEST,mPurchaseFinishedListener,"");

    }

    /**
     * Puts the connection fragment over the main container, with a back-stack entry so Back can
     * dismiss it.
     */
    void notconnect(){

        FragmentConnection fragmentConnection=new FragmentConnection();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in,R.animator.fade_out,R.animator.fade_in,R.animator.fade_out);
        transaction.add(R.id.main,fragmentConnection);
        transaction.addToBackStack("connction");
        transaction.commit();
    }



    /**
     * Wraps the base context with Calligraphy so the library applies its configured fonts to text
     * views inflated in this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Checks Wi-Fi first, then mobile, then the active network, and returns true on the first one
     * that is connected. It returns false only when all three are null or not connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;

    }

    /**
     * Hides the register block (INVISIBLE keeps its space), shows login, removes the important
     * notice and enables the plan tiles. It then asks Account for the expiry. The literal "null"
     * gives a fixed message; any other value is appended to whatever acctext shows at that moment,
     * and the banner is hidden.
     */
    public void regestered(){
        register.setVisibility(View.INVISIBLE);
        login.setVisibility(View.VISIBLE);
        important.setVisibility(View.GONE);

        cln1.setClickable(true);
        cln3.setClickable(true);
        cln6.setClickable(true);
        cln12.setClickable(true);

        Account account=new Account(BuyPlansActivity.this);
        account.showexpiretime();
        account.setFinishshowextime(new Account.Finishshowextime() {
            @Override
            public void requestFinished(String time) {
                if(time.equals("null"))
                    acctext.setText("\u0627\u06a9\u0627\u0646\u062a \u0631\u0627\u06cc\u06af\u0627\u0646");
                else {
                    acctext.setText(acctext.getText()+" "+time);
                    bannerrel.setVisibility(View.GONE);
                }
            }
        });


    }
    /**
     * Reverses regestered: the tiles are disabled again and acctext is reset to the bare prefix
     * text, which a later regestered call appends the expiry time to.
     */
    public void logout(){

        login.setVisibility(View.INVISIBLE);
        register.setVisibility(View.VISIBLE);
        important.setVisibility(View.VISIBLE);

        cln1.setClickable(false);
        cln3.setClickable(false);
        cln6.setClickable(false);
        cln12.setClickable(false);
        acctext.setText("\u0645\u0639\u062a\u0628\u0631 \u062a\u0627 \u062a\u0627\u0631\u06cc\u062e :");

    }


}
