/*
 * Holds one saved record entry: its name, description, date and render option groups.
 */
package app.settings;

import app.chart.model.RenderOptions;

import java.util.ArrayList;

public class StorageRecord {
    public String name;
    public String description;
    public String date;

    public ArrayList<ArrayList<RenderOptions>> groups;
}
