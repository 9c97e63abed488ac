/*
 * Loads and caches Drawables by name, reading from a project folder on external storage, from app
 * assets, or through ChartUtil loaders. One process-wide instance holds a name-keyed cache shared
 * by every instance loader method. Each cached entry is handed out as a new Drawable built from
 * its constant state, so callers get separate objects. decodeDrawable turns a bitmap carrying a
 * nine-patch chunk into a NinePatchDrawable, parsing the chunk's padding with NinePatchChunk, and
 * reloads other images as plain drawables. setContext must be called before getImageDrawable or
 * getAssetImageDrawable, which use the stored context.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import app.chart.ChartUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class ImageResources {
	private static ImageResources instance;
	private Context context;
	/**
	 * Keyed by the bare image name, so the same name from different project folders or loaders
	 * maps to one entry.
	 */
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	private ImageResources() {
	}

	private Drawable loadDrawable(Context context, String projectName, String iconName) {
		// Names containing "default" skip the cache and are reloaded on each call, overwriting
		// their entry.
		if (drawableCache.containsKey(iconName) && !iconName.contains("default")) {
			return drawableCache.get(iconName).mutate().getConstantState().newDrawable();
		}
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			// With writable external storage the image is read from
			// <storage>/<projectName>/images/<iconName>; a missing file throws to reach the asset
			// fallback below.
			if (sdCard.canWrite()) {
				File iconFile = new File(sdCard, "/" + projectName + "/images/" + iconName);
				if (!iconFile.exists()) {
					throw new IOException();
				}
				Drawable d = decodeDrawable(context, new BufferedInputStream(new FileInputStream(iconFile)), iconName, iconFile);
				drawableCache.put(iconName, d);
				return d.mutate().getConstantState().newDrawable();
			} else {
				Drawable d = decodeDrawable(context, context.getResources().getAssets().open("images"), iconName, null);
				drawableCache.put(iconName, d);
				return d.mutate().getConstantState().newDrawable();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// On any IOException above, the asset of the same name under images is tried; if
				// that also fails the result is null and nothing is cached.
				Drawable d = decodeDrawable(context, context.getResources().getAssets().open("images/" + iconName), iconName, null);
				drawableCache.put(iconName, d);
				return d.mutate().getConstantState().newDrawable();
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Follows the same lookup order as loadDrawable but never reads or writes the cache; a null
	 * result is retried once.
	 */
	public static Drawable getDrawableUncached(Context context, String projectName, String iconName) {
		Drawable d = loadDrawableUncached(context, projectName, iconName);
		if(d == null) {
			d = loadDrawableUncached(context, projectName, iconName);
		}
		return d;
	}
	
	private static Drawable loadDrawableUncached(Context context, String projectName, String iconName) {
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canWrite()) {
				File iconFile = new File(sdCard, "/" + projectName + "/images/" + iconName);
				if (!iconFile.exists()) {
					throw new IOException();
				}
				return decodeDrawable(context, new BufferedInputStream(new FileInputStream(iconFile)), iconName, iconFile);
			} else {
				return decodeDrawable(context, context.getResources().getAssets().open("images"), iconName, null);
			}
		} catch (IOException e) {
			try {
				return decodeDrawable(context, context.getResources().getAssets().open("images/" + iconName), iconName, null);
			} catch (IOException e1) {
				return null;
			}
		}
	}

	public static ImageResources getInstance() {
		if (instance == null) {
			instance = new ImageResources();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public static class NinePatchChunk {
		public Rect padding = new Rect();
		public int[] xDivs;
		public int[] yDivs;
		public int[] colors;
		private NinePatchChunk() {
		}

		/**
		 * Reads the serialised chunk in native byte order. A flag byte comes first, and 0 means no
		 * chunk, giving null. Then come three count bytes for x divs, y divs and colours, two
		 * skipped ints, the four padding ints and one more skipped int. The div and colour arrays
		 * follow in that order.
		 */
		public static NinePatchChunk parse(byte[] data) {
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

			int wasDeserialized = buffer.get();
			if (wasDeserialized == 0)
				return null;
			NinePatchChunk chunk = new NinePatchChunk();
			chunk.xDivs = new int[buffer.get()];
			chunk.yDivs = new int[buffer.get()];
			chunk.colors = new int[buffer.get()];

			validateDivCount(chunk.xDivs.length);
			validateDivCount(chunk.yDivs.length);

			buffer.getInt(); // skip

			buffer.getInt(); // skip

			chunk.padding.left = buffer.getInt();
			chunk.padding.right = buffer.getInt();
			chunk.padding.top = buffer.getInt();
			chunk.padding.bottom = buffer.getInt();

			buffer.getInt(); // skip

			readDivs(chunk.xDivs, buffer);
			readDivs(chunk.yDivs, buffer);
			readDivs(chunk.colors, buffer);

			return chunk;
		}

		private static void validateDivCount(int count) {
			// The x and y div counts must be non-zero and even, such as 2 or 4; a count of 0 or 3
			// throws.
			if (count == 0 || (count & 0x1) != 0) {
				throw new RuntimeException("invalid nine-patch: " + count);
			}
		}

		private static void readDivs(int[] divs, ByteBuffer buffer) {
			for (int i = 0, n = divs.length; i < n; i++) {
				divs[i] = buffer.getInt();
			}
		}
	}
	
	public static Drawable decodeDrawable(Context c, InputStream is,
			String name, File file) {
		// Reads the stream once, and the bitmap's nine-patch chunk decides which kind of drawable
		// is built.
		Bitmap ninePatchBitmap = BitmapFactory.decodeStream(is);
		byte[] rawChunk = ninePatchBitmap.getNinePatchChunk();

		if (!NinePatch.isNinePatchChunk(rawChunk)) {
			// For an image that is not a nine-patch, a file source is decoded again from its path;
			// otherwise the asset of the same name under images is reopened. An asset IOException
			// falls through to return null.
			if (file != null)
				return Drawable.createFromPath(file.getPath());
			try {
				return NinePatchDrawable.createFromStream(c.getAssets().open(
						"images/" + name), null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			NinePatchChunk ninePatchChunk = NinePatchChunk.parse(rawChunk);
			// A copy of the parsed padding is passed to the NinePatchDrawable together with the
			// raw chunk.
			Rect padding = new Rect(ninePatchChunk.padding);

			return new NinePatchDrawable(c.getResources(), ninePatchBitmap,
					rawChunk, padding, name);
		}
		return null;
	}

	/**
	 * Cached counterpart of getDrawableUncached; a null result triggers one more attempt.
	 */
	public Drawable getDrawable(Context context, String projectName, String iconName) {
		Drawable d = loadDrawable(context, projectName, iconName);
		if(d == null) {
			d = loadDrawable(context, projectName, iconName);
		}
		return d;
	}
	
	public Drawable getImageDrawable(String name) {
		// Only the first call for a name loads it; later calls reuse the cached entry, whichever
		// loader filled it.
		if (drawableCache.get(name) == null)
			drawableCache.put(name, ChartUtil.loadImage(context, name));
		return drawableCache.get(name).mutate().getConstantState().newDrawable();
	}
	
	public Drawable getAssetImageDrawable(String name,boolean thumbnail) {
		// thumbnail affects only the first load of a name; later calls return the cached drawable
		// whatever thumbnail is passed.
		if (drawableCache.get(name) == null)
			drawableCache.put(name, ChartUtil.loadImageFromAssets(context, name, thumbnail));
		return drawableCache.get(name).mutate().getConstantState().newDrawable();
	}
}
