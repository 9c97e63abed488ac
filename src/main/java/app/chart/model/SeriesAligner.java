package app.chart.model;

/**
 * Aligns all series to the same number of data points by padding shorter series with dummy entries.
 */
public class SeriesAligner {

    /**
     * Pads every other series in the chosen group at the front until each matches the longest one.
     * The selected series starts as the reference, and the longest series found replaces it.
     */
    public static void alignPoints(SeriesManager seriesManager, int selectedIndex, boolean isMainGroup) {
        for (int i = 0; i < seriesManager.countSeries(isMainGroup); i++)
            if (seriesManager.getSeries(isMainGroup, i).getBars().getBarArray() == null)
                return;	// a series whose reply is still to come: aligned when it comes
        Series baseSeries = seriesManager.getSeries(isMainGroup, selectedIndex);
        int maxLength = baseSeries.getBars().getBarArray().length;
        boolean shouldAlign = false;

        // Find the longest series in the selected group
        for (int i = 0; i < seriesManager.countSeries(isMainGroup); i++) {
            Series current = seriesManager.getSeries(isMainGroup, i);
            // A null series counts as length zero here, but the padding loop below still
            // dereferences it.
            int currentLength = current != null ? current.getBars().getBarArray().length : 0;
            if (maxLength != currentLength) {
                shouldAlign = true;
                if (maxLength < currentLength) {
                    maxLength = currentLength;
                    baseSeries = current;
                    selectedIndex = i;
                }
            }
        }

        // Stop when every series already has the same length, so nothing is reallocated.
        if (!shouldAlign) {
            return;
        }

        for (int i = 0; i < seriesManager.countSeries(isMainGroup); i++) {
            if (i == selectedIndex) {
                continue;
            }
            int currentLength = seriesManager.getSeries(isMainGroup, i) != null
                    ? seriesManager.getSeries(isMainGroup, i).getBars().getBarArray().length
                    : 0;
            // For example, a base of 10 bars and a current series of 7 bars gives 3 dummy entries,
            // placed ahead of the existing 7.
            int missingCount = baseSeries.getBars().getBarArray().length - currentLength;
            UnitData[] currentBars = seriesManager.getSeries(isMainGroup, i).getBars().getBarArray();
            UnitData[] paddedBars = new UnitData[currentBars.length + missingCount];

            for (int padIndex = 0; padIndex < missingCount; padIndex++) {
                UnitData dummy = new UnitData();
                dummy.data = new double[seriesManager.getSeries(isMainGroup, i).getBars().getMarkers().size()];
                for (int dataIndex = 0; dataIndex < seriesManager.getSeries(isMainGroup, i).getBars()
                                                                 .getMarkers().size(); dataIndex++) {
                    if ((seriesManager.getSeries(isMainGroup, i).getBars().getMarkers().get(dataIndex)).kind
                                                                                      == Parameter.KIND_DEFAULT
                            && currentLength > 0) {
                        // Default-kind columns repeat the last real bar's value, while other kinds
                        // get zero. A series with no existing bar gets zero in every column.
                        dummy.data[dataIndex] = seriesManager.getSeries(isMainGroup, i)
                                .getBars().getBarArray()[currentLength - 1].data[dataIndex];
                    } else {
                        dummy.data[dataIndex] = 0d;
                    }
                }
                // The dummy takes its date and time from the base series' bar of the slot it is
                // written to, the oldest ones.
                dummy.date = baseSeries.getBars().getBarArray()[padIndex].date;
                dummy.time = baseSeries.getBars().getBarArray()[padIndex].time;
                paddedBars[padIndex] = dummy;
            }
            // Original bars are shifted right by missingCount, so the newest data keeps its
            // position relative to the end.
            for (int copyIndex = 0; copyIndex < currentBars.length; copyIndex++) {
                paddedBars[missingCount + copyIndex] = currentBars[copyIndex];
            }
            seriesManager.getSeries(isMainGroup, i).getBars().setBarArray(paddedBars);
        }
    }

}
