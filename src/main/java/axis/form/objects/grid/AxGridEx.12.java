package axis.form.objects.grid;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid {
    private AxisImageManager m_Imanager = null;
    private float m_nHeadHeight = 0;
    private float m_nRowHeight = 0;
    private boolean m_bMultiLine = false;
    private ArrayList<Integer> m_arrMultiLineCount = null;

    public class axGridView extends AxGridView {

        private void setColumnInfo (fmProperties.foLayoutProperties prop) {


            for (int i=0;i<m_nColumnCount;i++)
            {
                // Fresh info objects are created on every call, so no earlier column state carries
                // over.
                m_arrColumnInfo[i] = null;
                m_arrColumnInfo[i] = new AxGridColumnInfo();
            }
            int count=0;            //한줄에 해당하는 컬럼 갯수
            int rowindex=0;         //한라인이 2줄이상일 경우 2번째에 대한 top
            int totalinterval=0;    // 2줄이상일 경우 각 interval의 합계.  horscroll이 켜지면 정말 공백의 크기가 rec에값아니라 컬럼의 크기이기 때문이다.
            int totalwidth=0;       // 각 줄의 길이 비교.

                for (int i = 0; i < m_nColumnCount; i++) {
                    // The order info is appended as "orderIndex:head:visible" entries joined by
                    // commas, with no comma after the last column.
                    m_strGridOrderInfo += (m_hashColumnOrderIndex.get(i)) + ":";
                    m_strGridOrderInfo += prop.m_item.get(i).m_head + ":";
                    if (m_arrColumnInfo[i].bVisible)
                        m_strGridOrderInfo += 1;
                    else
                        m_strGridOrderInfo += 0;
                    if (i<m_nColumnCount-1)
                        m_strGridOrderInfo += ",";

                    // Clears sort state for every column.
                    m_arrSort[i] = -1;
                    m_arrHeaderSort[i] = '2';

                    m_arrColumnInfo[i].prop = prop.m_item.get(i);

                    m_arrColumnInfo[i].strHead = getTranslate(prop.m_item.get(i).m_head);
                    m_arrColumnInfo[i].nHeadBackColor = (int) AxisColor.getColor(prop.m_item.get(i).m_hPaintColor,prop.m_alpha);
                    m_arrColumnInfo[i].nHeadTextColor = (int) AxisColor.getColor(prop.m_item.get(i).m_hTextColor,prop.m_alpha);
                    // Visibility and resizability come from bits 2 and 0x800 of the item's
                    // m_properties.
                    m_arrColumnInfo[i].bVisible = (prop.m_item.get(i).m_properties & 2L) > 0;
                    m_arrColumnInfo[i].bResize = (prop.m_item.get(i).m_properties & 0x800L) > 0;
                    m_arrColumnInfo[i].nDataFontStyle =  prop.m_item.get(i).m_fontStyle;
                    m_arrColumnInfo[i].nHeadFontStyle =  prop.m_fontStyle;

                    m_arrColumnInfo[i].strHeadImage = prop.m_item.get(i).m_optionImage;
                    m_arrColumnInfo[i].strHeadIconImage = prop.m_item.get(i).m_iconImage;
                    m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, prop.m_sdHome, m_arrColumnInfo[i].strHeadImage);
                    // Uses the grid-wide insets when the column gives no margin.
                    m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(prop.m_item.get(i).m_Margin);
                    if (m_arrColumnInfo[i].rectInset == null)
                        m_arrColumnInfo[i].rectInset = m_RectInsets;

                    if (prop.m_item.get(i).m_iconRect != null) {
                        String[] token = prop.m_item.get(i).m_iconRect.split(",");
                        if (token.length == 4) {
                            int posX = Integer.parseInt(token[0]);
                            int posY = Integer.parseInt(token[1]);
                            int width = Integer.parseInt(token[2]);
                            int height = Integer.parseInt(token[3]);
                            // iconRect is "x,y,width,height", and right and bottom are x+width and
                            // y+height. Any other token count is ignored, and a non-numeric token
                            // throws from parseInt.
                            m_arrColumnInfo[i].rectIcon = new Rect(posX, posY, posX + width, posY + height);
                            m_arrColumnInfo[i].rectIcon = AxisLayout.sharedLayout().convertToRect(m_arrColumnInfo[i].rectIcon);
                        }
                    }


                    if (prop.m_item.get(i).m_cellKind == 4 && ObjectUtils.isStringExist(prop.m_item.get(i).m_domino)) {
                        try {
                            // The cell class is looked up by name under axis.form.customs and must
                            // have a (Context, foLayoutProperties, Rect) constructor. If that
                            // lookup fails, m_cellKind is set to 0 on the shared prop item, so all
                            // later code, including the drawable switch below, treats the column
                            // as a plain cell.
                            m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs." + prop.m_item.get(i).m_domino.trim()).getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                        } catch (NoSuchMethodException e) {
                            Log.w("Axis", "axGridEx setColumnInfo NoSuchMethodException");
                            prop.m_item.get(i).m_cellKind = 0;
                        } catch (ClassNotFoundException e2) {
                            Log.w("Axis", "axGridEx setColumnInfo ClassNotFoundException");
                            prop.m_item.get(i).m_cellKind = 0;
                        }
                    }

                    m_arrColumnInfo[i].fHeadHeight = m_nHeadHeight;
                    m_arrColumnInfo[i].fCellHeight = m_nRowHeight;

                    m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_item.get(i).m_fontSize);
                    // Uses the grid font size when the column size does not convert to a positive
                    // pixel value.
                    if (m_arrColumnInfo[i].fFontSize <= 0)
                        m_arrColumnInfo[i].fFontSize = m_nFontSize;

                    String strDomino = prop.m_item.get(i).m_domino;
                    if (prop.m_item.get(i).m_cellKind == 9 ||
                            prop.m_item.get(i).m_cellKind == 10) {
                        if (strDomino != null && strDomino.length() > 0) {
                            String[] ch = strDomino.split(",");
                            m_arrColumnInfo[i].arrChartData = new int[ch.length];
                            // The number of comma tokens picks the chart mode. Four tokens is
                            // plain, five sets bUseLastDay and six sets bUseLimitPrice. With any
                            // other count, arrChartData keeps its zero fill and the flags are left
                            // untouched.
                            if (ch.length == 4) {
                                m_arrColumnInfo[i].bUseLastDay = false;
                                m_arrColumnInfo[i].bUseLimitPrice = false;

                                try {
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    // Chart field indices in the domino string are 1-based and are
                                    // stored 0-based, so "3" becomes 2. The catch branch parses
                                    // them again, so the indices are still filled when the
                                    // AxDailyCandle constructor lookup fails and only the custom
                                    // chart is turned off.
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }

                            } else if (ch.length == 5) {
                                m_arrColumnInfo[i].bUseLastDay = true;
                                m_arrColumnInfo[i].bUseLimitPrice = false;

                                try {
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }

                            } else if (ch.length == 6) {
                                m_arrColumnInfo[i].bUseLastDay = false;
                                m_arrColumnInfo[i].bUseLimitPrice = true;

                                try {
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }
                            }
                        }
                    } else if (ObjectUtils.isStringExist(strDomino)) {
                        // Links this column to the first other column whose m_name equals the
                        // domino string, and records the link in both directions. A column never
                        // links to itself, and when no name matches, nothing is set.
                        for (int k = 0; k < m_nColumnCount; k++) {
                            if (i != k && strDomino.equals(prop.m_item.get(k).m_name)) {
                                m_arrColumnInfo[k].nDominoTo = i;
                                m_arrColumnInfo[i].nDominoFrom = k;
                                break;
                            }
                        }
                    }

                    m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(m_arrColumnInfo[i].prop.m_rect.width());
                    m_arrColumnInfo[i].nTopCount = rowindex;
                    // A zero-width column is hidden. Hidden columns add nothing to count or
                    // totalwidth, so they take no space in the line.
                    if (m_arrColumnInfo[i].fWidth == 0)
                        m_arrColumnInfo[i].bVisible = false;
                    // 줄이 바뀌면 left 위치 초기화.
                    if (count == m_nFixedColumn)
                        totalwidth = 0;
                    // fLeft is set before this column's own width is added, so it equals the sum
                    // of the earlier visible widths in the same segment. For example, with visible
                    // widths 100 and 80 before it, the left edge is 180 before conversion.
                    m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(totalwidth);
                    if (m_arrColumnInfo[i].bVisible) {
                        totalwidth += m_arrColumnInfo[i].prop.m_rect.width();
                        count++;
                    }
                    //여기서 각 line의 total 길이를 구해서 가장 큰 값을 가지고 있는다.
                    if (count == m_nFixedColumn) {
                        int nWidth = (int) AxisLayout.sharedLayout().convertToWidth(totalwidth);
                        if (m_nFixedColumn > 0 && count == m_nFixedColumn) {
                            if (nWidth > m_nHorScrollStartX)
                                m_nHorScrollStartX = nWidth;
                        }
                    } else if (count > m_nFixedColumn) {
                        // Columns beyond the fixed count belong to the scrolling part. Their raw
                        // widths are summed here and converted only when the line ends.
                        m_arrColumnInfo[i].bHorizontalScroll = true;
                        if (m_arrColumnInfo[i].bVisible)
                            totalinterval += m_arrColumnInfo[i].prop.m_rect.width();
                    }

                    // 한 줄이 끝나면 컬럼 갯수를 기록하고 줄 단위 값을 초기화.
                    if (i == m_nColumnCount - 1 ||
                            ((m_bMultiLine && (m_arrColumnInfo[i].prop.m_attribute & 0x10L) > 0))) {
                        // A line ends at the last column, or, in multi-line mode, at a column
                        // whose attribute has bit 0x10. The visible-column count of the line is
                        // stored and rowindex moves on, which becomes nTopCount for the columns of
                        // the next line. All per-line totals restart at zero.
                        if (m_arrMultiLineCount == null)
                            m_arrMultiLineCount = new ArrayList<>();

                        if (totalinterval > m_nHorScrollContainerWidth)
                            m_nHorScrollContainerWidth = (int) AxisLayout.sharedLayout().convertToWidth(totalinterval);
                        m_arrMultiLineCount.add(count);
                        rowindex++;
                        count = 0;
                        totalwidth = 0;
                        totalinterval = 0;
                    }
                    // 머리에 붙일 이미지가 있을경우.

                    if (ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage)) {

                        // The header icon name is derived from the header image name. For example,
                        // "head.9.png" loses 6 characters and "head.png" loses 4, and both become
                        // "head_icon.png". A name of 4 characters or fewer gives an empty name.
                        String strIconName;
                        // 이름뒤에 _(underbar)icon 이 붙여진 이미지가 해당됨
                        if (m_arrColumnInfo[i].strHeadImage.contains(".9.png"))
                            strIconName = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 6) + "_icon.png";
                        else if (m_arrColumnInfo[i].strHeadImage.trim().length() > 4)
                            strIconName = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 4) + "_icon.png";
                        else
                            strIconName = "";

                        m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, strIconName);

                        if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
                            // The icon is scaled to the header height while keeping its aspect
                            // ratio. For example, a height of 40 with a 20x10 image gives a width
                            // of 80. Placing it at the column width minus that value right-aligns
                            // it in the header.
                            float fHeadImageTotalWidth = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
                            m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - fHeadImageTotalWidth;
                        }
                    }
                    else if (ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadIconImage)) {
                        m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage);
                    }

                    String strImage = prop.m_item.get(i).m_backImage;

                    m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, prop.m_sdHome, strImage);

                    // Default drawables are used only when the back image is missing. Kind 1 gets
                    // the system checkbox images. Kinds 2 and 3 get the bundled button images
                    // tinted with the column paint color using MULTIPLY. Any other kind keeps null
                    // drawables.
                    if (m_arrColumnInfo[i].drawableNormal == null) {
                        switch (m_arrColumnInfo[i].prop.m_cellKind) {
                            case 1:
                                m_arrColumnInfo[i].drawableNormal = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
                                m_arrColumnInfo[i].drawableDown = m_context.getResources().getDrawable(android.R.drawable.checkbox_on_background);
                                m_arrColumnInfo[i].drawableDisable = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
                                break;
                            case 2:
                            case 3:
                                m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default.9.png");
                                m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default_dn.9.png");
                                m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default_ds.9.png");
                                m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                break;
                        }
                    }
                    //그림이 있는데 눌려졌을때 그림과 disable그림이 없을경우.
                    else if (m_arrColumnInfo[i].drawableNormal != null &&
                            strImage != null &&
                            strImage.length() > 4) {
                        // 해당 이미지의 확장자보다 하나 더 앞에 _dn이 붙은 이미지가 해당됨
                        if (strImage.contains(".9.png")) {
                            // Pressed and disabled images use the same base name with _dn or _ds
                            // placed before the extension. If either one is absent, the normal
                            // image is used in its place.
                            m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 6) + "_dn.9.png");
                            m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 6) + "_ds.9.png");
                        }
                        else {
                            m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 4) + "_dn.png");
                            m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 4) + "_ds.png");
                        }

                        if (m_arrColumnInfo[i].drawableDown == null)
                            m_arrColumnInfo[i].drawableDown = m_arrColumnInfo[i].drawableNormal;
                        if (m_arrColumnInfo[i].drawableDisable == null)
                            m_arrColumnInfo[i].drawableDisable = m_arrColumnInfo[i].drawableNormal;
                    }
                }

        }

    }
}
