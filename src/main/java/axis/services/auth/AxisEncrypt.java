/*
 * Keeps one KSClient session per integer key and runs its key exchange through repeated onEncrypt
 * calls. The first call writes keyInit data for the peer, and the next passes the peer's reply to
 * keyFinal. A session runs only after keyFinal returns 1; until then encrypt and decrypt return
 * null. The step field is shared by all keys.
 */
package axis.services.auth;

import android.util.SparseArray;

import axis.common.util.axMisc;
import axis.services.define.piAxisEncrypt;

import com.lumensoft.ks.KSClient;
import com.lumensoft.ks.KSException;

public class AxisEncrypt implements piAxisEncrypt {
	public static enum _encStep {
		encOPEN, encOK, encRUN
	};
	
	public class fmEnc {
		/**
		 * Set only when keyFinal returns 1.
		 */
		public boolean m_run;
		public KSClient m_ks;
		
		public fmEnc() {
			m_run = false;
			m_ks = new KSClient();
		}
	};
	
	private SparseArray<fmEnc> m_kss;
	private _encStep m_step;


	public AxisEncrypt() {
		m_step = _encStep.encOPEN;
		m_kss = new SparseArray<fmEnc>();
		m_kss.clear();
	}

	public byte[] decrypt(byte[] data, int key) {
		fmEnc enc = m_kss.get(key);
		if( enc != null && enc.m_run ) {
			try {
				return enc.m_ks.decrypt(data);
			} catch (KSException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public byte[] encrypt(byte[] data, int key) {
		fmEnc enc = m_kss.get(key);
		if( enc != null && enc.m_run ) {
			try {
				return enc.m_ks.encrypt(data);
			} catch (KSException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public void free() {
		m_kss.clear();
		m_kss = null;
	}

	public int onEncrypt(byte[] input, byte[] output, int key) {
		int length = -1;
		fmEnc enc = m_kss.get(key);
		// An unknown key restarts the exchange at encOPEN.
		if( enc == null ) {
			enc = new fmEnc();
			m_step = _encStep.encOPEN;
		}
		// A null input after the first step restarts the exchange.
		if( m_step != _encStep.encOPEN && input == null ) {
			m_step = _encStep.encOPEN;
		}
		if( m_step == _encStep.encOPEN ) {
			try {
				byte[] initData = enc.m_ks.keyInit();
				length = initData.length;
				// output must hold the init data; its length is returned.
				axMisc.copyMemory(output, 0, initData, 0, initData.length);
				m_step = _encStep.encOK;
			} catch (KSException e) {
				e.printStackTrace();
				return 0;
			}
		} else if( m_step == _encStep.encOK ) {
			try {
				int k = enc.m_ks.keyFinal(input);
				if( k != 1 ) {
					// -100 asks for a fresh key exchange
					if( k == -100 ) {
						byte[] initData = enc.m_ks.keyInit();
						length = initData.length;
						axMisc.copyMemory(output, 0, initData, 0, initData.length);
					} else {
						return 0;
					}					
				} else {
					// 0 marks a finished exchange, though failures return 0 too.
					length = 0;
					m_step = _encStep.encRUN;
					enc.m_run = true;
					m_kss.put(key, enc);
					return length;
				}
			} catch (KSException e) {
				e.printStackTrace();
				return 0;
			}

		}
		m_kss.put(key, enc);
		return length;
	}
}
