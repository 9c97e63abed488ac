/*
 * Draws a two-anchor price band. From the bars between the anchors it finds the highest value
 * (data index 1) and the lowest value (data index 2). It then draws four horizontal levels that
 * split that range into thirds, plus two full-height vertical lines at the anchors. Each drawn
 * segment is also closed into a thin outline and added to the inherited path. When dashed is set,
 * the anchors get filled circles whose outlines land in startPath and endPath, and hitTest reads
 * only those two paths.
 */
package app.chart.fibonacci2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimateRenderer;
import app.chart.mark.EstimatePoint;
import app.cache.TreeNode;

public class BandRenderer extends EstimateRenderer {

  /**
   * Outlines of the start and end anchor circles; both are cleared on each full draw and refilled
   * only when dashed is set, so otherwise they stay empty and hitTest finds nothing.
   */
  private Path startPath = new Path();
  private Path endPath = new Path();

  public BandRenderer(TreeNode view, Paint paint) {
    super(view, paint);
  }

  @Override
  public void draw(Canvas canvas) {
    // Needs exactly two anchors; with any other count nothing is drawn and the anchor paths keep
    // their earlier contents.
    if (estimate.points.size() != 2) {
      return;
    }
    super.draw(canvas);
    canvas.save();
    startPath.reset();
    endPath.reset();

    EstimatePoint start = estimate.points.get(0);
    EstimatePoint end = estimate.points.get(1);

    // The bar range is put in ascending order so the scan below works whichever anchor lies
    // further left.
    int startIndex = barAt(Math.min(start.index, end.index));
    int endIndex = barAt(Math.max(start.index, end.index));

    // The scan starts from the first bar and widens over the rest up to and including endIndex,
    // with index 1 giving the maximum and index 2 the minimum.
    double maxPrice = data.getBars().getBarArray()[startIndex].data[1];
    double minPrice = data.getBars().getBarArray()[startIndex].data[2];

    for (int i = startIndex + 1; i <= endIndex; ++i) {
      maxPrice = Math.max(maxPrice, data.getBars().getBarArray()[i].data[1]);
      minPrice = Math.min(minPrice, data.getBars().getBarArray()[i].data[2]);
    }

    // The start anchor sits at the minimum and the end anchor at the maximum, each at its own bar
    // centre, so the band's x span keeps the anchors' order.
    ChartPoint[] points = new ChartPoint[2];

    points[0] = new ChartPoint();
    points[0].pointX = getBarCenter(start.index);
    points[0].pointY = valueToPixel(minPrice);

    points[1] = new ChartPoint();
    points[1].pointX = getBarCenter(end.index);
    points[1].pointY = valueToPixel(maxPrice);

    LineStyle style = estimate.line;
    style.apply(paint2);

    // Example: min 100 and max 130 give a step of 10 and levels at 100, 110, 120 and 130; the loop
    // runs to i = 3 so both range edges get a line.
    double barHeight = (maxPrice - minPrice) / 3;

    Path path1 = new Path();

    // horizontal levels at each third of the price range
    for (int i = 0; i < 4; i++) {
      double ll = minPrice + barHeight * i;
      double ll1 = valueToPixel(ll);

      ChartPoint[] points1 = new ChartPoint[2];

      points1[0] = new ChartPoint();
      points1[0].pointX = points[0].pointX;
      points1[0].pointY = ll1;

      points1[1] = new ChartPoint();
      points1[1].pointX = points[1].pointX;
      points1[1].pointY = ll1;


      ShapeDrawer.drawCurve(canvas, mainRange, points1, path1, paint2);

      // Drops 10 px below the segment's end and closes, turning the line into a thin triangle
      // whose area the inherited path collects.
      path1.lineTo(((float) points1[1].pointX), ((float) points1[1].pointY + 10));
      path1.close();
      path.addPath(path1);
      path1.reset();
    }

    // vertical lines through both anchor points
    for (int i = 0; i < 2; i++) {
      ChartPoint[] points1 = new ChartPoint[2];

      points1[0] = new ChartPoint();
      points1[0].pointX = points[i].pointX;
      // Vertical lines span the whole mainRange from top to bottom, not only the price range.
      points1[0].pointY = mainRange.top;

      points1[1] = new ChartPoint();
      points1[1].pointX = points[i].pointX;
      points1[1].pointY = mainRange.bottom;


      ShapeDrawer.drawCurve(canvas, mainRange, points1, path1, paint2);

      path1.lineTo(((float) points1[1].pointX), ((float) points1[1].pointY + 10));
      path1.close();
      path.addPath(path1);
      path1.reset();
    }

    // Circles are drawn filled with radius 10, and the earlier paint style is put back so later
    // strokes are unchanged.
    if (dashed) {
      Paint.Style style1 = paint2.getStyle();
      paint2.setStyle(Paint.Style.FILL);
      ShapeDrawer.drawCircle(canvas, mainRange, points[0], 10, startPath, paint2);
      ShapeDrawer.drawCircle(canvas, mainRange, points[1], 10, endPath, paint2);
      paint2.setStyle(style1);
    }
    style.restore(paint2);
    canvas.restore();
  }

  @Override
  public boolean hitTest(Region touchRegion) {
    Region coveredRegion = new Region();
    // The circle outline is clipped to mainRange before intersecting, and the start anchor is
    // tested first, so where both circles overlap a touch selects index 0.
    coveredRegion.setPath(startPath, new Region(mainRange.toRect()));
    if (!touchRegion.quickReject(coveredRegion) &&
        coveredRegion.op(touchRegion, Region.Op.INTERSECT)) {
      selectedIndex2 = 0;
      return true;
    }

    coveredRegion.setPath(endPath, new Region(mainRange.toRect()));
    if (!touchRegion.quickReject(coveredRegion) &&
        coveredRegion.op(touchRegion, Region.Op.INTERSECT)) {
      selectedIndex2 = 1;
      return true;
    }

    return false;
  }

  @Override
  public int getDrawOrder() {
    return 80;
  }
}
