/*
 * Holds the layout and scaling state a series uses to map between bar indexes, values and pixels.
 * reset lays out tick rectangles across mainRange into the static ticks array, which every
 * instance shares. getBarCenter, getTickWidth and indexAt read that array, so reset must run after
 * mainRange, firstIndex and visibleCount are set. valueToPixel and pixelToValue map between values
 * and y positions using max, min and mainRange. They pick a log10 or a linear scale from the
 * chartview_log value found in the view's ancestors.
 */
package app.chart.indicator;

import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.draw.ChartRect;
import app.chart.model.DataTable;
import app.chart.model.Series;
import app.settings.StorageManager;

public class SeriesState {

  /**
   * Static, so one flag and one tick layout serve all instances, and a reset on any instance
   * replaces the ticks for all of them.
   */
  public static boolean enabled = false;
  public static ChartRect[] ticks = null;

  public TreeNode view = null;
  public Series data = null;
  public ChartRect mainRange = null;
  public ChartRect secondaryRange = null;
  /**
   * Bounds start inverted so the first real value seen sets both.
   */
  public double max = -1e20;
  public double min = +1e20;
  public double padding = 0.1;
  public double spacing = 0.1;
  public StorageManager theme = null;
  public DataTable metrics = null;
  public Paint paint = null;

  public int startIndex = 0;
  public int endIndex = 0;
  public int firstIndex = 0;
  public int visibleCount = 0;
  public int selectedIndex = 0;

  public int offset = 0;


  /**
   * The view is marked inactive before it is stored; a null view is accepted here, but
   * valueToPixel and pixelToValue call into view and need it set.
   */
  public SeriesState(TreeNode view, Paint linePaint) {
    super();

    theme = StorageManager.getInstance();

    this.paint = linePaint;

    if (view != null) {
      view.setActive(false);
    }
    this.view = view;

    data = new Series();
    metrics = new DataTable();
  }

  /**
   * Lays out the shared ticks: one slot per bar from firstIndex to visibleCount across mainRange,
   * each tick the middle four fifths of its slot.
   */
  public void reset() {
    // Slots before firstIndex are still created, to the left of mainRange. Example: width 500,
    // firstIndex 0 and visibleCount 5 give slots of 100 and ticks at left + 10, left + 110 and so
    // on, each 80 wide.
    int count = visibleCount - Math.max(firstIndex, 0);
    // With no range or no slots the earlier ticks stay in place.
    if (mainRange == null || count <= 0) {
      return;
    }
    double slot = mainRange.width / count;
    ChartRect[] rects = new ChartRect[visibleCount];
    for (int i = 0; i < visibleCount; i++) {
      double left = mainRange.left + (i - firstIndex) * slot;
      rects[i] = new ChartRect(left + slot / 10, mainRange.top, slot * 4 / 5, mainRange.height);
    }
    ticks = rects;
  }

  public static void setEnabled(boolean enabled) {
    SeriesState.enabled = enabled;
  }

  public void setMin(double min) {
    this.min = min;
  }
  public void setMainRange(ChartRect range) {
    mainRange = range;
  }
  public void setSecondaryRange(ChartRect range) {
    secondaryRange = range;
  }
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  /**
   * Reassigns {@link #view} to another TreeNode.
   */
  public void attachView(TreeNode view) {
    // The new view is marked unselected, so a null argument throws NullPointerException.
    view.setSelected(false);
    this.view = view;
  }

  /**
   * Maps an x pixel to a bar index by walking the ticks from firstIndex, and needs ticks from
   * reset. A pixel in the gap after a tick belongs to that tick, since only left edges are
   * compared; a pixel found between no pair of left edges gives visibleCount - 1.
   */
  public int indexAt(float pixel) {
    double pixel2 = pixel;
    // Pixels outside mainRange clamp to the first or last visible index.
    if (pixel2 <= mainRange.left) {
      return this.firstIndex;
    }
    if (pixel2 >= mainRange.right) {
      return this.visibleCount - 1;
    }
    int offset = this.offset;

    int i = this.firstIndex;
    if (i >= ticks.length) {
      return 0;
    }
    while (i < this.visibleCount - 1) {
      int next = i + 1;
      if (next < ticks.length && ticks[i].left <= pixel2 && pixel2 < ticks[next].left) {
        break;
      }
      i = next;
    }
    return i;
  }

