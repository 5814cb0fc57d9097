/*
 * Lays out one table row of text for a printer, in dots: appendARowTable wraps each cell value to
 * its column width, and the row height is the most wrapped lines in any cell times rowHeight. It
 * then prints each cell line by line. printACell chooses a vertical offset and
 * printInCellSingleLine a horizontal position, both from bit flags in align. The cursor moves and
 * text output go through the ITextOperatorDelegate, which writes into the shared ByteArrayBuffer.
 * The row height is returned to the caller.
 */
package ir.jalderia.tncFramework.printer.handlers;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class PrinterCalculatorForString extends AbstractPrinterCalculator<String> {
    private int rowHeight ;
    private int topPadding;
    private ITextOperatorDelegate delegate;
    private int charSpace ;

    public PrinterCalculatorForString(int rowHeight, int charSpace, ITextOperatorDelegate delegate){
        this.rowHeight =rowHeight;
        // Text sits a quarter row below each line's top; rowHeight 24 gives 6, and the cast
        // truncates, so rowHeight 10 gives 2.
        this.topPadding= (int) (rowHeight*.25);
        this.delegate=delegate;
        this.charSpace=charSpace;
    }
    @Override
    public int appendARowTable(Column[] cols, String[] values, int top,  byte align, ByteArrayBuffer buffer) {

        final int colNumber = values.length;
        int maxLinePerCell = 1;
        ArrayList<String[]> columnsWrappedText = new ArrayList<String[]>(colNumber);

        //find most top wrapped cell lines. (it will determine height of cells in this row)
        for (int i = 0; i < colNumber; i++) {
            String[] t = wrapText(values[i], cols[i].width);
            columnsWrappedText.add(t);
            if (t.length > maxLinePerCell) {
                maxLinePerCell = t.length;
            }
        }
        // Cells wrapping to 1, 3 and 2 lines at rowHeight 24 make a 72-dot row that every cell
        // shares, so shorter cells can be aligned inside it.
        int currentRowHeight = maxLinePerCell * rowHeight;

        //writing data
        for (int i = 0; i < colNumber; i++)
            printACell( currentRowHeight,top, cols[i], columnsWrappedText.get(i), align, buffer);

        return currentRowHeight;
    }

    //colWidth in dot
    @Override
    protected void printACell( int currentRowHeight, int top, Column col, String[] value,  byte align, ByteArrayBuffer buffer) {
        int topMargin =0;
        // 0x0c holds both the top and bottom bits, so it is tested first or vertical centering
        // would fall into the top branch; with no vertical bit the offset stays 0, as for top.
        if((align&0x0c)==0x0c ){
            // A 1-line cell in a 72-dot row at rowHeight 24 starts (72-24)/2 = 24 dots down.
            topMargin= (currentRowHeight-(value.length*rowHeight))/2;
        }else if((align&0x04)==0x04){
            topMargin=0;
        }else if((align&0x08)==0x08){
            topMargin=currentRowHeight - (value.length*rowHeight);
        }
        topMargin =top + topMargin;

        for (int i = 0; i < value.length; i++) {
            printInCellSingleLine( topMargin, col, value[i], align, buffer);
            topMargin += rowHeight;
        }
    }

    //maxWidth: in dot
    private String[] wrapText( String text, int maxWidth) {
        final int len = text.length();

        // Only text wider than the column is split, into chunks of at most maxWidth / charSpace
        // characters.
        if((charSpace*len) >  maxWidth) {
            ArrayList<String> arr = new ArrayList<>((len/maxWidth)+2);

            int substringLeft;
            int stFrom = 0;
            int stTo = maxWidth / charSpace;

            while (stFrom < len) {
                substringLeft = getBestPositionOfStringToWrap(text, stFrom, stTo);
                arr.add(text.substring(stFrom, substringLeft));
                stFrom = substringLeft;

            }
            return arr.toArray(new String[0]);
        }else
            return new String[]{text};

    }

    /**
     * Returns the end of the next chunk: the last space after start and no further than
     * start+maxLength, else that hard limit, with the space left to open the next chunk; at
     * charSpace 10 and width 80, "hello world foo" becomes "hello", " world", " foo".
     */
    private int getBestPositionOfStringToWrap(String str, int start, int maxLength) {
        int k = str.length()-start;
        if (k > maxLength) {
            k=start+maxLength;
            for (int i = k; i > start; i--) {
                if (str.charAt(i) == ' ') {
                    return i;
                }
            }
            return k;
        } else
            return str.length();
    }

    private void printInCellSingleLine(int topMargin, Column col, String txt, byte align, ByteArrayBuffer buffer) {
        int xPos=0;
        // 0x03 contains both the right and left bits, so center must be checked first; with no
        // horizontal bit x stays 0.
        if((align&0x03)==0x03){
            xPos = getXPosInTable_Center( col.leftMargine, col.width, txt.length());
        }else if((align&0x01)==0x01) {
            xPos = getXPosInTable_Right( col.leftMargine, col.width, txt.length());
        }else if((align&0x02)==0x02){
            xPos = getXPosInTable_Left( col.leftMargine, col.width);
        }

        delegate.setPosition(xPos, topPadding + topMargin , buffer);
        delegate.appendFarsiTextToBuffer( buffer,txt);
    }

    private int getXPosInTable_Right( int leftMargin, int columnWidth, int textLength) {
        return (columnWidth - (charSpace*textLength)) + leftMargin;
    }

    private int getXPosInTable_Center( int leftMargin, int columnWidth, int textLength) {
        return (columnWidth-(charSpace*textLength))/2 +leftMargin;
    }

    private int getXPosInTable_Left( int leftMargin, int columnWidth) {
        // Left alignment ignores the column width and text, indenting 4 dots from the column's
        // left edge.
        return leftMargin + 4;
    }

    @Override
    protected Integer[] getColsLength(String[] rowData) {
        Integer[] ls = new Integer[rowData.length];
        for (int i = ls.length - 1; i >= 0; i--)
            ls[i] = rowData[i].length()*charSpace;
        return ls;
    }


    public interface ITextOperatorDelegate {
        void setPosition(int x,int y, ByteArrayBuffer buffer);
        void appendFarsiTextToBuffer(ByteArrayBuffer buffer, String msg);
    }
}
