/*
 * Holds a grid of doubles with optional row names, column names and a parameter list. Values can
 * be set as a whole grid, as a single column, or from bars, where each bar becomes one row.
 */
package app.chart.model;

import java.util.ArrayList;

/**
 * A two-dimensional data table with row names, column names, and parameter metadata.
 */
public class DataTable {
    private String[] columnNames;
    private double[][] values;
    private String[] rowNames;
    private ArrayList<Parameter> parameters;

    public DataTable() {
        this.parameters = new ArrayList<Parameter>();
    }

    /**
     * A null grid and an empty grid both count as zero rows.
     */
    public int getRowCount() {
        if (values == null) {
            return 0;
        } else if (values.length == 0) {
            return 0;
        }
        return values.length;
    }

    public String[] getRowNames() {
        return rowNames;
    }

    public double[][] getValues() {
        return values;
    }

    /**
     * Rows can differ in length, and if any row lacks the column the whole result is null: with
     * rows of 3 and 2 values, column 2 gives null.
     */
    public double[] getColumn(int column) {
        if (values == null) {
            return null;
        } else {
            double[] results = new double[values.length];
            for (int row = 0; row < values.length; row++) {
                if (values[row].length - 1 < column) {
                    return null;
                }
                results[row] = values[row][column];
            }
            return results;
        }
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public ArrayList<Parameter> getParameters() {
        return this.parameters;
    }

    public void setRowNames(String[] names) {
        this.rowNames = names;
    }

    public void setValues(double[][] values) {
        this.values = null;
        this.values = values;
    }

    /**
     * Each value becomes a one-element row, so [4, 7] becomes [[4], [7]]; a null column leaves the
     * table without values.
     */
    public void setValuesFromColumn(double[] values) {
        this.values = null;
        if (values == null) {
            return;
        }
        this.values = new double[values.length][1];
        for (int rowIndex = 0; rowIndex < values.length; rowIndex++) {
            this.values[rowIndex][0] = values[rowIndex];
        }
    }

    public void setColumnNames(String[] names) {
        this.columnNames = names;
    }

    public void setParameters(ArrayList<Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Each bar gives one row: its date becomes the row name and its time goes into columnNames at
     * the same position, so columnNames holds one entry per row. The rows are the bars' own data
     * arrays, not copies.
     */
    public void setUnitData(UnitData[] data) {
        this.columnNames = null;
        this.values = null;
        this.rowNames = null;
        if (data == null) {
            return;
        }
        this.columnNames = new String[data.length];
        this.rowNames = new String[data.length];
        this.values = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            columnNames[i] = data[i].time;
            rowNames[i] = data[i].date;
            values[i] = data[i].data;
        }
    }

}
