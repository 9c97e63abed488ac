/*
 * Draws a table form object on Android in one of three layouts: header column only, data column
 * only, or a header column beside a data column. It also maps taps to rows and exposes row values
 * to a script layer. setProperties fills one axTableRowInfo per property item with colours,
 * header, raw data and formatted text. The inner view's onDraw reads those entries, and the script
 * accessors and data setters change them and then request a redraw. A tap records the hit row and
 * whether the header side was hit, and the script ROW, DATA, HEAD and HITPOS accessors read that
 * stored row and flag.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * Owns the row state and paints that subView draws from. It also holds the 0-based m_nScriptRow,
 * which the single-row script accessors (lu_getdata, lu_sethead and the others) act on.
 */
public class axTable extends axBaseObject {
	
	//*****************************************
	// 전역 변수
	//*****************************************
	private axTableRowInfo[]	m_arrRowInfo		= null;	// Row 정보
	/**
	 * Coordinates of the last ACTION_DOWN in view pixels; onTouchEvent uses X to choose header or
	 * data side and Y to find the row.
	 */
	private float				m_fPressX			= -1.0f;			// Tab Action 위치
	private float				m_fPressY			= -1.0f;			// Tab Action 위치
	/**
	 * Set on ACTION_DOWN; lu_gethitPos reports it as 4 when true and 3 when false.
	 */
	private boolean				m_bClickHead		= false;		// 헤더부를 클릭했는가 체크
	/**
	 * Index of the row hit by the last press, or -1 once the gesture ends or leaves the view.
	 */
	private int					m_nClickedRow		= -1;				// 어떤 Row가 눌렀는가 체크
	/**
	 * 0-based row used by the script accessors; it is set from a tap or by lu_setrow, and -1 makes
	 * those accessors do nothing.
	 */
	private int					m_nScriptRow		= -1;				// Script의 위치값
	/**
	 * Fixed row height in pixels, taken from prop.m_cellHeight; used only when m_bAutoSize is
	 * false.
	 */
	private float				m_nCellHeight		= 0.0f;			// Row Size (auto size 가 아닐 때 사용)
	/**
	 * Pixel width of the header column in COMBINE mode, from the first item's rect; it is also the
	 * x position of the header/data divider.
	 */
	private float				m_nHeadWidth		= 0.0f;			// 헤더(헤더+데이터) 일때 헤더의 Width
	private int					m_nRowCount			= 0;				// ROW Count
	/**
	 * When true, the view height is split evenly among rows whose properties have bit 2 set.
	 */
	private boolean				m_bAutoSize			= true;		// AutoSize ?
	private float				m_nFontSize			= 0.0f;			// 폰트 사이즈 (픽셀)

	private int					m_nLineColor		= 0;				// Line Paint Color
	
	// 드로잉에 필요한 객체들 ...
	private Paint				m_paintBack			= null;
	private Paint				m_paintText			= null;
	private Paint				m_paintLine			= null;
	private Context				m_pContext			= null;
	
	/**
	 * Chosen in setProperties from m_subAttribute: bit 0x20 gives DATA, otherwise bit 1 gives
	 * COMBINE, otherwise HEAD.
	 */
	private TableType			m_type;					// Table Type (인덱스 어느 영역?)
	
	public enum TableType
	{
		HEAD,							// 헤더만
		DATA,							// 데이터만
		COMBINE							// 둘다
	}
	
	//*****************************************
	// 자식 클래스 서브 뷰
	//*****************************************
	public class subView extends axBaseView {
		/**
		 * setProperties runs here during construction, so the row array and paints exist before
		 * the first draw.
		 */
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect position) {
			super(context, prop, position);
			setProperties(prop);
		}
		
