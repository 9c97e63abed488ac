package axis.services.define;

/**
 * 인증 기능을 독자적으로 구현할 수 있도록 정의한 interface 임.
 * onCertify 에서 필요 작업을 처리후 onCertifyEventListener 를 통해
 * 적용해 주어야 함.
 *
 * 기본적으로 등록된 가사용자의 권한 및 정보를 인식하고 필요한
 * 서비스에 대한 요구 추출.
 *
 */
public  interface piAxisCertify {

    /**
     * Four distinct codes, 1 to 4.
     */
    int 	caTR				= 1;
    int		caGUIDE				= 2;
    int 	caERROR				= 3;
    int		caEXIT				= 4;

    /**
     * Powers of two, so these values can be combined as bit flags, e.g. CA_FULL | CA_PSWD = 6.
     */
    int		CA_SIMPLE			= 1;
    int 	CA_FULL				= 2;
    int 	CA_PSWD				= 4;

    interface OnCertifyEventListener
    {
        /**
         * event listener identification
         * @param 	nEventKindID	event id
         * @param	pEventSender	event send object
         * @param	pEventSend		additionl data for event
         * @param	anData			data for event
         */
        void OnCertify(int nEventKindID, Object pEventSender,int pEventSend,int anData);
    }

    int certify(byte[] pData,byte[] ret,int retLen);

    boolean certifyErr(String errMsg);

    void	certifyEx();

    void	certifyId(byte[] pData);

    byte[]	onCertify(byte[] pText, int nTextLen,String certifySession,int nType);

    void    setOnCertifyEventListener(OnCertifyEventListener listener);

}
