/*
 * Shows a web page inside a form object and covers page loads with a temporary progress dialog.
 * The constructor builds the WebView subclass, and initialize then navigates to the URL held in
 * the layout data. Every load goes through subView.loadUrl, which opens at most one progress
 * dialog and starts a 5-second timer to close it. The Callback closes the dialog early when a page
 * finishes. For document links it reloads .pdf pages through an online viewer, and it downloads
 * .xls/.xlsx files on a worker thread and hands them to an external app. The dialog, the timer and
 * m_bLoaded are shared by the outer object, subView, the timer task and the Callback.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import axis.common.fmProperties.foLayoutProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseViewInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * axWebView 오브젝트
 * </p>
 */
public class axWebView extends axBaseObject {

    // === [ Static Variables ] ===
    private static final String PROGRESS_IMAGE = "progress.png";

    /**
     * onPageFinished uses DOC_ADDRESS_START to recognise a page that is already shown through the
     * viewer, so it is not wrapped a second time. DOC_ADDRESS is the prefix to which the document
     * URL is appended.
     */
    private static final String DOC_ADDRESS_START = "https://docs.google.com/";
    private static final String DOC_ADDRESS = DOC_ADDRESS_START + "viewer?url=";

    /**
     * PDF and XLS choose the MIME type that downloadFile puts on the view intent; only these two
     * values open the file after download.
     */
    private static final int PDF = 0;
    private static final int XLS = 1;

    // === [ Instance Variables ] ===
    /** 웹 사이트 */
    public String m_strUrl = null;

    /**
     * loadUrl sets this to false when it opens a new dialog, and onPageFinished sets it to true
     * once it has handled a document URL. As a result, later page finishes (such as the viewer
     * page itself) do not redirect or download again.
     */
    private boolean m_bLoaded = false;

    /** 로딩중.. 다이얼로그 */
    private Progress_Dialog m_pProgressDialog = null;

    /** 로딩중.. 타이머 */
    private Timer m_LoadingTimer;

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
    public axWebView(Context z_pContext, foLayoutProperties z_pLayoutProperties, Rect z_rtObject) {
        // m_pView has to exist before initialize runs, because navigate returns at once while
        // m_pView is null.
        super(z_pContext, z_pLayoutProperties, z_rtObject);
        m_pView = new subView(z_pContext, z_pLayoutProperties, z_rtObject);

        initialize(z_pLayoutProperties);
    }

    /**
     * The layout's m_data is used as the start URL; a null value leaves the white view empty.
     */
    private void initialize(foLayoutProperties z_pLayoutProperties) {
        m_strUrl = z_pLayoutProperties.m_data;
        ((View) m_pView).setBackgroundColor(Color.WHITE);
        if (m_strUrl != null) navigate(m_strUrl);
    }

    /**
     * <p>
     * free() : 메모리 해제
     * </p>
     */
    @Override
    public void free() {
        // The WebView is cleared, switched to a blank page, paused and destroyed before the base
        // class frees its own state.
        if(m_pView != null) {
            ((WebView)m_pView).clearHistory();
            ((WebView)m_pView).clearCache(true);
            ((WebView)m_pView).loadUrl("about:blank");
            ((WebView)m_pView).onPause();
            ((WebView)m_pView).removeAllViews();
            ((WebView)m_pView).destroyDrawingCache();
            ((WebView)m_pView).destroy();
        }
        super.free();

        // With the URL cleared, a later refresh does nothing, because navigate ignores a null URL.
        m_strUrl  = null;

        // The loading dialog goes with the page: its timer would not find it any more.
        if (m_pProgressDialog != null) m_pProgressDialog.dismiss();
        // Cancelling the timer drops the pending 5-second task as well.
        if (m_LoadingTimer != null) m_LoadingTimer.cancel();
        m_pProgressDialog = null;
        m_LoadingTimer = null;
    }

    /**
     * lu_getenable and lu_setenable only forward to the base class.
     */
    public boolean lu_getenable() {
        return isEnable();
    }

