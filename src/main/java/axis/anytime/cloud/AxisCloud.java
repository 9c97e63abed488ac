/*
 * Keeps a per-user key/value store on the device and synchronizes it with a server over the
 * inherited socket connection. Public calls only queue Message objects on m_arrMsgList. A
 * MessageThread polls that list, and server replies, which onReceiveTR puts at the front, drive a
 * chain of request and receive steps: time, list, string download, file download, string upload,
 * file upload, then updateCloud. m_nCloudState marks which session is running and holds back local
 * writes meanwhile; the handler, on the constructing thread, runs timed auto-sync, disconnect
 * retries and listener callbacks. setUserID must be called first: it sets the storage folder,
 * loads cloud.txt and moves the state from CS_Empty to CS_None.
 */
package axis.anytime.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.AxisAnyTimeMgr;
import axis.anytime.socket.DataHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class AxisCloud extends AxisAnyTimeMgr {
	
	/**
	 * Set only when the context is an Activity; the handler delivers CloudEventListener callbacks
	 * to it only if it also implements that interface.
	 */
	private Activity					m_pActivity					= null;
	private Context						m_pContext					= null;
	/**
	 * Created in the constructor on the calling thread's Looper; it receives both TM_ codes
	 * (auto-sync timer, disconnect retry) and the HM_ codes sent by endCloud, whose numbers
	 * overlap.
	 */
	private Handler						m_pCloudHandler				= null; 
	/**
	 * Worker-queue commands carried in Message.arg1. The four session codes double as
	 * m_nCloudState values because RequestCloudTime stores them directly: TM_SyncCloud equals
	 * CS_Sync, TM_CheckCloud equals CS_Check, and so on.
	 */
	public static final int 			TM_SyncCloud				= 1001 ;
	public static final int 			TM_CheckCloud				= 1002 ;
	public static final int 			TM_ServerCloud				= 1003 ;
	public static final int 			TM_ClientCloud				= 1004 ;
	public static final int 			TM_ReceiveTR				= 1005 ;
	public static final int 			TM_Disconnect				= 1006 ;
	public static final int 			TM_SetCloud					= 1007 ;
	
	/**
	 * Codes endCloud sends as Message.what. They share numbers with the TM_ codes, so the
	 * handler's TM_ cases also serve them: 1002 ends a sync, 1003 reports a check, and 1005 falls
	 * to default.
	 */
	public static final int 			HM_AutoCloud				= 1001 ;
	public static final int 			HM_CompleteCloud			= 1002 ;
	public static final int 			HM_CheckServer				= 1003 ;
	public static final int 			HM_Disconnect				= 1004 ;
	public static final int 			HM_Error					= 1005 ;
	
	/**
	 * CS_Empty until setUserID, CS_None when idle, a session code while a sync runs, and
	 * CS_UserSave while queued writes are being applied.
	 */
	private int							m_nCloudState				= -1 ;
	
	public static final int 			CS_Empty					=   -1 ;
	public static final int 			CS_None						=    0 ;
	public static final int 			CS_Sync						= 1001 ;
	public static final int 			CS_Check					= 1002 ;
	public static final int 			CS_Server					= 1003 ;
	public static final int 			CS_Client					= 1004 ;
	public static final int 			CS_UserSave					= 1000 ;
	
	/**
	 * Wire separators: form feed (12) between fields, newline (10) ending a request, and tab (9)
	 * used only in the time request and its reply.
	 */
	public static final String			MSG_Gubn					= String.format("%c" ,(char)12 ) ;
	public static final char			MSG_cSplit					= 12 ;
	public static final String			MSG_End						= String.format("%c" ,(char)10 ) ;
	public static final String			MSG_GubnT					= String.format("%c" ,(char)9 ) ;
	public static final char			MSG_cSplitT					= 9 ;
	/**
	 * Upload chunk size, 31744 bytes.
	 */
	public static final int				sz_FilePacket				= 1024 * 31 ;
	
	/**
	 * Local store keyed by cloud key; each value is a String[4] indexed by the AI_ constants
	 * below. The map also serves as the lock for the accessors.
	 */
	private HashMap<String,Object>		m_hashJson					= null ;
	/**
	 * Entries to upload in the current session. It holds the same arrays as m_hashJson, so an edit
	 * through either map changes the stored entry.
	 */
	private HashMap<String,Object>		m_hashAdjust				= null ;
	
	/**
	 * SYNC_OK marks an entry that matches the server; SYNC_NO marks one written locally and still
	 * pending.
	 */
	public static final String          SYNC_OK						= "0" ;
	public static final String          SYNC_NO						= "1" ;
	public static final int             AI_Time						= 0 ;
	public static final int             AI_Sync						= 1 ;
	public static final int             AI_Type						= 2 ;
	public static final int             AI_Data						= 3 ;
	public static final String          TYPE_String					= "S" ;
	public static final String          TYPE_File					= "F" ;
	
	/**
	 * Per-session work lists filled by receiveList. Each element is a String[3] of { key, time,
	 * data }; for downloads the data slot is filled in later.
	 */
	private ArrayList					m_arrDownString				= null ;
	private ArrayList					m_arrDownFile				= null ; //String[]
	private ArrayList					m_arrUpString				= null ;
	private ArrayList					m_arrUpFile					= null ;
	
	private String						m_strUserID					= "" ;
	/**
	 * Server time of the last completed sync, in the same 17-character form as entry times.
	 * Seventeen spaces means none, and that value sorts below any digit string.
	 */
	private String						m_strLastUpdate				= "" ;
	private String						m_strServerTime				= "" ;
	
	private String						m_strFileRootPath			= "" ;
	/**
	 * Chunks of the file currently being downloaded, joined as they arrive.
	 */
	private byte[]						m_byteDown					= null ;
	private int							m_nRetryCount				= 0 ;
	private long 						m_lAdjustTimeInMillis		= 0 ;//(ms)
	/**
	 * Stays open between upload chunks so each readFile call continues where the last one stopped;
	 * it is closed after the last chunk.
	 */
	private FileInputStream				m_fInput					= null ;
	/**
	 * Chunk counters shared by download and upload: m_nFileIndex selects the list entry,
	 * m_nFileCurr and m_nFileTotal the chunk within it. All three are reset to 0 between files and
	 * phases.
	 */
	private int							m_nFileTotal				= 0 ;
	private int							m_nFileCurr					= 0 ;
	private int							m_nFileIndex				= 0 ;
	
	/**
	 * Auto-sync interval in milliseconds; zero or negative turns auto-sync off.
	 */
	private int							m_nAutoCloud				= -1 ;
	
	/**
	 * Queue shared by the public API, the socket callbacks and the worker; every access locks the
	 * list itself.
	 */
	private ArrayList<Message>			m_arrMsgList				= new ArrayList<Message>() ;
	private MessageThread				m_pMsgThread				= null ;
	
	/**
	 * Index file in the user folder, holding the whole store plus the KEY_Update stamp.
	 */
	public static final String			CLOUDFILE					= "cloud.txt" ;
	public static final String			KEY_Update					= "LASTUPDATE" ;
	
	/**
	 * Snapshot of one local write, held in a TM_SetCloud message until RequestSaveCloud applies
	 * it. A null key or data string throws NullPointerException in the String copy constructor.
	 */
	public class SetInfo {
		public String				m_strKey					= "" ;
		public String				m_strData					= "" ;
		public byte[]				m_byteData					= null ;
		
		public SetInfo ( String strKey, String strData, byte[] byteData ) {
			
			m_strKey				= new String( strKey ) ;
			m_strData				= new String( strData ) ;
			
			if (byteData != null) {
				m_byteData			= 
						AxisAnyTimeFunction.AllocMemCopy(byteData, 0, byteData.length) ;
			} else {
				m_byteData			= null ;
			}
		}
	}
	
	/**
	 * Implemented by the context Activity to receive results. A check reports whether the server
	 * holds new or newer keys, and the end event follows a completed sync.
	 */
	public static interface CloudEventListener {
		
		public abstract void		OnCloudCheckEvent ( boolean bChanged ) ;
		public abstract void		OnCloudEndEvent	() ;
	}
	
	/*****************************************************/
	public boolean checkCloud() {
		// Returns false without queuing when no user ID is set; the answer arrives later through
		// OnCloudCheckEvent.
		return startThreadCloud( TM_CheckCloud ) ;
	}
	
	/**
	 * Returns the whole file stored under the key, or null when the key is unknown or the file
	 * cannot be read. It does not check that the entry's type is TYPE_File.
	 */
	public byte[] getCloudDataFile( String strKey ) {
		
		Object oData			= getJson( strKey ) ;
		if( oData != null ) {
			String []strTemp = (String[])oData ;
			byte []byteData		= readFile(strKey, strTemp[AI_Data], 0) ;
			return byteData ;
		}
		
		return null ;
	}
	
	/**
	 * Fills each requested key with its stored data, or an empty string when absent, and returns
	 * the same map. Replacing the values of existing keys does not disturb the key-set iteration.
	 */
	public HashMap<String, String> getCloudDataHash( HashMap<String, String> hashRequest ) {
		
		for( String strKey : hashRequest.keySet() ) {
			
			Object oData			= getJson( strKey ) ;
			
			if( oData != null ) {
				String []strTemp = (String[])oData ;
				hashRequest.put( strKey, strTemp[AI_Data] ) ;
			} else {
				hashRequest.put( strKey , "" ) ;
			}
		}
		
		return hashRequest ;
	}
	
	/**
	 * Returns the stored data string for any entry type, or strDefault when the key is absent.
	 */
	public String getCloudDataStringwithDefaultData( String strKey, String strDefault ) {
		
		Object oData			= getJson( strKey ) ;
		
		if( oData != null ) {
			String []strTemp = (String[])oData ;
			return strTemp[AI_Data] ;
		}
		
		return strDefault ;
	}
	
	/**
	 * Ends the worker loop after its current pass; the socket and the timer are left as they are.
	 */
	public void release() {
		
		m_pMsgThread.setAlive(false) ;
	}
	
	/**
	 * Converts minutes to milliseconds (5 gives 300000) and rearms the timer. Zero disables it,
	 * and more than 35791 minutes overflows the int product.
	 */
	public void setAutoCloud( int nMinute ) {
		
		m_nAutoCloud		= 1000 * 60 * nMinute ; //ms
		
		startAutoCloud( true ) ;
	}
	
	/**
	 * Queues the write instead of applying it, so it takes effect only when the worker reaches it
	 * while no session is running.
	 */
	public void setCloudDataFilewithInfowithData( String strKey, String strSyncInfo, byte[] byteData ) {
		
		SetInfo info			= new SetInfo( strKey, strSyncInfo, byteData ) ;
		Message msg				= new Message() ;
		msg.arg1				= TM_SetCloud ;
		msg.obj					= info ;
		synchronized ( m_arrMsgList ) { m_arrMsgList.add(msg) ; }
	}
	
	public void setCloudDataHash( HashMap<String, String> hashRequest ) {
		
		for( String strKey : hashRequest.keySet() ) {
			
			String strSyncInfo		= hashRequest.get( strKey ) ;
			SetInfo info			= new SetInfo( strKey, strSyncInfo, null ) ;

			Message msg				= new Message() ;
			msg.arg1				= TM_SetCloud ;
			msg.obj					= info ;
			
			synchronized ( m_arrMsgList ) { m_arrMsgList.add(msg) ; }
		}
	}
	
	public void setCloudDataStringwithData( String strKey, String strSyncInfo ) {
		
		SetInfo info			= new SetInfo( strKey, strSyncInfo, null ) ;

		Message msg				= new Message() ;
		msg.arg1				= TM_SetCloud ;
		msg.obj					= info ;
		
		synchronized ( m_arrMsgList ) { m_arrMsgList.add(msg) ; }
	}
	
	public void setCloudServerIPwithPort ( String strIP, int wPort ) {
		
		super.setServerIp(strIP, wPort) ;
	}	
	
	/**
	 * Order matters: the folder path must exist before readCloudInfo reads cloud.txt from it, and
	 * only the switch to CS_None lets queued writes run.
	 */
	public void setUserID ( String strUserID ) {
		
		m_strUserID			= strUserID ;
		checkDirectory() ;
		
		readCloudInfo() ;
		
		m_nCloudState		= CS_None ;
		
		startAutoCloud( true ) ;
	}
	
	/**
	 * Like syncCloud, but receiveTime also queues already synced entries for upload and asks for
	 * the list through the init request.
	 */
	public void syncClientCloud() {
		
		startThreadCloud( TM_ClientCloud ) ;
	}
	public void initCloud() {
	}
	
	public void syncCloud() {
		
		startThreadCloud( TM_SyncCloud ) ;
	}
	
	/**
	 * Makes receiveTime clear the local store and request the full list, so local data is replaced
	 * by the server's.
	 */
	public void syncServerCloud() {
		
		startThreadCloud( TM_ServerCloud ) ;
	}
	/*****************************************************/
	
	@SuppressLint("HandlerLeak")
	public AxisCloud ( Context pContext ) {
		
		super( 2, "PIXOCLUD" ) ;
		m_pMsgThread				= new MessageThread() ;
		m_pMsgThread.start() ;
		
		m_pContext					= pContext ;
		m_pActivity					= ( pContext instanceof Activity ) ? (Activity)pContext : null ;
		
		m_hashJson					= new HashMap<String,Object>() ;
		m_hashAdjust				= new HashMap<String,Object>() ;
		m_arrDownString				= new ArrayList() ;
		m_arrDownFile				= new ArrayList() ; //String[]
		m_arrUpString				= new ArrayList() ;
		m_arrUpFile					= new ArrayList() ;
		
		m_nCloudState				= CS_Empty ;
		m_nAutoCloud				= -1 ;
		
		// The handler binds to the constructing thread's Looper, so the object must be built on a
		// thread that has one.
		m_pCloudHandler				= new Handler () {
			
			@Override
			public void handleMessage( Message msg ) {
				super.handleMessage( msg ) ;
				
				// 1001 is the auto-sync timer, which syncs when idle and otherwise rearms. 1002 is
				// HM_CompleteCloud. 1003 is HM_CheckServer with the result in arg1. 1004 is the
				// disconnect retry, which restarts the current session with a new time request.
				switch ( msg.what ) {
				case TM_SyncCloud :
					if ( m_nCloudState == CS_None ) {
						syncCloud() ;
					} else {
						startAutoCloud( true ) ;
					}
					break ;
				case TM_CheckCloud :
					if ( ( m_pActivity != null ) &&
							( m_pActivity instanceof CloudEventListener ) ) {
						((CloudEventListener)m_pActivity).OnCloudEndEvent() ;
					}
					break ;
				case TM_ServerCloud :
					if ( ( m_pActivity != null ) &&
							( m_pActivity instanceof CloudEventListener ) ) {
						((CloudEventListener)m_pActivity).OnCloudCheckEvent ( ( msg.arg1 == 1 ) ? true : false ) ;
					}
					break ;
				case TM_ClientCloud :
					RequestCloudTime( m_nCloudState ) ;
					break ;
				default :
					break ;
				}
			}
		};
	}
	
	/**
	 * Builds the per-user folder under the app's data directory, creating only the last level. The
	 * root path is left ending in a slash so keys can be appended.
	 */
	private void checkDirectory() {
		
		m_strFileRootPath		= String.format( "%s/%s", m_pContext.getApplicationInfo().dataDir, m_strUserID ) ;
		
		File fFile				= new File( m_strFileRootPath ) ;
		if ( fFile.exists() == false ) {
			fFile.mkdir() ;
		}
		
		m_strFileRootPath		+= "/" ;
	}
	
	/**
	 * Shifts a local time by the server offset and formats it, with milliseconds written as 000.
	 * Example: an offset of +90000 ms turns a stamp whose time part is 120000 into 120130.
	 */
	@SuppressLint("SimpleDateFormat")
	private String dateAdjust ( Calendar date ) {
		
		date.setTimeInMillis ( date.getTimeInMillis() + m_lAdjustTimeInMillis ) ;
		 SimpleDateFormat pSdf		= new SimpleDateFormat("yyyyMMddHHmmss") ;
		 
		 return pSdf.format( date.getTime() ) + "000" ;
	}
	
	/**
	 * Offset in milliseconds from the local clock to the server clock; a server 90 s ahead gives
	 * +90000.
	 */
	private void dateCalculateDiff ( Calendar dateServer ) {
		
		Calendar dateLocal		= Calendar.getInstance() ;
		m_lAdjustTimeInMillis	= dateServer.getTimeInMillis() - dateLocal.getTimeInMillis() ;
	}
	
	/**
	 * Reads the first 14 characters as yyyyMMddHHmmss into a Calendar and ignores trailing
	 * millisecond digits. Returns null for null or shorter input.
	 */
	private Calendar dateSet( String strDate ) {
		
		Calendar date			= null ;
		
		if ( ( strDate == null ) || ( strDate.length() < 14 ) ) {
			return date ;
		}
		
        int nYear				= Integer.parseInt ( strDate.substring ( 0, 4 ) ) ;
        int nMonth				= Integer.parseInt ( strDate.substring ( 4, 6 ) ) ;
        int nDay				= Integer.parseInt ( strDate.substring ( 6, 8 ) ) ;
        int nHour				= Integer.parseInt ( strDate.substring ( 8, 10 ) ) ;
        int nMinute				= Integer.parseInt ( strDate.substring ( 10, 12 ) ) ;
        int nSecond				= Integer.parseInt ( strDate.substring ( 12, 14 ) ) ;
        
        date					= Calendar.getInstance() ;
        date.set( Calendar.YEAR , nYear ) ;
        date.set( Calendar.MONTH, nMonth - 1 ) ;
        date.set( Calendar.DATE , nDay ) ;
        date.set( Calendar.HOUR_OF_DAY , nHour ) ;
        date.set( Calendar.MINUTE, nMinute ) ;
        date.set( Calendar.SECOND, nSecond ) ;
        
        return date ;
	}
	
	/**
	 * Local time as 14 digits plus 000, giving 17 characters, the width that the string
	 * comparisons in receiveList rely on.
	 */
	private String getCurrentTime() {
		
		Calendar date			= Calendar.getInstance() ;
		SimpleDateFormat pSdf		= new SimpleDateFormat("yyyyMMddHHmmss") ;
		
		return pSdf.format(date.getTime()) + "000" ;
	}
	
	/**
	 * Returns root plus key, or null when the canonical form falls outside the root (for example a
	 * key of ../x); strSyncInfo is not used. Before setUserID the root is empty and the base is
	 * the working directory.
	 */
	private String getFilePath ( String strKey, String strSyncInfo ) {
		
		String strFullPath		= m_strFileRootPath + strKey ;
		
		try {
			File fBase				= new File( ( m_strFileRootPath.length() > 0 ) ? m_strFileRootPath : "." ).getCanonicalFile() ;
			File fFile				= new File( strFullPath ).getCanonicalFile() ;
			String strBase			= fBase.getPath() ;
			if ( strBase.endsWith( File.separator ) == false ) {
				strBase				+= File.separator ;
			}
			if ( fFile.getPath().startsWith( strBase ) == false ) {
				return null ;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null ;
		}
		
		return strFullPath ;
	}
	
	/**
	 * Returns the index of the first byte equal to cGubn at or after nStart, or -10 when there is
	 * none or nStart is negative.
	 */
	public int FindChar( byte []byteData, int nStart, char cGubn ) {
		
		if( nStart < 0 ) {
			return -10 ;
		}
		
		for( int ii = nStart ; ii < byteData.length ; ii++ ) {
			if( byteData[ii] == cGubn ) {
				return ii ;
			}
		}
		
		return -10 ;
	}
	
	/**
	 * Splits on cGubn, keeping empty fields between adjacent separators but adding none after a
	 * trailing one. The bytes L FF k FF S FF give [L, k, S] and return 3; input with no separator
	 * gives one element.
	 */
	public int ParsingCharByteArray( byte []byteData, ArrayList<String> strAryData, char cGubn ) {
		
		String strDst			= null ;
		
		int nCount				= 0 ;
		int nStart				= 0 ;
		int nFind				= FindChar( byteData, nStart, cGubn ) ;
		
		if( nFind < 0 ) {
			nCount			= 1 ;
			strDst			= GetString( byteData, 0, byteData.length, true ) ;
			
			strAryData.add( strDst ) ;
		} else {
			while( nFind >= 0 ) {
				strDst			= GetString( byteData, nStart, nFind, true ) ;
				strAryData.add( strDst ) ;
				
				nStart			= nFind + 1 ;
				nFind			= FindChar( byteData, nStart, cGubn ) ;
				
				if( ( nFind < 0 ) && ( nStart < byteData.length ) ) {
					strDst			= GetString( byteData, nStart, byteData.length, true ) ;
					if( strDst.length() > 0 ) {
						strAryData.add( strDst ) ;
						nCount++ ;
					}
				}
				
				nCount++ ;
			}
		}
		
		return nCount ;
	}
	
	/**
	 * Copies the bytes from nStart up to, but not including, nEnd. They are decoded as MS949 when
	 * bKSC is set, falling back to the platform charset.
	 */
	public static String GetString ( byte []byteData, int nStart, int nEnd, boolean bKSC ) {
		
		byte []byteDst			= null ;
		
		byteDst					= new byte[nEnd - nStart] ;
		
		for( int ii = 0 ; ii < byteDst.length ; ii++ ) {
			byteDst[ii]				= byteData[nStart + ii] ;
		}
		
		String strDst			= null ;
		
		if( bKSC == true ) {
			try {
				strDst				= new String( byteDst, "MS949" ) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				strDst				= new String( byteDst ) ;
			}
		} else {
			strDst				= new String( byteDst ) ;
		}
		
		return strDst ;
	}
	
	/**
	 * Dispatches one server reply by its first character. The payload is decoded only to test for
	 * emptiness and read that character; 'E' replies go on as raw bytes because they carry file
	 * content, 'T' splits on tab and the rest on form feed.
	 */
	private void ReceiveTR ( DataHeader pHeader ) {
		
		String strData			= null ;
		
		try {
			strData				= new String ( pHeader.byteData, "MS949" ) ;
			
			if ( strData.length() < 1 ) {
				return ;
			}
			
			ArrayList<String> strAryData		= new ArrayList<String>() ;
			
			// A flagged error ends the session. During a check it reports no change through
			// HM_CheckServer with arg1 0; otherwise it sends HM_Error.
			if ( pHeader.bError == true ) {
				ParsingCharByteArray( pHeader.byteData, strAryData, MSG_cSplit ) ;
				endCloud ( ( m_nCloudState == CS_Check ) ? HM_CheckServer : HM_Error, 0 ) ;
			} else {
				char cGubn				= strData.charAt( 0 ) ;
				
				switch ( cGubn ) {
				case 'E' :
					receiveDownFile ( pHeader.byteData ) ;
					break ;
					
				case 'T' :
					ParsingCharByteArray( pHeader.byteData, strAryData, MSG_cSplitT ) ;
					receiveTime( strAryData ) ;
					break ;
					
				default :
					ParsingCharByteArray( pHeader.byteData, strAryData, MSG_cSplit ) ;
					
					switch ( cGubn ) {
					// 'I' answers the init request of a client sync and continues with the list
					// since the current server time.
					case 'I' :
						RequestCloudList( m_strServerTime ) ;
						break ;
					case 'L' :
						if ( m_nCloudState == CS_Check ) {
							receiveList_Check( strAryData ) ;
						} else {
							receiveList( strAryData ) ;
						}
						break ;
					case 'D' :
						receiveDownString ( strAryData ) ;
						break ;
					case 'U' :
						receiveUpString ( strAryData ) ;
						break ;
					case 'V' :
						receiveUpFile ( strAryData ) ;
						break ;
					}
					break ;
				}
			}
			strAryData.clear() ;
			strAryData		= null ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sent only in a client session, after receiveTime; does nothing without a user ID.
	 */
	private void RequestCloudInit() {
		
		if ( m_strUserID.equals("") ) {
			return ;
		}
		
		String strTR				= "I" + MSG_Gubn + m_strUserID + MSG_End ;
		
		DataHeader header			= new DataHeader () ;
		header.byteCtrl				= 1 ;
		header.byteData				= AxisAnyTimeFunction.ConvertStringToBytes ( strTR ) ;
		
		sendTR ( header ) ;
	}
	
	private void RequestCloudList ( String strLastUpdate ) {
		
		String strTR				= "L" + MSG_Gubn + strLastUpdate + MSG_End ;
		
		DataHeader header			= new DataHeader () ;
		header.byteCtrl				= 1 ;
		header.byteData				= AxisAnyTimeFunction.ConvertStringToBytes ( strTR ) ;
		
		sendTR ( header ) ;
	}
	
	/**
	 * Starts every session: the session code becomes the state, and the tab-separated T request
	 * with byteTflg set asks for the server time. Without a user ID it returns after setting the
	 * state, so nothing more is sent.
	 */
	private void RequestCloudTime( int nWho ) {
		
		m_nCloudState				= nWho ;
		m_nRetryCount ++ ;
		
		if ( m_strUserID.equals("") ) {
			return ;
		}
		
		String strTR				= "T" + MSG_GubnT + m_strUserID + MSG_End ;
		
		DataHeader header			= new DataHeader () ;
		header.byteCtrl				= 1 ;
		header.byteTflg				= 1 ;
		header.byteData				= AxisAnyTimeFunction.ConvertStringToBytes ( strTR ) ;
		
		sendTR ( header ) ;
	}
	
	/**
	 * Requests the next chunk of the current download. curr and total are 0,0 on the first call
	 * and then echo the counters kept by receiveDownFile; when the list is exhausted it moves on
	 * to uploads.
	 */
	private void RequestDownFile () {
		
		int nSize					=  m_arrDownFile.size() ;
		if ( m_nFileIndex >= nSize ) {
			m_nFileTotal			= m_nFileCurr		= m_nFileIndex			= 0 ;
			RequestUpString() ;
			return ;
		}
		
		String []strTemp			= (String[])( m_arrDownFile.get ( m_nFileIndex ) ) ;
		String strTR				= "E" + MSG_Gubn + strTemp[0] +
										MSG_Gubn + m_nFileCurr +
										MSG_Gubn + m_nFileTotal + MSG_End ;
		
		DataHeader header			= new DataHeader () ;
		header.byteCtrl				= 1 ;
		header.byteData				= strTR.getBytes( Charset.forName( "KSC5601" ) ) ;
		
		sendTR ( header ) ;
	}
	
	/**
	 * One D request lists every string key; with none it goes straight to files.
	 */
	private void RequestDownString () {
		
		String []strTemp			= null ;
		int nSize					=  m_arrDownString.size() ;
		
		if ( nSize < 1 ) {
			RequestDownFile() ;
			return ;
		}
		
		StringBuffer sBuf			= new StringBuffer() ;
		sBuf.append( "D" ) ;
		
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp					= (String[])( m_arrDownString.get ( ii ) ) ;
			sBuf.append( MSG_Gubn + strTemp[0] ) ;
		}
		
		String strTR				= sBuf.append( MSG_End ).toString() ;
		
		DataHeader header			= new DataHeader () ;
		header.byteCtrl				= 1 ;
		header.byteData				= strTR.getBytes( Charset.forName( "KSC5601" ) ) ;
		
		sendTR ( header ) ;
	}
	
	/**
	 * Applies queued writes only when idle; otherwise it returns, and the TM_SetCloud message
	 * stays at the head to be retried on the next worker pass. New entries use the local clock and
	 * SYNC_NO, so a later receiveTime shifts them to server time.
	 */
	private void RequestSaveCloud() {
		
		if( m_nCloudState != CS_None ) {
			return ;
		}
		
		m_nCloudState			= CS_UserSave ;
		
		Message msg				= null ;
		SetInfo info			= null ;
		
		synchronized ( m_arrMsgList ) {
		int nSize				= m_arrMsgList.size() ;
		
		// Only TM_SetCloud messages are consumed; removing at ii-- together with nSize-- keeps the
		// index on the next element after each removal.
		for( int ii = 0 ; ii < nSize ; ii++ ) {
			msg					= null ;
			info				= null ;
			
			msg					= m_arrMsgList.get( ii ) ;
			if( msg == null ) {
				continue ;
			}
			
			if( msg.arg1 != TM_SetCloud ) {
				continue ;
			}
			
			info				= (SetInfo)msg.obj ;
			
			String[] strTemp	= new String[AI_Data + 1] ;
			
			strTemp[AI_Time]	= getCurrentTime() ;
			strTemp[AI_Sync]	= SYNC_NO ;
			strTemp[AI_Type]	= TYPE_String ;
			strTemp[AI_Data]	= info.m_strData ;
			
			if( info.m_byteData == null ) {
				strTemp[AI_Type]			= TYPE_String ;
			} else {
				strTemp[AI_Type]			= TYPE_File ;
				// File bytes go to root plus key; the entry itself keeps only the data string.
				saveFile( info.m_strKey, strTemp[AI_Data], info.m_byteData ) ;
			}
			
			synchronized ( m_hashJson ) { m_hashJson.put( info.m_strKey, strTemp ) ; }
			m_arrMsgList.remove( ii-- ) ;
			nSize -- ;
		}
		}
		
		saveCloudInfo() ;
		
		m_nCloudState			= CS_None ;
	}
	
	/**
	 * Sends the next chunk of the current upload file as V, key, time, data, curr and total, then
	 * the raw bytes and a newline. readFile sets total and curr=1 on the first chunk, and
	 * receiveUpFile advances them. A read failure ends the session with HM_Error.
	 */
	private void RequestUpFile () {
		
		int nSize					=  m_arrUpFile.size() ;
		
		if ( m_nFileIndex >= nSize ) {
			m_nFileTotal			= m_nFileCurr		= m_nFileIndex			= 0 ;
			m_fInput				= null ;
			updateCloud() ;
			return ;
		}
		
		// entries are { key, time, data }
		String []strTemp		=  (String[])( m_arrUpFile.get ( m_nFileIndex ) ) ;
		
		byte []byteFile			= readFile ( strTemp[0], strTemp[1], sz_FilePacket ) ;
		if ( byteFile == null ) {
			m_nFileTotal			= m_nFileCurr		= m_nFileIndex			= 0 ;
			m_fInput				= null ;
			endCloud ( HM_Error, 0 ) ;
			return ;
		}
		
		String strPacket		= "V" + MSG_Gubn + strTemp[0] + MSG_Gubn + strTemp[1] +
										MSG_Gubn + strTemp[2] + MSG_Gubn + 
										m_nFileCurr + MSG_Gubn + m_nFileTotal + MSG_Gubn ;
		byte []byteTemp		= new byte[0] ;
		
		try {
			byteTemp			= strPacket.getBytes("KSC5601") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		byte[] byteData			= AxisAnyTimeFunction.MergeTwoBytes(byteTemp, byteFile) ;
		byteData				= AxisAnyTimeFunction.MergeTwoBytes(byteData, 
												AxisAnyTimeFunction.ConvertStringToBytes ( MSG_End )) ;
		DataHeader header		= new DataHeader () ;
		header.byteCtrl			= 1 ;
		header.byteData			= byteData ;
		
		sendTR ( header ) ;
	}
	
	/**
	 * Sends all pending string entries in one U request as key, time, data triples; with none it
	 * starts file uploads.
	 */
	private void RequestUpString () {
		
		String []strTemp		= null ;
		int nSize				=  m_arrUpString.size() ;
		
		if ( nSize < 1 ) {
			RequestUpFile() ;
			return ;
		}
		
		StringBuffer sBuf		= new StringBuffer() ;
		sBuf.append( "U" ) ;
		
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp				= (String[])(m_arrUpString.get ( ii )) ; 
			sBuf.append( MSG_Gubn + strTemp[0] + MSG_Gubn + strTemp[1] + MSG_Gubn + strTemp[2] ) ;
		}
		
		String strTR			= sBuf.append( MSG_End ).toString() ;
		byte[] byteTemp			= new byte[0] ;
		
		try {
			byteTemp			= strTR.getBytes ( "KSC5601" ) ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		DataHeader header		= new DataHeader () ;
		header.byteCtrl			= 1 ;
		header.byteData			= byteTemp ; //(KSC5601)
		
		sendTR ( header ) ;
	}
	
	/**
	 * Every session ends here: the state returns to CS_None, which lets queued writes run. The
	 * result goes to the handler, the timer is rearmed and the connection is closed.
	 */
	private void endCloud( int nMessage, int nWhat ) {
		
		m_nCloudState					= CS_None ;
		m_nRetryCount					= 0 ;
		
		Message msg						= new Message() ;
		msg.what						= nMessage ;
		msg.arg1						= nWhat ;
		m_pCloudHandler.sendMessage( msg ) ;
		
		startAutoCloud( true ) ;
		
		if ( m_pSocket != null ) {
			m_pSocket.close() ;
		}
	}
	
	/**
	 * A missing or unreadable cloud.txt resets to an empty store with the blank last-update stamp.
	 * Otherwise the LASTUPDATE entry is moved out of the hash into m_strLastUpdate so only keys
	 * remain.
	 */
	private void readCloudInfo() {
		
		byte []byteData			= readFile( m_strFileRootPath + CLOUDFILE, 0 ) ;
		
		if ( byteData == null ) {
			m_strLastUpdate		= "                 " ;
			m_hashJson.clear() ;
			return ;
		}
		
		try {
			AxisCloudJsonParser.loadJsonToHash( new String( byteData, "euc-kr" ), m_hashJson ) ;
			
			String strLastUpdate	= (String)m_hashJson.get( KEY_Update ) ;
			if ( strLastUpdate != null ) {
				m_strLastUpdate		= strLastUpdate ;
				m_hashJson.remove( KEY_Update ) ;
			}
			showTheHash("readCloudInfo") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Key-based form; returns null when getFilePath rejects the key.
	 */
	private byte[] readFile ( String strKey, String strSyncInfo, int nPacketSize ) {
		
		String strFullPath		= getFilePath ( strKey, strSyncInfo ) ;
		if ( strFullPath == null ) {
			return null ;
		}
		
		return readFile ( strFullPath, nPacketSize ) ;
	}
	
	/**
	 * nPacketSize <= 0 reads the whole file in one call; a positive size reads one chunk from the
	 * shared m_fInput. Errors are printed and give null.
	 */
	private byte[] readFile ( String strFullPath, int nPacketSize ) {
		
		try {
			if ( nPacketSize <= 0 ) {
				FileInputStream fInput		= new FileInputStream( new File( strFullPath ) ) ;
				byte []byteAll				= new byte[fInput.available()] ;
				fInput.read( byteAll, 0, byteAll.length ) ;
				fInput.close() ;
				return byteAll ;
			}
			
			if ( m_fInput == null ) {
				File fFile				= new File( strFullPath ) ;
				m_fInput				= new FileInputStream( fFile ) ;
			}
			
			int nAvailable				= m_fInput.available() ;
			
			// first packet of a chunked read: work out the packet count
			if ( ( nPacketSize > 0 ) && ( m_nFileTotal == 0 ) ) {
				// The chunk count rounds up and is at least 1: 70000 bytes give two full chunks
				// plus one of 6512, so 3, and an empty file gives 1. available() is taken as the
				// number of bytes left.
				m_nFileTotal			= nAvailable / nPacketSize ;
				if ( ( nAvailable % nPacketSize ) != 0 || m_nFileTotal == 0 ) {
					m_nFileTotal		++ ;
				}
				m_nFileCurr				= 1 ;
			}
			
			byte []byteData				= null ;
			
			if ( nPacketSize > 0 ) {
				int nRead				= Math.min( nAvailable, nPacketSize ) ;
				byteData				= new byte[nRead] ;
				m_fInput.read( byteData, 0, nRead ) ;
				
				// Closes after the chunk whose number equals the total, so the next file opens a
				// fresh stream.
				if ( m_nFileCurr == m_nFileTotal ) {
					m_fInput.close() ;
					m_fInput			= null ;
				}
				return byteData ;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null ;
	}
	
	/**
	 * Handles one E reply. The first five form-feed fields (E, key, data, chunk number, chunk
	 * total) are collected in a 1024-byte buffer, and everything after the fifth separator is file
	 * content. Replies with fewer fields or a different key are dropped without a further request.
	 */
	private void receiveDownFile ( byte []byteData ) {
		
		ArrayList<String>		strAryData		= null ;
		byte []byteDst 			= new byte[1024] ;
		int ii					= 0 ;
		int jj					= 0 ;
		String strDst			= "" ;
		
		strAryData				= new ArrayList<String>() ;
		
		for( ii = 0, jj = 0 ; ii < byteData.length ; ii++ ) {
			if( byteData[ii] == MSG_cSplit ) {
				
				try {
					strDst				= new String( AxisAnyTimeFunction.AllocMemCopy( byteDst, 0, jj ), "MS949" ) ;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				strAryData.add( strDst ) ;
				
				if( strAryData.size() == 5 ) {
					// Steps past the fifth separator so ii marks the first content byte.
					ii++ ;
					break ;
				} else {
					jj				= 0 ;
				}
			} else {
				byteDst[jj]			= byteData[ii] ;
				jj++ ;
			}
		}
		
		if( strAryData.size() < 5 ) {
			strAryData.clear() ;
			strAryData				= null ;
			return ;
		}
		
		String[] strTemp		= (String[])(m_arrDownFile.get ( m_nFileIndex )) ;
		
		if ( (strAryData.get ( 1 )).equals ( strTemp[0] ) == false ) {
			strAryData.clear() ;
			strAryData			= null ;
			return ;
		}
		
		// Index AI_Type (2) of a { key, time, data } entry is its data slot.
		strTemp[AI_Type]		= strAryData.get ( 2 ) ;
		m_nFileCurr				= Integer.parseInt ( strAryData.get ( 3 ) ) ;
		m_nFileTotal			= Integer.parseInt ( strAryData.get ( 4 ) ) ;
		
		byteDst					= AxisAnyTimeFunction.AllocMemCopy( byteData, ii, byteData.length - ii ) ;
		
		// Chunk 1 starts a new buffer and later chunks are appended; the last one writes root plus
		// key and moves on to the next file. With a total of 3, replies 1/3 and 2/3 request chunks
		// 2 and 3, and reply 3/3 saves.
		if ( m_nFileCurr == 1 ) {
			m_byteDown			= byteDst  ;
		} else {
			m_byteDown			= AxisAnyTimeFunction.MergeTwoBytes( m_byteDown, byteDst ) ;
		}
		
		if ( m_nFileCurr < m_nFileTotal ) {
			m_nFileCurr				++ ;
		} else {
			saveFile( strTemp[0], strTemp[AI_Type], m_byteDown ) ;
			m_byteDown			= null ;
			m_nFileIndex		++ ;
			m_nFileTotal		= m_nFileCurr		= 0 ;
		}
		
		RequestDownFile() ;
	}
	
	/**
	 * Reads key/value pairs after the D marker and stores each value in the data slot of the
	 * matching download entry; unknown keys are ignored.
	 */
	private void receiveDownString ( ArrayList<String> strAryData ) {
		
		String []strTemp			= null ;
		String strKey				= "" ;
		
		for ( int ii = 1 ; ( ii + 1 ) < strAryData.size() ; ii += 2 ) {
			strKey					= strAryData.get(ii) ;
			strTemp					= null ;
			
			for ( int jj = 0 ; jj < m_arrDownString.size() ; jj++ ) {
				strTemp				= (String[])m_arrDownString.get(jj) ;
				if ( strTemp[0].equals( strKey ) == true ) {
					strTemp[AI_Type]	= strAryData.get(ii + 1) ;
					break ;
				}
			}
		}
		
		m_nFileTotal			= m_nFileCurr				= m_nFileIndex				= 0 ;
		RequestDownFile() ;
	}
	
	/**
	 * Builds the session's four work lists from key, type, time triples after the L marker,
	 * comparing times as equal-width digit strings. A key missing locally or newer on the server
	 * is downloaded and dropped from the upload set. An equal time is dropped and marked SYNC_OK,
	 * and an older server time leaves the local entry in m_hashAdjust for upload.
	 */
	private void receiveList ( ArrayList<String> strAryData ) {
		
		if ( strAryData.size() < 1 ) {
			endCloud ( HM_Error, 0 ) ;
			return ;
		}

		// Lists from an earlier or interrupted session are discarded here.
		m_arrDownString.clear() ;
		m_arrDownFile.clear() ;
		m_arrUpString.clear() ;
		m_arrUpFile.clear() ;
		
		String []strTemp		= null ;
		String strKey			= "" ;
		String strType			= "" ;
		String strTime			= "" ;
		
		for ( int ii = 1 ; ( ii + 2 ) < strAryData.size() ; ii += 3 ) {
			strKey				= strAryData.get ( ii ) ;
			strType				= strAryData.get ( ii + 1 ) ;
			strTime				= strAryData.get ( ii + 2 ) ;
			
			strTemp				= (String[])m_hashJson.get(strKey) ;
			if ( strTemp == null ) {
				strTemp				= new String[3] ;
				strTemp[0]			= strKey ;
				strTemp[1]			= strTime ;
				strTemp[2]			= "" ;
				
				if ( strType.equals( TYPE_String ) == true ) {
					m_arrDownString.add ( strTemp ) ;
				} else {
					m_arrDownFile.add ( strTemp ) ;
				}
			} else {
				int nOK			= strTime.compareTo( strTemp[AI_Time] ) ;
				if ( nOK > 0 ) {
					strTemp				= new String[3] ;
					strTemp[0]			= strKey ;
					strTemp[1]			= strTime ;
					strTemp[2]			= "" ;
					
					if ( strType.equals( TYPE_String ) == true ) {
						m_arrDownString.add ( strTemp ) ;
					} else {
						m_arrDownFile.add ( strTemp ) ;
					}
					
					removeAdjustNupdateJson( strKey, false ) ;
				} else if ( nOK == 0 ) {
					removeAdjustNupdateJson( strKey, true ) ;
				}
			}
		}
		
		strTemp					= null ;
		
		int nSize				= 0 ;
		Object oObj				= null ;
		
		// local entries still waiting for upload become { key, time, data }
		for( String strHashKey : m_hashAdjust.keySet() ) {
			oObj				= m_hashAdjust.get( strHashKey ) ;
			if( oObj instanceof String[] ) {
				strTemp				= (String[])oObj ; 
				
				String []strUp		= new String[]{ strHashKey, strTemp[AI_Time], strTemp[AI_Data] } ;
				
				if ( strTemp[AI_Type].equals( TYPE_String ) == true ) {
					m_arrUpString.add ( strUp ) ;
				} else {
					m_arrUpFile.add ( strUp ) ;
				}
			}
		}
		
		strTemp					= null ;
		
		nSize					= m_arrDownString.size() ;
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp					= (String[])m_arrDownString.get(ii) ;
		}
		nSize					= m_arrDownFile.size() ;
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp					= (String[])m_arrDownFile.get(ii) ;
		}
		nSize					= m_arrUpString.size() ;
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp					= (String[])m_arrUpString.get(ii) ;
		}
		nSize					= m_arrUpFile.size() ;
		for ( int ii = 0 ; ii < nSize ; ii++ ) {
			strTemp					= (String[])m_arrUpFile.get(ii) ;
		}
		// Starts the transfer chain: strings down, files down, strings up, files up, then
		// updateCloud.
		RequestDownString() ;
	}
	
	/**
	 * Only compares. It stops at the first key the server has that is missing or older locally,
	 * and reports 1 or 0 through HM_CheckServer without changing local data.
	 */
	private void receiveList_Check ( ArrayList<String> strAryData ) {
		
		if ( strAryData.size() < 1 ) {
			endCloud ( HM_CheckServer, 0 ) ;
			return ;
		}
		
		String []strTemp		= null ;
		String strKey			= "" ;
		String strType			= "" ;
		String strTime			= "" ;
		
		boolean bChanged		= false ;
		for ( int ii = 1 ; ( ( ii + 2 ) < strAryData.size() ) && ( bChanged == false ) ; ii += 3 ) {
			strKey				= strAryData.get ( ii ) ;
			strType				= strAryData.get ( ii + 1 ) ;
			strTime				= strAryData.get ( ii + 2 ) ;
			strTemp				= (String[])m_hashJson.get(strKey) ;
			if ( strTemp == null ) {
				bChanged		= true ;
			} else {
				int nOK			= strTime.compareTo( strTemp[AI_Time] ) ;
				if ( nOK > 0 ) {
					bChanged		= true ;
				}
			}
		}
		
		endCloud ( HM_CheckServer, ( ( bChanged == true ) ? 1 : 0 ) ) ;
	}
	
	/**
	 * Branches on the session. A check asks for changes since the last update; a server sync
	 * clears local data and asks for everything from the blank stamp; sync and client first
	 * compute the clock offset and collect pending entries.
	 */
	private void receiveTime( ArrayList<String> strAryData ) {
		
		if ( strAryData.size() < 2 ) {
			endCloud ( HM_Error, 0 ) ;
			return ;
		}
		
		m_hashAdjust.clear() ;
		
		m_strServerTime				= strAryData.get ( 1 ) ;
		
		if ( m_nCloudState == CS_Check ) {
			RequestCloudList( m_strLastUpdate ) ;
			return;
		} else if ( m_nCloudState == CS_Server ) {
			m_hashAdjust.clear() ;
			synchronized ( m_hashJson ) { m_hashJson.clear() ; }
			RequestCloudList( "                 " ) ;
			return ;
		} else {
			dateCalculateDiff ( dateSet ( m_strServerTime ) ) ;

			String []strTemp			= null ;
			Object oObj					= null ;
			
			for( String strHashKey : m_hashJson.keySet() ) {
				oObj					= m_hashJson.get( strHashKey ) ;
				if( oObj instanceof String[] ) {
					strTemp					= (String[])oObj ; 
					
					// Pending times are rewritten in place to server time, which changes the
					// stored entry too. A client sync also queues synced entries so they are
					// uploaded if the server lacks them.
					if ( strTemp[AI_Sync].equals ( SYNC_NO ) == true ) {
						strTemp[AI_Time]	= dateAdjust ( dateSet ( strTemp[AI_Time] ) ) ;
						m_hashAdjust.put ( strHashKey, strTemp ) ;
					} else if ( m_nCloudState == CS_Client ) {
						m_hashAdjust.put ( strHashKey, strTemp ) ;
					}
				}
			}
			showTheHash("receiveTime after") ;
			if ( m_nCloudState == CS_Client ) {
				RequestCloudInit() ;
			} else {
				RequestCloudList( m_strLastUpdate ) ;
			}
		}
	}
	
	/**
	 * Acknowledges a file chunk by advancing the chunk, or the file after its last chunk, then
	 * sends the next one. An m_nFileTotal of 0 means nothing was in flight.
	 */
	private void receiveUpFile ( ArrayList<String> strAryData ) {
		
		if ( m_nFileTotal != 0 ) {
			if ( m_nFileCurr < m_nFileTotal ) {
				m_nFileCurr++ ;
			} else {
				m_nFileIndex++ ;
				m_nFileTotal		= m_nFileCurr		= 0 ;
			}
		}
		
		RequestUpFile() ;
	}
	
	private void receiveUpString ( ArrayList<String> strAryData ) {
		
		RequestUpFile() ;
	}
	
	/**
	 * Removes a key from the upload set and, when bNoSync is true, also marks the stored entry
	 * SYNC_OK. Does nothing when the key is not in m_hashAdjust.
	 */
	private void removeAdjustNupdateJson( String strKey, boolean bNoSync ) {
		
		String []strTemp		= null ;
		
		Object oObj			= m_hashAdjust.get(strKey) ;
		
		if ( oObj != null ) {
			m_hashAdjust.remove ( strKey ) ;
			
			if ( bNoSync == true ) {
				strTemp				= (String[])m_hashJson.get( strKey ) ;
				strTemp[AI_Sync]	= SYNC_OK ;
			}
		}
	}
	
	/**
	 * Writes the whole store plus LASTUPDATE as JSON into cloud.txt, encoded KSC5601;
	 * readCloudInfo reads it back as euc-kr.
	 */
	private void saveCloudInfo() {
	
		showTheHash("saveCloudInfo") ;
		String strJson			= AxisCloudJsonParser.makeJsonFromHash(KEY_Update, m_strLastUpdate, m_hashJson) ;
		byte []byteTemp			= null ;
		try {
			byteTemp			= strJson.getBytes("KSC5601") ;
			saveFile( m_strFileRootPath + CLOUDFILE, byteTemp ) ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void saveFile ( String strKey, String strSyncInfo, byte []byteFile ) {
		 
		 String strFullPath		= getFilePath ( strKey, strSyncInfo ) ;
		 if ( strFullPath == null ) {
			 return ;
		 }
		 
		 saveFile ( strFullPath, byteFile ) ;
	 }
	
	/**
	 * Overwrites the file; errors are printed and the write is skipped.
	 */
	private void saveFile ( String strFullPath, byte []byteFile ) {
		
		File fFile				= new File( strFullPath ) ;
		
		try {
			FileOutputStream fOutput	= new FileOutputStream( fFile ) ;
			fOutput.write( byteFile ) ;
			fOutput.flush() ;
			fOutput.close() ;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always cancels a pending auto-sync first, so at most one timer message waits. It rearms only
	 * when asked and the interval is positive.
	 */
	private void startAutoCloud( boolean bStart ) {
		
		m_pCloudHandler.removeMessages( TM_SyncCloud ) ;
		
		if ( ( bStart == true ) && ( m_nAutoCloud > 0 ) ) {
			m_pCloudHandler.sendEmptyMessageDelayed( TM_SyncCloud, m_nAutoCloud ) ;
		}
	}
	
	/**
	 * Requires a user ID. The timer stays stopped while the session is queued and running, and
	 * endCloud rearms it.
	 */
	private boolean startThreadCloud( int nWho ) {
		
		if( m_strUserID.equals("") ) {
			return false ;
		}
		
		startAutoCloud( false ) ;
		
		Message msg				= new Message() ;
		msg.arg1				= nWho ;
		
		synchronized ( m_arrMsgList ) { m_arrMsgList.add( msg ) ; }
		
		return true ;
	}
	
	/**
	 * Final step: this session's server time becomes the last-update stamp, and every transferred
	 * entry is written into the store as SYNC_OK. The index is saved before the session ends with
	 * HM_CompleteCloud.
	 */
	private void updateCloud () {
		
		m_strLastUpdate			= m_strServerTime ;
		
		updateHash ( m_arrDownString, TYPE_String ) ;
		updateHash ( m_arrDownFile, TYPE_File ) ;
		updateHash ( m_arrUpString, TYPE_String ) ;
		updateHash ( m_arrUpFile, TYPE_File ) ;
		
		saveCloudInfo() ;
		
		endCloud ( HM_CompleteCloud, 0 ) ;
	}
	
	/**
	 * Updates an existing entry's time and data but keeps its type; a new entry gets the list's
	 * type.
	 */
	private void updateHash ( ArrayList arrData, String strType ) {
		
		String []strTemp		= null ;
		String []strNew			= null ;
		
		for ( int ii = 0 ; ii < arrData.size() ; ii++ ) {
			strTemp					= (String[])arrData.get ( ii ) ; //String[3]
			strNew					= (String[])m_hashJson.get ( strTemp[0] ) ;
			if ( strNew == null ) {
				strNew					= new String[4] ; //time,sync,type,data
				strNew[AI_Time]			= strTemp[1] ;
				strNew[AI_Data]			= strTemp[2] ;
				strNew[AI_Sync]			= SYNC_OK ;
				strNew[AI_Type]			= strType ;
				synchronized ( m_hashJson ) { m_hashJson.put ( strTemp[0], strNew ) ; }
			} else {
				strNew[AI_Time]			= strTemp[1] ;
				strNew[AI_Data]			= strTemp[2] ;
				strNew[AI_Sync]			= SYNC_OK ;
			}
		}
	}
	
	/**
	 * Put at the front of the queue; the worker then schedules a retry in 5 s if a session was
	 * running.
	 */
	@Override
	public void onDisconnect() {
		Message msg				= new Message() ;
		msg.arg1				= TM_Disconnect ;
		
		synchronized ( m_arrMsgList ) { m_arrMsgList.add( 0, msg ) ; }
	}

	/**
	 * Server replies go to the front so they are handled before queued commands and writes, which
	 * keeps a running session moving while a write waits at the head.
	 */
	@Override
	public void onReceiveTR( DataHeader pHeader ) {
		
		Message msg				= new Message() ;
		msg.arg1				= TM_ReceiveTR ;
		msg.obj					= pHeader ;
		
		synchronized ( m_arrMsgList ) { m_arrMsgList.add( 0, msg ) ; }
	}
	
	/**
	 * Sole consumer of m_arrMsgList: it peeks at the head under the lock, handles it outside the
	 * lock, and sleeps 30 ms when the list is empty. Each case removes its own message except
	 * TM_SetCloud, which RequestSaveCloud removes.
	 */
	public class MessageThread extends Thread {
		
		private boolean					m_bAlive						= true ;
		
		public MessageThread () {
			m_bAlive = true ;
		}
		
		public void setAlive( boolean bAlive ) {
			m_bAlive = bAlive ;
		}
		
		@Override
		public void run() {
			
			Message msg				= null ;
			
			while( m_bAlive ) {
				
				boolean bHasMsg ;
				synchronized ( m_arrMsgList ) {
					bHasMsg					= ( m_arrMsgList.size() > 0 ) ;
					msg						= bHasMsg ? m_arrMsgList.get( 0 ) : null ;
				}
				if ( bHasMsg ) {
					
					if ( msg != null ) {
						
						switch ( msg.arg1 ) {
						case TM_ReceiveTR :
							removeMsg( msg ) ;
							ReceiveTR( (DataHeader)msg.obj ) ;
							break ;
						case TM_Disconnect :
							removeMsg( msg ) ;
							// The retry runs on the handler thread through TM_ClientCloud, which
							// restarts the same session from its time request.
							if ( m_nCloudState != CS_None ) {
								m_pCloudHandler.sendEmptyMessageDelayed( TM_ClientCloud, 5000 ) ;
							}
							break ;
						case TM_SetCloud :
							RequestSaveCloud() ;
							break ;
						case TM_SyncCloud :
						case TM_ClientCloud :
						case TM_CheckCloud :
						case TM_ServerCloud :
							removeMsg( msg ) ;
							// Each command resets the retry count and starts a session with the
							// time request.
							m_nRetryCount		= 0 ;
							RequestCloudTime( msg.arg1 ) ;
							break ;
						}
						
					} else {
						removeMsg( msg ) ;
					}
				} else {
					try {
						Thread.sleep( 30 ) ;
					} catch ( InterruptedException ie ) {
						ie.printStackTrace();
					}
				}
				
			}//while
		}
	}
	
	/**
	 * Locks the map for a single read from the caller's thread.
	 */
	private Object getJson( String strKey ) {
		synchronized ( m_hashJson ) {
			return m_hashJson.get( strKey ) ;
		}
	}
	
	private void removeMsg( Message msg ) {
		synchronized ( m_arrMsgList ) {
			m_arrMsgList.remove( msg ) ;
		}
	}
	
	private void showTheHash( String strSubject ) {
	}
	
}
