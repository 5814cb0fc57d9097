/*
 * Holds one printable block: a bitmap, a list of items turned into String[] rows by an IOnReadData
 * callback, or a single row of literal texts, plus column width percentages, border flags and
 * alignment. getNextValue returns one row per call and null once they run out; the callback can
 * restart the walk through a shared flag.
 */
package ir.jalderia.tncFramework.printer.handlers;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ValueHolder <T> {
    public static final byte ALIGN_RIGHT = 0x01;
    public static final byte ALIGN_LEFT = 0x02;
    public static final byte ALIGN_HORIZONTALLY_CENTER = 0x03;
    public static final byte ALIGN_TOP = 0x04;
    /**
     * Vertical center is the top and bottom bits together; ALIGN_CENTER joins it with horizontal
     * center 0x03.
     */
    public static final byte ALIGN_VERTICALLY_CENTER = 0x0c;
    public static final byte ALIGN_BOTTOM = 0x08;
    public static final byte ALIGN_CENTER = 0x0f;

    public static final byte NO_BORDER = 0x00;
    public static final byte BOX_AROUND_TABLE = 0x01;
    public static final byte BOX_AROUND_ROW = 0x02;
    public static final byte BOX_AROUND_COLUMN = 0x04;


    private List<T> arr = null;
    private float[] colWidthPercent = null;
    private IOnReadData<T> fetcher;
    private int counter = 0;
    private byte drawBorder = 0;
    /**
     * A one-element array so the callback can write back a restart request that getNextValue reads
     * and clears.
     */
    private Boolean[] reset = new Boolean[]{false};
    private Bitmap bmp = null;
    private byte align;
    private boolean distributeSpaceBetweenTextsFairly;

    public ValueHolder(Bitmap bmp) {
        this.bmp = bmp;
    }

    public ValueHolder(List<T> lst, IOnReadData<T> dataBinder, byte drawBorder, byte align, float... colWidthInPercent) {
        arr = lst;
        fetcher = dataBinder;
        this.colWidthPercent = colWidthInPercent;
        this.drawBorder = drawBorder;
        this.align = align;
    }

    public ValueHolder(boolean distributeSpaceBetweenTextsFairly, byte drawBorder, byte align, String... texts) {
        arr = new ArrayList<T>();
        // The whole varargs array is stored as the only element, so with no fetcher getNextValue
        // returns it as one row.
        arr.add((T) texts);
        this.distributeSpaceBetweenTextsFairly = distributeSpaceBetweenTextsFairly;
        this.drawBorder = drawBorder;
        this.align = align;
    }


    public String[] getNextValue() {
        String[] ss = null;
        if (counter < arr.size()) {
            ss = ((fetcher != null) ? fetcher.getValues(arr.get(counter), reset) : (String[]) arr.get(counter));
            // When the flag is set, counter returns to 0 so the next call rereads the first item.
            if (reset[0]) {
                counter = 0;
                reset[0] = false;
            } else
                counter++;
        }
        return ss;
    }

    public Bitmap getImage() {
        return bmp;
    }

    public float[] getColWidth() {
        return colWidthPercent;
    }


    public byte getDrawBorderType() {
        return drawBorder;
    }

    public boolean getUsageOfBalancedSpaceDistribution() {
        return distributeSpaceBetweenTextsFairly;
    }

    public byte getAlign() {
        return align;
    }

    public interface IOnReadData<T> {
        String[] getValues(T Dto, Boolean[] flag);
    }
}