    public void lu_setenable(boolean z_bEnable) {
        setEnable(z_bEnable);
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
     * goBack() : 이전 페이지
     * </p>
     */
    public void lu_goBack() {
        // canGoBack makes this a no-op at the start of the history; lu_goForward does the same at
        // the end.
        if(((WebView)m_pView).canGoBack()) {
            ((WebView)m_pView).goBack();
        }
    }

    /**
     * <p>
     * goForward() : 다음 페이지
     * </p>
     */
    public void lu_goForward() {
        if(((WebView)m_pView).canGoForward()) {
            ((WebView)m_pView).goForward();
        }
    }

    /**
     * <p>
     * Navigation to URL
     * </p>
     */
    public void lu_navigate(String z_strUrl) {
        // Takes the same path as the constructor and refresh, including scheme normalisation.
        navigate(z_strUrl);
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
     * <p>
     * Navigation to URL
     * </p>
     */
    public void navigate(String z_strUrl) {
        // A null view or URL is ignored silently.
        if (m_pView == null || z_strUrl == null) return;

        // 입력된 Url 정리작업
        String strUrl = z_strUrl.trim();
        if( strUrl.contains("http://") || strUrl.contains("https://") ) {
            // "http://" 또는 "https://"이 입력되여 있으면 입력된 값을 그대로 실행함.
        } else {
            // "http://" 또는 "https://"이 입력되여 있지 않으면 "http://"을 추가함.
            strUrl = "http://" + strUrl;
        }

        // The normalised URL is stored, so refresh reloads it without adding a second prefix.
        m_strUrl = strUrl;
        ((WebView)m_pView).loadUrl(strUrl);
    }

    /**
     * <p>
     * 새로 고침
     * </p>
     */
    @Override
    public void refresh() {
        navigate(m_strUrl);
    }

    /**
     * The outer object reports no back color and ignores new ones; initialize fixes the view
     * background to white.
     */
    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long z_lColor) {
        // == nothing ==
    }

    /**
     * ### 로딩중.. 다이얼로그 ###
     */
    public class Progress_Dialog extends Dialog {
        /**
         * The dialog is non-cancelable as built, but loadUrl switches it to cancelable right after
         * construction.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public Progress_Dialog(Context context) {
            // A translucent theme plus a transparent window background leaves only the image and
            // the spinner visible over the page.
            super(context, android.R.style.Theme_Translucent);
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            FrameLayout rootLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);

            ProgressBar progressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            // This overrides the TOP|LEFT gravity given in the constructor, so both the image and
            // the spinner are centred.
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);
            // The asset image is optional: if it cannot be opened, the IOException is logged and
            // the dialog shows only the spinner.
            try {
                InputStream ims = context.getResources().getAssets().open("images/" + PROGRESS_IMAGE);
                if (ims != null) {
                    Drawable backDrawable = Drawable.createFromStream(ims, PROGRESS_IMAGE);
                    ImageView backImageView = new ImageView(getContext());
                    // setBackground exists from API 16; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        backImageView.setBackground(backDrawable);
                    else
                        backImageView.setBackgroundDrawable(backDrawable);
                    // The image is added before the progress bar, so the FrameLayout draws the bar
                    // on top of it.
                    rootLayout.addView(backImageView, progressParams);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressBar.setIndeterminate(true);
            // Zero disables the window's show and hide animations.
            getWindow().setWindowAnimations(0);
            rootLayout.setLayoutParams(rootParams);
            rootLayout.addView(progressBar);
            setContentView(rootLayout);
        }
    }

    // ==============================================================================
    /*
     ********************************************************************************
     *
     * < WebView Layout Class > Description : Content 컴포넌트들
     *
     ********************************************************************************
     */
    // ==============================================================================

    public class subView extends WebView implements axBaseViewInterface {
        /**
         * Holds the last value passed to setVisible, which isVisible reports.
         */
        private boolean m_bVisible = true;

        /**
         * Turns on JavaScript, script-opened windows, built-in zoom and DOM storage, and turns off
         * geolocation.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public subView(Context context, foLayoutProperties z_pLayoutProperties, Rect z_rtObject) {
            super(context);

            getSettings().setDefaultTextEncodingName("UTF-8");
            getSettings().setJavaScriptEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            getSettings().setGeolocationEnabled(false);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDomStorageEnabled(true);

            // The view renders in a software layer instead of a hardware one.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // On releases after Ice Cream Sandwich, text zoom is fixed at 100 percent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getSettings().setTextZoom(100);
            }

            requestFocus();
            // setProperties also installs the Callback WebViewClient, so it must run before the
            // first load, which initialize triggers later.
            setProperties(z_pLayoutProperties);
        }

        @Override
        public boolean isVisible() {
            return m_bVisible;
        }

        /**
         * Covers every load made through loadUrl, including the viewer redirect; goBack and
         * goForward do not pass through here.
         */
        @Override
        public void loadUrl(String url) {
            super.loadUrl(url);
            // While a dialog is showing, no second dialog or timer is made, and m_bLoaded keeps
            // its value.
            if (m_pProgressDialog != null) return;
            m_pProgressDialog = new Progress_Dialog(this.getContext());
            m_pProgressDialog.setCancelable(true);
            m_pProgressDialog.show();

            // Cleared for each new dialog, so a document URL reached by this load is handled once
            // by onPageFinished.
            m_bLoaded = false;
            // 로딩 완료 여부와 관계없이 5초 후 다이얼로그를 닫는다
            m_LoadingTimer = new Timer("LOADING_TIMER");
            // The task runs on the timer's own thread after 5000 ms. If onPageFinished has already
            // cleared the dialog, the task finds null and leaves the timer alone.
            m_LoadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(m_pProgressDialog != null) {
                        m_pProgressDialog.dismiss();
                        m_pProgressDialog = null;
                        if(m_LoadingTimer != null) {
                            m_LoadingTimer.cancel();
                        }
                    }
                }
            }, 5000);
        }

