package axis.form.customs;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\b\n\u0002\u0010\u000b\n\u0002\b\u0007\"\"\u0010\u0001\u001a\u00020\u00008\u0006@\u0006X\u0086\u000e¢\u0006\u0012\n\u0004\b\u0001\u0010\u0002\u001a\u0004\b\u0003\u0010\u0004\"\u0004\b\u0005\u0010\u0006¨\u0006\u0007", d2 = {"", "m_propFlag", "Z", "getM_propFlag", "()Z", "setM_propFlag", "(Z)V", "cyveroModule_release"}, k = 2, mv = {1, 4, 2})
public final class AxMultiLineGridColumnKt {
    private static boolean m_propFlag;

    public static final boolean getM_propFlag() {
        return m_propFlag;
    }

    public static final void setM_propFlag(boolean parameter) {
        m_propFlag = parameter;
    }
}
