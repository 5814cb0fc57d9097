/*
 * Base adapter that turns the ColumnTitleView children of a header into clickable sort controls.
 * The constructor collects the columns, restores the saved column and direction from shared
 * preferences or falls back to defaults, and attaches click handlers. Each click updates
 * selectedCol and sortState, redraws the arrows, calls RefreshDB and saves the choice.
 * getFilterString turns the current state into an SQL ORDER BY fragment.
 */
package com.valdavio.holoo.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.controls.ColumnTitleView;

import ir.jalderia.tncFramework.basegui.ArrowDrawable;

import java.util.ArrayList;

public abstract class SortableAdapter extends BaseAdapter {

    /**
     * Hook that does nothing here and runs after every sort change; an override can reload rows
     * using getFilterString.
     */
    void RefreshDB() { }

    ArrayList<ColumnTitleView> cols = new ArrayList<>();
    /**
     * selectedCol indexes cols, and sortState is 0 for ascending and 1 for descending.
     */
    int selectedCol, sortState;
    private String alias;

    SortableAdapter(ViewGroup header, int defaultCol, String listName) {
        identifyColumns(header);
        // The preference key joins the runtime class name and listName. With a null listName the
        // key stays null.
        if (listName != null) {
            alias = (getClass().getName() + "_" + listName);
        }
        int defaultSortState = getDefaultSortState();
        try {
            // The saved value has the form "column,state". A missing key makes getString return
            // null. That case, a non-number or too few parts all end in the catch, which restores
            // the defaults.
            String[] filterStr = getSharedPreferences().getString(alias, null).split(",");
            selectedCol = Integer.valueOf(filterStr[0]);
            sortState = Integer.valueOf(filterStr[1]);
        } catch (Exception e) {
            selectedCol = defaultCol;
            sortState = defaultSortState;
        } finally {
            // Runs in both cases so the active column shows its arrow from the start. A restored
            // index must still be within cols.
            setDrawable(cols.get(selectedCol), sortState);
        }
        for (int i = 0; i < cols.size(); i++) {
            // Every header needs a non-blank table column name, because getFilterString builds the
            // ORDER BY from it.
            if (cols.get(i).getTableColName() == null || cols.get(i).getTableColName().trim().length() == 0) {
                throw new RuntimeException("no column name provided for header view " + i);
            }
            final int col = i;
            cols.get(i).setOnClickListener(v -> {
                if (col == selectedCol) {
                    // same column clicked again, so invert sort order
                    sortState = (sortState + 1) % 2;
                    setDrawable((ColumnTitleView) v, sortState);
                } else {
                    // this is a new order column clicked, so reset the old order column
                    setDrawable(cols.get(selectedCol), -1);  // hide image from old  selectedCol
                    selectedCol = col;
                    sortState = getDefaultSortState();
                    setDrawable((ColumnTitleView) v, sortState);
                }
                RefreshDB();
                // Saved in the form "2,0", the same form the constructor parses. commit writes
                // synchronously.
                getSharedPreferences().edit().putString(alias, "" + selectedCol + "," + sortState).commit();
            });
        }
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyActivity.CurrentActivity);
    }

    private void setDrawable(ColumnTitleView colView, int sortState) {
        if (sortState == 0) {
            colView.setSortState(ArrowDrawable.Down);
        } else if (sortState == 1) {
            colView.setSortState(ArrowDrawable.Up);
        } else {
            colView.setSortState(ArrowDrawable.Hidden);
        }
    }

    /**
     * Walks the header depth-first, so cols follows layout order and nested groups are searched
     * too. Column indexes, saved ones included, depend on that order.
     */
    private void identifyColumns(final ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ColumnTitleView) {
                cols.add((ColumnTitleView) v.getChildAt(i));
            } else if (v.getChildAt(i) instanceof ViewGroup) {
                identifyColumns((ViewGroup) v.getChildAt(i));
            }
        }
    }

    String getFilterString() {
        StringBuilder filterString = new StringBuilder(100);
        // A column name may list several fields separated by commas; each one is sorted in the
        // same direction.
        String[] splittedCols = cols.get(selectedCol).getTableColName().split(",");
        filterString.append(" ORDER BY ");
        String sortOrder = sortState == 0 ? " ASC " : " DESC ";
        for (String col : splittedCols) {
            filterString.append(col).append(sortOrder).append(" , ");
        }
        // Drops the comma and space after the last field. For example, "Date,Id" ascending yields
        // " ORDER BY Date ASC  , Id ASC  ".
        filterString.delete(filterString.length() - 2, filterString.length());
        return filterString.toString();
    }

    /**
     * A newly chosen column starts out descending.
     */
    private int getDefaultSortState() {
        return 1; // -1 none , 0 asc ,1 desc
    }
}
