/*
 * Reads a whole file into memory. It first tries external storage at
 * root/externalPath/extHomePath/fileName. If that file cannot be opened, it falls back to the
 * bundled asset at extHomePath/fileName. One variant allocates a new array and the other fills a
 * caller's array and returns the count. Both share readFully for the read loop, and they print
 * errors instead of throwing them.
 */
package axis.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class axFile {
	
	public static ByteBuffer m_buff;
	
	public static byte[] readFile(Context context, String externalPath, String extHomePath, String fileName) {
		byte[] buff = null;
		try {
			InputStream stream;
			try { // Try to get file from SDCARD
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				stream = new FileInputStream(sdPath + "/" + externalPath + "/" + extHomePath + "/" + fileName);
				// The buffer is sized from available() and filled by reading until it is full or the
				// stream ends; returns null if neither copy exists.
				buff = new byte[stream.available()] ;
				readFully(stream, buff, buff.length);
				stream.close();
			} catch (FileNotFoundException e) { // Get file from APK
				try {
					stream = context.getAssets().open(extHomePath + "/" + fileName);
					buff = new byte[stream.available()] ;
					readFully(stream, buff, buff.length);
					stream.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();			
		}

		return buff;
	}

	/**
	 * The count is 0 only when neither file opens. Otherwise it is the number of bytes readFully
	 * copied into out, starting at index 0.
	 */
	public static int readFile(Context context, byte[] out, String externalPath, String extHomePath, String fileName) {
		int length = 0;
		
		InputStream stream;
		try { // Try to get file from SDCARD
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			stream = new FileInputStream(sdPath + "/" + externalPath + "/" + extHomePath + "/" + fileName);
			// available() is taken as the whole size. out must have at least this many bytes, or
			// read throws IndexOutOfBoundsException, which nothing here catches.
			length = stream.available();
			
			length = readFully(stream, out, length);
			stream.close();
			
		} catch (FileNotFoundException e) { // Get file from APK
			try {
				stream = context.getAssets().open(extHomePath + "/" + fileName);
				length = stream.available();
				
				length = readFully(stream, out, length);
				stream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return length;
	}

	/**
	 * A single read may return fewer bytes than asked, so this loops until len bytes arrive or the
	 * stream ends (n < 0). For example, with len 100, reads of 60 and then 40 return 100. The
	 * result falls short of len only at an early end of stream.
	 */
	private static int readFully(InputStream stream, byte[] b, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = stream.read(b, total, len - total);
			if (n < 0) break;
			total += n;
		}
		return total;
	}
}
