/*
 * Declares startPrint, which receives an int printer type and begins printing.
 */
package ir.jalderia.tncFramework.printer;

public interface IBaseReportProducer {
	void startPrint(int printerType);
}
