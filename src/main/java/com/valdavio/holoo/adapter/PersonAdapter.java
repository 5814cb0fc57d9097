/*
 * Lists people from IPersonDataService in a ListView and drives the add/edit form and per-row
 * actions of the current activity, which it always reaches through MyActivity.CurrentActivity. The
 * constructor wires AddHolder to the form's edit box and buttons, and RefreshDB loads rows into
 * the static personList that getView, AddHolder and PersonHolder all share. Saving from AddHolder
 * writes through the data service and updates personList before notifying the adapter. A row tap
 * returns the chosen person to the caller as an AddCheck intent and finishes the activity, while a
 * long press offers delete (which reloads via RefreshDB) or edit (which rebinds AddHolder to that
 * person). Both inner holders cast the current activity to ListManagment, so it must be one.
 */
package com.valdavio.holoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddCheck;
import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IPersonDataService;
import com.valdavio.holoo.models.Person;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class PersonAdapter extends BaseAdapter {
    /**
     * Callback run on the UI thread after each refresh that completes, once notifyDataSetChanged
     * has been called.
     */
    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    public PersonAdapter() {
        // With a null person the form opens in add mode. Field initializers such as personDS and
        // mTypeFace have already run before this body, so AddHolder and RefreshDB can use them.
        new AddHolder(MyActivity.CurrentActivity, this, null);
        RefreshDB(null);
        personList = new ArrayList<Person>();
    }

    /**
     * Static, so one guard is shared by every PersonAdapter. While a refresh is pending, any other
     * call returns at once and its afterFinish is never run.
     */
    private static boolean isWorking = false;

    /**
     * Fetches all people on the calling thread, then posts the notify and callbacks to the UI
     * thread. The flag is cleared only inside that posted runnable, so calls made before it runs
     * are dropped.
     */
    public void RefreshDB(final Runnable afterFinish) {
        if (isWorking)
            return;

        isWorking = true;

        personList = personDS.getAll();

        MyActivity.CurrentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // onRefresh runs before afterFinish, and both run only after the list has been
                // told of the new data.
                notifyDataSetChanged();
                if (onRefresh != null)
                    onRefresh.run();

                if (afterFinish != null)
                    afterFinish.run();
                isWorking = false;
            }
        });

    }

    /**
     * Static and shared across instances: AddHolder appends to it on save, and the save button
     * scans it for duplicate names.
     */
    private static ArrayList<Person> personList;
    private IPersonDataService personDS = Kernel.Get(IPersonDataService.class);
    private Runnable onRefresh;

    @Override
    public int getCount() {
        return personList.size();
    }

    @Override
    public Object getItem(int i) {
        return personList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Reuses the row view and its PersonHolder when the ListView passes one back, and inflates
     * item only when view is null. It then restyles the row and binds it to the person at the
     * given position.
     */
    private View getPersonView(final int position, View view, ViewGroup viewGroup) {

        final Person person = personList.get(position);
        PersonHolder holder;

        if (view == null) {
            LayoutInflater mInflater = MyActivity.CurrentActivity.getLayoutInflater();
            view = mInflater.inflate(R.layout.item, viewGroup, false);
            holder = new PersonHolder(view, this);
            view.setTag(holder);
            view.setFocusable(false);
        } else
            holder = (PersonHolder) view.getTag();

        // set background

        int BgCnahge = R.drawable.border;
        // Row 0 keeps border, other even rows get border_list and odd rows get border_list_alt;
        // for example, positions 0, 1 and 2 give border, border_list_alt and border_list. The
        // background is set every time because a recycled view still carries the previous row's.
        if (position != 0 && position % 2 == 0)
            BgCnahge = R.drawable.border_list;

        else if (position != 0 && position % 2 != 0)
            BgCnahge = R.drawable.border_list_alt;


        view.setBackgroundResource(BgCnahge);

        holder.SetModel(person);

        return view;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        return getPersonView(position, view, viewGroup);
    }


    /**
     * There is only one row layout, so every recycled view's tag can be cast back to PersonHolder.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    /**
     * Class for add or edit Person
     */
    class AddHolder {
        ImageView btn_phonebook;
        PersonAdapter Adapter;
        TextBox edt_person;
        private Button btn_save;
        Person personModel;

        /**
         * Binds to the form widgets found by id in the given activity. Calling it again, as the
         * edit action does, attaches new listeners to the same widgets, replacing the earlier ones
         * and switching between add mode (person null) and edit mode.
         */
        AddHolder(Activity activity, PersonAdapter Adapter, Person person) {
            this.personModel = person;
            this.Adapter = Adapter;
            edt_person = (TextBox) activity
                    .findViewById(R.id.edt_category);
            btn_save = (Button) activity.findViewById(R.id.btn_save);

            btn_phonebook = (ImageView) activity.findViewById(R.id.btn_phonebook);
            edt_person.setTypeface(mTypeFace);
            btn_save.setTypeface(mTypeFace);

            edt_person.setTextSize(16);
            btn_save.setTextSize(16);
            edt_person.requestFocus();
            btn_phonebook.setVisibility(View.VISIBLE);
            if (personModel != null) {

                edt_person
                        .setText(PersianReshapeHoloo.reshape(personModel.Name));
                btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources()
                        .getString(R.string.editdialog)));
            } else {

                edt_person
                        .setHint(PersianReshapeHoloo
                                .reshape(MyActivity.CurrentActivity.getResources().getString(
                                        R.string.NewPersonList)));
                btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources()
                        .getString(R.string.btn_Save)));
            }

            // Asks for a phone contact pick with request code 1001; the result goes to the current
            // activity's onActivityResult and is not handled here.
            btn_phonebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int PICK_CONTACT = 1001;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    MyActivity.CurrentActivity.startActivityForResult(intent, PICK_CONTACT);
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the raw box text with every loaded name using an exact,
                    // case-sensitive match. The break keeps perExist true once a match is found.
                    for (Person current : personList) {
                        if (current.Name.equals(String.valueOf(edt_person
                                .getText()))) {
                            perExist = true;
                            break;
                        } else
                            perExist = false;
                    }
                    // A duplicate name is not rejected outright: the dialog asks for confirmation,
                    // and only the yes button calls SavePerson, while no or cancelling drops the
                    // attempt.
                    if (perExist == true) {
                        final Dialog dialog = new Dialog(
                                MyActivity.CurrentActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                        dialog.setContentView(R.layout.exit);
                        dialog.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        TextView txt_dialog = (TextView) dialog
                                .findViewById(R.id.txt_dialog);

                        txt_dialog.setTypeface(mTypeFace);
                        txt_dialog.setTextSize(19);

                        Button btn_nodialog = (Button) dialog
                                .findViewById(R.id.btn_nodialog);
                        Button btn_yesdialog = (Button) dialog
                                .findViewById(R.id.btn_yesdialog);

                        btn_nodialog.setTypeface(mTypeFace);
                        btn_yesdialog.setTypeface(mTypeFace);

                        btn_nodialog.setTextSize(16);
                        btn_yesdialog.setTextSize(16);

                        TextView title = (TextView) dialog
                                .findViewById(R.id.txt_title);
                        title.setTypeface(mTypeFace);
                        title.setTextSize(19);
                        title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources()
                                .getString(R.string.title_dialog)));

                        btn_nodialog.setText(Persian.reshape(
                                MyActivity.CurrentActivity.getResources().getString(
                                        R.string.btn_cancel)));

                        btn_yesdialog.setText(Persian.reshape(
                                MyActivity.CurrentActivity.getResources().getString(
                                        R.string.btn_accept)));
                        LinearLayout ll_btn = (LinearLayout) dialog
                                .findViewById(R.id.dialog_layout_btns);

                        txt_dialog.setText(PersianReshapeHoloo
                                .reshape(MyActivity.CurrentActivity.getResources().getString(
                                        R.string.PersonExist)));

                        ll_btn.setVisibility(View.VISIBLE);

                        btn_yesdialog
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SavePerson();
                                        dialog.dismiss();
                                    }
                                });

                        btn_nodialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else
                        SavePerson();

                }
            });
        }

        /**
         * Kept as a field, so it holds the result of the last duplicate scan between clicks.
         */
        boolean perExist = false;

        /**
         * Validate on the TextBox decides whether anything is written; an invalid entry only shows
         * the PersonEmptyValue toast.
         */
        private void SavePerson() {
            String msg;

            if (edt_person.Validate()) {

                // Edit mode changes the bound Person in place, so its row shows the new name on
                // the next notify. Add mode also appends the new Person to personList so it
                // appears without calling RefreshDB.
                if (personModel != null) {
                    personModel.Name = String.valueOf(edt_person.getText());
                    Adapter.personDS.Update(personModel);
                    msg = MyActivity.CurrentActivity.getResources().getString(
                            R.string.UpdateCompleted);
                } else {
                    Person currentPerson = new Person();
                    currentPerson.Name = String.valueOf(edt_person.getText());
                    Adapter.personDS.Add(currentPerson);
                    personList.add(currentPerson);
                    msg = MyActivity.CurrentActivity.getResources().getString(
                            R.string.PersonSaved);
                }

                // Clearing the box readies the form for another entry, but personModel stays set,
                // so a later save in edit mode updates the same person again.
                edt_person.setText("");
                Toast.makeText(MyActivity.CurrentActivity, Persian.reshape(msg),
                        Toast.LENGTH_LONG).show();

                // Redraws the rows, then asks the activity's List, which requires a ListManagment
                // activity, to select position getCount() + 1, past the last row.
                Adapter.notifyDataSetChanged();
                ((ListManagment) MyActivity.CurrentActivity).List
                        .setSelection(Adapter.getCount() + 1);
            } else {
                Toast.makeText(
                        MyActivity.CurrentActivity,
                        Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                R.string.PersonEmptyValue)), Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    /**
     * Class for hold person item value
     */
    class PersonHolder {
        Person Model;
        TextView txt_Name;

        /**
         * The click and long-click listeners read the Model field, which SetModel replaces
         * whenever the view is recycled, so they act on the person the row currently shows.
         */
        PersonHolder(View view, final PersonAdapter Adapter) {
            txt_Name = (TextView) view.findViewById(R.id.edt_item);

            txt_Name.setTypeface(mTypeFace);
            txt_Name.setTextSize(16);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen person's name and ID travel as the PersonName and PersonID
                    // extras. If the ListManagment has an OnFinish hook, the intent is handed over
                    // through ResultIntent and the hook runs before the activity sets its result
                    // and finishes.
                    Intent i = new Intent(MyActivity.CurrentActivity, AddCheck.class);
                    i.putExtra("PersonName", Model.Name);
                    i.putExtra("PersonID", Model.ID);

                    ListManagment current = (ListManagment) MyActivity.CurrentActivity;
                    if (current.OnFinish != null) {
                        current.ResultIntent = i;
                        current.OnFinish.run();
                    }

                    MyActivity.CurrentActivity.setResult(Activity.RESULT_OK, i);
                    MyActivity.CurrentActivity.finish();
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press opens a delete/edit dialog, and returning true consumes the
                    // event, so the normal click does not also fire.
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.show();
                    dialog.setContentView(R.layout.select_item);
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);

                    dialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    Button btnDelete = (Button) dialog
                            .findViewById(R.id.btn_deletedialog);
                    Button btnEdit = (Button) dialog
                            .findViewById(R.id.btn_editdialog);

                    btnDelete.setTypeface(mTypeFace);
                    btnEdit.setTypeface(mTypeFace);

                    btnDelete.setTextSize(16);
                    btnEdit.setTextSize(16);

                    btnDelete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources()
                            .getString(R.string.deletedialog)));
                    btnEdit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources()
                            .getString(R.string.editdialog)));

                    LinearLayout ll_btn = (LinearLayout) dialog
                            .findViewById(R.id.dialog_layout_btns);

                    ll_btn.setVisibility(View.VISIBLE);

                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IPersonDataService memberDS = Kernel
                                    .Get(IPersonDataService.class);
                            // Deletes by ID through a newly fetched data service, then reloads
                            // everything via RefreshDB, which is skipped if another refresh is
                            // still pending.
                            memberDS.Delete(Model.ID);
                            Adapter.RefreshDB(null);

                            Toast.makeText(
                                    MyActivity.CurrentActivity,
                                    MyActivity.CurrentActivity.getResources().getString(
                                            R.string.itemDeleted), Toast.LENGTH_LONG)
                                    .show();
                            dialog.dismiss();
                        }
                    });

                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListManagment act = (ListManagment) MyActivity.CurrentActivity;
                            // Rebinds the shared form to this person, putting it into edit mode.
                            new AddHolder(act, Adapter, Model);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }

        void SetModel(Person person) {
            Model = person;
            // The empty-string concatenation turns a null Name into the text "null" instead of
            // throwing.
            txt_Name.setText(Persian.reshape("" + person.Name));
        }
    }

    /**
     * Instance field initializer, so it is assigned before the constructor body runs and is ready
     * when AddHolder and PersonHolder set their fonts.
     */
    private Typeface mTypeFace = GlobalClass.aSoftwareTypeFace;
}