		/**
		 * Rows whose properties lack bit 2 are skipped and take no height, and later shown rows
		 * move up to fill the gap.
		 */
		@Override
		public void onDraw(Canvas canvas) {
		
			// Row 높이 계산		
			float fCellHeight;
			
			if ( m_bAutoSize ) {
				int nStaticRow = m_nRowCount;
				// 스크립트로 Row영역 사라진거 체크
				for ( int j = 0 ; j < m_nRowCount ; j++ ) {
					// Each row with bit 2 clear is subtracted, so the even split covers shown rows
					// only.
					if ( (m_Prop.m_item.get(j).m_properties & 2L) == 0 )
						nStaticRow--;
				}
				// Example: a view 300 px high with 4 rows, one of them hidden, gives 300 / 3 = 100
				// px per row.
				fCellHeight = ((float)m_Rect.height()) / nStaticRow;
			} else {
				fCellHeight = m_nCellHeight;
			}
			
			// 배경과 문자열 그리기
			int nUnmove=0;
			// nUnmove counts hidden rows seen so far so that shown rows stay packed from the top.
			for ( int i = 0 ; i < m_nRowCount ; i++ ) {
				// 스크립트 체크
				if ( (m_Prop.m_item.get(i).m_properties & 2L) == 0 ) {
					nUnmove++;
					continue;
				}
				
				// Example: with row 1 hidden and a cell height of 100, row 3 is drawn at (3 - 1) *
				// 100 = 200.
				drawRow(canvas, i, (float) (i-nUnmove)*fCellHeight, fCellHeight);
			}
			
			// 선 그리기
			drawLine(canvas);
		}
		
		/**
		 * Paints one row's background and text in a band of height fCellHeight starting at fTop;
		 * fTop comes from onDraw, which already skips hidden rows.
		 */
		private void drawRow(Canvas canvas, int nRow, float fTop, float fCellHeight) {
			// When the item has any bits in 0xff0 of m_subAttribute and the table shows data, the
			// data text colour is recomputed from the raw data on each draw. This replaces any
			// colour set earlier by script or setDomino.
			if( m_type != TableType.HEAD && (m_Prop.m_item.get(nRow).m_subAttribute & 0xff0L) > 0){
				m_arrRowInfo[nRow].lDataTextColor = ObjectUtils.getOutputColor(m_arrRowInfo[nRow].strData, m_Prop.m_item.get(nRow));		
			}
			// The same masked value picks whether a sign is drawn before the data text (values 64,
			// 80 or 112).
			int nSign = (int) (m_Prop.m_item.get(nRow).m_subAttribute & 0xff0L);
			
			// Rows always span the full view width.
			int fRight = m_Rect.width();
			switch ( m_type ) {
				case HEAD:
					// 헤더 중에서..
					m_paintBack.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lHeadBackColor, m_Prop.m_alpha));
					canvas.drawRect(0, fTop, fRight, fTop+fCellHeight, m_paintBack);
			
