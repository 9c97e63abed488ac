/*
 * Stores four string settings exactly as set, null included, and reads them back so callers never
 * get null. Three getters strip leading and trailing characters at or below the space, control
 * codes included, and map null or blank values to "". The user id getter only maps null or empty
 * to "" and keeps any surrounding whitespace.
 */
package app.codes;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class UpdateConfig {

    private String      userId = "";

    /**
     * Returns tempName trimmed of characters at or below ' ', or "" when it is null or blank.
     */
    @Nullable
    public final String getTempName() {
        String strResult;
        if (tempName != null && !StringsKt.isBlank(tempName)) {
            CharSequence charSeq = tempName;
            int nLen = charSeq.length() - 1,
                    intIndex = 0;
            boolean isTrim = false;
            while (intIndex <= nLen) {
                // One flag drives both scans: the start index moves past low characters until it
                // finds one above ' ', then the end index moves back. For example, "  ab " moves
                // intIndex to 2 and nLen from 4 to 3, giving subSequence(2, 4) = "ab".
                boolean nIsEmp = charSeq.charAt(!isTrim ? intIndex : nLen) <= ' ';
                if (!isTrim) {
                    if (!nIsEmp) {
                        isTrim = true;
                    } else {
                        intIndex++;
                    }
                } else {
                    if (!nIsEmp) break;
                    nLen--;
                }
            }
            // If every character is at or below ' ', intIndex passes nLen and the result is "".
            strResult = charSeq.subSequence(intIndex, nLen + 1).toString();
        } else {
            strResult = "";
        }
        return strResult;
    }
    private String       tempName = "";

    /**
     * Applies the same trimming and blank fallback as getTempName, here to updateUrl.
     */
    @Nullable
    public final String getUpdateUrl() {
        String strResult;
        if (updateUrl != null && !StringsKt.isBlank(updateUrl)) {
            CharSequence charSeq = updateUrl;
            int nLen = charSeq.length() - 1,
                    intIndex = 0;
            boolean isTrim = false;
            while (intIndex <= nLen) {
                boolean nIsEmp = charSeq.charAt(!isTrim ? intIndex : nLen) <= ' ';
                if (!isTrim) {
                    if (!nIsEmp) {
                        isTrim = true;
                    } else {
                        intIndex++;
                    }
                } else {
                    if (!nIsEmp) break;
                    nLen--;
                }
            }
            strResult = charSeq.subSequence(intIndex, nLen + 1).toString();
        } else {
            strResult = "";
        }
        return strResult;
    }
    private String       updateUrl = "";

    @Nullable
    public final String getUserId() {
        // Unlike the other getters this one does no trimming, so a whitespace-only id comes back
        // unchanged.
        return userId != null && userId.length() > 0 ? userId : "";
    }

    /**
     * Applies the same trimming and blank fallback as getTempName, here to uuid.
     */
    @Nullable
    public final String getUuid() {
        String strResult;
        if (uuid != null && !StringsKt.isBlank(uuid)) {
            CharSequence charSeq = uuid;
            int nLen = charSeq.length() - 1,
                    intIndex = 0;
            boolean isTrim = false;
            while (intIndex <= nLen) {
                boolean nIsEmp = charSeq.charAt(!isTrim ? intIndex : nLen) <= ' ';
                if (!isTrim) {
                    if (!nIsEmp) {
                        isTrim = true;
                    } else {
                        intIndex++;
                    }
                } else {
                    if (!nIsEmp) break;
                    nLen--;
                }
            }
            strResult = charSeq.subSequence(intIndex, nLen + 1).toString();
        } else {
            strResult = "";
        }
        return strResult;
    }
    private String       uuid = "";

    /**
     * Stores the value untrimmed; null is accepted here and read back as "".
     */
    public final void setTempName(@Nullable String strValue) {
        this.tempName = strValue;
    }

    public final void setUpdateUrl(@Nullable String strValue) {
        this.updateUrl = strValue;
    }

    public final void setUserId(@Nullable String strValue) {
        this.userId = strValue;
    }

    public final void setUuid(@Nullable String strValue) {
        this.uuid = strValue;
    }
}
