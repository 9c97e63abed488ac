/*
 * Plain holder for one assistance line's style: width, dash lengths, font size, label and color
 * lists.
 */
package app.chart.model;

import java.util.ArrayList;

public class AssistanceStyle {
    public double lineWidth;
    public ArrayList<Double> dashPattern;
    public double fontSize;
    public String label;
    public ArrayList<String> customColors;
    public ArrayList<String> colors;
}
