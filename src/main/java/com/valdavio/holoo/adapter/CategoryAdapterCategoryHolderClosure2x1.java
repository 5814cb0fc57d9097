/*
 * Handles a click on the category delete option. It asks the account-details data service for a
 * count of items tied to the category's ID. If the count is positive, it opens a second
 * confirmation dialog and deletes only when the user accepts. Otherwise it deletes at once. Each
 * delete runs the same steps: remove by ID, refresh the adapter, show a toast, and dismiss the
 * options dialog passed in.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

class CategoryAdapterCategoryHolderClosure2x1 implements View.OnClickListener {
    private final CategoryAdapter adapter;
    /**
     * The options dialog this click came from; every path through onClick ends by dismissing it.
     */
    private final Dialog dialog ;
    final CategoryAdapterCategoryHolderClosure2 owner;
    CategoryAdapterCategoryHolderClosure2x1(CategoryAdapterCategoryHolderClosure2 owner, CategoryAdapter adapter, Dialog Dialog) {
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = Dialog;
    }
    public void onClick (View view){
        IAccountDetailsDataService accountDS;
        accountDS = Kernel.Get(IAccountDetailsDataService.class);
        // Any count above zero sends the user through confirmation; zero or a negative count
        // deletes without asking.
        int count = accountDS.getItems(owner.holder.Model.ID);
        if(count > 0) {
            final Dialog dialogDelete = new Dialog(MyActivity.CurrentActivity);
            // The dialog is shown before its content is set and shown again after the listeners
            // are attached, so both calls act on the same instance.
            dialogDelete.show();
            dialogDelete.setContentView(R.layout.exit);
            dialogDelete.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Width fills the screen while height wraps the layout; the transparent background
            // leaves only the layout's own drawing visible.
            dialogDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogDelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogDelete.setCancelable(true);
            dialogDelete.setCanceledOnTouchOutside(true);

            final TextView dialog_t = (TextView) dialogDelete.findViewById(R.id.txt_dialog);
            final TextView dialog_title = (TextView) dialogDelete.findViewById(R.id.txt_title);
            dialog_t.setTypeface(CategoryAdapter.mTypeFace);
            dialog_title.setTypeface(CategoryAdapter.mTypeFace);
            // Title and message use 24 with the adapter's shared typeface, and the buttons below
            // use 21, so the dialog matches the adapter's styling.
            dialog_t.setTextSize(24.0F);
            dialog_title.setTextSize(24.0F);

            dialog_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));

            Button dialog_btn_no = (Button) dialogDelete.findViewById(R.id.btn_nodialog);
            Button dialog_btn_yes = (Button) dialogDelete.findViewById(R.id.btn_yesdialog);
            dialog_btn_no.setTypeface(CategoryAdapter.mTypeFace);
            dialog_btn_yes.setTypeface(CategoryAdapter.mTypeFace);
            dialog_btn_no.setTextSize(21.0F);
            dialog_btn_yes.setTextSize(21.0F);

            dialog_btn_no.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
            dialog_btn_yes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));

            LinearLayout dialog_layout_btns = (LinearLayout) dialogDelete.findViewById(R.id.dialog_layout_btns);
            // The message goes through PersianReshapeHoloo, while the title and buttons use
            // Persian.reshape.
            dialog_t.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.CategoryUsed)));
            dialog_layout_btns.setVisibility(View.VISIBLE);

            dialog_btn_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes by the holder's model ID, then RefreshDB reloads the adapter so the
                    // removed row disappears before both dialogs close.
                    owner.holder.objDS.Delete(owner.holder.Model.ID);
                    adapter.RefreshDB();
                    Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                    dialogDelete.dismiss();
                    dialog.dismiss();
                }

            });

            // Declining leaves the category in place but still closes both dialogs, not just the
            // confirmation.
            dialog_btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDelete.dismiss();
                    dialog.dismiss();
                }
            });
            dialogDelete.show();
        }
        else{
            // No linked items, so the delete runs immediately with the same refresh, toast and
            // dismiss sequence as the confirmed path.
            owner.holder.objDS.Delete(owner.holder.Model.ID);
            adapter.RefreshDB();
            Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }
}
