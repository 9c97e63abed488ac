/*
 * Maps numeric chart and indicator codes to string names and back, and sorts names into categories
 * by code range. A single lazily built instance holds one HashMap from code to name. The private
 * constructor fills it once, and nameOf, idOf, categoryOf and baseIdOf only read it. Codes for
 * sub-lines and signals are formed by arithmetic: a group code ends in 0, a last digit from 1 to 8
 * marks a sub-line or offset, and 9 marks a signal, whose name is the group name plus "/SIGNAL".
 * idOf reads plain names, "/SIGNAL" names and "name+offset" forms, and categoryOf and baseIdOf
 * both resolve through idOf.
 */
package app.chart.constants;

import java.util.HashMap;

/**
 * The numeric value of each code decides its category in categoryOf. Codes below 1000 give
 * NONE_CODE, codes from 1000 to 3999 give CATEGORY_ONE_CODE, and codes of 4000 and up give
 * CATEGORY_TWO_CODE, so a new constant's number must fall in the intended range.
 */
public class IndicatorRegistry {
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 차트영역
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	/** 미설정키 */
	public static final int NONE_CODE = 0;
	/* 카테고리의 코드 */
	public static final int CATEGORY_ONE_CODE = 1;
	/**
	 * These three values are what categoryOf returns; they are not put into the code-to-name
	 * table.
	 */
	public static final int CATEGORY_TWO_CODE = 2;
	/** 지표 목록 */
	public static final int INDI_LIST_CODE = -1;
	/**
	 * Registered under the negative code -1. In Java, -1 % 10 is -1, so nameOf skips its group
	 * rounding and looks -1 up directly, giving this key.
	 */
	public static final String INDI_LIST_KEY = "KEY_INDI_LIST";
	// ///////////////////////////////////////////////////////
	// 메인
	// ///////////////////////////////////////////////////////
	/** 종합비교 */
	public static final int MAIN_COMPARE_CHART_CODE = 900;
	public static final String MAIN_COMPARE_CHART_NAME = "MAIN_COMPARE_CHART";
	/**
	 * Every main chart code is a multiple of 10 below 1000. nameOf therefore finds each one
	 * directly without rounding, and categoryOf reports NONE_CODE for all of them.
	 */
	public static final int MAIN_VARIANCE_CODE = 700;
	public static final String MAIN_VARIANCE_NAME = "MAIN_VARIANCE";
	/** reverseClock */
	public static final int MAIN_REVERSE_CLOCK_CODE = 710;
	public static final String MAIN_REVERSE_CLOCK_NAME = "MAIN_REVERSE_CLOCK";
	/** 계단도 */
	public static final int MAIN_STAIR_CODE = 70;
	public static final String MAIN_STAIR_NAME = "MAIN_STAIR";
	public static final int MAIN_FLOW_CODE = 50;
	public static final String MAIN_FLOW_NAME = "MAIN_FLOW";
	/** 캔들거래량 */
	public static final int MAIN_CANDLE_VOLUME_CODE = 60;
	public static final String MAIN_CANDLE_VOLUME_NAME = "MAIN_CANDLE_VOLUME";
	public static final int MAIN_PNF_CODE = 100;
	public static final String MAIN_PNF_NAME = "MAIN_PNF";
	/** 삼선전환 */
	public static final int MAIN_SAMSUN_CODE = 110;
	public static final String MAIN_SAMSUN_NAME = "MAIN_SAMSUN";
	/** 벽돌도 */
	public static final int MAIN_RENKO_CODE = 120;
	public static final String MAIN_RENKO_NAME = "MAIN_RENKO";
	/** Swing */
	public static final int MAIN_SWING_CODE = 130;
	public static final String MAIN_SWING_NAME = "MAIN_SWING";
	/** 캔들 */
	public static final int MAIN_CANDLE_CODE = 10;
	public static final String MAIN_CANDLE_NAME = "MAIN_CANDLE";
	/** 라인 */
	public static final int MAIN_LINE_CODE = 20;
	public static final String MAIN_LINE_NAME = "MAIN_LINE";
	/** 바 */
	public static final int MAIN_BAR_CODE = 30;
	public static final String MAIN_BAR_NAME = "MAIN_BAR";
	/** kagi */
	public static final int MAIN_KAGI_CODE = 140;
	public static final String MAIN_KAGI_NAME = "MAIN_KAGI";
	public static final int MAIN_CLOSE_SHADE_CODE = 40;
	public static final String MAIN_CLOSE_SHADE_NAME = "MAIN_CLOSE_SHADE";
	// ///////////////////////////////////////////////////////
	// 서브
	// ///////////////////////////////////////////////////////
	/** 출래량 */
	public static final int SUB_VOLUME_CODE = 6000;
	/**
	 * Registered under 6000, so categoryOf gives CATEGORY_TWO_CODE. SUB_VOLUME_MA_CODE at 6010 is
	 * a separate group in the same thousand, and nameOf reaches it directly.
	 */
	public static final String VOLUME_NAME = "SUB_VOLUME";
	/** 매물대 */
	public static final int SELLING_BAR_CODE = 1010;
	/**
	 * At 1010 this is the lowest overlay code, just inside the CATEGORY_ONE_CODE range that starts
	 * at 1000.
	 */
	public static final String SELLING_BAR_NAME = "OVERRAY_SELLING_BAR";
	// CATEGORY_TWO_CODE의 코드 ==> 4000 ....
	/** MA */
	public static final int MA_CODE = 2000;
	public static final String MA_NAME = "OVERRAY_MA";
	public static final int PARABOLIC_SAR_CODE = 2100;
	public static final String PARABOLIC_SAR_NAME = "OVERRAY_PARABOLIC_SAR";
	public static final int NET_CODE = 2200;
	public static final String NET_NAME = "OVERRAY_NET";
	public static final int ILMOK_CODE = 2300;
	public static final String ILMOK_NAME = "OVERRAY_ILMOK";
	public static final int ILMOK_BASE_CODE = 2301;
	/**
	 * Sub-line names are the group name, a slash and a part, with codes equal to the group code
	 * plus 1 to 6. baseIdOf cuts at the slash and returns 2300, and nameOf(2301) rounds down to
	 * "OVERRAY_ILMOK". Only idOf resolves the full name to 2301.
	 */
	public static final String ILMOK_BASE_NAME = "OVERRAY_ILMOK/BASE";
	public static final int ILMOK_CHANGE_CODE = 2302;
	public static final String ILMOK_CHANGE_NAME = "OVERRAY_ILMOK/CHANGE";
	public static final int ILMOK_ESCORT_CODE = 2303;
	public static final String ILMOK_ESCORT_NAME = "OVERRAY_ILMOK/ESCORT";
	public static final int ILMOK_PRECEDE1_CODE = 2304;
	public static final String ILMOK_PRECEDE1_NAME = "OVERRAY_ILMOK/PRECEDE1";
	public static final int ILMOK_PRECEDE2_CODE = 2305;
	public static final String ILMOK_PRECEDE2_NAME = "OVERRAY_ILMOK/PRECEDE2";
	public static final int ILMOK_INTERSECTION_CODE = 2306;
	public static final String ILMOK_INTERSECTION_NAME = "OVERRAY_ILMOK/INTERSECTION";
	// 3000
	public static final int ENVELOPE_CODE = 3000;
	public static final String ENVELOPE_NAME = "OVERRAY_ENVELOPE";
	public static final int ENVELOPE_UPPER_CODE = 3001;
	public static final String ENVELOPE_UPPER_NAME = "OVERRAY_ENVELOPE/UPPER";
	public static final int ENVELOPE_LOWER_CODE = 3002;
	public static final String ENVELOPE_LOWER_NAME = "OVERRAY_ENVELOPE/LOWER";
	/* 볼린저 밴드 */
	public static final int BOLLINGER_CODE = 3100;
	public static final String BOLLINGER_NAME = "OVERRAY_BOLLINGER_BAND";
	public static final int BOLLINGER_LOWER_CODE = 3102;
	public static final String BOLLINGER_LOWER_NAME = "OVERRAY_BOLLINGER_BAND/LOWER";
	public static final int BOLLINGER_UPPER_CODE = 3101;
	public static final String BOLLINGER_UPPER_NAME = "OVERRAY_BOLLINGER_BAND/UPPER";
	public static final int PIVOT_CODE = 3200;
	public static final String PIVOT_NAME = "OVERRAY_PIVOT";
	public static final int PIVOT_RESIST1_CODE = 3201;
	public static final String PIVOT_RESIST1_NAME = "OVERRAY_PIVOT/RESIST1";
	public static final int PIVOT_RESIST2_CODE = 3202;
	public static final String PIVOT_RESIST2_NAME = "OVERRAY_PIVOT/RESIST2";
	public static final int PIVOT_SUPPORT1_CODE = 3203;
	public static final String PIVOT_SUPPORT1_NAME = "OVERRAY_PIVOT/SUPPORT1";
	public static final int PIVOT_SUPPORT2_CODE = 3204;
	public static final String PIVOT_SUPPORT2_NAME = "OVERRAY_PIVOT/SUPPORT2";
	public static final int PRICE_CHANNEL_CODE = 3300;
	public static final String PRICE_CHANNEL_NAME = "OVERRAY_PRICECHANNEL";
	public static final int PRICE_CHANNEL_UPPER_CODE = 3301;
	public static final String PRICE_CHANNEL_UPPER_NAME = "OVERRAY_PRICECHANNEL/UPPER";
	public static final int PRICE_CHANNEL_LOWER_CODE = 3302;
	public static final String PRICE_CHANNEL_LOWER_NAME = "OVERRAY_PRICECHANNEL/LOWER";
	public static final int DEMARK_CODE = 2400;
	public static final String DEMARK_NAME = "OVERRAY_DEMARK";
	public static final int DEMARK_UPPER_CODE = 2401;
	public static final String DEMARK_UPPER_NAME = "OVERRAY_DEMARK/UPPER";
	public static final int DEMARK_LOWER_CODE = 2402;
	public static final String DEMARK_LOWER_NAME = "OVERRAY_DEMARK/LOWER";
	public static final int ZIGZAG_CODE = 2500;
	public static final String ZIGZAG_NAME = "OVERRAY_ZIGZAG";
	/** 시그널 접미 코드와 접미 이름 */
	public static final int SIGNAL_SUFFIX_CODE = 9;
	/**
	 * Adding 9 to a group code gives its signal code. idOf("SUB_RSI/SIGNAL") finds 4020 and
	 * returns 4029, and nameOf(4029) rounds back to 4020 and appends this suffix. The pair is also
	 * registered under code 9 itself.
	 */
	public static final String SIGNAL_SUFFIX = "/SIGNAL";

