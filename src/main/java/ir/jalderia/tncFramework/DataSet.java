/*
 * Holds a table of string rows with optional column captions and per-column weights. The varargs
 * constructor keys each column by its cell's value and keeps its caption and weight. Rows given as
 * cells are placed into columns by matching each cell's caption to those keys. Plain string rows
 * are stored as given, and with no headers the column count comes from the first row added.
 */
package ir.jalderia.tncFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSet {
    private ArrayList<String> headerCaptions = null;
    private ArrayList<Integer> headerWeights = null;
    private HashMap<String, Integer> headerBodyConnector = null;
    private List<String[]> body = new ArrayList<>();
    private int colNo = 0;

    public DataSet(DataCell... headers) {
        this.setHeaders(headers);
        this.headerWeights = new ArrayList<>(colNo);
        for(int i = 0; i < colNo; i++)
            this.headerWeights.add(headers[i].weight);
    }

    private void setHeaders(DataCell... headers) {
        this.colNo = headers.length;
        this.headerCaptions = new ArrayList<>(colNo);
        this.headerBodyConnector = new HashMap<>(colNo);
        for(int i=0; i<this.colNo; i++)
            this.addHeader(headers[i].value, headers[i].caption);
    }

    private void addHeader(String key, String caption) {
        // The index is the caption list size before adding, so the first header maps to 0 and the
        // second to 1. A repeated key overwrites the earlier mapping while both captions stay.
        this.headerBodyConnector.put(key, this.headerCaptions.size());
        this.headerCaptions.add(caption);
    }

    public void add(String[] row) {
        if(this.colNo == 0)
            this.colNo = row.length;
        this.body.add(row);
    }

    public void add(DataCell... row) {
        // With no headers yet, the first cell row defines them, using each caption as both key and
        // caption, so later cell rows are matched by caption.
        if(this.headerBodyConnector == null) {
            DataCell[] headers = new DataCell[row.length];
            for(int i = 0; i < row.length; i++)
                headers[i] = new DataCell(row[i].caption, row[i].caption);
            this.setHeaders(headers);
        }
        // Each of the first colNo cells lands at its header's index, so cells given out of header
        // order are reordered.
        String[] strRow = new String[this.colNo];
        for(int i = 0; i < this.colNo; i++) {
            int index = this.headerBodyConnector.get(row[i].caption);
            if(index >=0 )
                strRow[index] = row[i].value;
        }
        this.add(strRow);
    }

    public void add(List<String[]> rows) {
        // This reads rows.get(0), so the list must hold at least one row when no column count is
        // set yet.
        if(this.colNo == 0)
            this.colNo = rows.get(0).length;
        this.body.addAll(rows);
    }

    public String[] get(int index) {
        return this.body.get(index);
    }

    public int getIndexOfColumns(String columnKey) {
        return this.headerBodyConnector.get(columnKey);
    }

    public int getSize() {
        return this.body.size();
    }

    public int getColSize() {
        return this.colNo;
    }

    public String[] getHeaders() {
        return this.headerCaptions != null ? this.headerCaptions.toArray(new String[0]) : null;
    }

    public Integer[] geColstWeight() {
        return this.headerWeights != null ? this.headerWeights.toArray(new Integer[0]) : null;
    }

    public void clear() {
        this.body.clear();
    }

    public static class DataCell {
        private int weight;
        private String caption;
        private String value;

        public DataCell(String caption, String value) {
            this.weight = 1;
            this.caption = caption;
            this.value = value;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