  public int getVisibleCount() {
    return visibleCount;
  }
  public int getFirstIndex() {
    return this.firstIndex;
  }
  public boolean isEnabled() {
    return enabled;
  }
  public Series getData() {
    return data;
  }
  public ChartRect getMainRange() {
    return this.mainRange;
  }
  public TreeNode getView() {
    return view;
  }

  public double valueToPixel(double price) {
    if (price == -1e20) {
      return price;
    }
    // A flat range has no scale, so a zero value goes to the bottom edge and any other value to
    // the vertical middle.
    if (this.max == this.min) {
      if (this.max == 0) {
        return mainRange.bottom;
      } else {
        return (this.mainRange.top + this.mainRange.bottom) / 2;
      }
    }
    boolean obj = false;
    if (view.findInAncestors("chartview_log") != null) {
      obj = (boolean) view.findInAncestors("chartview_log");
    } else {
      obj = false;//Default linear
    }
    if (!obj) {
      // Linear example: min 100, max 200, bottom 500 and height 400 put 150 at 500 - 50 * 400 /
      // 100 = 300.
      return (this.mainRange.bottom -
          (price - this.min) * mainRange.height / (this.max - this.min));
    } else {
      // The log branch needs positive min, max and price for log10 to give finite results.
      return (this.mainRange.bottom -
          (Math.log10(price) - Math.log10(this.min)) * mainRange.height /
              (Math.log10(this.max) - Math.log10(this.min)));
    }
  }

  public double getMax() {
    return max;
  }
  public double getPadding() {
    return this.padding;
  }

  public double getBarCenter(int index) {
    if (this.mainRange == null) return 0;
    // Indexes past the tick array take their places at the same slot width past its last tick.
    if (ticks != null && ticks.length > 0) {
      // Indexes within the ticks return the tick centre. Example with slot 100: the last of 5
      // ticks at left 410 and width 80 puts index 6 at 450 + 2 * 100 = 650, as 80 * 5 / 4 equals
      // the slot.
      ChartRect range = ticks[Math.min(index, ticks.length - 1)];
      return range.left + range.width / 2 + Math.max(index - ticks.length + 1, 0) * range.width * 5 / 4;
    }
    return 0;
  }
  public ChartRect[] getTicksArray() {
    return ticks;
  }

  public int getDataCount() {
    int dataCount = this.data.getBars().getBarArray().length;
    // A negative offset adds its size to the bar count, so 100 bars with offset -3 give 103; a
    // positive offset leaves the count unchanged.
    return dataCount - (this.offset > 0 ? 0 : this.offset);
  }

  public double getTickWidth(int i) {
    // Gives 0 when ticks are not laid out or the index is past them.
    return (ticks != null && ticks.length > i) ? this.ticks[i].width : 0;
  }

  public double getMin() {
    return min;
  }

  public double getSpacing() {
    return spacing;
  }

  public double pixelToValue(double pixel) {
    double result;
    // Like valueToPixel, this method treats the scale as linear when no ancestor holds the
    // chartview_log value.
    Object logSetting = view.findInAncestors("chartview_log");
    boolean res = logSetting != null && (boolean) logSetting;
    if (!res) {
      // Inverse of valueToPixel's linear and log mappings, but without its flat-range and
      // missing-marker cases.
      result = (this.mainRange.bottom - pixel) * (this.max - this.min) / mainRange.height + this.min;
    } else {
      result = Math.pow(10,
          (this.mainRange.bottom - pixel) * (Math.log10(this.max) - Math.log10(this.min)) / mainRange.height +
              Math.log10(this.min));
    }
    return result;
  }

  /**
   * Skips leading -1e20 markers from firstIndex and returns the visible end when every value there
   * is missing; for example, visibleCount 10 with 8 values all missing from firstIndex gives 8.
   */
  public int firstValidIndex(double[] values) {
    final int end = Math.min(this.visibleCount, values.length);
    int i = this.firstIndex;
    while (i < end && values[i] == -1e20) {
      ++i;
    }
    return i;
  }

  //SETTERS

  public void setVisibleCount(int visibleCount) {
    this.visibleCount = visibleCount;
  }
  public void setFirstIndex(int firstIndex) {
    this.firstIndex = firstIndex;
  }
  public void setView(TreeNode view) {this.view = view;}
  public void setOffset(int offset) {this.offset = offset;}
  public void setMetrics(DataTable metrics){this.metrics = metrics;}
  public void setMax(double max){
    this.max = max;
  }

}
