package axis.custom.header;

/**
 * The 110-char grid header of a block/major request (AxAIChartView): row count (4), key (1,
 * "0" first page, "2" next page), reserve (25), save (80, the next key of the previous reply).
 */
public class gridHIn {
    private String rows = "0000";
    private String key = "0";
    private String save = "";

    public void setRows(String value) { rows = value; }
    public void setKey(String value) { key = value; }
    public void setSave(String value) { save = value; }

    public String getGridHi() {
        return String.format("%-4.4s%-1.1s%-25s%-80.80s", rows, key, "", save);
    }
}
