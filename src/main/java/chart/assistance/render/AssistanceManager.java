/*
 * Builds one renderer per configured assistance child node and keeps the renderers in step with
 * the chart. loadRenderers creates them from the config tree. Each setter stores its value and
 * then pushes it to every renderer already in the list. Of the values set before loading, only the
 * range, viewport and plot area reach renderers created later, because loadRenderers hands those
 * to each new renderer; offset, scale, margin and the data set do not. updateStyle writes a style
 * both to the matching renderers and to the config nodes, and draw paints the renderers in list
 * order.
 */
package chart.assistance.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import app.cache.TreeNode;
import app.chart.constants.AssistanceTypes;
import app.chart.draw.ChartRect;
import app.chart.model.AssistanceStyle;
import app.chart.model.DataTable;
import app.chart.model.Series;
import app.chart.model.SeriesManager;

import java.util.ArrayList;

public class AssistanceManager {

	/**
	 * Renderers are kept in config-child order, and draw paints them in that order, so later ones
	 * paint over earlier ones.
	 */
	private ArrayList<AssistanceRenderer> renderers;
	private int scale = 0;
	private int offset = 0;
	private int margin = 0;
	private SeriesManager dataSet;
	private Context context;
	private Paint paint;
	private ChartRect viewport;
	private ChartRect plotArea;
	private TreeNode assistanceNode;
	
	//指标属性
	private double minValue = -1E20;
	/**
	 * These range bounds are handed to every renderer created by loadRenderers until setRange
	 * replaces them; the defaults span -1E20 to 1E20.
	 */
	private double maxValue = 1E20;
	
	/**
	 * The same Paint goes to every renderer, so each renderer sets the color, stroke and path
	 * effect it needs before it draws.
	 */
	public AssistanceManager(Context context, Paint paint)
	{
	    this.paint = paint;
	    this.context = context;
	    renderers = new ArrayList<AssistanceRenderer>();
	    viewport = new ChartRect();
	    plotArea = new ChartRect();
	}
	
	public void onNodeUpdate(TreeNode config)
	{
		
	}
	
	//按类型创建绘制器
	private AssistanceRenderer createRenderer(int type, TreeNode item)
	{
        if (type == 100)
        {
            return new RangeBarRenderer(item, paint);
        }
        else if (type < 100)
        {
            return new PriceLineRenderer(item, paint);
        }
        
        return null;
	}
	
	public void draw(Canvas canvas)
	{
		for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).draw(canvas);
        }
	}
	
	public AssistanceRenderer getRenderer(int index)
	{
		return renderers.get(index);
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public int getScale()
	{
		return scale;
	}
	
    public ChartRect getViewport()
    {
    	return viewport;
    }
    
    /**
     * Re-binds each renderer to the series in the new set found by its current series' visibility
     * flag and index. A lookup that returns null leaves that renderer on its old series, since
     * setModel ignores null.
     */
    public void setDataSet(SeriesManager dataSet)
	{
	    this.dataSet = dataSet;
	    for (AssistanceRenderer item : renderers)
        {
            Series spaceModel = item.getData();
            int idx = spaceModel.getIndex();
            Series model = dataSet.getSeries(spaceModel.isVisible(), idx);
            item.setModel(model);
        }
	}
	
    public void setOffset(int offset)
	{
	    this.offset = offset;
	    for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setVisibleCount(this.offset);
        }
	}
	
    public void setScale(int scale)
	{
	    this.scale = scale;
	    for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setFirstIndex(this.scale);
        }
	}
    
    public void loadRenderers(TreeNode configNode)
    {
    	// The list is cleared before the null check, so a null config leaves no renderers at all.
    	renderers.clear();
        assistanceNode = configNode;
        
        if(null == assistanceNode)
        {
        	return ;
        }
        
        for(int i=0; i < assistanceNode.getChildCount(); ++i)
        {
        	TreeNode node = configNode.getChild(i);
            
            // Children without an assistance_id are skipped; a non-numeric id throws
            // ClassCastException on the cast below.
            if(null == node.getValue("assistance_id"))
            {
            	continue;
            }
            
            AssistanceRenderer render = createRenderer(((Number)node.getValue("assistance_id")).intValue(), node);
            
            if(render == null)
            {
            	continue;
            }
        
            // Each new renderer gets the current range and rectangles, so values set before
            // loading still apply to it.
            render.setMax(minValue);
            render.setMin(maxValue);
            render.setMainRange(viewport);
        	render.setSecondaryRange(plotArea);
            renderers.add(render);
        }
    }
    
    public void updateRenderers(DataTable dataTable)
    {
        for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setMetrics(dataTable);
        }
    }
    
    public void updateStyle(String name, AssistanceStyle stlye)
    {
    	// The name is mapped to a type id, and every renderer with that id takes the style.
    	int selectedId = AssistanceTypes.getInstance().getType(name);
    	int i=0; 
    	for(i=0; i<renderers.size(); ++i)
    	{
    		if (renderers.get(i).getAssistanceId() == selectedId )
    		{
    			renderers.get(i).setStyle(stlye);
    		}
    	}
    	if (null == assistanceNode)
    	{
    		Log.d("chart", "asssitancelist childnode null");
    	}
    	else
    	{
    		// The same values are written into the matching config children, so renderers rebuilt
    		// by a later loadRenderers start with this style; children without an id are skipped.
    		for(i=0; i < assistanceNode.getChildCount(); ++i)
    		{
    			TreeNode node = assistanceNode.getChild(i);
    			
    			Object nodeId = node.getValue("assistance_id");
    			if (nodeId == null || selectedId!=((Number)nodeId).intValue())
    			{
    				continue;
    			}
    			
    			node.putData("assistance_custom_color", stlye.customColors);
    			node.putData("assistance_color", stlye.colors);
    			node.putData("assistance_line_width", stlye.lineWidth);
    			node.putData("assistance_line_dash_option", stlye.dashPattern);
    			node.putData("assistance_font_size", stlye.fontSize);
    			node.putData("assistance_label", stlye.label);
    	    }
    	}
    }
    
    public void setRange(double minVal, double maxVal)
    {
        minValue = minVal;
        maxValue = maxVal;
        for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setMax(minValue);
            renderers.get(i).setMin(maxValue);
        }
    }
    
    public void setViewport(ChartRect rect)
    {
        // The rectangle is stored by reference, and the same object is handed to every renderer.
        viewport = rect;
        for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setMainRange(viewport);
        }
    }
    
    public void setPlotArea(ChartRect rect)
    {
        plotArea = rect;
        for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setSecondaryRange(plotArea);
        }
    }
    
    public void setMargin(int mar)
    {
        margin = mar;
        for (int i = 0; i < renderers.size(); i++)
        {
            renderers.get(i).setSelectedIndex(margin);
        }
    }
    
    public int getRendererCount()
	{
	    return renderers.size();
	}
}
