/*
 * Draws one horizontal reference line at a value taken from the series detail, with a text label
 * above the line's right end. The node's assistance id picks both the detail field and the label
 * text, which is looked up in the configuration board. Ids without a matching case draw nothing.
 */
package chart.assistance.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.TextStyle;
import app.chart.model.SeriesInfo;
import app.chart.view.ChartContainerView;

import java.util.HashMap;

public class PriceLineRenderer extends AssistanceRenderer {

	/**
	 * Field initializers run after the base constructor, so this id is still unset while that
	 * constructor runs; a missing or non-numeric id throws here.
	 */
	private int assistanceId = ((Number) view.getValue("assistance_id")).intValue();
	private HashMap<String, Object> labels = ChartConfig.getInstance().getBoard();
	
	public PriceLineRenderer(TreeNode item, Paint paint) {
		super(item, paint);
	}

	@Override
	public void reset2() {

	}

	@Override
	public void draw(Canvas canvas) {

		SeriesInfo dataInfo = data.getDetail();
        if (null == dataInfo)
        {
            return;
        }
        
        // The value -1E20 marks that no id matched: ids other than 0, 20, 21, 22 and 23 keep it
        // and return before drawing. Each chosen value is made positive with Math.abs, so a stored
        // -12.5 plots at 12.5.
        double dataValue = -1E20;
        String label = "";
        if (assistanceId == 0)
        {
            label = (String) ChartConfig.getInstance().getNestedValue(labels, new String[]{"ASSISTANCE_YESTERDAY_CLOSE","TitleText"});
            dataValue = Math.abs(dataInfo.h);
        }
        
        if (assistanceId == 23)
        {
            label = (String) ChartConfig.getInstance().getNestedValue(labels, new String[]{"ASSISTANCE_TODAY_CLOSE","TitleText"});
            dataValue = Math.abs(dataInfo.d);
        }
        
        if (assistanceId == 20)
        {
            label = (String) ChartConfig.getInstance().getNestedValue(labels, new String[]{"ASSISTANCE_TODAY_OPEN","TitleText"});
            dataValue = Math.abs(dataInfo.a);
        }
        
        if (assistanceId == 21)
        {
            label = (String) ChartConfig.getInstance().getNestedValue(labels, new String[]{"ASSISTANCE_TODAY_HIGH","TitleText"});
            dataValue = Math.abs(dataInfo.b);
        }

        if (assistanceId == 22)
        {
            label = (String) ChartConfig.getInstance().getNestedValue(labels, new String[]{"ASSISTANCE_TODAY_LOW","TitleText"});
            dataValue = Math.abs(dataInfo.c);
        }
        
        if (dataValue == -1E20)
        {
            return;
        }

        // y is the pixel row for the value, and the line spans mainRange from left to right at
        // that row.
        double y = valueToPixel(dataValue);
        
        
        // The width loaded into the style, 0 if it was never set.
        float lineWidth = (float) style.lineWidth;
        // Android draws a stroke width of 0 as a one-pixel hairline.
        paint.setStrokeWidth(lineWidth);
        // Needs at least one resolved color, otherwise get(0) throws.
        paint.setColor(ChartUtil.parseColor(colors.get(0)));
        paint.setStyle(Paint.Style.STROKE);            
        applyDashEffect();
        ChartPoint[] points = {
                new ChartPoint(this.mainRange.left, y),
                new ChartPoint(this.mainRange.right, y) 
                };
        
        Path path = new Path();
        ShapeDrawer.drawCurve(canvas, this.mainRange, points, path, paint);
        
        TextStyle textStyle = new TextStyle();
        // Font size is scaled by screen density, so a size of 12 at density 2 gives 24.
        textStyle.textSize = style.fontSize * ChartContainerView.density;
        
        textStyle.color = ChartUtil.parseColor(colors.get(0));
        // The dash is removed so that it does not apply to the label.
        clearDashEffect();
        // Spacing is read before textStyle is applied, so it reflects the paint's text size at
        // this point.
        int baseline = (int) paint.getFontSpacing(); 
        paint.setColor(textStyle.color);
        paint.setStyle(Paint.Style.FILL);
        textStyle.applyTo(paint);
        // The label is right-aligned to the plot's right edge, one font spacing above the line: y
        // 200 with spacing 30 puts it at 170.
        ShapeDrawer.drawAlignedText(canvas, label, (float) this.mainRange.right, 
        		(float)(y - baseline), paint, Paint.Align.RIGHT);
	}

	@Override
	public int getAssistanceId() {
		return assistanceId;
	}
}
