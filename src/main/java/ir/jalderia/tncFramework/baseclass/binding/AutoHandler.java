/*
 * Marker annotation for types with no members, kept only in source, so runtime reflection never
 * sees it, unlike AutoBind.
 */
package ir.jalderia.tncFramework.baseclass.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface AutoHandler {
}
