package ir.jalderia.tncFramework.baseclass.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoBind {
	/**
	 * view id looked up with findViewById in the container's root view; if not set, the annotated field's current value is used.
	 * */
	int resId() default 0;
	/**
	 * whether the field value is copied when the stored instance is restored.
	 * */
	boolean memoraize() default true;
	/**
	 * @return class which implements Initializer interface.
	 * */
	Class<? extends Initializer> initializer() 
		default EmptyInitializer.class;
}
