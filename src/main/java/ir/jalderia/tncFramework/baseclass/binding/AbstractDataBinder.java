/*
 * Holds one AutoBind-annotated field together with its annotation and copies that field's value
 * from one instance to another through the subclass's copy. Copying happens only when the
 * annotation's memoraize flag is set.
 */
package ir.jalderia.tncFramework.baseclass.binding;

import java.lang.reflect.Field;

public abstract class AbstractDataBinder {
	final Field field;
	protected final AutoBind annotationInfo;

	public AbstractDataBinder(Field field)
			throws InstantiationException,
			IllegalAccessException {
		super();
		annotationInfo = field.getAnnotation(AutoBind.class);
		this.field = field;
	}

	protected abstract void copy(Object source, Object target, Field field)
			throws Exception;

	public void bind(Object target) throws Exception {
		// no binding by default
	}
	/**
	 * When memoraize() is false, the copy is skipped entirely, so only flagged fields carry state
	 * into a new instance during restore.
	 */
	void doCopy(Object source, Object target) throws Exception {
		if (annotationInfo.memoraize()) {
			copy(source, target, field);
		}
	}

	protected Object getFieldValue(Object source) throws Exception {
		return field.get(source);
	}

}