	// ==========================================================================
	// 4000 ==> MACD
	public static final int MACD_CODE = 4000;
	/**
	 * Every code from 4000 upward falls in CATEGORY_TWO_CODE, including the 5000, 6000, 7000 and
	 * 9000 groups below.
	 */
	public static final String MACD_NAME = "SUB_MACD";
	public static final int MACD_OSC_CODE = 4010;
	public static final String MACD_OSC_NAME = "SUB_MACD_OSC";
	public static final int RSI_CODE = 4020;
	public static final String RSI_NAME = "SUB_RSI";
	public static final int CCI_CODE = 4030;
	public static final String CCI_NAME = "SUB_CCI";
	public static final int TRIX_CODE = 4040;
	public static final String TRIX_NAME = "SUB_TRIX";
	public static final int ADX_CODE = 4050;
	public static final String ADX_NAME = "SUB_ADX";
	public static final int ADX_DMI_PLUS_CODE = 4051;
	public static final String ADX_DMI_PLUS_NAME = "SUB_ADX/DMI_PLUS";
	public static final int ADX_DMI_MINUS_CODE = 4052;
	public static final String ADX_DMI_MINUS_NAME = "SUB_ADX/DMI_MINUS";
	public static final int DMI_CODE = 4060;
	public static final String DMI_NAME = "SUB_DMI";
	public static final int DMI_PLUS_CODE = 4061;
	public static final String DMI_PLUS_NAME = "SUB_DMI/PLUS";
	public static final int DMI_MINUS_CODE = 4062;
	public static final String DMI_MINUS_NAME = "SUB_DMI/MINUS";
	public static final int REVERSE_CODE = 4070;
	public static final String REVERSE_NAME = "SUB_REVERSE";
	public static final int STDEV_CODE = 4080;
	public static final String STDEV_NAME = "SUB_STDEV";
	public static final int ADLINE_CODE = 4090;
	public static final String ADLINE_NAME = "SUB_ADLINE";
	public static final int PRICE_OSC_CODE = 4100;
	public static final String PRICE_OSC_NAME = "SUB_PRICE_OSC";

