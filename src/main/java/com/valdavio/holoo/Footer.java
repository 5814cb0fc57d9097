/*
 * Binds the footer views of a host activity's layout, gives them a shared font and size, and
 * routes each button's clicks to a Runnable the host registers later. The constructor finds every
 * view, sets the button texts and uses the accept flag to choose between the accept and add
 * layouts. Each listener looks up its Runnable only when clicked, so the setters can be called in
 * any order after construction. The visibility methods then switch parts of the footer, and
 * setOnImportSMSClick moves it into an import-only layout.
 */
package com.valdavio.holoo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavio.holoo.utils.PersianReshapeHoloo;

/**
 * Although it extends Activity, it is created with new and works only on the views of the activity
 * passed to the constructor, never on a window of its own.
 */
public class Footer extends Activity {
    private Activity actvity;

    private Runnable btn_insert_click;
    private Runnable btn_excel_click;
    private Runnable btn_cancel_click;
    private Runnable btn_accept_click;
    private Runnable btn_payCheck_click;
    private Runnable btn_recievedCheck_click;
    private Runnable btn_excelCheck_click;
    private Runnable btn_show_sms_click;
    private Runnable btnImportSMS_click;

    Button btn_accept;
    Button btn_insert;
    Button btn_payCheck;
    Button btn_recievedCheck;
    private Button btn_cancel, btn_excel, btn_excelCheck,btn_show_sms,btnImportSMS;
    RelativeLayout addLayout;
    LinearLayout checkLayout;
    private TextView txt_sum;
    private LinearLayout accpetLayout, footerLayout;
    int detailType = -1;
    private Integer FontSize = 16;

