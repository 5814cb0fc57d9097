/*
 * Backs a list or spinner with entities read through a greenDAO DAO for modelClass, and draws each
 * row as a LinearLayout built from the ColumnListConfig entries. Rows are loaded a page at a time
 * by listEntity, which joins the fixed outWhereList conditions, an optional caller condition and
 * the text filterCondition into one query, and also refreshes listCount. HFilter drives searches:
 * performFiltering turns the typed text into a LIKE condition on fieldNameFilter and reloads the
 * first page, and publishResults then replaces items. Checkbox columns record row ids in
 * checkedItemList. setOrderOnColumn reloads the first page in a new sort order.
 */
package ir.jalderia.tncFramework.basegui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.CharacterPermutatoin;
import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HCheckedBox;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.dataprovider.BaseDB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class HAdapter<TModel> extends ArrayAdapter<TModel> {

    public Context context;
    public List<TModel> items;
    public List<ColumnListConfig> showColumns;
    /**
     * Name of the entity property that HFilter text searches run against.
     */
    public String fieldNameFilter = "id";
    public Class<?> modelClass;
    /**
     * Scratch list that listEntity rebuilds on each call from outWhereList plus the caller and
     * filter conditions.
     */
    public List<WhereCondition> listWhereCondition;
    /**
     * LIKE condition from the last non-empty filter text, or null; both listEntity and
     * getListCount apply it.
     */
    public WhereCondition filterCondition;
    public View lst;
    private int recordID = -1;
    /**
     * Cached total row count. Zero means not yet counted, so getListCount queries again;
     * listEntity overwrites it with the full match count of its last query.
     */
    private int listCount = 0;
    private boolean showRow;
    /**
     * Conditions applied to every query: those passed in, plus id not null and, when the user has
     * a positive companyId, a match on companyId.
     */
    private List<WhereCondition> outWhereList;
    /**
     * Ids of checked rows, kept free of duplicates by addItemCheckedItemList.
     */
    private List<Long> checkedItemList;
    private AbstractDao<TModel, Long> dao;
    private Filter filter;
    private boolean ascending = true;
    private ImageData<TModel> imageData;


    /**
     * Static, so the LIKE pattern mode set here is shared by every HAdapter instance: -1 matches
     * as typed, 1 starts with, 2 ends with, and any other value means contains.
     */
    private static int searchDirection;
    private static final Pattern[] CHAR_SET_PATTERNS = {Pattern.compile("[\u06cc\u06a9]"),
            Pattern.compile("[\u064a\u0643]")};
    /**
     * Ids supplied from outside that force their checkboxes on when rows are drawn.
     */
    private HashSet<Long> lastSelected;
    /**
     * Raw ORDER BY text, added after the property ordering taken from orderbyFlds.
     */
    public String orderSql;
    private String orderbyFlds;
    /**
     * The overridden add, remove, getItem and getCount methods all work on items. outWhere may be
     * null, in which case an empty list is used.
     */
    public HAdapter(Context context, int textViewResourceId, List<TModel> objects,
                    List<ColumnListConfig> showColumns, Class<?> modelClass,
                    List<WhereCondition> outWhere, String orderFlds) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        this.showColumns = showColumns;
        this.modelClass = modelClass;
        checkedItemList = new ArrayList<Long>();
        listCount = 0;
        this.orderbyFlds = orderFlds;
        outWhereList = outWhere;
        if (outWhereList == null)
            outWhereList = new ArrayList<WhereCondition>();

        listWhereCondition = new ArrayList<WhereCondition>();
        // The not-null id condition is added only when the entity has a property found under "id".
        Property p = BaseDB.findProperties(getDao().getProperties(), "id");
        if (p != null)
            GlobalClass.TNCCData.addCoditionToWhereList(outWhereList, p.isNotNull());


        p = BaseDB.findProperties(getDao().getProperties(), "companyId");
        // Scopes rows to the current user's company, but only when the entity has a companyId
        // property and the user's companyId is positive.
        if (p != null & GlobalClass.MyUserDef.companyId > 0)
            GlobalClass.TNCCData.addCoditionToWhereList(outWhereList, p.eq(GlobalClass.MyUserDef.companyId));

    }


    public boolean isShowRow() {
        return showRow;
    }

    public void setShowRow(boolean showRow) {
        this.showRow = showRow;
    }

    public int getSearchDirection() {
        return searchDirection;
    }

    public void setSearchDirection(int mSearchDirection) {
        HAdapter.searchDirection = mSearchDirection;
    }

    public void setRecordID(int record_ID) {
    }


    /**
     * Counts rows matching filterCondition and outWhereList only, without any per-call condition
     * from listEntity. The result stays cached in listCount until listEntity replaces it.
     */
    public int getListCount() {
        if (listCount == 0) {
            QueryBuilder<TModel> bld = getDao().queryBuilder();
            if (filterCondition != null) {
                bld.where(filterCondition);
            }
            if (outWhereList != null) {
                for (WhereCondition where : outWhereList)
                    bld.where(where);
            }

            listCount = (int) bld.buildCount().count();
        }
        return listCount;
    }

    /**
     * Looks up the DAO for modelClass from the shared session on first use and reuses it
     * afterwards; the cast assumes Long primary keys.
     */
    public AbstractDao<TModel, Long> getDao() {
        if (dao == null) {
            dao = (AbstractDao<TModel, Long>) BaseDB.getaDaoSession().getDao(modelClass);
        }
        return dao;

    }


    /**
     * Based on the loaded items, not on the database count.
     */
    @Override
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * The indexOf check keeps ids unique, so checking the same row twice adds it only once.
     */
    public void addItemCheckedItemList(long itemId) {
        if (checkedItemList != null &&
                checkedItemList.indexOf(itemId) == -1) {
            checkedItemList.add(itemId);
        }
    }

    public boolean findItemCheckedItemList(long itemId) {
        return (checkedItemList != null &&
                checkedItemList.indexOf(itemId) > -1);
    }

    /**
     * Passing a long selects List.remove(Object) with a boxed Long, so the id value itself is
     * removed rather than the element at that index.
     */
    public void RemoveItemCheckedItemList(long itemId) {
        if (checkedItemList != null &&
                checkedItemList.indexOf(itemId) > -1) {
            checkedItemList.remove(itemId);
        }
    }

    @Override
    public TModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Reads the entity's declared field named id by reflection and parses its text as a long. It
     * returns -1 when the field is missing, not numeric or null. Fields inherited from a
     * superclass are not found by getDeclaredField.
     */
    @Override
    public long getItemId(int position) {
        TModel entity = getItem(position);
        long retVal = -1;

        try {
            Field field = entity.getClass().getDeclaredField("id");
            field.setAccessible(true);
            Object fieldValue = field.get(entity);
            retVal = Long.valueOf(fieldValue.toString());
        } catch (Exception e) {

        }
        return retVal;
    }

    /**
     * Rows and drop-down entries share the same builder, getCustomView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Changes items directly and does not notify the list; callers must call notifyDataSetChanged
     * themselves.
     */
    @Override
    public void add(TModel object) {
        items.add(object);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("Override")
    public void addAll(Collection<? extends TModel> collection) {
        // A null collection adds nothing.
        if (collection != null) {
            items.addAll(collection);
        } else {
            items.addAll(new ArrayList<TModel>(0));
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Filter getFilter() {
        // One HFilter is created on first use and reused for every search.
        if (filter == null)
            filter = new HFilter();
        return filter;
    }

    @Override
    public int getPosition(TModel item) {
        return items.indexOf(item);
    }

    @Override
    public void insert(TModel item, int index) {
        items.add(index, item);
    }

    @Override
    public void remove(TModel object) {
        items.remove(object);
    }

    public void remove(int position) {
        items.remove(position);
    }

    public void clearFilterCondition() {
        this.filterCondition = null;
    }

    /**
     * Builds a raw SQL LIKE condition on the named property using the shared searchDirection. With
     * the text ab, direction 1 gives ab%, direction 2 gives %ab, -1 uses ab unchanged, and 0 or
     * any other value gives %ab%. If the property is not found, filterCondition stays null.
     */
    private WhereCondition setFilterCondition(String pFieldName, String pFilter_) {
        // Reset first, so an unknown field name clears the previous filter instead of keeping it.
        filterCondition = null;
        String pFieldName_ = pFieldName;
        if (pFieldName.toLowerCase() == "id")
            pFieldName_ = "_id";

        if (getDao() != null) {
            Property p = BaseDB.findProperties(getDao().getProperties(), pFieldName_);

            if (p != null) {
                switch (getSearchDirection()) {
                    case -1:
                        filterCondition = new WhereCondition.StringCondition(generateLikeStatement(p, pFilter_));
                        break;

                    case 1:
                        filterCondition = new WhereCondition.StringCondition(generateLikeStatement(p, pFilter_ + "%"));
                        break;
                    case 2:
                        filterCondition = new WhereCondition.StringCondition(generateLikeStatement(p, "%" + pFilter_));
                        break;

                    case 0:
                    default:
                        filterCondition = new WhereCondition.StringCondition(generateLikeStatement(p, "%" + pFilter_ + "%"));
                        break;

                }
            }
        }

        return filterCondition;
    }

    /**
     * ORs together one LIKE clause for each string returned by
     * CharacterPermutatoin.getStringOverloads, all inside parentheses. For example, two strings x
     * and y on column NAME give " (NAME LIKE 'x' OR NAME LIKE 'y') ".
     */
    private String generateLikeStatement(Property p, String filter) {
        final List<String> strings = CharacterPermutatoin.getStringOverloads(filter);
        final StringBuilder builder = new StringBuilder(100);
        builder.append(" (");
        for (final String str : strings) {
            // The builder starts with the two characters " (", so a length above 3 means a clause
            // is already present; OR therefore goes only between clauses.
            if (builder.length() > 3) {
                builder.append(" OR ");
            }
            builder.append(p.columnName);
            builder.append(" LIKE '");
            // double the quotes so the text stays inside the SQL literal
            builder.append(str.replace("'", "''"));
            builder.append('\'');
        }
        builder.append(") ");
        return builder.toString();
    }

    /**
     * Builds one query for a page: ordering from orderbyFlds and ascending, then orderSql, then
     * every condition. The count is taken before limit and offset are applied, so listCount covers
     * all matches, not just the returned page.
     */
    public List<TModel> listEntity(int limit, int offset, WhereCondition wereOut) {
        QueryBuilder<TModel> bld = getDao().queryBuilder();
        if (orderbyFlds != null && orderbyFlds.toString() != "") {
            Property p = BaseDB.findProperties(getDao().getProperties(), orderbyFlds);
            // An orderbyFlds name with no matching property shows a message, and the query is left
            // without that ordering.
            if (p == null) {
                GlobalClass.showMeaasge(R.string.msgNotEnabledYet);
            } else {
                if (ascending)
                    bld.orderAsc(p);
                else
                    bld.orderDesc(p);
            }
        }
        if (orderSql != null && orderSql.toString() != "") {
            bld.orderRaw(orderSql);
        }
        bld.LOG_SQL = true;
        bld.LOG_VALUES = true;
        // Rebuilt from scratch on each call, so conditions from earlier calls do not pile up.
        listWhereCondition.clear();
        listWhereCondition.addAll(outWhereList);

        GlobalClass.TNCCData.addCoditionToWhereList(listWhereCondition, wereOut);
        GlobalClass.TNCCData.addCoditionToWhereList(listWhereCondition, filterCondition);

        for (WhereCondition c : listWhereCondition)
            bld.where(c);
        listCount = (int) bld.buildCount().count();
        bld.limit(limit);
        bld.offset(offset);
        return bld.build().list();
    }

    // View
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

    /**
     * Builds a new row or reuses a recycled one. A new row gets one child per column, with id 5000
     * plus a number counted from the last column. A recycled convertView finds its children by
     * those same ids, so it must have been built from the same showColumns.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LinearLayout layInflater = null;
        if (convertView != null)
            layInflater = (LinearLayout) convertView;
        else {
            layInflater = new LinearLayout(context);
            layInflater.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            layInflater.setMinimumHeight(GlobalClass.minHieghListItem);
            layInflater.setId(5000); //base_id
        }


        TModel row = items.get(position);
        // Alternates backgrounds by position: even positions use the even-row style.
        if (position % 2 == 0)
            layInflater.setBackgroundResource(R.drawable.listview_selector_evenrow_style);
        else
            layInflater.setBackgroundResource(R.drawable.listview_selector_oddrow_style);

        int listCount = showColumns.size();
        int countcol = 1;
        int holderSize = listCount;
        // Walks the columns from last to first, so children are added in reverse of showColumns
        // order. With three columns, column 2 gets id 5002, column 1 gets 5003 and column 0 gets
        // 5004.
        for (int i = holderSize - 1; i >= 0; i--) {
            countcol++;
            ColumnListConfig col = showColumns.get(i);
            // get property value
            Object obj = "Field Not Found";
            try {
                if (col.isMethod()) {
                    // getDeclaredMethod and getDeclaredField see only members declared on the
                    // row's own class, not inherited ones.
                    Method method = row.getClass().getDeclaredMethod(col.getFieldName());
                    method.setAccessible(true);
                    obj = method.invoke(row);

                } else {
                    Field f = row.getClass().getDeclaredField(col.getFieldName());
                    f.setAccessible(true);
                    obj = f.get(row);
                }
            } catch (Exception ex) {

            }
            // Text View


            if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHLable || col.getColumnComponent() == GlobalClass.ColumnComponent.aHDateLable) {
                HTextView ctxt = null;
                // For a recycled row, the child is found by id; its layout params and hiding were
                // applied only when it was first created.
                if (convertView != null)
                    ctxt = (HTextView) convertView.findViewById(countcol + 5000);
                else {
                    ctxt = new HTextView(context);
                    ctxt.setId(countcol + 5000);
                    ctxt.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, col.getWeight()));
                    hideColumn(col, ctxt);
                    layInflater.addView(ctxt);
                }
                if (col.getLines() > 0)
                    ctxt.setLines(col.getLines());

                ctxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHLable) {
                    if (col.isRowNumber()) {
                        GlobalClass.setViewProp(ctxt, String.valueOf(position + 1), 0, GlobalClass.FontSizeType.fLarge);
                    } else if (!col.getIsFloatFormat()) {
                        GlobalClass.setViewProp(ctxt, obj != null ? obj.toString() : "", 0, GlobalClass.FontSizeType.fLarge);
                    } else {
                        // Float columns parse the value's text as a double before formatting, so
                        // the text must be numeric.
                        GlobalClass.setViewProp(ctxt, obj != null ? GlobalClass.numberFormatter(Double.valueOf(obj.toString())) : "", 0, GlobalClass.FontSizeType.fLarge);
                    }

                } else if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHDateLable) {
                    // Nothing is set when the date is null.
                    if (obj != null)
                        GlobalClass.setViewProp(ctxt, GlobalClass.ConvertDateToJalali((Date) obj), 0, GlobalClass.FontSizeType.fLarge);
                }

            } else if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHCheckView) {
                HCheckedBox chkElement = null;
                // check Element
                if (convertView != null)
                    chkElement = (HCheckedBox) convertView.findViewById(countcol + 5000);
                else {
                    chkElement = new HCheckedBox(context);
                    chkElement.setId(countcol + 5000);
                    chkElement.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
                    hideColumn(col, chkElement);
                    layInflater.addView(chkElement);
                }

                chkElement.setGravity(Gravity.CENTER);
                // The tag carries the row id, so the listener below knows which id to add or
                // remove.
                chkElement.setTag(getItemId(position));
                GlobalClass.setViewProp(chkElement, "", 0, GlobalClass.FontSizeType.fLarge);
                // This runs before the new listener is attached, so a recycled box's previous
                // listener sees the change, reads the tag just set and updates the same id.
                chkElement.setChecked(findItemCheckedItemList(getItemId(position)));
                chkElement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        long id = (Long) buttonView.getTag();
                        if (isChecked) {
                            addItemCheckedItemList(id);
                        } else {
                            RemoveItemCheckedItemList(id);
                        }
                    }
                });
                // Because the listener is already attached here, forcing a box on also adds its id
                // to checkedItemList.
                if (lastSelected != null)
                    if (lastSelected.contains(chkElement.getTag()))
                        chkElement.setChecked(true);
            } else if (col.getColumnComponent() == GlobalClass.ColumnComponent.aHImageView) {
                HImageView imgView = null;
                if (convertView != null) {
                    imgView = (HImageView) convertView.findViewById(countcol + 5000);
                } else {
                    imgView = new HImageView(context);
                    imgView.setId(countcol + 5000);
                    imgView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, col.getWeight()));
                    hideColumn(col, imgView);
                    layInflater.addView(imgView);
                }
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // set calls run directly on this thread, so getImage runs synchronously while the
                // row is drawn. imageData must therefore be set before any image column is shown.
                new Runnable() {
                    ImageData<TModel> img;
                    TModel p;
                    HImageView h;

                    public void set(ImageData<TModel> i, TModel p, HImageView h) {
                        this.h = h;
                        this.img = i;
                        this.p = p;
                        run();
                    }

                    @Override
                    public void run() {
                        Bitmap bitmap = img.getImage(p);
                        h.setImageBitmap(null);
                        h.setImageBitmap(bitmap);
                    }
                }.set(imageData, row, imgView);

            }
        }

        return layInflater;

    }

    /**
     * GONE makes the column take no width. It is applied only when the view is created, not on
     * recycled rows.
     */
    private void hideColumn(ColumnListConfig col, View view) {
        if (col.isHide()) {
            view.setVisibility(View.GONE);
        }
    }

    public ImageData<TModel> getImageData() {
        return imageData;
    }

    public void setImageData(ImageData<TModel> imageData) {
        this.imageData = imageData;
    }

    public List<Long> getCheckedItemList() {
        return checkedItemList;
    }


    /**
     * Replaces the checked list with the ids of the loaded rows only, not every row in the table,
     * then redraws.
     */
    public void setAllItemChecked() {
        checkedItemList.clear();
        long id = 0;
        for (int i = 0; i < this.getCount(); i++) {
            id = this.getItemId(i);
            checkedItemList.add(id);
        }
        notifyDataSetChanged();
    }

    public void setAllItemUnChecked() {
        checkedItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Reassigns items to a new first page of firstPageSize rows in the new order. filterCondition
     * is passed as the caller condition and is also applied as the filter.
     */
    public void setOrderOnColumn(String Obytfields, boolean ascending) {

        orderbyFlds = Obytfields;
        this.ascending = ascending;
        items = listEntity(GlobalClass.firstPageSize, 0, filterCondition);
        notifyDataSetChanged();

    }

    /**
     * Keeps the caller's set by reference, so later changes to it affect rows drawn afterwards.
     */
    public void attatchLastSelected(HashSet<Long> lastSelected) {
        this.lastSelected = lastSelected;

    }


    // filter Class
    public class HFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            String query = constraint != null ? constraint.toString() : null;
            if (query != null && query.length() != 0) {
                setFilterCondition(fieldNameFilter, query);
            } else {
                clearFilterCondition();
            }
            List<TModel> list = listEntity(GlobalClass.firstPageSize, 0, null);
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((Collection<? extends TModel>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return super.convertResultToString(resultValue);
        }
    }

    /**
     * Supplies the bitmap for image columns; it is called once per image cell each time a row is
     * drawn.
     */
    public interface ImageData<TModel> {
        public Bitmap getImage(TModel model);
    }


}
