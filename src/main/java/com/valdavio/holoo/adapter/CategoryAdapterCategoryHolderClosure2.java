/*
 * Long-pressing a category row opens a cancelable dialog with a delete button and an edit button,
 * both set in the adapter's shared typeface with Persian-reshaped labels. Each button gets its own
 * listener that receives this object, the adapter and the dialog, so it can reach the pressed
 * row's holder and close the dialog.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.utils.Persian;

class CategoryAdapterCategoryHolderClosure2 implements View.OnLongClickListener {
    /**
     * Not private, so the button listeners given this object can read the pressed row through it.
     */
    final CategoryAdapter.CategoryHolder holder;
    private final CategoryAdapter             adapter;

    CategoryAdapterCategoryHolderClosure2(final CategoryAdapter.CategoryHolder holder, final CategoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog is built on the static current activity, so that activity must already be set
        // when a row is long-pressed.
        final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
        dialog.show();
        dialog.setContentView(R.layout.select_item);
        dialog.getWindow().setFlags(1024, 1024);
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final Button btn_delete = (Button) dialog.findViewById(R.id.btn_deletedialog);
        final Button btn_edit   = (Button) dialog.findViewById(R.id.btn_editdialog);
        btn_delete.setTypeface(CategoryAdapter.mTypeFace);
        btn_edit.setTypeface(CategoryAdapter.mTypeFace);
        btn_delete.setTextSize(21.0f);
        btn_edit.setTextSize(21.0f);
        // Labels come from string resources and go through Persian.reshape before they are
        // displayed.
        btn_delete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
        btn_edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));
        ((LinearLayout) dialog.findViewById(R.id.dialog_layout_btns)).setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(new CategoryAdapterCategoryHolderClosure2x1(this, adapter, dialog));
        btn_edit.setOnClickListener(new CategoryAdapterCategoryHolderClosure2x2(this, adapter, dialog));
        dialog.show();
        // Returning true consumes the long press, so the row's plain click handler does not also
        // run.
        return true;
    }
}
