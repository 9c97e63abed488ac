/*
 * Builds the fixed-width header of a paged grid request; by default it asks for the first page
 * with zero rows.
 */
package axis.custom.header;

/**
 * The 110-char grid header of a block/major request (AxAIChartView), laid out as the grids' own
 * (AxBaseGrid.getGridHeader): visible count (2), row count (4, the rows asked), "1", direction (1),
 * sort direction (1), sort column (16), key (1, "0" first page, "2" next page), page (4), save (80,
 * the next key of the previous reply).
 */
public class gridHIn {
    private String rows = "0000";
    private String key = "0";
    private String save = "";

    public void setRows(String value) { rows = value; }
    public void setKey(String value) { key = value; }
    public void setSave(String value) { save = value; }

    public String getGridHi() {
        // Precision cuts and padding fix rows at 4, key at 1 and save at 80 characters, keeping
        // 110 in all.
        return String.format("00%-4.4s1%18s%-1.1s0000%-80.80s", rows, "", key, save);
    }
}
