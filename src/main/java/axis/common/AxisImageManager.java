/*
 * Fetches drawables and records them so that release can free them together. Names starting with
 * "default/" go through axImageManager.getImage, and the returned drawable is kept. Any other name
 * goes through getImage2, and only the name is kept, to be passed to release2 later.
 */
package axis.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import axis.common.util.axImageManager;

import java.util.ArrayList;

public class AxisImageManager {
	private ArrayList<String> m_ImageName = null;
	private ArrayList<Drawable> m_drawable = null;

	
	public AxisImageManager()
	{
		m_ImageName = new ArrayList<String>();
		m_drawable = new ArrayList<Drawable>();
	}

	public Drawable getImage(Context ctx, String strBasePath, String strFile)
	{
		Drawable drawable = null;
		
		if(strFile != null && strFile.startsWith("default/"))
		{
			drawable = axImageManager.getImage(ctx, strBasePath, strFile);
			if(drawable != null)
				m_drawable.add(drawable);
		}
		else
		{
			drawable = axImageManager.getImage2(ctx, strBasePath, strFile);
			if(drawable != null)
				m_ImageName.add(strFile);
		}

		return drawable;
	}

	/**
	 * Both lists are emptied afterwards, so a second call does nothing; recycled bitmaps must not
	 * be drawn again.
	 */
	public void release()
	{
		for(String strName : m_ImageName)
		{		
			axImageManager.release2(strName);
		}
		
		m_ImageName.clear();
		
		for(Drawable drawable : m_drawable)
		{		
			drawable.setCallback(null);
			
			// Every drawable that is not a nine-patch is cast to BitmapDrawable, so only these two
			// kinds are expected from getImage.
			if( !(drawable instanceof NinePatchDrawable) )
				((BitmapDrawable) drawable).getBitmap().recycle();
		}
		
		m_drawable.clear();
		
	}

}
