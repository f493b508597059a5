/*
 * Runs the login or sign-up card for the buy-plans screen, and picks the mode from the "mod"
 * argument read when the view is built. Tapping done swaps the card for a progress loader and
 * checks the e-mail and then the mobile number. If both pass, it hands them to Account, whose
 * callback reports an int result code. Each failure path brings the card back, shakes a view and
 * shows a message; success tells the host BuyPlansActivity and pops this fragment. After a login
 * succeeds, checkextime asks Account for the expiry status and stores pro mode both in shared
 * preferences and in G.promode.
 */
package ir.lantetra.parvazyar.BuyPlans;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;

import java.util.regex.Pattern;

public class FragmentRegister_login extends Fragment {

    EditText mail;
    EditText phone;
    ImageView close;
    ImageView done;
    RelativeLayout layout;
    CardView cardView;
    CircularFillableLoaders circularFillableLoaders;
    /**
     * Holds the "mod" argument: the exact string "login" selects the login flow, and any other
     * value selects registration.
     */
    String mod;

    /**
     * The host activity, cast in onCreateView; the callbacks use it for snackbars and for
     * regestered(), so the fragment must be shown inside a BuyPlansActivity.
     */
    BuyPlansActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        done=view.findViewById(R.id.done_fragment);
        close=view.findViewById(R.id.close_fragment);
        layout=view.findViewById(R.id.rel);
        cardView=view.findViewById(R.id.card);
        mail=view.findViewById(R.id.email);
        phone=view.findViewById(R.id.phone);
        circularFillableLoaders=view.findViewById(R.id.circularFillableLoaders);

        // The caller must supply a "mod" argument, because done compares it with equals and would
        // fail on a null value.
        mod=getArguments().getString("mod");
        activity=(BuyPlansActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // A tap on the backdrop around the card shakes the card instead of closing it, so only the
        // close button or Back dismisses this screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View everything) {

                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(cardView);
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Everything) {

                // The keyboard is hidden before the pop so it does not stay open over the host
                // screen.
                MainActivity.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View everything) {

                // The loader replaces the card before validation runs, which is why every rejected
                // input below has to set both views back.
                circularFillableLoaders.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);