        /**
         * <p>
         * setProperties(Properties)
         * </p>
         */
        @Override
        public void setProperties(foLayoutProperties z_pLayoutProperties) {
            // Bit value 2 of m_properties is the visibility flag: 6 & 2 = 2 makes the view
            // visible, and 5 & 2 = 0 makes it invisible.
            boolean isVisible = (z_pLayoutProperties.m_properties & 2L) == 2L;
            setVisible(isVisible);

            // Reapplies the object's current m_Rect as layout params, then installs a new
            // Callback.
            setRect(m_Rect);
            setWebViewClient(new Callback());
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
            // FrameLayout. For example, Rect(10,20,110,220) gives a 100x200 view placed at 10,20.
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

        /**
         * Canonical paths resolve ".." and links, and the trailing separator stops "/base/tmpX"
         * from counting as inside "/base/tmp".
         */
        private boolean isInsideFolder(File z_folder, File z_file) throws IOException {
            String strBase = z_folder.getCanonicalPath() + File.separator;
            return z_file.getCanonicalPath().startsWith(strBase);
        }

        /***
         * @brief 파일을 다운로드하여 연다...
         **/
        @SuppressLint("SdCardPath")
        private void downloadFile(String url_str, int nType)
        {
            // Runs on the worker thread started by the Callback. It downloads the URL into a fixed
            // folder on external storage, then opens the file with an ACTION_VIEW intent for the
            // type given.
            String fileName;
            InputStream input;
            URL url = null;

            try {
                url = new URL(url_str);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();

                input = urlConnection.getInputStream();

                if (url_str.split("filename=").length < 2) {
                    String[] strings = url_str.split( "/" );
                    fileName = strings[strings.length-1];
                } else {
                    fileName = url_str.split("filename=")[1];
                }

                // The folder is created if it is missing.
                File file1 = new File("/sdcard/miraetemp");
                if (!file1.isDirectory()) {
                    file1.mkdirs();
                }
                file1 = new File("/sdcard/miraetemp/"+fileName);
                // A name such as "../x.xls" resolves outside the folder; the stream is then closed
                // and nothing is written or opened.
                if (!isInsideFolder(new File("/sdcard/miraetemp"), file1)) {
                    input.close();
                    return;
                }
                file1.getName();

                // createNewFile returns false when the file already exists, so an existing file is
                // not overwritten and is opened as it is.
                boolean created = file1.createNewFile();

                if (created == true) {
                    FileOutputStream fos = new FileOutputStream("/sdcard/miraetemp/"+fileName);
                    int auxiliary;
                    // Copies one byte at a time until read returns -1.
                    while ((auxiliary = input.read()) != -1) {
                        fos.write(auxiliary);
                    }
                    fos.close();
                }

                if (nType == PDF) {
                    file1 = new File("/sdcard/miraetemp/"+fileName);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file1);
                    pdfIntent.setDataAndType(uri,"application/pdf");
                    getContext().startActivity(pdfIntent);
                } else if (nType == XLS) {
                    file1 = new File("/sdcard/miraetemp/"+fileName);
                    Intent xlsIntent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file1);
                    xlsIntent.setDataAndType(uri,"application/vnd.ms-excel");
                    getContext().startActivity(xlsIntent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public class Callback extends WebViewClient {
            /**
             * Does nothing and does not call the base method.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // PDF는 문서 뷰어로 열고, 엑셀은 다운로드하여 연다
                if((url.endsWith(".pdf") || url.endsWith(".xls") || url.endsWith(".xlsx")) && !m_bLoaded) {
                    if(url.endsWith(".pdf") && !url.startsWith(DOC_ADDRESS_START)) {
                        subView.this.loadUrl(DOC_ADDRESS + url);
                    }
                    else if(url.endsWith(".xls") || url.endsWith(".xlsx")) {
                        // The download opens a network connection, which the UI thread may not.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadFile(url, XLS);
                            }
                        }).start();
                    }
                    // Set after either branch, so later finishes, including the viewer page, skip
                    // this block until a new dialog resets it.
                    m_bLoaded = true;
                }
                // Closes the dialog as soon as any page finishes; the timer may fire later and
                // find null.
                if(m_pProgressDialog != null) {
                    m_pProgressDialog.dismiss();
                    m_pProgressDialog = null;
                }
            }
        }

        // ==============================================================================
    /**
     * 	axBaseViewInterface 인터페이스 구현
     */
        // ==============================================================================
        @Override
        public void setRatio(foLayoutProperties z_pLayoutProperty, Rect z_rtLayout) {
        }

        /**
         * subView's interface methods report fixed values (no color, ratio 1.0, not enabled, no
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
