package com.valdavio.holoo.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class BankSelector extends Button{
    public int BankID;
    private String BankTitle = "";
    public static BankSelector Current;

    public BankSelector(Context context) {
        super(context);
        Current=this;
        Initialize();
    }
    public BankSelector(Context context, AttributeSet attr){
        super(context, attr);
        Current=this;
        Initialize();
    }

    private void Initialize() {
        this.setBackgroundResource(R.drawable.btn_disabled_indicator);
        String txtValue=MyActivity.CurrentActivity.getResources().getString(R.string.noValue);
        this.setText(PersianReshapeHoloo.reshape(txtValue));

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listIntent = new Intent(MyActivity.CurrentActivity, ListManagment.class);
                listIntent.putExtra("ClassName", "AddBank");
                listIntent.putExtra("MainIntent", true);
                BankSelector.Current=BankSelector.this;
                MyActivity.CurrentActivity.startActivity(listIntent);
            }
        });
    }

    public void Reset(){
        BankSelector.this.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_bank)));
        BankID=0;
        BankTitle="";
    }

    public void Recall(final ListManagment activity) {
        activity.setOnFinish(new Runnable() {
            @Override
            public void run() {
                final Intent data=activity.ResultIntent;
                MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BankTitle=data.getStringExtra("bankTitle");
                        BankID=data.getIntExtra("bankID",0);
                        BankSelector.this.setText(PersianReshapeHoloo.reshape(BankTitle));
                    }
                });
            }
        });
    }
}
