package axis.common;

/**
 * 이벤트 흐름에 사용되는 각종 상수 값들을 정의한다.
 *
 */
public class AxisEvents 
{
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 이벤트 정의.
	 */
    public static final int evEncString = 0x0097;
    
	/**
	 * Event codes run 0x0081-0x00A1; evEncString is 0x0097 and the two encrypt/decrypt values are
	 * sub-modes, not event codes.
	 */
	public static final int evCloseView = 0x0081;
	public static final int evPushData = 0x0082;
	public static final int evPopData = 0x0083;
	public static final int evCreateView = 0x0084;
	public static final int evGetFormObject = 0x0085;
	public static final int evInvokeTR = 0x0086;
	public static final int evRunProc = 0x0087;
	public static final int evGetAccount = 0x0088;
	public static final int evChangeForm = 0x0089;
	public static final int evSecKeyboard = 0x008A;
	public static final int evChangeSubForm = 0x008B;
	public static final int evSetValue = 0x008C;
	public static final int evGetValue = 0x008D;
	public static final int evDelValue = 0x008E;
	public static final int evGetFormName = 0x008F;
	public static final int evGetUserID = 0x0090;
	public static final int evGetUserName = 0x0091;
	public static final int evInvokeTR2 = 0x0092;
	public static final int evSetRts = 0x0093;
	public static final int evSetOrder = 0x0094;
	public static final int evFreePush = 0x0095;
	public static final int evSetFormListener = 0x0096;
	public static final int evEncStringEncrypt = 0;
	public static final int evEncStringDecrypt = 1;
	public static final int evGetEncKey = 0x0098;
	public static final int evSetSecObj = 0x0099;
	public static final int evCertify = 0x009A;
	public static final int evSetValueForUser = 0x009B;
	public static final int evGetValueForUser = 0x009C;
	public static final int evDelValueForUser = 0x009D;
	public static final int evGetAccountInfo = 0x009E;
	public static final int evAsyncTrigger = 0x009F;
	public static final int evGetInterest = 0x00A1;
	public static final int evViewRefresh = 0x00A0;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * View에 대한 상태 값을 정의한다.<br>
	 * normalVIEW: 일반 뷰<br>
	 * popupVIEW: Popup형태로 데이터를 제공하는 뷰<br>
	 * dialogVIEW: Dialog형태로 데이터 다루는 뷰<br>
	 * cancelDialogVIEW: Dialog형태로 데이터를 다루는 도중에 임시로 데이터를 저장해 두는 상태의 뷰<br>
	 */
	public static final int normalVIEW = 0;
	/**
	 * View states are consecutive: normal 0, popup 1, dialog 2, cancel dialog 3.
	 */
	public static final int popupVIEW = normalVIEW + 1;
	public static final int dialogVIEW = popupVIEW + 1;
	public static final int cancelDialogVIEW = dialogVIEW + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 메시지 박스 상태 값 정의.
	 * okMSGBOX: 확인 버튼만 있는 메시지 박스<br>
	 * yesnoMSGBOX: Yes, No 두개의 버튼이 있는 메시지 박스<br>
	 */
	public static final int okMSGBOX = 1;
	public static final int yesnoMSGBOX = okMSGBOX + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * View에 대한 상태 값을 정의한다.<br>
	 * builderFORM: builder xml를 이용한 form<br>
	 * customFORM: Java Class를 이용한 form<br>
	 */
	public static final int builderFORM = 1;
	public static final int customFORM = builderFORM + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * statNoXXXX: 해당 기능 호출 하지 않음<br>
	 * statXXXX: 해당 기능 호출<br>
	 * statXXXXf or statXXXXp: 각 기능들 상태에서 어느 알림창을 발생시킬지 결정<br>
	 * f: facing (현재 form에서만)<br>
	 * p: pushed (포커스가 form을 벗어나도, pushed 상태라면, 업데이트)<br>
	 */
	public static final int statENC = 1;			    // 스테이트 ENC는 장표상황에 맞춰 RegionCode를 Enc하는
	/**
	 * Status values are single bits so they can be OR'ed; statCA is 2, statOOP 4.
	 */
	public static final int statCA = statENC << 1;		    // 스테이트 CA 는 CertifyAuth 사용
	public static final int statOOP = statENC << 2;		    // 스테이트 OOP 는 OOP사용
	/**
	 * secureView shares bit 4 with statOOP, so the two cannot be told apart in a combined mask.
	 */
	public static final int secureView = statENC << 2;
	public static final int statXPUSH = statENC << 3;	    // 스테이트 XPUSH
	public static final int statCAf = statENC << 4;		    // 스테이트 CA 는 CertifyAuth 사용 - Facing only
	public static final int statCAp = statENC << 5;		    // 스테이트 CA 는 CertifyAuth 사용 - pushed
	public static final int statEF = statENC << 6;		    // 스테이트 EF 는 장표상황에 맞춰 RegionCode를 Enc하는	 Encrypt Fast
	public static final int statCAf2 = statENC << 7;        // 스테이트 CA 는 CertifyAuth 사용 - Facing + fido update

