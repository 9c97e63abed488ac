package axis.form.objects.grid;

import android.graphics.Canvas;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.common.AxisImageManager;
import axis.form.util.ObjectUtils;

// extend AxBaseGrid
public class AxGridEx extends AxBaseGrid {
    private AxisImageManager m_Imanager = null;

    // 헤더 크기
    private float m_nHeadHeight = 0;

    // 드래그하고 있는 컬럼 순서
    private int m_nDraggingColumn = -1;

    // 총 MergeHead 갯수
    private int m_nMergeHeadCount = 0;

    /**
     * Grid form listener
     */
    private GridFormListener m_pGridFormListener = new GridFormListener();

    /**
     * grid안에 있는 mergehead를 그려준다.
     *
     * @param canvas            보고 있는 캔버스
     * @param nLeftColumn       보여지고 있는 가장 왼쪽 열
     * @param nRightColumn      보여지고 있는 가장 오른쪽 열
     * @param bHorizontalScroll 고정된 merge head를 그릴때 사용하는 flag 값
     */

    public void drawHeadMerge(Canvas canvas, int nLeftColumn, int nRightColumn, boolean bHorizontalScroll) {
        int i;
        m_paintLine.setColor(m_nHeadLineColor);
        for (i = nLeftColumn; i <= nRightColumn; i++) {
            if (m_arrColumnInfo[i].bVisible) {
                float left = m_arrColumnInfo[i].fLeft;
                for (int j = 0; j < m_nMergeHeadCount; j++) {
                    float top = j * m_nHeadHeight;
                    float width;
                    float height = m_nHeadHeight;

                    // 가로병합, 세로병합 따로 처리.
                    if (m_arrColumnInfo[i].arrMergeHeadVMerge[j] || m_arrColumnInfo[i].arrMergeHeadHMerge[j]) {
                        // Cells flagged as merged are covered by the cell that starts the merge,
                        // so they are not drawn on their own.
                        continue;
                    }

                    // 가로 병합된 것 구하기
                    width = m_arrColumnInfo[i].fWidth;
                    // Horizontal merging only spans up to nRightColumn, so a merged header cut by
                    // the right edge of the visible range is drawn only as wide as the visible
                    // part.
                    for (int k = i + 1; k <= nRightColumn; k++) {
                        if (m_arrColumnInfo[k].arrMergeHeadHMerge[j]) {
                            width += m_arrColumnInfo[k].fWidth;
                        } else {
                            break;
                        }
                    }

                    // 세로 병합된 것 구하기 (j는 마지막으로 병합된 줄로 이동한다)
                    for (; j < m_nMergeHeadCount - 1; j++) {
                        if (m_arrColumnInfo[i].arrMergeHeadVMerge[j + 1]) {
                            height += m_nHeadHeight;
                        } else {
                            break;
                        }
                    }

                    // 배경색 그리기
                    m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
                    // In the scrolling pass the top is moved down one pixel, so the fill does not
                    // cover the line above it.
                    if (bHorizontalScroll)
                        canvas.drawRect(left, top + 1, left + width, top + height,
                                m_paintBack);
                    else
                        canvas.drawRect(left, top, left + width, top + height,
                                m_paintBack);

                    // 배경 이미지 그리기
                    if (m_arrColumnInfo[i].drawableHeadImage != null) {
                        if (bHorizontalScroll)
                            m_arrColumnInfo[i].drawableHeadImage.setBounds((int) left, (int) top + 1, (int) (left
                                    + width), (int) (top + height));
                        else
                            m_arrColumnInfo[i].drawableHeadImage.setBounds((int) left, (int) top, (int) (left
                                    + width), (int) (top + height));
                        m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
                    }

                    // HeadIcon Image
                    if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
                        if (!m_arrColumnInfo[i].strHeadIconImage.trim().isEmpty()) {
                            if (bHorizontalScroll)
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) left + m_arrColumnInfo[i].rectIcon.left,
                                        m_arrColumnInfo[i].rectIcon.top + 1,
                                        (int) left + m_arrColumnInfo[i].rectIcon.left + m_arrColumnInfo[i].rectIcon.width(),
                                        m_arrColumnInfo[i].rectIcon.top + m_arrColumnInfo[i].rectIcon.height());
                            else
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) left + m_arrColumnInfo[i].rectIcon.left,
                                        m_arrColumnInfo[i].rectIcon.top,
                                        (int) left + m_arrColumnInfo[i].rectIcon.left + m_arrColumnInfo[i].rectIcon.width(),
                                        m_arrColumnInfo[i].rectIcon.top + m_arrColumnInfo[i].rectIcon.height());
                        } else {
                            if (bHorizontalScroll)
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) m_arrColumnInfo[i].fHeadIconLeft, (int) top + 1, (int) (left
                                        + width), (int) (top + height));
                            else
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) m_arrColumnInfo[i].fHeadIconLeft, (int) top, (int) (left
                                        + width), (int) (top + height));
                        }

                        m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
                    }

                    // 텍스트 그리기
                    m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);
                    ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, m_arrColumnInfo[i].arrMergeHeadText[j],
                            left, top, width, height, 0,
                            m_arrColumnInfo[i].prop.m_headAlignment,
                            m_arrColumnInfo[i].nHeadFontStyle,
                            m_arrColumnInfo[i].bResize);

                    // 라인 그리기
                    if (i >= m_nFixedColumn) {
                        canvas.drawLine(left, top + height, left + width, top
                                + height, m_paintLine);
                    } else {
                        canvas.drawLine(left, top + height - 1, left + width,
                                top + height - 1, m_paintLine);
                    }
                }
            }

        }

        // 세로 라인 그리기
        if (m_bVerLine) {
            for (i = nLeftColumn; i <= nRightColumn; i++) {
                // 드래그하고 있는 컬럼은 그리지 않는다.
                if (i == m_nDraggingColumn)
                    continue;

                // Only columns with no merged upper column and in the same scroll region as this
                // pass get a vertical line, so each line is drawn once, by either the fixed or the
                // scrolling pass.
                if (m_arrColumnInfo[i].bVisible
                        && m_arrColumnInfo[i].nMergeUpperColumn < 0
                        && (bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll)
                        ) {
                    // The cast to int drops the fraction so the vertical line lands on a whole
                    // pixel.
                    float fPosLeft = (int) m_arrColumnInfo[i].fLeft;
                    if (!bHorizontalScroll && fPosLeft >= m_nWidth) continue;
                    if (bHorizontalScroll && fPosLeft >= m_nHorScrollContainerWidth) continue;
                    // A line between the last fixed column and the first scrolling column is moved
                    // one pixel left so it stays visible at the edge of the fixed area.
                    if (m_bHorScroll && !bHorizontalScroll && i < m_nColumnCount - 1 && m_arrColumnInfo[i + 1].bHorizontalScroll) {
                        // 다음 열이 가로 스크롤 영역이면 한 픽셀 왼쪽에 그린다.
                        fPosLeft--;
                    }
                    for (int j = 0; j < m_nMergeHeadCount; j++) {
                        if (!m_arrColumnInfo[i].arrMergeHeadVMerge[j] && !m_arrColumnInfo[i].arrMergeHeadHMerge[j]) {
                            float top = j * m_nHeadHeight;
                            float left = fPosLeft;
                            float height = m_nHeadHeight;

                            // 세로 병합된 것 구하기
                            for (int k = j; k < m_nMergeHeadCount - 1; k++) {
                                if (m_arrColumnInfo[i].arrMergeHeadVMerge[k + 1]) {
                                    height += m_nHeadHeight;
                                } else {
                                    break;
                                }
                            }

                            canvas.drawLine(left, top, left, top + height, m_paintLine);
                        }
                    }
                }
            }
        }


        // The shared line paint is set back to the body line color, because drawHeadMerge switched
        // it to the head line color.
        m_paintLine.setColor(m_nLineColor);
    }

    /**
     * If this grid disappears, this function will save columns's order information automatically.
     */
    @Override
    public void free() {
        // Column order is saved before clear() and super.free() run, while the column data is
        // still there.
        if (m_bOrderInfoChanged)
            saveGridOrderInfo();

        m_pGridFormListener = null;
        clear();
        m_Imanager.release();

        super.free();
    }

    @Override
    public String getItemData(int nRow, int nColumn) {
        if (nRow < 0 || nRow >= m_arrGridInfo.size()) return null;
        if (nColumn < 0 || nColumn >= m_nColumnCount) return null;
        if (m_arrColumnInfo[nColumn].prop == null) return null;

        // Cell kind 4 holds a custom item, and its data comes from that item instead of strData.
        // If the item was never made, the base class lookup is used.
        if (m_arrColumnInfo[nColumn].prop.m_cellKind == 4 &&
                (m_arrGridInfo.get(nRow)[nColumn].customGridItem != null)) {
            return m_arrGridInfo.get(nRow)[nColumn].customGridItem.getData();
        } else
            return super.getItemData(nRow, nColumn);
    }

    /**
     * 전문의 데이터를 화면으로 표시한다.\n
     *
     * @param nTopRowIndex  0보다 작으면 tail, 아니면 InsertRow의 위치
     * @param strData       입력 데이터 문자열
     * @param bBlink        깜빡임 유무.
     * @param bOrderReflect true이면, OrderIndex순서대로 입력한다. \n
     *                      false이면 정상적으로 들어온 순서대로 입력한다.\n
     * @return 실제로 입력된 줄 수, 실패하면 -1
     */
    @Override
    public int insertData(int nTopRowIndex, String strData,
                          boolean bBlink, boolean bOrderReflect) {
        /*
         * data format
		 *
         * row-data1
         * row-data2
         */

        if (strData == null || (strData.trim().length() < 1 && !strData.contains("\t")))
            return -1;

        // nTopRowIndex may equal the current size, which appends after the last row. Any larger
        // value is rejected before anything changes.
        if (nTopRowIndex > m_arrGridInfo.size()) return -1;

        // A blink color of 0 turns blinking off for the whole call.
        if (m_nBlinkColor == 0) bBlink = false;

        // 줄 단위로 나누어 데이터 입력하기
        String[] splitRow = strData.split("\n");
        int insertedRow = 0, inRowCount = 0;
        // m_nValidRowCount holds the size before insertion, so nDefaultIndex of the new rows
        // numbers them after the existing ones. For example, with 5 rows present, the third new
        // row gets index 7.
        this.m_nValidRowCount = this.m_arrGridInfo.size();

        for (insertedRow = 0; insertedRow < splitRow.length; insertedRow++) {
            String[] splitColumn;

            AxGridCellInfo[] arrGridCellInfo;
            int gridInfoListCount;

            arrGridCellInfo = new AxGridCellInfo[m_nColumnCount];
            splitColumn = splitRow[insertedRow].split("\t");
            // Each source line is released as soon as it is split, so a large block of input is
            // not kept whole while the rows are built.
            splitRow[insertedRow] = null;   // clear memory

            if (nTopRowIndex < 0)      // tail에 삽입
            {
                m_arrGridInfo.add(arrGridCellInfo);
                gridInfoListCount = this.m_arrGridInfo.size() - 1;
            } else// nTopRowIndex+inRowCount 위치에 삽입
            {
                int targetRow = nTopRowIndex + inRowCount;
                // Returning here leaves the rows inserted earlier in this call in place, and the
                // caller gets -1 instead of their count.
                if (targetRow > this.m_arrGridInfo.size()) return -1;       // 투입시도할 현재 row가 사용가능한 row보다 크지 않나 검사.
                m_arrGridInfo.add(targetRow, arrGridCellInfo);
                gridInfoListCount = targetRow;
            }

            for (int i = 0; i < m_nColumnCount; i++) {
                int order;
                if (bOrderReflect) {
                    // With bOrderReflect, source column i is stored at its mapped display
                    // position. A column with no mapping is dropped.
                    if (m_hashColumnOrderIndex.get(i) != null)
                        order = m_hashColumnOrderIndex.get(i);    // 칼럼 순서 반영
                    else order = -1;        // 해당하는 순서 값이 없다.
                } else
                    order = i;

                if (order < 0) continue;

                // Cell defaults come from source column i, but blink, enable and cell kind below
                // are read from the column at order.
                arrGridCellInfo[order] = new AxGridCellInfo(m_arrColumnInfo[i]);

                arrGridCellInfo[order].nDefaultIndex = this.m_nValidRowCount + insertedRow;

                // blink on this cell
                if (bBlink && (m_arrColumnInfo[order].bBlinkOn) && !arrGridCellInfo[order].bBlink) {
                    arrGridCellInfo[order].nSaveBackColor = arrGridCellInfo[order].nBackColor;
                    arrGridCellInfo[order].nBackColor = m_nBlinkColor;
                    arrGridCellInfo[order].bBlink = true;
                }

                // When bit 0x8000 is set in the column properties, the cell is disabled.
                if ((m_arrColumnInfo[order].prop.m_properties & 0x8000L) > 0L)
                    arrGridCellInfo[order].bEnable = false;

                if (i < splitColumn.length) {
                    switch (m_arrColumnInfo[order].prop.m_cellKind) {
                        case 1:
                        case 2:
                        case 3:
                            // Cases 1 to 3 skip a blank or whitespace-only field and fall through
                            // to cases 9 and 10 only when it has content, so an empty numeric
                            // field leaves strData and strText unset.
                            if (splitColumn[i].trim().length() <= 0) break;
                        case 9:
                        case 10:
                            // chart이고 custom item이 없으면 생성한다.
                            if (m_arrColumnInfo[order].bCustomChart
                                    && arrGridCellInfo[order].customGridItem == null) {
                                makeCustomItem(arrGridCellInfo[order], i);
                            } else {
                                // data, text setting
                                arrGridCellInfo[order].strData = splitColumn[i];
                                arrGridCellInfo[order].strText = ObjectUtils.setOutput(getTranslate(splitColumn[i]),
                                        m_arrColumnInfo[order].prop);
                            }
                            break;
                        case 4:
                            // Custom Grid를 생성하고 데이터를 설정한다.
                            makeCustomItem(arrGridCellInfo[order], i);
                            arrGridCellInfo[order].customGridItem.setData(splitColumn[i], true);
                            arrGridCellInfo[order].strData = splitColumn[i];
                            break;
                        default:
                            arrGridCellInfo[order].strData = splitColumn[i];
                            arrGridCellInfo[order].strText = ObjectUtils.setOutput(getTranslate(splitColumn[i]),
                                    m_arrColumnInfo[order].prop);
                            break;
                    }

                    setItemColor(arrGridCellInfo[order], gridInfoListCount, order);

                    if (m_bStripe) {
                        // With stripes on, every row below the inserted one is recolored, because
                        // its position and so its stripe color has moved.
                        for (int j = gridInfoListCount + 1; j < this.m_arrGridInfo.size(); j++) {
                            setItemBackColor(this.m_arrGridInfo.get(j)[order], j, order);
                        }
                    }
                }
            }

            // blink on this row
            if (bBlink) {
                // Handler 메시지를 만든다.
                Message msg = new Message();
                msg.what = 1;
                if (nTopRowIndex < 0)       // tail이면
                    msg.arg1 = this.m_arrGridInfo.size() - 1;
                else                        // InsertRow이면
                    msg.arg1 = nTopRowIndex + inRowCount;   // 그냥 +로 초기화 하면 된다.
                msg.obj = this.m_arrGridInfo.get(msg.arg1);
                m_handlerBlink.sendMessageDelayed(msg, 500);
            }
            inRowCount++;
        }

        // insertedRow is set to the number of input lines, the same value the loop ended with.
        insertedRow = splitRow.length;     // rowcount = inserted rows

        this.m_nValidRowCount = this.m_arrGridInfo.size();

        // row remove
        if (this.m_nValidRowCount > m_nRowCount) {
            for (int i = m_nRowCount; i < this.m_nValidRowCount; i++) {
                if (nTopRowIndex < 0)      // tail에 삽입
                {
                    // 기존 내용에 삽일이 됐기 때문에 처음것을 삭제한다.
                    m_arrGridInfo.remove(0);
                } else// nTopRowIndex+inRowCount 위치에 삽입이므로 끝것을 삭제한다.
                {
                    m_arrGridInfo.remove(m_arrGridInfo.size() - 1);
                }
            }

            // The rows that were dropped are taken off the return value. For example, with 100
            // allowed, 98 present and 5 appended, 3 are dropped and 2 is returned. The result can
            // be zero or negative when more rows are dropped than were added.
            insertedRow -= (this.m_nValidRowCount - m_nRowCount);       // 실제 들어간 줄수 틀림 값을 제외 한다.
            this.m_nValidRowCount = m_nRowCount;
        }

        return insertedRow;
    }

    @Override
    public void insertWithBlink(int nRow, final String strData, boolean bBlink, final boolean bOrderReflect) {
        // The data model changes right away. Creating and moving views waits for the queued
        // runnable on the handler thread.
        final int addRowCount = insertData(nRow, strData, bBlink, bOrderReflect);

        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (m_pView == null) return;
                try {
                    // When m_bDataClean is set, all existing row views are removed from whichever
                    // parent holds them, fixed or scrolling, before any new ones are added.
                    if (m_bDataClean) {
                        for (int i = 0; i < m_arrRowMain.size(); i++) {
                            // 고정 영역 데이터 삭제
                            if (i < m_nFixedRow) {
                                ((FrameLayout) m_pView).removeView(m_arrRowMain.get(i));
                                // HorScroll이 사용중이면 HorHead도 지워야 한다.
                                if (m_bHorScroll && i < m_arrRowHor.size()) m_pHorHead.removeView(m_arrRowHor.get(i));
                            } else {
                                m_pContainerMain.removeView(m_arrRowMain.get(i));
                                // HorScroll이 사용중이면 HorData도 지워야 한다.
                                if (m_bHorScroll && i < m_arrRowHor.size()) {
                                    m_pContainerHorData.removeView(m_arrRowHor.get(i));
                                }
                            }
                        }
                        m_arrRowMain.clear();
                        // HorScroll이 사용중이면 m_arrRowHor도 지워야 한다.
                        if (m_bHorScroll) m_arrRowHor.clear();

                        m_bDataClean = false;
                    }

                    int old_list_size = m_arrRowMain.size();
                    axGridRow rowMain;
                    axGridRow rowHor = null;
                    for (int i = 0; i < addRowCount; i++) {
                        // 우선 row를 만들고 main row hor row add 한다.
                        if (nRow < 0) {
                            // 추가되는 row 끝.
                            rowMain = new axGridRow(m_context, m_arrRowMain.size(), AxGridValue.DataType.VERTICAL);
                            m_arrRowMain.add(rowMain);
                            // HorScroll이 사용중이면 hor도 추가한다.
                            if (m_bHorScroll) {
                                rowHor = new axGridRow(m_context, m_arrRowHor.size(), AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(rowHor);
                            }
                        } else {
                            // 추가되는 row 특정위치.
                            rowMain = new axGridRow(m_context, nRow + i, AxGridValue.DataType.VERTICAL);
                            m_arrRowMain.add(nRow + i, rowMain);
                            // HorScroll이 사용중이면 hor도 추가한다.
                            if (m_bHorScroll) {
                                rowHor = new axGridRow(m_context, nRow + i, AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(nRow + i, rowHor);
                            }
                        }

                        // 추가할 row가 고정영역이면 m_pView에 그렇지 않으면 m_pContainerMain에 넣는다.
                        if (m_nFixedRow > 0 && (((nRow >= 0) && (nRow + i < m_nFixedRow)) || (nRow < 0 && m_arrRowMain.size() <= m_nFixedRow))) {
                            ((FrameLayout) m_pView).addView(rowMain);
                            if (m_bHorScroll) m_pHorHead.addView(rowHor);
                        } else {
                            m_pContainerMain.addView(rowMain);
                            if (m_bHorScroll) m_pContainerHorData.addView(rowHor);
                        }
                    }
                    // Rows are drawn up to 100 rows past the top row shown.
                    m_nDrawEndIndex = m_pScrollMain.getDisplayTopRowIndex() + 100;

                    int endIndex;
                    // endIndex is the first row after the inserted block. Every row from there on
                    // has a new index and must be renumbered.
                    if (nRow >= 0)
                        endIndex = nRow + addRowCount;
                    else
                        endIndex = old_list_size + addRowCount;

                    if (endIndex < 0) endIndex = 0;

                    // 추가된 row 뒤의 row를 다시 그리도록 설정한다.
                    for (int i = endIndex; i < m_nValidRowCount; i++) {
                        if (i >= m_arrRowMain.size()) break;

                        // 추가된 row에 밀려 고정 영역 밖으로 나간 row는 m_pContainerMain으로 옮긴다.
                        if (m_nFixedRow > 0 && (i >= m_nFixedRow) && ((i - addRowCount) < m_nFixedRow)) {
                            ((ViewGroup) (m_arrRowMain.get(i).getParent())).removeView(m_arrRowMain.get(i));
                            m_pContainerMain.addView(m_arrRowMain.get(i));

                            // HorScroll이 사용중이면 hor도 옮긴다.
                            if (m_bHorScroll) {
                                ((ViewGroup) (m_arrRowHor.get(i).getParent())).removeView(m_arrRowHor.get(i));
                                m_pContainerHorData.addView(m_arrRowHor.get(i));
                            }
                        }

                        // row 위치를 다시 설정하고 그린다.
                        m_arrRowMain.get(i).setRow(i);
                        m_arrRowMain.get(i).invalidate();
                        // HorScroll이 사용중이면 hor도 설정한다.
                        if (m_bHorScroll) {
                            m_arrRowHor.get(i).setRow(i);
                            m_arrRowHor.get(i).invalidate();
                        }
                    }
                } catch (IllegalStateException e) {
                    Log.w("Axis", "axGridEx insert IllegalStateException");
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    Log.w("Axis", "axGridEx insert IndexOutOfBoundsException");
                    e.printStackTrace();
                }
            }
        });

        m_handler.post(m_runQueue);
    }
}
