package ir.jalderia.tncFramework.component;

/**
 * Generic callback.
 * @param <O> Output Object. execute returns this object.
 * @param <I> Input Object. execute gets this object as its parameter.
 */
public interface IListener <O,I>{
	public O execute(I oldObj);
}
