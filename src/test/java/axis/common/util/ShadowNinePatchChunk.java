/*
 * Overrides only the static chunk check; every other NinePatch behaviour comes from
 * ShadowNinePatch. A null array or one of 0 to 31 bytes gives false, 32 or more gives true,
 * whatever the bytes hold.
 */
package axis.common.util;

import android.graphics.NinePatch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNinePatch;

/**
 * Robolectric's legacy graphics give a bitmap named *.9.png an empty nine-patch chunk and call any chunk a
 * nine-patch; Android answers no for a chunk shorter than its 32-byte header, as for an uncompiled asset.
 * Registered for every test in robolectric.properties.
 */
@Implements(NinePatch.class)
public class ShadowNinePatchChunk extends ShadowNinePatch {
	@Implementation
	protected static boolean isNinePatchChunk(byte[] chunk) {
		return chunk != null && chunk.length >= 32;
	}
}