	// ==========================================================================
	// 5000 ==> 이격도
	public static final int DISPARITY_CODE = 5000;
	public static final String DISPARITY_NAME = "SUB_DISPARITY";
	public static final int SFAST_CODE = 5100;
	public static final String SFAST_NAME = "SUB_SFAST";
	public static final int SSLOW_CODE = 5110;
	public static final String SSLOW_NAME = "SUB_SSLOW";
	public static final int ABRATIO_CODE = 5120;
	public static final String ABRATIO_NAME = "SUB_ABRATIO";
	public static final int ABRATIO_A_CODE = 5121;
	public static final String ABRATIO_A_NAME = "SUB_ABRATIO/A";
	public static final int ABRATIO_B_CODE = 5122;
	public static final String ABRATIO_B_NAME = "SUB_ABRATIO/B";
	public static final int WILLIAMSR_CODE = 5130;
	public static final String WILLIAMSR_NAME = "SUB_WILLIAMSR";
	public static final int CHAIKINS_OSC_CODE = 5140;
	public static final String CHAIKINS_OSC_NAME = "SUB_CHAIKINS_OSC";
	public static final int MOMENTUM_CODE = 5150;
	public static final String MOMENTUM_NAME = "SUB_MOMENTUM";
	public static final int SONAR_CODE = 5160;
	public static final String SONAR_NAME = "SUB_SONAR";
	public static final int SONAMOMENTUM_CODE = 5170;
	public static final String SONAMOMENTUM_NAME = "SUB_SONAMOMENTUM";
	public static final int PRICE_ROC_CODE = 5180;
	public static final String PRICE_ROC_NAME = "SUB_PRICE_ROC";
	public static final int STOCHASTIC_OSC_CODE = 5190;
	public static final String STOCHASTIC_OSC_NAME = "SUB_STOCHASTIC_OSC";

