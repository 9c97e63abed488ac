/*
 * Script-callable helpers for a form that draws nothing of its own. Most lu_ functions forward to
 * the session of the host from AppContainer and of the push activity, both read once when the form
 * is built. Where that host or session is missing, a call does nothing and most getters fall back
 * to an empty string, false or -1. The phone number is shared through AppPrefs under
 * USER_INFO/KEY_USER_PHONE: two setters write it, one getter reads it, and lu_getPhoneNumber uses
 * it when the session has none. The rest are local helpers for URL parameters, dates, title
 * wrapping and text masking.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.codes.AppSettings
import app.config.storage.AppPrefs
import app.cyvero.config.AppContainer
import axis.common.AxisPush
import axis.common.fmProperties
import axis.form.define.AxisForm
import axis.form.objects.axEdit
import axis.form.objects.base.axBaseObject
import axis.services.login.axLogin
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kr.co.cyvero.stockfit.main.PushActivity

class AxScriptUtil(context:Context, prop:fmProperties.foLayoutProperties, rect: Rect)	: AxisForm(context, prop, rect) {

	/**
	 * Read once at construction. lu_isPushActivity reports whether it was non-null then, and the
	 * push calls are no-ops while it is null.
	 */
	private val m_pushInterface = PushActivity.get()
	/**
	 * Also read once. Every session call goes through ?., so a null host or session turns the call
	 * into a no-op.
	 */
	private val m_mainInterface = AppContainer.instance.host()
	private val m_context:Context
	/**
	 * The what code of the single message m_handler understands. Its obj carries the boxed view
	 * index.
	 */
	private val HANDLE_MSG_CHANGE_MAIN_VIEW = 1
	private val m_handler:Handler

	/**
	 * This form has no view of its own, so it returns none.
	 */
	override fun getView(): View? {
		return null
	}

	override fun setRect(layout: Rect?) {
		TODO("Not yet implemented")
	}

	override fun setVisible(visible: Boolean) {
		TODO("Not yet implemented")
	}

	override fun setLayout(layout: Rect?, bTransition: Boolean) {
		TODO("Not yet implemented")
	}

	override fun getRect(bTransition: Boolean): Rect {
		TODO("Not yet implemented")
	}

	override fun pushObject(decl: String?, actions: ArrayList<AxisPush>?, packet: AxisPush?) {
		TODO("Not yet implemented")
	}

	override fun setEnable(enable: Boolean) {
		TODO("Not yet implemented")
	}

	override fun setFocus() {
		TODO("Not yet implemented")
	}

	override fun setBackColor(nColor: Long) {
		TODO("Not yet implemented")
	}

	override fun setTextColor(nColor: Long) {
		TODO("Not yet implemented")
	}

	override fun setDomino() {
		TODO("Not yet implemented")
	}

	override fun timeout(nTime: Int) {
	}

	override fun isVisible(): Boolean {
		TODO("Not yet implemented")
	}

	override fun isEnable(): Boolean {
		TODO("Not yet implemented")
	}

	override fun getBackColor(): Long {
		TODO("Not yet implemented")
	}

	override fun getTextColor(): Long {
		TODO("Not yet implemented")
	}

	override fun clear() {
	}

	override fun setGridHeader(header: String?) {
		TODO("Not yet implemented")
	}

	override fun getGridHeader(): String {
		TODO("Not yet implemented")
	}

	override fun getGridHeaderLength(): Int {
		TODO("Not yet implemented")
	}

	override fun setData(data: String?, append: Boolean) {
		TODO("Not yet implemented")
	}

	override fun getData(): String {
		TODO("Not yet implemented")
	}

	override fun setData(data: ByteArray?, nStart: Int, nEnd: Int) {
		TODO("Not yet implemented")
	}

	override fun getColCount(): Int {
		TODO("Not yet implemented")
	}

	override fun getRowCount(): Int {
		TODO("Not yet implemented")
	}

	override fun getValidRowCount(): Int {
		TODO("Not yet implemented")
	}

	override fun pushItemData(value: String?, row: Int, col: Int) {
		TODO("Not yet implemented")
	}

	override fun setItemData(value: String?, row: Int, col: Int, bFocus: Boolean) {
		TODO("Not yet implemented")
	}

	override fun getItemData(row: Int, col: Int): String {
		TODO("Not yet implemented")
	}

	override fun setAllData(data: String?) {
		TODO("Not yet implemented")
	}

	override fun pushData(data: String?) {
		TODO("Not yet implemented")
	}

	override fun remove(row: Int) {
		TODO("Not yet implemented")
	}

	override fun insert(row: Int, data: String?) {
		TODO("Not yet implemented")
	}

	override fun free() {
	}

	override fun reload() {
	}

	override fun refresh() {
	}

	init {
		m_context = context

		// Looper.myLooper() is non-null only on a thread with a looper, so this form must be
		// constructed on such a thread, usually the main one. The message obj is the view index.
		m_handler = Handler(Looper.myLooper()!!, Handler.Callback { msg ->
			if (msg.what == HANDLE_MSG_CHANGE_MAIN_VIEW) {
				if(m_mainInterface?.session() != null){
					m_mainInterface?.session()?.changeView(msg.obj as Int);
				}
			}
			// Returning false lets the Handler's own handleMessage run as well, and a plain
			// Handler leaves that empty.
			false
		})
	}

	/**
	 * Stores the trimmed number only when it has at least 9 characters. For example, " 0101234567
	 * " is stored as "0101234567", while an 8-character value is dropped.
	 */
	fun lu_setHintNumber(strNumber:String) {

		if(strNumber.trim().length >= 9 ) {

			AppPrefs.putString("USER_INFO", "KEY_USER_PHONE", strNumber.trim(), m_context);
		}
	}

	fun lu_onDropOut(){

	}

	/**
	 * Returns the number stored by either setter, or "" when none has been stored.
	 */
	fun lu_getUserInputNumber():String {
		return AppPrefs.getString("USER_INFO", "KEY_USER_PHONE", m_context) ?: ""
	}

	/**
	 * 휴대폰 번호를 세팅
	 * */
	fun lu_setPhoneNumber(strPhone:String) {

		// Unlike lu_setHintNumber, this keeps the value untrimmed and takes any non-blank length.
		if(!strPhone.isBlank()) {
			AppPrefs.putString("USER_INFO", "KEY_USER_PHONE", strPhone, m_context);
		}
	}

	fun lu_onSettingAlramRecv(){

		m_mainInterface?.session()?.onAlarmRecv()
	}

	fun lu_onAudioPlay(nAudio:Int) {

		m_mainInterface?.session()?.playAudio(nAudio)
	}

	fun lu_getRecvVersion():String {

		// Null from a missing host, session or value becomes "". The getters below follow the same
		// pattern.
		var strReturn = m_mainInterface?.session()?.recvVersion()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_getDeviceGubn():String {

		// Comes from AppPrefs.DeviceUtils rather than the session, so it does not need a host.
		var strReturn = AppPrefs.DeviceUtils.deviceGubn()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_getVersion():String {
		var strReturn = m_mainInterface?.session()?.version()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_onCreateKeyComplete(){

		m_mainInterface?.session()?.createKeyComplete()
	}

	fun lu_setOrientationUse(bOrientationUse:Boolean){

	}

	fun lu_setIgnorePowerOptimization(){

		m_mainInterface?.session()?.ignorePowerOptimization()
	}

	fun lu_checkPermission(){

		m_mainInterface?.session()?.checkPermission()
	}

	fun lu_setOrientation(nOrientation:Int) {

		// The orientation travels in arg1 of a fresh Message handed straight to the session, not
		// through m_handler.
		val msg = Message()
		msg.arg1 = nOrientation

		m_mainInterface?.session()?.setOrientation(msg)
	}

	fun lu_getAudioList():String {

		var strReturn = m_mainInterface?.session()?.audioList()
		if( strReturn == null  ) strReturn = ""

		return strReturn
	}

	/** Voice search into a form's search field: the spoken name comes back as its code. */
	fun lu_voiceSearch(any:Any?){

		if(any is axEdit) m_mainInterface?.session()?.voiceSearch(any)
	}

	/**
	 * For example, shown view 3 with nMove -1 asks for view "2". With no session the base is -1,
	 * so nMove 1 asks for view 0.
	 */
	fun lu_moveMainView(nMove:Int){

		// As changeMainView, from the view shown: the index is kept at once, the view moves once the calling script has returned.
		lu_changeMainView("${lu_getMainView() + nMove}")
	}

	fun lu_changeMainView(strViewIndex:String){

		// The index is kept at once (getMainView reads it); the view changes once the calling script
		// has returned (m_handler): the change detaches the running form. A non-numeric index
		// throws NumberFormatException here, in the script's call.
		val nViewIndex = strViewIndex.toInt()
		// Stores the parsed number, so "07" is kept as "7". The message below is still sent when
		// the session is null, and the callback checks the session again on delivery.
		m_mainInterface?.session()?.put("MAIN_VIEW", "$nViewIndex")
		m_handler.sendMessage(m_handler.obtainMessage(HANDLE_MSG_CHANGE_MAIN_VIEW, nViewIndex))
	}

	fun lu_exitActivity(){

		m_mainInterface?.session()?.exit()
	}

	fun lu_getPhoneNumber():String {

		var strReturn = m_mainInterface?.session()?.phoneNumber()
		// The session's number wins. A null or blank one falls back to the stored preference, and
		// then to "".
		if( strReturn == null || strReturn.isBlank()) {

			strReturn = AppPrefs.getString("USER_INFO", "KEY_USER_PHONE", m_context)
		}
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_exitPushActivity(){

		m_pushInterface?.service()?.close()
	}

	fun lu_startMainActivity(strCode:String, strViewIndex:String, strViewTab: String, strLinkUrl:String) {

			m_pushInterface?.service()?.start(strCode, strViewIndex, strViewTab, strLinkUrl)
	}

	fun lu_setAlphaAnimation( any:Any?, nDuration:Int, nOffset:Int, nRepeatCount:Int, bStart:Boolean) {

		// Arguments that are not axBaseObject, null included, are ignored.
		if(any is axBaseObject) {

			if(bStart) {

				any.getView().clearAnimation();

				// Fades from 0 to 1 over nDuration ms after nOffset ms. REVERSE makes each repeat
				// run backwards, so a repeat count of 1 fades in and then out.
				var anim = AlphaAnimation(0f, 1f)
				anim.duration = nDuration.toLong()
				anim.startOffset = nOffset.toLong()
				anim.repeatMode = Animation.REVERSE

				// 999 이상이면 무한 반복
				if(nRepeatCount >= 999) anim.repeatCount = Animation.INFINITE
				else anim.repeatCount = nRepeatCount

				any.getView().animation = anim
			}
			else any.getView().clearAnimation()
		}
	}

	fun lu_onWithDraw(strMsg: String) {

		m_mainInterface?.session()?.withdraw(strMsg)
	}

	fun lu_onRadioPlay(strUrl:String) {

		m_mainInterface?.session()?.setRadio(true, strUrl)
	}

	fun lu_onRadioStop() {

		m_mainInterface?.session()?.setRadio(false, "")
	}

	fun lu_getRadioState():Boolean {

		return m_mainInterface?.session()?.isRadioPlaying() ?: false
	}

	fun lu_onPackageCheck(strPackageName:String):Boolean {

		return m_mainInterface?.session()?.isPackageInstalled(strPackageName) ?: false
	}

	fun lu_onPackageRun(strPackageName:String, strMessage:String, bPopup: Boolean) {

		m_mainInterface?.session()?.runPackage(strPackageName, strMessage, bPopup)
	}

	fun lu_showPdfView(strPdfFile:String) {

		m_mainInterface?.session()?.showPdf(strPdfFile)
	}

	fun lu_showDial(strNumber:String) {

		m_mainInterface?.session()?.dial(strNumber)
	}

	fun lu_onSettingAlwaysOn() {

		m_mainInterface?.session()?.setAlwaysOn()
	}

	fun lu_getUserLevel():Int {

		// -1 stands for no host or session.
		return m_mainInterface?.session()?.userLevel() ?: -1
	}

	fun lu_setUserLevel(nLevel:Int) {

		m_mainInterface?.session()?.setUserLevel(nLevel)
	}

	fun lu_getUUID():String {

		var strReturn = m_mainInterface?.session()?.uuid()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_getMainView():Int {

		return m_mainInterface?.session()?.mainView() ?: -1
	}

	fun lu_showLandVideoView(strVideoUrl:String, strImageUrl:String, bLive:Boolean ) {

		m_mainInterface?.session()?.showLandVideo(strVideoUrl, strImageUrl, bLive, true)
	}

	fun lu_getCurrentVersion():String {

		val currentVersion = AppSettings.VERSION_INFO

		// Joins the three version parts with dots, so parts 2, 1 and 0 give "2.1.0".
		return "${currentVersion.part1()}.${currentVersion.part2()}.${currentVersion.part3()}"

	}

	/** 코드에 해당하는 지수 이름을 리턴한다. 해당하는 코드가 없으면 strName 을 그대로 리턴 */
	fun lu_changeJisuName(strCode:String, strName:String):String {

		var strReturn = strName

		// The code is trimmed before matching, and "001" and "1" share one name. A code that
		// matches nothing leaves strName as returned.
		when(strCode.trim()) {
			"USDKRW" -> { strReturn = "미국USD" }
			"JPYKRW" -> { strReturn = "일본JPY" }
			"CNYKRW" -> { strReturn = "중국CHY" }
			"EURKRW" -> { strReturn = " 유럽EUR" }
			"GC"     -> { strReturn = "금" }
			"WTI"    -> { strReturn = "유가WTI"}
			"1012", "1011", "1010", "1009" -> { strReturn = "선물" }
			"201"    -> { strReturn = "코스닥" }
			"001", "1" -> { strReturn = "코스피" }
			"NII@NI225" -> { strReturn = "니케이225"}
			"SHS@000001" -> { strReturn = "상해종합"}
			"PAS@CAC40" -> { strReturn = "프랑스CAC"}
			"XTR@DAX30" -> { strReturn = "독일DAX"}
		}

		return strReturn
	}

	/** URL 의 ver=, devk=, nick=, phno= 파라미터에 값을 채워서 리턴한다. */
	fun lu_GetUrlLoading(strUrl:String):String {

		// Only a URL that contains "http", has '?' after its first character and has text after
		// the '?' is rebuilt. Any other URL comes back just trimmed.
		if(strUrl.contains("http")) {

			val nIndex = strUrl.indexOf("?")
			if(nIndex > 0) {

				val nStart = nIndex + 1
				if(nStart < strUrl.length) {

					var strReturn = strUrl.substring(0, nStart)
					// The pieces split on '&' keep empty entries. Only a parameter written exactly
					// as "ver=", "devk=", "nick=" or "phno=", with no value, gets filled. For
					// example, "...?ver=&a=1" becomes "...?ver=<id>&a=1", while "ver=5" passes
					// through unchanged.
					val listParam = strUrl.substring(nStart).split("&")
					if(listParam.isNotEmpty()) {

						// Unlike the session calls, this uses !!, so a null host throws here, but
						// only for URLs that reach this point. A dispatch result that is not a
						// String throws ClassCastException.
						val dataProvider = AppContainer.instance.host!!.service
						for(i in listParam.indices) {

							when(listParam[i]) {
								"ver=" -> {
									val strIdNo = axLogin.sharedService().lu_getidNo()
									// strReturn already ends with '?', so '&' goes before every
									// piece except the first.
									if(i != 0) strReturn += "&"
									strReturn += listParam[i] + strIdNo
								}
								"devk=" -> {
									val strDevKey = dataProvider.dispatch(82, 130, null) as String
									if(i != 0) strReturn += "&"
									strReturn += listParam[i] + strDevKey
								}
								"nick=" -> {
									val strNick = dataProvider.dispatch(83, 130, null) as String
									if(i != 0) strReturn += "&"
									strReturn += listParam[i] + strNick
								}
								"phno=" -> {
									val strPhone = dataProvider.dispatch(113, 0, null) as String
									if(i != 0) strReturn += "&"
									strReturn += listParam[i] + strPhone
								}
								else -> {
									if(i != 0) strReturn += "&"
									strReturn += listParam[i]
								}
							}
						}

						return strReturn.trim()
					}
				}
			}
		}

		return strUrl.trim()
	}

	fun lu_loadUrl(strUrl:String) {

		if(!strUrl.isBlank()) {

			// The URL's parameters are filled (lu_GetUrlLoading) before it is trimmed and handed to
			// the session. Blank input does nothing.
			val strLoadUrl = lu_GetUrlLoading(strUrl)
			m_mainInterface?.session()?.loadUrl(strLoadUrl.trim())
		}
	}

	fun lu_deleteDeviceKeyFile(){

		AppPrefs.DeviceUtils.deleteKeyFile(m_context)
	}

	fun lu_getUserTempName():String {

		var strReturn = m_mainInterface?.session()?.userTempName()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	fun lu_showHintNumber():String {

		var strReturn = m_mainInterface?.session()?.hintNumber()
		if( strReturn == null ) strReturn = ""

		return strReturn
	}

	/** 입력한 string 에서 처음 나오는 "\n" 문자열을 공백으로 바꾼다 */
	fun lu_removeEnterString(strTemp:String):String {

		val stringBuilder = StringBuilder()
		stringBuilder.append("")
		// Searches for the two characters backslash and 'n', not a newline character. "a\\nb"
		// becomes "a b", later occurrences stay, and nIndex+2 skips both characters.
		val nIndex = strTemp.indexOf("\\n")
		if(nIndex != -1) {

			val strFront = strTemp.substring(0, nIndex)
			stringBuilder.append(strFront)
			stringBuilder.append(" ")

			val strBack = strTemp.substring((nIndex+2), strTemp.length)
			stringBuilder.append(strBack)
		}
		else stringBuilder.append(strTemp)

		return stringBuilder.toString()

	}

	/** 첫 글자만 남기고 나머지 글자는 ○ 로 가린다 */
	fun lu_secondTextHidden(strHidden:String):String {

		// take(1) makes empty input return "". "abc" becomes "a○○".
		val stringBuilder = StringBuilder()
		stringBuilder.append(strHidden.take(1))
		for(i in 1 until strHidden.length) {
			stringBuilder.append("\u25cb")
		}

		return stringBuilder.toString()
	}

	fun lu_showAlarmRecvView(){

		m_mainInterface?.session()?.showAlarmRecvView()
	}

	/**
	 * 배터리 화이트 리스트 등록이 되었느냐 아니냐의 정보를 얻어온다
	 * */
	fun lu_isBatteryOptimization():Boolean {

		return m_mainInterface?.session()?.isBatteryOptimized() ?: false
	}

	fun lu_isPushActivity():Boolean {

		// Reflects only whether PushActivity.get() returned non-null when this form was built.
		return (m_pushInterface != null)
	}

	fun lu_getDate():String {

		val cal = Calendar.getInstance()
		// Fourteen digits of local time in the device's default time zone.
		val sdf = SimpleDateFormat("yyyyMMddHHmmss")
		return sdf.format(cal.time)
	}

	/**
	 * @param nDay  해당 일자로 부터 Day 만큼 더해준다
	 * */
	fun lu_getDATEaddDayDate(nDay:Int):String {

		val calendarVar = Calendar.getInstance()

		// Calendar.add carries into the month and year, so the last day of a month plus 1 gives
		// the 1st of the next month. MONTH is zero-based, hence the +1 below.
		calendarVar.add(Calendar.DATE, nDay)
		val nYear = calendarVar.get(Calendar.YEAR)
		val nMonth = calendarVar.get(Calendar.MONTH)
		val nDate = calendarVar.get(Calendar.DATE)

		val strMonthAddZero = String.format("%02d", nMonth + 1)
		val strDateAddZero = String.format("%02d", nDate)

		return nYear.toString() + strMonthAddZero + strDateAddZero
	}

	/**
	 * @param nMonth  해당 일자로 부터 Month 만큼 더해준다
	 * */
	fun lu_getDATEaddMonthDate(nMonth:Int):String {

		val calendarVar = Calendar.getInstance()

		// When the target month is shorter, Calendar clamps the day, so day 31 plus one month into
		// a 30-day month gives day 30.
		calendarVar.add(Calendar.MONTH, nMonth)
		val nYear = calendarVar.get(Calendar.YEAR)
		val nCalMonth = calendarVar.get(Calendar.MONTH)
		val nDate = calendarVar.get(Calendar.DATE)

		val strMonthAddZero = String.format("%02d", nCalMonth + 1)
		val strDateAddZero = String.format("%02d", nDate)

		return nYear.toString() + strMonthAddZero + strDateAddZero
	}

	fun lu_subTitle(nWidth:Int, strTitle:String):String {

		// nSeat is the number of characters per line. A width under 24 makes nSeat 0, and the
		// division on the next line then throws ArithmeticException.
		val nSeat = nWidth / 24
		val nTotalRow = (strTitle.length - 1) / nSeat + 1
		val newStringTitle = StringBuilder()

		// A title of nSeat characters or fewer stays on one line.
		if(nTotalRow > 1) {
			// Breaks only once. With nWidth 240 (nSeat 10), a 25-character title gives nTotalRow 3
			// but produces 10 characters, a newline, and the other 15.
			val strFirstLine = strTitle.substring(0, nSeat)
			newStringTitle.append(strFirstLine)
			newStringTitle.append("\n")

			val strSecondLine = strTitle.substring((nSeat), strTitle.length)
			newStringTitle.append(strSecondLine)
		}
		// An empty title gives nTotalRow 1 when nSeat is at least 2, so "" is returned. With nSeat
		// 1 it gives 0, so neither branch runs and "" is returned as well.
		if(nTotalRow == 1) {
			val strFirstLine = strTitle.substring(0, strTitle.length)
			newStringTitle.append(strFirstLine)
		}

		return newStringTitle.toString()
	}
}
