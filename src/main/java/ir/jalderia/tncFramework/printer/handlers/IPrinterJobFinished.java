/*
 * Callback told whether a print job succeeded (true) or failed (false).
 */
package ir.jalderia.tncFramework.printer.handlers;

public interface IPrinterJobFinished {
	public void onPrintJobFinished(boolean status);
}
