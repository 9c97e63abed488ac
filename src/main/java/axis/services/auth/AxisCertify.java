/*
 * Drives a certificate sign-in handshake and then per-request signing, with KSClient signing into
 * a shared buffer. onCertify takes replies in turn. In caNO it parses a status and DN, then signs
 * the user string and returns a key packet (moving to caOK) or a password packet (caPWD). The next
 * non-null reply moves caOK to caRUN, after which certify signs outgoing data. certifyId should
 * run before the first onCertify so the signed string carries the user, and the static listener
 * must be set before any reporting path runs.
 */
package axis.services.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import axis.common.util.axMisc;
import axis.services.define.piAxisCertify;

import com.lumensoft.ks.KSClient;
import com.lumensoft.ks.KSException;

public class AxisCertify implements piAxisCertify {
	/**
	 * Capacity of m_bytes; a longer signature is cut, so a 9000-byte result comes back as length
	 * 8192.
	 */
	private static final int L_DEST = 8192;
	
	/**
	 * caNO means no handshake yet, caOK means the key packet was sent, caRUN lets certify sign,
	 * and caPWD means the password packet was sent.
	 */
	public static enum cState {
		caNO, caOK, caRUN, caPWD, caNOTCERT
	}
	
	private String m_user;
	private String m_pass;
	private String m_dn;
	private byte[] m_bytes;
	/**
	 * Last key packet, handed back again when the caOK reply arrives.
	 */
	private byte[] arrTempByteData;
	private Context m_context;
	private cState m_state;
		
	public AxisCertify(Context context) {
		m_user = null;
		m_pass = null;
		m_dn = null;
		m_bytes = null;
		arrTempByteData = null;
		
		m_context = context;
		m_bytes = new byte[L_DEST];
		m_state = cState.caNO;
		// Each new instance replaces the one sharedService returns.
		g_certify = this;
	}
	
	/** Signs data with the certificate (KS) into m_bytes: its length, or -1 without a certificate. */
	private int fullCertify(byte[] data, String password) {
		try {
			byte[] signed = new KSClient().sign(data, password);
			axMisc.copyMemory(m_bytes, 0, signed, 0, Math.min(signed.length, L_DEST));
			return Math.min(signed.length, L_DEST);
		} catch (KSException e) {
			return -1;
		}
	}
	
	/** The same signature, which certifyBlock sends after the data instead of in its place. */
	private int simpleCertify(byte[] data, String password) {
		return fullCertify(data, password);
	}
	
	/**
	 * Only the first call creates the instance; later calls ignore context.
	 */
	public static AxisCertify sharedService(Context context) {
		if (g_certify == null) {
			g_certify = new AxisCertify(context);
		}
		return g_certify;
	}
	
	public int certify(final byte[] data, byte[] out, int flags) {
		// In caNO nothing is signed and 0 is returned; caOK, caPWD and caNOTCERT report code 2 and
		// return -1.
		if( m_state != cState.caNO ) {
			if( m_state == cState.caRUN ) {
				// With bits 1 and 2 both clear no signature is made. Bit 4 selects the stored
				// password over an empty one, and bit 2 picks fullCertify.
				if( (flags & 3) == 0) return 0;
				String password = "";
				if( (flags & 4) != 0 ) password = m_pass;
				int result;
				if( (flags & 2) != 0 ) {
					result = fullCertify(data, password);
				} else {
					result = simpleCertify(data, password);
				}
				if( result > 0 ) {
					axMisc.copyMemory(out, 0, m_bytes, 0, result);
				} else if( result == 0 ) {
					m_onWizard.OnCertify(3, "전자서명 비밀번호가 틀립니다", 0, 0);
					result = -1;
				} else {
					result = -1;
				}
				return result;
			} else {
				m_onWizard.OnCertify(2, "인증상태를 확인하십시오", 0, 0);
			}
			return -1;
		}
		return 0;
	}

	/**
	 * The message is ignored; resetting to caNO makes the next onCertify start a fresh handshake.
	 */
	public boolean certifyErr(String message) {
		m_state = cState.caNO;
		return true;
	}

