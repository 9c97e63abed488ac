/*
 * Wraps android.util.Log behind static switches, so nothing reaches Logcat unless m_bDebug is set.
 * Each level method passes its message to the private Log dispatcher, which picks the android Log
 * call for that level. When m_bWriteDebug is set, d() can also copy the current logcat buffer into
 * a file on external storage. That dump first runs createLogFile, which fixes mLogFile once per
 * process, then writeLogData overwrites the file with the output of "logcat -d".
 */
package axis.anytime.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class AxisAnyTimeLog 
{

	/**
	 * Checked only by the Log dispatcher; when false every level method logs nothing, though d()
	 * may still write the dump file.
	 */
	public static boolean m_bDebug = false;
	private static File mLogFile;
	/**
	 * Works apart from m_bDebug: when true, each d() call rewrites the log file with the whole
	 * logcat buffer before logging, so frequent d() calls repeat a full dump each time.
	 */
	public static boolean m_bWriteDebug = false;

	/**
	 * Any type value outside the five Log levels also logs at debug level.
	 */
	private static void Log(int type, String tag, String msg) {
		
		if(!m_bDebug) {
			return;
		}
		
		switch (type) {
		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		case Log.DEBUG:
			Log.d(tag, msg);
			break;
		case Log.INFO:
			Log.i(tag, msg);
			break;
		case Log.WARN:
			Log.w(tag, msg);
			break;
		case Log.ERROR:
			Log.e(tag, msg);
			break;
		default:
			Log.d(tag, msg);
		}
	}
	
	/**
	 * The type argument is ignored here, as in i() and e(); the level always comes from the method
	 * called.
	 */
	public static void v(int type, String tag, String msg) {
		Log(Log.VERBOSE, tag, msg);
	}
	
	public static void d(String tag, String msg) {
		
		if(m_bWriteDebug) {
			writeLogData();
		}
		
		Log(Log.DEBUG, tag, msg);
	}
	
	public static void i(int type, String tag, String msg) {
		Log(Log.INFO, tag, msg);
	}
	
	public static void w(String tag, String msg) {
		Log(Log.WARN, tag, msg);
	}
	
	public static void e(int type, String tag, String msg) {
		Log(Log.ERROR, tag, msg);
	}
	
	/**
	 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, using the default
	 * locale and time zone; a new formatter is built on every call.
	 */
	public static String getCurrentDateFormat(String dateFormat, long time){
		SimpleDateFormat sdfFull = new SimpleDateFormat(dateFormat);
		String date = sdfFull.format(time);

		return date;
	}
	
	private static void writeLogData()
	{
		
		createLogFile();
		if (mLogFile == null) {
			return;
		}
		
		try 
		{
			// "logcat -d" prints the buffer and exits, so the read loop ends at end of stream
			// instead of waiting for new lines.
			Process process = Runtime.getRuntime().exec("logcat -d");
		      
			BufferedReader bufferedReader = new BufferedReader(
		    	        new InputStreamReader(process.getInputStream()));
		    	      
			StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) 
			{
				log.append(line);
				log.append("\n");
			}
			
			// Opened without append, so the file holds only the latest dump; any IOException in
			// this block is swallowed and that dump is lost without notice.
			FileOutputStream fos = new FileOutputStream(mLogFile);
			fos.write(log.toString().getBytes("UTF-8"));
			fos.flush();
			fos.close();
			
		} catch (IOException e) 
		{
		}
		
	}
	
	private static void createLogFile(){
		
		// The file is created once per process; if the directory cannot be made, mLogFile stays
		// null and writeLogData skips the dump.
		if(mLogFile == null){
		
			String dirPath = Environment.getExternalStorageDirectory()+ File.separator + "STOCKTALK";  
			
			File file = new File(dirPath);  
			if( file.mkdir() || file.isDirectory() )
			{
				// The file name is fixed, so every run reuses the same file; createNewFile creates
				// it only if it is absent.
				mLogFile = new File(dirPath, "ANYTIMELOG_" + ".txt");     
				
				try 
				{
					mLogFile.createNewFile();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
	
			}
		}
	}
}
