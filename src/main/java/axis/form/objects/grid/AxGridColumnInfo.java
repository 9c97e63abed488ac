package axis.form.objects.grid;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.fmProperties;

import java.lang.reflect.Constructor;

/**
 * Per-column layout, font, header and merge settings shared by all cells of the column.
 */
public class AxGridColumnInfo {
	public fmProperties.foLayoutProperties prop= null;
	
	public String strHead = null;
	public String strHeadImage 	= null;
	public String strHeadIconImage 	= null;
	public Drawable drawableHeadImage 		= null;
	public Drawable drawableHeadIconImage 		= null;

	public float fHeadIconLeft = 0.0f;
	public float fLeft= 0.0f;
	public float fWidth = 0.0f;
	public boolean bVisible 	= true; 	// 열 visible
	public boolean bResize 		= false;
	public float fFontSize 		= 0.0f;
	public int nHeadBackColor 	= 0;
	public int nHeadTextColor 	= 0;
	/**
	 * Domino range of column indexes; -1 means none is set.
	 */
	public int nDominoTo 	= -1;
	public int nDominoFrom 	= -1;
	public boolean bHorizontalScroll	= false;	// 로컬AX에서 트랜지션의 Direction이 Horizontal로 되어있을 경우 트루
	public Rect rectInset	= null;		// 컬럼마다 인셋이 설정된 경우 해당 셀에 대한 인셋 영역
	public Rect rectIcon	= null;		// 아이콘 표시 영역
	public Paint paintDataText 	= null;		// 셀 글씨 속성
	public Paint paintHeadText 	= null;		// 헤드 글씨 속성
	public int nDataFontStyle = 0;
	public int nHeadFontStyle = 0;
	public boolean bBlinkOn = false;
	public Drawable drawableNormal 		= null; 	// 버튼 배경 이미지 Normal
	public Drawable drawableDown 			= null; 	// 버튼 배경 이미지 Down
	public Drawable drawableDisable 		= null; 	// 버튼 배경 이미지 Disable
	public boolean bCheck = false;
	
	public int[] arrChartData 	= null;
	public boolean bUseLastDay = false;
	public boolean bUseLimitPrice = false;
	public boolean bCustomChart = false;
	public int nLastDayCol = -1;
	//그리드 헤드 병합처리를위한 변수들 :multi-line, 인접컬럼병합 , vertical merge ( 컬럼기준위아래), horizontal merge ( 좌우셀간 )
	public String[]	arrMergeHeadText	= null;
	public boolean[]	arrMergeHeadVMerge	= null;
	public boolean[]	arrMergeHeadHMerge	= null;
	public int nTopCount = 0;
	/**
	 * Number of header lines this column's header spans; 1 means no multi-line merge.
	 */
	public int nMultiLineMergeCount = 1;
	/**
	 * Indexes of the columns merged above and below; -1 means no merge.
	 */
	public int nMergeUpperColumn = -1;
	public int nMergeBelowColumn = -1;
	public float fHeadTop =0.0f;
	public float fCellTop =0.0f;
	public float fHeadHeight =0.0f;
	public float fCellHeight =0.0f;
	/**
	 * Constructor used to build a custom cell object for this column; null for plain columns.
	 */
	public Constructor<?> customObjectConstructor= null;

}
