/*
 * A button for choosing a person. A tap records the button in the static Current field and opens
 * ListManagment with ClassName "AddPerson". Recall, given that activity, hooks its finish callback
 * to read PersonName and PersonID from its ResultIntent and show the name on the UI thread.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.models.Person;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class PersonSelector extends Button {

    /**
     * Set by each constructor and again on each tap, so after a tap it points at the selector that
     * was tapped, not the one built last.
     */
    public static PersonSelector Current;
    /**
     * Zero means no person chosen; it stays zero until a Recall result or Reset.
     */
    public int PersonID;

    public PersonSelector(Context context) {
        super(context);
        Current = this;
        Initialize();
    }

    public PersonSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        Current = this;
        Initialize();


    }

    private void Initialize() {
        setBackgroundResource(R.drawable.btn_disabled_indicator);
        // The starting label uses noValue, while Reset shows txt_person.
        setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.noValue)));
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyActivity.CurrentActivity, ListManagment.class);
                i.putExtra("ClassName", "AddPerson");

                // Re-pointed here because several selectors on one screen each overwrite Current
                // when they are constructed.
                Current = PersonSelector.this;
                MyActivity.CurrentActivity.startActivity(i);
            }
        });
    }

    public void Reset() {
        setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_person)));
        PersonID = 0;
    }

    /**
     * Must receive the activity the tap opened. ResultIntent is read only when the finish callback
     * runs, and missing PersonID extras fall back to 0.
     */
    public void Recall(final ListManagment activity) {
        activity.setOnFinish(new Runnable() {
            @Override
            public void run() {
                final Intent data = activity.ResultIntent;
                // The finish callback may not run on the main thread, and setText has to.
                MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the Name of this Person is used, for the label.
                        Person p = new Person();
                        p.Name = data.getStringExtra("PersonName");
                        p.ID = data.getIntExtra("PersonID", 0);
                        PersonID = data.getIntExtra("PersonID", 0);
                        setText(PersianReshapeHoloo.reshape(p.Name));
                    }
                });
            }
        });
    }
}
