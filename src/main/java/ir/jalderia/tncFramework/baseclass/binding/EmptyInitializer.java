/*
 * Initializer that does nothing, for callers needing one without setup.
 */
package ir.jalderia.tncFramework.baseclass.binding;

public final class EmptyInitializer implements Initializer {
	@Override
	public void initialize(Object target) {}
}
