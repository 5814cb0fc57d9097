/*
 * A SortableListView backed by an IncomeExpenseAdapter. Init stores the header view, then builds
 * the adapter from the income flag, that header, a category ID and a key chosen from the flag
 * ("mainIncome" or "mainExpense"). The other methods pass their calls on to that adapter.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valdavio.holoo.adapter.IncomeExpenseAdapter;

public class IncomeExpense extends SortableListView {

    public IncomeExpense(Context context) {
        super(context);
    }

    public IncomeExpense(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before RefreshDB, setOnRefresh or getCount, since each of them casts getAdapter(),
     * which stays null until this call.
     */
    public void Init(boolean isincome, ViewGroup headerview, int CategoryID){
        super.init(headerview);
        setAdapter(new IncomeExpenseAdapter(isincome,getHeaderView(),CategoryID, isincome? "mainIncome" : "mainExpense"));
    }

    public void RefreshDB(){
        ((IncomeExpenseAdapter)getAdapter()).RefreshDB();
    }

    public void setOnRefresh(Runnable onRefresh){
        ((IncomeExpenseAdapter)getAdapter()).setOnRefresh(onRefresh);
    }

    @Override
    public int getCount(){
        return  ((IncomeExpenseAdapter)getAdapter()).getCount();
    }

}