    /**
     * The context must be an Activity whose current layout holds every referenced id, or
     * findViewById yields null and the styling calls fail. accept must be non-null because it is
     * unboxed. true shows the accept layout and false shows the add layout, while checkLayout
     * keeps its layout visibility.
     */
    public Footer(Context context, Boolean accept) {
        actvity = (Activity) context;
        accpetLayout = (LinearLayout) actvity.findViewById(R.id.accpetLayout);
        addLayout = (RelativeLayout) actvity.findViewById(R.id.addLayout);
        checkLayout = (LinearLayout) actvity.findViewById(R.id.checkLayout);
        footerLayout = actvity.findViewById(R.id.footerLayout);

        Typeface mTypeFace = Typeface.createFromAsset(actvity.getAssets(), "AdobeArabic-Bold.ttf");


        btn_cancel = (Button) actvity.findViewById(R.id.btn_cancel);
        btn_accept = (Button) actvity.findViewById(R.id.btn_accept);
        btn_insert = (Button) actvity.findViewById(R.id.btn_insert);
        btn_excel = (Button) actvity.findViewById(R.id.btn_excel);

        btn_payCheck = (Button) actvity.findViewById(R.id.btn_payCheck);
        btn_recievedCheck = (Button) actvity.findViewById(R.id.btn_recievedCheck);
        btn_excelCheck = (Button) actvity.findViewById(R.id.btn_excelCheck);
        btn_show_sms = actvity.findViewById(R.id.btn_show_sms);
        btnImportSMS = actvity.findViewById(R.id.btnImportSMS);

        txt_sum = (TextView) actvity.findViewById(R.id.txt_sum);

        btn_cancel.setTypeface(mTypeFace);
        btn_accept.setTypeface(mTypeFace);
        btn_insert.setTypeface(mTypeFace);
        btn_excel.setTypeface(mTypeFace);
        btn_payCheck.setTypeface(mTypeFace);
        btn_recievedCheck.setTypeface(mTypeFace);
        btn_excelCheck.setTypeface(mTypeFace);
        txt_sum.setTypeface(mTypeFace);
        btn_show_sms.setTypeface(mTypeFace);
        btnImportSMS.setTypeface(mTypeFace);

        btn_cancel.setTextSize(FontSize);
        btn_accept.setTextSize(FontSize);
        btn_insert.setTextSize(FontSize);
        btn_excel.setTextSize(FontSize);
        btn_payCheck.setTextSize(FontSize);
        btn_recievedCheck.setTextSize(FontSize);
        btn_excelCheck.setTextSize(FontSize);
        txt_sum.setTextSize(FontSize);
        btn_show_sms.setTextSize(FontSize);
        btnImportSMS.setTextSize(FontSize);

        // Insert, pay-check and received-check keep the text from the layout, and both excel
        // buttons share one string.
        btn_cancel.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.btn_cancel)));
        btn_accept.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.btn_accept)));
        btn_excel.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.btn_excel)));
        btn_excelCheck.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.btn_excel)));
        btn_show_sms.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.lblShowSms)));
        btnImportSMS.setText(PersianReshapeHoloo.reshape(actvity.getResources().getString(R.string.lblImportSMS)));

        if (!accept) {
            addLayout.setVisibility(View.VISIBLE);
            accpetLayout.setVisibility(View.GONE);
        } else {
            accpetLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        }

        // Each listener reads its Runnable field at click time, so a later setter call replaces
        // the earlier action, and an unset action makes the click do nothing.
        btn_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_insert_click != null) {
                    btn_insert_click.run();
                }
            }
        });

        btn_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_excel_click != null) {
                    btn_excel_click.run();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_cancel_click != null) {
                    btn_cancel_click.run();
                }
            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_accept_click != null) {
                    btn_accept_click.run();
                }
            }
        });


        btn_payCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_payCheck_click != null) {
                    btn_payCheck_click.run();
                }
            }
        });

        btn_recievedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_recievedCheck_click != null) {
                    btn_recievedCheck_click.run();
                }
            }
        });

        btn_excelCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_excelCheck_click != null) {

                    btn_excelCheck_click.run();
                }
            }
        });

        // Unlike the other buttons, visibility for this one is managed by setOnShowSmsClick.
        btn_show_sms.setOnClickListener(v->{
            if (btn_show_sms_click!=null)
                btn_show_sms_click.run();
        });

        btnImportSMS.setOnClickListener(v->{
            if (btnImportSMS_click!=null)
                btnImportSMS_click.run();
        });

    }

    public void SetOnInsertButtonClick(Runnable click) {
        btn_insert_click = click;
    }

    public void SetOnExcelButtonClick(Runnable click) {
        btn_excel_click = click;
    }

    public void SetOnCancelButtonClick(Runnable click) {
        btn_cancel_click = click;
    }

    public void SetOnAcceptButtonClick(Runnable click) {
        btn_accept_click = click;
    }

    public void SetOnPayCheckButtonClick(Runnable click) {
        btn_payCheck_click = click;
    }

    public void SetOnRecievedCheckButtonClick(Runnable click) {
        btn_recievedCheck_click = click;
    }

    public void SetOnExcelCheckButtonClick(Runnable click) {
        btn_excelCheck_click = click;
    }

    /**
     * Hides the whole footer, txt_sum included; VisibleFooter restores it without changing the
     * inner layouts' own visibility.
     */
    public void GoneFooter() {
        footerLayout.setVisibility(View.GONE);
    }

    public void VisibleFooter() {
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the sum text gives up its layout space when hidden.
     */
    public void SetTextVisibility(boolean isShow) {
        txt_sum.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void SetFooterText(String text) {
        txt_sum.setText(text);
    }

    /**
     * Passing null both clears the action and hides the button; a non-null action shows it.
     */
    public void setOnShowSmsClick(Runnable click){
        btn_show_sms_click = click;
        btn_show_sms.setVisibility(click!=null?View.VISIBLE:View.GONE);
    }


    /**
     * Besides storing the action, this switches the footer into import-only mode. The import
     * button shows, the accept, add and check layouts are hidden, and the footer becomes visible
     * even after GoneFooter. Passing null still shows the button, but clicks then do nothing.
     */
    public void setOnImportSMSClick(Runnable click){
        this.btnImportSMS_click = click;
        btnImportSMS.setVisibility(View.VISIBLE);
        accpetLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
    }


}
