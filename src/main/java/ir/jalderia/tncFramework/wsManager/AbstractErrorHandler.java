package ir.jalderia.tncFramework.wsManager;

/** An error together with the way to solve it. */
public abstract class AbstractErrorHandler {

    protected final Exception exception;

    public AbstractErrorHandler(Exception exception) {
        this.exception = exception;
    }

    public abstract void executeSolution();

    public abstract boolean hasSolutionImplemented();
}
