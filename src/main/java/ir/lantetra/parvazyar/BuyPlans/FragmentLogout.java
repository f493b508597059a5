package ir.lantetra.parvazyar.BuyPlans;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.R;

/**
 * Confirmation screen hosted by BuyPlansActivity. The yes button starts a logout request. The no
 * button only pops this fragment off the back stack.
 */
public class FragmentLogout extends Fragment {

    BuyPlansActivity activity;

    TextView done;
    TextView close;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_logout,container,false);

        done=view.findViewById(R.id.yes);
        close=view.findViewById(R.id.no);
        // The cast requires the host to be a BuyPlansActivity. The success callback below calls
        // activity.logout() through this reference.
        activity=(BuyPlansActivity) getActivity();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Account account=new Account(getContext());
                account.logout();
                // Result codes: 1 clears pro mode in memory, tells the host and closes this
                // screen. Code 0 and any other value only show a snackbar and leave the screen
                // open for another try. The snackbars go on the host's screen, since no or Back may
                // already have closed this one.
                account.setFinishlogout(new Account.Finishlogout() {
                    @Override
                    public void requestFinished(int x) {

                        if(x==1){

                            Snackbar.make(activity.findViewById(R.id.main),"شما خارج شدید",Snackbar.LENGTH_LONG).show();
                            // Pro mode is cleared in memory and in the stored "promode" that G
                            // reads when the app starts.
                            G.promode=false;
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("promode",false).apply();
                            activity.logout();
                            if(isAdded()) getActivity().getSupportFragmentManager().popBackStack();

                        }
                        else if(x==0){

                            Snackbar.make(activity.findViewById(R.id.main), "خطا!! دوباره امتحان کنید", Snackbar.LENGTH_LONG).show();

                        }
                        else{

                            Snackbar.make(activity.findViewById(R.id.main), "خطا در برقراری ارتباط با سرور", Snackbar.LENGTH_LONG).show();

                        }

                    }
                });

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View everything) {

                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

    }
}
