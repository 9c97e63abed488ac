/*
 * Draws a two-color vertical bar at the right edge of the plot from three range values in the
 * series detail, and on reset clears its own type's entry in the node.
 */
package chart.assistance.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ShapeDrawer;
import app.chart.constants.AssistanceTypes;
import app.chart.draw.ChartRect;

public class RangeBarRenderer extends AssistanceRenderer{

	public RangeBarRenderer(TreeNode item, Paint paint) {
		super(item, paint);
	}
	
	@Override
	public void reset2()
	{
		int selectedId = getAssistanceId();
		// The key is the type name registered for id 100 in AssistanceTypes.
		view.putData((String) AssistanceTypes.getInstance().getNameByType().get(selectedId), null);
	}

	@Override
	public void draw(Canvas canvas) {
        
        if (this.data.getDetail() == null)
        {
            return;
        }
        
        double upVal = data.getDetail().rangeFirst;
        double downVal = data.getDetail().rangeSecond;
        double diffVal = data.getDetail().rangeThird;
        
        double upY = valueToPixel(upVal);
        double downY = valueToPixel(downVal);
        double diffY = valueToPixel(diffVal);
        
        // The earlier paint color is saved here and restored at the end, since the paint is
        // shared.
        int clr = paint.getColor();
        // The first strip runs from rangeFirst's row to rangeThird's row in color 0, and the
        // second from rangeThird's row to rangeSecond's row in color 1. Rows 100, 180 and 140 for
        // first, second and third give strips from 100 to 140 and from 140 to 180.
        ChartRect rect = new ChartRect(mainRange.right - 2, upY, 2, diffY - upY);
        paint.setColor(ChartTheme.getInstance().getColorValue(colors.get(0), ""));
        ShapeDrawer.drawRectClipped(canvas, rect, mainRange, paint);
        rect = new ChartRect(mainRange.right - 2, diffY, 2, downY - diffY);
        paint.setColor(ChartTheme.getInstance().getColorValue(colors.get(1), ""));
        ShapeDrawer.drawRectClipped(canvas, rect, mainRange, paint);
        paint.setColor(clr);
    }

	@Override
	public int getAssistanceId() {
		return 100;
	}

}
