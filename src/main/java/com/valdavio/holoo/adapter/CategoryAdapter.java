/*
 * Lists the child categories of one parent for a chosen detail type inside the ListManagment
 * screen, and handles adding, renaming, deleting and picking them. The constructor reads the
 * parent ID from the current activity's intent, loads the rows through RefreshDB, and binds an
 * AddHolder in create mode to the screen's text box and save button. getView inflates or reuses
 * rows whose CategoryHolder handles taps: a tap either opens the sub-list or returns the picked
 * category to the caller, and a long tap offers delete or edit. The list and detail type are
 * static, so AddHolder reads and appends to the same list the adapter shows, and each new adapter
 * replaces them for every instance.
 */
package com.valdavio.holoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddAccountDetails;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.CategoryInfo;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Static, so AddHolder's SaveCat can read it directly; each constructor call overwrites it for
     * every CategoryAdapter instance.
     */
    private static int DetailType;
    /**
     * Rows for the current parent, shared with AddHolder, which scans it for duplicate titles and
     * appends newly saved entries to it.
     */
    private static ArrayList<CategoryInfo> categoryList;
    private ICategoryDataService categoryDS;
    /**
     * Parent whose children are listed, taken from the intent's ParentID extra and 0 when that
     * extra is absent; new categories are saved under it.
     */
    private int ParnetID;
    static Typeface mTypeFace;
    /**
     * When true, a tap on a row always selects it, even if it has subcategories, instead of
     * drilling down.
     */
    private boolean CantSelectParent;


    /**
     * The typeface goes into the static field before any holder is built, because CategoryHolder
     * and AddHolder read it in their constructors. MyActivity.CurrentActivity must be a
     * ListManagment, since it is cast to that type for AddHolder.
     */
    public CategoryAdapter(int pDetailType, boolean pCantSelectParent) {
        mTypeFace = GlobalClass.aSoftwareTypeFace;
        DetailType = pDetailType;
        CantSelectParent = pCantSelectParent;
        categoryDS = Kernel.Get(ICategoryDataService.class);
        ParnetID = MyActivity.CurrentActivity.getIntent().getIntExtra("ParentID", 0);
        RefreshDB();
        // A null model puts the shared text box and save button in create mode rather than edit
        // mode.
        new AddHolder((ListManagment) MyActivity.CurrentActivity, this, null);
    }

    /**
     * Swaps in an empty list first, so getCount reports zero until the loader's start step
     * replaces it with the database result; the adapter is notified only when that step returned
     * true.
     */
    public void RefreshDB() {
        categoryList = new ArrayList<CategoryInfo>();
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                categoryList = categoryDS.getCategoriesInfo(ParnetID, DetailType);
                return true;
            }

        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean obj) {
                if (obj) {
                    notifyDataSetChanged();
                }
            }

        }, true);
    }

    /**
     * Opens another ListManagment for the children of item with the same detail type, using
     * request code 1 so this activity gets back the result of a pick made there.
     */
    void showSub(CategoryInfo item) {
        Intent i_settings = new Intent(MyActivity.CurrentActivity, ListManagment.class);
        i_settings.putExtra("ClassName", "AddCategory");
        i_settings.putExtra("ParentID", item.ID);
        i_settings.putExtra("DetailType", DetailType);
        ((MyActivity) MyActivity.CurrentActivity).startActivityForResult(i_settings, 1);
    }

    @Override
    public int getCount() {
        // Reads the shared static list, so it includes entries AddHolder appended without a
        // reload.
        int Count = 0;
        Count = categoryList.size();
        return Count;
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so an item's ID changes whenever rows before it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every row reports type 0, so getView always builds the row through getCatView.
     */
    @Override
    public int getItemViewType(int position) {
        int Type = 0;
        return Type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int Type = getItemViewType(position);
        if (Type == 1)
            view = getAddView(position, convertView, parent);
        else
            view = getCatView(position, convertView, parent);
        return view;
    }


    private View getAddView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Reuses convertView when given and takes the CategoryHolder stored in its tag; only newly
     * inflated views get a holder, so listeners are attached once per view and find the current
     * row through the holder's Model field.
     */
    private View getCatView(int position, View convertView, ViewGroup parent) {
        View holderView;

        final CategoryInfo item = categoryList.get(position);
        CategoryHolder viewHolder;

        if (convertView == null) {
            holderView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.categoryitem, parent, false);
            viewHolder = new CategoryHolder(holderView, CategoryAdapter.this);
            holderView.setTag(viewHolder);
            holderView.setFocusable(false);
        } else {
            holderView = (View) convertView;
            viewHolder = (CategoryHolder) holderView.getTag();
        }

        // Row 0 gets the plain border, and after that rows alternate: 2 and 4 use border_list
        // while 1 and 3 use border_list_alt. It is set on every bind because a recycled view may
        // have come from another position.
        holderView.setBackgroundResource(position == 0 ? R.drawable.border : (position % 2 == 0) ? R.drawable.border_list : R.drawable.border_list_alt);

        viewHolder.SetModel(item);

        return holderView;
    }

    /**
     * Binds one row's views to a CategoryInfo. Its click listeners are created once, in the
     * constructor, and read Model at click time, so SetModel must run before any click arrives.
     */
    static class CategoryHolder {
        TextView txt_CatName;
        TextView txt_itemCount;
        ImageButton btn_SubCategory;
        CategoryInfo Model;
        /**
         * Used by delete; fetched from Kernel on its own rather than taken from the adapter's
         * categoryDS.
         */
        ICategoryDataService objDS = Kernel.Get(ICategoryDataService.class);

        CategoryHolder(View view, final CategoryAdapter Adapter) {

            txt_CatName = (TextView) view.findViewById(R.id.txt_category);
            txt_itemCount = (TextView) view.findViewById(R.id.txt_itemCount);
            txt_CatName.setTypeface(mTypeFace);
            txt_itemCount.setTypeface(mTypeFace);
            txt_CatName.setTextSize(16);
            txt_itemCount.setTextSize(14);


            txt_CatName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Drills down only when the database reports at least one subcategory and
                    // CantSelectParent is false; otherwise the tapped category becomes the result.
                    if (Adapter.categoryDS.getSubCategory(Model.ID) > 0 && !Adapter.CantSelectParent) {

                        Adapter.showSub(Model);

                    } else {

                        // The title and ID go back in one intent, which is stored on the
                        // ListManagment as ResultIntent for its OnFinish hook and also set as the
                        // activity result before the screen finishes.
                        Intent data = new Intent(MyActivity.CurrentActivity, AddAccountDetails.class);
                        data.putExtra("categoryTitle",Model.Title);
                        data.putExtra("categoryID",Model.ID);
                        ListManagment x = (ListManagment) MyActivity.CurrentActivity;
                        x.ResultIntent = data;
                        if (x.OnFinish != null) {
                            x.OnFinish.run();
                        }
                        MyActivity.CurrentActivity.setResult(MyActivity.RESULT_OK, data);
                        MyActivity.CurrentActivity.finish();

                    }

                }
            });

            txt_CatName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is shown before its layout is set, and its window is then made
                    // full width and transparent with a fullscreen flag; show is called again once
                    // the buttons are wired.
                    final Dialog dialog= new Dialog(MyActivity.CurrentActivity);
                    dialog.show();
                    dialog.setContentView(R.layout.select_item);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    Button btnDelete = (Button) dialog.findViewById(R.id.btn_deletedialog);
                    Button btnEdit = (Button) dialog.findViewById(R.id.btn_editdialog);
                    btnDelete.setTypeface(mTypeFace);
                    btnEdit.setTypeface(mTypeFace);
                    btnDelete.setTextSize(16);
                    btnEdit.setTextSize(16);
                    btnDelete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
                    btnEdit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));
                    LinearLayout layout= (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                    layout.setVisibility(View.VISIBLE);
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IAccountDetailsDataService accountDS = Kernel.Get(IAccountDetailsDataService.class);
                            // A category that still holds account items needs a second
                            // confirmation dialog, while an unused one is deleted at once.
                            if (accountDS.getItems(Model.ID) > 0) {
                                final Dialog dialogDelete= new Dialog(MyActivity.CurrentActivity);
                                dialogDelete.show();
                                dialogDelete.setContentView(R.layout.exit);
                                dialogDelete.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                dialogDelete.getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                                dialogDelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialogDelete.setCancelable(true);
                                dialogDelete.setCanceledOnTouchOutside(true);
                                TextView txtDialog = (TextView) dialogDelete.findViewById(R.id.txt_dialog);
                                TextView txtTitle = (TextView) dialogDelete.findViewById(R.id.txt_title);
                                txtDialog.setTypeface(mTypeFace);
                                txtTitle.setTypeface(mTypeFace);
                                txtDialog.setTextSize(19);
                                txtTitle.setTextSize(19);
                                txtTitle.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                                Button btnNo = (Button) dialogDelete.findViewById(R.id.btn_nodialog);
                                Button btnYes = (Button) dialogDelete.findViewById(R.id.btn_yesdialog);
                                btnNo.setTypeface(mTypeFace);
                                btnYes.setTypeface(mTypeFace);
                                btnNo.setTextSize(16);
                                btnYes.setTextSize(16);
                                btnNo.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                                btnYes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));
                                LinearLayout linearLayout= (LinearLayout) dialogDelete.findViewById(R.id.dialog_layout_btns);
                                txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.CategoryUsed)));
                                linearLayout.setVisibility(View.VISIBLE);

                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After a delete the whole list is reloaded through
                                        // RefreshDB rather than dropping the row locally, then
                                        // both the confirmation and the option dialogs are closed.
                                        objDS.Delete(Model.ID);
                                        Adapter.RefreshDB();
                                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                        dialogDelete.dismiss();
                                        dialog.dismiss();
                                    }
                                });

                                // Cancel closes both dialogs, so the user returns straight to the
                                // list.
                                btnNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogDelete.dismiss();
                                        dialog.dismiss();
                                    }
                                });
                                dialogDelete.show();

                            }

                            else{
                                objDS.Delete(Model.ID);
                                Adapter.RefreshDB();
                                Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    });
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new AddHolder with this row's model rebinds the screen's text box
                            // and save button to rename this category. The holder is not stored,
                            // but the save button's listener keeps it reachable.
                            AddHolder addHolder = new AddHolder((ListManagment) MyActivity.CurrentActivity,Adapter, Model);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return true;
                }
            });

            btn_SubCategory = (ImageButton) view.findViewById(R.id.btn_subcategory);
            btn_SubCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow button always drills down, even when the row has no subcategories
                    // or CantSelectParent is set.
                    Adapter.showSub(Model);
                }
            });

        }

        /**
         * Title and item count are reshaped for Persian display; concatenation with an empty
         * string turns a null title into the text "null" instead of failing. The arrow shows its
         * disabled drawable when Categories is zero or negative.
         */
        void SetModel(CategoryInfo item) {
            Model = item;
            txt_CatName.setText(Persian.reshape("" + item.Title));
            txt_itemCount.setText(Persian.reshape("" + item.Items));
            if (item.Categories <= 0)
                btn_SubCategory.setImageResource(R.drawable.btn_go_disabled_indicator);
            else
                btn_SubCategory.setImageResource(R.drawable.btn_go_indicator);
        }

    }

    /**
     * Drives the screen's shared text box and save button, either for a new category (null model)
     * or for renaming an existing one. Each construction sets a new click listener on the save
     * button, replacing the previous one, so the most recent AddHolder decides what a save does.
     */
    static class AddHolder {
        TextBox edt_category;
        CategoryInfo CatModel;
        CategoryAdapter Adapter;
        /**
         * Result of the duplicate scan in the save listener; kept on the holder between clicks.
         */
        boolean catExist = false;

        AddHolder(Activity view, CategoryAdapter adapter, CategoryInfo catModel) {
            CatModel = catModel;
            Adapter = adapter;


            edt_category = (TextBox) view.findViewById(R.id.edt_category);
            Button btn_save = (Button) view.findViewById(R.id.btn_save);
            edt_category.setTypeface(mTypeFace);
            btn_save.setTypeface(mTypeFace);
            edt_category.setTextSize(16);
            btn_save.setTextSize(16);
            edt_category.requestFocus();
            // Edit mode fills the box with the current title and labels the button as edit, while
            // create mode leaves it empty with a hint and a save label.
            if (catModel != null) {
                edt_category.setText(PersianReshapeHoloo.reshape(catModel.Title));
                btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));
            }

            else {
                edt_category.setHint(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_newCategory)));
                btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_Save)));
            }


            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Compares the typed text exactly, case and spaces included, against each
                    // title in the shared list. A match stops the scan with catExist true, so
                    // typing an existing title asks for confirmation before saving.
                    for (Iterator<CategoryInfo> iterator = categoryList.iterator(); iterator.hasNext(); ) {
                        CategoryInfo category = iterator.next();
                        if (category.Title.equals(String.valueOf(edt_category.getText()))) {
                            catExist = true;
                            break;
                        }else {
                            catExist = false;
                        }
                    }

                    // A duplicate title is still allowed: Yes in the warning calls SaveCat just as
                    // a unique title would.
                    if (catExist) {
                        final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                        dialog.setContentView(R.layout.exit);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        TextView txtDialog = (TextView) dialog.findViewById(R.id.txt_dialog);
                        txtDialog.setTypeface(mTypeFace);
                        txtDialog.setTextSize(21);
                        Button btnNo = (Button) dialog.findViewById(R.id.btn_nodialog);
                        Button btnYes = (Button) dialog.findViewById(R.id.btn_yesdialog);
                        btnNo.setTypeface(mTypeFace);
                        btnYes.setTypeface(mTypeFace);
                        btnNo.setTextSize(16);
                        btnYes.setTextSize(16);
                        TextView txtTitle= (TextView) dialog.findViewById(R.id.txt_title);
                        txtTitle.setTypeface(mTypeFace);
                        txtTitle.setTextSize(19);
                        txtTitle.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                        btnNo.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                        btnYes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));
                        LinearLayout linearLayout= (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                        txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.CategoryExist)));
                        linearLayout.setVisibility(View.VISIBLE);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SaveCat();
                                dialog.dismiss();
                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                    else{
                        SaveCat();
                    }

                }
            });
        }

        /**
         * Validation is left to the TextBox; an invalid entry only shows the empty-value message
         * and saves nothing.
         */
        private void SaveCat() {
            if (edt_category.Validate()) {
                String Message;
                if (CatModel != null) {
                    // The edit path loads the stored Category by ID and copies the new title onto
                    // both it and the displayed CategoryInfo, so the row updates without a reload,
                    // then writes it back.
                    Category cat = Adapter.categoryDS.get(CatModel.ID);
                    CatModel.Title = String.valueOf(edt_category.getText());
                    cat.Title = CatModel.Title;
                    Adapter.categoryDS.Update(cat);
                    Message = MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted);
                }
                else {
                    // A new category goes under the current parent with a zero item count and sort
                    // 0. After Add, its ID is used to fetch the CategoryInfo that is appended to
                    // the shared list, so the row appears without a full reload.
                    Category cat = new Category();
                    cat.Title = String.valueOf(edt_category.getText());
                    cat.ParentID = Adapter.ParnetID;
                    cat.ItemCount = 0;
                    cat.Sort = 0;
                    cat.CategoryTypeID = Adapter.DetailType;
                    cat.TypeID = DetailType;
                    Adapter.categoryDS.Add(cat);
                    CategoryInfo ci = Adapter.categoryDS.getCategoryInfo(cat.ID);
                    categoryList.add(ci);
                    Message = MyActivity.CurrentActivity.getResources().getString(R.string.categorySaved);
                }
                // The box is cleared after both an add and an edit, the adapter is notified of the
                // changed list, and the list is told to select position count + 1, past the last
                // row where new entries were appended.
                edt_category.setText("");
                Toast.makeText(MyActivity.CurrentActivity, Persian.reshape(Message), Toast.LENGTH_LONG).show();
                Adapter.notifyDataSetChanged();
                ((ListManagment) MyActivity.CurrentActivity).List.setSelection(Adapter.getCount() + 1);
            } else {
                Toast.makeText(MyActivity.CurrentActivity, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.categoryEmptyValue)), Toast.LENGTH_LONG).show();
            }
        }

    }
}
