package axis.anytime;

/************************************************************************************************
 * Anytime에서 사용하는 변수 정의 Class
 ************************************************************************************************/
public class AxisAnyTimeDefine {
    
    // Handler 변수
    public static final byte whatCloudInit              = 1;    // 실시간 접속
    /**
     * Handler message codes; each must stay unique, since a handler tells the event apart by this
     * byte alone.
     */
    public static final byte whatPushInit               = 2;    // Push 초기화
    public static final byte whatPushStart              = 3;    // Push 이상 진단 및 조회 시간 초기화
    public static final byte whatPushList               = 4;    // Push List
    public static final byte whatPushDayList            = 5;    // Push Day List
    public static final byte whatPushDetail             = 6;    // Push Detail
    public static final byte whatPushDelete             = 7;    // Push Delete
    public static final byte whatPushLoop               = 8;    // Push Loop
    public static final byte whatAlarmDetail            = 9;    // AlarmPush Detail
    /**
     * Highest code in use; a new code should take a value not listed above.
     */
    public static final byte whatError                  = 10;   // Error Message
    
    // Push Error val
    public static final String PUSH_ERROR_GUBN_START    = "R";      // 조회 시점
    /**
     * Error codes reuse the letters of the matching request codes below, so an error can be traced
     * back to the request that raised it.
     */
    public static final String PUSH_ERROR_GUBN_LIST     = "L";      // 리스트 가져오기
    public static final String PUSH_ERROR_GUBN_DELETE   = "D";      // 해당 리스트 삭제 처리
    public static final String PUSH_ERROR_GUBN_MESSAGE  = "S";      // 상세 데이터 조회
    /**
     * Lower-case "l" differs from "L" only by case; comparisons must stay case-sensitive.
     */
    public static final String PUSH_ERROR_GUBN_DAY_LIST = "l";      // 리스트 가져오기 (일괄)
    public static final String PUSH_ERROR_GUBN_LOOP     = "LOOP";   // 업무 처리 시점
    
    // Push val
    public static final String PUSH_GUBN_INIT           = "Q";      // 초기화
    /**
     * Request codes; "R", "L", "l", "D", "S" and "LOOP" must match the error codes above.
     */
    public static final String PUSH_GUBN_START          = "R";      // 조회 시점
    public static final String PUSH_GUBN_LIST           = "L";      // 리스트 가져오기
    /**
     * Batch list request; kept distinct from "L" by case only.
     */
    public static final String PUSH_GUBN_DAY_LIST       = "l";      // 리스트 가져오기 (일괄)
    public static final String PUSH_GUBN_DELETE         = "D";      // 해당 리스트 삭제 처리
    public static final String PUSH_GUBN_MESSAGE        = "S";      // 상세 데이터 조회
    /**
     * Two letters, so a check for "S" with equals does not match this code.
     */
    public static final String PUSH_GUBN_ALARM_MESSAGE  = "SS";     // 앱 알람 상세 데이터 조회
    public static final String PUSH_GUBN_LOOP           = "LOOP";   // 업무 처리 시점
    
    // json String
    public static final String jsonContext              = "context";            // Context
    /**
     * Keys used to build the JSON exchanged with the cloud server; renaming one changes the wire
     * format.
     */
    public static final String jsonClassName            = "className";          // Activity ClassName (종료시 사용)
    public static final String jsonIp                   = "ip";                 // Cloud Server Ip
    public static final String jsonPort                 = "port";               // Cloud Server Port
    public static final String jsonCloudUse             = "cloudUse";           // Cloud 사용 여부
    public static final String jsonReceive              = "receive";            // Push 수신 여부
    public static final String jsonAutoCloud            = "autoCloud";          // 클라우드 서버 자동 접속 여부
    
    /**
     * Keys for push receive and delete flags and the notice text.
     */
    public static final String jsonReceiveGubn          = "receiveGubn";        // Push 수신 여부
    public static final String jsonDeleteGubn           = "deleteGubn";         // Push 삭제 여부
    public static final String jsonNoticeText           = "noticeText";         // Push 설명 Text
    
    // SharedPreferences Key
    public static final String jsonQKey                 = "QKey";               // Push Conpkey
    /**
     * Stored next to QKey under a separate preference key; the two keys are not interchangeable.
     */
    public static final String jsonGridKey              = "gridKey";            // Push Conpkey
    /**
     * Work time saved with the QKey.
     */
    public static final String jsonQTime                = "QTime";              // 이상 진단 Key 작업 시간
    
    // Push json String
    public static final String jsonMsgGubn              = "msgGubn";             // 서버 코드 구분
    /**
     * Local code, kept apart from msgGubn, which carries the server's code.
     */
    public static final String jsonErrorGubn            = "errorGubn";           // 로컬 코드 구분
    
    public static final String jsonCurr                 = "curr";                // Index 값
    public static final String jsonCount                = "count";               // 가져온 List Count
    public static final String jsonRate                 = "rate";                // Push 상태 구분
    public static final String jsonTitle                = "title";               // Push Title
    public static final String jsonCode                 = "code";                // Push 구분
    public static final String jsonTime                 = "time";                // Push Time
    public static final String jsonDate                 = "date";                // Push Date
    public static final String jsonContent              = "content";             // Push Content
    