	// ==========================================================================
	// 6000 ==> 거래량
	public static final int SUB_VOLUME_MA_CODE = 6010;
	public static final String VOLUME_MA_NAME = "SUB_VOLUME_MA";
	public static final int SUB_OBV_CODE = 6200;
	public static final String OBV_NAME = "SUB_OBV";
	public static final int SUB_MFI_CODE = 6210;
	public static final String MFI_NAME = "SUB_MFI";
	public static final int SUB_VR_CODE = 6220;
	public static final String VR_NAME = "SUB_VR";
	public static final int SUB_VOLUME_OSC_CODE = 6230;
	public static final String VOLUME_OSC_NAME = "SUB_VOLUME_OSC";
	public static final int SUB_MASS_INDEX_CODE = 6240;
	public static final String MASS_INDEX_NAME = "SUB_MASS_INDEX";
	public static final int SUB_RESERVED_6300_CODE = 6300;
	public static final String STRAIGHT_PURCHASE_NAME = "SUB_STRAIGHT_PURCHASE";

	// ==========================================================================
	// 7000 ==> 보조지표
	public static final int SUB_PSYCHOLOGY_CODE = 7000;
	public static final String PSYCHOLOGY_NAME = "SUB_PSYCHOLOGY";
	public static final int SUB_NVI_CODE = 7010;
	public static final String NVI_NAME = "SUB_NVI";

	// ==========================================================================
	// 9000 ==> 수급
	public static final int SUB_PERSONAL_CODE = 9010;
	public static final String PERSONAL_NAME = "SUB_PERSONAL";
	public static final int SUB_FOREIGN_CODE = 9020;
	public static final String FOREIGN_NAME = "SUB_FOREIGN";
	public static final int SUB_ORGANIZATION_CODE = 9030;
	public static final String ORGANIZATION_NAME = "SUB_ORGANIZATION";

	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static IndicatorRegistry instance;

	/**
	 * The code-to-name table, filled only in the constructor and only read afterwards. Every
	 * registered code and every registered name is distinct, so idOf's scans over the values find
	 * at most one match and HashMap iteration order cannot change the result.
	 */
	private HashMap<Integer, String> idToName;

