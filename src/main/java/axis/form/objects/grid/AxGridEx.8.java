package axis.form.objects.grid;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.form.objects.combo.AxComboDialog;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid
{
    private float m_nRowHeight = 0.0F;
    private int m_nDraggingRow = -1;
    private int m_nDraggingRowPosition = -1;
    public boolean m_bRowDragged = false;
    private float m_fRowDragY = -1.0F;
    private float m_fDraggingRowOriginY = -1.0F;
    private float m_fDragDiffY = -1.0F;
    private int m_nPrevOpen = -1;       // 이전에 숨김 버튼이 열린 행.
    private int m_nCurrOpen = -1;       // 현재 숨김 버튼이 열린 행.
    private AxComboDialog m_comboDialog = null;
    public boolean m_bAppending = false;
    private boolean m_bMultiLine = false;

    public class axGridRow extends AxGridRow
    {
        private static int[] $SWITCH_TABLE$axis$form$objects$grid$AxGridValue$DataType;
        private int m_stateHiddenBtn = 1;   // 숨김 버튼 상태. 1: 닫힘, 2: 열림.
        private float m_thisX = 0.0F;

        // 가로 터치 이동량만큼 행을 옮겨 숨김 버튼을 드러낸다.
        @TargetApi(11)
        private void followTouchX()
        {
            float fDiff = m_fTouchDownRawX - m_fTouchMoveRawX;
            if (m_stateHiddenBtn == 1 && fDiff > 0.0F)
            {
                float fX = -fDiff;
                if (fX >= -m_nHiddenBtnWidth)
                {
                    setX(fX);
                    m_thisX = fX;
                    m_bHiddenBtnMoved = true;
                }
            }
            if (m_stateHiddenBtn == 2 && fDiff < 0.0F)
            {
                float fX = -m_nHiddenBtnWidth - fDiff;
                if (fX <= 0.0F)
                {
                    setX(fX);
                    m_thisX = fX;
                    m_bHiddenBtnMoved = true;
                }
            }
        }

        private void makeComboDialog(int row, int col)
        {
            float fLeft = AxGridEx.this.m_arrColumnInfo[col].fLeft;
            if (m_type == AxGridValue.DataType.HORIZONTAL)
            {
                fLeft += (float) (AxGridEx.this.m_nHorScrollStartX - AxGridEx.this.m_pHorScrollData.getScrollX());
            }
            float fWidth = AxGridEx.this.m_arrColumnInfo[col].fWidth;
            // 고정 행은 스크롤 위치를 반영하지 않는다.
            float fTop = row < AxGridEx.this.m_nFixedRow
                    ? AxGridEx.this.m_nHeadTotalHeight + AxGridEx.this.m_nRowTotalHeight * row
                    : AxGridEx.this.m_nHeadTotalHeight + AxGridEx.this.m_nRowTotalHeight * row - AxGridEx.this.m_pScrollMain.getScrollY();
            Rect rect = new Rect((int) fLeft, (int) fTop, (int) (fLeft + fWidth),
                    (int) (fTop + AxGridEx.this.m_nRowTotalHeight));
            int nComboDataCount = AxGridEx.this.m_arrGridInfo.get(row)[col].nComboDataCount;
            String[] arrComboText = AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboText;
            AxGridEx.this.m_comboDialog = new AxComboDialog((FrameLayout) AxGridEx.this.m_pView, rect,
                    AxGridEx.this.m_arrColumnInfo[col].rectInset, nComboDataCount, arrComboText);
            AxGridEx.this.m_comboDialog.setAlpha(AxGridEx.this.m_Prop.m_alpha);
            AxGridEx.this.m_comboDialog.setBackgroundColor(AxGridEx.this.m_pView.getBackARGB());
            AxGridEx.this.m_comboDialog.setSelectedItemBackgroundColor(AxGridEx.this.m_Prop.m_sPaintColor);
            AxGridEx.this.m_comboDialog.setFont(AxGridEx.this.m_Prop.m_fontName,
                    AxGridEx.this.m_arrColumnInfo[col].nDataFontStyle, AxGridEx.this.m_arrColumnInfo[col].prop.m_dataAlignment);
            AxGridEx.this.m_comboDialog.setFontSize(AxGridEx.this.m_arrColumnInfo[col].paintDataText.getTextSize());
            AxGridEx.this.m_comboDialog.setTextColor((int) AxisColor.getColor(AxGridEx.this.m_arrColumnInfo[col].prop.m_textColor,
                    AxGridEx.this.m_Prop.m_alpha));
            AxGridEx.this.m_comboDialog.setSelectedIndex(AxGridEx.this.m_arrGridInfo.get(row)[col].nSelIndex);
            AxGridEx.this.m_comboDialog.createDialog();
            AxGridEx.this.m_comboDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface di)
                {
                    if (AxGridEx.this.m_comboDialog == null)
                    {
                        return;
                    }
                    // 선택이 바뀐 경우 셀 데이터와 텍스트를 갱신한다.
                    if (AxGridEx.this.m_comboDialog.getSelectionChanged())
                    {
                        AxGridEx.this.m_arrGridInfo.get(row)[col].nSelIndex = AxGridEx.this.m_comboDialog.getSelectedIndex();
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strData = null;
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strData = AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboData[AxGridEx.this.m_comboDialog.getSelectedIndex()];
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strText = null;
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strText = AxGridEx.this.getTranslate(AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboData[AxGridEx.this.m_comboDialog.getSelectedIndex()]);
                    }
                    AxGridEx.this.m_arrRowMain.get(row).invalidate();
                    if (AxGridEx.this.m_bHorScroll)
                    {
                        AxGridEx.this.m_arrRowHor.get(row).invalidate();
                    }
                    AxGridEx.this.m_comboDialog = null;
                    AxGridEx.this.m_nHitPos = 3;
                    if (AxGridEx.this.m_bLongPressed)
                    {
                        AxGridEx.this.m_bLongPressed = false;
                    }
                    ObjectUtils.eventCall(AxGridEx.this.m_pSelf, 101);
                }
            });
        }

        // 숨김 버튼을 열고, 다른 행에 열려 있던 숨김 버튼은 닫는다.
        @TargetApi(11)
        private void openHiddenButtons()
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", new float[]{-m_nHiddenBtnWidth});
            animator.setDuration(300L);
            animator.start();
            m_stateHiddenBtn = 2;
            AxGridEx.this.m_nPrevOpen = AxGridEx.this.m_nCurrOpen;
            AxGridEx.this.m_nCurrOpen = m_nRow;
            if (AxGridEx.this.m_nPrevOpen >= 0 && AxGridEx.this.m_nPrevOpen != AxGridEx.this.m_nCurrOpen)
            {
                ((axGridRow) AxGridEx.this.m_arrRowMain.get(AxGridEx.this.m_nPrevOpen)).closeHiddenButtons();
            }
        }

        // 터치를 놓았을 때 이동량에 따라 숨김 버튼을 열거나 닫는다.
        private void smoothMove()
        {
            float fDiff = m_fTouchDownRawX - m_fTouchMoveRawX;
            int nSwipeLeft;
            if (fDiff > 0.0F)
            {
                nSwipeLeft = 1;
            }
            else
            {
                nSwipeLeft = 0;
            }
            if (Math.abs(fDiff) >= 50.0F)
            {
                if (m_stateHiddenBtn == 1 && nSwipeLeft != 0)
                {
                    openHiddenButtons();
                }
                if (m_stateHiddenBtn == 2 && nSwipeLeft == 0)
                {
                    closeHiddenButtons();
                }
            }
            else
            {
                if (m_stateHiddenBtn == 1 && nSwipeLeft != 0)
                {
                    closeHiddenButtons();
                }
                if (m_stateHiddenBtn == 2 && nSwipeLeft == 0)
                {
                    openHiddenButtons();
                }
            }
        }

        private void touchRowDown(MotionEvent event)
        {
            ArrayList arrGridInfo = AxGridEx.this.m_arrGridInfo;
            if (arrGridInfo != null && arrGridInfo.size() != 0 && AxGridEx.this.m_arrGridInfo.size() >= this.m_nRow)
            {
                if (AxGridEx.this.m_pTouchedRow != this)
                {
                    m_bTouchCancelCalled = false;
                }
                AxGridEx.this.m_pTouchedRow = this;
                if (!AxGridEx.this.m_bPressed && !AxGridEx.this.m_bAppending)
                {
                    AxGridEx.this.m_bPressed = true;
                    AxGridEx.this.m_nPressX = event.getX();
                    AxGridEx.this.m_nPressY = event.getY();
                    float fLineHeight = AxGridEx.this.m_nRowTotalHeight;
                    if (AxGridEx.this.m_bMultiLine)
                    {
                        fLineHeight = AxGridEx.this.m_nRowHeight;
                    }
                    // 터치 위치에 해당하는 컬럼을 찾는다.
                    int nCol = 0;
                    while (true)
                    {
                        if (nCol >= AxGridEx.this.m_nColumnCount)
                        {
                            nCol = 0;
                            break;
                        }
                        AxGridColumnInfo[] arrColumnInfo = AxGridEx.this.m_arrColumnInfo;
                        if (arrColumnInfo[nCol].bVisible
                                && (!arrColumnInfo[nCol].bHorizontalScroll || m_type != AxGridValue.DataType.VERTICAL)
                                && (arrColumnInfo[nCol].bHorizontalScroll || m_type != AxGridValue.DataType.HORIZONTAL))
                        {
                            float fCellTop = arrColumnInfo[nCol].nTopCount * fLineHeight;
                            int nCellLeft = (int) arrColumnInfo[nCol].fLeft;
                            int nCellWidth = (int) arrColumnInfo[nCol].fWidth;
                            float fPressX = AxGridEx.this.m_nPressX;
                            if (fPressX >= nCellLeft && fPressX < nCellLeft + nCellWidth)
                            {
                                float fPressY = AxGridEx.this.m_nPressY;
                                if (fPressY >= fCellTop && fPressY < fCellTop + fLineHeight)
                                {
                                    break;
                                }
                            }
                        }
                        nCol++;
                    }
                    if (nCol >= 0 && (AxGridEx.this.m_arrColumnInfo[nCol].prop.m_attribute & 8L) > 0L)
                    {
                        AxGridEx.this.m_bPressed = false;
                        AxGridEx.this.m_nPressX = -1.0F;
                        AxGridEx.this.m_nPressY = -1.0F;
                        return;
                    }
                    AxGridEx.this.m_nSelectedColumn = nCol;
                    AxGridEx.this.m_nScriptColumn = nCol;
                    AxGridEx.this.m_nScriptRow = AxGridEx.this.m_nSelectedRow = this.m_nRow;
                    if (nCol >= 0)
                    {
                        int size = AxGridEx.this.m_arrGridInfo.size();
                        int nRow = this.m_nRow;
                        if (size >= nRow && AxGridEx.this.m_arrGridInfo.get(nRow)[nCol].bDragEnable)
                        {
                            if (this.m_nRow >= AxGridEx.this.m_nFixedRow)
                            {
                                // 행 드래그 시작.
                                AxGridEx.this.closeAppendView(true);
                                AxGridEx.this.m_bRowDragged = true;
                                AxGridEx.this.m_nDraggingRow = AxGridEx.this.m_nSelectedRow;
                                AxGridEx.this.m_nDraggingRowPosition = AxGridEx.this.m_nSelectedRow;
                                int[] location = new int[2];
                                ((FrameLayout) AxGridEx.this.m_pView).getLocationInWindow(location);
                                AxGridEx.this.m_fDraggingRowOriginY = event.getRawY() - location[1];
                                AxGridEx.this.m_fDragDiffY = 0.0F;
                                AxGridEx.this.m_fRowDragY = getTop();
                                ViewGroup parent = (ViewGroup) getParent();
                                parent.removeView(this);
                                if (AxGridEx.this.m_bHorScroll && AxGridEx.this.m_nSelectedColumn > AxGridEx.this.m_nFixedColumn)
                                {
                                    AxGridEx.this.m_pContainerHorData.addView(this);
                                }
                                else
                                {
                                    AxGridEx.this.m_pContainerMain.addView(this);
                                }
                                parent.requestDisallowInterceptTouchEvent(true);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                                layoutParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                setLayoutParams(layoutParams);
                                int nTypeCase = $SWITCH_TABLE$axis$form$objects$grid$AxGridValue$DataType()[m_type.ordinal()];
                                if (nTypeCase != 1)
                                {
                                    if (nTypeCase != 2)
                                    {
                                        AxGridEx.this.m_nHitPos = 3;
                                        return;
                                    }
                                    // 짝이 되는 메인 행도 함께 옮긴다.
                                    if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, this.m_nRow))
                                    {
                                        ((ViewGroup) AxGridEx.this.m_arrRowMain.get(this.m_nRow).getParent())
                                                .removeView(AxGridEx.this.m_arrRowMain.get(this.m_nRow));
                                        AxGridEx.this.m_pContainerMain.addView(AxGridEx.this.m_arrRowMain.get(this.m_nRow));
                                        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) AxGridEx.this.m_arrRowMain.get(this.m_nRow)
                                                .getLayoutParams();
                                        mainParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                        AxGridEx.this.m_arrRowMain.get(this.m_nRow).setLayoutParams(mainParams);
                                    }
                                    AxGridEx.this.m_nHitPos = 3;
                                    return;
                                }
                                if (!AxGridEx.this.m_bHorScroll)
                                {
                                    return;
                                }
                                // 짝이 되는 수평 스크롤 행도 함께 옮긴다.
                                if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, this.m_nRow))
                                {
                                    ViewGroup horParent = (ViewGroup) AxGridEx.this.m_arrRowHor.get(this.m_nRow)
                                            .getParent();
                                    horParent.removeView(AxGridEx.this.m_arrRowHor.get(this.m_nRow));
                                    AxGridEx.this.m_pContainerHorData.addView(AxGridEx.this.m_arrRowHor.get(this.m_nRow));
                                    horParent.requestDisallowInterceptTouchEvent(true);
                                    FrameLayout.LayoutParams horParams = (FrameLayout.LayoutParams) AxGridEx.this.m_arrRowHor.get(this.m_nRow)
                                            .getLayoutParams();
                                    horParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                    AxGridEx.this.m_arrRowHor.get(this.m_nRow).setLayoutParams(horParams);
                                }
                                AxGridEx.this.m_nHitPos = 3;
                                return;
                            }
                        }
                    }
                    int nTypeCase = $SWITCH_TABLE$axis$form$objects$grid$AxGridValue$DataType()[m_type.ordinal()];
                    if (nTypeCase != 1)
                    {
                        if (nTypeCase == 2)
                        {
                            invalidate();
                            if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, this.m_nRow))
                            {
                                AxGridEx.this.m_arrRowMain.get(this.m_nRow).invalidate();
                            }
                        }
                    }
                    else
                    {
                        invalidate();
                        if (AxGridEx.this.m_bHorScroll && AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, this.m_nRow))
                        {
                            AxGridEx.this.m_arrRowHor.get(this.m_nRow).invalidate();
                        }
                    }
                    AxGridEx.this.m_handlerLongTab.sendEmptyMessageDelayed(0, 500L);
                    AxGridEx.this.m_nHitPos = 3;
                    return;
                }
            }
        }
    }
}
