/*
 * Displays one help topic, chosen by the button view id that HelpActivity put in the ContentId
 * extra, by mapping each id to its string resource. The text is reshaped, parsed as HTML and shown
 * in the bold Arabic font, and the PageTitle extra goes to a home-style Header.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.valdavio.holoo.utils.Persian;

public class HelpContent extends MyActivity {

    private Header header;

    private int contentId;

    private String content,pageTitle;
    private TextView txt_content;
    @Override
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.help_content);
        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        Intent intent=getIntent();
        // Defaults to 0 when the extra is missing.
        contentId=intent.getIntExtra("ContentId",0);
        pageTitle=intent.getStringExtra("PageTitle");

        // The case labels must match the button ids HelpActivity sends; an id with no case leaves
        // content unset.
        switch (contentId) {
            case R.id.btn_incomeExpense:
                content = CurrentActivity.getResources().getString(R.string.help_IncomeExpense);
                break;
            case R.id.btn_check:
                content = CurrentActivity.getResources().getString(R.string.help_check);
                break;
            case R.id.btn_report:
                content = CurrentActivity.getResources().getString(R.string.help_report);
                break;
            case R.id.btn_category:
                content  = CurrentActivity.getResources().getString(R.string.help_category);
                break;
            case R.id.btn_account:
                content  = CurrentActivity.getResources().getString(R.string.help_account);
                break;
            case R.id.btn_setting:
                content  = CurrentActivity.getResources().getString(R.string.help_setting);
                break;
            case R.id.btn_excel:
                content  = CurrentActivity.getResources().getString(R.string.help_excel);
                break;
            case R.id.btn_bank:
                content  = CurrentActivity.getResources().getString(R.string.help_Banks);
                break;
            case R.id.btn_loan:
                content    = CurrentActivity.getResources().getString(R.string.help_Loans);
                break;
            case R.id.btn_pay:
                content = CurrentActivity.getResources().getString(R.string.help_Payments);
                break;
        }

        txt_content=(TextView)findViewById(R.id.txt_content);
        txt_content.setTypeface(tf);
        txt_content.setTextSize(16);

        // Reshaping comes before HTML parsing, so markup in the resource is interpreted after the
        // text is converted.
        txt_content.setText(Html.fromHtml(Persian.reshape(content)));

        header=new Header(CurrentActivity,pageTitle,true);
    }

    @Override
    protected void onResume() {
        // The header is created in onCreate, before the first onResume.
        header.RefreshHeader();
        super.onResume();
    }
}
