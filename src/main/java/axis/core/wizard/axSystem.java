/*
 * Provides script-facing lu_ services that mostly forward to the owning axWizard, an optional
 * cloud store (m_piCloud) and an optional code lookup (m_piCode), plus a few local helpers.
 * Strings pushed by name are encrypted with the shared axEncrypt instance and kept as Base64 in
 * m_pops, and lu_pop reverses that. Objects go into m_popsObj and are removed when popped. Cloud
 * and code calls return the given default, null, zero or an empty string while their field is
 * null, so those public fields must be set before the calls return real data. free must come last,
 * because it nulls both maps.
 */
package axis.core.wizard;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.widget.Toast;

import axis.common.AxisLanguage;
import axis.common.util.axMisc;
import axis.core.define.piAxisCloud;
import axis.core.view.axEncrypt;
import axis.form.define.piAxisCode;

import java.util.HashMap;

public class axSystem {
    /**
     * Source of the context, window size, message posting and repository access used by most
     * methods.
     */
    private axWizard m_wizard;
    /**
     * Maps a name to Base64 text of the encrypted bytes, or of the plain bytes when encryption
     * returned zero or less. Empty strings are stored as they are.
     */
    private HashMap<String, String> m_pops;
    /**
     * Holds objects by name until lu_popObj removes them.
     */
    private HashMap<String, Object> m_popsObj;
    public piAxisCode m_piCode = null;

    /**
     * Fetched from axEncrypt.getInstance by the first push, pop, encode or decode call.
     */
    private axEncrypt m_axEncrypt = null;
    public axSystem(axWizard wizard) {
        m_wizard = wizard;
        m_pops = new HashMap<String, String>();
        m_popsObj = new HashMap<String, Object>();
    }

    public piAxisCloud m_piCloud = null;

    /**
     * Both maps are null afterwards, so any later push or pop throws NullPointerException. The
     * cloud, code and encryption fields are left as they are.
     */
    public void free() {
        m_pops.clear();
        m_pops = null;
        m_popsObj.clear();
        m_popsObj = null;
    }

