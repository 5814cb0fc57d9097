/*
 * Single callback that performs setup on the given target object.
 */
package ir.jalderia.tncFramework.baseclass.binding;

public interface Initializer {
	void initialize(Object target);
}
