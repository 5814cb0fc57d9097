/*
 * Binds view-typed fields. bind writes into the field either the view found by the annotation's
 * resId under the container's root view, or the field's own current value when resId is 0. The
 * container must be an Activity, a support or platform Fragment, or a Dialog. Any other container
 * throws. copy reads the same field from source and target and passes both views to copyViewData,
 * so subclasses move only widget state and never the view reference.
 */
package ir.jalderia.tncFramework.baseclass.binding;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.lang.reflect.Field;

public abstract class AbstractViewDataBinder extends AbstractDataBinder {
	public AbstractViewDataBinder(Field field)
			throws InstantiationException,
			IllegalAccessException {
		super(field);
	}
	@Override
	public void bind(Object target) throws Exception {
		super.bind(target);
		field.set(target, findView(target, field));
	}
	private View findView(Object target, Field field)
			throws Exception {

		// With resId 0, the field is written back with its own value, so bind leaves it as it was.
		return annotationInfo.resId() != 0 ? getViewByField(field, annotationInfo.resId(), target)
				: (View) field.get(target);
	}
	private View getViewByField(Field field, int resId, Object container)
			throws Exception {
		View rootView = getRootViewFromContainerInstance(container);
		// A Fragment whose view has not been created yet gives null here, and the field is then
		// set to null.
		return rootView != null ? rootView.findViewById(resId) : null;
	}
	private View getRootViewFromContainerInstance(Object target)
			throws Exception {
		View resultView = null;
		if (target instanceof Activity) {
			Activity activity = (Activity) target;
			resultView = activity.getWindow().getDecorView().getRootView();
		} else if (target instanceof Fragment) {
			Fragment fragment = (Fragment) target;
			resultView = fragment.getView();
		} else if (target instanceof Dialog) {
			Dialog dialog = (Dialog) target;
			resultView = dialog.getWindow().getDecorView();
		} else if (target instanceof android.app.Fragment) {
			android.app.Fragment fragment = (android.app.Fragment) target;
			resultView = fragment.getView();
		} else {
			throw new Exception(
					"sorry I could not fetch the root view. Because your target object is not any kind of Activity, Fragment or Dialog");
		}

		return resultView;
	}
	protected void initAppearance(TextView textView){
		// Reapplies the shared text styling through GlobalClass.setViewProp, passing the view's
		// current text, 0 and fNone.
		GlobalClass.setViewProp(textView, textView.getText().toString(),0 , GlobalClass.FontSizeType.fNone);
	}
	@Override
	protected void copy(Object source, Object target, Field field)
			throws Exception {
		copyViewData(getFieldValue(source), getFieldValue(target));
	}

	protected abstract void copyViewData(Object source, Object target) throws Exception;

}