	/**
	 * Private, so getInstance is the only way to reach the table. The order of the puts does not
	 * matter because no code is put twice.
	 */
	private IndicatorRegistry() {
		idToName = new HashMap<Integer, String>();

		// ////////////////////////////////////////////////////////////////////////////////////////////////
		// 설정영역
		// ////////////////////////////////////////////////////////////////////////////////////////////////
		// 종합
		idToName.put(MAIN_COMPARE_CHART_CODE, MAIN_COMPARE_CHART_NAME);
		// 지표 목록
		idToName.put(INDI_LIST_CODE, INDI_LIST_KEY);

		// ///////////////////////////////////////////////////////
		// 메인
		// ///////////////////////////////////////////////////////
		idToName.put(MAIN_CANDLE_CODE, MAIN_CANDLE_NAME);
		idToName.put(MAIN_LINE_CODE, MAIN_LINE_NAME);
		idToName.put(MAIN_BAR_CODE, MAIN_BAR_NAME);
		idToName.put(MAIN_PNF_CODE, MAIN_PNF_NAME);
		idToName.put(MAIN_SAMSUN_CODE, MAIN_SAMSUN_NAME);
		idToName.put(MAIN_RENKO_CODE, MAIN_RENKO_NAME);
		idToName.put(MAIN_SWING_CODE, MAIN_SWING_NAME);
		idToName.put(MAIN_CLOSE_SHADE_CODE, MAIN_CLOSE_SHADE_NAME);
		idToName.put(MAIN_KAGI_CODE, MAIN_KAGI_NAME);
		idToName.put(MAIN_REVERSE_CLOCK_CODE, MAIN_REVERSE_CLOCK_NAME);
		idToName.put(MAIN_CANDLE_VOLUME_CODE, MAIN_CANDLE_VOLUME_NAME);
		idToName.put(MAIN_FLOW_CODE, MAIN_FLOW_NAME);
		idToName.put(MAIN_STAIR_CODE, MAIN_STAIR_NAME);
		idToName.put(MAIN_VARIANCE_CODE, MAIN_VARIANCE_NAME);

		// ///////////////////////////////////////////////////////
		// 보조
		// ///////////////////////////////////////////////////////
		idToName.put(SUB_VOLUME_CODE, VOLUME_NAME);

		// 중첩
		idToName.put(SELLING_BAR_CODE, SELLING_BAR_NAME);
		idToName.put(MA_CODE, MA_NAME);
		idToName.put(PARABOLIC_SAR_CODE, PARABOLIC_SAR_NAME);
		idToName.put(NET_CODE, NET_NAME);
		idToName.put(ILMOK_CODE, ILMOK_NAME);
		idToName.put(ILMOK_BASE_CODE, ILMOK_BASE_NAME);
		idToName.put(ILMOK_CHANGE_CODE, ILMOK_CHANGE_NAME);
		idToName.put(ILMOK_ESCORT_CODE, ILMOK_ESCORT_NAME);
		idToName.put(ILMOK_PRECEDE1_CODE, ILMOK_PRECEDE1_NAME);
		idToName.put(ILMOK_PRECEDE2_CODE, ILMOK_PRECEDE2_NAME);
		idToName.put(ILMOK_INTERSECTION_CODE, ILMOK_INTERSECTION_NAME);
		idToName.put(ENVELOPE_CODE, ENVELOPE_NAME);
		idToName.put(ENVELOPE_LOWER_CODE, ENVELOPE_LOWER_NAME);
		idToName.put(ENVELOPE_UPPER_CODE, ENVELOPE_UPPER_NAME);
		idToName.put(BOLLINGER_CODE, BOLLINGER_NAME);
		idToName.put(BOLLINGER_LOWER_CODE, BOLLINGER_LOWER_NAME);
		idToName.put(BOLLINGER_UPPER_CODE, BOLLINGER_UPPER_NAME);
		idToName.put(PIVOT_CODE, PIVOT_NAME);
		idToName.put(PIVOT_RESIST1_CODE, PIVOT_RESIST1_NAME);
		idToName.put(PIVOT_RESIST2_CODE, PIVOT_RESIST2_NAME);
		idToName.put(PIVOT_SUPPORT1_CODE, PIVOT_SUPPORT1_NAME);
		idToName.put(PIVOT_SUPPORT2_CODE, PIVOT_SUPPORT2_NAME);
		idToName.put(PRICE_CHANNEL_CODE, PRICE_CHANNEL_NAME);
		idToName.put(PRICE_CHANNEL_UPPER_CODE, PRICE_CHANNEL_UPPER_NAME);
		idToName.put(PRICE_CHANNEL_LOWER_CODE, PRICE_CHANNEL_LOWER_NAME);
		idToName.put(DEMARK_CODE, DEMARK_NAME);
		idToName.put(DEMARK_UPPER_CODE, DEMARK_UPPER_NAME);
		idToName.put(DEMARK_LOWER_CODE, DEMARK_LOWER_NAME);
		idToName.put(ZIGZAG_CODE, ZIGZAG_NAME);

		idToName.put(MACD_CODE, MACD_NAME);
		idToName.put(MACD_OSC_CODE, MACD_OSC_NAME);
		idToName.put(RSI_CODE, RSI_NAME);
		idToName.put(CCI_CODE, CCI_NAME);
		idToName.put(TRIX_CODE, TRIX_NAME);
		idToName.put(ADX_CODE, ADX_NAME);
		idToName.put(ADX_DMI_MINUS_CODE, ADX_DMI_MINUS_NAME);
		idToName.put(ADX_DMI_PLUS_CODE, ADX_DMI_PLUS_NAME);
		idToName.put(DMI_CODE, DMI_NAME);
		idToName.put(DMI_MINUS_CODE, DMI_MINUS_NAME);
		idToName.put(DMI_PLUS_CODE, DMI_PLUS_NAME);
		idToName.put(REVERSE_CODE, REVERSE_NAME);
		idToName.put(STDEV_CODE, STDEV_NAME);
		idToName.put(ADLINE_CODE, ADLINE_NAME);
		idToName.put(PRICE_OSC_CODE, PRICE_OSC_NAME);

		// OSC
		idToName.put(DISPARITY_CODE, DISPARITY_NAME);
		idToName.put(SFAST_CODE, SFAST_NAME);
		idToName.put(SSLOW_CODE, SSLOW_NAME);
		idToName.put(ABRATIO_CODE, ABRATIO_NAME);
		idToName.put(ABRATIO_A_CODE, ABRATIO_A_NAME);
		idToName.put(ABRATIO_B_CODE, ABRATIO_B_NAME);
		idToName.put(WILLIAMSR_CODE, WILLIAMSR_NAME);
		idToName.put(CHAIKINS_OSC_CODE, CHAIKINS_OSC_NAME);
		idToName.put(MOMENTUM_CODE, MOMENTUM_NAME);
		idToName.put(SONAR_CODE, SONAR_NAME);
		idToName.put(SONAMOMENTUM_CODE, SONAMOMENTUM_NAME);
		idToName.put(PRICE_ROC_CODE, PRICE_ROC_NAME);
		idToName.put(STOCHASTIC_OSC_CODE, STOCHASTIC_OSC_NAME);
		// sub_volume 지표
		idToName.put(SUB_VOLUME_MA_CODE, VOLUME_MA_NAME);
		idToName.put(SUB_OBV_CODE, OBV_NAME);
		idToName.put(SUB_MFI_CODE, MFI_NAME);
		idToName.put(SUB_VR_CODE, VR_NAME);
		idToName.put(SUB_VOLUME_OSC_CODE, VOLUME_OSC_NAME);
		idToName.put(SUB_MASS_INDEX_CODE, MASS_INDEX_NAME);
		idToName.put(SUB_PSYCHOLOGY_CODE, PSYCHOLOGY_NAME);
		idToName.put(SUB_NVI_CODE, NVI_NAME);
		// 투자자 매매동향
		idToName.put(SUB_PERSONAL_CODE, PERSONAL_NAME);
		idToName.put(SUB_FOREIGN_CODE, FOREIGN_NAME);
		idToName.put(SUB_ORGANIZATION_CODE, ORGANIZATION_NAME);

		// 시그널
		idToName.put(SIGNAL_SUFFIX_CODE, SIGNAL_SUFFIX);
	}

