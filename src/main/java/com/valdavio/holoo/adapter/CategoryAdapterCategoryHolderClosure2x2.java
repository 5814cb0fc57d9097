/*
 * On click, passes the current activity (cast to ListManagment), the adapter and the holder's
 * model into a new CategoryAdapter.AddHolder, then dismisses the options dialog.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.view.View;

import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;

class CategoryAdapterCategoryHolderClosure2x2 implements View.OnClickListener {
    private final CategoryAdapter adapter;
    private final Dialog dialog ;
    final CategoryAdapterCategoryHolderClosure2 owner;
    CategoryAdapterCategoryHolderClosure2x2(CategoryAdapterCategoryHolderClosure2 owner, CategoryAdapter adapter, Dialog Dialog) {
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = Dialog;
    }
    public void onClick (View view){
        // The cast throws ClassCastException unless the current activity is a ListManagment.
        new CategoryAdapter.AddHolder((ListManagment) MyActivity.CurrentActivity, adapter, owner.holder.Model);
        dialog.dismiss();
    }
}
