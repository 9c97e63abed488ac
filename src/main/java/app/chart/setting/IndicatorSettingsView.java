/*
 * Builds a scrollable list of saved chart-setting files, with one side item per file, and each
 * side item holds an absolutely laid-out frame that summarizes the indicator entries stored in
 * that file. The constructor and refresh both call buildFileList. It asks the chart channel for
 * the saved files, then for each file calls addIndicatorRows once per stored entry, and finally
 * draws separator lines from the state those calls leave behind. addIndicatorRows and
 * buildFileList share titleCount, rowHeight, separatorFlags and rowOffsets, so all rows of one
 * file must be added before its separators are drawn and before the next file resets that state.
 * Tapping a side item sends the saved file's name to the channel and closes the panel; tapping its
 * close control opens a confirmation dialog whose delete button removes the file by index and
 * rebuilds the whole list.
 */
package app.chart.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.constants.IndicatorRegistry;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.ChartSideItem;
import app.chart.indicator.popup.widget.ImageResources;
import app.settings.StorageRecord;

import java.util.ArrayList;
import java.util.HashMap;

///////////////////////////////////////////////////////
// Class : 지표설정 class
///////////////////////////////////////////////////////
public class IndicatorSettingsView extends app.chart.indicator.popup.ScrollContainer implements ChartSideItem.ListItemListener{
	//--------------------------------------------------------------------
	// 0. Member Variable
	//--------------------------------------------------------------------
	public ArrayList<StorageRecord> fileInfos = null;					// 지표 설정 저장 목록
	/**
	 * Number printed before each main chart row's title. buildFileList resets it to 0 for every
	 * file and each main branch pre-increments it, so the first main row of a file reads "1." and
	 * sub or overlay rows never change it.
	 */
	private int titleCount = 0;											// 지표 설정 타이틀 번호 카운트.....
	/**
	 * Height of the row most recently drawn by addIndicatorRows: 60 for main chart rows and 80 for
	 * all other recognized rows. buildFileList reads it right after a true return to move the next
	 * row down, so it must be set inside every branch that returns true.
	 */
	private int rowHeight = 0;											// 지표 설정 아이템 높이.....
	/**
	 * Base text size in scale units. ScreenScale.toPixels converts it for titles, type labels and
	 * side-item text, while parameter lines use a fixed 16 instead.
	 */
	private int subtitleTextSize = 22;									// 지표 설정 아이템 텍스트 크기.....
	/**
	 * Parallel to rowOffsets: entry j decides whether a gray line is drawn at rowOffsets[j]. Main
	 * chart rows add false and also clear the previous entry, so no line is drawn between a sub or
	 * overlay row and a main row that follows it.
	 */
	private ArrayList<Boolean> separatorFlags = new ArrayList<Boolean>();// 지표 설정 아이템 구분선 TRUE/FALSE
	/**
	 * Y position for the line of the matching separatorFlags entry. For sub and overlay rows it is
	 * the bottom edge of the row that added it; for main rows it is a 0 placeholder whose flag is
	 * false, so it is never drawn.
	 */
	private ArrayList<Integer> rowOffsets = new ArrayList<Integer>();	// 지표 설정 아이템 구분선 위치.....
	/**
	 * Dialog strings read in the constructor from the "PopUp" config map. onItemClose needs this
	 * map to be non-null. A missing key shows up as the text "null", because String.valueOf
	 * renders a null Object that way.
	 */
	private HashMap<String, Object> popupStrings = null;				// pop-up 기본 string list.....
	/**
	 * Index of the file that the last delete dialog was opened for. The delete handler reads this
	 * field when the button is tapped, so a later onItemClose call overwrites the target. It
	 * starts at -1 before any request.
	 */
	private int pendingIndex = -1;
	//--------------------------------------------------------------------
	// 1. Constructor
	//--------------------------------------------------------------------
	public IndicatorSettingsView(Context context, TabStateListener listener) {
		// Must be the first statement under Java rules. tabStateListener and contentLayout are not
		// declared in this class, so they come from the superclass chain, and buildFileList fills
		// contentLayout.
		super(context);

		// Loaded before any row is built so that onItemClose can label its dialog. The unchecked
		// cast assumes the "PopUp" entry is a String-keyed HashMap; if the entry is absent the
		// field stays null and a later delete dialog would throw.
		popupStrings = (HashMap<String, Object>) (ChartConfig.getInstance().getSaveList().get("PopUp"));

		// 탭 상태 리스너 생성하기...
		tabStateListener = listener;

		// 전체 프레임....
		setBackgroundColor(ChartTheme.getInstance().getColorValue(
				"chart_setting_base_background_color", ""));

		// 지표 파일 목록 생성하기....
        buildFileList();

        // 탭 상태 리스너 호출하기...
	tabStateListener.enableTabs();
	}