	/**
	 * Builds the table on the first call and returns that same object on every later call.
	 */
	public static IndicatorRegistry getInstance() {
		if (instance == null) {
			instance = new IndicatorRegistry();
		}
		return instance;
	}

	/**
	 * Takes a name, not a code: it resolves the name through idOf and compares the result with
	 * 1000 and 4000. "OVERRAY_BOLLINGER_BAND" gives 3100, which is CATEGORY_ONE_CODE, and
	 * "SUB_MACD+3" gives 4003, which is CATEGORY_TWO_CODE. An unknown name gives 0, which is
	 * NONE_CODE, and any exception thrown by idOf while parsing passes through.
	 */
	public int categoryOf(String id) {
		int ident = idOf(id);
		if (ident < 1000) {
			return NONE_CODE;
		} else if (ident < 4 * 1000) {
			return CATEGORY_ONE_CODE;
		} else {
			return CATEGORY_TWO_CODE;
		}
	}

	/**
	 * Looks up by the group base (id rounded down to a multiple of 10) whenever the last digit of a
	 * positive id is nonzero; a negative id is looked up as is. Example: 3109 gives
	 * "OVERRAY_BOLLINGER_BAND/SIGNAL", and 4051 gives "SUB_ADX". An
	 * unregistered code gives null.
	 */
	public String nameOf(int id) {
		// Java keeps the sign of the dividend, so for a negative id this remainder is 0 or below
		// and both branches below are skipped.
		int subIdx = id % 10;
		// 시그널 여부 확인
		if (subIdx == SIGNAL_SUFFIX_CODE) {
			// Integer division drops the last digit, so 4019 becomes 4010 and the result is
			// "SUB_MACD_OSC/SIGNAL".
			int comprId = (id / 10) * 10;
			String value = idToName.get(comprId);
			return value + SIGNAL_SUFFIX;
		}

		// For last digits 1 to 8 the group's own name is returned. So nameOf(4003) gives
		// "SUB_MACD", and an offset that came from a "SUB_MACD+3" name does not survive the round
		// trip.
		if (subIdx > NONE_CODE) {
			int comprId = (id / 10) * 10;
			return idToName.get(comprId);
		}

		// Reached for ids ending in 0 and for negative ids, and returns null when that exact code
		// is not registered.
		return idToName.get(id);
	}

