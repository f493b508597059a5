/*
 * Asks whether the user wants flight status updates at a fixed interval, then turns a confirmation
 * into a running background service. The interval shown comes from the "prodelay" entry of the
 * "prefs" SharedPreferences. On confirm, startservice copies the flight details from the fragment
 * arguments into that same preferences file, sets the notifservice flag, starts FlyListenerService
 * and pops the back stack. Cancel only pops the back stack and changes nothing.
 */
package ir.lantetra.parvazyar.MoreInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lantetra.parvazyar.Pushnotif.FlyListenerService;
import ir.lantetra.parvazyar.R;

public class FragmentAccept extends Fragment {
    Button okey,cancel;
    TextView msg;
    RelativeLayout layout;
    SharedPreferences prefs;

    String flynumber,time,city1,city2,status;
    int delay;
    boolean inputlist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_accept,container,false);
        okey=v.findViewById(R.id.okey);
        cancel=v.findViewById(R.id.cancel);
        msg=v.findViewById(R.id.msg);
        layout=v.findViewById(R.id.rootrel);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        prefs=getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // If "prodelay" has never been stored, the message shows 15 minutes.
        delay=prefs.getInt("prodelay",15);

        msg.setText("وضعیت پرواز مورد نظر هر "+delay+" دقیقه به اطلاع شما برسد ؟");

        okey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             startservice();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    void startservice(){
        SharedPreferences.Editor editor=getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        // getArguments() must be non-null here. A missing boolean key reads as false and a missing
        // string key reads as null, and those values are written to the preferences as they are.
        inputlist=getArguments().getBoolean("inputlist");
        status=getArguments().getString("status");
        city1=getArguments().getString("city1");
        city2=getArguments().getString("city2");
        flynumber=getArguments().getString("flynumber");
        time=getArguments().getString("flytime");

        editor.putBoolean("inputlist",inputlist);
        editor.putString("status",status);
        editor.putString("city1",city1);
        editor.putString("city2",city2);
        editor.putString("flynumber",flynumber);
        // The "flytime" argument is held in the field time and saved back under the same "flytime"
        // key.
        editor.putString("flytime",time);
        editor.putBoolean("notifservice",true);
        Log.d("notifservice", "true - fragment");

        // commit writes synchronously, so all the values, including notifservice=true, are
        // persisted before startService is called below.
        editor.commit();

        Intent i=new Intent(getActivity(), FlyListenerService.class);
        // This is an explicit intent, and if the service is already running Android delivers
        // another start command to the same instance.
        getActivity().startService(i);

        getActivity().getSupportFragmentManager().popBackStack();
    }
}
