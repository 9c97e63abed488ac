/*
 * Holds a list of CodeInfo records cut from fixed 475-byte slices of a byte array and answers
 * lookups against it. A constructor or loadData fills the list. loadData appends rather than
 * replaces, so reset or clear must run first for a fresh load. getCodeInfo falls back to a shared
 * default record when the list is empty.
 */
package app.codes;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class CodeList {

    public CodeList() {
        reset();
    }

    public CodeList(@Nullable byte[] baData, int nPos) {
        reset();
        loadData(baData, nPos);
    }

    /**
     * This is the live list: getArrData hands it out and setArrData swaps the reference, so
     * callers and this object share one list.
     */
    private ArrayList<CodeInfo> arrData = new ArrayList<CodeInfo>();
	private CodeInfo            returnCodeInfo  = new CodeInfo();

    public final void clear() {
        arrData.clear();
    }
    /**
     * returnCodeInfo comes back only when the list is empty. Once any element is present, an
     * out-of-range Pos makes ArrayList throw IndexOutOfBoundsException.
     */
    @NotNull
    public final CodeInfo getCodeInfo(int Pos) {
        CodeInfo codeInfo;
        if (!arrData.isEmpty()) {
            codeInfo = arrData.get((Pos));
        } else {
            codeInfo = returnCodeInfo;
        }
        return codeInfo;
    }
    @NotNull
    public final ArrayList<CodeInfo> getArrData() {
        return arrData;
    }

    @NotNull
    public final CodeInfo getReturnCodeInfo() {
        return returnCodeInfo;
    }

    public final void reset() {
        arrData.clear();
    }
    /**
     * Returns true when any record's code contains the trimmed query as a case-sensitive
     * substring. A blank query trims to "" and so matches whenever the list has an entry.
     */
    public final boolean containsCode(@NotNull String strCode) {
        int ii,
            nCnt = arrData.size();
        for (ii = 0; ii < nCnt; ++ii) {
            CodeInfo codeInfo = arrData.get(ii);
            if (StringsKt.contains(codeInfo.getCode(),
                    StringsKt.trim(strCode).toString(), false))
            {
                return true;
            }
        }
        return false;
    }

    public final void loadData(@Nullable byte[] baData, int nPos) {
        if (baData != null) {
            // An empty array returns at once and adds nothing.
            if (((!(!(baData.length == 0))) ? 1 : 0) != 0) {
                return;
            }
            // one record every 475 bytes, starting at nPos
            IntProgression intRange = RangesKt.step(RangesKt.until(nPos, baData.length - 475 + 1), 475);
            int   ii         = intRange.getFirst(),
                    nLast       = intRange.getLast(),
                    nStep       = intRange.getStep();
            // Guards an empty progression, when fewer than 475 bytes follow nPos, so no record
            // is added.
            if (nStep >= 0 ? ii <= nLast : ii >= nLast) {
                while (true) {
                    arrData.add(new CodeInfo(baData, ii));
                    if (ii == nLast) {
                        break;
                    }
                    ii += nStep;
                }
            }
        }
    }

    public final void setArrData(@NotNull ArrayList<CodeInfo> arrayList) {
        arrData = arrayList;
    }

    public final void setReturnCodeInfo(@NotNull CodeInfo codeInfo) {
        returnCodeInfo = codeInfo;
    }

    public final int size() {
        return arrData.size();
    }

}
