package com.valdavio.holoo.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.ReportOption;
import com.valdavio.holoo.TransferActivity;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class AccountSelector extends Button{
    public int AccountID;
    public String AccountTitle = "";
    public boolean ContainsBank = false;
    public static AccountSelector Current;
    private int DetailType;

    public AccountSelector(Context context) {
        super(context);
        Current=this;
        Initialize();
    }
    public AccountSelector(Context context, AttributeSet attr){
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

                if(MyActivity.CurrentActivity instanceof TransferActivity || MyActivity.CurrentActivity instanceof ReportOption)
                    listIntent.putExtra("ClassName", "TransferAccount");
                else
                    listIntent.putExtra("ClassName", "AddAccount");

                listIntent.putExtra("DetailType",DetailType);
                listIntent.putExtra("MainIntent", true);
                listIntent.putExtra("ContainsBank", ContainsBank);
                AccountSelector.Current=AccountSelector.this;
                MyActivity.CurrentActivity.startActivity(listIntent);
            }
        });
    }

    public void Recall(final ListManagment activity) {
        activity.setOnFinish(new Runnable() {
            @Override
            public void run() {
                final Intent data=activity.ResultIntent;
                MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountTitle=data.getStringExtra("accountTitle");
                        AccountID=data.getIntExtra("accountID",0);
                        AccountSelector.this.setText(PersianReshapeHoloo.reshape(AccountTitle));
                    }
                });
            }
        });
    }

    public boolean Validate(String errorMessage){
        if(AccountID==0){
            this.setFocusableInTouchMode(true);
            this.requestFocus();

            if(errorMessage==null)
                errorMessage=this.getResources().getString(R.string.PleaseSelectAccount);

            Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(errorMessage), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
