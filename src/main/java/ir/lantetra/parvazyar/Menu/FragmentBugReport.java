/*
 * Collects a free-text problem report and hands it to an e-mail app, and otherwise only closes
 * itself. The view fields are bound in onCreateView, and listeners() runs later from
 * onViewCreated, so every click handler can rely on them. Send validates the text, hides the
 * keyboard and opens a chooser with a prefilled mailto intent. The close icon and the surrounding
 * layout both hide the keyboard and pop the back stack.
 */
package ir.lantetra.parvazyar.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;

public class FragmentBugReport extends Fragment {
    ImageView close,done;
    RelativeLayout relativeLayout;
    EditText msg;
    CardView card;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v= inflater.inflate(R.layout.fragment_bug_report,container,false);
        close=v.findViewById(R.id.close_fragment);
        done=v.findViewById(R.id.done);
        relativeLayout=v.findViewById(R.id.rel);
        msg=v.findViewById(R.id.msg);
        card=v.findViewById(R.id.card);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        listeners();

    }

    void listeners(){
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.hideKeyboard(getActivity());
                // This pops the most recent back-stack transaction on the activity's manager
                // rather than removing this fragment by reference.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the Editable into a plain string, and only an exactly empty
                // field is rejected, so text of just spaces still goes on to be sent.
                String text=String.valueOf(msg.getText());
                if (text.equals("")){
                    // repeat(0) plays the 500 ms shake once on the card, and setError marks the
                    // field itself.
                    YoYo.with(Techniques.Shake).duration(500).repeat(0).playOn(card);
                    msg.setError("لطفا پیام خود را بنویسید");
                }
                else {
                    MainActivity.hideKeyboard(getActivity());
                    // Open an e-mail app with the report prefilled
                    Intent intent=new Intent(Intent.ACTION_SENDTO);
                    // Address, subject and body are each passed through Uri.encode, so spaces,
                    // line breaks and non-ASCII text become percent-escapes and cannot break the
                    // mailto query.
                    intent.setData(Uri.parse(
                            "mailto:"+
                            Uri.encode("feedback@app.example")+
                            "?subject=" + Uri.encode("گزارش مشکلات پرواز یار")+
                            "&body=" + Uri.encode(text)
                    ));
                    // createChooser shows the app picker on every send, instead of using a saved
                    // default app.
                    getActivity().startActivity(Intent.createChooser(intent, "ارسال گزارش خطا..."));
                }
            }
        });
        // A tap on the root layout outside the card dismisses the screen the same way as the close
        // icon.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