                if (mod.equals("login")) {
                    // Login shows progress at 10 before validation, 50 once the request is sent,
                    // 80 when a result arrives and 100 after success; the register flow jumps from
                    // 10 to 80.
                    circularFillableLoaders.setProgress(10);

                    String mailAddress=String.valueOf(mail.getText());
                    String mobile=String.valueOf(phone.getText());

                    // The e-mail is checked first, so with both fields wrong only the mail field
                    // gets an error and shakes.
                    if(isValidMail(mailAddress)){

                        if(isValidMobile(mobile)){

                            circularFillableLoaders.setProgress(50);
                            Account account=new Account(getContext());
                            account.login(mailAddress,mobile);

                            // Login result codes: 1 success, 0 no matching user, 2 already logged
                            // in, and any other value is treated as a server connection error. Back
                            // may close this card first, so snackbars go on the host's screen.
                            account.setFinishlogin(new Account.Finishlogin() {
                                @Override
                                public void requestFinished(int x) {

                                    if(x==1){

                                        circularFillableLoaders.setProgress(80);
                                        Snackbar.make(activity.findViewById(R.id.main),"خوش آمدید",Snackbar.LENGTH_LONG).show();
                                        activity.regestered();
                                        // Only a successful login refreshes pro mode from the
                                        // expiry check; registration skips it.
                                        checkextime();
                                        MainActivity.hideKeyboard(activity);
                                        // The result can arrive after the user has already left,
                                        // and getActivity() returns null once the fragment is
                                        // detached, so the pop runs only while it is still added.
                                        if(isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                                        circularFillableLoaders.setProgress(100);

                                    }
                                    else if(x==0){
                                        circularFillableLoaders.setProgress(80);
                                        YoYo.with(Techniques.Shake)
                                                .duration(500)
                                                .playOn(cardView);
                                        // This branch and the ones after it undo the swap made
                                        // when done was tapped, so the user can edit the fields
                                        // and try again.
                                        circularFillableLoaders.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);
                                        // Both fields are flagged with an empty error message,
                                        // because a user who does not exist does not point to
                                        // either field, and the snackbar carries the text.
                                        mail.setError("");
                                        phone.setError("");

                                        Snackbar.make(activity.findViewById(R.id.main),"کاربری با مشخصات وارد شده وجود ندارد",Snackbar.LENGTH_LONG).show();
                                    }
                                    else if(x==2){
                                        circularFillableLoaders.setProgress(80);
                                        YoYo.with(Techniques.Shake)
                                                .duration(500)
                                                .playOn(cardView);
                                        circularFillableLoaders.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                        Snackbar.make(activity.findViewById(R.id.main),"شما قبلا وارد شده اید",Snackbar.LENGTH_LONG).show();
                                    }
                                    else{

                                        circularFillableLoaders.setProgress(80);
                                        YoYo.with(Techniques.Shake)
                                                .duration(500)
                                                .playOn(cardView);
                                        circularFillableLoaders.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                        Snackbar.make(activity.findViewById(R.id.main), "خطا در ارتباط با سرور", Snackbar.LENGTH_LONG).show();

                                    }

                                }
                            });
                        }
                        else {

                            circularFillableLoaders.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .playOn(phone);
                            phone.setError("لطفا شماره را به شکل 11 رقمی وارد کنید.");
                        }
                    }
                    else{

                        circularFillableLoaders.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(mail);
                        mail.setError("لطفا ایمیل را به شکل صحیح وارد کنید.");
                    }

                }
                else{

                    circularFillableLoaders.setProgress(10);

                    String mailAddress=String.valueOf(mail.getText());
                    String mobile=String.valueOf(phone.getText());

                    if(isValidMail(mailAddress)){

                        if(isValidMobile(mobile)){

                            circularFillableLoaders.setProgress(80);
                            Account account=new Account(getContext());
                            account.register(mailAddress,mobile);

                            // Register result codes: 1 means success, 0 means the user is already
                            // registered, and any other value is treated as a server connection
                            // error.
                            account.setFinishregister(new Account.Finishregister() {
                                @Override
                                public void requestFinished(int x) {

                                    if(x==1){
                                        circularFillableLoaders.setProgress(80);
                                        Snackbar.make(activity.findViewById(R.id.main),"ثبت نام با موفقیت انجام شد",Snackbar.LENGTH_LONG).show();
                                        // The host is told about the new account before the
                                        // fragment pops, because the pop may not run at all if the
                                        // fragment is already detached.
                                        activity.regestered();
                                        circularFillableLoaders.setProgress(100);

                                        MainActivity.hideKeyboard(activity);
                                        if(isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                    else if(x==0){

                                        circularFillableLoaders.setProgress(80);
                                        YoYo.with(Techniques.Shake)
                                                .duration(500)
                                                .playOn(cardView);

                                        circularFillableLoaders.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);
                                        mail.setError("");
                                        phone.setError("");

                                        Snackbar.make(activity.findViewById(R.id.main),"ثبت نام قبلا انجام شده است",Snackbar.LENGTH_LONG).show();
                                    }
                                    else{

                                        circularFillableLoaders.setProgress(80);
                                        YoYo.with(Techniques.Shake)
                                                .duration(500)
                                                .playOn(cardView);
                                        circularFillableLoaders.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                        Snackbar.make(activity.findViewById(R.id.main),"خطا در ارتباط با سرور",Snackbar.LENGTH_LONG).show();

                                    }

                                }
                            });

                        }
                        else {

                            // An invalid number in register mode also sets progress to 80 before
                            // hiding the loader; the loader is gone, so the value is not seen
                            // until the next attempt.
                            circularFillableLoaders.setProgress(80);
                            circularFillableLoaders.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Shake)
                                    .duration(500)
                                    .playOn(phone);
                            phone.setError("لطفا شماره را به شکل 11 رقمی وارد کنید.");
                        }
                    }
                    else{

                        circularFillableLoaders.setProgress(80);
                        circularFillableLoaders.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(mail);
                        mail.setError("لطفا ایمیل را به شکل صحیح وارد کنید.");
                    }

                }
            }
        });

    }

    /**
     * Asks Account for the account's expiry status and copies the answer into stored and in-memory
     * pro mode. Code 1 turns pro mode off and code 0 turns it on; any other code leaves both
     * values unchanged.
     */
    void checkextime(){

        // The application context is used because the login callback pops this fragment right
        // after calling here, and the expiry result can arrive later than that.
        final Context context=activity.getApplicationContext();
        Account account=new Account(context);
        account.checkexpiretime();
        account.setFinishcheckextime(new Account.Finishcheckextime() {
            @Override
            public void requestFinished(int x) {

                if(x==1){

                    // Preferences are written with apply, so the in-memory G.promode set just
                    // below changes at once while the disk write happens later.
                    SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("promode",false);
                    editor.apply();
                    G.promode=false;

                }
                else if(x==0){

                    SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("promode",true);
                    editor.apply();
                    G.promode=true;

                }
            }
        });

    }


    /**
     * Patterns.EMAIL_ADDRESS must match the whole string, so leading or trailing spaces make an
     * address fail.
     */
    private boolean isValidMail(String email) {

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Accepts exactly 11 characters that are not made up only of Latin letters: "09121234567"
     * passes, "0912123456" fails on its length, and "abcdefghijk" fails the letter test.
     */
    private boolean isValidMobile(String phone) {
        boolean check=false;

        // Pattern.matches tests the whole string, so this rejects only input made entirely of
        // letters, and an empty string reaches the length check and fails there.
        if(!Pattern.matches("[a-zA-Z]+", phone)) {
            if(phone.length() !=11) {
                check = false;

            } else {
                check = true;

            }
        } else {
            check=false;
        }
        return check;
    }
}
