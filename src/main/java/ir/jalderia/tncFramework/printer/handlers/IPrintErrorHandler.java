/*
 * Receives the exception that ended a print job or connection.
 */
package ir.jalderia.tncFramework.printer.handlers;

public interface IPrintErrorHandler {
	public void onHandleError(Exception ex);

}