	public void certifyEx() {
		AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
		
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle("공인인증 미사용 동의 확인");
		alert.setMessage("공인인증 절차를 수행할 수 없습니다.\r\n공인인증을 사용하지 않고 진행을 계속하시겠습니까?");
		
		// OK only closes the dialog, while Cancel reports code 4 to the listener.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_onWizard.OnCertify(4, null, 0, 0);
				dialog.dismiss();
			}
		}).show();
	}

	public void certifyId(byte[] data) {
		// The user is frozen once signing runs.
		if( m_state == cState.caRUN ) return;
		m_user = axMisc.getString(data, 0, 12).trim();
	}

	public String getDn() {
		return m_dn;
	}
	
	public byte[] onCertify(byte[] data, int length, String info, int tag) {
		if( data == null ) {
			// A null reply with tag 0 abandons the handshake; any other tag changes nothing.
			if( tag == 0 ) m_state = cState.caNO;
		} else {
			if( m_state != cState.caNO ) {
				if( m_state == cState.caOK ) {
					m_state = cState.caRUN;
					return arrTempByteData;
				} else if( m_state == cState.caPWD ) {
					// Only the first character is read as the failure count, e.g. '3' gives 3.
					String message = axMisc.getString(data, 0, 1);
					int count = Integer.parseInt(message);
					message = String.format("%d회 전자서명 비밀번호가 바르지 못합니다\n", count);
					message += "전자서명 비밀번호를 확인하신후 재시도 하시기 바랍니다.\n\n";
					message += "[주의사항]\n";
					message += "고객님의 안전한 금융거래를 위해\n";
					message += "전자서명 비밀번호가 연속해서 5회 오류시 접속이 제한됩니다.\n\n";
					message += "문의사항은 가까운 영업점 또는 고객지원(콜)센터(☎ 1500-0000)로 연락주시기 바랍니다.";
 					m_onWizard.OnCertify(3, message, 0, tag);
				} else if( m_state == cState.caNOTCERT ) {
					m_onWizard.OnCertify(3, "공인인증서가 없습니다.\n공인인증서를 발급해주시기 바랍니다.", 0, tag);
				}
			} else {
				String nameLength = axMisc.getString(data, 0, length);
				// status code and DN are separated by a tab
				int status, pos = nameLength.indexOf(9);
				if( pos == -1 ) return null;
				String code = nameLength.substring(0, pos);
				m_dn = nameLength.substring(pos + 1) ;
				String errorDn = "";
				// 'S3' gives status 3. An 'E' code, or a nonzero plain number, marks an error DN
				// with status -1. 'S0' and '0' leave no error and lead to signing.
				if( code.charAt(0) == 'S' ) {
					status = Integer.parseInt(code.substring(1));
				} else if( code.charAt(0) == 'E' ) {
					errorDn = m_dn;
					status = -1;
				} else {
					status = Integer.parseInt(code);
					if( status != 0 ) errorDn = m_dn;
					status = -1;
				}
				pos = m_dn.indexOf(0);
				if( pos != -1 ) m_dn = m_dn.substring(0, pos);
				m_dn = m_dn.trim();
				// Status 1 to 5 each tell their own message, 20 the final one below; any other
				// status with an error DN returns null.
				if( status > 0 || errorDn.length() > 0 ) {
					switch( status ) {
						case 1:
							m_onWizard.OnCertify(3, "폐지", 0, tag);
							return null;
						case 2:
							m_onWizard.OnCertify(3, "정지", 0, tag);
							return null;
						case 3:
							m_onWizard.OnCertify(3, "만료", 0, tag);
							return null;
						case 4:
							m_onWizard.OnCertify(3, "미등록", 0, tag);
							return null;
						case 5:
							m_onWizard.OnCertify(3, "신규발급", 0, tag);
							return null;
						case 20:
							break;
						default:
							return null;
					}
					// Status 20 reports here and then returns null at the end.
					m_onWizard.OnCertify(3, "비밀번호 5회 오류", 0, tag);
				} else {
					// User abc with info 01 signs the text 'abc(01)'.
					String userInfo = String.format("%s(%s)", m_user, info);
					int result = fullCertify(axMisc.getBytes(userInfo), m_pass);
					if( result > 0 ) {
						// The packet is 'key\t' followed by the signature, kept for the caOK
						// reply.
						byte[] packet = new byte[result + 4];
						axMisc.copyMemory(packet, 0, axMisc.getBytes("key\t"), 0, 4);
						axMisc.copyMemory(packet, 4, m_bytes, 0, result);
						m_state = cState.caOK;
						arrTempByteData = packet;
						return packet;
					} else if( result == 0 ) {
						byte[] packet = new byte[5];
						axMisc.copyMemory(packet, 0, axMisc.getBytes("pswd\t"), 0, 5);
						m_state = cState.caPWD;
						return packet;
					} else if( result < 0 ) {
						m_onWizard.OnCertify(3, "공인인증서가 없습니다.\n공인인증서를 발급해주시기 바랍니다.", 0, tag);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Static, so one listener serves every instance.
	 */
	private static piAxisCertify.OnCertifyEventListener m_onWizard;
	
	public void setOnCertifyEventListener(piAxisCertify.OnCertifyEventListener listener) {
		m_onWizard = listener;
	}
	
	private static AxisCertify g_certify;
}