    public void lu_toast(String msg) {
        Toast.makeText(m_wizard.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void lu_messageBox(String msg, String title) {
        int icon = android.R.drawable.ic_dialog_alert;
        AlertDialog.Builder alert = new AlertDialog.Builder(m_wizard.getContext());
        alert.setIcon(icon);
        // A null title throws here. An empty title is passed through as an empty string.
        alert.setTitle((title.length() > 0) ? title : "");
        alert.setMessage(msg);
        // The OK button is wired to a DialogDismissListener built on this system.
        alert.setPositiveButton("OK", new DialogDismissListener(this));
        alert.show();
    }

    public void lu_setOrientation(int nOrient) {
    	// Passes the orientation as the first integer argument of wizard message 35.
    	m_wizard.postMessage(35, null, nOrient, 0);
    }

    public int lu_getMetrics(int type) {
        // The type is forwarded unchanged to the wizard's window size lookup.
        return m_wizard.getWindowSize(type);
    }

    public void lu_goPreviousForm() {
    	m_wizard.postMessage(34, null, 0, 0);
    }

    /**
     * A null name clears every pushed string and returns null. An unknown name returns null, and
     * an empty stored value is returned without decoding. Unlike lu_popObj, the entry stays in the
     * map, so it can be read again.
     */
    public String lu_pop(String name) {
        if (m_axEncrypt == null) m_axEncrypt = axEncrypt.getInstance();

        if (name == null)
        {
            m_pops.clear();
            return null; //free
        }

        String rec = m_pops.get(name);
        if (rec == null) return null;
        if (rec.length() == 0) return rec;

        // The encrypted form is 4 bytes longer than the plain text, as in lu_push, so temp is
        // sized length minus 4. For example, 10 plain bytes are stored as 14 bytes and decrypt
        // into a 10-byte temp. When axdecrypt returns zero or less, the decoded bytes are used
        // directly, which matches lu_push's plain fallback.
        byte[] buffer = Base64.decode(rec, Base64.NO_WRAP);
        byte[] temp = new byte[buffer.length - 4];
        String r = ((m_axEncrypt.axdecrypt(buffer,buffer.length,temp)>0) ? new String(temp) : new String(buffer));
        // Both scratch arrays are overwritten with spaces after use, so the plain bytes do not
        // stay in them.
        axMisc.fillMemory(buffer, 0, buffer.length, (byte) 0x20);
        axMisc.fillMemory(temp, 0, temp.length, (byte) 0x20);
        return r;
    }

    /**
     * rec must not be null. An empty value is stored unencrypted so that lu_pop returns it
     * unchanged, and a repeated name overwrites the earlier value.
     */
    public void lu_push(String name, String rec) {
        if (m_axEncrypt == null) m_axEncrypt = axEncrypt.getInstance();

        if (rec.length() == 0) {
            m_pops.put(name, rec);
            return;
        }

        // getBytes here and new String in lu_pop both use the platform default charset, so a round
        // trip relies on that default being the same.
        byte[] temp = rec.getBytes();
        byte[] buffer = new byte[temp.length + 4];

        String encData = (m_axEncrypt.axencrypt(temp, temp.length, buffer) > 0) ?
                Base64.encodeToString(buffer, Base64.NO_WRAP) : Base64.encodeToString(temp, Base64.NO_WRAP);
        axMisc.fillMemory(temp, 0, temp.length, (byte) 0x20);
        axMisc.fillMemory(buffer, 0, buffer.length, (byte) 0x20);
        m_pops.put(name, encData);
    }

    /**
     * The entry is removed, so a second pop of the same name returns null. A null name clears all
     * stored objects.
     */
    public Object lu_popObj(String name)
    {
        if (name == null)
        {
            m_popsObj.clear();
            return null; //free
        }

        Object obj = m_popsObj.get(name);
        m_popsObj.remove(name);
        return obj;
    }

    /**
     * A repeated name replaces the earlier object.
     */
    public void lu_pushObj(String name, Object obj)
    {
        m_popsObj.put(name, obj);
    }

    /**
     * With vtype -2, x and y give the position and cx and cy the size: x=10, y=20, cx=300, cy=200
     * gives Rect(10,20,310,220). Any other vtype ignores x and y and gets Rect(0,0,cx,cy). All
     * long values are narrowed to int.
     */
    public void lu_createWindow(String form, long id, long vtype, long viewArea, long x, long y, long cx, long cy)
    {
        Rect rc = null;
        if (vtype == -2) rc = new Rect((int) x, (int) y, (int)(x + cx), (int)(y + cy));
        else rc = new Rect(0, 0, (int) cx, (int) cy);

        m_wizard.openWork((int)id, (int)vtype, (int)viewArea, form, rc);
    }

    /**
     * Each cloud loader returns the caller's default, or null for data, while no cloud object is
     * set.
     */
    public boolean lu_loadCloudBool(String name, boolean def) {
        return (m_piCloud != null) ? m_piCloud.loadBool(name, def) : def;
    }

    public String lu_loadCloudData(String name) {
        return (m_piCloud != null) ? m_piCloud.loadData(name) : null;
    }

    public float lu_loadCloudFloat(String name, float def) {
        return (m_piCloud != null) ? m_piCloud.loadFloat(name, def) : def;
    }

    public int lu_loadCloudInt(String name, int def) {
        return (m_piCloud != null) ? m_piCloud.loadInt(name, def) : def;
    }

    public String lu_loadCloudString(String name, String def) {
        return (m_piCloud != null) ? m_piCloud.loadString(name, def) : def;
    }

    /**
     * Each cloud saver silently does nothing while no cloud object is set.
     */
    public void lu_saveCloudBool(String name, boolean value) {
        if (m_piCloud != null) m_piCloud.saveBool(name, value);
    }

    public void lu_saveCloudData(String name, String data, String aad) {
        if (m_piCloud != null) m_piCloud.saveData(name, data, aad);
    }

    public void lu_saveCloudFloat(String name, float value) {
        if (m_piCloud != null) m_piCloud.saveFloat(name, value);
    }

    public void lu_saveCloudInt(String name, int value) {
        if (m_piCloud != null) m_piCloud.saveInt(name, value);
    }

    public void lu_saveCloudString(String name, String value) {
        if (m_piCloud != null) m_piCloud.saveString(name, value);
    }

    /**
     * In the repository deletes, the first argument is true for the plain variants and false for
     * the Default ones. Level 1 passes only the account, level 2 adds the group, and level 3 adds
     * the key.
     */
    public void lu_deleteGroup(String account, String group) {
        m_wizard.deleteRepository(true, 2, account, group, null);
    }

    public void lu_deleteGroupDefault(String account, String group) {
        m_wizard.deleteRepository(false, 2, account, group, null);
    }

    public void lu_deleteFile(String account) {
        m_wizard.deleteRepository(true, 1, account, null, null);
    }

    public void lu_deleteFileDefault(String account) {
        m_wizard.deleteRepository(false, 1, account, null, null);
    }

    public void lu_deleteValue(String account, String group, String key) {
        m_wizard.deleteRepository(true, 3, account, group, key);
    }

    public void lu_deleteValueDefault(String account, String group, String key) {
        m_wizard.deleteRepository(false, 3, account, group, key);
    }

    /**
     * Set and get follow the same rule: true for the plain variant, false for the Default one.
     */
    public void lu_setValue(String account, String group, String key, String value) {
        m_wizard.setRepository(true, account, group, key, value);
    }

    public void lu_setValueDefault(String account, String group, String key, String value) {
        m_wizard.setRepository(false, account, group, key, value);
    }

    public String lu_getValue(String account, String group, String key) {
        return m_wizard.readRepository(true, account, group, key);
    }

    public String lu_getValueDefault(String account, String group, String key) {
        return m_wizard.readRepository(false, account, group, key);
    }

    public String lu_getAccount(String idx) {
        return m_wizard.getHeader(idx);
    }

    /**
     * The ForUser variants take a uid and use the same levels 1 to 3 as the plain deletes.
     */
    public String lu_getValueForUser(String uid, String account, String group, String key) {
        return m_wizard.readRepositoryUser(uid, account, group, key);
    }

    public void lu_setValueForUser(String uid, String account, String group, String key, String value) {
        m_wizard.setRepositoryForUser(uid, account, group, key, value);
    }

    public void lu_deleteGroupForUser(String uid, String account, String group) {
        m_wizard.deleteRepositoryUser(uid, 2, account, group, null);
    }

    public void lu_deleteFileForUser(String uid, String account) {
        m_wizard.deleteRepositoryUser(uid, 1, account, null, null);
    }

    public void lu_deleteValueForUser(String uid, String account, String group, String key) {
        m_wizard.deleteRepositoryUser(uid, 3, account, group, key);
    }

    /**
     * The three strings are forwarded unchanged to the wizard's deleteAll.
     */
    public void lu_trigger(String source, String xact, String target) {
        m_wizard.deleteAll(source, xact, target);
    }

    /**
     * The code lookups return 0 or an empty string while m_piCode is null, and the history calls
     * then do nothing.
     */
    public int lu_getCodeType(String code) {
        return (m_piCode != null) ? m_piCode.getCodeType(code) : 0;
    }

    public String lu_getCodeName(String code) {
        return (m_piCode != null) ? m_piCode.getCodeName(code) : "";
    }

    public String lu_getFullCode(String code) {
        return (m_piCode != null) ? m_piCode.getFullCode(code) : "";
    }

    public void lu_clearHistory(int type) {
        if (m_piCode != null) m_piCode.clearHistory(type);
    }

    public void lu_addHistory(String code) {
        if (m_piCode != null) m_piCode.addHistory(code);
    }

    public String lu_getHistory(int type, boolean bSentence) {
        return (m_piCode != null) ? m_piCode.getHistory(type, bSentence) : "";
    }

    public void lu_delHistory(int type, String code) {
        if (m_piCode != null) m_piCode.delHistory(type, code);
    }

    public void lu_addHistoryWithType(int type, String code, int id) {
        if (m_piCode != null) m_piCode.addHistoryWithType(type, code, id);
    }

    /**
     * Encrypts like lu_push but returns the text instead of storing it, and does not blank the
     * arrays. Encrypted output is encoded with Base64.DEFAULT flags; the plain fallback uses
     * NO_WRAP. Empty input returns an empty string, and null throws.
     */
    public String lu_encString(String data) {
        if (m_axEncrypt == null) m_axEncrypt = axEncrypt.getInstance();

        if (data.length() == 0) return new String("");

        byte[] temp = data.getBytes();
        byte[] buffer = new byte[temp.length + 4];
        String ret = ((m_axEncrypt.axencrypt(temp, temp.length, buffer) > 0) ?
                Base64.encodeToString(buffer, Base64.DEFAULT) : Base64.encodeToString(temp, Base64.NO_WRAP));
        return ret;
    }

    /**
     * Reverses lu_encString with the same 4-byte size rule and the same plain fallback when
     * axdecrypt returns zero or less.
     */
    public String lu_decString(String data) {
        if (m_axEncrypt == null) m_axEncrypt = axEncrypt.getInstance();

        if (data.length() == 0) return new String("");

        byte[] buffer = Base64.decode(data, Base64.NO_WRAP);
        byte[] temp = new byte[buffer.length - 4];
        String ret = (m_axEncrypt.axdecrypt(buffer, buffer.length, temp) > 0) ? new String(temp) : new String(buffer);
        return ret;
    }

    // Text to speech
    static TextToSpeech    m_tts = null;
    /**
     * m_tts above is static and shared by every axSystem, so it is created once with the first
     * caller's context and this listener.
     */
    private TextToSpeech.OnInitListener onInitListener = new TtsInitListener(this);
    /**
     * Any utterance in progress is stopped first, and QUEUE_FLUSH also drops queued speech, so
     * only the newest message is spoken.
     */
    public void lu_runTTS(String msg) {
      if(m_tts == null) {
          m_tts = new TextToSpeech(m_wizard.getContext(), onInitListener);
      }

      if(isTTS())
          StopTTS();

      sayTTS_FLUSH(msg);
    }

    private void StopTTS()
    {
      if(m_tts != null)
          m_tts.stop();
    }

    private boolean isTTS()
    {
      return (m_tts != null) ? m_tts.isSpeaking() : false;
    }

    private void sayTTS_FLUSH(String speech)
    {
      if(m_tts != null)
          m_tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Only word is passed on; extra is ignored.
     */
    public String lu_translate(String word, String extra) {
        return AxisLanguage.translate(word);
    }
 }