    /**
     * List payload plus its state field.
     */
    public static final String jsonGridData             = "gridData";            // List Data 값
    public static final String jsonDiff                 = "diff";                // Push 상태 구분
    
    /**
     * Short names are field names expected in grid data and must be kept as they are.
     */
    public static final String jsonHnam                 = "hnam";                //이름
    public static final String jsonGvol                 = "gvol";                //수량
    public static final String jsonJega                 = "jega";                //현재가
    public static final String jsonSiga                 = "siga";                //시가
    public static final String jsonKoga                 = "koga";                //고가
    
    public static final String jsonMsgBody              = "msgBody";             // Json Data String
    public static final String jsonMsgSkey              = "msgSkey";             // Skey 비교
    public static final String jsonImageURL             = "imageURL";            // 확장 URL
    public static final String jsonLinkUrl              = "linkUrl";             // 링크 URL
    public static final String jsonPackageName          = "packageName";         // 패키지명
    public static final String jsonButton1Text          = "button1Text";         // 버튼 텍스트
    public static final String jsonButton1Action        = "button1Action";       // 버튼 작동 URL
    public static final String jsonButton2Text          = "button2Text";         // 버튼 텍스트
    public static final String jsonButton2Action        = "button2Action";       // 버튼 작동 URL
    /**
     * Shorter form of button1Text / button1Action; both spellings exist side by side.
     */
    public static final String jsonBtn1Text             = "btn1Text";            // 버튼 텍스트 (API 비교 표준 변수)
    public static final String jsonBtn1MAP              = "btn1Map";             // 버튼 작동 URL (API 비교 표준 변수)
    public static final String jsonContinueKey          = "continueKey";         // 서버 조회 Key

    public static final String jsonGridCount            = "gridCount";           // 가져온 GridData Count
    /**
     * Paging fields: gridCount is the number of rows received, gridNext is the value for the next
     * request.
     */
    public static final String jsonGridNext             = "gridNext";            // 다음 조회 값
    
    // RegistrationID 값
    public static final String jsonRegistrationID       = "registrationID";      // RegistrationID
    // registrationID Key 값
    public static final String jsonRegistrationInit     = "registrationInit";    // registrationID 서버 전송 여부
    /**
     * Preference flags that control when the registration ID is sent or refreshed.
     */
    public static final String jsonRegistrationAlways   = "registrationAlways";  // registrationID 생성시 항상 갱신 여부
    /**
     * Member and non-member device keys are stored separately.
     */
    public static final String jsonRegistrationInGubn   = "registrationInGubn";  // 디바이스 구분(Key) -> 회원용 고유 Key
    public static final String jsonRegistrationOutGubn  = "registrationOutGubn"; // 디바이스 구분(Key) -> 비회원용 고유 Key
    
    public static final String jsonOsGubn               = "osGubn";             // OS 구분
    public static final String jsonDeviceGubn           = "deviceGubn";         // 단말 구분
    public static final String jsonDeviceID             = "deviceID";           // 디바이스 고유 ID
    public static final String jsonSenderID             = "senderID";           // GCM 발송 ID
    public static final String jsonUserID               = "userID";             // 사용자 ID
    public static final String jsonUniqueUserID         = "uniqueUserID";       // 사용자 고유 ID
    
    public static final String jsonFilter               = "filter";             // Filter JSON 값
    
    public static final String jsonPushData             = "PushData";           // get/set Push Data
    
    public static final String jsonFile                 = "File";               // File 전송
    public static final String jsonText                 = "text";               // File 전송 시 View Text
    
    public static final String jsonCodeGubn             = "codeGubn";            // 로컬 코드 구분 전송
    
    /**
     * Total and current counters of a file transfer.
     */
    public static final String jsonFileTotal            = "FileTotal";           // File 전송 시 View Text
    public static final String jsonFileCurr             = "FileCurr";            // File 전송 시 View Text
    
    /**
     * Generic fields for file, screen, detail and search requests.
     */
    public static final String jsonUpString             = "UpString";            // Anytime 통신용 변수 (파일, 화면, 상세, 검색 용도)
    public static final String jsonUpString1            = "UpString1";           // Anytime 통신용 변수 (파일, 화면, 상세, 검색 용도)
    public static final String jsonUpString2            = "UpString2";           // Anytime 통신용 변수 (파일, 화면, 상세, 검색 용도)
    public static final String jsonUpString3            = "UpString3";           // Anytime 통신용 변수 (파일, 화면, 상세, 검색 용도)
    public static final String jsonDownString           = "DownString";          // Anytime 통신용 변수 (파일, 화면, 상세, 검색 용도)
    public static final String jsonDownFile             = "DownFile";            // Anytime 통신용 변수 (다운로드 용도)
    public static final String jsonSearchKey            = "searchKey";           // Anytime 통신용 변수 (검색 Key 용도)
}
