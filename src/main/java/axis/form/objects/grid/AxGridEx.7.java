package axis.form.objects.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {

    public enum ImageType {
        DEFAULT,
        HIGHT,
        DISABLE,
        BACK
    }

    private int m_nChartHPadding = (int) AxisLayout.sharedLayout().convertToWidth(4f);
    private int m_nChartVPadding = (int) AxisLayout.sharedLayout().convertToHeight(4f);

    public class axGridRow extends AxGridRow {
        private void drawRowText(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            boolean isDrawSigned = false;
            // Sign prefix for sign-type sub attributes
            int nDataAlignSub = (int) (m_arrColumnInfo[columnIdx].prop.m_subAttribute & 0x00000FF0);
            // Sign prefixes are drawn for the masked values 64, 80, 96 and 112 only; any other
            // value leaves isDrawSigned false, so the default case draws text without a sign
            // offset.
            if (nDataAlignSub == (int) 64 || nDataAlignSub == (int) 80 || nDataAlignSub == (int) 96 || nDataAlignSub == (int) 112) {
                ObjectUtils.drawSignWithInset(m_context, canvas, m_arrGridInfo.get(m_nRow)[columnIdx].strData, m_arrGridInfo.get(m_nRow)[columnIdx].strText, false, m_arrColumnInfo[columnIdx].paintDataText,
                        new Rect((int) left,
                                (int) top,
                                (int) (left + width),
                                (int) (top + height)), m_arrColumnInfo[columnIdx].rectInset, AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[columnIdx].prop.m_fontSize), m_arrColumnInfo[columnIdx].prop);
                // The flag is consulted only by the default branch below; combo, external and
                // chart kinds draw nothing extra for a sign even when one was painted.
                isDrawSigned = true;
            }
            // The row text color is applied only when strText is non-null; otherwise paintDataText
            // keeps whatever color the previous cell or chart pass left on the shared column
            // paint.
            if (m_arrGridInfo.get(m_nRow)[columnIdx].strText != null) {
                m_arrColumnInfo[columnIdx].paintDataText.setColor((int) getTextColor(m_nRow, columnIdx, true));
            }
            // Start Drawing Text
            switch (m_arrColumnInfo[columnIdx].prop.m_cellKind) {
                case 1:  // CheckBox
                {
                    // No Drawing
                }
                break;
                case 2:  // ComboBox
                {
                    // nSelIndex is used directly as an index into arrComboText, so it must lie
                    // within that array's bounds for every combo cell that reaches drawing.
                    String txt = m_arrGridInfo.get(m_nRow)[columnIdx].arrComboText[m_arrGridInfo.get(m_nRow)[columnIdx].nSelIndex];
                    // A paint color of 0 is treated as unset, and only then is the alpha-adjusted
                    // text color applied; any earlier nonzero color is kept.
                    if (m_arrColumnInfo[columnIdx].paintDataText.getColor() == 0)
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(getTextColor(m_nRow, columnIdx, false), m_Prop.m_alpha));
                    ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText, txt, left, top, width, height, m_arrColumnInfo[columnIdx].rectInset, m_arrColumnInfo[columnIdx].prop.m_dataAlignment, m_arrColumnInfo[columnIdx].nDataFontStyle, m_arrColumnInfo[columnIdx].bResize);
                }
                break;
                case 4:  // Sign
                case 9: // Chart
                case 10: // VChart
                {
                    // No Drawing
                }
                break;
                case 3:  // External Property
                {
                    // Draw Text
                    if (m_arrGridInfo.get(m_nRow)[columnIdx].bVisible) {
                        String txt;
                        // A non-empty column-level m_data overrides the per-row strText, so every
                        // row of such a column shows the same text.
                        if (ObjectUtils.isEmpty(m_arrColumnInfo[columnIdx].prop.m_data)) {
                            txt = m_arrGridInfo.get(m_nRow)[columnIdx].strText;
                        } else {
                            txt = m_arrColumnInfo[columnIdx].prop.m_data;
                        }
                        if (m_arrColumnInfo[columnIdx].paintDataText.getColor() == 0)
                            m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(getTextColor(m_nRow, columnIdx, false), m_Prop.m_alpha));
                        ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText,
                                txt,
                                left,
                                top,
                                width,
                                height,
                                m_arrColumnInfo[columnIdx].rectInset,
                                m_arrColumnInfo[columnIdx].prop.m_dataAlignment,
                                m_arrColumnInfo[columnIdx].nDataFontStyle,
                                m_arrColumnInfo[columnIdx].bResize);
                    }
                }
                break;
                default: {
                    String str = m_arrGridInfo.get(m_nRow)[columnIdx].strText;
                    // The sign was drawn inside the cell in the step above; left-aligned text
                    // (alignment 1) is shifted right by the sign width so the two do not overlap,
                    // while other alignments keep the full cell.
                    if (isDrawSigned) {
                        // Left aligned text starts after the sign
                        if (m_arrColumnInfo[columnIdx].prop.m_dataAlignment == 1)
                            left += ObjectUtils.getSignWidth(m_context, m_arrGridInfo.get(m_nRow)[columnIdx].strData, AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[columnIdx].prop.m_fontSize), m_Prop.m_sdHome);
                    }
                    ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText, str, left, top, width, height, m_arrColumnInfo[columnIdx].rectInset,
                            m_arrColumnInfo[columnIdx].prop.m_dataAlignment,
                            m_arrColumnInfo[columnIdx].nDataFontStyle,
                            m_arrColumnInfo[columnIdx].bResize);

                }
                break;
            }
        }


        /**
         * The back image is drawn only when the cell names one in strCellBackImg and its drawable
         * is already loaded; either being null skips drawing silently.
         */
        private void drawRowBackImage(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            int nLeft = (int) left;
            int nRight = (int) (left + width);
            int nTop = (int) top;
            int nBottom = (int) (top + height);

            Drawable drawable = null;
            if (m_arrGridInfo.get(m_nRow)[columnIdx].strCellBackImg != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableCellBack;
            }

            if (drawable != null) {
                drawable.setBounds(nLeft, nTop, nRight, nBottom);
                drawable.draw(canvas);
            }
        }

        /**
         * Bounds are shrunk by one pixel on every side before the chart geometry is computed, so
         * the bars stay inside the cell border.
         */
        private void drawRowChart(int columnIdx, int left, int top, int right, int bottom, Canvas canvas) {
            int nLeft = left + 1;
            int nTop = top + 1;
            int nRight = right - 1;
            int nBottom = bottom - 1;
            // VChart draws the bar horizontally across the cell
            boolean bVChart = m_arrColumnInfo[columnIdx].prop.m_cellKind == 10;
            // setChartData runs before any drawing because the bar and high/low positions read
            // below are taken from the row's chart fields it fills.
            setChartData(m_nRow, columnIdx, nLeft, nTop, nRight, nBottom, bVChart);

            if (m_arrColumnInfo[columnIdx].bCustomChart) {
                if (m_arrColumnInfo[columnIdx].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem != null) {
                    // The custom item carries its own row index, and its visibility and data are
                    // read from that row rather than from m_nRow.
                    int row = m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.getRow();
                    m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setVisible(m_arrGridInfo.get(row)[columnIdx].bVisible);
                    m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setData(m_arrGridInfo.get(row)[columnIdx].strData, true);
                }
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].bChartVisible) {
                // Last day bar
                if (m_arrColumnInfo[columnIdx].bUseLastDay && m_arrGridInfo.get(m_nRow)[columnIdx].bLastDayBarVisible) {
                    // The last-day line is one layout unit tall; halfLine splits it around the
                    // vertical center, e.g. a converted height of 2 gives a band from centerY - 1
                    // to centerY + 1.
                    float halfLine = AxisLayout.sharedLayout().convertToHeight(1f) / 2f;
                    // Integer division happens before the float conversion, so an odd sum rounds
                    // down, e.g. (10 + 25) / 2 gives 17, not 17.5.
                    float centerY = (nTop + nBottom) / 2;
                    m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_textColor, m_Prop.m_alpha));
                    canvas.drawRect(nLeft, centerY - halfLine, nRight, centerY + halfLine, m_arrColumnInfo[columnIdx].paintDataText);
                }

                int nSign = m_arrGridInfo.get(m_nRow)[columnIdx].nChartSign;
                // Sign 1 draws with the down color, any sign other than 0, 1 or 3 draws with the
                // up color, and 0 or 3 fall back to the plain text color.
                if (nSign != 0 && nSign != 3) {
                    if (nSign == 1) {
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_downColor, m_Prop.m_alpha));
                        if (bVChart) {
                            canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                    m_nChartVPadding + nTop,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                    nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                        } else {
                            // For a down bar the bottom position is passed as the rect top, unlike
                            // the up and neutral bars, which pass top first.
                            canvas.drawRect(m_nChartHPadding + nLeft,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                    nRight - m_nChartHPadding,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                    m_arrColumnInfo[columnIdx].paintDataText);
                        }
                    } else {
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_upColor, m_Prop.m_alpha));
                        if (bVChart) {
                            canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                    m_nChartVPadding + nTop,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                    nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                        } else {
                            canvas.drawRect(m_nChartHPadding + nLeft,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                    nRight - m_nChartHPadding,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                    m_arrColumnInfo[columnIdx].paintDataText);
                        }
                    }
                } else {
                    m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_textColor, m_Prop.m_alpha));
                    if (bVChart) {
                        canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                m_nChartVPadding + nTop,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                    } else {
                        canvas.drawRect(m_nChartHPadding + nLeft,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                nRight - m_nChartHPadding,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    }
                }

                // High / low line
                m_arrColumnInfo[columnIdx].paintDataText.setStrokeWidth(2f);
                // Sign 3 draws the bar in the text color but suppresses the high/low line.
                if (m_arrGridInfo.get(m_nRow)[columnIdx].nChartSign != 3) {
                    if (bVChart) {
                        // Same integer rounding as the last-day line: the center is floored before
                        // conversion to float.
                        float centerY = (nTop + nBottom) / 2;
                        canvas.drawLine(m_arrGridInfo.get(m_nRow)[columnIdx].fChartHighPosition, centerY,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartLowPosition, centerY,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    } else {
                        float centerX = (nLeft + nRight) / 2;
                        canvas.drawLine(centerX, m_arrGridInfo.get(m_nRow)[columnIdx].fChartHighPosition, centerX,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartLowPosition,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    }
                }
                m_arrColumnInfo[columnIdx].paintDataText.setStrokeWidth(1f);
            }
        }

        /**
         * The content rectangle is the cell minus its inset on each side, e.g. a width of 100 with
         * left and right insets of 5 leaves cWidth 90.
         */
        private void drawRowControl(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            // Draw Contents (Text/Image)
            float cLeft = left + m_arrColumnInfo[columnIdx].rectInset.left;
            float cTop = top + m_arrColumnInfo[columnIdx].rectInset.top;
            float cWidth = width - (m_arrColumnInfo[columnIdx].rectInset.left + m_arrColumnInfo[columnIdx].rectInset.right);
            float cHeight = height - (m_arrColumnInfo[columnIdx].rectInset.top + m_arrColumnInfo[columnIdx].rectInset.bottom);
            // Invisible cells skip every control kind, including the visibility update of custom
            // items under kind 4, so those items keep their last visibility state.
            if (m_arrGridInfo.get(m_nRow)[columnIdx].bVisible == false) return;
            switch (m_arrColumnInfo[columnIdx].prop.m_cellKind) {
                case 0: {
                    drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                }
                break;
                case 1:  // CheckBox
                {
                    drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, m_arrGridInfo.get(m_nRow)[columnIdx].bCheck, canvas);
                }
                break;
                case 2:  // ComboBox
                {
                    // The combo shows its pressed image for the whole selected column, with no row
                    // check; the external kind below also requires the selected row.
                    if (m_bPressed && m_nSelectedColumn == columnIdx) {
                        // Draw DownImage
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, true, canvas);
                    } else {
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                    }
                }
                break;
                case 3: // External
                {
                    if (m_bPressed && m_nSelectedColumn == columnIdx && m_nSelectedRow == m_nRow) {
                        // Draw DownImage
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, true, canvas);
                    } else {
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                    }
                }
                break;
                case 4: {
                    if (m_arrColumnInfo[columnIdx].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem != null) {
                        m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setVisible(m_arrGridInfo.get(m_nRow)[columnIdx].bVisible);
                    }
                }
                break;
                case 9: // Chart
                case 10: // VChart
                {
                    drawRowChart(columnIdx, (int) cLeft, (int) cTop, (int) (cLeft + cWidth), (int) (cTop + cHeight), canvas);
                }
                break;
                default: {
                    // No Drawing
                }
                break;
            }
        }

        /**
         * The disable and pressed drawables are refreshed here before the choice below, so the
         * cached per-cell drawables match the current image name.
         */
        private void drawRowControlImage(int columnIdx, float left, float top, float width, float height, boolean bDown, Canvas canvas) {
            int nLeft = (int) left;
            int nRight = (int) (left + width);
            int nTop = (int) top;
            int nBottom = (int) (top + height);

            // Draw BackImage At least Only One Image

            if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false) {
                // A non-empty per-cell image name takes precedence over the column's back image.
                if (m_arrGridInfo.get(m_nRow)[columnIdx].strImage != null && !m_arrGridInfo.get(m_nRow)[columnIdx].strImage.isEmpty()) {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.DISABLE, m_arrGridInfo.get(m_nRow)[columnIdx].strImage);
                } else {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.DISABLE, m_arrColumnInfo[columnIdx].prop.m_backImage);
                }
            }

            if (bDown) {
                if (m_arrGridInfo.get(m_nRow)[columnIdx].strImage != null && !m_arrGridInfo.get(m_nRow)[columnIdx].strImage.isEmpty()) {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.HIGHT, m_arrGridInfo.get(m_nRow)[columnIdx].strImage);
                } else {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.HIGHT, m_arrColumnInfo[columnIdx].prop.m_backImage);
                }
            }

            Drawable drawable = null;
            // The order sets the priority: a per-cell disabled, pressed or normal drawable wins
            // over any column drawable. A loaded per-cell normal drawable therefore hides a
            // column-level disabled or pressed drawable.
            if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false && m_arrGridInfo.get(m_nRow)[columnIdx].drawableDisable != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableDisable;
            } else if (bDown && m_arrGridInfo.get(m_nRow)[columnIdx].drawableDown != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableDown;
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].drawableNormal != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableNormal;
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false && m_arrColumnInfo[columnIdx].drawableDisable != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableDisable;
            } else if (bDown && m_arrColumnInfo[columnIdx].drawableDown != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableDown;
            } else if (m_arrColumnInfo[columnIdx].drawableNormal != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableNormal;
            }

            // When no drawable is found at any level, nothing is drawn and the cell stays blank.
            if (drawable != null) {
                drawable.setBounds(nLeft, nTop, nRight, nBottom);
                drawable.draw(canvas);
            }
        }
    }

}
