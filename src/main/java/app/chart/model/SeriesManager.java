/*
 * Keeps Series in two ordered lists, one for visible and one for hidden series. Each call chooses
 * the list from the series' isVisible at that moment. dispatchQuote passes each incoming node to
 * every series whose name matches, in both lists. insertSeries, removeSeries and removeSeriesAt
 * renumber the affected list through reindex. getSeries, findSettings, getAllSettings and
 * alignBars read across both lists. As a Series.Listener it drops hidden series that report a
 * change.
 */
package app.chart.model;

import java.util.ArrayList;

/**
 * Container for Series objects. Routes incoming data to matching Series by name, handles visibility (shown vs hidden), ordering, alignment, and series CRUD operations.
 */
public class SeriesManager implements Series.Listener {
    
    private ArrayList<Series> shownSeries;
    private ArrayList<Series> hiddenSeries;
    
    /**
     * Sets each series' index to its position in the chosen list, so the hidden-list search in
     * getSeries finds series by that index.
     */
    private void reindex(boolean shown) {
        if (shown) {
            for (int i = 0; i < shownSeries.size(); i++)
                shownSeries.get(i).setIndex(i);
        
        } else {
            for (int i = 0; i < hiddenSeries.size(); i++)
                hiddenSeries.get(i).setIndex(i);
        }
    }
    
    @Override
    public void onChanged(Series source) {
        if (source.isVisible()) {
            // only hidden series are removed on change...
            return;
        }
        
        removeSeries(source);
    }
    
    public SeriesManager() {
        shownSeries = new ArrayList<Series>();
        hiddenSeries = new ArrayList<Series>();
    }
    
    /**
     * index must lie between 0 and the size of the chosen list, as ArrayList.add requires. Later
     * entries shift up and are renumbered.
     */
    public void insertSeries(Series series, int index) {
        if (series.isVisible()) {
            shownSeries.add(index, series);
            reindex(true);
        
        } else {
            hiddenSeries.add(index, series);
            reindex(false);
        }
    }
    
    // all data comes through here first...
    public void dispatchQuote(TreeNode node) {
        String message = node.name;
        
        if (message.length() == 0 && node.children.size() >= 1)
            message = node.children.get(0).name;
        
        // shown
        for (int i = 0; i < shownSeries.size(); i++) {
            if (message.equals(shownSeries.get(i).getName()))
                shownSeries.get(i).feed(node);
        }
        
        // hidden
        for (int i = 0; i < hiddenSeries.size(); i++) {
            if (message.equals(hiddenSeries.get(i).getName()))
                hiddenSeries.get(i).feed(node);
        }
    }
    
    /**
     * Each series is reset before the lists are emptied, so its bars, markers and settings are
     * cleared for any code that still holds it.
     */
    public void clearAll() {
        // first reset the data contained in each series...
        for (Series series : shownSeries)
            series.reset();
        
        for (Series series : hiddenSeries)
            series.reset();
        
        shownSeries.clear();
        hiddenSeries.clear();
    }
    
    public void clearGroup(boolean showing) {
        if (showing) {
            for (Series series : shownSeries)
                series.reset();
            
            shownSeries.clear();
        } else {
            for (Series series : hiddenSeries)
                series.reset();
            
            hiddenSeries.clear();
        }
    }
    
    /**
     * Shown series are looked up by position and return null for -1 or an index past the end.
     * Hidden series return null when the list is empty or index is -1, and the last series when
     * index is past the end. Otherwise the series whose stored index matches is returned, falling
     * back to position. Example: three hidden series and index 5 return the third.
     */
    public Series getSeries(boolean show, int index) {
        if (show) {
            if (shownSeries.size() <= index || index == -1) return null;
            return shownSeries.get(index);
        
        } else {
            if (hiddenSeries.size() == 0) return null;
            if (hiddenSeries.size() <= index && index != -1)
                return hiddenSeries.get(hiddenSeries.size() - 1);
            if (index == -1) return null;
            for (int i = 0; i < hiddenSeries.size(); i++) {
                if (hiddenSeries.get(i).getIndex() == index) {
                    return hiddenSeries.get(i);
                }
            }
            
            return hiddenSeries.get(index);
        }
    }
    
    public int indexOfSeries(Series series) {
        if (series.isVisible()) {
            return shownSeries.indexOf(series);
        } else {
            return hiddenSeries.indexOf(series);
        }
    }
    