	/**
	 * 4096 is bit 12, clear of the bits above, so it combines with any of them.
	 */
	public static final int statNoWait = 4096;					// 스테이트 Trigger 에서 Wait를 하지 않음

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 이벤트 trigger에 대한 상태 값을 정의한다.<br>
	 * allTRIGGER: 모든 Trigger에 대해서 이벤트를 전달<br>
	 * inTRIGGER: Trigger에서 들어올 경우만 이벤트를 전달<br>
	 * outTRIGGER: Trigger에서 나갈 경우만 이벤트를 전달<br>
	 */
	public static final int allTRIGGER = 3;
	public static final int inTRIGGER = 1;
	public static final int outTRIGGER = inTRIGGER + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 메트릭에 대한 스케일 값을 정의한다.<br>
	 * metricsWIDTH: width에 대한 스케일 값을 result값에 저장한다.<br>
	 * metricsHEIGHT: height에 대한 스케일 값을 result값에 저장한다.<br>
	 */
	public static final int metricsWIDTH = 1;
	public static final int metricsHEIGHT = metricsWIDTH + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 파일에 대한 상태 값을 정의한다.<br>
	 * fileDEL: 파일을 삭제한다.<br>
	 */
	public static final int fileDEL = 1;
	/**
	 * groupDEL is 2 and valueDEL 3; the repository constants restart at 1 and share values with
	 * these.
	 */
	public static final int groupDEL = fileDEL + 1;
	public static final int valueDEL = fileDEL + 2;
	public static final int shareREPO = 1;
	public static final int userREPO = shareREPO + 1;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * View에 대한 POSITION을 정의한다.<br>
	 * centerPOS: 화면 정중앙에 위치 시킨다.<br>
	 * topPOS: 화면 상단에 위치 시킨다.<br>
	 * bottomPOS: 화면 하단에 위치 시킨다.<br>
	 * leftPOS: 화면 왼쪽에 위치 시킨다.<br>
	 * rightPOS: 화면 오른쪽에 위치 시킨다.<br>
	 * userPOS: userDefined<br>
	 * fullPOS: full screen<br>
	 */
	public static final int centerPOS = 0;
	public static final int leftPOS = centerPOS + 1;
	public static final int rightPOS = leftPOS + 1;
	/**
	 * Top, bottom and the axis-centre values are bit flags (4, 8, 16, 32) and can be combined,
	 * while left and right are plain 1 and 2; userPOS and fullPOS are negative so they never match
	 * a flag.
	 */
	public static final int topPOS = 4;
	public static final int xCenterPOS = 16;
	public static final int yCenterPOS = 32;
	public static final int bottomPOS = 8;
	public static final int userPOS = -2;
	public static final int fullPOS = -1;
	
	public static final String ROTATEEVENT = "rotateevent";

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * SVC에서 사용되는 Argument에 대한 정의.
	 */
	public static class evArgs
	{
		/**
		 * Holds a variable argument list; m_countObj is kept by callers in step with m_obj.
		 */
		public evArgs() { m_countObj = 0; m_obj = null;}
		public int m_countObj;
		public Object[] m_obj;
	}
}
