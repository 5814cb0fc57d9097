package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.ListPartyModel;
import ir.jalderia.tncFramework.LocationFragment;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HCheckedBox;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HListView;
import ir.jalderia.tncFramework.component.HSpinner;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.dataprovider.Settings;
import ir.jalderia.tncFramework.printer.IBaseReportProducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * modelClass and listReportCheckModle are static, so one value is shared by every list activity of
 * any subclass, and modelClass must be set before getDao first runs.
 */
public abstract class BaseListActivity<TModel> extends SimpleBaseActivity {

    /**
     * Activity opened from the party cheque-info context menu item, with the party id and a title
     * passed as extras.
     */
    public static Class<?> listReportCheckModle;
    public static Class<?> modelClass;
    /**
     * Activity opened with an "ID" extra for insert (0), edit and report-mode rows; while it is
     * null, allowInsert, allowEdit and allowDelete all return false.
     */
    public Class<?> detailForm;

    HImageView btnInsert;
    /**
     * The extra's value is read as a HashSet<Long> and passed to the adapter so rows chosen
     * earlier start out selected.
     */
    public static final String EXTRA_PREVIOUSLY_SELECTED_PARTIES_IDS = "ir.jalderia.tcFramework.basegui.extras.PREVIOUSLY_SELECTED_PARTIES_IDS";
    /**
     * setListHeader walks this list backwards, so header child i belongs to the column at index
     * size - 1 - i.
     */
    public List<ColumnListConfig> showColumns = new ArrayList<>();
    protected HAdapter<TModel> entityAdapter;
    /**
     * Filled lazily by getDao and then kept for the life of the activity.
     */
    private AbstractDao<TModel, Long> dao;
    protected HListView listView;
    protected Intent receiptIntent;
    LinearLayout abtnLay;
    LinearLayout layOperation;
    private HButton btnLoadMoreData;
    private View layout_2;

    private HCheckedBox boxColumns;
    public HImageView btnSave, btnCancel;
    private HButton btnChangeColoumns;
    /**
     * Starts in search mode and switches to lookup mode in onCreate when the intent asks for it;
     * in lookup mode a row click returns that row to the caller.
     */
    private GlobalClass.ActivityShowMode activityShowMode = GlobalClass.ActivityShowMode.aSearchMode;
    private HSpinner spinnerAlignment;
    /**
     * Spinner position 0, 1 or 2, matching the three alignment icons. It is passed to the adapter
     * as the search direction and saved in onPause.
     */
    private int align;
    /**
     * Raw ORDER BY text that listEntity applies to the first-page query and that is also handed to
     * the adapter.
     */
    protected String orderbyflds;

    private int headerLayoutID = R.id.headerListLay;

    /**
     * Set whenever a child activity is started from the list; onResume then rebinds the adapter
     * once and clears the flag.
     */
    private Boolean isListRefresh = false;
    private HEditText edtSearch;
    /**
     * Field name of the header column used for searching; it is filled from the intent or
     * preferences and updated by header clicks.
     */
    private String focusColumnName;
    private final int REQUEST_IMAGE = 101;
    /**
     * Set in onCreate when any column shows an image; it decides whether the image menu items can
     * appear.
     */
    private boolean hasImageColumn = false;
    private boolean IsLookup = false;
    private boolean showListTitle = false;
    public boolean forThemeStyle=false;
    protected boolean showExported = false;
    protected boolean IsCheckedable = false;
    /**
     * Built once in addItemToWhereCondition and shared with the adapter so that later pages use
     * the same filter.
     */
    protected List<WhereCondition> whereConditionList = null;



    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    protected boolean ascending=true;
    /**
     * Header button selected last; when another button is clicked its highlight, arrow and sort
     * state are reset.
     */
    private HButton oldSetFilter;
    private boolean menuIsInsert = true;
    private boolean menuIsDelete = true;

    public boolean isBackGroundChanged() {
        return backGroundChanged;
    }

    /**
     * tahieh var baraye taghir dadan backgorund   baraye rang kardan borderha
     */
    private boolean backGroundChanged = true;

    public void setBackGroundChanged(boolean backGroundChanged) {
        this.backGroundChanged = backGroundChanged;
    }

    public boolean isMenuIsInsert() {
        return menuIsInsert;
    }

    public void setMenuIsInsert(boolean menuIsInsert) {
        this.menuIsInsert = menuIsInsert;
    }

    public boolean isMenuIsDelete() {
        return menuIsDelete;
    }

    public void setMenuIsDelete(boolean menuIsDelete) {
        this.menuIsDelete = menuIsDelete;
    }

    public String getOrderbyflds() {
        return orderbyflds;
    }

    public void setOrderbyflds(String orderbyflds) {
        this.orderbyflds = orderbyflds;
    }

    public boolean isShowExported() {
        return showExported;
    }

    public void setShowExported(boolean showExported) {
        this.showExported = showExported;
    }

    public String getFocusColumnName() {
        return focusColumnName;
    }

    public void setFocusColumnName(String focusColumnName) {
        this.focusColumnName = focusColumnName;
    }



    public boolean isIsCheckedable() {
        return IsCheckedable;
    }

    public void setIsCheckedable(boolean isCheckedable) {
        IsCheckedable = isCheckedable;
    }

    public boolean isShowListTitle() {
        return showListTitle;
    }

    public void setShowListTitle(boolean showListTitle) {
        this.showListTitle = showListTitle;
    }

    /**
     * The base class's title components are set up only when the list title is shown.
     */
    @Override
    public void setComponents() {
        if (isShowListTitle())
            super.setComponents();
    }

