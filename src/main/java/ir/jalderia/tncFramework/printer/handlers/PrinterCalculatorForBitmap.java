/*
 * Lays out one table row of bitmaps. Each image too wide for its column is scaled down, and the
 * row height becomes the height of the tallest image. Each cell's offset is then worked out from
 * the alignment bits, and the delegate draws the image into the page buffer. Column widths come
 * from the base class, which measures the bitmaps through getColsLength.
 */
package ir.jalderia.tncFramework.printer.handlers;

import android.graphics.Bitmap;

import org.apache.http.util.ByteArrayBuffer;

public class PrinterCalculatorForBitmap extends AbstractPrinterCalculator<Bitmap> {

	public interface IBitmapOperatorDelegate {
		public void printBitmap(int leftMargine, int topMargin, int w, int h,
								Bitmap bmp, ByteArrayBuffer pageBuffer);
	}

	private IBitmapOperatorDelegate delegate;

	public PrinterCalculatorForBitmap(IBitmapOperatorDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public int appendARowTable(AbstractPrinterCalculator.Column[] colsIn,
			Bitmap[] values, int top, byte align, ByteArrayBuffer pageBuffer) {
		// First, resize bitmap after checking each value's bitmap width
		int h = 1;

		// Must run before the height loop so heights and offsets use the scaled sizes; it replaces
		// entries in the caller's values array.
		resizeImages(values, colsIn);

		int colNumber = values.length;

		// One-element array reused for every cell so printACell can take the generic array type.
		Bitmap[] tempBmp = new Bitmap[1];

		// the row height is the height of its tallest bitmap
		for (int i = 0; i < colNumber; i++) {
			int temp = values[i].getHeight();
			if (temp > h)
				h = temp;
		}

		for (int i = 0; i < colNumber; i++) {
			tempBmp[0] = values[i];
			printACell(h, top, colsIn[i], tempBmp, align, pageBuffer);
		}
		return h;
	}

	@Override
	protected void printACell(int currentRowHeight, int top,
			AbstractPrinterCalculator.Column cols, Bitmap[] bmp, byte align,
			ByteArrayBuffer pageBuffer) {
		// Bits 4 and 8 together center vertically, 4 alone keeps the top and 8 alone aligns to the
		// bottom; bits 1 and 2 together center horizontally.
		int x = 0;
		int y = 0;

		// vertical alignment
		if ((align & 12) == 12)
			y = (currentRowHeight - bmp[0].getHeight()) / 2;
		else if ((align & 4) == 4)
			y = 0;
		else if ((align & 8) == 8)
			y = currentRowHeight - bmp[0].getHeight();
		else
			x = 0;

		// horizontal alignment, the delegate does the printing
		if ((align & 3) == 3) {// print_center
			// Example: a 200-wide column holding a 150-wide image gives x = 25, so drawing starts
			// 25 past the column's left margin.
			x = (cols.width - bmp[0].getWidth()) / 2;
			delegate.printBitmap(cols.leftMargine + x, y, bmp[0].getWidth(),
					currentRowHeight, bmp[0], pageBuffer);
		} else if ((align & 1) > 0) {
			// Bit 1 without bit 2 aligns right: the image's right edge meets the column's right
			// edge.
			x = cols.width - bmp[0].getWidth();
			delegate.printBitmap(cols.leftMargine + x, y, bmp[0].getWidth(),
					currentRowHeight, bmp[0], pageBuffer);
		} else
			// It is Left alignment
			delegate.printBitmap(cols.leftMargine, y, bmp[0].getWidth(),
					currentRowHeight, bmp[0], pageBuffer);
	}

	@Override
	protected Integer[] getColsLength(Bitmap[] values) {
		Integer[] widthsOfEachColumn = new Integer[values.length];
		for (int i = widthsOfEachColumn.length - 1; i >= 0; i--)
			widthsOfEachColumn[i] = values[i].getWidth();
		return widthsOfEachColumn;
	}

	private void resizeImages(Bitmap[] bmps,
			AbstractPrinterCalculator.Column[] cols) {
		int n = bmps.length;
		for (int i = 0; i < n; i++) {
			int w = cols[i].width;
			if (bmps[i].getWidth() >= w) {
				// Example: a 400x100 image in a 300-wide column scales by 0.75 to 300x75; an image
				// exactly the column width is rebuilt at the same size.
				float percentage = w / (float) bmps[i].getWidth();
				int newH = (int) (bmps[i].getHeight() * percentage);
				// scale it down to the column width, keeping the aspect ratio
				bmps[i] = Bitmap.createScaledBitmap(bmps[i], w, newH, false);
			}
		}
	}
}
