/*
 * Collects the settings of an overlay window and opens it on request. subView.setProperties reads
 * key=value pairs from the layout data, scales position and size by the layout's width and height
 * ratios, and stores the result in m_rtWindow. Script-facing lu_ setters can change any setting
 * later. lu_openWindow first checks overlay permission on Android 6.0 and later: without it, the
 * user is sent to the system settings screen; otherwise a new axWindow is built from the current
 * settings and opened. The subView itself is a ViewPager that only carries visibility and
 * placement.
 */
package axis.form.objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axStorage;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseViewInterface;
import axis.form.util.axWindow;

import androidx.viewpager.widget.ViewPager;

/**
 * <p>
 * axWindowMode 오브젝트
 * </p>
 * <pre>
 * [axWindowMode 객체]
 * ### 프로세스 ###
 * 1. 팝업 윈도우를 띄운다
 * ####################################################
 * Properties
 * FormName : 폼 이름
 * MoveObjectName : 움직이게 할 객체
 * CloseObjectName : 닫기 버튼 객체
 * ForegroundObjectName : 전면모드 객체
 * WindowTop : 윈도우 top
 * WindowLeft : 윈도우 left
 * WindowWidth : 윈도우 폭
 * WindowHeight : 윈도우 높이
 *
 * [axWindow와 연계되어 동작함]
 * </pre>
 */
public class axWindowMode extends axBaseObject {

    // === [ Instance Variables ] =================================================
    private String m_strFormName = "";
    /**
     * Object names are passed to axWindow unchanged; each stays an empty string unless the layout
     * data or a setter supplies one.
     */
    private String m_strMoveObject = "";
    private String m_strCloseObject = "";
    private String m_strForegroundObject = "";

    /**
     * Set during construction by subView.setProperties, and replaced by each later
     * lu_setWindowView call.
     */
    private Rect m_rtWindow;

    /**
     * These are raw layout values before scaling; each stays 0 when its key is missing.
     */
    private int m_nWindowLeft = 0;
    private int m_nWindowTop = 0;
    private int m_nWindowWidth = 0;
    private int m_nWindowHeight = 0;

    /**
     * Passed to axWindow.setBackgroundMode and defaults to true.
     */
    private boolean m_isBackgroundMode = true;

    private Context m_pContext;
    /**
     * m_this is handed to the axWindow constructor along with the context.
     */
    private axBaseObject m_this;

    /**
     * <p>
     * 생성자
     * </p>
     *
     * @param z_pContext
     *            : Context
     * @param z_pLayoutProperties
     *            : foLayoutProperties
     * @param z_rtObject
     *            : object rectangle
     */
    public axWindowMode(Context z_pContext, foLayoutProperties z_pLayoutProperties, Rect z_rtObject) {
        // subView must be built here in the constructor body, after the field initializers have
        // run; otherwise the "" and 0 initializers would overwrite the values that setProperties
        // parses.
        super(z_pContext, z_pLayoutProperties, z_rtObject);
        m_pContext = z_pContext;
        m_this = this;
        // Properties Reference Object
        m_pView = new subView(z_pContext, z_pLayoutProperties, z_rtObject);
    }

    /**
     * 지정된 속성으로 Overlay Window를 띄운다.
     */
    private void openWindow() {
        // Each call builds a new axWindow from the fields' current values.
        axWindow wnd = new axWindow(m_pContext, m_this);
        wnd.setRect(m_rtWindow);
        wnd.setFormName(m_strFormName);
        wnd.setMoveObject(m_strMoveObject);
        wnd.setCloseObject(m_strCloseObject);
        wnd.setForegroundObject(m_strForegroundObject);
        wnd.setBackgroundMode(m_isBackgroundMode);
        wnd.openWindow();
    }

    /**
     * <p>
     * free() : 메모리 해제
     * </p>
     */
    @Override
    public void free() {
        // Only the base class has state to free.
        super.free();
    }

    /**
     * <p>
     * Object Visibility Method.
     * </p>
     *
     * @return true : 오브젝트가 보이는 상태
     */
    public boolean lu_getvisible() {
        return isVisible();
    }

