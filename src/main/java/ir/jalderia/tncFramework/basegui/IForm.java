package ir.jalderia.tncFramework.basegui;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base class for all views that used as a page or part of a page
 */
public interface IForm {

    /**
     * Do his/her job. All YOU things should be done here
     * @param parent
     */
    void onCreate(Context context, ViewGroup parent);

    /**
     * Store values to db -> field values
     * Save data to fields
     * @return Was collecting data successfully done and no exception occurred?
     */
    boolean saveValues();
}
