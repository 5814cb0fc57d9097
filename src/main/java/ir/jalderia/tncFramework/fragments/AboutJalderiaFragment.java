/*
 * Builds an about screen on a black background that shows the installed version name and opens a
 * browser when one of six views is tapped. prepareViews registers the fragment itself as the click
 * listener for those views. onClick maps the tapped view's id to a link string resource, logs a
 * link action, then starts an ACTION_VIEW intent for that link.
 */
package ir.jalderia.tncFramework.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.wsManager.LogSender;

public class AboutJalderiaFragment extends SimpleBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the layout's root element are not applied.
        View view = inflater.inflate(R.layout.about_us, null);
        view.setBackgroundResource(R.color.Black);
        setFontFragement(view);
        prepareViews(view);
        return view;
    }

    private void prepareViews(View view){
        HTextView tvAppVersionName = view.findViewById(R.id.tvAppVersionName);
        if (tvAppVersionName != null){
            tvAppVersionName.setText(DeviceInfo.getApkVrName());
        }


        // The layout must contain all six ids: these lookups are not null-checked the way the
        // version label is, so a missing one throws NullPointerException.
        view.findViewById(R.id.ivTorfehLogo).setOnClickListener(this);
        view.findViewById(R.id.btnAndroidHolo).setOnClickListener(this);
        view.findViewById(R.id.btnHolo).setOnClickListener(this);
        view.findViewById(R.id.btnHelia).setOnClickListener(this);
        view.findViewById(R.id.btnSpad).setOnClickListener(this);
        view.findViewById(R.id.btnAndroidDashboard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any id not listed below, and the later link > 0 check then does nothing for
        // that click.
        int link = -1;
        if(v.getId() == R.id.ivTorfehLogo)
            link = R.string.torfeh_link;
        else if(v.getId() == R.id.btnSpad)
            link = R.string.spad_link;
        else if(v.getId() == R.id.btnAndroidHolo)
            link = R.string.android_holoo_link;
        else if(v.getId() == R.id.btnHelia)
            link = R.string.helia_link;
        else if(v.getId() == R.id.btnHolo)
            link = R.string.holo_link;
        else if(v.getId() == R.id.btnAndroidDashboard)
            link = R.string.android_dashboard_link;
        if(link > 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(link)));
            // The log entry is written before the browser is started, so it is recorded even if
            // startActivity then throws.
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            startActivity(browserIntent);
        }
    }
}
