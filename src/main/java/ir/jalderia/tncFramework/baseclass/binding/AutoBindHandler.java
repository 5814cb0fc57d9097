/*
 * Caches one list of field binders per target class in a SessionRepository session keyed by the
 * class name. That list is used both to bind views and to carry field state between instances of
 * the same class. bind builds the list on first use by scanning AutoBind fields on the class and
 * on a given number of superclasses, then runs each binder's bind. store keeps an instance in the
 * same session, and a later restore copies memoraize-flagged fields from it into a new instance.
 * restore therefore needs a prior store and a prior bind, and clearCache drops the whole session.
 */
package ir.jalderia.tncFramework.baseclass.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.SessionRepository;
import ir.jalderia.tncFramework.component.HEditDateText;
import ir.jalderia.tncFramework.component.HLookUpText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class AutoBindHandler {
	private static final String SESSION_PREFIX = "AUTO_HNDLER_PRFIX_";
	private static final String BINDERS = "BINDERS";
	private static final String TARGET_CLASS = "TARGET_CLASS";

	/**
	 * baseClassCount only matters on the first call for a class, because later calls reuse the
	 * cached binder list whatever count they pass.
	 */
	public static void bind(Object target, int baseClassCount) {
		SessionRepository.Session session = getSession(target);
		ArrayList<AbstractDataBinder> binders = (ArrayList<AbstractDataBinder>) session
				.get(BINDERS);

		if (binders == null) {
			binders = getBinders(target, baseClassCount);
			session.put(BINDERS, binders);
		}
		// Binders run in reverse scan order, so the deepest superclass fields bind first and the
		// concrete class's own fields bind last.
		for (int i = binders.size() - 1; i >= 0; i--) {
			try {
				binders.get(i).bind(target);
			} catch (Exception e) {
				throw new RuntimeException(
						"binding operation failed for item: "
								+ target.getClass().getSimpleName()
								+ "." + binders.get(i).field.getName()
								, e);
			}
		}
	}

	public static void store(Object target) {
		getSession(target).put(TARGET_CLASS, target);
	}

	/**
	 * Returns false without copying when no instance was stored or bind never built the binders.
	 * Otherwise it runs each binder's doCopy and returns true.
	 */
	public static boolean restore(Object target) {
		SessionRepository.Session session = getSession(target);
		Object source = session.get(TARGET_CLASS);
		ArrayList<AbstractDataBinder> binders = (ArrayList<AbstractDataBinder>) session
				.get(BINDERS);
		if (source!=null && binders != null) {
			for (int i = binders.size() - 1; i >= 0; i--) {
				try {
				binders.get(i).doCopy(source, target);
				} catch (Exception e) {
					throw new RuntimeException(
							"copy operation failed for item: "
									+ target.getClass().getSimpleName()
									+ "." + binders.get(i).field.getName()
									, e);
				}
			}
			return true;
		}
		return false;
	}

	public static void clearCache(Object target) {
		SessionRepository.clearSession(getSession(target));
	}

	private static ArrayList<AbstractDataBinder> getBinders(Object target, int baseClassCount) {
		ArrayList<Field> fields = new ArrayList<>();
		Class klass = target.getClass();
		Collections.addAll(fields, klass.getDeclaredFields());
		// Example: a count of 2 on C extends B extends A collects the fields of C, then B, then A.
		// The count must not exceed the hierarchy depth, since getSuperclass would then return
		// null.
		while (baseClassCount-- > 0) {
			klass = klass.getSuperclass();
			Collections.addAll(fields, klass.getDeclaredFields());
		}
		try {
			final int fieldCount = fields.size();
			ArrayList<AbstractDataBinder> binders = new ArrayList<>(
					fieldCount);
			for (int i = 0; i < fieldCount; i++) {
				Field field = fields.get(i);
				if (field.isAnnotationPresent(AutoBind.class)) {
					// Non-public fields must be made accessible before the binders read and write
					// them reflectively.
					field.setAccessible(true);
					binders.add(binderFactory(target, field));
				}
			}
			return binders;
		} catch (Exception e) {
			throw new RuntimeException(
					"This exception comes from AbstractBinder construnctor method, probabely because of accessing a view which doesn't exists in XML"
					, e);
		}
	}

	/**
	 * The key uses only the class name, so all instances of one class share one binder cache and
	 * one stored instance.
	 */
	private static SessionRepository.Session getSession(Object target) {
		return SessionRepository.getSession(SESSION_PREFIX
				+ target.getClass().getName());
	}

	/**
	 * Chooses the binder by the field's declared type. The more specific types are tested before
	 * TextView and View, so a subclass matches its own branch first. View catches any remaining
	 * view, and non-view fields get a plain reflective value copy.
	 */
	private static AbstractDataBinder binderFactory(final Object container,
											 final Field field) throws Exception {
		if (CheckBox.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {

				@Override
				protected void copyViewData(Object source, Object target) {
					CheckBox result = (CheckBox) target;
					result.setChecked(((CheckBox) source).isChecked());
				}

				@Override
				public void bind(Object target)
						throws Exception {
					super.bind(target);
					initAppearance((TextView) getFieldValue(target));
				}
			};
		} else if (RadioGroup.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {

				@Override
				protected void copyViewData(Object source, Object target) {
					Integer checkedRadioButtonId = ((RadioGroup) source).getCheckedRadioButtonId();
					// getCheckedRadioButtonId returns -1 when nothing is checked, so an empty
					// selection leaves the target group untouched.
					if (checkedRadioButtonId!=null && checkedRadioButtonId >0){
						((RadioButton)(((RadioGroup) target).findViewById(checkedRadioButtonId))).setChecked(true);
					}
				}

				@Override
				public void bind(Object target)
						throws Exception {
					super.bind(target);
					RadioGroup radioGroup = (RadioGroup)getFieldValue(target);
					int radioButtonCount = radioGroup.getChildCount();
					// Styles each text child of the group, such as its radio buttons, with the
					// shared appearance.
					for(int i=0;i< radioButtonCount;i++){
						View view = radioGroup.getChildAt(i);
						if (view instanceof TextView)
							initAppearance((TextView)view);
					}

				}
			};
		} else if (Spinner.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {

				@Override
				protected void copyViewData(Object source, Object target) {
					((Spinner) target).setSelection(((Spinner)source).getSelectedItemPosition());
				}
			};
		} else if (HLookUpText.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {
				@Override
				protected void copyViewData(Object source, Object target) {
					HLookUpText result = (HLookUpText) target;
					result.setEntity(((HLookUpText) source).getEntity());
				}

				@Override
				public void bind(Object target) throws Exception {
					super.bind(target);
					initAppearance((TextView) getFieldValue(target));
				}
			};
		} else if (HEditDateText.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {
				@Override
				protected void copyViewData(Object source, Object target) {
					HEditDateText result = (HEditDateText) target;
					result.setDateValue(((HEditDateText) source).getDateValue());
				}

				@Override
				public void bind(Object target) throws Exception {
					super.bind(target);
					initAppearance((TextView) getFieldValue(target));
				}
			};
		} else if (TextView.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {
				@Override
				protected void copyViewData(Object source, Object target) {
					TextView result = (TextView) target;
					result.setText(((TextView) source).getText());
				}

				@Override
				public void bind(Object target)
						throws Exception {
					super.bind(target);
					initAppearance((TextView) getFieldValue(target));
				}
			};
		} else if (ImageView.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {
				@Override
				protected void copyViewData(Object source, Object target) {
					ImageView result = (ImageView) target;
					result.setImageDrawable(((ImageView) source).getDrawable());
				}
			};
		}
		else if (View.class.isAssignableFrom(field.getType())) {
			return new AbstractViewDataBinder(field) {
				@Override
				protected void copyViewData(Object source, Object target) {
					// nothing to do in here
				}

			};
		} else {
			// Non-view fields have no bind step. On restore, the field's value is taken from the
			// stored instance and assigned to the new one.
			return new AbstractDataBinder(field) {
				@Override
				protected void copy(Object source, Object target, Field field)
						throws Exception {
					Object value = field.get(source);
					field.set(target, value);
				}
			};
		}
	}
}
