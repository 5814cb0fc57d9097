package ir.jalderia.tncFramework.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

public abstract class SimpleBaseFragment extends Fragment implements View.OnClickListener {

    protected void setFontFragement(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++)
                setFontFragement(vg.getChildAt(i));
        } else if (view instanceof TextView && GlobalClass.aSoftwareTypeFace != null) {
            ((TextView) view).setTypeface(GlobalClass.aSoftwareTypeFace);
        }
    }
}
