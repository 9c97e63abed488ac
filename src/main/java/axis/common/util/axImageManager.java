/*
 * Loads drawables by relative image name. It prefers root/home/images/name on external storage
 * when that directory is writable, and otherwise uses the asset images/name. Each public lookup
 * tries up to four names in order: theme+dpi+name, dpi+name, theme+name, name. getImage and
 * getImageVolatile return a fresh drawable on every call. getImage2 shares drawables through
 * m_hashImage with a retain count, and each of its calls is balanced by release2 or
 * release(Drawable), which recycle the bitmap when the count reaches zero. A bitmap that carries a
 * nine-patch chunk becomes a NinePatchDrawable, with its padding parsed by NinePatchChunk.
 */
package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import axis.common.AxisEnvironments;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class axImageManager {

	/**
	 * Prefix joined directly before each image name, in both lookups and cache keys. The empty
	 * string means no theme.
	 */
	private static String IMAGE_THEME	= "";
	/**
	 * Used as the home directory whenever a caller passes a null extHomePath.
	 */
	private static String HOME_PATH		= "";
	
	/**
	 * Cache entry with a count of holders. getImage adds one holder. release removes one, and at
	 * zero or below it frees the drawable and returns true so the caller drops the entry.
	 */
	public static class axDrawable {
		
		// Fields
		public int			retainCount	= 0;
		public Drawable		image		= null;
		
		//----------------------------
		public Drawable getImage()
		{
			++retainCount;
			return image;
		}
		
		public boolean release()
		{
			if (--retainCount <= 0) {
				image.setCallback(null);
				
				if (image instanceof NinePatchDrawable) {
					// Don't recycle ninepatch drawable.
					
				} else {
					// Any image that is not a NinePatchDrawable must be a BitmapDrawable here, or
					// the cast throws ClassCastException.
					if (! ((BitmapDrawable)image).getBitmap().isRecycled()) {
						((BitmapDrawable)image).getBitmap().recycle();
					}
				}
				// Once this is null, a second release would throw NullPointerException at
				// setCallback. Callers therefore remove the entry as soon as release returns true.
				image = null;
				return true;
			}
			return false;
		}
		
		public void setImage(Drawable image)
		{
			this.image		= image;
			// The count restarts at 0. The cache paths call getImage right after this, so the
			// first holder makes it 1.
			this.retainCount= 0;
		}
	}
	
	/**
	 * Keyed by the full prefixed name that was looked up. Only getImage2's path adds entries, and
	 * only release2 and release(Drawable) take them out.
	 */
	public static HashMap<String, axDrawable> m_hashImage	= new HashMap<String, axDrawable>();
	
	public static void clearImageTheme() {
		IMAGE_THEME		= null;	IMAGE_THEME		= "";
	}
	
	/**
	 * Decodes images/name from the assets. A missing asset raises IOException and gives null. The
	 * result is not cached.
	 */
	private static Drawable getAssetImage(Context context, String thumbpath) {
		Drawable drawable;
		try {
			drawable = getNinePatchDrawable(context, context.getResources().getAssets().open("images/" + thumbpath), thumbpath, null);
		} catch (IOException e) {
			return null;
		}
		
		if (drawable == null) {
			return null;
		}
		
		return drawable;
	}
	
	/**
	 * Same as getAssetImage, but it stores a new entry under thumbpath and returns the drawable
	 * with one holder counted.
	 */
	private static Drawable getAssetImage2(Context context, String thumbpath) {
		try {
			axDrawable		fullimage		= new axDrawable();
			Drawable		drawable		= getNinePatchDrawable(context, context.getResources().getAssets().open("images/" + thumbpath), thumbpath, null);
			
			if (drawable == null) {
				return null;
			}
			
			fullimage.setImage(drawable);
			m_hashImage.put	(thumbpath, fullimage);
			
			return fullimage.getImage();
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * The name is trimmed, and null or blank gives null. With theme "t/", dpi "d/" and name
	 * "a.png", the order tried is "t/d/a.png", "d/a.png", "t/a.png", "a.png". Each attempt already
	 * falls back from external storage to assets before the next name is tried.
	 */
	public static Drawable getImage(Context context, String extHomePath, String thumbpath) {
		if (thumbpath == null)
			return null;

		thumbpath = thumbpath.trim();
		int length = thumbpath.length();
		if (length==0)
			return null;
		
		if (extHomePath == null) {
			extHomePath = HOME_PATH;
		}
		
		String imageDpi = AxisEnvironments.ImageDpi;
		if (imageDpi != null) {
			String imageDpiPath = new StringBuilder().append(imageDpi).append(thumbpath).toString();
			Drawable drawable = getImageInternal(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(imageDpiPath).toString());
			if (drawable == null) {
				drawable = getImageInternal(context, extHomePath, imageDpiPath);
			}
			
			if (drawable != null) {
				return drawable;
			}
		}
		
		Drawable drawable = getImageInternal(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(thumbpath).toString());
		if (drawable == null) {
			drawable = getImageInternal(context, extHomePath, thumbpath);
		}
		
		return drawable;
	}

	/**
	 * Same name order as getImage, but through the cache. A cached or loadable earlier name wins,
	 * and each drawable returned counts as one holder.
	 */
	public static Drawable getImage2(Context context, String extHomePath, String thumbpath) {
		if (thumbpath == null)
			return null;

		thumbpath = thumbpath.trim();
		int length = thumbpath.length();
		if (length==0)
			return null;
		
		if (extHomePath == null) {
			extHomePath = HOME_PATH;
		}
		
		String imageDpi = AxisEnvironments.ImageDpi;
		if (imageDpi != null) {
			String imageDpiPath = new StringBuilder().append(imageDpi).append(thumbpath).toString();
			Drawable drawable = getImageInternal2(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(imageDpiPath).toString());
			if (drawable == null) {
				drawable = getImageInternal2(context, extHomePath, imageDpiPath);
			}
			
			if (drawable != null) {
				return drawable;
			}
		}
		
		Drawable drawable = getImageInternal2(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(thumbpath).toString());
		if (drawable == null) {
			drawable = getImageInternal2(context, extHomePath, thumbpath);
		}
		
		return drawable;
	}
	
	/**
	 * A file on external storage is used only when the home directory is writable and the file
	 * exists. Otherwise the asset is used. An existing file that fails to decode gives null
	 * without trying the asset, and the caller moves on to its next name.
	 */
	private static Drawable getImageInternal(Context context, String extHomePath, String thumbpath) {
		try {		
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File dirSD = new File(sdPath + "/" + extHomePath);
			if (dirSD.canWrite()) {
				// sd/home/images/name, where the resource channel writes it.
				File fileImage = new File(dirSD, "images/" + thumbpath);
				Drawable drawable;
						
				if (!fileImage.exists()) {
					return getAssetImage(context, thumbpath);
				}
				
				// fileImage is passed along so that an image without a nine-patch chunk is rebuilt
				// from this same path.
				drawable = getNinePatchDrawable(context, new BufferedInputStream(new FileInputStream(fileImage)), thumbpath, fileImage);
				if (drawable == null) {
					return null;
				}
				return drawable;
			} else {
				return getAssetImage(context, thumbpath);
			}
			
		} catch (IOException e) {
			return null;
		}
	}
	
	private static Drawable getImageInternal2(Context context, String extHomePath, String thumbpath) {
		// A hit adds one holder. Keys include the theme and dpi prefixes, so the same file reached
		// under different prefixes is cached once per key.
		if (m_hashImage.containsKey(thumbpath)) {
			return m_hashImage.get(thumbpath).getImage();
		} else {
		
			try {
				// This entry is used only on the external-file branch. The asset branch builds its
				// own entry in getAssetImage2.
				axDrawable fullimage = new axDrawable();
				
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dirSD = new File(sdPath + "/" + extHomePath);
				if (dirSD.canWrite()) {
					File fileImage = new File(dirSD, "images/" + thumbpath);
					Drawable drawable;
					
					if (!fileImage.exists()) {
						return getAssetImage2(context, thumbpath);
					}
					
					drawable = getNinePatchDrawable(context, new BufferedInputStream(new FileInputStream(fileImage)), thumbpath, fileImage);
					if (drawable == null) {
						return null;
					}

					fullimage.setImage(drawable);
					m_hashImage.put	(thumbpath, fullimage);
					return fullimage.getImage();
				} else {
					return getAssetImage2(context, thumbpath);
				}
				
			} catch (IOException e) {
				return null;
			}
		}
	}
	
	public static String getImageTheme() {
		return IMAGE_THEME;
	}
	
	/**
	 * Same name order as getImage, and nothing is cached. The caller owns the result, and
	 * release(Drawable) recycles it directly because it is not in m_hashImage.
	 */
	public static Drawable getImageVolatile(Context context, String extHomePath, String thumbpath)
	{
		if (thumbpath == null)
			return null;

		thumbpath = thumbpath.trim();
		int length = thumbpath.length();
		if (length==0)
			return null;
		
		if (extHomePath == null) {
			extHomePath = HOME_PATH;
		}
		
		String imageDpi = AxisEnvironments.ImageDpi;
		if (imageDpi != null) {
			String imageDpiPath = new StringBuilder().append(imageDpi).append(thumbpath).toString();
			Drawable drawable = getImageVolatileInternal(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(imageDpiPath).toString());
			if (drawable == null) {
				drawable = getImageVolatileInternal(context, extHomePath, imageDpiPath);
			}
			
			if (drawable != null) {
				return drawable;
			}
		}
		
		Drawable drawable = getImageVolatileInternal(context, extHomePath, new StringBuilder().append(IMAGE_THEME).append(thumbpath).toString());
		if (drawable == null) {
			drawable = getImageVolatileInternal(context, extHomePath, thumbpath);
		}
		
		return drawable;
	}
	
	private static Drawable getImageVolatileInternal(Context context, String extHomePath, String thumbpath)
	{
		try {
			
			axDrawable fullimage = new axDrawable();
			
			// Unlike getImageInternal, this checks that the storage root is writable, not the home
			// directory. It then resolves "/home/images/name" under that root.
			File dirSD = Environment.getExternalStorageDirectory();
			
			if (dirSD.canWrite()) {
				File fileImage = new File(dirSD, "/" + extHomePath + "/images/" + thumbpath);
				Drawable drawable;				
				
				if (!fileImage.exists()) {
					return getAssetImage(context, thumbpath);
				}
				
				drawable = getNinePatchDrawable(context, new BufferedInputStream(new FileInputStream(fileImage)), thumbpath, fileImage);
				if (drawable == null) {
					return null;
				}

				// The wrapper is never stored, so its count plays no part in releasing this
				// drawable.
				fullimage.setImage(drawable);
				return fullimage.getImage();
			} else {
				return getAssetImage(context, thumbpath);
			}
			
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Decodes the stream once. When the bitmap has a nine-patch chunk, it wraps that bitmap with
	 * the parsed padding. Otherwise it decodes again from fileImage's path, or from the asset when
	 * fileImage is null, and drops the first bitmap. A failed first decode gives null.
	 */
	public static Drawable getNinePatchDrawable(Context context, InputStream streamIS, String thumbpath, File fileImage) {
		
		Bitmap bitmap = BitmapFactory.decodeStream(streamIS);
				  
		if (bitmap == null) {
			return null;
		}
		
		byte[] chunk = bitmap.getNinePatchChunk();
		Drawable drawable;
		if (NinePatch.isNinePatchChunk(chunk)) {
			NinePatchChunk chunk_Info = NinePatchChunk.deserialize(chunk);
			Rect rect = new Rect(chunk_Info.mPaddings);
			drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, rect, thumbpath);
		} else {
			if (fileImage != null) {
				drawable = Drawable.createFromPath(fileImage.getPath());
			} else {
				try {
					// createFromStream is Drawable's static factory reached through the subclass
					// name. It returns whatever drawable type the stream decodes to.
					drawable = NinePatchDrawable.createFromStream(context.getAssets().open("images/" + thumbpath), null);
				} catch (IOException e) {
					return null;
				}
			}
		}
		
		return drawable;
		
	}
	
	public static void release(String thumbpath) {
		String key = new StringBuilder().append(IMAGE_THEME).append(thumbpath).toString();
	}
	
	/**
	 * The key must match the one the image was cached under; the first cached key in getImage2's
	 * lookup order, built from the current theme and dpi, is released, so changing either in
	 * between leaves the entry in place.
	 */
	public static void release2(String thumbpath) {
		String imageDpi = AxisEnvironments.ImageDpi;
		String[] keys = (imageDpi != null)
				? new String[] { IMAGE_THEME + imageDpi + thumbpath, imageDpi + thumbpath, IMAGE_THEME + thumbpath, thumbpath }
				: new String[] { IMAGE_THEME + thumbpath, thumbpath };
		for (String key : keys) {
			if (m_hashImage.containsKey(key)) {
				if (m_hashImage.get(key).release()) {
					m_hashImage.remove(key);
				}
				// Only the first matching key loses a holder, which balances a single getImage2
				// call.
				return;
			}
		}
	}
	
	public static void setHomePath(String path)
	{
		HOME_PATH = "";	HOME_PATH = path;
	}
	
	/**
	 * The theme is joined without a separator, so it must include one itself. For example, "t/"
	 * with "a.png" gives "t/a.png".
	 */
	public static void setImageTheme(String thumbpath) {
		IMAGE_THEME		= null;	IMAGE_THEME		= thumbpath;
	}
	
	/**
	 * A cached drawable only loses one holder and is removed once unused. An uncached bitmap
	 * drawable is recycled at once; an uncached nine-patch is left unrecycled.
	 */
	public static void release(Drawable image)
	{
		if (image == null) {
			return;
		}
		
		Set<Map.Entry<String, axDrawable>> set		= m_hashImage.entrySet	();
		Iterator<Map.Entry<String, axDrawable>> iter= set.iterator			();
		
		while (iter.hasNext()) {
			Map.Entry<String, axDrawable> e = iter.next();
			axDrawable imageData = e.getValue();
			
			// A cached image is released through its cache entry only.
			if (imageData.image == image) {
				if (imageData.release()) {
					// Removing through the iterator avoids ConcurrentModificationException during
					// the entry loop.
					iter.remove();
				}
				return;
			}
		}
		
		image.setCallback(null);
		
		// An uncached drawable that is not a bitmap only has its callback cleared.
		if (image instanceof BitmapDrawable && ! ((BitmapDrawable)image).getBitmap().isRecycled()) {
			((BitmapDrawable)image).getBitmap().recycle();
		}
	}
	
	/**
	 * Parsed in native byte order. The layout is a flag byte (0 gives null), three count bytes,
	 * two skipped ints, four padding ints (left, right, top, bottom) and one skipped int. Then
	 * come the X divs, the Y divs and the colors, each as ints.
	 */
	public static class NinePatchChunk {
		
		public int [] mDivX;
		public int [] mDivY;
		public int [] mColor;
		public Rect mPaddings = new Rect();
		
		private NinePatchChunk() {
		}
		
		/**
		 * Div counts must be nonzero and even. For example, 2 or 4 pass, while 0 or 3 throw.
		 */
		private static void checkDivCount(int length) {
			if (length == 0 || (length & 0x01) != 0) {
				throw new RuntimeException("invalid nine-patch: " + length);
			}
		}
		
		public static NinePatchChunk deserialize(byte[] data) {
	        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
	        
	        if (buffer.get() == 0)
	        	return null;	// is not 9-patch
	        
	        NinePatchChunk chunk = new NinePatchChunk();
	        // get() returns a signed byte, so a count byte above 127 reads as negative and the
	        // array allocation throws NegativeArraySizeException.
	        chunk.mDivX = new int[buffer.get()];
	        chunk.mDivY = new int[buffer.get()];
	        chunk.mColor = new int[buffer.get()];
	        
	        checkDivCount(chunk.mDivX.length);
	        checkDivCount(chunk.mDivY.length);
	        
	        buffer.getInt(); // skip
	        buffer.getInt(); // skip
	        
	        chunk.mPaddings.left = buffer.getInt();
	        chunk.mPaddings.right = buffer.getInt();
	        chunk.mPaddings.top = buffer.getInt();
	        chunk.mPaddings.bottom = buffer.getInt();
	        
	        buffer.getInt();	// skip
	        
	        readIntArray(chunk.mDivX, buffer);
	        readIntArray(chunk.mDivY, buffer);
	        readIntArray(chunk.mColor, buffer);
	        
	        return chunk;
		}
		
		private static void readIntArray(int[] array, ByteBuffer buffer) {
	        for (int i=0, n=array.length; i<n; i++) {
	            array[i] = buffer.getInt();
	        }
	    }
	};
}