					m_paintText.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lHeadTextColor, m_Prop.m_alpha));							
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrRowInfo[nRow].strHead, 0f, fTop, fRight, fCellHeight, m_RectInsets, m_Prop.m_item.get(nRow).m_headAlignment, m_Prop.m_fontStyle, m_arrRowInfo[nRow].bResize);

					break;
					
				case DATA:
					// 데이터 중에서..
			
					// 문자 및 꾸밈말 배경 그리기
					m_paintBack.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lDataBackColor, m_Prop.m_alpha));
					canvas.drawRect(0, fTop, fRight, fTop + fCellHeight, m_paintBack);
			
					// The sign is drawn before the text so the text paints over it; both share
					// m_paintText, so the text colour is set again afterwards.
					if ( nSign == 64 || nSign == 80 || nSign == 112 ) {
						Rect position = new Rect(0, (int)fTop, (int)fRight, (int)(fTop+fCellHeight));
						ObjectUtils.drawSignWithInset(getContext(), canvas, m_arrRowInfo[nRow].strData, m_arrRowInfo[nRow].strText, false, m_paintText, position, m_RectInsets, m_nFontSize, m_Prop.m_item.get(nRow));
					}
							
					m_paintText.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lDataTextColor, m_Prop.m_alpha));
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrRowInfo[nRow].strText, 0f, fTop, fRight, fCellHeight, m_RectInsets, m_Prop.m_item.get(nRow).m_dataAlignment, m_Prop.m_fontStyle, m_arrRowInfo[nRow].bResize);

					break;
					
				case COMBINE:

					//액시스 에서의 복합 Row 는 아래와 같은 모습
					//___________________________________________
					//	+ 헤더 	+ 데이터			+
					//	+ 헤더 	+ 데이터			+
					//	+ 헤더 	+ 데이터			+
					//___________________________________________
					
					m_paintBack.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lHeadBackColor, m_Prop.m_alpha));
					// The header background fills x from 0 to m_nHeadWidth and the data background
					// fills the rest of the width, so both share the row band.
					canvas.drawRect(0, fTop, m_nHeadWidth, fTop+fCellHeight, m_paintBack);
					m_paintBack.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lDataBackColor, m_Prop.m_alpha));
					canvas.drawRect(m_nHeadWidth, fTop, m_Rect.width(), fTop+fCellHeight, m_paintBack);

					m_paintText.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lHeadTextColor, m_Prop.m_alpha));										
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrRowInfo[nRow].strHead, 0f, fTop, m_nHeadWidth, fCellHeight, m_RectInsets, m_Prop.m_item.get(nRow).m_headAlignment, m_Prop.m_fontStyle, m_arrRowInfo[nRow].bResize);
					
					if ( nSign == 64 || nSign == 80 || nSign == 112 ) {
						Rect position = new Rect( (int)m_nHeadWidth, (int)fTop, (int)fRight, (int)(fTop+fCellHeight));
						ObjectUtils.drawSignWithInset(getContext(), canvas, m_arrRowInfo[nRow].strData, m_arrRowInfo[nRow].strText, false, m_paintText, position, m_RectInsets, m_nFontSize, m_Prop.m_item.get(nRow));
					}
					
					m_paintText.setColor((int) AxisColor.getColor(m_arrRowInfo[nRow].lDataTextColor, m_Prop.m_alpha));
					// The data text box starts at m_nHeadWidth with width fRight - m_nHeadWidth.
					// Example: a 400 px view with a 120 px header leaves 280 px for data.
					ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrRowInfo[nRow].strText, m_nHeadWidth, fTop, fRight-m_nHeadWidth, fCellHeight, m_RectInsets, m_Prop.m_item.get(nRow).m_dataAlignment, m_Prop.m_fontStyle, m_arrRowInfo[nRow].bResize);
					
					break;
					
				default:
					break;
			}
		}
		
		// 선 그리기 
		private void drawLine(Canvas canvas) {
			// Draws the COMBINE divider, a separator under each shown row and the outer border,
			// using the line colour fixed in setProperties.
			float fRight = m_Rect.width();
			float fBottom = m_Rect.height();
			
			// 헤더/데이터 구분선 긋기
			if ( m_type == TableType.COMBINE ) {
				// The divider is vertical at x = m_nHeadWidth and runs the full height.
				int y = (int)m_nHeadWidth;
				canvas.drawLine(y, 0, y, fBottom, m_paintLine);
			}
			
			// 실제 Row Count
			int nRealCount = m_nRowCount;
			for ( int i = 0 ; i < m_nRowCount ; i++ ) {
				// 스크립트 체크
				if ( (m_Prop.m_item.get(i).m_properties & 2L) == 0 ) {
					nRealCount--;
				}
			}
			
			// The row height is computed the same way as in onDraw, so separators line up with the
			// painted rows.
			float fCellHeight;
			if ( m_bAutoSize )
				// Row 높이 결정
				fCellHeight = fBottom / nRealCount;
			else
				fCellHeight = m_nCellHeight;

			// 하단선 그리기
			float y = fCellHeight;
			// Separators start one cell below the top and move down one cell for each shown row;
			// hidden rows add no separator and no offset.
			for ( int i = 0 ; i < m_nRowCount-1 ; i++ ) {
				// 스크립트 체크
				if ( (m_Prop.m_item.get(i).m_properties & 2L) == 0 ) {
					continue;
				}
			
				if ( !m_bAutoSize )
					fCellHeight = m_nCellHeight;
				
				// 선긋기
				canvas.drawLine(0, y, fRight, y, m_paintLine);
			
				// 다음 Row
				y += fCellHeight;
			}

			// 테두리선 그리기
			canvas.drawLine(0, 0, fRight, 0, m_paintLine);
			// The bottom and right edges are drawn one pixel inside the view so they are not
			// clipped at width or height.
			canvas.drawLine(0, fBottom - 1, fRight, fBottom - 1, m_paintLine);
			canvas.drawLine(0, 0, 0, fBottom, m_paintLine);
			canvas.drawLine(fRight - 1, 0, fRight - 1, fBottom, m_paintLine);
		}
		
		/**
		 * Returns true only for ACTION_DOWN, which claims the gesture so MOVE and UP events reach
		 * this view.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float ypos = 0.0f;
			
			switch ( event.getAction() ) {
				case MotionEvent.ACTION_DOWN:
				
					// A new press is recorded when not already pressed, or while
					// m_bClickEventDisable is set after a recent click. The long-press message is
					// posted 500 ms later and cancelled on MOVE out, UP, CANCEL or OUTSIDE.
					if ( m_bPressed == false || m_bClickEventDisable == true ) {
						m_bPressed = true;

						// 선택된 좌표 저장
						m_fPressX = event.getX();
						m_fPressY = event.getY();
						
						m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
					}
					
					// 헤더를 클릭하였는가 체크
					if ( m_type == TableType.COMBINE && m_fPressX <= m_nHeadWidth || m_type == TableType.HEAD)
						m_bClickHead = true;
					else
						m_bClickHead = false;
					
					// Table Property에 따라 Row Height를 계산하는 방법이 다르다
					// Row Height : Table Height / shown Row Count, as in drawing
					// Auto Size일때..
					int nShown = 0;
					// Shown rows are counted the same way as in drawing, so hit-testing matches
					// the painted row bands.
					for (int i = 0; i < m_nRowCount; i++ )
						if ( (m_Prop.m_item.get(i).m_properties & 2L) != 0 ) nShown++;
					// Example: a view 300 px high with 3 shown rows gives 100 px per row; with
					// m_bAutoSize false the loop replaces this with m_nCellHeight.
					float fRowHeight = ((float)m_Rect.height()) / nShown;

					// Row 위치를 체크
						for (int i = 0; i < m_nRowCount; i++ ) {
							if ( (m_Prop.m_item.get(i).m_properties & 2L) == 0 ) continue;	// hidden rows take no place, as in drawing
			
							if ( !m_bAutoSize )
								fRowHeight = m_nCellHeight;
			
							// ypos is the bottom edge of the current shown row. Example: a press
							// at y = 150 with 100 px rows passes the first row (100) and matches
							// the second (200).
							ypos += fRowHeight;
			
							// 선택된 위치가 현재 Row와 겹친다면
							if ( ypos > m_fPressY ) {
								// m_nClickedRow is assigned only on a match, so a press below the
								// last row leaves the earlier value in place.
								m_nClickedRow = i;
								break;
							}
						}
					
					// 스크립트로 넘어갈 위치 체크
					m_nScriptRow = m_nClickedRow;
					
					return true;
					
				case MotionEvent.ACTION_MOVE:
					
					// MOVE is ignored unless a press is active; dragging outside the view ends the
					// press and cancels a pending long-press.
					if ( m_bPressed == false ) return false;
										
					// 영역 밖으로 벗어나면
					if ( event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight() ) {
						m_handlerLongTab.removeMessages(0);
						m_bLongPressed = false;
						
						m_bPressed = false;
						m_nClickedRow = -1;
						m_bClickHead = false;
					}
					
					break;
					
				case MotionEvent.ACTION_UP:

					// The press state and the long-press timer are cleared before the release
					// position is checked, so an UP outside the view triggers no click.
					m_bPressed = false;
					m_handlerLongTab.removeMessages(0);
					
					// 영역 안에서 떼었을 때만..
					if ( !(event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) ) {
						// A release after a long press consumes the long-press flag instead of
						// firing the click event.
						if (m_bLongPressed == true ) {
							m_bLongPressed = false;
						}
						else {
							// Event 101 is sent for the tap; the script can then read the row and
							// hit side stored at ACTION_DOWN.
							ObjectUtils.eventCall(m_pSelf, 101);
							
							// m_bClickEventDisable stays set until the handler message posted 300
							// ms later runs.
							m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
						}
						
						m_nClickedRow = -1;
					}
					
					break;
					
				// CANCEL falls through to OUTSIDE, and both reset the whole touch state the same
				// way.
				case MotionEvent.ACTION_CANCEL:
					
				case MotionEvent.ACTION_OUTSIDE:
					m_handlerLongTab.removeMessages(0);
					m_bPressed = false;
					m_bLongPressed = false;
					m_nClickedRow = -1;
					m_bClickHead = false;
					break;
			}
			
			return false;
		}

		/**
		 * Rebuilds all layout and row state from prop. Any changes made earlier through script,
		 * such as colours, headers or data, are lost.
		 */
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop) {
			super.setProperties(prop);
			
			// 여백 설정
			if ( getRectInset() != null ) {
				if ( isMargin() )
					m_RectInsets = getRectInset();
				else if ( AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton) != null )
					m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axTable);
				else
					m_RectInsets = new Rect();
			}
			
			// TableType
			if ( (prop.m_subAttribute & 0x20L) > 0 )
				m_type = TableType.DATA;
			else if ( (prop.m_subAttribute & 1L) > 0 )
				m_type = TableType.COMBINE;
			else
				m_type = TableType.HEAD;
			
			// AutoSize 할 것인가?
			m_bAutoSize = (prop.m_subAttribute & 0x2000L) > 0 ? true : false;
			// 헤더부분의 폭
			m_nHeadWidth = AxisLayout.sharedLayout().convertToWidth(prop.m_item.get(0).m_rect.width());
			// Cell Height
			m_nCellHeight = AxisLayout.sharedLayout().convertToHeight(prop.m_cellHeight);
			
			// Row Count
			m_nRowCount = prop.m_item.size();
			
			// Row Data
			m_arrRowInfo = null;
			// The array length follows prop.m_item.size(), and every per-row loop treats the item
			// list and this array as parallel by index.
			m_arrRowInfo = new axTableRowInfo[m_nRowCount];

			// Line Color
			m_nLineColor = (int) AxisColor.getColor(prop.m_hPaintColor, prop.m_alpha);
			
			// 페인트 초기화: Text Paint
			if( m_paintText == null )
				m_paintText = new Paint();
			
			// 페인트 초기화: Back Paint
			if( m_paintBack == null )
				m_paintBack = new Paint();

			// 페인트 초기화: Line Paint 
			if( m_paintLine == null )
				m_paintLine = new Paint();

			// 선은 고정
			m_paintLine.setColor( m_nLineColor );

			// 폰트 관련 ...
			if ( prop.m_fontSize > 0 )
				m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);

			// Style 0 is passed as the last argument; the point size from prop is turned into
			// pixels above only when it is positive, otherwise the earlier m_nFontSize stays.
			Typeface sysFont = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
			m_paintText.setTypeface(sysFont);
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setAntiAlias( true );

			// Copies each item's four colours into its own entry so script can change them one row
			// at a time.
			for ( int i = 0 ; i < prop.m_item.size() ; i++ ) {
				m_arrRowInfo[i] = new axTableRowInfo();

				m_arrRowInfo[i].lDataBackColor = prop.m_item.get(i).m_paintColor;
				m_arrRowInfo[i].lDataTextColor = prop.m_item.get(i).m_textColor;
				m_arrRowInfo[i].lHeadBackColor = prop.m_item.get(i).m_hPaintColor;
				m_arrRowInfo[i].lHeadTextColor = prop.m_item.get(i).m_hTextColor;
				m_arrRowInfo[i].strData = prop.m_item.get(i).m_data;
				m_arrRowInfo[i].strHead = getTranslate(m_pContext, prop.m_item.get(i).m_head);
				// The displayed text is the translated raw data passed through the item's output
				// formatting; strData keeps the untranslated value.
				m_arrRowInfo[i].strText = ObjectUtils.setOutput(getTranslate(m_pContext, m_arrRowInfo[i].strData), prop.m_item.get(i));
				// Property bit 0x800 sets the resize flag passed to drawTextWithInset for this
				// row.
				m_arrRowInfo[i].bResize = (prop.m_item.get(i).m_properties & 0x800L) > 0 ? true : false;
			}
			// Row 영역 확보
			setRect(m_Rect);
		}
	}
	
	/**
	 * Per-row mutable state: strData is the raw value, strText the formatted value that is drawn,
	 * and strHead the translated header.
	 */
	public class axTableRowInfo {
		// Row별 Property가 다를 수 있다.
		public long lDataBackColor;
		public long lDataTextColor;
		public long lHeadBackColor;
		public long lHeadTextColor;
		
		public String strData = null;
		public String strText = null;
		public String strHead = null;

		public boolean bResize = false;
	}
	
	
	//*****************************************
	// 클래스 함수 정의
	//*****************************************
	public axTable(Context context, fmProperties.foLayoutProperties prop, Rect position) {
		// m_pContext is assigned only after the super constructor returns, so the setProperties
		// call made while building subView passes the field's value at that moment to
		// getTranslate.
		super(context, prop, position);
		m_pContext = context;

		// Insets are taken from the shared layout before subView is created; subView.setProperties
		// may then replace them with the object's own margin.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axTable);
		// subView is an inner class, so it reads and writes this table's fields directly.
		m_pView = new subView(context, prop, position);
	}

	// 초기화. 메모리 해제
	@Override
	public void free() {
		// Paints and rows are dropped after the base release; calling draw or script accessors
		// after free would dereference null.
		super.free();
		
		m_paintLine = null;
		m_paintBack = null;
		m_paintText = null;
		
		m_arrRowInfo = null;
	}
	
	// 터치 상태와 폰트, 문자열을 갱신하고 다시 그린다.
	@Override
	public void refresh() {
		// Touch 값 초기화.
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);

		// Unlike setProperties, this converts m_Prop.m_fontSize without checking that it is
		// positive.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);

		// 문자열 값 갱신
		for ( int i = 0 ; i < m_Prop.m_item.size() ; i++ ) {
			// Text is re-formatted from strData without translation, which differs from
			// setProperties and lu_setdata.
			m_arrRowInfo[i].strText = ObjectUtils.setOutput(m_arrRowInfo[i].strData, m_Prop.m_item.get(i));
		}
		
		// The base refresh runs last, after the text and font have been updated.
		super.refresh();
	}

	// 주어진 데이터를 밀어넣는다.
	@Override
	public void pushItemData(String strData, int nIdx, int nOffset) {
		// Null or whitespace-only data is ignored, so pushing never blanks a row; use setItemData
		// or clear to blank one.
		if ( strData == null || strData.trim().length() < 1 ) return;
		
		setItemData(strData, nIdx, nOffset, true);
	}
	
	@Override
	public void setDomino() {
		// For each row whose m_domino value is longer than one character, the data text colour is
		// copied from every row whose m_name equals that value.
		for (int i = 0; i < m_nRowCount; i++ ){
			if ( m_Prop.m_item.get(i).m_domino.length() > 1 ) {
				
				// 도미노 대상 Row의 글자색을 따른다
				for (int j = 0; j < m_nRowCount; j++){
					if ( j == m_nRowCount ) break;
					if ( m_Prop.m_item.get(j).m_name.equals(m_Prop.m_item.get(i).m_domino)) {
						m_arrRowInfo[i].lDataTextColor = m_arrRowInfo[j].lDataTextColor;
					}
				}
			}
		}
		
		((subView) m_pView).postInvalidate();
		return;
	}
	
	@Override
	public void setItemData(String strData, int nIdx, int nOffset, boolean bDraw) {
		// There is no bounds check here; callers are expected to pass an index that has already
		// been checked.
		m_arrRowInfo[nIdx].strData = strData;
		if ( bDraw ) {
			// Only when bDraw is true is the displayed text rebuilt and a redraw posted; with
			// false, only the raw data changes.
			m_arrRowInfo[nIdx].strText = null;
			
			m_arrRowInfo[nIdx].strText = ObjectUtils.setOutput(m_arrRowInfo[nIdx].strData, m_Prop.m_item.get(nIdx) );
			((subView) m_pView).postInvalidate();
		}
	}
	
	// 데이터를 가져온다.
	@Override
	public String getItemData(int nIdx, int nOffset) {
		String strResult = null;
		// Out-of-range indexes return null instead of throwing, which lets lu_getData pass 1-based
		// rows through without its own check.
		if ( nIdx >= 0 && nIdx < m_nRowCount )
			strResult = m_arrRowInfo[nIdx].strData;
		return strResult;
	}
	
	@Override
	public int getRowCount() {
		return m_nRowCount;
	}

	@Override
	public void setBackColor(long lColor) {
		for ( int i = 0 ; i < m_nRowCount ; i++ ) {
			m_arrRowInfo[i].lDataBackColor = lColor;
		}
		
		refresh();
	}
	
	//*****************************************
	// Script Language Extension
	//*****************************************
	
	// TABLE.HITPOS
	public long lu_gethitPos() {
		// 4 means the press hit the header side, which is always the case for a HEAD table; 3
		// means data.
		return (long) (m_bClickHead == true ? 4 : 3);
	}
	
	// TABLE.ROW
	public long lu_getrow() {
			// Returns 0 when no row has been chosen, because m_nScriptRow is -1.
			return m_nScriptRow + 1;
	}

	public void lu_setrow(long lRow) {
		// Script rows are 1-based; values outside 1 to m_nRowCount are ignored and keep the
		// current row.
		if (lRow < 1 || lRow > m_nRowCount) return;
		m_nScriptRow = (int) (lRow - 1);
	}
	
	// TABLE.ROWS
	public long lu_getrows() {
		return this.getRowCount();
	}

	// TABLE.ENABLE, TABLE.BACKGROUNDCOLOR
	public boolean lu_getenable() {
		return isEnable();
	}

	public void lu_setenable(boolean bEnable) {
		setEnable(bEnable);
	}

	public long lu_getbackgroundColor() {
		return getBackColor();
	}

	public void lu_setbackgroundColor(long lColor) {
		setBackColor(lColor);
	}

	// TABLE.VISIBLE
	public boolean lu_getvisible() {
		return this.isVisible();
	}

	public void lu_setvisible(boolean bVisible) {
		setVisible(bVisible);
	}
	
	// TABLE.GETBACKCOLOR(n)
	public long lu_getBackColor(long lRow) {
		long lReturn = 0;
		if (lRow < 1 || lRow > m_nRowCount) return lReturn;
		// Reports the per-row value stored in m_arrRowInfo, which may differ from what is drawn,
		// since drawRow combines it with m_Prop.m_alpha.
		lReturn = m_arrRowInfo[(int) (lRow - 1)].lDataBackColor;
		return lReturn;
	}
	
	public void lu_setBackColor(long lRow, long lColor) {
		if (lRow < 1 || lRow > m_nRowCount) return;
		m_arrRowInfo[(int) (lRow - 1)].lDataBackColor = lColor;		
		((subView) m_pView).postInvalidate();
	}
	
	// TABLE.GETTEXTCOLOR(n)
	public long lu_getTextColor(long lRow) {
		long lReturn = 0;
		if (lRow < 1 || lRow > m_nRowCount) return lReturn;
		lReturn = m_arrRowInfo[(int) (lRow - 1)].lDataTextColor;		
		return lReturn;
	}
	
	public void lu_setTextColor(long lRow, long lColor) {
		if (lRow < 1 || lRow > m_nRowCount) return;
		m_arrRowInfo[(int) (lRow - 1)].lDataTextColor = lColor;
		((subView) m_pView).postInvalidate();
	}
	
	// DATA
	// TABLE.GETDATA(n)
	public String lu_getData(long lRow) {
		// Example: script row 1 maps to index 0, and row 0 maps to -1, which getItemData answers
		// with null.
		return this.getItemData((int) lRow - 1, 0);
	}
	
	// TABLE.SETDATA(n)
	public void lu_setData(long lRow, String strContent) {
		// setItemData formats strContent without translation, while lu_setdata translates first.
		if (lRow < 1 || lRow > m_nRowCount) return;
		setItemData(strContent, (int) lRow - 1, 0, true);
	}
	
	// TABLE.GETTEXT(n)
	public String lu_getText(long lRow) {
		String strReturn = null;
		if (lRow < 1 || lRow > m_nRowCount) return strReturn;
		strReturn = m_arrRowInfo[(int) (lRow - 1)].strText;
		return strReturn;
	}
	
	// TABLE.HEAD(n)
	public String lu_getHead(long lRow) {
		String strReturn = null;
		if (lRow < 1 || lRow > m_nRowCount) return strReturn;
		strReturn = m_arrRowInfo[(int) (lRow - 1)].strHead;
		return strReturn;
	}
	
	public void lu_setHead(long lRow, String strContent) {
		// 비정상 케이스 차단
		if (lRow < 1 || lRow > m_nRowCount) return;
		m_arrRowInfo[(int) (lRow - 1)].strHead = null;
		m_arrRowInfo[(int) (lRow - 1)].strHead = getTranslate(m_pContext, strContent);
		((subView) m_pView).postInvalidate();
	}
	
	// TABLE.DATA
	public String lu_getdata() {
		if (m_nScriptRow < 0) return null;
		return m_arrRowInfo[m_nScriptRow].strData;
	}
	
	public void lu_setdata(String strContent) {
		if (m_nScriptRow < 0 || strContent == null) return;
		m_arrRowInfo[m_nScriptRow].strData = null;
		m_arrRowInfo[m_nScriptRow].strData = strContent;
		m_arrRowInfo[m_nScriptRow].strText = null;
		// The stored raw data stays untranslated, and only the displayed text goes through
		// getTranslate and then the item's formatting.
		m_arrRowInfo[m_nScriptRow].strText = ObjectUtils.setOutput(getTranslate(m_pContext, m_arrRowInfo[m_nScriptRow].strData), m_Prop.m_item.get(m_nScriptRow));
		((subView) m_pView).postInvalidate();
	}
	
	// TABLE.HEAD
	public String lu_gethead() {
		if (m_nScriptRow < 0) return null;
		return m_arrRowInfo[m_nScriptRow].strHead;
	}

	public void lu_sethead(String strContent) {
		// 비정상 케이스 차단
		if (m_nScriptRow < 0 || strContent == null) return;
		m_arrRowInfo[m_nScriptRow].strHead = null;
		m_arrRowInfo[m_nScriptRow].strHead = getTranslate(m_pContext, strContent);
		((subView) m_pView).postInvalidate();
	}
	
	// TABLE.TEXT
	public String lu_gettext() {
		if (m_nScriptRow < 0) return null;
		return m_arrRowInfo[m_nScriptRow].strText;
	}

	// TABLE.CLEAR
	public void lu_clear() {	
		// Blanks both raw and displayed data in every row; headers and colours are kept.
		this.clear();
	}
	
	@Override
	public void clear() {
		// Data is set to empty strings, not null, so getters return "" after a clear.
		for ( int i = 0 ; i < m_nRowCount ; i++ ) {
			m_arrRowInfo[i].strData = "";
			m_arrRowInfo[i].strText = "";
		}
		refresh();
	}	
	
	// TABLE.REFRESH
	public void lu_refresh() {
		// Refresh resets the touch state, re-reads the font size and re-formats every row's text
		// before the base redraw.
		this.refresh();
	}
}
