/*
 * Base for chart assistance lines, built on SeriesState. It copies style settings from its config
 * node into an AssistanceStyle and resolves the node's color lists into the colors that subclasses
 * use when drawing. The constructor loads the style once; setStyle writes a new style back into
 * the node and re-resolves the colors. setModel swaps in a new series but keeps the old index and
 * visibility, while applyDashEffect and clearDashEffect set and remove the dash on the paint
 * around drawing.
 */
package chart.assistance.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.indicator.SeriesState;
import app.chart.model.AssistanceStyle;
import app.chart.model.Series;
import app.chart.view.ChartContainerView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AssistanceRenderer extends SeriesState{
	
    public HashMap<String, Object> extras;
    public AssistanceStyle style = new AssistanceStyle();
    
	public AssistanceRenderer(TreeNode item, Paint paint)
    {
        super(item, paint);
        // This runs after the base constructor, so the node values are read into style and colors
        // as soon as the renderer exists.
        loadAssistance(true);
    }
    
    public abstract void draw(Canvas canvas);
    
    public abstract void reset2();
    
    public abstract int getAssistanceId();

	public AssistanceStyle getStyle() {
		return style;
	}
	
	public void setModel(Series model) {
        if(model == null)
        {
            return;
        }
        // Index and visibility come from the series being replaced and are copied onto the new
        // one; a null model keeps the current series.
        int index = data.getIndex();
        boolean visible = data.isVisible();
        Series.Listener listener = model.getListener();
        data = null;
        data = model;
        data.setListener(listener);
        data.setIndex(index);
        data.setVisible(visible);
    }
	
	public void clearDashEffect()
    {
        paint.setPathEffect(null);
    }
    
    /**
     * Colors resolved from the node's color and custom color lists; subclasses read entries 0 and
     * 1 by position.
     */
    public ArrayList<String> colors = new ArrayList<String>();
    
    public void loadAssistance(boolean isFirst){
    	
        // Only the first load copies node values into style. A missing width or font size becomes
        // 0, while label, color lists and dash pattern stay null when absent.
        if (isFirst == true)
        {
        	style.label = (String) view.getValue("assistance_label");
        	style.customColors = (ArrayList<String>) view.getValue("assistance_custom_color");
        	style.colors = (ArrayList<String>) view.getValue("assistance_color");
        	if(view.getValue("assistance_line_width") != null)
        	{
        		style.lineWidth = ((Number) view.getValue("assistance_line_width")).doubleValue();
        	}
        	else
        	{
        		style.lineWidth = 0;
        	}
        	
        	if (view.getValue("assistance_font_size") != null)
            {
        		style.fontSize = ((Number) view.getValue("assistance_font_size")).doubleValue();
            }
            else
            {
            	style.fontSize = 0;
            }
        	style.dashPattern = (ArrayList<Double>) view.getValue("assistance_line_dash_option");
        }
        
        //重新加载颜色
        colors = null;
        // Colors are re-resolved on every call, so they follow the node's current color lists.
        colors = ChartTheme.getInstance().resolveAllColors((ArrayList<String>)view.getValue("assistance_color"), (ArrayList<String>)view.getValue("assistance_custom_color"));
    }
	
	public void setStyle(AssistanceStyle style) {
		// The node is written first so that loadAssistance(false) resolves colors from the new
		// lists; the given object itself becomes the style, without copying.
		view.putData("assistance_custom_color",style.customColors);
	    view.putData("assistance_color", style.colors);
	    view.putData("assistance_line_width", style.lineWidth);
	    view.putData("assistance_font_size", style.fontSize);
	    view.putData("assistance_line_dash_option", style.dashPattern);
	    view.putData("assistance_label", style.label);
        this.style = null;
        this.style = style;
        loadAssistance(false);
	}
    
    /**
     * 应用虚线效果
     * 
     */
    public void applyDashEffect()
    {
        // With no pattern the path effect is cleared, because the paint is shared and a dash from
        // an earlier draw would otherwise remain on it.
        if(null == view.getValue("assistance_line_dash_option")) 
        {
            paint.setPathEffect(null);
        } 
        else 
        {
        	// DashPathEffect is given a fixed array of 4 entries, so values of a configured list
        	// beyond the 4th are ignored. Fewer than 4 leaves the trailing entries at 0.
        	// Values are scaled by screen density, so a pattern of 5,3 at density 2 becomes
        	// 10,6,0,0.
        	ArrayList<?> prefCycles = (ArrayList<?>) view.getValue("assistance_line_dash_option");
            /*DashPathEffect 定长4*/
            float[] cycles = new float[4];
            // An empty configured list gives an all-zero pattern.
            if (prefCycles.size() == 0) 
            {
                for (int i = 0; i < cycles.length; i++) 
                {
                    cycles[i] = 0;
                }
            } 
            else
            {
                for (int i = 0; i < Math.min(prefCycles.size(), cycles.length); i++) 
                {
                    cycles[i] = ((Number) prefCycles.get(i)).floatValue() * ChartContainerView.density;
                }
            }
            paint.setPathEffect(new DashPathEffect(cycles, 0));
        }
    }

}