    public boolean isIsLookup() {
        return IsLookup;
    }

    /**
     * Based on getImageData, so a subclass that overrides only getImageData also controls the
     * image-delete menu item.
     */
    public boolean hasImageData(TModel item) {
        return (getImageData(item) != null);
    }

    /**
     * Default path for the image picker is the item's toString; subclasses storing images
     * elsewhere override it.
     */
    public String getImagePath(TModel item) {
        return item.toString();
    }

    public Boolean getIsListRefresh() {
        return isListRefresh;
    }

    public void setIsListRefresh(Boolean isListRefresh) {
        this.isListRefresh = isListRefresh;
    }

    /**
     * Looks up the DAO for the static modelClass in the shared session on first use. Later calls
     * return the cached instance even if modelClass has changed since.
     */
    public AbstractDao<TModel, Long> getDao() {
        if (dao == null) {
            //noinspection unchecked
            dao = (AbstractDao<TModel, Long>) BaseDB.getaDaoSession().getDao(modelClass);
        }
        return dao;
    }

    /**
     * Shows the footer when the adapter reports more rows in total than it has loaded and the
     * loaded rows outnumber the visible child views. Example: 100 total, 20 loaded, 10 visible
     * gives VISIBLE; 15 total with 15 loaded gives INVISIBLE, which still keeps the footer's
     * space.
     */
    private void setVisibleBtnLoadMoreData() {
        if ((entityAdapter.getListCount() - entityAdapter.getCount() > 0) && (entityAdapter.getCount() > listView.getChildCount())) {
            btnLoadMoreData.setVisibility(View.VISIBLE);
        } else {
            btnLoadMoreData.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Before the adapter exists, which is the case for the first page built in setadapter, rows
     * come from a direct query with the order text and where-conditions. After that the adapter
     * fetches them and the load-more footer is updated. pageIndex is used as a row offset, not a
     * page number, so load-more passes the number of rows already loaded, e.g. 20.
     */
    public List<TModel> listEntity(int pageSize, int pageIndex) {
        List<TModel> result;
        if (entityAdapter != null) {
            result = entityAdapter.listEntity(pageSize, pageIndex, null);
            setVisibleBtnLoadMoreData();
        } else {
            QueryBuilder<TModel> queryBuilder = getDao().queryBuilder();
            if (getOrderbyflds() != null && getOrderbyflds().toString() != "")
                queryBuilder.orderRaw(getOrderbyflds().toString());

            if (whereConditionList != null)
                for (WhereCondition condition : whereConditionList)
                    queryBuilder.where(condition);
            queryBuilder.buildCount();
            result = queryBuilder.limit(pageSize).offset(pageIndex).list();
        }
        return result;
    }

    /**
     * IsLookup is read from the intent before super.onCreate, so it is already set whenever
     * setlayout checks isIsLookup to pick the dialog layout.
     */
    protected void onCreate(Bundle savedInstanceState) {


        receiptIntent = getIntent();
        IsLookup = receiptIntent.getExtras() != null && receiptIntent.getExtras().getInt("activityMode", GlobalClass.ActivityShowMode.aSearchMode.ordinal()) == GlobalClass.ActivityShowMode.aLookupMode.ordinal();
        super.onCreate(savedInstanceState);
        // Takes the focus column from the intent first; a value stored in preferences overrides
        // it.
        setDefaultFocusedColumn(receiptIntent);

        abtnLay = (LinearLayout) MyCurActivity.findViewById(R.id.BtnConfirmLay);
        layOperation = (LinearLayout) MyCurActivity.findViewById(R.id.layOperation);
        listView = (HListView) this.findViewById(R.id.searchListView);
        btnInsert = (HImageView) MyCurActivity.findViewById(R.id.btnInsert);
        btnInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInsertClick(v);
            }
        });

        // Icon order matches the align values 0, 1 and 2 that are stored and passed to the
        // adapter.
        int[] align_icon = new int[]{R.drawable.aligncenter, R.drawable.alignright, R.drawable.alignleft};

        spinnerAlignment = (HSpinner) MyCurActivity.findViewById(R.id.spinnerAlignment);

