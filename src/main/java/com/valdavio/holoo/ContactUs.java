/*
 * Shows a contact form by placing a ContactUsFragment in the frmContactUsPlace container and
 * wrapping it with the app's Header and Footer. The footer's accept button and the header's save
 * image both end up in the fragment's own click handler, called with the layout's btnSave view, so
 * the fragment does the sending. The activity closes through the fragment's close callback or the
 * footer's cancel button.
 */
package com.valdavio.holoo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.component.HSpinner;
import ir.jalderia.tncFramework.fragments.ContactUsFragment;

public class ContactUs extends MyActivity implements View.OnClickListener {

    private Footer footer;
    private Header header;
    private ContactUsFragment frgContactUs;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holoo_contanct_us);

        frgContactUs = new ContactUsFragment();
        // The fragment reports a close by the user through this callback, and finishing here
        // removes the activity along with it.
        frgContactUs.setOnClose(new ContactUsFragment.IOnClose() {
            @Override
            public void onCloseByUser() {
                finish();
            }

            @Override
            public void onDetach() {

            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.frmContactUsPlace, frgContactUs).commit();

        pageTitle = CurrentActivity.getResources().getString(R.string.txt_contact);
        header = new Header(CurrentActivity, pageTitle, false);
        footer = new Footer(CurrentActivity, true);

        // The accept label is replaced with the reshaped Send text, so the footer reads as a send
        // action.
        footer.btn_accept.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Send)));
        footer.SetOnAcceptButtonClick(new Runnable() {
            @Override
            public void run() {
                SendOperation(null);
            }
        });
        footer.SetOnCancelButtonClick(new Runnable() {
            @Override
            public void run() {
                MyActivity.CurrentActivity.finish();
            }
        });
        header.SetOnimgSaveClick(new Runnable() {
            @Override
            public void run() {
                SendOperation(new Runnable() {
                    @Override
                    public void run() {
                        MyActivity.CurrentActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Passes the layout's btnSave view into onClick, which hands it to the fragment as if that
     * button had been pressed.
     */
    private void SendOperation(Runnable runnable) {
        onClick(findViewById(R.id.btnSave));
    }

    @Override
    protected void onResume() {
        header.RefreshHeader();
        super.onResume();

        // Each time the screen resumes, this hides the hparty view and restyles its parent's
        // background and the contact_type spinner items.
        ViewGroup viewTabHoost = (ViewGroup) findViewById(R.id.hparty);
        if (viewTabHoost != null) {
            viewTabHoost.setVisibility(View.GONE);
        }

        ViewGroup vg = (ViewGroup) viewTabHoost.getParent();
        vg.setBackgroundResource(R.drawable.app_background);

        ((HSpinner)vg.findViewById(R.id.contact_type)).setSpinnerItemBgColor(getResources().getColor(R.color.Gray));
    }

    @Override
    public void onClick(View view) {
        frgContactUs.onClick(view);
    }
}
