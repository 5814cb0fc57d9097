/*
 * Shows the help menu: ten buttons with labels from string resources, each opening HelpContent for
 * its topic. The buttons are split into two lists of five that StartAnimateShow reveals pair by
 * pair, recursing with a short pause between steps. The shared Header is built last in home mode
 * and refreshed on each resume, while onStart and onStop bracket the visit with VisitPage.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.ArrayList;

public class HelpActivity extends MyActivity {

    private Header header;
    private Button btn_incomeExpense,btn_check,btn_report,btn_category,btn_account,btn_setting,btn_excel,btn_bank,btn_loan,btn_pay;

    @Override
       protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        String pageTitle = CurrentActivity.getResources().getString(R.string.txt_help);
        btn_incomeExpense = (Button)findViewById(R.id.btn_incomeExpense);
        btn_check = (Button)findViewById(R.id.btn_check);
        btn_report = (Button)findViewById(R.id.btn_report);
        btn_category = (Button)findViewById(R.id.btn_category);
        btn_account= (Button)findViewById(R.id.btn_account);
        btn_setting = (Button)findViewById(R.id.btn_setting);
        btn_excel = (Button)findViewById(R.id.btn_excel);
        btn_bank = (Button)findViewById(R.id.btn_bank);
        btn_loan   = (Button)findViewById(R.id.btn_loan);
        btn_pay = (Button)findViewById(R.id.btn_pay);

        btn_incomeExpense.setTypeface(tf);
        btn_check.setTypeface(tf);
        btn_report.setTypeface(tf);
        btn_category .setTypeface(tf);
        btn_account.setTypeface(tf);
        btn_setting.setTypeface(tf);
        btn_excel.setTypeface(tf);
        btn_bank.setTypeface(tf);
        btn_loan.setTypeface(tf);
        btn_pay.setTypeface(tf);

        btn_incomeExpense.setTextSize(16);
        btn_check.setTextSize(16);
        btn_report.setTextSize(16);
        btn_category .setTextSize(16);
        btn_account.setTextSize(16);
        btn_setting.setTextSize(16);
        btn_excel.setTextSize(16);
        btn_bank.setTextSize(16);
        btn_loan.setTextSize(16);
        btn_pay.setTextSize(16);

        btn_incomeExpense.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.help_incomeExpense)));
        btn_check.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.CheckTab)));
        btn_report.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Report)));
        btn_category.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_category)));
        btn_account.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_account)));
        btn_setting.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.setting)));
        btn_excel.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_excel)));
        btn_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.help_bank)));
        btn_loan.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.help_loan)));
        btn_pay.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.LoanTab)));

        // One shared listener sends the clicked button's view id as ContentId, which HelpContent
        // switches on using the same R.id values, and its displayed label as PageTitle.
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b=(Button)v;
                Intent i = new Intent( CurrentActivity,HelpContent.class);
                i.putExtra("ContentId",v.getId());
                i.putExtra("PageTitle",b.getText() );
                startActivity(i);
            }
        };
        btn_incomeExpense.setOnClickListener(listener);
        btn_check.setOnClickListener(listener);
        btn_report.setOnClickListener(listener);
        btn_category.setOnClickListener(listener);
        btn_account.setOnClickListener(listener);
        btn_setting.setOnClickListener(listener);
        btn_excel.setOnClickListener(listener);
        btn_bank.setOnClickListener(listener);
        btn_loan.setOnClickListener(listener);
        btn_pay.setOnClickListener(listener);


        // Lists pair up by index: entry 0 of each slides in together, then entry 1, and so on.
        ArrayList<View> AnimateShow1= new ArrayList<View>();
        AnimateShow1.add(btn_incomeExpense);
        AnimateShow1.add(btn_check);
        AnimateShow1.add(btn_report);
        AnimateShow1.add(btn_excel);
        AnimateShow1.add(btn_loan);

        ArrayList<View> AnimateShow2= new ArrayList<View>();
        AnimateShow2.add(btn_category);
        AnimateShow2.add(btn_account);
        AnimateShow2.add(btn_bank);
        AnimateShow2.add(btn_setting);
        AnimateShow2.add(btn_pay);


        // The index starts at -1 because StartAnimateShow increments it before use, so the first
        // pair is at index 0.
        StartAnimateShow(AnimateShow1,AnimateShow2,-1,R.anim.help_slide_right,R.anim.help_slide_left);

        // Built after setContentView so that the header views exist; true selects the home icon
        // layout.
        header = new Header(CurrentActivity,pageTitle,true);

    }

    /**
     * Animates the pair at index+1, then schedules itself for the next pair. Trace: -1 animates
     * incomeExpense with category, 0 animates check with account, and so on until 4 animates loan
     * with pay; the call with 4 finds index 5, equal to the list size, and stops.
     */
    private void StartAnimateShow(final ArrayList<View> AnimateShow1, final ArrayList<View> AnimateShow2, int index, final int Animate1, final int Animate2) {
        final int AnimateIndex = index+1;
        // Only the first list's size is checked, so the second list must hold at least as many
        // views.
        if (AnimateIndex >=AnimateShow1.size()) return;
        final View animView1 = AnimateShow1.get(AnimateIndex);
        final View animView2 = AnimateShow2.get(AnimateIndex);
        final Animation a=  AnimationUtils.loadAnimation(CurrentActivity,Animate1);
        final Animation a2=  AnimationUtils.loadAnimation(CurrentActivity,Animate2);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each view turns visible only when its own animation starts.
                animView1.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        a2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animView2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Staggers the next pair of buttons after a short delay
        BeginLoad(new ILoader<Void>() {
            @Override
            public Void OnStart() {
                try {
                    Thread.sleep(100);
                    StartAnimateShow(AnimateShow1,AnimateShow2,AnimateIndex,Animate1,Animate2);
                } catch (InterruptedException e) {
                }
                return null;
            }
        },false);

        // Animations are attached after the next step is queued; neither listener starts the next
        // pair, which depends only on the queued loader.
        animView1.setAnimation(a);
        animView2.setAnimation(a2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the visit that onStart opened under the same page name.
        VisitPage.EndVisit(this, "HelpActivity");
    }

    @Override
    public void onStart() {
        super.onStart();
        VisitPage.StartVisit(this, "HelpActivity");
    }

    @Override
    protected void onResume() {
        // Safe to call here because onCreate, which creates the header, always runs before
        // onResume.
        header.RefreshHeader();
        super.onResume();
    }
}