    /**
     * <p>
     * 오버레이 윈도우를 띄웁니다.
     * </p>
     */
    public void lu_openWindow()
    {
        // The window may open now, or only after the user grants the overlay permission and this
        // is called again.
        startOverlayWindowService();
    }

    /**
     * 오버레이 윈도우의 배경모드 설정
     * @param z_bMode
     */
    public void lu_setBackgroundMode(boolean z_bMode)
    {
        // This setter and the ones below only store values; they take effect at the next
        // openWindow.
        m_isBackgroundMode = z_bMode;
    }

    /**
     * 오버레이 윈도우의 닫기모드 버튼 객체지정
     * @param z_strObject
     */
    public void lu_setCloseObject( String z_strObject )
    {
        m_strCloseObject = z_strObject;
    }

    /**
     * 오버레이 윈도우의 전면모드 객체지정
     * @param z_strObject
     */
    public void lu_setForegroundObject( String z_strObject )
    {
        m_strForegroundObject = z_strObject;
    }

    /**
     * 오버레이 윈도우에 표시할 폼의 이름을 지정
     * @param z_strName
     */
    public void lu_setFormName( String z_strName )
    {
        m_strFormName = z_strName;
    }

    /**
     * 오버레이 윈도우의 이동모드 객체지정
     * @param z_strObject
     */
    public void lu_setMoveObject( String z_strObject )
    {
        m_strMoveObject = z_strObject;
    }

    /**
     * 오버레이 윈도우의 크기와 표시위치 지정
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void lu_setWindowView( int left, int top, int width, int height )
    {
        // Converts width and height to right and bottom edges. For example, (10, 20, 300, 200)
        // gives Rect(10, 20, 310, 220). Values passed here are not scaled by the layout ratios.
        m_rtWindow = new Rect( left, top, width+left, height+top );
    }

    /**
     * <p>
     * Object Show/Hide.
     * </p>
     *
     * @param z_bVisible
     *            : Visible ?
     */
    public void lu_setvisible(boolean z_bVisible) {
        setVisible(z_bVisible);
    }

    /**
     * 필요시 오버레이 윈도우 권한 획득 단계로 넘어감
     */
    public void onObtainingPermissionOverlayWindow() {
        // Opens the system overlay-permission screen for this package. The window is not opened,
        // so lu_openWindow must be called again after the permission is granted.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + m_pContext.getPackageName()));
        axStorage.getActivity().startActivity(intent);
    }

