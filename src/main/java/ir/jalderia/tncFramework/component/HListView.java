/*
 * List view that gives itself a border background when none is set and adds a filtering mode that
 * bypasses the list's own text filter. isOutputFilterEnabled holds 0 for off, 1 for filtering the
 * adapter directly, and 2 for the list's built-in filter with its pop-up. clearTextFilter and
 * setFilterText choose their path by that mode.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class HListView extends ListView {



    /*-----------------------------------------------------------------------------------------------------------*/
    public HListView(Context context) {
        super(context);

        initialize();
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    private void initialize() {
        if(getBackground() == null) {
            GlobalClass.setBackGround(this, getResources().getDrawable( R.drawable.border_without_top));
        }
        // A cache color hint of 0 is transparent.
        setCacheColorHint(0);
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    private int isOutputFilterEnabled = 0;

    /**
     * Does not call super, so mode 1 keeps the list's built-in filter and its pop-up off.
     */
    @Override
    public void setTextFilterEnabled(boolean textFilterEnabled) {
        if(textFilterEnabled) {
            isOutputFilterEnabled = 1;
        } else {
            isOutputFilterEnabled = 0;
        }
    }

    public void setTextFilterEnabledWithPopUp(boolean textFilterEnabled) {
        if(textFilterEnabled) {
            isOutputFilterEnabled = 2;
            // Only this path turns on the list's own filtering.
            super.setTextFilterEnabled(true);
        } else {
            isOutputFilterEnabled = 0;
        }
    }

    @Override
    public void clearTextFilter() {
        // In mode 1, clearing means filtering with an empty string.
        if(isOutputFilterEnabled == 1) {
            setFilterText(null);
        } else {
            super.clearTextFilter();
        }
    }

    @Override
    public void setFilterText(String filterString) {
        if(isOutputFilterEnabled == 1) {
            // Null is turned into an empty filter string.
            if(filterString == null)
                filterString = "";

            ListAdapter ttA = getAdapter();

            // Only Filterable adapters are filtered; with any other adapter the list stays as it
            // is.
            if (ttA instanceof Filterable) {
                ((Filterable) getAdapter()).getFilter().filter(filterString);
            }
        } else {
            super.setFilterText(filterString);
        }
    }



}
