/*
 * Button whose background is an image from the chart_toolbox_image assets, swapped to a pressed
 * variant while it is chosen, and which carries the estimate key that ToolBox reports when it is
 * clicked.
 */
package chart.toolbox;

import android.content.Context;
import android.widget.Button;

import app.chart.indicator.popup.widget.ImageResources;

public class ToolButton extends Button {

	private boolean chosen = false;
	/**
	 * Stays -1 until setEstimateKey assigns a key.
	 */
	private int estimateKey = -1;
	private String imgName = null;
	private String pressedImgName = null;
		
	public ToolButton(Context context) {
		super(context);
	}
	
	public boolean getChosen()
	{
		return chosen;
	}
	
	public int getEstimateKey()
	{
		return estimateKey;
	}
	
	/**
	 * Call only after setImgName, since both image paths are built from imgName and
	 * pressedImgName.
	 */
	public void setChosen(boolean isChosen)
	{
		chosen = isChosen;
		
		if (chosen)
			setBackgroundDrawable(ImageResources.getInstance().getAssetImageDrawable("chart_toolbox_image/" + pressedImgName, false));
		else
			setBackgroundDrawable(ImageResources.getInstance().getAssetImageDrawable("chart_toolbox_image/" + imgName, false));
	}
	
	public void setEstimateKey(int key)
	{
		estimateKey = key;
	}
	
	public void setImgName(String name)
	{
		imgName = name;
		// The pressed variant adds a _dn suffix; for example, toolbar_03 becomes toolbar_03_dn.
		pressedImgName = String.format("%s_dn", imgName);		
		
		setBackgroundDrawable(ImageResources.getInstance().getAssetImageDrawable("chart_toolbox_image/" + imgName, false));
	}
}
