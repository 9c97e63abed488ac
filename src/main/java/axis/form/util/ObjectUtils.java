/*
 * Static helpers that format raw field values and draw them on a Canvas for the form objects.
 * setOutput runs a string through a fixed chain of steps, each switched on by a bit in
 * foLayoutProperties: sign codes, zero suppression, fixed digits, trailing-zero trim, upper case,
 * masking, comma grouping and the edit mask. The text drawers first set a typeface for an effect
 * code, then call the core drawText, which splits on line breaks and calls itself again once per
 * line. The highlight and tag variants measure every segment in a first pass and draw in a second
 * pass. drawSign and getSignWidth share a lazily built arrow typeface and four lazily loaded sign
 * images, and events are posted through one shared Handler.
 */
package axis.form.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;
import axis.form.objects.base.axBaseObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectUtils {
	private final static String SEPERATOR_NEWLINE = "\n";
	/**
	 * As a regex this matches the two characters backslash and 'n', so data carrying a written-out
	 * line break is split the same way as a real line feed.
	 */
	private final static String SEPERATOR_NEWLINE_BUILDER = "\\\\n";
	private final static String SEPERATOR_TAB = "\t";

	/**
	 * Read from the app assets by createArrowTypeface; if loading fails, the default typeface is
	 * used instead.
	 */
	private static final String ARROW_FONT = "font/arrow.ttf";

	/**
	 * These names are looked up under "<sdHome>/images/" on external storage first, then under
	 * "images/" in the assets (see isFileExist).
	 */
	private static final String ARROW_IMAGE_UP = "arrow_up.png";
	private static final String ARROW_IMAGE_MAX = "arrow_max.png";
	private static final String ARROW_IMAGE_DOWN = "arrow_down.png";
	private static final String ARROW_IMAGE_MIN = "arrow_min.png";

	/**
	 * NONE means the image file has not been checked yet; EXIST and NOEXIST record the result of a
	 * check.
	 */
	public enum FileState {
		NONE, EXIST, NOEXIST
	}

	/**
	 * drawSign and getSignWidth share these caches: a drawable is loaded once, and each draw takes
	 * a new Drawable from its constant state, so the bounds and alpha set for one draw stay off
	 * the cached instance.
	 */
	private static Drawable m_DownDrawable = null;
	private static FileState m_DownImageExistCheck = FileState.NONE;
	private static Drawable m_UpDrawable = null;
	private static FileState m_UpImageExistCheck = FileState.NONE;
	private static Drawable m_MaxDrawable = null;
	private static FileState m_MaxImageExistCheck = FileState.NONE;
	private static Drawable m_MinDrawable = null;
	private static FileState m_MinImageExistCheck = FileState.NONE;

	/**
	 * Created on the first call to drawSign or getSignWidth and reused after that.
	 */
	private static Typeface TYPEFACE_ARROW;
	private static int TEXT_ATTRIBUTE = 1;
	private static int TEXT_DATA = 0;

	/**
	 * The tag is the object's simple class name. For an axBaseObject the message is prefixed with
	 * getName(), for any other object with its toString(), and a null object logs under the tag
	 * "null".
	 */
	static public void Log(Object obj, String str) {
		if (obj == null)
			Log.d("null", str);
		else {
			if (obj instanceof axBaseObject)
				Log.d(obj.getClass().getSimpleName(), ((axBaseObject) obj).getName() + " " + str);
			else
				Log.d(obj.getClass().getSimpleName(), obj + " " + str);
		}
	}

	/**
	 * Pads with spaces or cuts so the result is exactly size characters; null counts as "". For
	 * example ("ab",4,true) gives "ab  ", ("ab",4,false) gives "  ab", and ("abcdef",4,any) gives
	 * "abcd". size must not be negative, or substring throws.
	 */
	static public String convertStringToNString(String word, int size, boolean isAlignLeft) {
		StringBuilder newStr = new StringBuilder();
		int wordLen = 0;
		int temp = 0;
		if (word == null)
			word = "";
		wordLen = word.length();

		if (wordLen <= size) {
			if (isAlignLeft) {
				// LEFT
				newStr.append(word); // 원래 문자열을 넣고
				// 빈칸 루프
				for (temp = 0; temp < (size - word.length()); temp++)
					newStr.append(" ");
			}
			else {
				// RIGHT
				for (temp = 0; temp < (size - word.length()); temp++)
					newStr.append(" ");
				newStr.append(word); // 원래 문자열을 넣고
			}
		}
		else {
			// CUT
			newStr.append(word.substring(0, size));
		}

		return newStr.toString();
	}

	/**
	 * fillStr is appended once for each missing character, so a fill longer than one character
	 * makes the result longer than size. For example ("7",3,false,"0") gives "007", while
	 * ("7",3,false,"ab") gives "abab7".
	 */
	static public String convertStringToNString(String word, int size, boolean isAlignLeft, String fillStr) {
		StringBuilder newStr = new StringBuilder();
		int wordLen = 0;
		int temp = 0;
		if (word == null)
			word = "";
		wordLen = word.length();

		if (wordLen <= size) {
			if (isAlignLeft) {
				// LEFT
				newStr.append(word);
				for (temp = 0; temp < (size - word.length()); temp++)
					newStr.append(fillStr);
			}
			else {
				// RIGHT
				for (temp = 0; temp < (size - word.length()); temp++)
					newStr.append(fillStr);
				newStr.append(word);
			}
		}
		else {
			// CUT
			newStr.append(word.substring(0, size));
		}

		return newStr.toString();
	}

	/**
	 * Groups the digits with commas, so "1234567" becomes "1,234,567". A string that contains '.'
	 * fails Long.parseLong and is returned trimmed but otherwise unchanged, so makeCommaFormat
	 * passes in only the part before the point. Any parse failure returns the input rather than
	 * throwing.
	 */
	@SuppressLint({ "DefaultLocale", "NewApi" })
	private static String FormatComma(String data) {
		String back = "";
		String result = "";
		try {
			if (data.contains(".")) {
				int point = data.indexOf('.');
				back = data.substring(point);
			}

			data = data.trim();
			// The grouping separator is forced to ',' whatever the default locale's symbol is.
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();// 자리수
																				// 쉼표변경
			symbols.setGroupingSeparator(',');
			// The pattern groups digits in threes and has no fraction part.
			DecimalFormat format = new DecimalFormat("###,###", symbols);
			result = format.format(Long.parseLong(data));
		} catch (Exception e) {
			return data;
		}
		try {
			result = result + back;
			return result;
		} catch (Exception e) {
			return result = null;
		}
	}

	/**
	 * Strips the literal characters of an edit mask out of the input. If the mask contains '0',
	 * every mask character other than '0' is removed; otherwise, if it contains '9', every
	 * character other than '9' is removed. For example mask "999-9999" with "123-4567" gives
	 * "1234567". Each literal is removed wherever it appears in the input, and deletethis must not
	 * be null.
	 */
	public static String deleteEditFormat(String editFormat, String deletethis) {
		if (editFormat == null || editFormat.length() < 1 || deletethis.length() < 1)
			return deletethis;
		else if (editFormat.contains("0")) {
			for (int i = 0; i < editFormat.length(); ++i) {
				char format = editFormat.charAt(i);
					if (format != '0') {
						String format2 = "" + format;
						deletethis = deletethis.replace(format2, "");
				}
			}
			return deletethis;
		} else if (editFormat.contains("9")) {
			for (int i = 0; i < editFormat.length(); ++i) {
				char format = editFormat.charAt(i);
				if (format != '9') {
					String format2 = "" + format;
					deletethis = deletethis.replace(format2, "");
			}
		}
			return deletethis;
		} else
			return deletethis;
	}

	/**
	 * Draws the sign for the first non-blank character of signStr: '+' or '2' as up, '-' or '5' as
	 * down, '1' as max and '4' as min; any other character draws nothing. An image from the shared
	 * cache is used when one exists, otherwise a glyph in the arrow typeface. Any
	 * NullPointerException (null properties, data, context or canvas) is swallowed at the end, and
	 * nothing more is drawn.
	 */
	public static void drawSign(Context context, Canvas canvas, String signStr, String data, boolean isRightAlign,
			Paint paintForBorder, Rect bounds, float padding, float arrawTextSize, foLayoutProperties properties) {
		try {
			if (signStr == null || signStr.trim().length() < 1)
				return;

			final String str = signStr.trim();
			final char sign = str.charAt(0); /* +, - */

			if (TYPEFACE_ARROW == null)
				TYPEFACE_ARROW = createArrowTypeface(context);

			Paint arrowPaint = new Paint();
			arrowPaint.setTextSize(arrawTextSize);
			arrowPaint.setTypeface(ObjectUtils.TYPEFACE_ARROW);
			arrowPaint.setAntiAlias(true);

			// Keeps bits 4 to 11 of m_subAttribute. The values 80, 96 and 112 change what is drawn
			// below, and getOutputColor switches on the same group.
			final int align = (int) (properties.m_subAttribute & 0xff0);
			float alpha = properties.m_alpha;

			// m_alpha is taken as a percentage and scaled to 0..255, so 50 gives 127.
			int cAlpha = (int) (alpha / 100f * 255f);

			// This baseline centres the glyph vertically. With a top of 0, a height of 40, ascent
			// -12 and descent 3, it is 20 - (-9)/2 = 24.5.
			float centerAlign = bounds.top + (bounds.height() / 2) - (arrowPaint.descent() + arrowPaint.ascent()) / 2;
			float left = bounds.left + padding;

			// With right alignment the glyph is drawn with Align.RIGHT, so 'left' becomes its
			// right edge. The switch on m_dataAlignment then places that edge next to where the
			// data text is drawn.
			if (isRightAlign) {

				arrowPaint.setTextAlign(Align.RIGHT);

				Rect comamnd = new Rect();
				// data is measured with the caller's paint; a null data ends up in the catch at
				// the bottom.
				paintForBorder.getTextBounds(data, 0, data.length(), comamnd);

				float textWidth = comamnd.width();
				float arrawWidth = getSignWidth(context, str, arrawTextSize, properties.m_sdHome);

				// Worked example for a bounds left of 0, width 100, padding 8, sign width 10 and
				// text width 40. Case 0 gives 8+(100-8+10-40)/2 = 39. Case 1 gives 8+10+8 = 26.
				// Case 2 gives 8+100-40-16 = 52, but a result of at most sign width plus padding
				// is reset to bounds.left + sign width + 2*padding. Any other value keeps left +
				// padding.
				switch (properties.m_dataAlignment) {
				case 0:
					left += (bounds.width() - padding + arrawWidth - textWidth) / 2;
					break;
				case 1:
					left += arrawWidth + padding;
					break;
				case 2:
					left += bounds.width() - textWidth - 2 * padding;
					if(left <= arrawWidth + padding){
						left = bounds.left + arrawWidth + 2 * padding;
					}
					break;
				default:
					break;
				}

			} else {
				arrowPaint.setTextAlign(Align.LEFT);
			}

			switch (sign) {
			case '+':
			case '2':
				if (m_UpImageExistCheck == FileState.NONE && isFileExist(context, properties.m_sdHome, ARROW_IMAGE_UP))
					m_UpImageExistCheck = FileState.EXIST;
				else
					m_UpImageExistCheck = FileState.NOEXIST;

				// The image is loaded from disk or assets only while the cache is empty, and every
				// draw after that reuses it.
				if (m_UpDrawable == null && m_UpImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, properties.m_sdHome, ARROW_IMAGE_UP))
						m_UpDrawable = axImageManager.getImage(context, properties.m_sdHome, ARROW_IMAGE_UP);
				}

				Drawable dw = null;

				if (m_UpDrawable != null) {
					// A fresh instance per draw, so setBounds and setAlpha below leave the cached
					// drawable untouched.
					dw = m_UpDrawable.getConstantState().newDrawable();
				}

				{
					// The up colour gets the same alpha percentage through AxisColor.getColor.
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_upColor, properties.m_alpha));

					// With align 96 or 112 no glyph or image is drawn for this sign.
					if ((align != 112) && (align != 96)) {
						if (dw == null) {
							if (isRightAlign == false) {
								// The text drawn is whatever AxisEnvironments.getContrast returns
								// for the sign character, rendered in the arrow typeface.
								canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), left, centerAlign, arrowPaint);
							} else {
								canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), left, centerAlign, arrowPaint);
							}
						} else {
							// Despite its name, this is the image width scaled so that its height
							// equals arrawTextSize. A 24x32 image at size 16 gives 12.
							float aspectRatio = dw.getMinimumWidth() * arrawTextSize / dw.getMinimumHeight();
							if (isRightAlign == false) {
								// The image box is arrawTextSize tall and centred in bounds. It
								// starts at left for left alignment and ends at left for right
								// alignment.
								dw.setBounds((int) left, (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
										(int) (left + aspectRatio), (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
							} else {
								dw.setBounds((int) (left - aspectRatio), (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
										(int) left, (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
							}
							dw.setAlpha(cAlpha);
							dw.draw(canvas);
						}
					}
				}
				break;
			case '-':
			case '5':
				if (m_DownImageExistCheck == FileState.NONE && isFileExist(context, properties.m_sdHome, ARROW_IMAGE_DOWN))
					m_DownImageExistCheck = FileState.EXIST;
				else
					m_DownImageExistCheck = FileState.NOEXIST;

				if (m_DownDrawable == null && m_DownImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, properties.m_sdHome, ARROW_IMAGE_DOWN))
						m_DownDrawable = axImageManager.getImage(context, properties.m_sdHome, ARROW_IMAGE_DOWN);
				}

				Drawable dw2 = null;

				if (m_DownDrawable != null) {
					dw2 = m_DownDrawable.getConstantState().newDrawable();
				}
				{
					// The down sign uses m_downColor; its placement matches the up case.
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_downColor, properties.m_alpha));

					if ((align != 112) && (align != 96)) {
						if (dw2 == null) {
							if (isRightAlign == false) {
								canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), left, centerAlign, arrowPaint);
							} else {
								canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), left, centerAlign, arrowPaint);
							}
						} else {
							float aspectRatio = dw2.getMinimumWidth() * arrawTextSize / dw2.getMinimumHeight();
							if (isRightAlign == false) {
								dw2.setBounds((int) left, (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
										(int) (left + aspectRatio), (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));

							} else {
								dw2.setBounds((int) (left - aspectRatio), (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
										(int) left, (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));

							}
							dw2.setAlpha(cAlpha);
							dw2.draw(canvas);
						}
					}
					break;
				}
			case '1':
				if (m_MaxImageExistCheck == FileState.NONE && isFileExist(context, properties.m_sdHome ,ARROW_IMAGE_MAX))
					m_MaxImageExistCheck = FileState.EXIST;
				else
					m_MaxImageExistCheck = FileState.NOEXIST;

				if (m_MaxDrawable == null && m_MaxImageExistCheck == FileState.EXIST) {
					m_MaxDrawable = axImageManager.getImage(context, properties.m_sdHome, ARROW_IMAGE_MAX);

				}

				Drawable dw3 = null;

				if (m_MaxDrawable != null) {
					dw3 = m_MaxDrawable.getConstantState().newDrawable();
				}

				// A runtime foLayoutProperties class without m_upLimitColor raises
				// NoSuchFieldError, and m_upColor is used instead. A limit colour of 0 also falls
				// back to m_upColor.
				try {
					if (properties.m_upLimitColor == 0)
						arrowPaint.setColor((int) AxisColor.getColor(properties.m_upColor, properties.m_alpha));
					else
						arrowPaint.setColor((int) AxisColor.getColor(properties.m_upLimitColor, properties.m_alpha));
				} catch (NoSuchFieldError err) {
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_upColor, properties.m_alpha));
				}

				// For align 80 or 112 the whole bounds is filled with the limit colour and the
				// glyph is then drawn in the text colour. Align 112 skips the glyph, so only the
				// fill shows.
				if (align == 80 || align == 112) {
					canvas.drawRect(bounds, arrowPaint);
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_textColor, properties.m_alpha));
				}

				if ((align != 112) && (align != 96)) {
					if (dw3 == null) {
						// Without an image, a right-aligned max or min glyph is moved left by half
						// of arrawTextSize.
						float shortWidth = arrawTextSize / 2;
						float leftAdjust = left;
						if (isRightAlign) {
							leftAdjust -= shortWidth;
						}
						canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), leftAdjust, centerAlign, arrowPaint);
					} else {
						float aspectRatio = dw3.getMinimumWidth() * arrawTextSize / dw3.getMinimumHeight();
						if (isRightAlign == false) {
							dw3.setBounds((int) left, (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
									(int) (left + aspectRatio), (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
						} else {
							dw3.setBounds((int) (left - aspectRatio), (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
									(int) left, (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
						}
						dw3.setAlpha(cAlpha);
						dw3.draw(canvas);
					}
				}
				break;

			case '4':
				if (m_MinImageExistCheck == FileState.NONE && isFileExist(context, properties.m_sdHome ,ARROW_IMAGE_MIN))
					m_MinImageExistCheck = FileState.EXIST;
				else
					m_MinImageExistCheck = FileState.NOEXIST;

				if (m_MinDrawable == null && m_MinImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, properties.m_sdHome, ARROW_IMAGE_MIN))
						m_MinDrawable = axImageManager.getImage(context, properties.m_sdHome, ARROW_IMAGE_MIN);
				}

				Drawable dw4 = null;

				if (m_MinDrawable != null) {
					dw4 = m_MinDrawable.getConstantState().newDrawable();
				}

				// The min sign picks m_downLimitColor when it is non-zero, otherwise m_downColor.
				// This read has no NoSuchFieldError guard.
				if (properties.m_downLimitColor == 0)
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_downColor, properties.m_alpha));
				else
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_downLimitColor, properties.m_alpha));

				if (align == 80 || align == 112) {
					canvas.drawRect(bounds, arrowPaint);
					arrowPaint.setColor((int) AxisColor.getColor(properties.m_textColor, properties.m_alpha));
				}

				if ((align != 112) && (align != 96)) {
					if (dw4 == null) {
						float shortWidth = arrawTextSize / 2;
						float leftAdjust = left;
						if (isRightAlign) {
							leftAdjust -= shortWidth;
						}
						canvas.drawText(AxisEnvironments.getContrast(str.charAt(0)), leftAdjust, centerAlign, arrowPaint);
					} else {
						float aspectRatio = dw4.getMinimumWidth() * arrawTextSize / dw4.getMinimumHeight();
						if (isRightAlign == false) {
							dw4.setBounds((int) left, (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
									(int) (left + aspectRatio), (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
						} else {
							dw4.setBounds((int) (left - aspectRatio), (int) (bounds.top + (bounds.height() - arrawTextSize) / 2),
									(int) left, (int) (bounds.top + (bounds.height() + arrawTextSize) / 2));
						}
						dw4.setAlpha(cAlpha);
						dw4.draw(canvas);
					}
				}
				break;

			default:
				break;
			}
		} catch (NullPointerException e) {

		}
	}

	/**
	 * A non-null textInset shrinks the caller's bounds Rect in place, so the caller sees the
	 * change after return. The padding is then 0; without an inset it is 8.
	 */
	public static void drawSignWithInset(Context context, Canvas canvas, String signStr, String data, boolean isRightAlign,
			Paint paintForBorder, Rect bounds, Rect textInset, float arrawTextSize, foLayoutProperties properties) {
		float padding = -1;
		if (textInset != null) {
			bounds.left += textInset.left;
			bounds.right -= textInset.right;
			bounds.top += textInset.top;
			bounds.bottom -= textInset.bottom;
			padding = 0;
		} else
			padding = 8;
		drawSign(context, canvas, signStr, data, isRightAlign, paintForBorder, bounds, padding, arrawTextSize, properties);
	}

	/**
	 * Effect codes: 2 is italic, 3 bold and 4 bold italic; any other code keeps the current
	 * typeface. Bold falls back to fake bold when Typeface.create does not return a bold face.
	 * After drawing only the fake-bold flag is cleared, so the chosen typeface stays on the paint.
	 */
	public static void drawText(Canvas canvas, Paint paint, String data, float x, float y, float width, float height, float inset,
			int align, int effect, boolean fitToBoundAlways) {

		Typeface tfBackUp = paint.getTypeface();

		switch (effect) {
		case 2:
			Typeface tfItalic;
			tfItalic = Typeface.create(tfBackUp, Typeface.ITALIC);
			paint.setTypeface(tfItalic);
			break;
		case 3:
			Typeface tfBold;
			tfBold = Typeface.create(tfBackUp, Typeface.BOLD);
			if (!tfBold.isBold()) {
				paint.setFakeBoldText(true);
			} else {
				paint.setTypeface(tfBold);
			}
			break;
		case 4:
			Typeface tfBoldItalic;
			tfBoldItalic = Typeface.create(tfBackUp, Typeface.BOLD_ITALIC);
			paint.setTypeface(tfBoldItalic);
			break;
		}

		drawText(canvas, paint, data, x, y, width, height, inset, align, fitToBoundAlways);

		paint.setFakeBoldText(false);
	}

	/**
	 * Same effect codes as drawText, plus 1, which sets an explicitly normal style.
	 */
	public static void drawTextWithInset(Canvas canvas, Paint paint, String data, float x, float y, float width, float height,
			Rect textInset, int align, int effect, boolean fitToBoundAlways) {

		Typeface tfBackUp = paint.getTypeface();
		Typeface tfNormal;
		Typeface tfItalic;
		Typeface tfBold;
		Typeface tfBoldItalic;

		switch (effect) {
		case 1:
			tfNormal = Typeface.create(tfBackUp, Typeface.NORMAL);
			paint.setTypeface(tfNormal);
			break;
		case 2:
			tfItalic = Typeface.create(tfBackUp, Typeface.ITALIC);
			paint.setTypeface(tfItalic);
			break;
		case 3:
			tfBold = Typeface.create(tfBackUp, Typeface.BOLD);
			if (!tfBold.isBold()) {
				paint.setFakeBoldText(true);
			} else {
				paint.setTypeface(tfBold);
			}
			break;
		case 4:
			tfBoldItalic = Typeface.create(tfBackUp, Typeface.BOLD_ITALIC);
			paint.setTypeface(tfBoldItalic);
			break;
		}

		drawTextWithInset(canvas, paint, data, x, y, width, height, textInset, align, fitToBoundAlways);

		paint.setFakeBoldText(false);
	}

	/**
	 * Splits the height evenly between the lines; 60 pixels for 3 lines gives 20 each. Each line
	 * goes through drawTextWithHighlight with auto-fit off, and the starting text size is restored
	 * at the end.
	 */
	private static void drawTextMultiLine(Canvas canvas, Paint paint, String data, String[] str, float x, float y, float width, float height,
			Rect textInset, int align, int effect, boolean fitToBoundAlways, String keyword, int highlightColor, Boolean bold) {
		float textSize = paint.getTextSize();
		float calcHeight = height / str.length;

		for (int i = 0; i < str.length; i++) {
			drawTextWithHighlight(canvas, paint, str[i], x, y, width, calcHeight, textInset, align, effect, false, keyword, highlightColor,
					bold);
			y = y + calcHeight;
		}
		paint.setTextSize(textSize);
	}

	/**
	 * Wraps data to the width by inserting the two-character marker backslash-n, which drawText
	 * later splits on. With room for 5 characters, "abcdefghij" becomes "abcde" + marker +
	 * "fghij", and no marker follows the last chunk. textInset is passed on as drawText's inset,
	 * and data must not be null because nothing here catches that.
	 */
	public static void drawTextWithAutoMultiLine(Canvas canvas, Paint paint, String data, float x, float y, float width, float height,
			float textInset, int align, int effect, boolean fitToBoundAlways) {

		String sComment = "";
		StringBuilder strBuilder = new StringBuilder(sComment);
		int dataLength = 0;

		Typeface tfBackUp = paint.getTypeface();
		Typeface tfItalic;
		Typeface tfBold;
		Typeface tfBoldItalic;

		switch (effect) {
		case 2:
			tfItalic = Typeface.create(tfBackUp, Typeface.ITALIC);
			paint.setTypeface(tfItalic);
			break;
		case 3:
			tfBold = Typeface.create(tfBackUp, Typeface.BOLD);
			if (!tfBold.isBold()) {
				paint.setFakeBoldText(true);
			} else {
				paint.setTypeface(tfBold);
			}
			break;
		case 4:
			tfBoldItalic = Typeface.create(tfBackUp, Typeface.BOLD_ITALIC);
			paint.setTypeface(tfBoldItalic);
			break;
		}


		while (data.length() > 0) {

			// breakText counts how many leading characters fit in width at the current paint size.
			dataLength = paint.breakText(data, true, width, null); // 글자크기 폭에맞게 자름

			// If not even one character fits, wrapping stops and the rest of data is dropped.
			if (dataLength <= 0)
				break;
			
			sComment = data.substring(0,dataLength);

			// A marker already in the chunk ends the line there. Text up to and including the
			// marker is kept, and exactly that much is consumed; a chunk that is only the marker
			// adds nothing.
			if (sComment.contains("\\n")) { // 줄바꿈이 들어갔을때
				int newLineIndex = sComment.indexOf("\\n");
				if (!sComment.equals("\\n")) {
					strBuilder.append(sComment.substring(0, newLineIndex + 2));
				}

				dataLength = newLineIndex + 2;
			} else {
				strBuilder.append(sComment);
				if (sComment.length() != data.length()) {
					strBuilder.append("\\n");
				}

			}

			// Drops the consumed characters, so the loop ends once data is empty.
			data = data.substring(dataLength, data.length());
		}
		drawText(canvas, paint, strBuilder.toString(), x, y, width, height, textInset, align, fitToBoundAlways);
	}

	/**
	 * Draws a single line and paints every non-overlapping occurrence of keyword in hcolor, in
	 * bold if requested. Segments are laid out in two passes: the first only adds up their widths,
	 * and the second draws them from a start point that uses the total, so centre and right
	 * alignment come out right. NullPointerException and IndexOutOfBoundsException stop drawing
	 * silently.
	 */
	public static void drawTextWithHighlight(Canvas canvas, Paint paint, String string, float x, float y, float width, float height,
			Rect textInset, int align, int effect, boolean fitToBoundAlways, String keyword, int hcolor, Boolean bold) {

		try {
			if (isEmpty(string))
				return;

			Typeface tfBackUp = paint.getTypeface();
			float padding = 8;

			// An inset shrinks the box and moves its origin, and the padding becomes 0; otherwise
			// the padding is 8 on each side.
			if (textInset != null) {
				padding = 0;
				width -= textInset.left + textInset.right;
				height -= textInset.top + textInset.bottom;
				x += textInset.left;
				y += textInset.top;
			}

			// The global font-size option overrides the caller: 1 forces auto-fit on, 2 forces it
			// off, and any other value keeps the argument.
			final int fontSizeOption = AxisFont.getInstance().getFontSizeOption();
			switch (fontSizeOption) {
			case 1:
				fitToBoundAlways = true;
				break;
			case 2:
				fitToBoundAlways = false;
				break;
			}

			paint.setTextAlign(Align.LEFT);
			final float textSize = paint.getTextSize();

			// A real line feed is tried first, then the written-out marker. A single piece counts
			// as one line.
			String[] str = string.split(SEPERATOR_NEWLINE);

			if (str.length <= 1)
				str = string.split(SEPERATOR_NEWLINE_BUILDER);

			if (str.length <= 1)
				str = null;

			if (str != null && str.length > 1) {
				drawTextMultiLine(canvas, paint, string, str, x, y, width, height, textInset, align, effect, fitToBoundAlways, keyword,
						hcolor, bold);
				return;
			}

			/* AutoSize가 True인경우 Font size를 조절해 준다. */
			if (fitToBoundAlways) {
				resetFontSizeToPaint(paint, string, textSize, width, padding, padding);
			}

			{
				/* 계산된 문자열의 길이에 따라 string을 자르는 부분 */
				float maxWidth = width - padding * 2;
				// When not all characters fit, the width of "..." is reserved. Right alignment (2)
				// keeps the tail after "...", and the others keep the head before it. For example,
				// if 12 of 20 characters fit but only 10 fit once the ellipsis is reserved, the
				// result is the first 10 characters followed by "...".
				int length = paint.breakText(string, true, maxWidth, null);

				if (string.length() > length) {
					maxWidth -= getTextWidth("...", paint);
					length = paint.breakText(string, true, maxWidth, null);

					if (align == 2) {
						string = "..." + string.substring(string.length() - length, string.length());
					} else {
						string = string.substring(0, length) + "...";
					}
				}
			}

			float center = x + width / 2.0f;
			float ty = y + height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
			float right = x + width;

			float prevPoint = 0;

			ArrayList<Integer> keywordPoint = new ArrayList<Integer>();
			int lastPoint = 0;

			// Collects every start index of keyword, without overlapping matches. A null keyword
			// or no match leaves the list empty, and the whole string is then drawn as one plain
			// segment.
			do {
				lastPoint = (keyword == null) ? -1 : string.indexOf(keyword, lastPoint);
				if (lastPoint != -1) {
					keywordPoint.add(lastPoint);
					lastPoint += Math.max(1, keyword.length());
				}
			} while (lastPoint != -1);

			float beforeWidth = 0;
			float saveBefore = 0;
			int pointIndex = 0;
			int savePoint = 0;
			boolean lastCheck = false;
			// The size is cut to a whole number, so a size of 14.6 draws segments at 14.
			int effectSize = (int) paint.getTextSize();
			int getcolor = paint.getColor();
			Boolean firstCheck = true;

			paint.setAntiAlias(true);
			paint.setLinearText(true);
			while (string.length() != savePoint) {
				// Each segment resets size, typeface and fake bold, then applies the effect again,
				// so a bold highlight does not carry into the next plain segment.
				paint.setTextSize(effectSize);

				paint.setTypeface(Typeface.create(tfBackUp, Typeface.NORMAL));// 초기화
				paint.setFakeBoldText(false);

				Typeface tfBackUp2 = Typeface.create(tfBackUp, effect);

				switch (effect) {
				case 2:
					Typeface tfItalic;
					tfItalic = Typeface.create(tfBackUp, Typeface.ITALIC);
					paint.setTypeface(tfItalic);
					break;
				case 3:
					Typeface tfBold;
					tfBold = Typeface.create(tfBackUp, Typeface.BOLD);
					if (!tfBold.isBold()) {
						paint.setFakeBoldText(true);
					} else {
						paint.setTypeface(tfBold);
					}
					break;
				case 4:
					Typeface tfBoldItalic;
					tfBoldItalic = Typeface.create(tfBackUp, Typeface.BOLD_ITALIC);
					paint.setTypeface(tfBoldItalic);
					break;
				}

				// A segment that starts at the next keyword position covers exactly the keyword,
				// in the highlight colour. After the last keyword lastCheck is set, so the plain
				// segments that follow run to the end of the string.
				if (!keywordPoint.isEmpty() && savePoint == keywordPoint.get(pointIndex)) {
					savePoint = keywordPoint.get(pointIndex);
					lastPoint = savePoint + keyword.length();

					paint.setColor(AxisColor.getARGB(hcolor));

					if (bold) {
						Typeface tfBold;
						tfBold = Typeface.create(tfBackUp, Typeface.BOLD);
						if (!tfBold.isBold()) {
							paint.setFakeBoldText(true);
						} else {
							paint.setTypeface(tfBold);
						}
					}

					
					if(pointIndex < keywordPoint.size()-1)
						pointIndex++;
					else
						lastCheck = true;
				} else {
					// A plain segment runs up to the next keyword start, or to the end of the
					// string when there is no keyword or the last one has passed.
					if(pointIndex >= keywordPoint.size())
						pointIndex = keywordPoint.size()-1;
					
					if(lastCheck || keywordPoint.isEmpty())
						lastPoint = string.length();
					else
						lastPoint = keywordPoint.get(pointIndex);
				}

					// Widths are added up in both passes. In the first pass nothing is drawn, and
					// its total is kept as saveBefore.
					beforeWidth += paint.measureText(string, savePoint, lastPoint);

					if (!firstCheck) {
					// prevPoint is the width drawn so far. For centring, with a total of 80 and a
					// centre of 100, the first segment starts at 60. Right alignment starts at
					// right - padding - total.
					switch (align) {
					case 1:
						canvas.drawText(string, savePoint, lastPoint, x + padding + prevPoint, ty, paint);
						break;
					case 0:
						canvas.drawText(string, savePoint, lastPoint, center + prevPoint - saveBefore / 2, ty, paint);
						break;
					case 2:
						canvas.drawText(string, savePoint, lastPoint, right - padding + prevPoint - saveBefore, ty, paint);
						break;
					default:
						break;
					}
				}
					// The caller's paint colour is restored after each segment.
					paint.setColor(getcolor);

				// When the measuring pass reaches the end, the cursors are reset and saveBefore
				// holds the full width, so the same segments are walked again and drawn this time.
				if (string.length() == lastPoint && firstCheck) {
					firstCheck = false;
					saveBefore = beforeWidth;
					beforeWidth = 0;
					savePoint = 0;
					prevPoint = 0;
					pointIndex = 0;
					lastCheck = false;
				} else {
					prevPoint = beforeWidth;
					savePoint = lastPoint;
				}
			}
			paint.setTextSize(textSize);
		} catch (NullPointerException e) {
		} catch (IndexOutOfBoundsException e2) {
		}
	}

	/**
	 * Draws one line that carries inline tags of the form text<attr='value' ...>. The tag after a
	 * run of text styles that run with fontcolor (an integer passed to AxisColor.getARGB),
	 * fonttype and fontsize (points converted to pixels). Like drawTextWithHighlight, it measures
	 * all runs first and then draws them offset by the total width for alignment.
	 */
	public static void drawTextWithHtml(Canvas canvas, Paint paint, String string, float x, float y, float width, float height,
			Rect textInset, int align, int effect, boolean fitToBoundAlways) {
		try {
			if (isEmpty(string))
				return;

			float padding = 8;

			if (textInset != null) {
				padding = 0;
				width -= textInset.left + textInset.right;
				height -= textInset.top + textInset.bottom;
				x += textInset.left;
				y += textInset.top;
			}

			final int fontSizeOption = AxisFont.getInstance().getFontSizeOption();
			switch (fontSizeOption) {
			case 1:
				fitToBoundAlways = true;
				break;
			case 2:
				fitToBoundAlways = false;
				break;
			}

			paint.setTextAlign(Align.LEFT);
			final float textSize = paint.getTextSize();

			String[] str = string.split(SEPERATOR_NEWLINE);

			if (str.length <= 1)
				str = string.split(SEPERATOR_NEWLINE_BUILDER);

			if (str.length <= 1)
				str = null;

			if (str != null && str.length > 1) {
				// Several lines go to the Rect-inset drawTextMultiLine, which calls this method
				// once per line.
				drawTextMultiLine(canvas, paint, string, str, x, y, width, height, textInset, align, effect, fitToBoundAlways);
				return;
			}

			/* AutoSize가 True인경우 Font size를 조절해 준다. */
			if (fitToBoundAlways) {
				resetFontSizeToPaint(paint, string, textSize, width, padding, padding);
			}

			float center = x + width / 2.0f;
			float ty = y + height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
			float right = x + width;

			float prevPoint = 0;
			float beforeWidth = 0;
			float saveBefore = 0;
			int savePoint = 0;
			int lastPoint = 0;
			int effectSize = (int) paint.getTextSize();
			int currentColor = paint.getColor();
			int getcolor = paint.getColor();
			Boolean firstCheck = true;

			ArrayList<String> data = new ArrayList<String>();

			ArrayList<String> tag = new ArrayList<String>();

			// Line feeds become backticks so that '.' in the pattern can span them; each match
			// turns them back into line feeds.
			String replaceString = string.replaceAll(SEPERATOR_NEWLINE, "`");

			Pattern p = null;
			Matcher m = null;

			String tmpString = "";

			// Each match is the shortest text up to the next tag, or up to the end of input.
			// "Hi<fontcolor='255'>" gives the text "Hi" and the tag "fontcolor='255'>".
			p = Pattern.compile("(.*?)(<[^>]+>|\\Z)");
			m = p.matcher(replaceString);

			while (m.find()) {
				String dataNTag = m.group().replaceAll("`", "\n");
				String[] orderTag = dataNTag.split("<");
				if (orderTag.length > 1)
					tag.add(orderTag[1]);
				else
					tag.add("");
				// Blank text runs are left out of data, but a tag entry is still added for each
				// match, and all text goes into tmpString.
				if (orderTag[0] != null && !orderTag[0].trim().equals(""))
					data.add(orderTag[0]);
				tmpString += orderTag[0];
			}

			SpannableString spanString = new SpannableString(tmpString);

			int newTextSize;

			// The index i walks data and tag together, and each run covers [savePoint, savePoint +
			// run length) in spanString.
			for (int i = 0; i < data.size(); i++) {
				currentColor = paint.getColor();

				lastPoint = savePoint + data.get(i).length();
				p = Pattern.compile("(?<=fontcolor=')\\w+");
				m = p.matcher(tag.get(i));
				// fontcolor must be a whole number; Integer.valueOf throws NumberFormatException
				// for anything else, and the catches at the end do not handle that.
				if (m.find())
					currentColor = Integer.valueOf(m.group().trim());

				int fontStyle = effect;

				p = Pattern.compile("(?<=fonttype=')\\w+");
				m = p.matcher(tag.get(i));
				if (m.find()) {
					if (m.group().equals("B/I"))
						fontStyle = 4;
					else if (m.group().equals("B"))
						fontStyle = 3;
					else if (m.group().equals("I"))
						fontStyle = 2;
					else
						fontStyle = 1;
				}

				// Effect codes are turned into Typeface style constants, with 0 and 1 both meaning
				// NORMAL.
				switch (fontStyle) {
				case 0:
				case 1:
					fontStyle = Typeface.NORMAL;
					break;
				case 2:
					fontStyle = Typeface.ITALIC;
					break;
				case 3:
					fontStyle = Typeface.BOLD;
					break;
				case 4:
					fontStyle = Typeface.BOLD_ITALIC;
					break;
				default:
					break;
				}

				newTextSize = effectSize;

				p = Pattern.compile("(?<=fontsize=')\\w+");
				m = p.matcher(tag.get(i));

				// fontsize is given in points and converted through AxisFont; without it the run
				// uses the paint's starting size.
				if (m.find())
					newTextSize = AxisFont.getInstance().getFontSizePixelsFromPoints(Integer.valueOf(m.group().trim()));

				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(newTextSize, false);

				spanString.setSpan(new ForegroundColorSpan(AxisColor.getARGB(currentColor)), savePoint, lastPoint, 0);
				spanString.setSpan(new StyleSpan(fontStyle), savePoint, lastPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(sizeSpan, savePoint, lastPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				paint.setTextSize(newTextSize);

				Typeface font = Typeface.defaultFromStyle(fontStyle);

				paint.setTypeface(font);
				paint.setColor(AxisColor.getARGB(currentColor));

				beforeWidth += paint.measureText(spanString, savePoint, lastPoint);

				if (!firstCheck) {
					switch (align) {
					case 1:
						canvas.drawText(spanString, savePoint, lastPoint, x + padding + prevPoint, ty, paint);
						break;
					case 0:
						canvas.drawText(spanString, savePoint, lastPoint, center + prevPoint - saveBefore / 2, ty, paint);
						break;
					case 2:
						canvas.drawText(spanString, savePoint, lastPoint, right - padding + prevPoint - saveBefore, ty, paint);
						break;
					default:
						break;
					}
				}
				// Paint size, typeface and colour go back to the base values after each run, so
				// one tag does not style the next run.
				paint.setTextSize(effectSize);

				paint.setTypeface(Typeface.defaultFromStyle(effect == 2 ? Typeface.ITALIC : effect == 3 ? Typeface.BOLD : effect == 4 ? Typeface.BOLD_ITALIC : Typeface.NORMAL));

				paint.setColor(getcolor);

				// At the end of the measuring pass i is set to -1, so the loop's increment
				// restarts it at run 0 for the drawing pass.
				if (data.size() - 1 == i && firstCheck) {
					i = -1;
					firstCheck = false;
					saveBefore = beforeWidth;
					beforeWidth = 0;
					savePoint = 0;
					prevPoint = 0;
				} else {
					prevPoint = beforeWidth;
					savePoint = lastPoint;
				}
			}
			paint.setTextSize(textSize);
		} catch (NullPointerException e) {
		} catch (IndexOutOfBoundsException e2) {
		}
	}

	/**
	 * The core single-line drawer. align sets Paint.Align (0 centre, 1 left, 2 right), so each
	 * drawText call below passes the anchor point rather than the left edge. Lines are split, the
	 * text is shrunk to fit when asked and cut with an ellipsis, and the starting text size is
	 * restored at the end.
	 */
	public static void drawText(Canvas canvas, Paint paint, String string, float x, float y, float width, float height, float inset,
			int align, boolean fitToBoundAlways) {
		try {
			if (isEmpty(string))
				return;

			final int fontSizeOption = AxisFont.getInstance().getFontSizeOption();
			switch (fontSizeOption) {
			case 1:
				fitToBoundAlways = true;
				break;
			case 2:
				fitToBoundAlways = false;
				break;
			}

			switch (align) {
			case 0:
				paint.setTextAlign(Align.CENTER);
				break;
			case 1:
				paint.setTextAlign(Align.LEFT);
				break;
			case 2:
				paint.setTextAlign(Align.RIGHT);
				break;
			}

			final float textSize = paint.getTextSize();

			String[] str = string.split(SEPERATOR_NEWLINE);

			if (str.length <= 1)
				str = string.split(SEPERATOR_NEWLINE_BUILDER);

			if (str.length <= 1)
				str = null;

			if (str != null && str.length > 1) {
				// Each line then comes back here through drawTextMultiLine with auto-fit off.
				drawTextMultiLine(canvas, paint, string, str, x, y, width, height, inset, align, fitToBoundAlways);
				return;
			}

			/* AutoSize가 True인경우 Font size를 조절해 준다. */
			if (fitToBoundAlways) {
				// The inset counts as both side margins when the fitting size is found.
				resetFontSizeToPaint(paint, string, textSize, width, inset, inset);
			}

			{
				/* 계산된 문자열의 길이에 따라 string을 자르는 부분 */
				float maxWidth = width - inset * 2;
				int length = paint.breakText(string, true, maxWidth, null);

				if (string.length() > length) {
					maxWidth -= getTextWidth("...", paint);
					length = paint.breakText(string, true, maxWidth, null);

					if (align == 2) {
						string = "..." + string.substring(string.length() - length, string.length());
					} else {
						string = string.substring(0, length) + "...";
					}
				}
			}

			{
				paint.setAntiAlias(true);
				paint.setLinearText(true);

				float center = x + width / 2.0f;
				// Baseline for vertical centring: the middle of the box minus half of (descent +
				// ascent).
				float ty = y + height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
				float right = x + width;
				switch (align) {
				case 1:
					canvas.drawText(string, x + inset, ty, paint);
					break;
				case 0:
					canvas.drawText(string, center, ty, paint);
					break;
				case 2:
					canvas.drawText(string, right - inset, ty, paint);
					break;
				default:
					break;
				}
			}
			paint.setTextSize(textSize);
		} catch (NullPointerException e) {
		} catch (IndexOutOfBoundsException e2) {
		}
	}

	/**
	 * With auto-fit on, each line shrinks the paint starting from the size the previous line left,
	 * so all lines end up at the smallest size any of them needed. If 16 shrinks to 14 for the
	 * first line and 12 for the second, both are drawn at 12. The size is restored once every line
	 * is drawn.
	 */
	private static void drawTextMultiLine(Canvas canvas, Paint paint, String data, String[] str, float x, float y, float width, float height,
			float inset, int align, boolean fitToBoundAlways) {
		float textSize = paint.getTextSize();
		float calcHeight = height / str.length;

		if (fitToBoundAlways) {
			for (int i = 0; i < str.length; ++i) {
				resetFontSizeToPaint(paint, str[i], paint.getTextSize(), width, inset, inset);
			}
		}
		for (int i = 0; i < str.length; i++) {
			drawText(canvas, paint, str[i], x, y, width, calcHeight, inset, align, false);
			y = y + calcHeight;
		}
		paint.setTextSize(textSize);
	}

	/**
	 * Line splitter for the tag drawer: each line is drawn by drawTextWithHtml in an equal share
	 * of the height.
	 */
	private static void drawTextMultiLine(Canvas canvas, Paint paint, String data, String[] str, float x, float y, float width, float height,
			Rect textInset, int align, int effect, boolean fitToBoundAlways) {
		float textSize = paint.getTextSize();
		float calcHeight = height / str.length;

		for (int i = 0; i < str.length; i++) {
			drawTextWithHtml(canvas, paint, str[i], x, y, width, calcHeight, textInset, align, effect, false);
			y = y + calcHeight;
		}
		paint.setTextSize(textSize);
	}

	/**
	 * The inset changes only the local box values, not the Rect, and the padding becomes 0.
	 * Without an inset the padding is 8.
	 */
	public static void drawTextWithInset(Canvas canvas, Paint paint, String string, float x, float y, float width, float height,
			Rect textInset, int align, boolean fitToBoundAlways) {
		float padding = -1;
		if (textInset != null) {
			padding = 0;
			width -= textInset.left + textInset.right;
			height -= textInset.top + textInset.bottom;
			x += textInset.left;
			y += textInset.top;
		} else
			padding = 8;
		drawText(canvas, paint, string, x, y, width, height, padding, align, fitToBoundAlways);
	}

	/**
	 * Uses p's own colours. A runtime class without the limit-colour fields falls back to the
	 * plain up and down colours, and a null p gives 0.
	 */
	public static long getOutputColor(String output, foLayoutProperties p) {
		if (p == null)
			return 0;

		try {
			return getOutputColor(output, p, p.m_textColor, p.m_upColor, p.m_downColor, p.m_upLimitColor, p.m_downLimitColor);

		} catch (NoSuchFieldError err) {
			return getOutputColor(output, p, p.m_textColor, p.m_upColor, p.m_downColor, p.m_upColor, p.m_downColor);
		}
	}

	public static long getOutputColor(String output, long textColor, foLayoutProperties p) {
		if (p == null)
			return 0;

		try {
			return getOutputColor(output, p, textColor, p.m_upColor, p.m_downColor, p.m_upLimitColor, p.m_downLimitColor);

		} catch (NoSuchFieldError err) {
			return getOutputColor(output, p, textColor, p.m_upColor, p.m_downColor, p.m_upColor, p.m_downColor);
		}
	}

	/**
	 * The colour is chosen from the first non-blank character and the m_subAttribute group. Groups
	 * 16, 32 and 48 react only to '+' and '-'. Groups 64 and 96 also map '1' and '4' to a non-zero
	 * limit colour, or else to up or down, and map '2' and '5' to up or down. Groups 80 and 112
	 * map '+' and '2' to up, '-' and '5' to down. Every other case gives textColor; for example "1
	 * 500" in group 64 with upLimitedColor 0 returns upColor.
	 */
	public static long getOutputColor(String output, foLayoutProperties p, long textColor, long upColor, long downColor, long upLimitedColor,
			long downLimitedColor) {
		if (output == null || output.trim().length() < 1)
			return textColor;

		if (p == null)
			return textColor;

		final char sIndex = output.trim().charAt(0);

		switch ((int) p.m_subAttribute & 0xff0) {
		case 16:
		case 32:
		case 48:
			switch (sIndex) {
			case '+':
				return upColor;
			case '-':
				return downColor;
			default:
				return textColor;
			}

		case 64:
		case 96:
			switch (sIndex) {
			case '+':
				return upColor;
			case '-':
				return downColor;
			case '1':
				return (upLimitedColor != 0) ? upLimitedColor : upColor;
			case '2':
				return upColor;
			case '4':
				return (downLimitedColor != 0) ? downLimitedColor : downColor;
			case '5':
				return downColor;

			default:
				return textColor;
			}

		case 80:
		case 112:
			switch (sIndex) {
			case '+':
			case '2':
				return upColor;
			case '-':
			case '5':
				return downColor;

			default:
				return textColor;
			}
		}
		return textColor;
	}

	/**
	 * Each step below depends on the one before it, so their order matters: sign codes are
	 * stripped before zero suppression, digits and comma grouping, and the edit mask comes last.
	 * Any exception, including a null p, makes the result "".
	 */
	public static String setOutput(String output, foLayoutProperties p) {
		try {
			if (output == null)
				return "";
			else if (output.trim().length() < 1)
				return "";

			output = output.trim();
			// Spaces between a leading sign and the number are removed, so "+ 12" becomes "+12".
			if (output.charAt(0) == '+' || output.charAt(0) == '-') {
				char prefix = output.charAt(0);
				output = prefix + objtrim(objsubstring(output, 1));
			}

			if ((p.m_attribute & 0x40) > 0) {
				if (output.length() < 1)
					return "";

				switch (((int) p.m_subAttribute & 0xff0)) {
				// Group 32 drops a leading '+' or '-', or a single leading '0' unless the value is
				// "0", "0.0", "0.00" or begins with "0.".
				case 32:
					if (output.charAt(0) == '+' || output.charAt(0) == '-')
						output = objtrim(objsubstring(output, 1));
					else if (output.charAt(0) == '0') {
						if (!output.equals("0") && !output.equals("0.0") && !output.equals("0.00")) {
							if (!output.substring(0, 2).equals("0.")) {
								output = objtrim(objsubstring(output, 1));
							}
						}
					}
					break;
				// Group 48 drops only a leading '+'.
				case 48:
					if (output.charAt(0) == '+')
						output = objtrim(objsubstring(output, 1));
					break;
				case 64:
				case 80:
				case 96:
				case 112:
					// Groups 64 to 112 drop one leading sign code ('+', '-', or '0' to '5') unless
					// the whole value is one of the zero forms. For example "2123" becomes "123".
					switch ((output.charAt(0))) {
					case '+':
					case '-':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '0':
						if (!output.equals("0") && !output.equals("0.0") && !output.equals("0.00")) {
							output = objtrim(objsubstring(output, 1));
						}
						break;

					default:
						break;
					}
					break;
				}
			}

			if ((p.m_attribute & 4) > 0) {
				if (output == null)
					return "";
				else if (output.length() < 1)
					return "";

				// Bit 1 of m_subAttribute fills an all-zero value with '*', bit 2 with '0', and
				// otherwise the value becomes empty; see zeroSupress.
				if ((p.m_subAttribute & 1) > 0) {
					output = zeroSupress(output, '*');
				} else if ((p.m_subAttribute & 2) > 0) {
					output = zeroSupress(output, '0');
				} else {
					output = zeroSupress(output, ' ');
				}
			}

			if ((p.m_attribute & 0x200) > 0) {
				// A negative m_digit leaves the value unchanged.
				if (p.m_digit >= 0)
					output = stringWithFloatDigit(output, p.m_digit);
			}

			if ((p.m_attribute & 0x400) > 0) {
				int index = 0;
				// Trailing zeros after the point are trimmed, and the point goes too when nothing
				// is left after it. "12.500" becomes "12.5" and "12.000" becomes "12".
				if ((index = output.indexOf('.')) >= 0) {
					int pos = output.length() - 1;
					while (pos >= index) {
						char ch = output.charAt(pos);
						if (ch == '.')
							break;
						if (ch != '0') {
							pos++;
							break;
						}
						pos--;
					}

					output = objsubstring(output, 0, pos);
				}
			}
			if ((p.m_attribute & 0x800) > 0)
				output = output.toUpperCase();

			// Masks every character in the same way a password field hides its text.
			if ((p.m_attribute & 2) > 0)
				output = PasswordTransformationMethod.getInstance().getTransformation(output, null).toString();

			if ((p.m_attribute & 1) > 0)
				output = makeCommaFormat(output);

			// The mask is applied only when it is longer than one character and the value is not
			// empty.
			if (p.m_editFormat != null)
				if (p.m_editFormat.length() > 1 && output.length() > 0)
					output = stringWithFormat(p.m_editFormat, output);

			return output;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A value that already has a decimal point is rounded to digit places, so "1.5" with 2 gives
	 * "1.50". Without a point the value is read as having digit implied decimals, so "12345" with
	 * 2 gives "123.45". Locale.US keeps '.' as the separator, and text that is not a number comes
	 * back unchanged.
	 */
	public static String stringWithFloatDigit(String output, int digit) {
		int index = 0;

		try {
			double dValue = Double.parseDouble(output);
			index = output.indexOf('.');
			if (index > 0)
				return String.format(java.util.Locale.US, "%." + digit + "f", dValue);
			else {
				for (int i = 0; i < digit; i++)
					dValue /= 10;

				return String.format(java.util.Locale.US, "%." + digit + "f", dValue);
			}

		} catch (NumberFormatException nfe) {
			return output;
		}
	}

	/**
	 * Builds the output by walking the mask: each '9' takes the next input character, and output
	 * stops once the input runs out. '4' skips one input character, '0' copies all that remain,
	 * and any other character is copied as a literal. Mask "999-9999" turns "1234567" into
	 * "123-4567" and "123" into "123-".
	 */
	public static String stringWithFormat(String edtFormat, String deletethis) {
		if (deletethis == null)
			return deletethis;
		else if (deletethis.trim().length() < 1)
			return deletethis;

		StringBuilder output = new StringBuilder();

		int count = 0;
		for (int i = 0; i < edtFormat.length(); i++) {
			char ch = edtFormat.charAt(i);
			switch (ch) {
			case '9':
				if (count < deletethis.length()) {
					output.append(deletethis.charAt(count));
					count++;
				} else
					return output.toString();
				break;
				
			case '4':
				count++;
				break;
			case '0':
				while (count < deletethis.length()) {
					output.append(deletethis.charAt(count));
					count++;
				}
				break;
			default:
				output.append(ch);
				break;
			}
		}

		return output.toString();
	}

	/**
	 * A value that contains '.' is returned trimmed. Otherwise leading zeros are dropped, so
	 * "000120" becomes "120". An all-zero value gives "*" or "0" for those fill characters and ""
	 * for a space.
	 */
	public static String zeroSupress(String output, char subChar) {
		if (output == null)
			return "";
		else if (output.length() < 1)
			return "";

		output = objtrim(output);
		if (output.contains(".")) {
			return output;
		}
		int index = 0;
		while (index < output.length() && output.charAt(index) == '0')
			index++;

		boolean bZero = (index == output.length());
		switch (subChar) {
		case '*':
			if (bZero)
				return "*";
			else
				return objtrim(objsubstring(output, index));
		case '0':
			if (bZero)
				return "0";
			else
				return objtrim(objsubstring(output, index));
		case ' ':
			if (bZero)
				return "";
			else
				return objtrim(objsubstring(output, index));
		default:
			return objtrim(objsubstring(output, index));
		}
	}

	public static String objsubstring(String str, int begin) {
		return str.substring(begin);
	}

	public static String objsubstring(String str, int begin, int end) {
		return str.substring(begin, end);
	}

	public static String objtrim(String str) {
		return str.trim();
	}

	/**
	 * Drops one leading sign and the spaces after it, so "- 42" gives 42. A null or blank value,
	 * text that is not a number, or a number outside the int range gives 0.
	 */
	public static int parseAbsInt(String str) {
		try {
			if (str == null)
				return 0;

			if (str.trim().length() < 1)
				return 0;

			str = str.trim();
			char sign = str.charAt(0);
			if (sign == '+' || sign == '-') {
				str = objtrim(objsubstring(str, 1));
			}

			return Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * The float version of parseAbsInt: "-3.5" gives 3.5, and failures give 0.
	 */
	public static float parseAbsFloat(String str) {
		try {
			if (str == null)
				return 0;

			if (str.trim().length() < 1)
				return 0;

			str = str.trim();
			char sign = str.charAt(0);
			if (sign == '+' || sign == '-') {
				str = objtrim(objsubstring(str, 1));
			}

			return Float.parseFloat(str);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Returns the width of the tight pixel bounds from getTextBounds, which can be narrower than
	 * the advance that measureText reports.
	 */
	public static float getTextWidth(String string, Paint paint) {
		if (string == null)
			return 0;

		Rect bounds = new Rect();
		paint.getTextBounds(string, 0, string.length(), bounds);
		return bounds.width();
	}

	/**
	 * The input order is top, left, bottom, right, and it is reordered for the Rect(left, top,
	 * right, bottom) constructor, so "1,2,3,4" gives left 2, top 1, right 4, bottom 3. A count
	 * other than four parts, or any part parseInt rejects (spaces included), gives null.
	 */
	public static Rect getInsets(String parameter) {
		if (isEmpty(parameter))
			return null;

		String[] point = parameter.split(","); /* top, left, bottom, right */
		if (point.length != 4)
			return null;

		try {
			Rect result = new Rect(Integer.parseInt(point[1]), Integer.parseInt(point[0]), Integer.parseInt(point[3]),
					Integer.parseInt(point[2]));

			return AxisLayout.sharedLayout().convertToRect(result);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 입력 문자열의 정수부에 천 단위 쉼표를 붙여 반환 (부호와 소수부는 유지)
	 **/
	public static String makeCommaFormat(String input) {
		if (input == null)
			return "";
		else if (input.length() < 1)
			return "";

		// Existing commas are removed first, so formatting an already grouped value gives the same
		// result.
		String retVal = "", newST = input.replace(",", ""), temp;
		// 'x' marks that there is no sign.
		char sign = 'x';
		int point = 0;

		/* 부호 유지하기 위해서 부호를 건너 뜀 */
		if (newST.charAt(0) == '+' || newST.charAt(0) == '-') {
			sign = newST.charAt(0);
			newST = objsubstring(newST, 1);
		}

		if ((point = newST.indexOf('.')) == -1)
			/* 소수점 없을 경우 */
			return (sign == 'x') ? FormatComma(newST) : sign + FormatComma(newST);

		// Only the integer part is grouped, and the fraction is added back unchanged, so
		// "-1234567.89" becomes "-1,234,567.89".
		temp = newST.substring(0, point);
		String backup = newST.substring(point);
		temp = FormatComma(temp);

		return (sign == 'x') ? temp + backup : sign + temp + backup;
	}

	public static String removeCommaFormat(String input) {
		return input.replace(",", "");
	}

	public static boolean removeFromParent(View view) {
		if (view == null)
			return false;

		// The parent is cast to ViewGroup, and the result is true only when the view was actually
		// detached.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			return true;
		}
		return false;
	}

	/**
	 * Checks characters only: digits, '.' and '-' may appear anywhere and any number of times, so
	 * "1-.2" also returns true.
	 */
	public static boolean isFloat(String string) {
		if (string == null || string.length() == 0)
			return false;

		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if ((ch >= '0' && ch <= '9') || ch == '.' || ch == '-')
				continue;
			else
				return false;
		}

		return true;
	}

	/**
	 * External storage is checked first, at "<sdHome>/images/<fileName>", then the assets at
	 * "images/<fileName>". A missing asset prints the IOException and returns false.
	 */
	public static boolean isFileExist(Context context, String sdHome,String fileName) {
		File file = Environment.getExternalStorageDirectory();
		if (new File(file, "/" + sdHome + "/images/" + fileName).exists())
			return true;

		AssetManager assetManager = context.getResources().getAssets();

		InputStream inputStream = null;

		try {
			String font = "images/" + fileName;
			inputStream = assetManager.open(font);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private static Typeface createArrowTypeface(Context ctx) {
		Typeface temp = null;
		try {
			temp = Typeface.createFromAsset(ctx.getAssets(), ARROW_FONT);
		} catch (Exception e) {
			temp = Typeface.DEFAULT;
		}
		return temp;
	}

	/**
	 * Uses the same sign codes and shared image cache as drawSign. With an image it returns the
	 * image width scaled to a height of arrawTextSize; otherwise it returns the bounds width of a
	 * fixed single character in the arrow typeface. Null, empty or unknown signs give 0.
	 */
	public static float getSignWidth(Context context, String str, float arrawTextSize, String sdHome) {
		try {
			if (str == null || str.length() < 1)
				return 0;

			if (TYPEFACE_ARROW == null)
				TYPEFACE_ARROW = createArrowTypeface(context);

			Paint arrowPaint = new Paint();
			arrowPaint.setTextSize(arrawTextSize);
			arrowPaint.setTypeface(TYPEFACE_ARROW);
			arrowPaint.setAntiAlias(true);

			final char sign = str.charAt(0);

			switch (sign) {
			case '+':
			case '2':
				if (m_UpImageExistCheck == FileState.NONE && isFileExist(context, sdHome, ARROW_IMAGE_UP))
					m_UpImageExistCheck = FileState.EXIST;
				else
					m_UpImageExistCheck = FileState.NOEXIST;

				if (m_UpDrawable == null && m_UpImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, sdHome, ARROW_IMAGE_UP))
						m_UpDrawable = axImageManager.getImage(context, sdHome, ARROW_IMAGE_UP);
				}

				Drawable ds = null;

				if (m_UpDrawable != null) {
					ds = m_UpDrawable.getConstantState().newDrawable();
				}

				if (ds == null) {
					Rect comamnd = new Rect();

					arrowPaint.getTextBounds("\u25b2", 0, 1, comamnd);
					return comamnd.width();
				} else {
					return arrawTextSize * ds.getMinimumWidth() / ds.getMinimumHeight();
				}
			case '-':
			case '5':
				if (m_DownImageExistCheck == FileState.NONE && isFileExist(context, sdHome, ARROW_IMAGE_DOWN))
					m_DownImageExistCheck = FileState.EXIST;
				else
					m_DownImageExistCheck = FileState.NOEXIST;

				if (m_DownDrawable == null && m_DownImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, sdHome, ARROW_IMAGE_DOWN))
						m_DownDrawable = axImageManager.getImage(context, sdHome, ARROW_IMAGE_DOWN);
				}

				Drawable dw2 = null;

				if (m_DownDrawable != null) {
					dw2 = m_DownDrawable.getConstantState().newDrawable();
				}

				if (dw2 == null) {
					Rect comamnd = new Rect();

					arrowPaint.getTextBounds("\u25bc", 0, 1, comamnd);
					return comamnd.width();
				} else {
					return arrawTextSize * dw2.getMinimumWidth() / dw2.getMinimumHeight();
				}
			case '1':
				if (m_MaxImageExistCheck == FileState.NONE && isFileExist(context, sdHome, ARROW_IMAGE_MAX))
					m_MaxImageExistCheck = FileState.EXIST;
				else
					m_MaxImageExistCheck = FileState.NOEXIST;

				if (m_MaxDrawable == null && m_MaxImageExistCheck == FileState.EXIST) {
					m_MaxDrawable = axImageManager.getImage(context, sdHome, ARROW_IMAGE_MAX);
				}

				Drawable dw3 = null;

				if (m_MaxDrawable != null) {
					dw3 = m_MaxDrawable.getConstantState().newDrawable();
				}

				if (dw3 == null) {
					Rect comamnd = new Rect();

					arrowPaint.getTextBounds("\u2191", 0, 1, comamnd);
					return comamnd.width();
				} else
					return arrawTextSize * dw3.getMinimumWidth() / dw3.getMinimumHeight();

			case '4':
				if (m_MinImageExistCheck == FileState.NONE && isFileExist(context, sdHome, ARROW_IMAGE_MIN))
					m_MinImageExistCheck = FileState.EXIST;
				else
					m_MinImageExistCheck = FileState.NOEXIST;

				if (m_MinDrawable == null && m_MinImageExistCheck == FileState.EXIST) {
					if (isFileExist(context, sdHome, ARROW_IMAGE_MIN))
						m_MinDrawable = axImageManager.getImage(context, sdHome, ARROW_IMAGE_MIN);
				}

				Drawable dw4 = null;

				if (m_MinDrawable != null) {
					dw4 = m_MinDrawable.getConstantState().newDrawable();
				}

				if (dw4 == null) {
					Rect comamnd = new Rect();

					arrowPaint.getTextBounds("\u2193", 0, 1, comamnd);
					return comamnd.width();
				} else
					return arrawTextSize * dw4.getMinimumWidth() / dw4.getMinimumHeight();
			}
		} catch (NullPointerException e) {

		}
		return 0;
	}

	/**
	 * Does nothing while the form reports getWait(), and drops event 101 when skipClickEvent() is
	 * true. Otherwise it queues the event on EVENT_HANDLER with the form as obj. Any exception,
	 * including from a null form, is swallowed.
	 */
	public static void eventCall(AxisForm parentForm, int eventCode) {
		try {
			if (parentForm.getWait())
				return;

			if (parentForm instanceof axBaseObject) {
				final axBaseObject temp = (axBaseObject) parentForm;
				if (temp.skipClickEvent() && eventCode == 101)
					return;
			}

			Message msg = new Message();

			msg.what = eventCode;
			msg.obj = parentForm;

			EVENT_HANDLER.sendMessage(msg);

		} catch (Exception e) {

		}
	}

	/**
	 * Same as eventCall, with arg1 and arg2 added to the message.
	 */
	public static void eventCallWithArguments(AxisForm parentForm, int eventCode, int arg1, int arg2) {
		try {
			if (parentForm.getWait())
				return;

			if (parentForm instanceof axBaseObject) {
				final axBaseObject temp = (axBaseObject) parentForm;
				if (temp.skipClickEvent() && eventCode == 101)
					return;
			}

			Message msg = new Message();

			msg.what = eventCode;
			msg.obj = parentForm;
			msg.arg1 = arg1;
			msg.arg2 = arg2;

			EVENT_HANDLER.sendMessage(msg);

		} catch (Exception e) {

		}
	}

	/**
	 * Same as eventCall, but the event is posted even while the form is waiting.
	 */
	public static void eventCallNoWait(AxisForm parentForm, int eventCode) {
		try {
			if (parentForm instanceof axBaseObject) {
				final axBaseObject temp = (axBaseObject) parentForm;
				if (temp.skipClickEvent() && eventCode == 101)
					return;
			}

			Message msg = new Message();

			msg.what = eventCode;
			msg.obj = parentForm;

			EVENT_HANDLER.sendMessage(msg);

		} catch (Exception e) {

		}
	}

	/**
	 * Created with the no-Looper Handler constructor while the class initialises, so it is tied to
	 * the Looper of that thread, and every event runs on that thread.
	 */
	private static Handler EVENT_HANDLER = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// The receiver gets a separate Message with only what, arg1 and arg2; the form itself
			// is passed as the second argument.
			Message msgCopy = new Message();
			msgCopy.what = msg.what;
			msgCopy.arg1 = msg.arg1;
			msgCopy.arg2 = msg.arg2;
			((AxisForm) msg.obj).OnObjectEvent(msgCopy, (AxisForm) msg.obj);
			return false;
		}
	});

	/**
	 * Whitespace-only strings count as empty, as does null.
	 */
	public static boolean isEmpty(String string) {
		return (string == null || string.trim().length() < 1);
	}

	public static boolean isStringExist(String string) {
		return (string != null && string.trim().length() > 0);
	}

	/**
	 * Returns true when the input character at cursorPosition equals one of the mask's literal
	 * characters, using the same '0' or '9' rule as deleteEditFormat. Mask "999-9999", input
	 * "123-" and cursor 3 give true. cursorPosition must be a valid index, and inputString must
	 * not be null.
	 */
	public static boolean hasSeparator(String curFormat, String inputString, int cursorPosition) {
		if (curFormat == null)
			return false;
		else if (curFormat.length() < 1 || inputString.length() < 1)
			return false;
		else if (curFormat.contains("0")) {
			for (int i = 0; i < curFormat.length(); ++i) {
				char format = curFormat.charAt(i);
				if (format != '0') {
					if (inputString.charAt(cursorPosition) == format) {
						return true;
					}
				}
			}
			return false;
		} else if (curFormat.contains("9")) {
			for (int i = 0; i < curFormat.length(); ++i) {
				char format = curFormat.charAt(i);
				if (format != '9') {
					if (inputString.charAt(cursorPosition) == format) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Rows are split on '\n' and cells on '\t', so "a\tb\nc" gives [[a,b],[c]]. String.split drops
	 * trailing empty strings, so a final empty cell or row is lost.
	 */
	public static String[][] seperateData(String data) {
		String[] rawData = data.split(SEPERATOR_NEWLINE);

		String[][] result = new String[rawData.length][];
		for (int i = 0; i < rawData.length; ++i) {
			result[i] = rawData[i].split(SEPERATOR_TAB);
		}
		return result;
	}

	/**
	 * Sets fontsize, then lowers it one unit at a time until the text fits in fixedSize minus both
	 * margins or reaches half the starting size. Starting at 20 in a 100-wide box with margins of
	 * 8, it stops at the first size whose width is at most 84, but never below 10. The size is
	 * left on the paint, and callers restore it.
	 */
	public static void resetFontSizeToPaint(Paint paint, String textToDraw, float fontsize, float fixedSize, float leftMargin,
			float rightMargin) {
		float minTextSize = fontsize / 2;
		float maxWidth = fixedSize - (leftMargin + rightMargin);

		float measuredWidth;
		paint.setTextSize(fontsize);
		measuredWidth = paint.measureText(textToDraw);

		while (measuredWidth > maxWidth && fontsize > minTextSize) {
			fontsize--;
			paint.setTextSize(fontsize);
			measuredWidth = paint.measureText(textToDraw);
		}
	}

};
