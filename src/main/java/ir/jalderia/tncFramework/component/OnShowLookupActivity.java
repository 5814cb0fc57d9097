package ir.jalderia.tncFramework.component;

import android.content.Intent;
import android.view.View;

public abstract class OnShowLookupActivity {
/**
 * 
 * @param filterCtrl an instance of filter to inspect it first.
 * @return Boolean value for continuing or stopping lookup process
 */
	public abstract boolean onBeforeLoadlistForm(View filterCtrl);
	/**
	 * 
	 * @param filterCtrl an instance of filter to inspect it first.
	 * @param lookupActivityIntent an intent of an activity which is going to be shown
	 * @return
	 */
	public abstract boolean onBeforeShowActivity(View filterCtrl, Intent lookupActivityIntent);
}
