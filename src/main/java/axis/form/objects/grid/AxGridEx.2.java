package axis.form.objects.grid;

import android.widget.FrameLayout;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {

	private int m_nDraggingRow = -1;
	private int m_nDraggingRowPosition = -1;
	private float m_fRowDragY = -1f;
	public int m_nAppendRow = -1;

	/**
	 * 추가영역을 움직여야 하는 경우 추가 영역보다 영향을 받는 row를 움직임
	 * @param nRowMove row를 움직일 거리
	 */
	private void moveRowsByAppendView(int nRowMove, int nDrgRow) {
		// When the append row differs from the script row, only the rows between them shift. If
		// the two sit on different sides of the fixed-row boundary, the fixed section (up to
		// m_nFixedRow - 1) and the scrolling section (up to m_nValidRowCount - 1) are shifted
		// separately, in opposite directions.
		if(m_nAppendRow != -1 && m_nAppendRow != m_nScriptRow) {
			if(m_nAppendRow < m_nScriptRow) {
				if(m_nAppendRow < m_nFixedRow && m_nScriptRow >= m_nFixedRow) {
					changeRowLayoutParams(m_nAppendRow + 1, m_nFixedRow - 1, -nRowMove);
					changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nAppendRow + 1, m_nScriptRow, -nRowMove);
				}
			}
			else {
				if(m_nScriptRow < m_nFixedRow && m_nAppendRow >= m_nFixedRow) {
					changeRowLayoutParams(m_nAppendRow + 1, m_nValidRowCount - 1, -nRowMove);
					changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nScriptRow + 1, m_nAppendRow, nRowMove);
				}
			}
		}
		else {
			// With no append row, every row after the script row within its own section moves by
			// nRowMove.
			if(m_nAppendRow < 0) {
				if(m_nScriptRow < m_nFixedRow) {
					changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nRowMove);
				}
			}
			else {
				if(m_nAppendRow == m_nScriptRow) {
					// The append row is brought to the front so that rows sliding back over its
					// area are drawn beneath it.
					m_arrRowMain.get(m_nAppendRow).bringToFront();
					if(m_nAppendRow < m_nFixedRow) {
						changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, -nRowMove);
					}
					else {
						changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, -nRowMove);
					}
				}
			}
		}
	}
	
	/**
	 * The dragged row follows the finger at m_fRowDragY. Rows between its original index and the
	 * drop position are shifted one row height toward the gap. For example, dragging row 3 down to
	 * 5 with no fixed rows moves rows 4 and 5 up one slot.
	 */
	private void moveRowsByDrag() {
		if(m_nDraggingRow >= 0 && m_nDraggingRow < m_arrRowMain.size()) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_arrRowMain.get(m_nDraggingRow).getLayoutParams();
			lp.topMargin = (int)m_fRowDragY;
			m_arrRowMain.get(m_nDraggingRow).setLayoutParams(lp);

			if(m_bHorScroll) {
				lp = (FrameLayout.LayoutParams) m_arrRowHor.get(m_nDraggingRow).getLayoutParams();
				lp.topMargin = (int)m_fRowDragY;
				m_arrRowHor.get(m_nDraggingRow).setLayoutParams(lp);					
			}

			// 고정 row는 움직이지 않으므로 고정 row 이후부터 배치
			int nStartRow = m_nDrawStartIndex;
			if(nStartRow < m_nFixedRow) {
				nStartRow = m_nFixedRow;
			}
			for(int nRow = nStartRow; nRow <= m_nDrawEndIndex && nRow < m_arrRowMain.size(); nRow++) {
				if(nRow == m_nDraggingRow) {
					continue;
				}

				lp = (FrameLayout.LayoutParams) m_arrRowMain.get(nRow).getLayoutParams();
				if(m_nDraggingRow < m_nDraggingRowPosition && nRow > m_nDraggingRow && nRow <= m_nDraggingRowPosition) {
					// topMargin is relative to the scrolling area, so fixed rows are subtracted
					// from the slot index.
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow - 1);
				}
				else if(m_nDraggingRow > m_nDraggingRowPosition && nRow < m_nDraggingRow && nRow >= m_nDraggingRowPosition) {
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow + 1);
				}
				else {
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow);
				}
				m_arrRowMain.get(nRow).setLayoutParams(lp);

				// The horizontal-scroll copy of each row must get the same offsets so both halves
				// stay aligned.
				if(m_bHorScroll) {
					lp = (FrameLayout.LayoutParams) m_arrRowHor.get(nRow).getLayoutParams();
					if(m_nDraggingRow < m_nDraggingRowPosition && nRow > m_nDraggingRow && nRow <= m_nDraggingRowPosition) {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow - 1);
					}
					else if(m_nDraggingRow > m_nDraggingRowPosition && nRow < m_nDraggingRow && nRow >= m_nDraggingRowPosition) {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow + 1);
					}
					else {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow);
					}
					m_arrRowHor.get(nRow).setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * 설정된 색깔로 각셀마다 배경색을 설정한다.
	 */
	private void resetItemBackColor() {
		// This assumes every m_arrGridInfo entry has at least m_nColumnCount cells.
		for(int nRow = 0; nRow < m_arrGridInfo.size(); nRow++) {
			for(int nCol = 0; nCol < m_nColumnCount; nCol++) {
				setItemBackColor(m_arrGridInfo.get(nRow)[nCol], nRow, nCol);
			}
		}
	}

	/**
	 * 그리드의 화살표 이미지 설정
	 * @param strLeft 왼쪽 화살표 이미지 이름
	 * @param strRight 오른쪽 화살표 이미지 이름
	 * @param nWidth 화살표 이미지의 너비
	 * @param nHeight 화살표 이미지의 높이
	 * @param nPadding 화살표 이미지의 여백 Padding
	 */
	public static void setArrowImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		// These are static values, so the change applies to every grid that reads AxGridValue
		// afterwards, not just one instance.
		AxGridValue.GRIDEX_ARROW_LEFT = strLeft;
		AxGridValue.GRIDEX_ARROW_RIGHT = strRight;
		AxGridValue.GRIDEX_ARROW_PADDING = nPadding;
		AxGridValue.GRIDEX_ARROW_WIDTH = nWidth;
		AxGridValue.GRIDEX_ARROW_HEIGHT = nHeight;
	}

    private void setChartData(int nRow, int nCol, int nLeftMargin, int nTopMargin, int nRightMargin, int nBottomMargin, boolean bSideChart) {
        try {
            float fInit, fHigh, fLow, fClose, fLHigh, fLLow, fLClose;
            float fBottom, fRight, fTop, fLeft;
            float fValue, fVariation, fScale;
            int nLength;
            int nValueHeight, nValueWidth;

            // The drawing box is inset by one layout unit on each side of the cell margins.
            int nChartLeft = (int)(nLeftMargin + AxisLayout.sharedLayout().convertToWidth(1.0F));
            int nChartTop = (int)(nTopMargin + AxisLayout.sharedLayout().convertToHeight(1.0F));
            int nChartRight = (int)(nRightMargin - AxisLayout.sharedLayout().convertToWidth(1.0F));
            int nChartBottom = (int)(nBottomMargin - AxisLayout.sharedLayout().convertToHeight(1.0F));

            boolean bUseLastClose = m_arrColumnInfo[nCol].bUseLastDay;
            boolean bEnhancement = m_arrColumnInfo[nCol].bUseLimitPrice;

            fInit = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[0]].strData.trim());
            fHigh = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[1]].strData.trim());
            fLow = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[2]].strData.trim());
            fClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[3]].strData.trim());
            // Without bUseLimitPrice, indexes 4 and 5 are not read here, so arrChartData needs
            // only four entries plus index 4 when bUseLastDay is set.
            fLHigh = bEnhancement ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[4]].strData.trim()) : fHigh;
            fLLow = bEnhancement ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[5]].strData.trim()) : fLow;
            // 개별 차트 data

            if (m_arrColumnInfo[nCol].bCustomChart) {
                // The custom chart joins every source field with tabs into this cell's strData and
                // returns before any geometry or visibility flags are set.
                nLength = m_arrColumnInfo[nCol].arrChartData.length;
                StringBuilder sbString = new StringBuilder();

                for (int i = 0; i < nLength; i++) {
                    sbString.append(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[i]].strData.trim());
                    if (i < nLength - 1)sbString.append("\t");
                }

                m_arrGridInfo.get(nRow)[nCol].strData = sbString.toString();
                return;
            }

            // -1 means there is no last-day close. Only a positive fLClose re-centres the scale,
            // so a parsed 0 also leaves the previous-day bar hidden.
            fLClose = -1;
            if(bUseLastClose)fLClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[m_arrColumnInfo[nCol].arrChartData[4]].strData.trim());

            if(fClose > fHigh) fHigh = fClose;
            if(fClose < fLow) fLow = fClose;

            // Redraw is skipped when the stored values equal the new ones. The stored values are
            // written before validation, so invalid input that repeats also returns here, and
            // bChartVisible keeps its previous value (false after the earlier exception).
            if(m_arrGridInfo.get(nRow)[nCol].fChartInitData == fInit && m_arrGridInfo.get(nRow)[nCol].fChartHighData == fHigh &&
                    m_arrGridInfo.get(nRow)[nCol].fChartLowData == fLow && m_arrGridInfo.get(nRow)[nCol].fChartCloseData == fClose
                    && m_arrGridInfo.get(nRow)[nCol].fChartLastDayData == fLClose)return;
            // 이전과 차트에 표시될 데이터가 같으면 return



            m_arrGridInfo.get(nRow)[nCol].fChartInitData = fInit;
            m_arrGridInfo.get(nRow)[nCol].fChartHighData = fHigh;
            m_arrGridInfo.get(nRow)[nCol].fChartLowData = fLow;
            m_arrGridInfo.get(nRow)[nCol].fChartCloseData = fClose;
            m_arrGridInfo.get(nRow)[nCol].fChartLastDayData = fLClose;
            // 현재 data 저장

            if(fInit <= 0 || fHigh <= 0 || fLow <= 0 || fClose <= 0)throw new Exception();
            // fHigh was raised to at least fClose and fLow lowered to at most fClose above, so
            // fScale is negative only when the high field is below the low field.
            fScale = fHigh - fLow;

            if(fScale < 0) throw new Exception();

            // fValue is the price drawn at the chart's top or right edge; every coordinate below
            // is (fValue - price) / fScale of the span. With fValue=110, fScale=20 and a height of
            // 40, a close of 100 sits 20px below nChartTop.
            fValue = fLHigh;
            if(bEnhancement) {
                fScale = fLHigh - fLLow;
            }
            // 최저,최고 가격을 이용해 가격폭 계산

            nValueHeight = nChartBottom - nChartTop;
            nValueWidth = nChartRight - nChartLeft;

            // This centres the range on the last close so both extremes fit. With fLClose=100,
            // high=110, low=95: variation=10, fValue=110, fScale=20, covering 90..110.
            if(fLClose > 0) {
                fVariation = Math.max(Math.abs(fLClose - fHigh), Math.abs(fLClose - fLow));

                fValue = fLClose + fVariation;
                fScale = fValue - (fLClose - fVariation);

                m_arrGridInfo.get(nRow)[nCol].bLastDayBarVisible = true;
            }
            else m_arrGridInfo.get(nRow)[nCol].bLastDayBarVisible = false;

            if(!bEnhancement) {
                fHigh = bSideChart ? nChartRight - (fValue - fHigh) / fScale * nValueWidth :
                        nChartTop + (fValue - fHigh) / fScale * nValueHeight;
                fLow = bSideChart ? nChartRight - (fValue - fLow) / fScale * nValueWidth :
                        nChartTop + (fValue - fLow) / fScale * nValueHeight;

                fLeft = bSideChart ? nChartRight - (fValue - fClose) / fScale * nValueWidth : nChartLeft;
                fRight = nChartRight;
                fRight -= bSideChart ? (fValue - fInit) / fScale * nValueWidth : 0;

                fTop = nChartTop;
                fTop += bSideChart ? 0 : (fValue - fClose) / fScale * nValueHeight;
                fBottom = bSideChart ? nChartBottom : (fValue - fInit) / fScale * nValueHeight + nChartTop;
                // 좌표 계산
            }
            else {
                fHigh = bSideChart ? nChartRight - (fValue - fHigh) / fScale * nValueWidth :
                        nChartTop + (fValue - fHigh) / fScale * nValueHeight;

                fLow = bSideChart ? nChartRight - (fValue - fLow) / fScale * nValueWidth :
                        nChartTop + (fValue - fLow) / fScale * nValueHeight;

                fLeft = bSideChart ? nChartRight - (fValue - fClose) / fScale * nValueWidth : nChartLeft;
                fRight = nChartRight;
                fRight -= bSideChart ? (fValue - fInit) / fScale * nValueWidth : 0;

                fTop = nChartTop;
                fTop += bSideChart ? 0 : (fValue - fClose) / fScale * nValueHeight;
                fBottom = bSideChart ? nChartBottom : nChartTop + (fValue - fInit) / fScale * nValueHeight;
            }


            // Dividing by a zero fScale above gives NaN or infinity without throwing. Here the
            // body is collapsed to the centre line instead, but fHigh and fLow keep the results of
            // that division.
            if(fScale == 0) {
                if(bSideChart) {
                    fLeft =  nChartLeft + nValueWidth / 2f;
                    fRight = fLeft;
                }
                else {
                    fTop =  nChartTop + nValueHeight / 2f;
                    fBottom = fTop;
                }
            }

            // This adds one layout unit so a zero-height or zero-width body (flat open and close)
            // still draws as a visible line.
            if(fTop <= fBottom) fBottom += AxisLayout.sharedLayout().convertToHeight(1.0F);
            if(fLeft <= fRight) fRight += AxisLayout.sharedLayout().convertToWidth(1.0F);


            // The sign codes are 1 when the open is above the close, 2 when it is below, 3 when
            // they are equal with a zero range, and 0 otherwise. The check on fScale == 0 only
            // matters when open equals close.
            if(fInit > fClose) m_arrGridInfo.get(nRow)[nCol].nChartSign = 1;
            else if(fInit < fClose) m_arrGridInfo.get(nRow)[nCol].nChartSign = 2;
            else if(fScale == 0) m_arrGridInfo.get(nRow)[nCol].nChartSign = 3;
            else m_arrGridInfo.get(nRow)[nCol].nChartSign = 0;
            // 부호(상승, 보합...)에 따른 색깔 변화를 위해 부호 저장


            if(fRight < fLeft) {
                fValue = fRight;
                fRight = fLeft;
                fLeft = fValue;
            }

            m_arrGridInfo.get(nRow)[nCol].fChartHighPosition = fHigh;
            m_arrGridInfo.get(nRow)[nCol].fChartLowPosition = fLow;
            m_arrGridInfo.get(nRow)[nCol].fChartRectTopPosition = fTop;
            m_arrGridInfo.get(nRow)[nCol].fChartRectBottomPosition = fBottom;
            m_arrGridInfo.get(nRow)[nCol].fChartRectLeftPosition = fLeft;
            m_arrGridInfo.get(nRow)[nCol].fChartRectRightPosition = fRight;
            m_arrGridInfo.get(nRow)[nCol].bChartVisible = true;
            // 최고, 최저, 종가 위치 표시를 위해 좌표 저장

        } catch(Exception e) {
            m_arrGridInfo.get(nRow)[nCol].bChartVisible = false;
            // 차트를 그릴 수 없는 데이터이면 해당 차트 자체를 숨김.
        }
    }

	/**
	 * 그리드의 Gradation 이미지의 설정
	 * @param strLeft 왼쪽 이미지 이름
	 * @param strRight  오른쪽 이미지 이름
	 * @param nWidth 이미지의 너비
	 * @param nHeight  이미지의 높이
	 * @param nPadding  이미지의 여백 Padding
	 */
	public static void setGradationImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		// These are static values, so the change applies to every grid that reads AxGridValue
		// afterwards.
		AxGridValue.GRIDEX_GRADATION_LEFT = strLeft;
		AxGridValue.GRIDEX_GRADATION_RIGHT = strRight;
		AxGridValue.GRIDEX_GRADATION_WIDTH = nWidth;
		AxGridValue.GRIDEX_GRADATION_PADDING = nPadding;
		AxGridValue.GRIDEX_GRADATION_HEIGHT = nHeight;
	}
}
