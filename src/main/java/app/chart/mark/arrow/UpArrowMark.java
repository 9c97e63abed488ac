/*
 * Draws an up-arrow image from the app assets at the second of an estimate's two points, and
 * hit-tests against the rectangle where the image was last drawn. draw returns early unless
 * exactly two points exist. Otherwise it runs the base draw, decodes the image on every call,
 * draws it unscaled and centred on that point's bar and value, and records its bounds.
 * getDrawOrder returns 40, the code EstimateList maps to this class.
 */
package app.chart.mark.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

import java.io.IOException;

public class UpArrowMark extends EstimateRenderer {

    private Context context;
    private Path path5;

    public UpArrowMark(Context context, TreeNode treeData, Paint paint) {
        super(treeData, paint);
        this.context = context;
        this.path5 = new Path();
        this.selectedIndex2 = 1;
    }

    @Override
    public int getDrawOrder() {
        return 40;
    }

    @Override
    public void draw(Canvas canvas) {
        if( this.estimate.points.size() != 2 )
            return;

        super.draw(canvas);

        // Cleared on each draw, so path5 holds only the latest image rectangle.
        this.path5.reset();
        EstimatePoint point = this.estimate.points.get(1);
        double centerX = getBarCenter(point.index);
        double centerY = valueToPixel(point.value);
        ChartPoint centerPoint = new ChartPoint(centerX, centerY);

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(this.context.getAssets().open("chart_engine_image/arrow_up.png"));
            // Integer division: an image 25 pixels wide gives an offset of 12.
            double left = centerPoint.pointX - bitmap.getWidth() / 2;
            double top = centerPoint.pointY - bitmap.getHeight() / 2;

            double width = bitmap.getWidth();
            double height = bitmap.getHeight();

            ChartRect rect = new ChartRect(left, top, width, height);
            canvas.drawBitmap(bitmap, null, rect.toRect(), paint2);
            bitmap.recycle();
            // The bitmap bounds go into the inherited path and into path5.
            this.path.addRect(rect.toRectF(), Path.Direction.CW);
            this.path5.addRect(rect.toRectF(), Path.Direction.CW);
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hitTest(Region region) {
        Region hitRegion = new Region();
        // path5 is clipped to the main range. Before the first draw it is empty, so no region can
        // hit; after a draw, a region hits when it overlaps the drawn arrow inside that range.
        hitRegion.setPath(this.path5, new Region(this.mainRange.toRect()));
        return !region.quickReject(hitRegion) && region.op(hitRegion, Region.Op.INTERSECT);
    }
}