    /**
     * 오버레이 윈도우 띄우기
     */
    public void startOverlayWindowService() {
        // Before API 23 the overlay permission is granted at install, and canDrawOverlays does not
        // exist, so the short-circuit skips the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(m_pContext)) {
            onObtainingPermissionOverlayWindow();
        } else {
            openWindow();
        }
    }

    /**
     * Reports no back color and ignores new ones.
     */
    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long z_lColor) {
        // == nothing ==
    }

    // ==============================================================================
    /**
     ********************************************************************************
     *
     * < subView Class > Description : 오브젝트 뷰
     *
     ********************************************************************************
     */
    // ==============================================================================
    public class subView extends ViewPager implements axBaseViewInterface {
        private boolean m_bVisible = true;

        /**
         * Properties are parsed immediately, which fills the outer fields and builds m_rtWindow.
         */
        public subView(Context context, foLayoutProperties z_pLayoutProperties, Rect z_rtObject) {
            super(context);
            setProperties(z_pLayoutProperties);
        }

        @Override
        public boolean isVisible() {
            return m_bVisible;
        }

        /**
         * <p>
         * setProperties(Properties)
         * </p>
         */
        @Override
        public void setProperties(foLayoutProperties z_pLayoutProperties) {
            // Bit value 2 of m_properties decides visibility: for example, 6 & 2 = 2 is visible.
            boolean isVisible = (z_pLayoutProperties.m_properties & 2L) == 2L;
            setVisible(isVisible);

            // Uses the object's current m_Rect for the view's size and margins.
            setRect(m_Rect);

            // m_data 형식 : "키=값:키=값:..."
            try {
                // Entries without a value or with a blank value are skipped, unknown keys are
                // ignored, and keys must match exactly, untrimmed. For example,
                // "WindowLeft=10:FormName=pop:X=" sets left to 10 and the form name to "pop", and
                // skips X.
                String[] SplitSemicolon = z_pLayoutProperties.m_data.split(":");
                for (int i = 0; i < SplitSemicolon.length; i++) {
                    String[] SplitEquals = SplitSemicolon[i].split("=");
                    if (SplitEquals.length < 2 || SplitEquals[1] == null || SplitEquals[1].trim().length() < 1)
                        continue;

                    if (SplitEquals[0].equals("WindowLeft")) {
                        m_nWindowLeft = Integer.parseInt(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("WindowTop")) {
                        m_nWindowTop = Integer.parseInt(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("WindowWidth")) {
                        m_nWindowWidth = Integer.parseInt(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("WindowHeight")) {
                        m_nWindowHeight = Integer.parseInt(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("FormName")) {
                        lu_setFormName(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("MoveObjectName")) {
                        lu_setMoveObject(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("CloseObjectName")) {
                        lu_setCloseObject(SplitEquals[1].trim());
                    } else if (SplitEquals[0].equals("ForegroundObjectName")) {
                        lu_setForegroundObject(SplitEquals[1].trim());
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric value ends the loop, so entries after it are not read; scaling
                // below still runs with the values read so far.
                e.printStackTrace();
            }

            // Example: with a width ratio of 1.5, WindowWidth 101 becomes (int)151.5 = 151; the
            // cast truncates toward zero.
            float X_Ratio = AxisLayout.sharedLayout().getWidthRatio();
            float Y_Ratio = AxisLayout.sharedLayout().getHeightRatio();

            lu_setWindowView((int)(m_nWindowLeft * X_Ratio), (int)(m_nWindowTop * Y_Ratio), (int)(m_nWindowWidth * X_Ratio), (int)(m_nWindowHeight * Y_Ratio));
        }

        /**
         * <p>
         * 크기변경 설정한다.
         * </p>
         *
         * @param z_rtObject
         *            : Rect 영역
         */
        @Override
        public void setRect(Rect z_rtObject) {
            // The rect's size becomes the view size and its left/top become margins in the parent
            // FrameLayout.
            m_Rect = null;
            m_Rect = z_rtObject;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.LEFT | Gravity.TOP);
            params.setMargins(m_Rect.left, m_Rect.top, 0, 0);
            this.setLayoutParams(params);
        }

        /**
         * <p>
         * 객체 Visible 설정
         * </p>
         *
         * @param z_bVisible
         *            : Visible Flag
         */
        @Override
        public void setVisible(boolean z_bVisible) {
            // INVISIBLE hides the view but keeps its space in the layout.
            m_bVisible = z_bVisible;
            if( z_bVisible ) {
                this.setVisibility(View.VISIBLE);
            }
            else
            {
                this.setVisibility(View.INVISIBLE);
            }
        }

        // ==============================================================================
        /**
         * axBaseViewInterface 인터페이스 구현
         */
        // ==============================================================================
        @Override
        public void setRatio(foLayoutProperties z_pLayoutProperty, Rect z_rtLayout) {

        }

        /**
         * These interface methods report fixed values (no color, ratio 1.0, not enabled, no
         * margin, not touchable) and ignore every setter.
         */
        @Override
        public long getBackColor() {
            return 0;
        }

        @Override
        public int getBackARGB() {
            return 0;
        }

        @Override
        public float getXRatio() {
            return 1.0f;
        }

        @Override
        public float getYRatio() {
            return 1.0f;
        }

        @Override
        public boolean isEnable() {
            return false;
        }

        @Override
        public boolean isMargin() {
            return false;
        }

        @Override
        public boolean isTouchable() {
            return false;
        }

        @Override
        public void setBackColor(long z_lColor) {

        }

        @Override
        public void setEnable(boolean z_bEnable) {

        }

        @Override
        public void setTouchable(boolean z_bTouchType) {

        }
    }

}
