/*
 * Slices, splits and pads byte and char buffers, parses values that may start with '+' or '-',
 * groups digits, and writes values into TextViews with a color picked from the first character.
 * Most TextView setters follow one path: read the leading sign or code character, strip it where
 * needed, pass the rest through groupThousands or formatDecimal, then set text and color. The
 * signed parsers return magnitudes and leave the sign to the caller. Other helpers step dates held
 * as yyyymmdd integers, scale sizes for the display and look up a price unit by tier.
 */
package app.stock.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Has no fields; each method works only on its arguments and the widgets passed in, so calls need
 * no setup or ordering.
 */
public class StringFormatter
{
	/**
	 * Returns a new array holding src[pos] through src[pos+length-1]; throws
	 * ArrayIndexOutOfBoundsException when that range runs past src, and NegativeArraySizeException
	 * for a negative length.
	 */
	public static  byte[] 		copyBytesLength(byte[] src, int pos, int length)
	{
		byte[] tmp = new byte[length];

		for ( int i=0; i<length; i++ )
			tmp[i] = src[pos + i];
		return tmp;
	}
	/**
	 * The loop runs while i+srcOffset < count, so count is an exclusive end index into src rather
	 * than a byte count: with srcOffset 2 and count 5, src[2..4] land in
	 * dest[destOffset..destOffset+2]. dest is written in place and returned; nothing is copied
	 * when srcOffset >= count.
	 */
	public static  byte[] 		fillBytes(byte[] dest, byte[] src, int destOffset, int srcOffset, int count)
	{
		for ( int i=0; i+srcOffset<count; i++ )
			dest[i+destOffset] = src[i+srcOffset];
		return dest;
	}
	/**
	 * Same indexing as fillBytes, with count as the exclusive end index into src. Each byte is
	 * cast straight to char, so negative bytes sign-extend into chars from 0xFF80 upward rather
	 * than being decoded.
	 */
	public static  char[]		fillCharsFromBytes(char[] dest, byte[] src, int destOffset, int srcOffset, int count)
	{
		for ( int i=0; i+srcOffset<count; i++ )
			dest[i+destOffset] = (char)src[i+srcOffset];
		return dest;
	}
	/**
	 * Char version of fillBytes; count is again the exclusive end index into src, and dest is
	 * modified in place.
	 */
	public static  char[] 		copyChars(char[] dest, char[] src, int destOffset, int srcOffset, int count)
	{
		for ( int i=0; i+srcOffset<count; i++ )
			dest[i+destOffset] = src[i+srcOffset];
		return dest;
	}
	/**
	 * Returns a new array of dest followed by src when both are non-null. A null dest yields a
	 * copy of src; a null src with a non-null dest discards dest. If both are null, reading
	 * src.length throws NullPointerException.
	 */
	public static  byte[] 		concatBytes(byte[] dest, byte[] src)
	{
		if ( dest == null || src == null )
		{
			if ( dest == null )
			{
				dest = new byte[src.length];
				for ( int i=0; i<src.length; i++ )
					dest[i] = src[i];
				return dest;
			}
			byte[] temp = new byte[0]; // 비어있는 dummy를 반환한다.
			return temp;
		}

		byte[] tmp = new byte[dest.length + src.length];

		int i;

		for ( i=0; i<dest.length; i++ )
			tmp[i] = dest[i];

		for ( int j=0; j<src.length; j++, i++ )
			tmp[i] = src[j];

		return tmp;
	}
	/**
	 * Splits src at each letter byte, adds trimmed tokens to pList and returns how many were
	 * added. Trace for "a,b,c" with ',': j=1 adds "a"; i=2, j=3 adds "b"; i=4 finds no separator,
	 * so the tail "c" is added and counted, returning 3. Input with no separator at all never
	 * enters the loop, returning 0 with pList unchanged.
	 */
	public static  int	 		splitBytesByChar(byte[] src, ArrayList<String> pList, char letter)
	{
		int cnt = 0; // return count

		int i = 0; // from
		int j = 0; // to

		try
		{
			// indexOfChar reports not-found as -10 rather than -1, so the loop tests j >= 0.
			j = indexOfChar(src, i, letter);
			for ( ; j >= 0; cnt++ )
			{
				// bytesToStringUntilNul returns a buffer as long as the token, zero-filled after
				// the first NUL; trim() also removes those trailing NUL characters, since it
				// strips every char up to U+0020.
				pList.add(StringFormatter.bytesToStringUntilNul(src, i, j, true).trim());
				i = j + 1;
				j = indexOfChar(src, i, letter);
				// The tail is handled only after the last separator; an empty or all-blank tail is
				// neither added nor counted.
				if ( j < 0 && i < src.length )
				{
					String str = StringFormatter.bytesToStringUntilNul(src, i, src.length, true).trim();

					if ( str.length() > 0 )
					{
						pList.add(str);
						cnt++;
					}
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// A decode failure stops the split; tokens added so far stay in pList and the returned
			// count covers them.
			e.printStackTrace();
		}

		return cnt;
	}
	/**
	 * String form of splitBytesByChar: src is cut at each occurrence of letter and the pieces
	 * trimmed. It resumes one character past the match index, so letter is treated as one
	 * character wide. As in the byte version, input without any separator adds nothing and returns
	 * 0, and a blank trailing piece is neither added nor counted.
	 */
	public static  int 		 	splitString(String src, ArrayList<String> pList, String letter)
	{
		int cnt = 0; // return count

		int i = 0; // index

		i = src.indexOf(letter);
		for ( ; i >= 0; cnt++ )
		{
			pList.add(src.substring(0, i).trim());
			src = src.substring(i + 1);
			i = src.indexOf(letter);
			if ( i < 0 && src.length() > 0 )
			{
				String str = src.substring(0, src.length()).trim();

				if ( str.length() > 0 )
				{
					pList.add(str);
					cnt++;
				}
			}
		}

		return cnt;
	}
	/**
	 * Tokens ended by letter alternate as key then value, and each pair is put into pList: for
	 * "a=1=b=2=" with "=", a maps to 1 and b to 2. Text after the last separator is ignored, so
	 * "a=1" yields no entry; a repeated key keeps its last value.
	 */
	public static  void 		parseKeyValues(String src, Map<String, String> pList, String letter)
	{
		int i = 0; // index
		String key = "";

		i = src.indexOf(letter);
		for (int cnt = 0; i >= 0; cnt++ )
		{
			String str = src.substring(0, i).trim();

			if ( cnt % 2 == 0 )
			{
				key = str;
			}
			else
			{
				pList.put(key, str);
			}
			src = src.substring(i + 1);
			i = src.indexOf(letter);
		}
	}
	/**
	 * Clears the widget for empty input or a value that parses to zero; otherwise shows the
	 * unsigned value grouped with at most two decimals, leaving the text color unchanged.
	 */
	public static  void 		setAmountText(TextView widget, String s)
	{
		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		// Leading zeros are stripped first so that "000123.45" reaches formatDecimal as "123.45".
		// Float.parseFloat throws NumberFormatException if the stripped text is not numeric.
		String str = StringFormatter.stripLeadingChar(s, '0');

		if ( str.length() <= 0 || Float.parseFloat(str) == 0 )
		{
			widget.setText("");
			return;
		}

		// Any sign still leading the stripped text is removed before formatting, so only the
		// magnitude is shown.
		char flag = str.charAt(0);

		if ( flag == '+' || flag == '-' )
		{
			widget.setText(formatDecimal(str.substring(1).trim()));
		}
		else
		{
			widget.setText(formatDecimal(str));
		}
	}
	/**
	 * Fills a pair of widgets from a code-prefixed value: widget2 gets the grouped remainder after
	 * the first character, while widget1 is only recolored. The first character picks the color:
	 * '+', '1', '2' red in both modes; '-', '4', '5' blue by day and 0xFF518AFF otherwise; '0',
	 * any other character and empty input black by day and white otherwise.
	 */
	public static  void 		setDualColoredText(TextView widget1, TextView widget2, String s, boolean isNextDay, boolean isDayTime)
	{
		// Both widgets are cleared first, so every path, including the early return, leaves no
		// stale text behind.
		widget1.setText("");
		widget2.setText("");

		if ( s.length() <= 0 )
		{
			if ( isDayTime )
			{
				widget1.setTextColor(Color.BLACK);
				widget2.setTextColor(Color.BLACK);
			}
			else
			{
				widget1.setTextColor(Color.WHITE);
				widget2.setTextColor(Color.WHITE);
			}
			return;
		}

		switch (s.charAt(0))
		{
			// A lone '0' has no amount after the code, so only the color is set; longer values
			// show their remainder.
			case '0':
				if ( s.length() == 1 )
				{
					widget1.setText("");
					widget2.setText("");
				}
				else if ( s.equals("") )
				{
					widget1.setText("");
					widget2.setText("");
				}
				else
				{
					widget1.setText("");
					widget2.setText(groupThousands(s.substring(1).trim()));
				}
				if ( isDayTime )
				{
					widget1.setTextColor(Color.BLACK);
					widget2.setTextColor(Color.BLACK);
				}
				else
				{
					widget1.setTextColor(Color.WHITE);
					widget2.setTextColor(Color.WHITE);
				}
				break;

			case '+':
			case '1':
			case '2':
				widget1.setText("");
				widget1.setTextColor(Color.RED);

				widget2.setText(groupThousands(s.substring(1).trim()));
				widget2.setTextColor(Color.RED);
				break;

			case '-':
			case '5':
			case '4':
				widget1.setText("");
				widget2.setText(groupThousands(s.substring(1).trim()));
				if ( isDayTime )
				{
					widget1.setTextColor(Color.BLUE);
					widget2.setTextColor(Color.BLUE);
				}
				else
				{
					widget1.setTextColor(0xFF518AFF);
					widget2.setTextColor(0xFF518AFF);
				}
				break;

			// Unrecognized leading characters show no amount, unlike setColoredText, which groups
			// the whole string in that case.
			default:
				widget1.setText("");
				if ( isNextDay )
				{
					widget2.setText("");
				}
				else
				{
					widget2.setText("");
				}
				if ( isDayTime )
				{
					widget1.setTextColor(Color.BLACK);
					widget2.setTextColor(Color.BLACK);
				}
				else
				{
					widget1.setTextColor(Color.WHITE);
					widget2.setTextColor(Color.WHITE);
				}
				break;
		}
	}
	/**
	 * Single-widget code-prefixed display without day/night handling: '1', '2', '+' red; '4', '5',
	 * '-' 0xFF518AFF; '0' and '3' black, each with the first character removed before grouping.
	 * Any other first character is treated as part of the number, so the whole string is grouped
	 * in black. Empty input clears the text and resets the color to black.
	 */
	public static  void 		setColoredText(TextView widget, String s, boolean isNextDay)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			widget.setTextColor(Color.BLACK);
			return;
		}
		flag = s.charAt(0);
		if ( ('0' <= flag && flag <= '5') || flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '0':
					// A lone '0' carries no amount, so the widget is cleared and set black instead
					// of grouping an empty remainder.
					if ( s.length() == 1 )
					{
						widget.setText("");
						widget.setTextColor(Color.BLACK);
					}
					else
					{
						if ( s.equals("") )
						{
							widget.setText("");
							widget.setTextColor(Color.BLACK);
						}
						widget.setText(groupThousands(s.substring(1).trim()));
						widget.setTextColor(Color.BLACK);
					}
					break;

				case '1':
				case '2':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(Color.RED);
					break;

				case '5':
				case '4':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(0xFF518AFF);
					break;

				case '+':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(Color.RED);
					break;

				case '-':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(0xFF518AFF);
					break;

				case '3':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(Color.BLACK);
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s));
			widget.setTextColor(Color.BLACK);
		}
	}
	/**
	 * Same code mapping as setColoredText, but neutral codes use black by day and white otherwise,
	 * and down codes use Color.BLUE by day and 0xFF518AFF otherwise. Up codes stay red in both
	 * modes. Empty input clears the text but keeps the previous color.
	 */
	public static  void 		setColoredTextAlt(TextView widget, String s, boolean isNextDay, boolean isDayTime)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( ('0' <= flag && flag <= '5') || flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '0':
					if ( s.length() == 1 )
					{
						widget.setText("");
					}
					else if ( s.equals("") )
					{
						widget.setText("");
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					if ( isDayTime )
					{
						widget.setTextColor(Color.BLACK);
					}
					else
					{
						widget.setTextColor(Color.WHITE);
					}
					break;

				case '1':
				case '2':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(Color.RED);
					break;

				case '5':
				case '4':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					if ( isDayTime )
					{
						widget.setTextColor(Color.BLUE);
					}
					else
					{
						widget.setTextColor(0xFF518AFF);
					}
					break;

				case '+':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					widget.setTextColor(Color.RED);
					break;

				case '-':
					if ( isNextDay )
					{
						widget.setText("" + groupThousands(s.substring(1).trim()));
					}
					else
					{
						widget.setText(groupThousands(s.substring(1).trim()));
					}
					if ( isDayTime )
					{
						widget.setTextColor(Color.BLUE);
					}
					else
					{
						widget.setTextColor(0xFF518AFF);
					}
					break;

				case '3':
					widget.setText(groupThousands(s.substring(1).trim()));
					if ( isDayTime )
					{
						widget.setTextColor(Color.BLACK);
					}
					else
					{
						widget.setTextColor(Color.WHITE);
					}
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s));
			if ( isDayTime )
			{
				widget.setTextColor(Color.BLACK);
			}
			else
			{
				widget.setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * Splits at the first '.', groups only the integer part and appends the fraction unchanged,
	 * dot included, because groupThousands returns any string holding a '.' as is. For "+12345.67"
	 * the grouped "12345" is followed by ".67" in red. Without a '.' the call goes to
	 * setColoredNumberText, which also covers empty input.
	 */
	public static  void 		setDecimalText(TextView widget, String s)
	{
		char flag;
		int k;

		k = s.indexOf('.');

		if ( k == -1 )
		{
			StringFormatter.setColoredNumberText(widget, s);
			return;
		}

		String s1 = s.substring(0, k);
		String s2 = s.substring(k);

		// The sign is read from s itself; since s1 is its prefix, substring(1) on s1 removes that
		// same sign.
		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					widget.setText(groupThousands(s1.substring(1).trim()) + s2);
					widget.setTextColor(Color.RED);
					break;
				case '-':
					widget.setText(groupThousands(s1.substring(1).trim()) + s2);
					widget.setTextColor(0xFF0000FF);
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s1) + s2);
			widget.setTextColor(Color.BLACK);
		}
	}
	/**
	 * '+' is dropped and shown red, '-' is kept in front of the grouped digits and shown blue, and
	 * unsigned values are grouped and also shown red.
	 */
	public static  void 		setSignedText(TextView widget, String s)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}
		if ( s.equals("") )
		{
			widget.setTextColor(Color.BLACK);
			widget.setText("");
			return;
		}
		flag = s.charAt(0);

		switch (flag)
		{
			case '+':
				widget.setText(groupThousands(s.substring(1)));
				widget.setTextColor(Color.RED);
				break;

			case '-':
				widget.setText(flag + groupThousands(s.substring(1)));
				widget.setTextColor(Color.BLUE);
				break;

			default:
				widget.setText(groupThousands(s));
				widget.setTextColor(Color.RED);
		}
	}
	/**
	 * With showPlus true, signs are kept and digits grouped, and an unsigned value gains a leading
	 * '+'; with it false, the sign is dropped and the rest shown raw without grouping. Color
	 * follows the original sign: '+' red, '-' blue, unsigned black. showPlus is unboxed, so a null
	 * Boolean throws NullPointerException.
	 */
	public static  void 		setSignedTextOptional(TextView widget, String s, Boolean showPlus)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}
		if ( s.equals("") )
		{
			widget.setTextColor(Color.BLACK);
			widget.setText("");
			return;
		}
		flag = s.charAt(0);

		switch (flag)
		{
			case '+':
				if ( showPlus )
				{
					widget.setText(flag + groupThousands(s.substring(1)));
				}
				else
				{
					widget.setText(s.substring(1));
				}
				widget.setTextColor(Color.RED);
				break;

			case '-':
				if ( showPlus )
				{
					widget.setText(flag + groupThousands(s.substring(1)));
				}
				else
				{
					widget.setText(s.substring(1));
				}
				widget.setTextColor(Color.BLUE);
				break;

			default:
				if ( showPlus )
				{
					widget.setText('+' + groupThousands(s));
				}
				else
				{
					widget.setText(s);
				}
				widget.setTextColor(Color.BLACK);
		}

	}
	/**
	 * Appends '%' without grouping. '+' is dropped and shown red; '-' is kept only when forceSign
	 * is set and shown in 0xFF0000FF; any other first character keeps the whole string in black.
	 * Example: "-1.25" with forceSign false shows "1.25%".
	 */
	public static  void 		setPercentText(TextView widget, String s, boolean forceSign)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					if ( s.equals("") )
					{
						widget.setText(s.substring(1) + '%');
						widget.setTextColor(Color.BLACK);
					}
					else
					{
						widget.setText(s.substring(1) + '%');
						widget.setTextColor(Color.RED);
					}
					break;

				case '-':
					if ( forceSign )
					{
						widget.setText(s + '%');
					}
					else
					{
						widget.setText(s.substring(1) + '%');
					}
					widget.setTextColor(0xFF0000FF);
					break;
			}
		}
		else
		{
			widget.setText(s + '%');
			widget.setTextColor(Color.BLACK);
		}
	}
	/**
	 * Percent display as in setPercentText, but negatives use blue by day and 0xFF518AFF
	 * otherwise, and unsigned values black by day and white otherwise; positives are red in both
	 * modes.
	 */
	public static  void 		setPercentTextColored(TextView widget, String s, boolean forceSign, boolean isDayTime)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					if ( s.equals("") )
					{
						widget.setText(s.substring(1) + '%');
						widget.setTextColor(Color.BLACK);
					}
					else
					{
						widget.setText(s.substring(1) + '%');
						widget.setTextColor(Color.RED);
					}
					break;

				case '-':
					if ( forceSign )
					{
						widget.setText(s + '%');
					}
					else
					{
						widget.setText(s.substring(1) + '%');
					}
					if ( isDayTime )
					{
						widget.setTextColor(Color.BLUE);
					}
					else
					{
						widget.setTextColor(0xFF518AFF);
					}
					break;
			}
		}
		else
		{
			widget.setText(s + '%');
			if ( isDayTime )
			{
				widget.setTextColor(Color.BLACK);
			}
			else
			{
				widget.setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * '+' is dropped and shown red; for '-' the full string is passed on, so groupThousands
	 * removes and re-attaches the sign around the grouped digits; unsigned values are black.
	 */
	public static  void 		setColoredNumberText(TextView widget, String s)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(Color.RED);
					break;
				case '-':
					widget.setText(groupThousands(s.trim()));
					widget.setTextColor(0xFF518AFF);
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s));
			widget.setTextColor(Color.BLACK);
		}
	}
	/**
	 * With hideZero set, a zero value clears the widget before formatting. parseSignedInt accepts
	 * only integer text, so a value such as "0.5" throws NumberFormatException here. Both signs
	 * are dropped from the shown text and told apart by color alone: red for '+', 0xFF0000FF for
	 * '-'.
	 */
	public static  void 		setGroupedTextHideZero(TextView widget, String s, boolean hideZero)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		if ( hideZero && parseSignedInt(s) == 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(Color.RED);
					break;
				case '-':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(0xFF0000FF);
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s));
			widget.setTextColor(Color.BLACK);
		}
	}
	/**
	 * Empty input changes only the color and keeps the current text. Otherwise '+' and '-' are
	 * removed and colored red and 0xFF518AFF, and unsigned values are grouped in white.
	 */
	public static  void 		setColorOnlyText(TextView widget, String s)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setTextColor(Color.WHITE);
			return;
		}

		flag = s.charAt(0);
		if ( flag == '+' || flag == '-' )
		{
			switch (flag)
			{
				case '+':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(Color.RED);
					break;
				case '-':
					widget.setText(groupThousands(s.substring(1).trim()));
					widget.setTextColor(0xFF518AFF);
					break;
			}
		}
		else
		{
			widget.setText(groupThousands(s));
			widget.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Appends '%' with no grouping: '+' dropped in red, '-' kept in 0xFF518AFF, and any other
	 * first character kept whole in red.
	 */
	public static  void		 	setPercentTextSimple(TextView widget, String s)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		switch (flag)
		{
			case '+':
				widget.setText(s.substring(1) + '%');
				widget.setTextColor(Color.RED);
				break;

			case '-':
				widget.setText(s + '%');
				widget.setTextColor(0xFF518AFF);
				break;

			default:
				if ( s.equals("") )
				{
					widget.setText(s.substring(1) + '%');
					widget.setTextColor(Color.BLACK);
				}
				else
				{
					widget.setText(s + '%');
					widget.setTextColor(Color.RED);
				}
		}
	}
	/**
	 * A leading '0' stays part of the number and is shown black, '-' and '+' are removed and shown
	 * in 0xFF518AFF and red, and any other value is trimmed, grouped and shown red.
	 */
	public static  void 		setSignColoredText(TextView widget, String s)
	{
		char flag;

		if ( s.length() <= 0 )
		{
			widget.setText("");
			return;
		}

		flag = s.charAt(0);
		if ( flag == '0' )
		{
			widget.setText(groupThousands(s));
			widget.setTextColor(Color.BLACK);
		}
		else if ( flag == '-' )
		{
			widget.setText(groupThousands(s.substring(1).trim()));
			widget.setTextColor(0xFF518AFF);
		}
		else if ( flag == '+' )
		{
			widget.setText(groupThousands(s.substring(1).trim()));
			widget.setTextColor(Color.RED);
		}
		else
		{
			widget.setText(groupThousands(s.trim()));
			widget.setTextColor(Color.RED);
		}
	}
	/**
	 * Writes exactly writeSize bytes into dest from destOffset, truncating longer input and
	 * filling the rest with spaces, so dest needs at least destOffset + writeSize bytes. With
	 * hangul set, src is encoded with the charset named in getBytes; if that throws, an empty
	 * array is used and the whole field becomes spaces. Otherwise padString fixes the length and
	 * each char is narrowed to its low 8 bits.
	 */
	public static  byte[] 		writePadded(byte[] dest, String src, int destOffset, int writeSize,
			boolean hangul)
	{
		byte[] svrprvt_nm;
		String szprvt_nm;

		if ( hangul )
		{
			svrprvt_nm = new byte[0];
			try
			{
				svrprvt_nm = src.getBytes("");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			for ( int i = 0; i < writeSize; i++ )
			{
				if ( i < svrprvt_nm.length )
					dest[destOffset + i] = svrprvt_nm[i];
				else
					dest[destOffset + i] = ' ';
			}
		}
		else
		{
			szprvt_nm = padString(src, writeSize);
			for ( int i = 0; i < writeSize; i++ )
			{
				if ( szprvt_nm.charAt(i) == ' ' )
				{
					dest[i + destOffset] = ' ';
				}
				else
				{
					dest[i + destOffset] = (byte)szprvt_nm.charAt(i);
				}
			}
		}

		return dest;
	}
	/**
	 * Keeps a leading sign and groups the digits after it, so "-1234567" becomes '-' followed by
	 * the grouped "1234567".
	 */
	public static  String 		formatSigned(String str)
	{
		if ( str.length() > 0 )
		{
			if ( str.charAt(0) == '+' || str.charAt(0) == '-' )
			{
				return "" + str.charAt(0) + groupThousands(str.substring(1));
			}
			return groupThousands(str);
		}
		return ("");
	}
	/**
	 * A leading sign is removed before parsing, so "-1.5" and "+1.5" both return 1.5; callers read
	 * direction from the sign character themselves. Empty input returns 0.0, and non-numeric text
	 * throws NumberFormatException.
	 */
	public static  double 	 	parseSignedDouble(String str)
	{
		if ( str.length() <= 0 )
		{
			return 0.0d;
		}

		char flag = str.charAt(0);

		if ( flag == '.' )
		{
			str = "" + str;
		}

		if ( flag == '+' || flag == '-' )
		{
			return Double.parseDouble(str.substring(1)); // +-이면 substring한다.
		}

		return Double.parseDouble(str);
	}
	/**
	 * As in parseSignedDouble the sign is dropped, so "-42" returns 42. Empty input returns 0;
	 * text with a decimal point or other non-digits throws NumberFormatException.
	 */
	public static  int 			parseSignedInt(String str)
	{
		if ( str.length() <= 0 )
		{
			return 0;
		}

		char flag = str.charAt(0);

		if ( flag == '+' || flag == '-' )
		{
			return Integer.parseInt(str.substring(1)); // +-이면 substring한다.
		}

		return Integer.parseInt(str);
	}
	/**
	 * Copies the half-open range [from, to); to < from gives a negative size and throws
	 * NegativeArraySizeException.
	 */
	public static  byte[] 		copyBytesRange(byte[] src, int from, int to)
	{
		byte[] tmp = new byte[to - from];

		for ( int i = 0; i + from < to; i++ )
			tmp[i] = src[i + from];

		return tmp;
	}
	/**
	 * Trims, then removes one leading sign: "  -12 " becomes "12".
	 */
	public static  String 		stripSign(String strarg)
	{
		String str = strarg.trim();

		if ( str.equals("") || str.equals("") || str.length() <= 0 )
			return "";

		if ( str.charAt(0) == '-' || str.charAt(0) == '+' )
			return str.substring(1);

		return str;
	}
	/**
	 * Reads up to v ASCII digits from pos, returning 0 as soon as a byte is not a digit. Each
	 * digit's weight comes from v, not from how many bytes remain: "123" with v 3 gives 123, but
	 * with v 5 and only "12" left before the end of source the result is 12000.
	 */
	public static  int		 	parseAsciiInt(byte[] source, int pos, int v)
	{
		int i, c;
		int length = v;
		int sum = 0;

		for ( i = pos, c = 0; i < pos + length && i < source.length; i++, c++ )
		{
			if ( source[i] < '0' || source[i] > '9' )
				return 0; // illegal

			sum += ((source[i] - '0') * Math.pow(10, length - c - 1));
		}

		return sum;
	}
	/**
	 * XORs each char of str with the key char at i modulo the key length, repeating the key.
	 * Applying it again with the same key restores str. A zero-length key makes i % 0 throw
	 * ArithmeticException when str is non-empty.
	 */
	public static  String 	xorString(String str, String xor)
	{
		StringBuffer xorStr = new StringBuffer();
		xorStr.append("");

		for ( int i = 0; i < str.length(); i++ )
		{
			xorStr.append((char)(str.charAt(i) ^ xor.charAt(i % xor.length())));
		}
		return (xorStr.toString());
	}
	/**
	 * Like parseAsciiInt for chars but with no digit checks or bounds stop: a non-digit adds (char
	 * - '0') times its place value, which can be negative.
	 */
	public static  int		 	parseCharDigits(char[] src, int pos, int length)
	{
		int i, c;
		int sum = 0;

		for ( i = pos, c = 0; i < pos + length; i++, c++ )
		{
			sum += ((src[i] - '0') * Math.pow(10, length - c - 1));
		}

		return sum;
	}
	/**
	 * Results are truncated toward zero by the int cast. Example for the wide case: 16 dp on a
	 * 720-pixel-wide display gives 16 / 320 × 720 = 36.
	 */
	public static  int			scaleDp(Context context, float dpValue)
	{
		WindowManager wm = (WindowManager)context.getSystemService("");
		Display display = wm.getDefaultDisplay();

		// narrow screens use plain dp conversion, wider ones scale against a 320-wide layout
		if ( display.getWidth() < 480 )
		{
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
					.getDisplayMetrics());
		}
		else
		{
			return (int)(dpValue / 320.0F * display.getWidth());
		}
	}
	/**
	 * Appends String.format of each byte from index from up to, but not including, to; each byte
	 * is passed as a boxed Byte.
	 */
	public static  String 	bytesToHex(byte[] src, int from, int to)
	{
		StringBuffer st = new StringBuffer();
		st.append("");

		for ( int i = from; i < to; i++ )
		{
			st.append(String.format("", src[i]));
		}
		return st.toString();
	}
	/**
	 * Precomposed Hangul syllables are laid out from 0xAC00 as (initial × 21 + medial) × 28 +
	 * final, so dropping the final and dividing by 28 then 21 gives the initial index 0 to 18; '각'
	 * (0xAC01) has offset 1 and index 0. That index selects an entry in basic. Characters past the
	 * syllable block give 19 or more and, like all characters below 0xAC00, are returned
	 * unchanged.
	 */
	public static  int 			toBasicJamo(char ch)
	{
		int[] basic = {};

		if ( ch >= 0xAC00 )
		{
			char uniVal = (char)(ch - 0xac00); // 한글 유니코드의 앞자리는 기본 '가'글자의 값이므로 뺀다.
			uniVal = (char)((uniVal - (uniVal % 28)) / 28 / 21);

			if ( uniVal < 19 )
			{
				ch = (char)basic[uniVal];
			}
		}

		return ch;
	}
	/**
	 * Adds each character times 16 to the power of its position from the right: "1f" gives 1 × 16
	 * + 15 = 31. Only lowercase 'a' to 'f' count as letters; any other character, including 'A' to
	 * 'F', is taken as (char - '0').
	 */
	public static  int 			parseHexInt(String src)
	{
		int val = 0, len = src.length();
		char aChar;

		for ( int i = 0; i < len; i++ )
		{
			aChar = src.charAt(i);
			if ( 'a' <= aChar && aChar <= 'f' )
			{
				val += (10 + (aChar - 'a')) * Math.pow(16, (len - i - 1));
			}
			else
			{
				val += (aChar - '0') * Math.pow(16, (len - i - 1));
			}
		}

		return val;
	}
	/**
	 * Narrows each char to its low 8 bits, one byte per char, with no charset involved.
	 */
	public static  byte[] 		stringToBytes(String src)
	{
		int len = src.length();
		byte[] tmp = new byte[len];
		int i;

		for ( i = 0; i < len; i++ )
			tmp[i] = (byte)src.charAt(i);

		return tmp;
	}
	/**
	 * Characters below 0xAC00 are accepted. A character at or above 0xAC00 is accepted only if it
	 * equals the basic entry for its initial index; any other, including those past the syllable
	 * block with index 19 or more, returns false at once. Empty input returns true.
	 */
	public static  boolean	 	isSimpleHangul(String src)
	{
		int[] basic = {};

		for ( int i = 0; i < src.length(); i++ )
		{
			char ch = src.charAt(i);

			if ( ch >= 0xAC00 )
			{
				char uniVal = (char)(ch - 0xac00); // 한글 유니코드의 앞자리는 기본 '가'글자의 값이므로 뺀다.
				uniVal = (char)((uniVal - (uniVal % 28)) / 28 / 21);

				if ( uniVal < 19 )
				{
					if ( ch == (char)basic[uniVal] )
					{
						continue; // 같다면 통과한다. 즉 기본자음과 같다면 통과한다.
					}
				}
				else
				{
					return false;
				}

				return false;
			}
		}

		return true;
	}
	/**
	 * The result length is the larger of src.length() and length, so it pads with spaces but never
	 * truncates; chars are narrowed to their low 8 bits.
	 */
	public static  byte[] 		toPaddedBytes(String src, int length)
	{
		byte[] dest;
		int maxLen;

		maxLen = Math.max(src.length(), length);

		dest = new byte[maxLen];

		for ( int i = 0; i < maxLen; i++ )
		{
			if ( src.length() <= i )
			{
				dest[i] = ' ';
			}
			else
			{
				dest[i] = (byte)src.charAt(i);
			}
		}

		return dest;
	}
	/**
	 * Empty input returns true, since the loop finds no non-digit.
	 */
	public static  boolean	 	isDigitsOnly(String str)
	{
		for ( int i = 0; i < str.length(); i++ )
		{
			if ( '0' <= str.charAt(i) && '9' >= str.charAt(i) )
				continue;
			return false;
		}

		return true;
	}
	public static  char[] 		stringToChars(String str)
	{
		int len;
		char[] chars;

		len = str.length();
		chars = new char[len];

		for ( int i = 0; i < len; i++ )
		{
			chars[i] = str.charAt(i);
		}

		return chars;
	}
	/**
	 * Reads only the first zip entry, one byte at a time until read returns -1, and decodes with
	 * ByteArrayOutputStream.toString(), which uses the platform default charset. On IOException
	 * the bytes read so far are still returned.
	 */
	public static  String 	unzipToString(byte[] data)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ZipInputStream zis = new ZipInputStream(bis);
			zis.getNextEntry();

			while ( true )
			{
				int value = zis.read();

				if ( value == -1 )
				{
					break;
				}
				output.write(value);
			}

			zis.close();
			bis.close();

			output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return output.toString();
	}
	/**
	 * Char counterpart of toPaddedBytes: at least length chars, space-padded, never truncated.
	 */
	public static  char[] 		toPaddedChars(String src, int length)
	{
		char[] dest;
		int maxLen;

		maxLen = Math.max(src.length(), length);

		dest = new char[maxLen];

		for ( int i = 0; i < maxLen; i++ )
		{
			if ( src.length() <= i )
			{
				dest[i] = ' ';
			}
			else
			{
				dest[i] = src.charAt(i);
			}
		}

		return dest;
	}
	/**
	 * Unlike toPaddedChars, output is cut to length as well as padded: "abc" with 5 gives "abc"
	 * plus two spaces, and with 2 gives "ab".
	 */
	public static  String 	padString(String message, int length)
	{
		StringBuffer str = new StringBuffer();
		str.append("");
		for ( int i = 0; i < length; i++ )
		{
			if ( message.length() <= i )
			{
				str.append(' ');
			}
			else
			{
				str.append(message.charAt(i));
			}
		}

		return str.toString();
	}
	/**
	 * Drops every occurrence of letter; a null message returns the literal below instead of
	 * throwing.
	 */
	public static  String 	removeChar(String message, char letter)
	{
		StringBuffer str = new StringBuffer();

		if ( message != null )
		{
			str.append("");
			for ( int i = 0; i < message.length(); i++ )
			{
				if ( message.charAt(i) == letter )
					continue;
				str.append(message.charAt(i));
			}

			return str.toString();
		}

		return "";
	}
	/**
	 * Same as removeChar with ',' fixed, so "1,234" becomes "1234"; null also returns the literal
	 * below.
	 */
	public static  String 	removeCommas(String message)
	{
		StringBuffer str = new StringBuffer();

		if ( message != null )
		{
			str.append("");
			for ( int i = 0; i < message.length(); i++ )
			{
				if ( message.charAt(i) == ',' )
					continue;
				str.append(message.charAt(i));
			}

			return str.toString();
		}

		return "";
	}
	/**
	 * Cuts at the first '.' only when it is past index 0: "12.34" gives "12", while ".5" and "5"
	 * come back unchanged.
	 */
	public static  String 	beforeDot(String str)
	{
		int pos;

		if ( (pos = str.indexOf('.')) > 0 )
		{
			return str.substring(0, pos);
		}

		return str;
	}
	/**
	 * Returns -10, not -1, for a negative start or no match, so callers must test for any negative
	 * result. The byte is promoted to a signed int, so a letter above 127 never matches.
	 */
	public static  int 			indexOfChar(byte[] message, int from, char letter)
	{
		int index;

		if ( from < 0 )
			return -10;

		for ( index = from; index < message.length; index++ )
		{
			if ( message[index] == letter )
				return index;
		}

		return -10; // 찾을 수 없다.
	}
	/**
	 * Returns -1 when no newline follows; a negative fromIndex throws
	 * ArrayIndexOutOfBoundsException on the first read.
	 */
	public static  int 			indexOfNewline(byte[] message, int fromIndex)
	{
		int index;

		index = fromIndex;

		for ( ; index < message.length; index++ )
		{
			if ( message[index] == '\n' )
				return index;
		}

		return -1; // 찾을 수 없다.
	}
	/**
	 * Same contract as indexOfNewline, searching for a tab byte.
	 */
	public static  int 			indexOfTab(byte[] message, int fromIndex)
	{
		int index;

		index = fromIndex;

		for ( ; index < message.length; index++ )
		{
			if ( message[index] == '\t' )
				return index;
		}

		return -1; // 찾을 수 없다.
	}
	/**
	 * Applies the grouping rule of groupThousands to the decimal text of number, with a '-'
	 * counting toward the length: -1234 gives "-1234", length 5, remainder 2, so a separator
	 * follows index 1 and the groups are "-1" and "234".
	 */
	public static  String 	groupDigits(int number)
	{
		StringBuffer str = new StringBuffer();
		String data = "" + number;
		int firstCommaLocation = 0;

		str.append("");
		firstCommaLocation = data.length() % 3;
		for ( int i = 0; i < data.length(); i++ )
		{
			if ( (i + 1) % 3 == firstCommaLocation && i != data.length() - 1 )
			{
				str.append(data.charAt(i));
				str.append("");
			}
			else
			{
				str.append(data.charAt(i));
			}
		}

		return str.toString();
	}
	/**
	 * Inserts a separator after the digit at index i whenever (i + 1) % 3 equals data.length() %
	 * 3, except after the last digit. For "1234567" the remainder is 1, so separators follow '1'
	 * and '4', giving 1, 234, 567; for "123456" the remainder 0 puts one after '3'. Strings
	 * holding a '.' come back unchanged, so decimal callers split off the fraction first.
	 */
	public static  String 	groupThousands(String message)
	{
		StringBuffer str = new StringBuffer();
		String data;
		int firstCommaLocation = 0;
		boolean flag = false;

		int k = 0;
		if ( message.equals("") )
			return "";
		// The length test runs before the minus sign is removed, so "-123" passes it and its three
		// digits are grouped without any separator.
		if ( message.length() <= 3 || message.indexOf('.') != -1 )
			return message;

		data = message;
		// The sign is removed so it does not shift the group positions, and flag records that it
		// must be re-attached.
		if ( message.charAt(k) == '-' )
		{
			data = message.substring(1); // remove minus sign.
			flag = true;
		}

		str.append("");
		firstCommaLocation = data.length() % 3;
		for ( int i = 0; i < data.length(); i++ )
		{
			if ( (i + 1) % 3 == firstCommaLocation && i != data.length() - 1 )
			{
				str.append(data.charAt(i));
				str.append("");
			}
			else
			{
				str.append(data.charAt(i));
			}
		}

		if ( flag )
			return "" + str.toString();
		return str.toString();
	}
	/**
	 * Groups the integer part and keeps at most two fraction digits by cutting the dot-led
	 * remainder to three characters: "1234.5678" becomes the grouped "1234" plus ".56". No
	 * rounding is done.
	 */
	public static  String 	formatDecimal(String message)
	{
		int k;

		k = message.indexOf('.');

		if ( k == -1 )
			return groupThousands(message);

		String sub1 = message.substring(0, k);
		String sub2 = message.substring(k);

		if ( sub2.length() > 3 )
		{
			return groupThousands(sub1) + sub2.substring(0, 3);
		}

		return groupThousands(sub1) + sub2;
	}
	/**
	 * Copies [fromIndex, toIndex) into a buffer of that length; NUL bytes are skipped but their
	 * slots stay zero, so embedded NULs still reach the decoder, unlike bytesToStringUntilNul.
	 * With ksc5601 set, the charset named in the call is used, else the platform default; an
	 * unknown charset name throws UnsupportedEncodingException.
	 */
	public static  String 	bytesToString(byte[] message, int fromIndex, int toIndex, boolean ksc5601)
			throws UnsupportedEncodingException
	{
		byte[] data = new byte[toIndex - fromIndex];

		for ( int k = 0; k < data.length; k++ )
		{
			if ( message[fromIndex + k] == 0 )
				continue;
			data[k] = message[fromIndex + k];
		}

		if ( ksc5601 )
			return new String(data, "");

		return new String(data);
	}
	/**
	 * Scales density for two display widths only: 1.5× when metrics density is 1 and width is 480,
	 * and 1.25× when width is 600; otherwise density is returned truncated. Example: 20 on a
	 * 600-wide display gives 25. context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public static  int 			scaleForDisplay(Context context, float density)
	{
		double scaled = density;
		WindowManager wm = (WindowManager)context.getSystemService("");
		Display display = wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		Display dispW = ((Activity)context).getWindowManager().getDefaultDisplay();
		dispW.getMetrics(dm);

		if ( dm.density == 1 && display.getWidth() == 480 )
		{
			scaled = 1.5 * density;
		}
		if ( display.getWidth() == 600 )
		{
			scaled = 1.25 * density;
		}
		return (int)(scaled);
	}
	/**
	 * Copies bytes from fromIndex until the first NUL or toIndex; everything after a NUL stays
	 * zero, so the decoded string keeps trailing NUL characters, which splitBytesByChar removes
	 * with trim().
	 */
	public static  String 	bytesToStringUntilNul(byte[] message, int fromIndex, int toIndex, boolean ksc5601)
			throws UnsupportedEncodingException
	{
		byte[] data = new byte[toIndex - fromIndex];

		for ( int k = 0; k < data.length; k++ )
		{
			if ( message[fromIndex + k] == 0 )
				break; // 0이면 종료한다.
			data[k] = message[fromIndex + k];
		}

		if ( ksc5601 )
			return new String(data, "");

		return new String(data);
	}
	/**
	 * Parses date as a yyyymmdd integer and moves it back one day per iteration, stepping from day
	 * 1 to the last day of the previous month and from January to December of the year before.
	 * Leap February is any year divisible by 4. Example: 20240301 with 1 gives year 2024, month 2,
	 * day 29. Zero or negative days return the same parts.
	 */
	public static  String 	addDaysToDate(String date, int days)
	{
		int year, month, day;
		int t;
		t = Integer.parseInt(date);
		year = t / 10000;
		month = (t % 10000) / 100;
		day = (t % 100);

		for ( int i = 0; i < days; i++ )
		{
			if ( day == 1 )
			{
				if ( month == 1 )
				{
					year--;
					month = 12;
				}
				else
				{
					month = month - 1;
				}
				if ( month == 2 )
				{ // 지난 날 이라면 윤년계산을 해야하구나..
					if ( (year % 4) == 0 )
					{
						day = 29;
					}
					else
					{
						day = 28;
					}
				}
				else if ( month == 4 || month == 6 || month == 9 || month == 11 )
				{
					day = 30;
				}
				else
				{
					day = 31;
				}
			}
			else
			{
				day--;
			}
		}
		return String.format("", year) + String.format("", month) + String.format("", day);
	}
	/**
	 * Moves month back by months and wraps only once into the previous year, so values up to the
	 * current month plus 11 stay in range, then clamps day to the target month's length. Example:
	 * 20240331 with 1 gives 2024, 2, 29; 20240115 with 2 gives 2023, 11, 15. Leap years use the
	 * same year % 4 rule as addDaysToDate.
	 */
	public static  String 	subtractMonths(String date, int months)
	{
		int year, month, day;

		int t = Integer.parseInt(date);
		year = t / 10000;
		month = (t % 10000) / 100;
		day = (t % 100);

		month -= months;
		if ( month <= 0 )
		{
			month += 12;
			year--;
		}

		int end_day = day;
		if ( month == 2 )
		{ // 지난 날 이라면 윤년계산을 해야하구나..
			if ( (year % 4) == 0 )
			{
				end_day = 29;
			}
			else
			{
				end_day = 28;
			}
		}
		else if ( month == 4 || month == 6 || month == 9 || month == 11 )
		{
			end_day = 30;
		}
		else
		{
			end_day = 31;
		}

		if ( end_day < day )
			day = end_day;

		return String.format("", year) + String.format("", month) + String.format("", day);
	}
	/**
	 * A single leading '-' or '+' is set aside, every leading ch is removed from the rest, and
	 * strPrefix is put back in front. For "-00120" with '0' the digits become "120". Empty input
	 * is returned as is.
	 */
	public static  String 	stripLeadingChar(String src, char ch)
	{
		String str, strPrefix = "";
		int i;

		if ( src.length() <= 0 )
			return src;

		if ( src.charAt(0) == '-' )
		{
			strPrefix = "";
			str = src.substring(1);
		}
		else if ( src.charAt(0) == '+' )
		{
			strPrefix = "";
			str = src.substring(1);
		}
		else
		{
			str = src;
		}

		for ( i = 0; i < str.length(); i++ )
		{
			if ( str.charAt(i) != ch )
				break;
		}

		str = str.substring(i);

		if ( str.length() <= 0 )
			return "";
		else
			return strPrefix + str;
	}
	public static  boolean	 	isAsciiLetter(char ch)
	{
		return ('A' <= ch && 'Z' >= ch) || ('a' <= ch && 'z' >= ch);
	}
	/**
	 * Picks a price unit by tier. baseTp 3 always gives 5; baseTp 2 uses tiers that reach 100 from
	 * 50000; any other value uses tiers up to 1000 from 500000. Sell compares with < and buy with
	 * <=, so at a boundary price only selling moves to the higher unit: 1000 gives 5 for sell and
	 * 1 for buy. Every branch returns before the final return.
	 */
	public static  int 			getRoundingUnit(boolean isSell, int balPrice, int baseTp)
	{
		switch (baseTp)
		{
			default:
				if ( isSell )
				{
					if ( (balPrice) < 1000 )
						return 1;
					if ( (balPrice) < 5000 )
						return 5;
					if ( (balPrice) < 10000 )
						return 10;
					if ( (balPrice) < 50000 )
						return 50;
					if ( (balPrice) < 100000 )
						return 100;
					if ( (balPrice) < 500000 )
						return 500;
					if ( (balPrice) >= 500000 )
						return 1000;
				}
				else
				{
					if ( (balPrice) <= 1000 )
						return 1;
					if ( (balPrice) <= 5000 )
						return 5;
					if ( (balPrice) <= 10000 )
						return 10;
					if ( (balPrice) <= 50000 )
						return 50;
					if ( (balPrice) <= 100000 )
						return 100;
					if ( (balPrice) <= 500000 )
						return 500;
					if ( (balPrice) > 500000 )
						return 1000;
				}
				break;

			case 2:
				if ( isSell )
				{
					if ( (balPrice) < 1000 )
						return 1;
					if ( (balPrice) < 5000 )
						return 5;
					if ( (balPrice) < 10000 )
						return 10;
					if ( (balPrice) < 50000 )
						return 50;
					if ( (balPrice) >= 50000 )
						return 100;
				}
				else
				{
					if ( (balPrice) <= 1000 )
						return 1;
					if ( (balPrice) <= 5000 )
						return 5;
					if ( (balPrice) <= 10000 )
						return 10;
					if ( (balPrice) <= 50000 )
						return 50;
					if ( (balPrice) > 50000 )
						return 100;
				}
				break;

			case 3:
				return 5;
		}
		return 0;

	}
}
