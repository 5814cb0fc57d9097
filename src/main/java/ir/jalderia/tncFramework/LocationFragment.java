/*
 * Shows and sets a Party's latitude and longitude, either as a dialog or embedded in a layout.
 * setParty must be called before the view is created so correctDialog can prefill the stored
 * coordinates. specifyLocation fetches the last known location through MapService, shows it and
 * keeps it in sourceLat/sourceLon. okClick writes those values onto the party and persists it with
 * partyDao.insertOrReplace. In embedded mode the header and handle rows are hidden and no dialog
 * is shown.
 */
package ir.jalderia.tncFramework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.map.MapService;

public class LocationFragment extends DialogFragment {
    private Context context;
    private LinearLayout layHandle;
    private LinearLayout layHeader;
    private String tvLatitudeText;
    private String tvLongitudeText;
    private double sourceLon;
    private double sourceLat;
    private Party party;
    private HTextView tvLatitude;
    private HTextView tvLongitude;

    public Party getParty() {
        return party;
    }

    public void setParty(Party party) {
        this.party = party;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity's window background is made transparent before the fragment is
        // created.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        int style = STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Dialog;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_location, container, false);

        // isInLayout picks the mode: a bordered inline view without a dialog, or a dialog with the
        // main background.
        if (isInLayout()) {
            view.setBackgroundResource(R.drawable.simple_border_4_sides);
            setShowsDialog(false);
        } else {
            view.setBackgroundResource(R.drawable.main_background);
            setShowsDialog(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInLayout()) {
            dismiss();
        } else {
            // getDialog is only used in this branch, where onCreateView enabled dialog mode. The
            // dialog is stretched to full width and its height wraps the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        context = view.getContext();
        HTextView tvLabel;
        tvLabel = (HTextView) view.findViewById(R.id.tvLblLatitude);
        GlobalClass.setViewProp(tvLabel, tvLabel.getText().toString(), 0,
                GlobalClass.FontSizeType.fNone);

        tvLatitude = (HTextView) view.findViewById(R.id.tvLatitude);
        tvLatitude.setMinHeight(tvLabel.getHeight());
        GlobalClass.setViewProp(tvLatitude, "", 0,
                GlobalClass.FontSizeType.fNone);
        tvLabel = (HTextView) view.findViewById(R.id.tvLblLongitude);
        GlobalClass.setViewProp(tvLabel, tvLabel.getText().toString(), 0,
                GlobalClass.FontSizeType.fNone);

        tvLongitude = (HTextView) view.findViewById(R.id.tvLongitude);
        tvLongitude.setMinHeight(tvLabel.getHeight());
        GlobalClass.setViewProp(tvLongitude, "", 0,
                GlobalClass.FontSizeType.fNone);
        HButton btnSpecifyLocation = (HButton) view.findViewById(R.id.btnSpecifyLocation);
        GlobalClass.setViewProp(btnSpecifyLocation,
                btnSpecifyLocation.getText().toString(), -1,
                GlobalClass.FontSizeType.fNone);
        // Tapping the button replaces the shown coordinates with the device's last known location.
        btnSpecifyLocation.setOnClickListener(this::specifyLocation);

        layHandle = (LinearLayout) view.findViewById(R.id.layHandle);
        HImageView btnCancel = (HImageView) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this::cancelClick);
        HImageView btnOk = (HImageView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this::okClick);
        layHeader = (LinearLayout) view.findViewById(R.id.layHeader);
        tvLabel = (HTextView) view.findViewById(R.id.lblAppTitle);

        GlobalClass.setViewProp(tvLabel, tvLabel.getText().toString(), tvLabel.getCurrentTextColor(),
                GlobalClass.FontSizeType.fLarge);

        // Stored party coordinates are prefilled only in dialog mode; embedded mode just hides its
        // chrome.
        if (isInLayout())
            correctFragment();
        else
            correctDialog();

    }

    private void correctDialog() {
        // With no party, both fields stay empty. A null latitude or longitude leaves only that
        // field blank.
        if(party!=null) {
            Double longi = party.getLongitude();
            Double lat = party.getLatitude();
            if (longi != null)
                tvLongitude.setText(longi.toString());
            if (lat != null)
                tvLatitude.setText(lat.toString());

        }
    }


    /**
     * The getter refreshes the cached text from the view on each call, so it reflects edits made
     * through any path.
     */
    public String getTvLatitudeText() {
        tvLatitudeText = tvLatitude.getText().toString();
        return tvLatitudeText;
    }

    public void setTvLatitudeText(String value) {
        tvLatitudeText = value;
        this.tvLatitude.setText(tvLatitudeText);
    }

    public String getTvLongitudeText() {
        tvLongitudeText = tvLongitude.getText().toString();
        return tvLongitudeText;
    }

    public void setTvLongitudeText(String value) {
        tvLongitudeText = value;
        this.tvLongitude.setText(tvLongitudeText);
    }

    public void specifyLocation(View v) {
        // Both a network connection and network location must be available. If either is missing,
        // nothing changes and sourceLat/sourceLon keep their previous values.
        if (MapService.isNetworkConnected(context, true) && MapService.checkIfNetworkLocationAvailable(context)) {
            MapService.specifyLastLocation(GlobalClass.unwrap(v.getContext()));
            sourceLat = MapService.getSourceLat();
            sourceLon = MapService.getSourcelon();
            tvLatitude.setText(Utils.formatNumber(sourceLat));
            tvLongitude.setText(Utils.formatNumber(sourceLon));
        }
    }

    private void correctFragment() {
        layHandle.setVisibility(View.GONE);
        layHeader.setVisibility(View.GONE);
    }

    private void cancelClick(View view) {
        dismiss();
    }

    /**
     * Both fields must be non-empty to save. The stored values come from sourceLat/sourceLon, set
     * by the last successful specifyLocation, not from the field text. The fragment is dismissed
     * either way.
     */
    public void okClick(View view) {
        if (tvLongitude.getText().length() > 0 && tvLatitude.getText().length() > 0) {
            party.setLatitude(sourceLat);
            party.setLongitude(sourceLon);
            BaseDB.partyDao.insertOrReplace(party);
        }
        dismiss();
    }
}
