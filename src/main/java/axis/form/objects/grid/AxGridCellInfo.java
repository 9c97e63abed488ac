package axis.form.objects.grid;

import android.graphics.drawable.Drawable;

import axis.common.fmProperties;

public class AxGridCellInfo {
	private static final String SEPERATOR_COMMA = ",";
	public int nDefaultIndex = -1;
	public String strData 		= null;
	public String strText 		= null;
	public int nTextColor 		= 0;
	public long lTextColor 		= 0;
	public int nBackColor 		= 0;
	public long lBackColor 		= 0;
	
	public int nDisTextColor 	= 0;
	public long lDisTextColor 	= 0;
	
	public boolean bCheck 		= false; 	// 체크 버튼
	public boolean bVisible 	= true; 	// 열 visible
	public boolean bEnable 		= true; 	// 열 enable
	public Drawable drawableNormal 		= null; 	// 버튼 배경 이미지 Normal
	public Drawable drawableDown 			= null; 	// 버튼 배경 이미지 Down
	public Drawable drawableDisable 		= null; 	// 버튼 배경 이미지 Disable
	public Drawable drawableCellBack 		= null;
	
	public String strImage 		= null; 	// 버튼 배경 이미지 Normal
	public String strDownImage 	= null; 	// 버튼 배경 이미지 Down
	public String strDisableImage  = null; 	// 버튼 배경 이미지 Disable
	public boolean bDragEnable = false; // Draggable column이면 true로 설정
	public String strCellBackImg 		= null; 	// 셀 배경 이미지	
	
	// combo
	public int nSelIndex 		= 0; 	// 콤보 선택 인덱스
	public int nComboDataCount 	= 0; 	// 콤보 데이타 개수
	public String[] arrComboData 	= null; // 콤보 data
	public String[] arrComboText 	= null; // 콤보 text
	
	public boolean bChartVisible = false;	//ChartVisible 유무체크
	public boolean bLastDayBarVisible = false;	//(전일가 or 한계가)가 Visible한 경우 
	public boolean bHorizontalChart = false;	//Chart Render Line Type (Vertical or Horizontal)
	public float 	fChartInitData = -1.0f;
	public float 	fChartHighData = -1.0f;
	public float 	fChartLowData = -1.0f;
	public float	fChartCloseData = -1.0f;
	public float	fChartLastDayData = -1.0f;
	public float	fChartUpperData = -1.0f;
	public float	fChartLowerData = -1.0f;
	public int nChartSign = 0;
	public float 	fChartHighPosition = -1.0f;	//ChartHigh Line Render Position
	public float 	fChartLowPosition = -1.0f;	//ChartLow Line Render Position
	public float 	fChartRectTopPosition = -1.0f;	//Chart Rect 영역의 top 좌표
	public float 	fChartRectBottomPosition = -1.0f;	//Chart Rect 영역의 bottom 좌표
	public float 	fChartRectLeftPosition = -1.0f;	//Chart Rect 영역의 left 좌표
	public float 	fChartRectRightPosition = -1.0f;	//Chart Rect 영역의 right 좌표
	public int nSaveBackColor;

	public boolean bSetColorBeforeCreated = false; //셀이 셋 되기전에 색상을 먼저 셋팅함.
	public boolean bSetTextColorBeforeCreated = false; //셀이 셋 되기전에 글자색상을 먼저 셋팅함.
	public boolean bBlink = false; //셀 Blink 처리  (1장표 Index Cell 에서 Blink 처리한다)
	
	public AxCustomGridItem customGridItem = null;
	
	/**
	 * Drops the combo arrays and the image, drawable and text references; colors, flags, chart
	 * values and strDownImage, strDisableImage and drawableCellBack are left as they are.
	 */
	public void free(){
		int i=0;
		
		if(arrComboData!=null){
			for(i=0;i<arrComboData.length;i++){
				arrComboData[i] = null;
			}
			arrComboData=null;
		}
		if(arrComboText!=null){
			for(i=0;i<arrComboText.length;i++){
				arrComboText[i] = null;
			}
			arrComboText=null;
		}
		strImage		= null;
		drawableNormal 		= null;
		drawableDown 			= null;
		drawableDisable 		= null;
		strData 		= null;
		strText 		= null;
	}
	public AxGridCellInfo(){
		
	}
	/**
	 * Takes bCheck from the column and fills text or combo arrays from the column properties by
	 * cell kind.
	 */
	public AxGridCellInfo(AxGridColumnInfo colInfo){
		this.bCheck = colInfo.bCheck;
		// 셀 종류: 1 기본, 2 콤보, 3 고정 텍스트
		switch(colInfo.prop.m_cellKind){
			case 1:
				strText = colInfo.prop.m_data;
				break;
			case 2:
				// Splits on commas, so items cannot contain a comma; "A,B,C" gives three entries.
				if(colInfo.prop.m_gridComboText != null) arrComboText = colInfo.prop.m_gridComboText.split(SEPERATOR_COMMA);
				if(colInfo.prop.m_data != null) arrComboData = colInfo.prop.m_data.split(SEPERATOR_COMMA);
				// The combo count follows the text array, not the data array, so the two can
				// differ in length when the strings hold different numbers of items.
				nComboDataCount = (arrComboText != null) ? arrComboText.length : 0;
				
				break;
			case 3:
				strText = colInfo.prop.m_data;
				break;
			// Other cell kinds start with no text and no combo data.
			default:
				break;
		}
		// 드래그 이동 속성
		if((colInfo.prop.m_properties & 0x400L) > 0) {
			// Bit 0x400 of the column properties marks the column as draggable.
			this.bDragEnable = true;
		}
	}
}