    public int findIndexByName(boolean show, String name) {
        if (show) {
            for (int i = 0; i < shownSeries.size(); i++) {
                if (name.equals(shownSeries.get(i).getName()))
                    return i;
            }
            
        } else {
            for (int i = 0; i < hiddenSeries.size(); i++) {
                if (name.equals(hiddenSeries.get(i).getName()))
                    return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Shown series are searched before hidden ones, so with duplicate names the first shown match
     * wins. Returns null when no name matches.
     */
    public RenderOptions findSettings(String name) {
        for (int i = 0; i < countSeries(true); i++) {
            if (getSeries(true, i).getName().equals(name))
                return getSeries(true, i).getSettings();
        }
        
        for (int i = 0; i < countSeries(false); i++) {
            if (getSeries(false, i).getName().equals(name))
                return getSeries(false, i).getSettings();
        }
        
        return null;
    }
    
    /**
     * Shown settings come first, then hidden ones, each in list order. They are the series' own
     * settings objects.
     */
    public ArrayList<RenderOptions> getAllSettings() {
        ArrayList<RenderOptions> result = new ArrayList<RenderOptions>();
        
        for (int i = 0; i < countSeries(true); i++) {
            result.add(getSeries(true, i).getSettings());
        }
        
        for (int i = 0; i < countSeries(false); i++) {
            result.add(getSeries(false, i).getSettings());
        }
        
        return result;
    }
    
    public int countSeries(boolean show) {
        if (show) {
            return shownSeries.size();
        } else {
            return hiddenSeries.size();
        }
    }
    
    // pads the shorter shown series at the front so they are as long as the longest series...
    public void alignBars() {
        // there is at most one series...
        if (shownSeries.size() + hiddenSeries.size() <= 1) return;
        
        // index and determineShow record where the longest bar array was found. A length must be
        // strictly greater to win, so on a tie the earliest series, shown before hidden, becomes
        // the control.
        int length = 0;
        int index = 0;
        boolean determineShow = true;
        
        // if there are multiple series. length is the largest array of UnitData[] bars...
        Series serie;
        for (int i = 0; i < shownSeries.size(); i++) {
            serie = shownSeries.get(i);
            
            if (serie.getBars().getBarArray() == null) continue;
            if (serie.getBars().getBarArray().length <= length) continue;
            length = serie.getBars().getBarArray().length;
            index = i;
        }
        
        for (int i = 0; i < hiddenSeries.size(); i++) {
            serie = hiddenSeries.get(i);
            
            if (serie.getBars().getBarArray() == null) continue;
            if (serie.getBars().getBarArray().length <= length) continue;
            length = serie.getBars().getBarArray().length;
            index = i;
            determineShow = false;
        }
        
        // no series has bars yet, so there is nothing to pad...
        if (length == 0) return;
        
        UnitData[] control = determineShow ? shownSeries.get(index).getBars().getBarArray() : hiddenSeries.get(index).getBars().getBarArray();
        
        // Only shown series are padded. Hidden series keep their length, and series with no bars
        // are skipped.
        for (int i = 0; i < shownSeries.size(); i++) {
            serie = shownSeries.get(i);
            int size = serie.getBars().getBarArray() == null ? 0 : serie.getBars().getBarArray().length;
            if (size == 0 || size >= length) continue;
            
            // Example: a longest array of 10 and this series' 7 give difference 3. result holds 3
            // filler bars dated like control[0] to control[2], then the 7 originals at positions 3
            // to 9.
            int difference = length - size;
            UnitData[] nuBars = serie.getBars().getBarArray();
            UnitData[] result = new UnitData[length];
            
            // fill the missing leading bars with neutral data, dated like the longest series...
            for (int j = 0; j < difference; j++) {
                result[j] = new UnitData();
                result[j].data = new double[] { -1e20, -1e20, -1e20, -1e20, -1e20, -1e20 };
                result[j].date = control[j].date;
                result[j].time = control[j].time;
            }
            
            // copy all the original bars after the neutral data, 'crowding' it up...
            for (int j = difference; j < length; j++) {
                result[j] = nuBars[j - difference];
            }
            
            // finally, reassign the bars of the current series...
            serie.getBars().setBarArray(result);
        }
    }
    
    /**
     * The list is chosen from the current isVisible. A series whose visibility changed since it
     * was added is looked for in the other list and stays where it is.
     */
    public void removeSeries(Series series) {
        if (series.isVisible()) {
            shownSeries.remove(series);
            reindex(true);
        
        } else {
            hiddenSeries.remove(series);
            reindex(false);
        }
    }
    
    /**
     * Removes by position, so index must be in range for the chosen list.
     */
    public void removeSeriesAt(boolean show, int index) {
        if (show) {
            shownSeries.remove(index);
            reindex(true);
        
        } else {
            hiddenSeries.remove(index);
            reindex(false);
        }
    }
    
    /**
     * A series named like an existing one replaces it in place and inherits its period, but the
     * new series' own index is not updated. Otherwise it is appended. Shown series are then
     * renumbered, while hidden ones are added without renumbering, so their index may not match
     * their position.
     */
    public void putSeries(Series series) {
        String name = "";
        boolean matched = false;
        
        if (series.isVisible()) {
            name = series.getName();
            for (int i = 0; i < shownSeries.size(); i++) {
                if (name.equals(shownSeries.get(i).getName())) {
                    // keep the existing period...
                    series.setPeriod(shownSeries.get(i).getPeriod());
                    
                    shownSeries.set(i, series);
                    matched = true;
                    break;
                }
            }
            
            if (matched == false) {
                shownSeries.add(series);
                series.setIndex(shownSeries.size() - 1);
                reindex(true);
            }
        
        } else // hidden
        {
            name = series.getName();
            for (int i = 0; i < hiddenSeries.size(); i++) {
                if (name.equals(hiddenSeries.get(i).getName())) {
                    // keep the existing period...
                    series.setPeriod(hiddenSeries.get(i).getPeriod());
                    
                    hiddenSeries.set(i, series);
                    matched = true;
                    break;
                }
            }
            
            if (matched == false) hiddenSeries.add(series);
        }
    }
}
