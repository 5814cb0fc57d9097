/*
 * An edit field that picks an entity by opening a list activity and then shows one field of the
 * chosen entity as its text. Typing new characters while focused, or tapping the left search icon,
 * calls showLookupForm. That method registers this control as the result receiver on a
 * SimpleBaseActivity, builds an Intent carrying the current entity and a filter, and starts the
 * list form for a result. onActivityResult stores the returned entity through setEntity, which
 * notifies the caller listener and redraws the text through setLookupValue. The formLock flag
 * keeps the control's own text changes from reopening the form, and HSavedState carries the entity
 * across state saves.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;

import java.io.Serializable;

public class HLookUpText extends HEditText implements GlobalInterFace.IOnActivityResult {
    /**
     * Key field used when the keyField XML attribute is missing or empty, and reapplied by
     * setImage.
     */
    final String DEFKEYFIELD = "id";
    final boolean DEFISMETHOD = false;
    /**
     * Activity class started by showLookupForm, so it must be set before the form can open.
     */
    private Class<?> listForm;
    private String listField;
    private String keyField;
    private boolean isMethod;
    /**
     * Compared in onActivityResult so this control handles only results for its own request; it
     * defaults to GlobalClass.publicRequestCode when read from XML.
     */
    private int requestCode;
    private OnShowLookupActivity onShowLookupActivity;
    /**
     * The chosen entity; null means nothing is chosen, and setLookupValue then blanks the text.
     */
    private Serializable entity;
    /**
     * When non-empty and isMethod is true, the filter sent to the list form is read from this
     * field of the entity instead of from the typed text.
     */
    private String searchListFild = "";
    /**
     * While true, onTextChanged ignores edits. It is set before the control changes its own text
     * or opens the form, and setLookupValue clears it.
     */
    private boolean formLock = false;
    private boolean allowFilter = true;
    private IOnClickSearchButton onSearchBtnListener = null;

    /**
     * Tells the IResultEntity listener where a new entity came from.
     */
    public enum DataSource {
        FROM_LIST_ACTIVITY,
        FROM_RESTORE_METHOD,
        FROM_THIRD_PARTY
    }

    private IResultEntity callerEntitySetter = null;

    private String alias = null;


    public interface IResultEntity {
        void onActivityResultEntityFetch(Serializable sender, DataSource source);
    }

    ;

    public interface IOnClickSearchButton {
        void onClickSearchButton();
    }

    ;

    public OnShowLookupActivity getOnShowLookupActivity() {
        return onShowLookupActivity;
    }

    public void setOnShowLookupActivity(OnShowLookupActivity onShowLookupActivity) {
        this.onShowLookupActivity = onShowLookupActivity;
    }

    public boolean isMethod() {
        return isMethod;
    }

    public void setMethod(boolean method) {
        isMethod = method;
    }

    public String getListField() {
        return listField;
    }

    public void setListField(String listField) {
        this.listField = listField;
    }

    public String getKeyField() {
        return keyField;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Serializable getEntity() {
        return entity;
    }

    /**
     * Only the first vararg source is used, and a call with none is reported as FROM_THIRD_PARTY.
     * The listener runs before the text is refreshed, and the refresh ends by clearing formLock.
     */
    public void setEntity(Serializable entity, DataSource... dataSource) {
        this.entity = entity;
        if (callerEntitySetter != null)
            callerEntitySetter.onActivityResultEntityFetch(entity, dataSource.length > 0 ? dataSource[0] : DataSource.FROM_THIRD_PARTY);
        setLookupValue();
    }

    /**
     * For put extra on returning entity from list Activity
     */
    public void setOnFetchedEntityFromActivity(IResultEntity callerEntitySetter) {
        this.callerEntitySetter = callerEntitySetter;
    }

    private Class<?> getListForm() {
        return listForm;
    }

    public void setListForm(Class<?> listForm) {
        this.listForm = listForm;
    }


    public HLookUpText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttr(attrs);
        setImage();
    }

    public HLookUpText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttr(attrs);
        setImage();
    }

    /**
     * This constructor skips setAttr, so requestCode stays 0 and listField stays null until they
     * are set in code.
     */
    public HLookUpText(Context context) {
        super(context);
        setImage();
    }


    /**
     * Every call, including each one from setEnabled, sets isMethod and keyField back to their
     * defaults and installs a new touch listener.
     */
    private void setImage() {
        setMethod(DEFISMETHOD);
        setKeyField(DEFKEYFIELD);
        // The search icon is shown only while the field is enabled, so a disabled field has no
        // icon to tap.
        if (isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search), null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Only a tap on the left drawable acts, opening the lookup through
        // performSearchButtonClick. Each handler returns false.
        this.setOnTouchListener(new HDrawableClickListener(this, 2) {
            @Override
            public boolean onTopDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onLeftDrawableClick(View v) {
                performSearchButtonClick();
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Results with other request codes are ignored. A non-OK result restores the previous text
        // and clears formLock through setLookupValue. An OK result reads the entity from the
        // "newValue" extra.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setEntity((Serializable) data.getExtras().getSerializable("newValue"), DataSource.FROM_LIST_ACTIVITY);
            } else {
                setLookupValue();
            }
        }
    }

    /**
     * Reads listField from the entity through GlobalClass.getStringFieldValue, passing isMethod
     * through. A null entity gives empty text. Clearing formLock at the end lets later user edits
     * open the form again.
     */
    public void setLookupValue() {
        if (entity != null)
            setText(GlobalClass.getStringFieldValue(getListField(), entity, isMethod()));
        else
            setText("");

        setFormLock(false);
    }

    /**
     * The lock is taken first so that text updates made while the form is open do not reopen it.
     * Results reach onActivityResult only when the context, or else the last shown activity, is a
     * SimpleBaseActivity.
     */
    public void showLookupForm(View view) {
        final Activity lastHandled = GlobalClass.getLastShowActivity();
        setFormLock(true);
        if (getContext() instanceof SimpleBaseActivity) {
            ((SimpleBaseActivity) getContext()).setiOnActivityResult(this);
        } else if ((lastHandled != null) && (lastHandled instanceof SimpleBaseActivity)) {
            ((SimpleBaseActivity) lastHandled).setiOnActivityResult(this);
        }

        if (onShowLookupActivity != null)
            onShowLookupActivity.onBeforeLoadlistForm(view);

        Intent it = new Intent(this.getContext(), getListForm());
        // The list form receives the lookup mode ordinal, the current entity as "oldValue", an
        // optional alias, and then the filter and listField.
        it.putExtra("activityMode", GlobalClass.ActivityShowMode.aLookupMode.ordinal());
        it.putExtra("oldValue", this.getEntity());
        if (alias != null)
            it.putExtra("alias", alias);
        // There are three cases. With filtering off, the filter is empty. With isMethod and a
        // searchListFild set, the filter is that field of the entity, and the text "Field Not
        // Found" is turned into empty. Otherwise the typed text and listField are sent.
        if (allowFilter) {
            if (isMethod() && searchListFild != null && searchListFild.length() > 0) {
                String searchKey = "";
                if (this.getEntity() != null)
                    searchKey = GlobalClass.getStringFieldValue(searchListFild, this.getEntity(), false);
                it.putExtra("filter", searchKey.equalsIgnoreCase("Field Not Found") ? "" : searchKey);
                it.putExtra("listField", searchListFild);
            } else {
                it.putExtra("filter", this.getText(true));
                it.putExtra("listField", this.getListField());
            }
        } else {
            it.putExtra("filter", "");
            it.putExtra("listField", this.getListField());
        }

        // A listener can stop the launch by returning false from onBeforeShowActivity; with no
        // listener the form starts. If neither the context nor the last shown activity qualifies,
        // nothing starts and formLock stays true.
        if (onShowLookupActivity != null ? onShowLookupActivity.onBeforeShowActivity(view, it) : true) {
            if (getContext() instanceof SimpleBaseActivity) {
                ((Activity) getContext()).startActivityForResult(it, getRequestCode());
            } else if ((lastHandled != null) && (lastHandled instanceof Activity)) {
                ((Activity) lastHandled).startActivityForResult(it, getRequestCode());
            }
        }
    }

    @SuppressLint("Recycle")
    private void setAttr(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HLookUpText);
        setMethod(a.getBoolean(R.styleable.HLookUpText_isMethod, DEFISMETHOD));
        setRequestCode(a.getInt(R.styleable.HLookUpText_requestCode, GlobalClass.publicRequestCode));
        // A missing or empty keyField attribute falls back to DEFKEYFIELD.
        if (a.getString(R.styleable.HLookUpText_keyField) != null && a.getString(R.styleable.HLookUpText_keyField).length() > 0) {
            setKeyField(a.getString(R.styleable.HLookUpText_keyField));
        } else
            setKeyField(DEFKEYFIELD);

        setListField(a.getString(R.styleable.HLookUpText_listField));
    }

    public void setAllowFilter(boolean allowFilter) {
        this.allowFilter = allowFilter;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Only unlocked edits made while focused react. If the text grew, the lookup opens with
        // the typed text as filter. A deletion or a same-length replacement clears the entity and
        // the text, with the lock taken first so that the clearing setText does not recurse.
        // Example: typing "a" into an empty field gives before 0 and after 1, so the form opens; a
        // backspace gives before 1 and after 0, so the entity is cleared.
        if ((!formLock) && (this.hasFocus())) {
            if ((after - before) > 0) {
                showLookupForm(HLookUpText.this);
            } else {
                setFormLock(true);
                entity = null;
                setLookupValue();
            }
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Reapplies the icon so it follows the new enabled state.
        setImage();
    }

    /**
     * Adds the entity, written by Java serialization, on top of the parent view's saved state.
     */
    public static class HSavedState extends BaseSavedState {
        Serializable entity = null;

        private HSavedState(Parcel in) {
            super(in);
            entity = in.readSerializable();
        }

        HSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(entity);
        }


        public static final Parcelable.Creator<HSavedState> CREATOR = new Parcelable.Creator<HSavedState>() {
            public HSavedState createFromParcel(Parcel in) {
                return new HSavedState(in);
            }

            public HSavedState[] newArray(int size) {
                return new HSavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        HSavedState ss = new HSavedState(superState);
        ss.entity = entity;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof HSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        HSavedState ss = (HSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        if (ss != null) {
            // Restoring always goes through setEntity, so the listener fires with
            // FROM_RESTORE_METHOD even when the saved entity is null.
            this.setEntity((Serializable) ss.entity, DataSource.FROM_RESTORE_METHOD);
        }
    }

    public void setSearchListFild(String searchListFild) {
        this.searchListFild = searchListFild;
    }


    public void setOnSearchButtonClickListener(IOnClickSearchButton listener) {
        this.onSearchBtnListener = listener;
    }

    /**
     * The listener runs first, and the form then opens whatever the listener did.
     */
    public void performSearchButtonClick() {
        if (this.onSearchBtnListener != null) {
            this.onSearchBtnListener.onClickSearchButton();
        }
        this.showLookupForm(this);
    }

    private synchronized void setFormLock(boolean aState) {
        formLock = aState;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDEFKEYFIELD() {
        return DEFKEYFIELD;
    }
}
