package axis.services.define;

/**
 *
 * 데이터 암호화/복호화를 독자적으로 구현할 수 있도록 정의한 interface 임.
 * onEncrypt 에서 요청파라미터를 처리 후 성공/실패 설정후 결과 plainData 리턴 가능
 *
 */

public interface piAxisEncrypt {

    /**
     * @param plainData		암호화 이전 원본 데이터
     * @param datalen 		원본 데이터 크기
     * @return 				암호화된 결과 데이터
     */
    byte[]      encrypt(byte[] plainData, int datalen);		// 암호화

    /**
     * @param plainData		복호화 이전 원본 데이터
     * @param datalen 		원본 데이터 크기
     * @return 				복호화된 결과 데이터
     */
    byte[]      decrypt(byte[] plainData, int datalen);		// 복호화

    /**
     * clear temporary resources
     */
    void        free();                                       // clear temporary encrypt resources.

    /**
     * @param pPlainText	plain 필드
     * @param pEnText		암호화/복호화 데이터 필드
     * @param nLength		위 필드의 사용 가능한 길이
     * @return returns applied packet length in above fields
     */
    int			onEncrypt(byte[] pPlainText, byte[] pEnText, int nLength);				// 암호화를 위해 필요한 정보를 전달하고 결과를 받음...

}