	//--------------------------------------------------------------------
	// 9-1. 지표설정 side 버튼 클릭시
	//--------------------------------------------------------------------
	@Override
	public void onItemClose(int nToRemove) {
		// Stored in a field so that the delete handler, which runs later on a tap, knows which
		// saved file to remove. buildFileList gives each side item its position in fileInfos
		// through setIndex.
		pendingIndex = nToRemove;

		// Built on getContext(), the context this view was created with, so the dialog appears
		// over the same window.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Title and message come from the "MainTitle" and "Description" keys of the PopUp map,
		// converted with String.valueOf.
		builder.setTitle(String.valueOf(popupStrings.get("MainTitle")));
		builder.setMessage(String.valueOf(popupStrings.get("Description")));

		//--------------------------------------------------------------------
		// 지표설정 삭제 메시지창 버튼 초기화
		//--------------------------------------------------------------------
		builder.setPositiveButton(String.valueOf(popupStrings.get("Cancle")), new DialogInterface.OnClickListener() {
			// Empty handler: this button takes its label from the "Cancle" key and only dismisses
			// the dialog through AlertDialog's default button behavior. pendingIndex stays set,
			// but nothing reads it until the next request.
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// The negative slot carries the delete action and takes its label from the "Delete" key of
		// the PopUp map.
		builder.setNegativeButton(String.valueOf(popupStrings.get("Delete")), new DialogInterface.OnClickListener() {
			// Runs on the UI thread when the delete button is tapped, which is after onItemClose
			// has already returned.
			public void onClick(DialogInterface dialog, int wh) {

				// If the chart channel is gone by tap time, nothing is deleted and the list is not
				// rebuilt; the dialog simply closes.
				if(ChartSettingsPanel.getInstance().chartChannel == null ) return;
				// Removes by pendingIndex as read at tap time, so the most recent onItemClose
				// argument wins if several dialogs were opened.
				ChartSettingsPanel.getInstance().chartChannel.removeChartView(pendingIndex);
				// Rebuilds every side item so that the list and fileInfos match the channel's
				// saved files after the removal. Without it, the side items would keep the indices
				// they had before the removal.
				refresh();
			}
		});
		// show() does not block: onItemClose returns at once, and the handlers above run only when
		// a button is tapped.
		builder.show();
	}

	//--------------------------------------------------------------------
	// 9-2. 지표설정 불러오기
	//--------------------------------------------------------------------
	@Override
	public void onItemClick(int nItem) {
		// Without a chart channel the tap is ignored and the panel stays open.
		if(ChartSettingsPanel.getInstance().chartChannel == null ) return;

		// nItem must be a valid index into fileInfos as loaded by the last buildFileList, or get
		// throws IndexOutOfBoundsException. Side items receive exactly those positions through
		// setIndex.
		StorageRecord fileInfo = fileInfos.get(nItem);
		// Passes the saved file's name together with false to the channel. That name is the same
		// string shown as the side item's title.
		ChartSettingsPanel.getInstance().chartChannel.setIndicatorEnabled(fileInfo.name, false);
		// Closes the settings panel only after the channel call has returned.
		ChartSettingsPanel.getInstance().notifyClose();
	}

	//--------------------------------------------------------------------
	// 9-3. 지표설정 아이템 추가하기
	//--------------------------------------------------------------------
	public boolean addIndicatorRows(FrameLayout frameLayout, HashMap<String, Object> _setting, int rowOffset) {
		// The entry must hold a Number under "indicator_id". intValue keeps the integer part, and
		// a missing key throws NullPointerException before any view is created.
		int nIndicatorId = ((Number) _setting.get("indicator_id")).intValue();

		// Every branch below is chosen by this registry name. An id whose name matches no branch
		// falls through to return false and draws nothing.
		String strIndicatorName = IndicatorRegistry.getInstance().nameOf(nIndicatorId);
		// Labels for the right-hand type column, fetched for every row. A missing key would be
		// shown as "null" text.
		final HashMap<String, Object> subtitleStrings = (HashMap<String, Object>) ChartConfig.getInstance().getSaveList().get("SubTitles");
		String strType;
		// Category 1 picks the "Overray" label, 2 picks "SubIndicator" and 0 picks "ChartType";
		// any other category leaves the type text empty. The registry is asked again in each
		// else-if, so up to three lookups happen per row.
		if(IndicatorRegistry.getInstance().categoryOf(strIndicatorName) == 1) {
			strType = String.valueOf(subtitleStrings.get("Overray"));
		}
		else if(IndicatorRegistry.getInstance().categoryOf(strIndicatorName) == 2) {
			strType = String.valueOf(subtitleStrings.get("SubIndicator"));
		}
		else if(IndicatorRegistry.getInstance().categoryOf(strIndicatorName) == 0) {
			strType = String.valueOf(subtitleStrings.get("ChartType"));
		}
		else {
			// An unknown category still gets a type view in the matching branch; only its text is
			// blank.
			strType = "";
		}

		// Only the five main chart branches read this map, to fetch their configured title text.
		HashMap<String, Object> chartMap = ChartConfig.getInstance().getChartSetting();
		// First of five main chart branches. They share the same layout and differ only in the
		// config key and, for MAIN_BAR, the x position of the type label.
		if(strIndicatorName.equals("MAIN_CANDLE")) {		// 봉차트.......
			// Main rows are 60 tall. After this call, buildFileList moves the next row down by 60,
			// so a candle row at offset 80 is followed by a row at 140.
			rowHeight = 60;

			ImageView outerView = new ImageView(getContext());
			// Only main chart rows get their own background image, looked up by key and stretched
			// over the full 540-wide row.
			outerView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
			frameLayout.addView(outerView);
			// The background covers x 0 to 540 and y rowOffset to rowOffset+60. For a file with a
			// description the first row begins at y 80, so this spans 80 to 140.
			ChartUtil.placeViewAbsolute(outerView, 0, rowOffset, 540, rowHeight);

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Reads IndicatorMain → MAIN_CANDLE → TitleText from the chart settings.
			// String.valueOf turns whatever value is found into display text.
			String strTitleText = String.valueOf(ChartConfig.getInstance().getNestedValue(chartMap,new String[]{"IndicatorMain", "MAIN_CANDLE", "TitleText"}));
			// The pre-increment numbers main rows within the current file: with titleCount at 0
			// and title text "X", the header reads "1. X".
			headerView.setText(String.format("%d. %s", ++titleCount, strTitleText));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// subtitleTextSize (22) goes through ScreenScale.toPixels, so the rendered size
			// follows the screen scale rather than a fixed pixel count.
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			// The header spans x 20 to 500 over the full row height, so its single line is
			// vertically centered in the 60-unit row.
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The type label starts at x 450 and runs to 540, the row's right edge, sharing x 450
			// to 500 with the header band.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			if(separatorFlags.size() !=0) separatorFlags.set(separatorFlags.size()-1, false);
			// Main rows never request a line of their own, so a main row is separated from the
			// next row only by position.
			separatorFlags.add(false);
			// A placeholder keeps rowOffsets the same length as separatorFlags. It is never drawn
			// because the flag added with it is false.
			rowOffsets.add(0);
		}
		else if(strIndicatorName.equals("MAIN_BAR")) {		// 바차트.......
			// Also 60 tall. Changing a main row's height changes every later row's offset in the
			// same file.
			rowHeight = 60;

			ImageView outerView = new ImageView(getContext());
			outerView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
			frameLayout.addView(outerView);
			ChartUtil.placeViewAbsolute(outerView, 0, rowOffset, 540, rowHeight);

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Title text comes from IndicatorMain → MAIN_BAR → TitleText.
			String strTitleText = String.valueOf(ChartConfig.getInstance().getNestedValue(chartMap,new String[]{"IndicatorMain", "MAIN_BAR", "TitleText"}));
			// Shares the per-file counter with the other main branches, so a file holding a candle
			// row and then a bar row would number them 1 and 2.
			headerView.setText(String.format("%d. %s", ++titleCount, strTitleText));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// This type label starts at x 405 and ends at 495, 45 units further left than in the
			// other main rows.
			ChartUtil.placeViewAbsolute(typeView, 405, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			if(separatorFlags.size() !=0) separatorFlags.set(separatorFlags.size()-1, false);
			separatorFlags.add(false);
			rowOffsets.add(0);
		}
		else if(strIndicatorName.equals("MAIN_LINE")) {		// 선차트.......
			// Height 60, like every main row.
			rowHeight = 60;

			ImageView outerView = new ImageView(getContext());
			outerView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
			frameLayout.addView(outerView);
			ChartUtil.placeViewAbsolute(outerView, 0, rowOffset, 540, rowHeight);

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Title text comes from IndicatorMain → MAIN_LINE → TitleText.
			String strTitleText = String.valueOf(ChartConfig.getInstance().getNestedValue(chartMap,new String[]{"IndicatorMain", "MAIN_LINE", "TitleText"}));
			// Numbered from the same counter; the second main row in a file reads "2. " followed
			// by its title.
			headerView.setText(String.format("%d. %s", ++titleCount, strTitleText));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The type label sits at x 450 to 540, as in the candle row.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			if(separatorFlags.size() !=0) separatorFlags.set(separatorFlags.size()-1, false);
			// Appends false and a 0 offset, so this row draws no line of its own.
			separatorFlags.add(false);
			rowOffsets.add(0);
		}
		else if(strIndicatorName.equals("MAIN_PNF")) {		// P&F 차트.......
			// Height 60.
			rowHeight = 60;

			ImageView outerView = new ImageView(getContext());
			outerView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
			frameLayout.addView(outerView);
			ChartUtil.placeViewAbsolute(outerView, 0, rowOffset, 540, rowHeight);

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Title text comes from IndicatorMain → MAIN_PNF → TitleText.
			String strTitleText = String.valueOf(ChartConfig.getInstance().getNestedValue(chartMap,new String[]{"IndicatorMain", "MAIN_PNF", "TitleText"}));
			headerView.setText(String.format("%d. %s", ++titleCount, strTitleText));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The type label sits at x 450 to 540.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			if(separatorFlags.size() !=0) separatorFlags.set(separatorFlags.size()-1, false);
			separatorFlags.add(false);
			rowOffsets.add(0);
		}
		else if(strIndicatorName.equals("MAIN_SAMSUN")) {		// 삼선차트.......
			// Height 60.
			rowHeight = 60;

			ImageView outerView = new ImageView(getContext());
			outerView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
			frameLayout.addView(outerView);
			ChartUtil.placeViewAbsolute(outerView, 0, rowOffset, 540, rowHeight);

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Title text comes from IndicatorMain → MAIN_SAMSUN → TitleText.
			String strTitleText = String.valueOf(ChartConfig.getInstance().getNestedValue(chartMap,new String[]{"IndicatorMain", "MAIN_SAMSUN", "TitleText"}));
			// Numbering continues from the counter shared within the file.
			headerView.setText(String.format("%d. %s", ++titleCount, strTitleText));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The type label sits at x 450 to 540.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			if(separatorFlags.size() !=0) separatorFlags.set(separatorFlags.size()-1, false);
			separatorFlags.add(false);
			// Placeholder offset paired with a false flag, never drawn.
			rowOffsets.add(0);
		}
		else if(strIndicatorName.equals("SUB_VOLUME")) {	// 거래량.......
			// After this call the caller advances by 80: a row at 140 makes the next start at 220.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// The header shows the sub indicator title from ChartSettingsPanel. titleCount is not
			// touched.
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			// The header band covers y rowOffset to rowOffset+50, while the parameter band below
			// starts at rowOffset+40, so the two lines share 10 units.
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			// "indicator_index" holds this row's parameter values. A null value makes
			// formatTitleWithIndexes return the bare title.
			ArrayList<Object> indexList1 = (ArrayList<Object>) _setting.get("indicator_index");
			// The title repeated with its parameters: title "T" with indexes [5, 20] becomes "T
			// (5, 20)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList1));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The parameter line uses a fixed 16 before scaling, smaller than the 22 used for
			// titles.
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			// Parameter text spans y rowOffset+40 to rowOffset+80, the lower half of the 80-unit
			// row.
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The type label covers the full row height, so it is centered between the two text
			// lines.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			separatorFlags.add(true);
			// The line goes at this row's bottom edge: a row at offset 80 puts its line at y 160,
			// exactly where the next row begins.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_MACD")) {	// MACD.......
			// 80 tall; the header at rowOffset and the parameter line at rowOffset+40 both depend
			// on this height.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList2 = (ArrayList<Object>) _setting.get("indicator_index");
			// Three parameters [12, 26, 9] would print as "T (12, 26, 9)", all on one line.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList2));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Type label at x 450, width 90, height taken from rowHeight (80).
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Appended with a true flag, so buildFileList draws a 1-unit line here; at offset 220
			// it lands at 300.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_MACD_OSC")) {	// MACD-OSC.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList3 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values are printed in list order, separated by ", ".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList3));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// The height comes from rowHeight, which equals 80 at this point.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, rowHeight);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Bottom-edge line: offset 300 gives a line at 380.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_SFAST")) {	// SFAST
			// Keep this at 80 while the type label below uses a literal 80; if one changes without
			// the other, the label no longer fills the row.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList4 = (ArrayList<Object>) _setting.get("indicator_index");
			// An empty "indicator_index" list still adds brackets, giving "T ()".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList4));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80, equal to rowHeight as set above.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// The line sits at the row's bottom edge and is drawn unless a following main row
			// clears its flag.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_SSLOW")) {	// SSLOW.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList5 = (ArrayList<Object>) _setting.get("indicator_index");
			// A fractional value such as 14.0 prints as 14, because formatTitleWithIndexes uses
			// intValue.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList5));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Type label fixed at x 450 to 540, y rowOffset to rowOffset+80.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator entry paired with offset rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_CCI")) {	// CCI.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList6 = (ArrayList<Object>) _setting.get("indicator_index");
			// A single parameter [20] gives "T (20)", with no comma.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList6));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// For a first row at y 0 in a file without a description, the line lands at 80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_ABRATIO")) {	// ABRATIO.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList7 = (ArrayList<Object>) _setting.get("indicator_index");
			// Every element of "indicator_index" must be a Number, or formatTitleWithIndexes
			// throws ClassCastException.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList7));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// The line is recorded here but drawn only after every row of the file has been added.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_DMI")) {	// DMI.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList8 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line built from the sub-indicator title plus its index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList8));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Bottom-edge offset for this row's line.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_MOMENTUM")) {	// MOMENTUM.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList9 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values [10] print as "T (10)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList9));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Offset rowOffset+80, paired with a true flag.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_NVI")) {	// NVI.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList10 = (ArrayList<Object>) _setting.get("indicator_index");
			// The parameter text is derived from the same title string shown in the header above.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList10));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// With offset 380 the line is placed at 460.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_OBV")) {	// OBV.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList11 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter values are printed as integers regardless of how they were stored.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList11));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Bottom-edge line for this row.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_SONAR")) {	// SONAR.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList12 = (ArrayList<Object>) _setting.get("indicator_index");
			// Two values [9, 5] print as "T (9, 5)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList12));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_STDEV")) {	// STDEV.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList13 = (ArrayList<Object>) _setting.get("indicator_index");
			// A null "indicator_index" leaves the parameter line equal to the header text.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList13));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_TRIX")) {	// TRIX.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList14 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text, printed in list order.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList14));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at this row's bottom edge.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_VR")) {	// VR.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList15 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values [20, 5] print as "T (20, 5)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList15));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_WILLIAMSR")) {	// WILLIAMSR.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList16 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList16));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_PSYCHOLOGY")) {	// PSYCHOLOGY.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList17 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList17));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_DISPARITY")) {	// DISPARITY.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList18 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values [5, 10, 20] print as "T (5, 10, 20)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList18));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_ADX")) {	// ADX.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList19 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList19));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_CHAIKINS_OSC")) {	// CHAIKINS_OSC.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList20 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList20));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_MASS_INDEX")) {	// MASS_INDEX.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList21 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList21));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_MFI")) {	// MFI.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList22 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList22));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_SONAMOMENTUM")) {	// SONAMOMENTUM.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList23 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList23));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_RSI")) {	// RSI.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList24 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values [14] print as "T (14)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList24));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_REVERSE")) {	// REVERSE.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList25 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList25));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_VOLUME_OSC")) {	// VOLUME_OSC.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList26 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName), indexList26));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_FOREIGN")) {	// FOREIGN.......
			// Still 80 tall, so it takes the same vertical space as rows with two text lines.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// The only text besides the type label is the sub-indicator title.
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			// The height is rowHeight (80), so the title is centered in the row rather than
			// sitting in the top band.
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Line at the bottom edge, like the other sub rows.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("SUB_ORGANIZATION")) {	// ORGANIZATION.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorSubTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			// The header fills the full row height.
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, rowHeight);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);

		}
		else if(strIndicatorName.equals("OVERRAY_MA")) {	// 이동평균선.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Overlay rows take their title from getIndicatorOverlayTitle instead of the
			// sub-indicator title.
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			// Header in the top 50 units, as in the sub rows.
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());

			// The parameter text is built here rather than with formatTitleWithIndexes, so that
			// hidden entries can be skipped.
			String strTitle = ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName);
			strTitle += (" (");
			StringBuffer szTitle = new StringBuffer();
			szTitle.append("");
			 ArrayList<Object> indexList = (ArrayList<Object>) _setting.get("indicator_index");
			// "indicator_array" must be non-null and hold at least as many maps as
			// "indicator_index" has values, each map giving a Boolean under "indicator_visible".
			ArrayList<Object> arrList = (ArrayList<Object>) _setting.get("indicator_array");
			ArrayList<Boolean> visible_list = new ArrayList<Boolean>();

			// Collects one visibility flag per map, in the same order as the index list.
			for(int i=0;i<arrList.size();i++) {

				// A map without "indicator_visible" adds null here, which then throws when unboxed
				// in the comparison below.
				visible_list.add((Boolean) ((HashMap<String,Object>)arrList.get(i)).get("indicator_visible"));
			}
			// 보이는 이동평균선의 인자만 표시
			for (int i = 0; i < indexList.size(); i++)
			{
				// visible_list.get(i) throws IndexOutOfBoundsException if "indicator_array" is
				// shorter than "indicator_index".
				if(visible_list.get(i) == true)
				{
					// The comma is tied to what has been written so far rather than to i, so
					// hidden leading entries leave no stray comma: indexes [5, 20, 60] with
					// visibility [false, true, true] give "20, 60".
					if (szTitle.length() != 0)   szTitle.append(", ");

					// Each value is cut to its integer part, so 20.0 prints as 20.
					szTitle.append(String.format("%d", ((Number) indexList.get(i)).intValue()));
				}
			}
			// With no visible lines the text is the title followed by " ()"; with the example
			// above it is "T (20, 60)".
			strTitle = strTitle.concat(szTitle.toString());
			strTitle += (")");

			paramView.setText(strTitle);
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			// Parameter line at rowOffset+40, height 40.
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_ENVELOPE")) {	// ENVELOPE.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			// Overlay title in the header.
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList27 = (ArrayList<Object>) _setting.get("indicator_index");
			// Unlike the moving-average row, no visibility filter is applied: [20, 6] prints as "T
			// (20, 6)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList27));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_BOLLINGER_BAND")) {	// BOLLINGER_BAND.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList28 = (ArrayList<Object>) _setting.get("indicator_index");
			// All index values printed as integers.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList28));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_ILMOK")) {	// ILMOK.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList29 = (ArrayList<Object>) _setting.get("indicator_index");
			// Values [9, 26, 52] print as "T (9, 26, 52)".
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList29));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_SELLING_BAR")) {	// SELLING_BAR.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList30 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from the overlay title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList30));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_PARABOLIC_SAR")) {	// PARABOLIC_SAR.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList31 = (ArrayList<Object>) _setting.get("indicator_index");
			// Fractional values are truncated here, so 0.02 prints as 0.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList31));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_PIVOT")) {	// PIVOT.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList32 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from the overlay title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList32));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else if(strIndicatorName.equals("OVERRAY_NET")) {	// NET.......
			// 80 tall.
			rowHeight = 80;

			// 순번/지표명
			TextView headerView = new TextView(getContext());
			headerView.setText(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName));
			headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			headerView.setTypeface(ScreenScale.regularTypeface);
			headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(headerView);
			ChartUtil.placeViewAbsolute(headerView, 20, rowOffset, 480, 50);

			// 지표(인자)
			TextView paramView = new TextView(getContext());
			ArrayList<Object> indexList33 = (ArrayList<Object>) _setting.get("indicator_index");
			// Parameter line text from the overlay title and index list.
			paramView.setText(formatTitleWithIndexes(ChartSettingsPanel.getIndicatorOverlayTitle(strIndicatorName), indexList33));
			paramView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			paramView.setTextSize(ScreenScale.toPixels(16.0F));
			paramView.setTypeface(ScreenScale.regularTypeface);
			paramView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(paramView);
			ChartUtil.placeViewAbsolute(paramView, 20, rowOffset+40, 480, 40);

			// 지표(종류)
			TextView typeView = new TextView(getContext());
			typeView.setText(strType);
			typeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			typeView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
			typeView.setTypeface(ScreenScale.regularTypeface);
			typeView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			frameLayout.addView(typeView);
			// Literal 80 height.
			ChartUtil.placeViewAbsolute(typeView, 450, rowOffset, 90, 80);

			// 구분선 추가하기
			separatorFlags.add(true);
			// Separator at rowOffset+80.
			rowOffsets.add(rowOffset + rowHeight);
		}
		else {
			// Any other name adds no views and no separator entries. rowHeight keeps the previous
			// row's value, but the caller only reads it after a true return.
			return false;
		}
		// Tells buildFileList that a row was drawn and that rowHeight now holds its height.
		return true;
	}

	//--------------------------------------------------------------------
	// 9-4. 저장된 차트설정 리스트 만들기
	//--------------------------------------------------------------------
	public void buildFileList() {

		// Without a chart channel nothing is built and fileInfos keeps its previous value, which
		// is null on the first build; after refresh the view is left empty.
		if(ChartSettingsPanel.getInstance().chartChannel == null ) return;

		// Replaces fileInfos with the channel's current list. Side item i is built from element i,
		// which is what onItemClick and onItemClose index into.
		fileInfos = ChartSettingsPanel.getInstance().chartChannel.getSavedFileInfoList();
		// An empty list adds no side items at all.
		for(int i=0; i<fileInfos.size(); i++) {

			// 초기화하기
			titleCount = 0;
			// Separator state, and titleCount just above, are per file; clearing them here keeps
			// one file's lines and numbering out of the next file's frame.
			separatorFlags.clear();
			rowOffsets.clear();

			// 콘텐츠 프레임.......
			FrameLayout frameLayout = new FrameLayout(getContext());
			// Each file gets its own frame so that its rows can be positioned absolutely from y 0.
			frameLayout.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));

			// 지표 저장값 가져오기
			StorageRecord fileInfo = fileInfos.get(i);
			// Fetches the saved file's chart data by name and takes every entry of kind 30. Each
			// entry must be a String-keyed HashMap with the keys addIndicatorRows reads.
			ArrayList<Object> comNumList = ChartSettingsPanel.getInstance().chartChannel.getChartDataInfo(fileInfo.name).getAllByKind(30);

			// 지표설정명......
			int rowOffset = 0;
			// A non-empty description reserves 80 units above the rows; an empty one starts the
			// first row at y 0. A null description would throw here.
			if(!fileInfo.description.equals("")) {
				// 바탕......
				rowOffset += 80;
				ImageView outerView = new ImageView(getContext());
				// Loaded by folder and file name through getDrawable, rather than through the
				// key-based getImageDrawable that the main rows use.
				outerView.setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "image/", "bg_chart_setting02.png"));
				frameLayout.addView(outerView);
				// This background spans y 0 to 110 while rows start at y 80; the rows are added
				// later, so they draw on top where the two meet.
				ChartUtil.placeViewAbsolute(outerView, 0, 0, 540, 110);

				// 지표설정명.....
				TextView headerView = new TextView(getContext());
				// The description string is shown as stored.
				headerView.setText(fileInfo.description);
				headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				headerView.setTextSize(ScreenScale.toPixels(subtitleTextSize));
				headerView.setTypeface(ScreenScale.regularTypeface);
				headerView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
				frameLayout.addView(headerView);
				// Header text spans x 20 to 540 and y 0 to 110, and is vertically centered in that
				// box.
				ChartUtil.placeViewAbsolute(headerView, 20, 0, 520, 110);
			}

			// 지표 아이템들 추가하기
			for(int j=0; j<comNumList.size(); j++) {
				// rowOffset advances by the height just set, and only when a row was drawn. For
				// example, starting at 80, a MAIN_CANDLE row (60) then a SUB_MACD row (80) leave
				// rowOffset at 220.
				if(addIndicatorRows(frameLayout, (HashMap<String, Object>)comNumList.get(j), rowOffset)) rowOffset += rowHeight;
			}

			// 구분선 생성하기
			for(int j=0; j<separatorFlags.size(); j++) {
				// Lines are added after all rows, so they draw over the row views. With
				// MAIN_CANDLE, SUB_MACD and OVERRAY_MA after an 80 header, the flags are [false,
				// true, true] and the offsets [0, 220, 300], giving lines at 220 and 300.
				if(separatorFlags.get(j)) {
					TextView borderView = new TextView(getContext());
					// Line color comes from the theme's "chart_setting_gray_line" entry; each line
					// is 540 wide and 1 tall.
					borderView.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_gray_line", ""));
					frameLayout.addView(borderView);
					// 구분선 위치 설정하기
					ChartUtil.placeViewAbsolute(borderView, 0, rowOffsets.get(j), 540, 1);
				}
			}
			// The frame's height is the final rowOffset: 300 in the example above, 80 for a
			// described file with no recognized entries, or 0 for an undescribed one.
			ChartUtil.placeViewAbsolute(frameLayout, 0, 0, 540, rowOffset);

			// 설정 사이드 아이템 생성하기
			ChartSideItem sideItem = new ChartSideItem(getContext());
			// Made visible explicitly before it is added to the list.
			sideItem.setVisibility(VISIBLE);
			// The file name is both the visible title and the key that onItemClick sends to the
			// channel.
			sideItem.setTitleText(fileInfo.name);
			sideItem.setTitleTextSize(ScreenScale.toPixels(subtitleTextSize));
			sideItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			sideItem.setTitleTypeface(ScreenScale.regularTypeface);
			sideItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			// The record's date string is shown right-aligned beside the title.
			sideItem.setSideText(fileInfo.date);
			sideItem.setSideTextSize(ScreenScale.toPixels(subtitleTextSize));
			sideItem.setSideGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sideItem.setSideTypeface(ScreenScale.regularTypeface);
			sideItem.setSideTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			// Passes the frame together with its height, the same rowOffset used to size it.
			sideItem.setContent(frameLayout, rowOffset);
			// The index ties this item back to fileInfos.get(i) for both click and close handling.
			sideItem.setIndex(i);
			// Routes this item's click and close events back to onItemClick and onItemClose.
			sideItem.setOnListItemSelectListener(this);
			// Items are appended in fileInfos order, so the screen order matches the indices.
			contentLayout.addView(sideItem);
		}
	}

	//--------------------------------------------------------------------
	// 9-5. 타이틀명 뒤에 지표 인덱스를 붙여 다시 만드는 함수
	//--------------------------------------------------------------------
	public String formatTitleWithIndexes(String baseTitle, ArrayList<Object> indexList) {

		// A null list returns the title unchanged; an empty list gives "title ()".
		if(indexList != null)
		{
			// The bracket is opened only when a list is present.
			baseTitle += (" (");
			StringBuffer szTitle = new StringBuffer();
			szTitle.append("");

			for (int i = 0; i < indexList.size(); i++)
			{
				// A separator goes before every element except the first: [12, 26, 9] after "M"
				// gives "M (12, 26, 9)".
				if (i != 0)   szTitle.append(", ");

				// Each element must be a Number, or a ClassCastException is thrown. Fractional
				// values are truncated, so 9.7 prints as 9.
				szTitle.append(String.format("%d", ((Number) indexList.get(i)).intValue()));
			}

			// Joins the title, the opening bracket and the comma-separated values.
			baseTitle = baseTitle.concat(szTitle.toString());
			baseTitle += (")");
		}
		// The same string object comes back when the list is null.
		return baseTitle;
	}

	//--------------------------------------------------------------------
	// 9-6. 갱신하기
	//--------------------------------------------------------------------
	public void refresh() {

		// Clearing first keeps the rebuilt side items from being appended after the old ones.
		contentLayout.removeAllViews();
		// Reloads fileInfos and rebuilds every item, so indices match the channel's current list
		// again.
		buildFileList();
	}
}
