/*
 * Shows a contact form plus tappable rows that open web links or the phone dialer, and submits the
 * form through LogSender. onCreateView inflates the layout and calls prepareViews. prepareViews
 * wires the click listeners, fills the spinner and the subsystem-specific phone and website texts,
 * installs digit filters and restyles every text view. onClick routes each id to a browser intent,
 * a dial intent, a save or a back-stack pop. sendData validates six fields in a fixed order, sends
 * them, pops the fragment and notifies the optional IOnClose listener, which is also told on every
 * detach.
 */
package ir.jalderia.tncFramework.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HSpinner;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends SimpleBaseFragment {

    HEditText tvName, tvEmail, tvMobile, tvContent, tvTell, tvJob;
    HSpinner spinnerType;
    TextView tvSaleTel, tvServiceTel, tvWebsite;

    /**
     * Optional: while it is null, saving and detaching send no callbacks.
     */
    private IOnClose iOnClose = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact_us, null);
        prepareViews(view);

        GlobalClass.setBackGround(view.findViewById(R.id.MainContactLay), getResources().getDrawable(R.drawable.main_background));
        setFontFragement(view);

        HTextView AppTitle = view.findViewById(R.id.lblAppTitle);
        GlobalClass.setViewProp(AppTitle, getResources().getString(R.string.lbl_contact), -1, GlobalClass.FontSizeType.fNormal);
        // The fragment instance, with its fields and iOnClose, survives configuration changes, but
        // its views are rebuilt by onCreateView each time.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onClick(View v) {

        // The website row prefers the text shown in tvWebsite and falls back to the torfeh_link
        // resource only when that view was not found.
        if (v.getId() == R.id.HImg_logo || v.getId() == R.id.tblRowWebsit) {
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            String lnk;
            if (tvWebsite == null)
                lnk = getResources().getString(R.string.torfeh_link);
            else
                lnk = tvWebsite.getText().toString();

            if (!lnk.startsWith("http://"))
                lnk = "http://" + lnk;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lnk));
            startActivity(browserIntent);
        } else if (v.getId() == R.id.tblRowClub) {
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.cloop_link)));
            startActivity(browserIntent);
        } else if (v.getId() == R.id.tblRowHoloo) {
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.holoo_link)));
            startActivity(browserIntent);
        } else if (v.getId() == R.id.tblRowSpad) {
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.spad_link)));
            startActivity(browserIntent);
        } else if (v.getId() == R.id.tblRowFava) {
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.Fava_link)));
            startActivity(browserIntent);
        }
        else if (v.getId() == R.id.edSaleTell){
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            // The sale number comes from the displayed text when the view exists, otherwise from
            // the sale_tel resource.
            onDialClick((tvSaleTel == null ? getString(R.string.sale_tel) : tvSaleTel.getText().toString()));
        }
        else if (v.getId() == R.id.tvServiceTel){
            new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LINK_ACTION_NO);
            // Dials the service_tel resource, not the text that prepareViews put into
            // tvServiceTel.
            onDialClick(getString(R.string.service_tel));
        }
        else if (v.getId() == R.id.btnSave){
            sendData();
        }
        else if (v.getId() == R.id.btnCancel){
            // Cancel only pops the back stack and, unlike save, does not call onCloseByUser.
            getFragmentManager().popBackStack();
        }

    }

    /**
     * The rows are optional in the layout and are null-checked. The form fields, spinner, buttons
     * and the three contact views are used without checks, so the layout must contain them.
     */
    protected void prepareViews(View view) {

        View vH_logo = view.findViewById(R.id.HImg_logo);
        if (vH_logo != null) {
            vH_logo.setOnClickListener(this);
        }

        View vWebsit = view.findViewById(R.id.tblRowWebsit);
        if (vWebsit != null) {
            vWebsit.setOnClickListener(this);
        }

        View vClub = view.findViewById(R.id.tblRowClub);
        if (vClub != null) {
            vClub.setOnClickListener(this);
        }

        View vSaleTell = view.findViewById(R.id.edSaleTell);
        if (vSaleTell != null) {
            vSaleTell.setOnClickListener(this);
        }

        View vServiceTel = view.findViewById(R.id.tvServiceTel);
        if (vServiceTel != null) {
            vServiceTel.setOnClickListener(this);
        }

        View vHoloo = view.findViewById(R.id.tblRowHoloo);
        if (vHoloo != null) {
            vHoloo.setOnClickListener(this);
        }

        View vSpad = view.findViewById(R.id.tblRowSpad);
        if (vSpad != null) {
            vSpad.setOnClickListener(this);
        }

        View vFava = view.findViewById(R.id.tblRowFava);
        if (vFava != null) {
            vFava.setOnClickListener(this);
        }


        tvName = view.findViewById(R.id.contact_name);
        tvContent = view.findViewById(R.id.contact_context);
        tvEmail = view.findViewById(R.id.contact_email);
        tvJob = view.findViewById(R.id.contact_job);
        tvMobile = view.findViewById(R.id.contact_mobile);
        tvTell = view.findViewById(R.id.contact_tel);
        spinnerType = view.findViewById(R.id.contact_type);
        List<String> items = new ArrayList<>();
        items.clear();
        // The spinner's selected position, not its text, is what sendData later submits as the
        // contact type.
        String[] contactType = getResources().getStringArray(R.array.contact_type);
        for (int i = 0; i < contactType.length; i++)
            items.add(contactType[i]);
        spinnerType.setSpinnerItem(items);

        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);

        tvSaleTel = view.findViewById(R.id.edSaleTell);
        tvServiceTel = view.findViewById(R.id.tvServiceTel);
        tvWebsite = view.findViewById(R.id.txtWebsit);

        // Subsystems not listed here leave the three views with whatever text the layout gives
        // them.
        switch (GlobalClass.MyUserDef.mainSubSys) {
            case sysHolooDashBord:
            case sysHolooPortable:
                tvSaleTel.setText(getResources().getString(R.string.sale_tel));
                tvServiceTel.setText(getResources().getString(R.string.service_tel));
                tvWebsite.setText(getResources().getString(R.string.lbWebJalderia_cap));
                break;
            case sysSpadPortable:
            case sysSpadDashBord:
                tvSaleTel.setText(getResources().getString(R.string.sp_sale_tel));
                tvServiceTel.setText(getResources().getString(R.string.sp_sale_tel));
                tvWebsite.setText(getResources().getString(R.string.lbWebSpad_cap));
                break;
        }
        setFilters();
        setViewProperty(view);
    }

    /**
     * Walks the view tree depth-first. Only leaf TextViews are restyled, and a ViewGroup itself is
     * never passed to setViewProp.
     */
    private void setViewProperty(View view){
        if (view instanceof ViewGroup){
            ViewGroup group = (ViewGroup)view;
            for (int i = 0, n = group.getChildCount(); i < n; i++) {
                setViewProperty(group.getChildAt(i));
            }
        }
        else{
            if (view instanceof TextView){
                TextView textView = (TextView)view;
                // Passes the view's own current text back in, with null turned into an empty
                // string, so only its styling changes.
                GlobalClass.setViewProp(textView, (textView.getText() == null ? "" : textView.getText().toString()), 0, GlobalClass.FontSizeType.fNone);
            }
        }
    }

    /**
     * One stateless filter is shared by the mobile and phone fields. Returning null accepts an
     * edit and returning "" rejects the whole inserted chunk.
     */
    private void setFilters(){
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An insert at the start whose first character is '+' is accepted without checking
                // its remaining characters. For example, typing "+" into an empty field is kept.
                if (dstart == 0 && end > 0 && source.charAt(0) == '+')
                    return null;
                // Otherwise every inserted character must be 0 to 9. Pasting "12a" rejects all
                // three characters, and typing "5" is kept.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) < '0' || source.charAt(i) > '9') {
                        return "";
                    }
                }
                return null;
            }
        };
        tvMobile.setFilters(new InputFilter[]{filter});
        tvTell.setFilters(new InputFilter[]{filter});
    }

    public void onDialClick(String number) {
        // Any failure, such as no app handling ACTION_DIAL, is swallowed, and the user sees
        // nothing.
        try {
            Intent callIntent = new Intent();
            callIntent.setAction(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (Exception e) {
        }
    }

    private void sendData() {
        String arr[] = new String[6];
        // Each call gets arr and a slot: 0 name, 1 job, 2 mobile, 3 email, 4 content, 5 tel. The
        // && chain stops at the first field that fails, so later fields are not checked.
        if (Utils.checkValidation(tvName, null, null, null, arr, 0) &&
                Utils.checkValidation(tvJob, null, null, null, arr, 1) &&
                Utils.checkValidation(tvMobile, "_cp_", getResources().getString(R.string.msg_noValidMobile), null, arr, 2) &&
                Utils.checkValidation(tvEmail, "_email_", getResources().getString(R.string.msg_noValidEmail), null, arr, 3) &&
                Utils.checkValidation(tvContent, null, null, null, arr, 4) &&
                Utils.checkValidation(tvTell, "_tel_", null, null, arr, 5)) {
            LogSender logSender = new LogSender(getActivity());
            // The arguments go in a different order from the slots: name, job, tel, mobile, email,
            // spinner position, content.
            logSender.insertContactUs(arr[0], arr[1], arr[5],
                    arr[2], arr[3], String.valueOf(spinnerType.getSelectedItemPosition()), arr[4], false);
            // The fragment is popped before the listener hears onCloseByUser.
            getFragmentManager().popBackStack();
            if (iOnClose != null)
                iOnClose.onCloseByUser();
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null removes it.
     */
    public void setOnClose(IOnClose iOnClose) {
        this.iOnClose = iOnClose;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Fires on every detach, after a save, a cancel or any other removal.
        if (iOnClose != null)
            iOnClose.onDetach();
    }

    /**
     * Callbacks from this fragment: onCloseByUser only after a successful save, and onDetach
     * whenever the fragment detaches.
     */
    public interface IOnClose {
        void onCloseByUser();
        void onDetach();
    }
}