	/**
	 * Resolves a name by scanning the table's values, trying three forms in this order: a name
	 * containing "/SIGNAL", a name containing "+", then a plain name. Each form returns 0 when no
	 * registered name matches, and 0 is not a registered code.
	 */
	public int idOf(String name) {
		// 시그널 여부 확인
		if (name.contains(SIGNAL_SUFFIX)) {
			// Every occurrence of the suffix is removed before the rest is matched exactly. A name
			// that contains both "/SIGNAL" and "+" is handled here and not by the offset form, so
			// its "+" part stays in the text being matched.
			String rmvSg = name.replace(SIGNAL_SUFFIX, "");
			for(Integer cd:idToName.keySet()) {
				if (idToName.get(cd).equals(rmvSg)){
					// For example, "SUB_CCI/SIGNAL" finds 4030 and returns 4030 + 9 = 4039.
					return cd + SIGNAL_SUFFIX_CODE;
				}
			}
			return 0;
		}
		
		// "이름+오프셋" 형태
		if(name.contains("+")) {
			int pIdx = name.indexOf("+");
			// The text after the first "+" must parse as an int, or Integer.parseInt throws
			// NumberFormatException. Parsing runs before the search, so this throws even when the
			// base name is not registered.
			int shiftCode = Integer.parseInt(name.substring(pIdx+1));
			for(Integer cd:idToName.keySet()) {
				// Only the text before the first "+" is matched, so "SUB_MACD+3" finds 4000 and
				// returns 4003. The offset is added as it is, so "SUB_MACD+15" gives 4015.
				if (idToName.get(cd).equals(name.substring(0, pIdx))){
					return cd + shiftCode;
				}
			}
			return 0;
		}
		
		// Plain names must match exactly, case included. A registered sub-line name such as
		// "OVERRAY_PIVOT/RESIST1" has no "/SIGNAL" or "+" in it, so it resolves here to 3201.
		for(Integer cd:idToName.keySet()) {
			if (idToName.get(cd).equals(name)){
				return cd;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the code of the group a name belongs to. It cuts the name at the first "/", or at
	 * the first "+" when there is no slash, and resolves the rest with idOf.
	 * "OVERRAY_BOLLINGER_BAND/UPPER" gives 3100, "SUB_RSI/SIGNAL" gives 4020 and "SUB_MACD+3"
	 * gives 4000.
	 */
	public int baseIdOf(String indiName) {
		// 하위 항목("/") 또는 오프셋("+") 제거
		if(indiName.contains("/")) {
			// The slash takes precedence. In "SUB_MACD+3/X" the cut leaves "SUB_MACD+3", which
			// idOf then reads as an offset form, returning 4003.
			indiName = indiName.substring(0, indiName.indexOf("/"));
		}else if(indiName.contains("+")) {
			indiName = indiName.substring(0, indiName.indexOf("+"));
		}
		
		// As in idOf, a base name that is not registered yields 0.
		return idOf(indiName);
	}
}
