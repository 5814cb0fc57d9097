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
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class CategorySelector extends Button{
    public int CategoryID;
    private ICategoryDataService catDS;
    public static CategorySelector Current;
    public int DetailType;
    public boolean CantSelectParent=false;

    public CategorySelector(Context context) {
        super(context);
        Current=this;
        Initialize();
    }
    public CategorySelector(Context context, AttributeSet attr){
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
                listIntent.putExtra("ClassName", "AddCategory");
                listIntent.putExtra("DetailType",DetailType);
                listIntent.putExtra("MainIntent", true);
                listIntent.putExtra("CantSelectParent",CantSelectParent);
                CategorySelector.Current=CategorySelector.this;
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
                        CategoryID=data.getIntExtra("categoryID",0);
                        catDS=Kernel.Get(ICategoryDataService.class);
                        String title=catDS.getAllParentTitle(CategoryID," - ");
                        CategorySelector.this.setText(PersianReshapeHoloo.reshape(title));
                    }
                });
            }
        });
    }

    public boolean Validate(String errorMessage){
        if(CategoryID==0){
            this.setFocusableInTouchMode(true);
            this.requestFocus();

            if(errorMessage==null)
                errorMessage=this.getResources().getString(R.string.PleaseSelectCategory);

            Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(errorMessage), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