        if (spinnerAlignment != null) {
            // The saved alignment is restored before setSelection so the spinner opens on it.
            setDefaultSpinnerItem(receiptIntent);
            SpinnerImageAdapter adapter = new SpinnerImageAdapter(MyCurActivity, align_icon);
            spinnerAlignment.setAdapter(adapter);
            spinnerAlignment.setSelection(getAlign());

            // Changing alignment updates the adapter's search direction and reapplies the current
            // search text, so the visible list is filtered again with the new direction.
            spinnerAlignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    setAlign(spinnerAlignment.getSelectedItemPosition());
                    entityAdapter.setSearchDirection(getAlign());
                    if (edtSearch.getText().length() == 0) {
                        listView.clearTextFilter();
                    } else {
                        listView.setFilterText(edtSearch.getText(true));
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    setAlign(spinnerAlignment.getSelectedItemPosition());

                }
            });
        }

        btnChangeColoumns = (HButton) MyCurActivity.findViewById(R.id.btnChangeColoumns);
        if (btnChangeColoumns != null) {
            GlobalClass.setViewProp(btnChangeColoumns, "...", -1, GlobalClass.FontSizeType.fXlarge);
            btnChangeColoumns.setOnClickListener(new AdapterView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPopupWindow(v);
                }
            });
        }

        // The insert button is shown only when a detail form exists, the screen is not in report
        // mode and insert is enabled in the menu.
        if (allowInsert()) {
            btnInsert.setVisibility(View.VISIBLE);
        } else btnInsert.setVisibility(View.GONE);

        // In checked mode the confirm/cancel bar replaces the insert button.
        if (abtnLay != null) {
            if (isIsCheckedable()) {
                abtnLay.setVisibility(View.VISIBLE);
                btnInsert.setVisibility(View.GONE);
            } else abtnLay.setVisibility(View.GONE);
        }

        if (layOperation != null) {//hazfe button operation baraye inke dakhele listTitle controlhaei vojod darad ke niazi beshan nis
            if (isShowListTitle()) {
                abtnLay.setVisibility(View.VISIBLE);
                layOperation.setVisibility(View.GONE);
            }
        }

        //region create Context Menu
        registerForContextMenu(listView);
        //endregion

        btnLoadMoreData = new HButton(this);
        GlobalClass.setViewProp(btnLoadMoreData, getString(R.string.loadMoreData), 0, GlobalClass.FontSizeType.fLarge);

        btnLoadMoreData.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is used as the offset, so rows 0..count-1 already in the
                // adapter are not loaded again.
                entityAdapter.items.addAll(listEntity(GlobalClass.pageSize, entityAdapter.getCount()));
                entityAdapter.notifyDataSetChanged();
                setVisibleBtnLoadMoreData();
            }
        });

        // The footer is added before setAdapter below, because older platform versions do not
        // accept footers added after an adapter has been set.
        listView.addFooterView(btnLoadMoreData);

        // Must run before setadapter, since both the first query and the adapter use
        // whereConditionList.
        addItemToWhereCondition();

        // entityAdapter is still null here, so the first page comes from listEntity's direct query
        // path.
        setadapter();//create and fill   entityAdapter.
        entityAdapter.setImageData(new HAdapter.ImageData<TModel>() {
            @Override
            public Bitmap getImage(TModel item) {
                return getImageData(item);
            }
        });
        setVisibleBtnLoadMoreData();


        //region create listHeadre Butoon Column
        entityAdapter.lst = listView;
        setListHeader();
        //endreigon create BUtton list

        listView.setTextFilterEnabled(true);
        listView.setAdapter(entityAdapter);
        // Setting and then clearing a one-space filter makes the list run its filter once and end
        // up unfiltered; onResume repeats this after rebinding.
        listView.setFilterText(" ");
        listView.clearTextFilter();

        // In report mode a row with a positive id opens the detail form; in lookup mode the row is
        // returned to the caller and the screen closes; the allowRowClick/onRowClick hook then
        // runs for the row in every mode.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (getAcurActivityMode() == GlobalClass.ActivityShowMode.aReportMode && id > 0 && detailForm != null) {
                    Intent intent = new Intent(MyCurActivity, detailForm);
                    intent.putExtra("ID", id);
                    startActivity(intent);
                    entityAdapter.notifyDataSetChanged();
                    setIsListRefresh(true);
                }
                if (activityShowMode == GlobalClass.ActivityShowMode.aLookupMode) {//in baraye vaghti ast ke yek lookup baz shode va mikhahim ba click rooye an select shavad
                    // The item is sent as Serializable, so in lookup mode TModel must implement
                    // Serializable or this cast fails.
                    receiptIntent.putExtra("newValue", (Serializable) entityAdapter.getItem(position));
                    setResult(RESULT_OK, receiptIntent);
                    finish();
                }
                TModel itm = entityAdapter.getItem(position);
                if (allowRowClick(itm)) onRowClick(itm);

            }
        });
        edtSearch = (HEditText) findViewById(R.id.edtSearch);
        GlobalClass.setViewProp(edtSearch, null, 0, GlobalClass.FontSizeType.fLarge);
        // Each edit re-filters the list: empty text clears the filter, any other text is applied
        // as the filter.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    listView.clearTextFilter();
                } else {
                    listView.setFilterText(edtSearch.getText(true));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // For lookups, the focus column is clicked first so that the filter text put into the
        // search box, which the watcher above turns into a list filter, applies to that column.
        if (receiptIntent.getExtras() != null && receiptIntent.getExtras().getInt("activityMode", GlobalClass.ActivityShowMode.aSearchMode.ordinal()) == GlobalClass.ActivityShowMode.aLookupMode.ordinal()) {//ina baraye vaghti ast ke mikhahim lokup baz shavad
            String filter = receiptIntent.getExtras().getString("filter");

            final String focusColName = getFocusColumnName();
            if (focusColName != null && focusColName.length() > 0) {
                setFocusColumn(focusColName);
            }
            activityShowMode = GlobalClass.ActivityShowMode.aLookupMode;
            edtSearch.setText(filter);

        } else {

            if (getFocusColumnName() != null && getFocusColumnName() != "")
                setFocusColumn(getFocusColumnName());
        }

        // Any image column enables the camera, gallery and image-delete menu items.
        for (ColumnListConfig col : showColumns)
            if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHImageView) {
                hasImageColumn = true;
            }

        // In checked mode Save returns the checked ids joined by commas, e.g. ids 3, 7 and 9 give
        // "3,7,9", and no checked rows give ""; Cancel returns RESULT_CANCELED.
        if (isIsCheckedable()) {
            btnSave = (HImageView) MyCurActivity.findViewById(R.id.btnSave);
            if (btnSave != null) btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    String strSelectedIds = "";
                    for (Long id : entityAdapter.getCheckedItemList()) {
                        if (strSelectedIds.length() == 0) {
                            strSelectedIds = id.toString();
                            continue;
                        }
                        strSelectedIds += "," + id.toString();
                    }
                    intent.putExtra("SelectedIds", strSelectedIds);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            btnCancel = (HImageView) MyCurActivity.findViewById(R.id.btnCancel);
            if (btnCancel != null) btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });
        }


        // Puts the cursor in the search box so the user can type right away.
        if ((edtSearch != null) && (edtSearch.getVisibility() == View.VISIBLE))
            edtSearch.requestFocus();
    }

    /**
     * Builds the long-press menu for a row. Its title is the row's value in the current filter
     * column, or a blank title when that value contains "field" in any case.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        if (v.getId() == listView.getId()) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String listText = GlobalClass.getStringFieldValue(entityAdapter.fieldNameFilter, entityAdapter.getItem(info.position), false);
            menu.setHeaderTitle(listText.toLowerCase().contains("field") ? " " : listText);

            // Each item gets the enum ordinal as both id and order, so menu.getItem(ordinal) later
            // finds that item. The string array must have at least as many entries as the enum.
            String[] menuItems = getResources().getStringArray(R.array.actionMenuListView);
            for (int i = 0; i < GlobalClass.ListMenuItems.values().length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }

            if (!allowDelete(entityAdapter.getItem(info.position))) {
                MenuItem mnu = menu.getItem(GlobalClass.ListMenuItems.menuDelete.ordinal());
                if (mnu != null) mnu.setVisible(false);
            }

            if (!allowEdit(entityAdapter.getItem(info.position))) {
                MenuItem mnu = menu.getItem(GlobalClass.ListMenuItems.menuEdit.ordinal());
                if (mnu != null) mnu.setVisible(false);
            }

            // With no image column all three image items are hidden; otherwise delete is hidden
            // when the row has no image, and camera is hidden when the device has no camera.
            if (!hasImageColumn) {
                MenuItem mnu = menu.getItem(GlobalClass.ListMenuItems.menuImageCamera.ordinal());
                if (mnu != null) mnu.setVisible(false);
                mnu = menu.getItem(GlobalClass.ListMenuItems.menuImageDelete.ordinal());
                if (mnu != null) mnu.setVisible(false);
                mnu = menu.getItem(GlobalClass.ListMenuItems.menuImageGallery.ordinal());
                if (mnu != null) mnu.setVisible(false);
            } else {
                if (!hasImageData(entityAdapter.getItem(info.position))) {
                    MenuItem mnu = menu.getItem(GlobalClass.ListMenuItems.menuImageDelete.ordinal());
                    if (mnu != null) mnu.setVisible(false);
                }
                if (!GlobalClass.deviceHasCamera()) {
                    MenuItem mnu = menu.getItem(GlobalClass.ListMenuItems.menuImageCamera.ordinal());
                    if (mnu != null) mnu.setVisible(false);
                }
            }

            // Print is shown only when a report producer exists for the row and the row may be
            // edited.
            MenuItem mnuPrintReport = menu.getItem(GlobalClass.ListMenuItems.menuPrintReport.ordinal());
            IBaseReportProducer report = getPrintReporter(entityAdapter.getItem(info.position));
            if (mnuPrintReport != null) {
                if ((report != null) && allowEdit(entityAdapter.getItem(info.position))) {
                    mnuPrintReport.setVisible(true);
                } else mnuPrintReport.setVisible(false);
            }

            // The cheque and location items are shown only on the party list screen, where every
            // row is a Party.
            MenuItem mnuChequeInfo = menu.getItem(GlobalClass.ListMenuItems.menuPartyChequeInfoReport.ordinal());
            if (allowSeePartyChequeInfo(entityAdapter.getItem(info.position)) && this instanceof ListPartyModel) {
                mnuChequeInfo.setVisible(true);
            } else mnuChequeInfo.setVisible(false);

            MenuItem mnuLocation = menu.getItem(GlobalClass.ListMenuItems.menuPartyLocationInfoReport.ordinal());
            if (allowSeePartyLocationInfo(entityAdapter.getItem(info.position)) && this instanceof ListPartyModel) {
                mnuLocation.setVisible(true);
            } else mnuLocation.setVisible(false);

        }

    }

    /**
     * Maps the item id back to the enum and acts on the long-pressed row; listPosId is final so
     * the delete dialog's callback can use it later. It always reports the item as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int listPosId = info.position;
        switch (GlobalClass.ListMenuItems.getListMenuItems(item.getItemId())) {
            // Edit opens the detail form only in lookup or search mode, passing the row's id as
            // "ID", and marks the list for a refresh on return.
            case menuEdit:
                if (activityShowMode == GlobalClass.ActivityShowMode.aLookupMode || activityShowMode == GlobalClass.ActivityShowMode.aSearchMode) {
                    entityAdapter.setRecordID(info.position);
                    if (detailForm != null) {
                        Intent intent = new Intent(MyCurActivity, detailForm);
                        intent.putExtra("ID", entityAdapter.getItemId(info.position));
                        setIntentInsertEdit(intent);
                        startActivity(intent);
                        entityAdapter.notifyDataSetChanged();
                        setIsListRefresh(true);
                    }
                }
                break;
            case menuDelete:
                // Nothing is deleted until the user accepts the dialog, which then calls
                // onDialogAcceptClick for the saved position.
                DialogOkCancel dlg = new DialogOkCancel(MyCurActivity, GlobalClass.MessageType.mtConfirm, getString(R.string.deleteConfirm_msg));
                dlg.show();
                dlg.setOnclick_accept(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDialogAcceptClick(v, listPosId);
                        setIsListRefresh(true);
                    }

                });
                break;
            case menuImageDelete:
                deleteImageData(entityAdapter.getItem(listPosId));
                entityAdapter.notifyDataSetChanged();
                break;
            case menuImageCamera:
                // The picker is told mode 1 for camera and mode 0 for gallery; a RESULT_OK reply
                // to REQUEST_IMAGE refreshes the list in onActivityResult.
                Intent cameraIntent = new Intent(this, ir.jalderia.tncFramework.basegui.BaseImageSelectorActivity.class);
                cameraIntent.putExtra("mode", 1);//Camera
                cameraIntent.putExtra("path", getImagePath(entityAdapter.getItem(listPosId)));
                startActivityForResult(cameraIntent, REQUEST_IMAGE);
                break;
            case menuImageGallery:
                Intent intent = new Intent(this, ir.jalderia.tncFramework.basegui.BaseImageSelectorActivity.class);
                intent.putExtra("mode", 0);//Gallery
                intent.putExtra("path", getImagePath(entityAdapter.getItem(listPosId)));
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case menuPrintReport:
                // getPrintReporter is called again here; the menu item is visible only when it
                // returned a producer for this row.
                getPrintReporter(entityAdapter.getItem(info.position)).startPrint(1);
                break;
            case menuPartyChequeInfoReport:
                Intent intentChequeInfo = new Intent(this, listReportCheckModle);
                intentChequeInfo.putExtra("alias", "menuPartyChequeInfoReport");
                intentChequeInfo.putExtra("partyid", ((Party) entityAdapter.getItem(info.position)).getId());
                intentChequeInfo.putExtra("showListTitle", true);
                // The title uses the party's full name when isSpadOrder is true, and its plain
                // name otherwise.
                intentChequeInfo.putExtra("listTitle", GlobalClass.getStringResource(R.string.capPartyChequeInfo) + " : " + ((GlobalClass.isSpadOrder()) ? ((Party) entityAdapter.getItem(info.position)).getFullName().toString() : ((Party) entityAdapter.getItem(info.position)).getName().toString()));
                startActivity(intentChequeInfo);
                break;
            case menuPartyLocationInfoReport:
                LocationFragment locationFrg = new LocationFragment();
                locationFrg.setParty(((Party) entityAdapter.getItem(info.position)));
                locationFrg.show(getSupportFragmentManager(), "locationFragment");
                break;

        }

        return true;
    }

    /**
     * Creates one header view per column: a select-all checkbox for the checkbox column, a
     * disabled "row" button for the row-number column, and for every other column a button tagged
     * with its field name. It then builds the popup of checkboxes that show or hide columns.
     */
    private void setListHeader() {
        LinearLayout listLayout = (LinearLayout) findViewById(headerLayoutID);

        int id = 1;
        // Columns are added from last to first. Example: with 3 columns, header child 0 is
        // showColumns[2] and child 2 is showColumns[0].
        for (int index = showColumns.size() - 1; index >= 0; index--) {
            final ColumnListConfig col = showColumns.get(index);
            int bId;
            if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHCheckView) {
                HCheckedBox chk = new HCheckedBox(this);
                // View ids are numbered in the order views are added: 5101, 5102 and so on.
                bId = id++;
                bId += 5100;
                chk.setId(bId);
                GlobalClass.setViewProp(chk, "", 0, GlobalClass.FontSizeType.fNormal);
                chk.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
                listLayout.addView(chk);
                chk.setOnClickListener(clickListener);
                chk.setGravity(Gravity.CENTER);
            } else if (col.isRowNumber()) {
                HButton btn = new HButton(this);

                bId = id++;
                bId += 5100;
                btn.setId(bId);
                GlobalClass.setViewProp(btn, GlobalClass.getStringResource(R.string.row), 0, GlobalClass.FontSizeType.fNormal);
                btn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, col.getWeight()));
                btn.setGravity(Gravity.CENTER);
                entityAdapter.setShowRow(true);
                GlobalClass.setBackGround(btn, getResources().getDrawable(ir.jalderia.tncFramework.R.drawable.border_btn_with_all));
                btn.setTag(col.getFieldName());
                btn.setEnabled(false);
                listLayout.addView(btn);
            } else {
                final String fieldCap = col.getCaption();
                final HButton btn = new HButton(this);
                bId = id++;
                bId += 5100;
                btn.setId(bId);
                btn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, col.getWeight()));
                GlobalClass.setViewProp(btn, fieldCap, 0, GlobalClass.FontSizeType.fNormal);
                GlobalClass.setBackGround(btn, getResources().getDrawable(ir.jalderia.tncFramework.R.drawable.border_btn_with_all));
                btn.setTag(col.getFieldName());
                // Only text columns can be clicked to search and sort; image and checkbox column
                // headers are not clickable, so setFocusColumn also skips them.
                if (col.getColumnComponent() != GlobalClass.ColumnComponent.aHImageView && col.getColumnComponent() != GlobalClass.ColumnComponent.aHCheckView) {
                    btn.setOnClickListener(new AdapterView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String fieldName = v.getTag().toString();
                            setFocusColumnName(fieldName);

                            entityAdapter.fieldNameFilter = fieldName;
                            // Switching to another column clears the old button's background and
                            // arrow and forgets its sort state, so clicking it again starts at
                            // state 0.
                            if (oldSetFilter != null && oldSetFilter != btn) {
                                oldSetFilter.setBackgroundColor(0);
                                buttonState.put(oldSetFilter.getTag().toString(), null);
                                if (Build.VERSION.SDK_INT >= 17) {
                                    oldSetFilter.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                } else {
                                    oldSetFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }
                            }
                            HButton btn = (HButton) v;
                            GlobalClass.setBackGround(btn, getResources().getDrawable(ir.jalderia.tncFramework.R.drawable.border_grad_trans_with_all));
                            edtSearch.setHint("  " + ((HButton) v).getText().toString());
                            oldSetFilter = btn;

                            // Each click alternates the state: null or 1 becomes 0 (down arrow,
                            // setOrderOnColumn with true), and 0 becomes 1 (up arrow, with false).
                            Byte status = buttonState.get(fieldName);
                            status = (byte) (status == null ? 0 : (status + 1) % 2);
                            buttonState.put(fieldName, status);
                            if (status == 1) {
                                btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                                entityAdapter.setOrderOnColumn(fieldName, false);

                            } else if (status == 0) {
                                btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                entityAdapter.setOrderOnColumn(fieldName, true);
                            }
                        }
                    });
                } else btn.setClickable(false);
                listLayout.addView(btn);
                btn.setGravity(Gravity.CENTER);
            }
        }
        // One popup checkbox per header view, with colons removed from the title so the tag
        // "title:childIndex" splits into exactly two parts. Views with an empty title, such as the
        // checkbox column, get no entry.
        layout_2 = getLayoutInflater().inflate(R.layout.popup_window, null);
        LinearLayout layout = (LinearLayout) layout_2.findViewById(R.id.popupLayout);

        for (int i = listLayout.getChildCount() - 1; i >= 0; i--) {
            boxColumns = new HCheckedBox(MyCurActivity);
            boxColumns.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String boxColTitle = "";

            if (listLayout.getChildAt(i) instanceof HCheckedBox) {
                if (((HCheckedBox) listLayout.getChildAt(i)).getText().toString().contains(":"))
                    boxColTitle = ((HCheckedBox) listLayout.getChildAt(i)).getText().toString().replace(":", "");
                else boxColTitle = ((HCheckedBox) listLayout.getChildAt(i)).getText().toString();
            } else if (((HButton) listLayout.getChildAt(i)).getText().toString().contains(":"))
                boxColTitle = ((HButton) listLayout.getChildAt(i)).getText().toString().replace(":", "");
            else boxColTitle = ((HButton) listLayout.getChildAt(i)).getText().toString();
            if (boxColTitle.length() >= 1) {
                boxColumns.setTag(boxColTitle + ":" + i);
                GlobalClass.setViewProp(boxColumns, boxColTitle, -16777216, GlobalClass.FontSizeType.fNone);
                boolean check = false;
                // Saved visibility is stored under tag + alias. If nothing is saved yet, columns
                // default to hidden in the sysHolooPack subsystem and to the column's own isCheck
                // value otherwise.
                if (GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysHolooPack) {
                    check = PreferenceManager.getDefaultSharedPreferences(MyCurActivity).getBoolean(boxColumns.getTag().toString() + alias, false);
                } else
                    check = PreferenceManager.getDefaultSharedPreferences(MyCurActivity).getBoolean(boxColumns.getTag().toString() + alias, showColumns.get(Integer.valueOf(listLayout.getChildCount()) - i - 1).isCheck());
                boxColumns.setChecked(check);

                // Columns marked show-always get no popup checkbox and are never hidden here.
                // childCount - i - 1 maps the child index back to its column; e.g. with 4
                // children, child 0 is column 3.
                if (!showColumns.get(Integer.valueOf(listLayout.getChildCount()) - i - 1).isShowAlwaysColumn()) {
                    if (!check) {
                        listLayout.getChildAt(i).setVisibility(View.GONE);
                        showColumns.get(Integer.valueOf(listLayout.getChildCount()) - i - 1).setHide(true);
                        entityAdapter.notifyDataSetChanged();
                    }

                    // Saves the new state, shows or hides the header view at the index taken from
                    // the tag, sets the matching column's hide flag, and re-sets the adapter so
                    // rows are rebuilt with the new set of columns.
                    boxColumns.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(MyCurActivity).edit().putBoolean(compoundButton.getTag().toString() + alias, isChecked).apply();
                            if (!isChecked) {
                                listLayout.getChildAt(Integer.valueOf(compoundButton.getTag().toString().split(":")[1])).setVisibility(View.GONE);
                                entityAdapter.showColumns.get(Integer.valueOf(listLayout.getChildCount()) - Integer.valueOf(compoundButton.getTag().toString().split(":")[1]) - 1).setHide(true);
                                entityAdapter.showColumns.get(Integer.valueOf(listLayout.getChildCount()) - Integer.valueOf(compoundButton.getTag().toString().split(":")[1]) - 1).setCheck(true);
                                listView.setAdapter(entityAdapter);


                            } else {
                                listLayout.getChildAt(Integer.valueOf(compoundButton.getTag().toString().split(":")[1])).setVisibility(View.VISIBLE);
                                ColumnListConfig cll = entityAdapter.showColumns.get(Integer.valueOf(listLayout.getChildCount()) - Integer.valueOf(compoundButton.getTag().toString().split(":")[1]) - 1);
                                cll.setHide(false);
                                cll.setCheck(false);
                                listView.setAdapter(entityAdapter);
                            }
                        }
                    });
                    layout.addView(boxColumns);
                }
            }

        }
        // If every column is show-always or untitled there is nothing to toggle, so the popup
        // button is hidden.
        if (layout.getChildCount() == 0)
            btnChangeColoumns.setVisibility(View.GONE);
    }

    /**
     * Returns false by default, so onRowClick runs only in subclasses that override this.
     */
    protected boolean allowRowClick(TModel item) {
        return false;
    }

    protected void onRowClick(TModel item) {
    }

    public void log(String message) {
        Log.w(this.toString(), message);
    }

    /**
     * Opens the detail form with ID 0 for a new record (edit passes the row's id) and marks the
     * list for a refresh on return.
     */
    public void btnInsertClick(View v) {
        Intent intent = new Intent(getApplicationContext(), detailForm);
        intent.putExtra("ID", 0);
        setIntentInsertEdit(intent);
        startActivity(intent);
        setIsListRefresh(true);
    }

    public void setIntentInsertEdit(Intent intent) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The adapter is rebound only when a child screen may have changed data; finally clears the
     * flag even if rebinding throws. The search text is then applied again so the filter survives
     * the rebind.
     */
    @Override
    protected void onResume() {
        try {
            if (getIsListRefresh()) {
                listView.setAdapter(entityAdapter);
                listView.setFilterText(" ");
                listView.clearTextFilter();
            }
        } finally {
            setIsListRefresh(false);
        }
        if (edtSearch != null) {
            String currentFilter = edtSearch.getText(true);
            if (currentFilter.length() > 0) listView.setFilterText(currentFilter);
        }

        super.onResume();
    }

    /**
     * Deletes the record by the row's id, then removes the same row from the adapter; the id is
     * read before removal so it belongs to the right row.
     */
    public void onDialogAcceptClick(View acceptBtn, int listPosId) {
        getDao().deleteByKey(entityAdapter.getItemId(listPosId));
        entityAdapter.remove(entityAdapter.getItem(listPosId));
        entityAdapter.notifyDataSetChanged();
    }


    /**
     * Insert needs a detail form, a mode other than report mode and the insert menu flag; delete
     * uses the same rules with the delete flag, and edit needs only the first two.
     */
    public boolean allowInsert() {
        return (detailForm != null) && (getAcurActivityMode() != GlobalClass.ActivityShowMode.aReportMode) && isMenuIsInsert();
    }

    public boolean allowEdit(TModel item) {
        return (detailForm != null) && (getAcurActivityMode() != GlobalClass.ActivityShowMode.aReportMode);
    }

    public boolean allowDelete(TModel item) {
        return (detailForm != null) && (getAcurActivityMode() != GlobalClass.ActivityShowMode.aReportMode) && isMenuIsDelete();
    }

    /**
     * Cheque info also requires the row to be a Party with a non-null remaining cheque amount
     * above zero.
     */
    public boolean allowSeePartyChequeInfo(TModel item) {
        return (detailForm != null) && (item instanceof Party && ((((Party) item).getPartychremain() != null && ((Party) item).getPartychremain() > 0))) && (getAcurActivityMode() != GlobalClass.ActivityShowMode.aReportMode);
    }

    /**
     * Location info requires a Party row that may be edited, isSpadOrder and the "IsUseMap"
     * setting.
     */
    public boolean allowSeePartyLocationInfo(TModel item) {
        return (item instanceof Party && allowEdit(item)) && GlobalClass.isSpadOrder() && Settings.getBooleanValue("IsUseMap");
    }

    public void refreshData() {
        entityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            refreshData();
        }
    }


    /**
     * Sets the content view and border backgrounds, empties showColumns before super.initParam,
     * then reads the checked and exported modes from the intent. In checked mode a checkbox column
     * is appended; because the header is built in reverse, that column becomes the first header
     * view.
     */
    public void initParam() {
        setlayout();

        if (backGroundChanged) {
            GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.SearchRelativeLayout), getResources().getDrawable(R.drawable.border_with_all));

            GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.search_layout), getResources().getDrawable(R.drawable.border_with_all));
            GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.headerListLay), getResources().getDrawable(R.drawable.border_with_all));
            GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.headerListLay), getResources().getDrawable(R.drawable.border_with_all));
            GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.btnInsert), getResources().getDrawable(R.drawable.border_grad_with_all));
        }


        showColumns.clear();
        super.initParam();
        Intent intent = getIntent();
        if (intent != null) {
            setIsCheckedable(intent.getBooleanExtra("CheckedMode", false));
            setShowExported(intent.getBooleanExtra("showExported", false));
        }
        if (isIsCheckedable()) {
            showColumns.add(new ColumnListConfig("", "", 1f, false, GlobalClass.ColumnComponent.aHCheckView));
        }
    }

    /**
     * A lookup uses the dialog theme and lay_lookup unless forThemeStyle is set; everything else
     * uses lay_search_insert.
     */
    public void setlayout() {
        if (isIsLookup()  && !forThemeStyle) {
            setTheme(android.R.style.Theme_Dialog);
            setContentView(R.layout.lay_lookup);
        } else {
            setTheme(android.R.style.Theme);
            setContentView(R.layout.lay_search_insert);

        }
    }

    /**
     * Clicking the column's header button runs its listener, which makes it the filter column and
     * advances its sort state.
     */
    private void setFocusColumn(String fieldName) {
        LinearLayout layout = (LinearLayout) findViewById(headerLayoutID);
        View v = layout.findViewWithTag(fieldName);
        if ((v != null) && (v.isClickable())) {
            v.performClick();
        }
    }

    /**
     * Default hooks: no image, image delete does nothing, and no report producer, so the
     * image-delete and print items stay hidden unless a subclass overrides them.
     */
    public Bitmap getImageData(TModel item) {
        return null;
    }

    public void deleteImageData(TModel item) {
    }

    public IBaseReportProducer getPrintReporter(TModel item) {
        return null;
    }

    /**
     * Starts a new instance of this screen's class in lookup mode with an empty filter. If the
     * caller is a SimpleBaseActivity, its result callback passes the returned "newValue" to
     * onResult, or null for any other request code or result.
     */
    public void showLookupForm(final Activity callerActivity, final GlobalInterFace.IOnActivityResultShowLockup onResult) {
        if (callerActivity instanceof SimpleBaseActivity) {
            ((SimpleBaseActivity) callerActivity).setiOnActivityResult(new GlobalInterFace.IOnActivityResult() {

                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == GlobalClass.publicRequestCode && resultCode == RESULT_OK) {
                        onResult.onResult(data.getExtras().getSerializable("newValue"));
                    } else {
                        onResult.onResult(null);
                    }
                }
            });
        }
        Intent intent = new Intent(callerActivity, getClass());
        intent.putExtra("activityMode", GlobalClass.ActivityShowMode.aLookupMode.ordinal());
        intent.putExtra("filter", "");
        intent.putExtra("listField", "");
        callerActivity.startActivityForResult(intent, GlobalClass.publicRequestCode);
    }

    /**
     * Creates the condition list if needed, adds isexported == false when exported rows are hidden
     * and the entity has that property, then lets subclasses add their own conditions.
     */
    private void addItemToWhereCondition() {
        if (whereConditionList == null) whereConditionList = new ArrayList<>();
        if (isShowExported()) {
            Property propertyIsexported = BaseDB.findProperties(getDao().getProperties(), "isexported");
            if (propertyIsexported != null) {
                GlobalClass.TNCCData.addCoditionToWhereList(whereConditionList, propertyIsexported.eq(false));
            }
        }

        addCustomCondition(whereConditionList);
    }

    /**
     * function moadel baraye sakhte condition.
     * list where condition dar darune in function ezafe mishavad
     * in method para ezafe shodan item where ha darune list rabet override kardan anha ra daramad
     */
    public void addCustomCondition(List<WhereCondition> listWhereCondition) {

    }

    /**
     * The adapter starts with the first GlobalClass.firstPageSize rows and gets the same columns,
     * model class, conditions and order text used for later pages.
     */
    public void setadapter() {
        entityAdapter = new HAdapter<TModel>(this, android.R.layout.simple_list_item_1, listEntity(GlobalClass.firstPageSize, 0), showColumns, modelClass, whereConditionList, orderbyflds);
        if (receiptIntent.getExtras() != null && receiptIntent.getExtras().keySet().contains(EXTRA_PREVIOUSLY_SELECTED_PARTIES_IDS))
            entityAdapter.attatchLastSelected((HashSet<Long>) receiptIntent.getExtras().get(EXTRA_PREVIOUSLY_SELECTED_PARTIES_IDS));
        entityAdapter.setSearchDirection(getAlign());
    }


    /**
     * Select-all checkbox in the header: checking it checks every row, unchecking it clears them
     * all.
     */
    View.OnClickListener clickListener = new AdapterView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (((HCheckedBox) v).isChecked())
                entityAdapter.setAllItemChecked();
            else
                entityAdapter.setAllItemUnChecked();
        }
    };

    /**
     * The stored value has the form "field,state", e.g. "Name,1". It sets the focus column and
     * seeds buttonState, and the later setFocusColumn click then advances that state.
     */
    private void setDefaultFocusedColumn(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().getString("listField") != null)
            focusColumnName = intent.getExtras().getString("listField");

        if (alias != null) {
            //noinspection ResourceType
            String str = PreferenceManager.getDefaultSharedPreferences(this).getString(alias + "_selectedCol", null);
            if (str != null) {
                String[] arr = str.split(",");
                setFocusColumnName(arr[0]);
                buttonState.put(arr[0], Byte.valueOf(arr[1]));
            }
        }
    }

    /**
     * The key is alias + "align"; when alias is null the concatenation gives the key "nullalign".
     */
    private void setDefaultSpinnerItem(Intent intent) {
        //noinspection ResourceType
        setAlign(PreferenceManager.getDefaultSharedPreferences(this).getInt(alias + "align", 0));
    }

    /**
     * Sort state per field name: 0 or 1, or null when the field has not been clicked since it was
     * last deselected.
     */
    private HashMap<String, Byte> buttonState = new HashMap<>();
    /**
     * Prefix for every preference key this screen writes; while it is null the selected column is
     * neither restored nor saved.
     */
    private String alias = null;

    protected void setAlias(String s) {
        alias = s;
    }

    /**
     * Saves the next toggle value, so the restore click lands back on the current state. Example:
     * state 1 is saved as 0, and the click on restore turns 0 into 1. Alignment is saved every
     * time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alias != null && getFocusColumnName() != null && getFocusColumnName().length() > 0) {
            Byte status = buttonState.get(getFocusColumnName());
            status = (byte) (status == null ? 0 : (status + 1) % 2);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(alias + "_selectedCol", getFocusColumnName() + "," + status).commit();
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(alias + "align", getAlign()).commit();
    }

    /**
     * The popup is shown relative to the popup button's grandparent view.
     */
    public void onShowPopupWindow(View v) {
        Utils.showPopView(v, layout_2, R.style.popup_animation, (View) v.getParent().getParent());
    }


}
