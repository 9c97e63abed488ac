/*
 * Models a fixed 136-byte header as sixteen byte arrays: the constructor fills each field with a
 * default, then, when given at least 136 bytes, overwrites every field from them in declaration
 * order. Getters hand out the live arrays, setters replace them, and toPacketString decodes the
 * fields back to text in the same order. The byte constants are fixed in the constructor and
 * exposed only through their getters, except GUI_MOD, which seeds both option fields.
 * convertStringToBytes and getString are the text-to-bytes and bytes-to-text helpers the rest
 * relies on.
 */
package common.base.app.tr.packet;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TRGrid {
   private final int LENGTH;//제어데이터 길이
   private final byte GI_DAY;
   private final byte GI_WEEK;

   private final byte GI_MONTH;
   private final byte GI_MINUTE;
   private final byte GI_TICK;

   /**
    * Char literals narrow to their ASCII codes, so GUI_DEF is 32 and GUI_MOD 33, and the numeric
    * GUI_TODAY and GUI_YDAY continue that run with 34 and 35.
    */
   private final byte GUI_DEF;
   private final byte GUI_TODAY;
   private final byte GUI_YDAY;
   private final byte GUI_MOD;

   private final byte statEnd;
   private final byte statPREV;
   private final byte statNEXT;
   private final byte statSORT;

   /**
    * Fields with setters are non-final; the final ones can still change through the array their
    * getter returns.
    */
   @NotNull
   private byte[] count; // 데이터저장최대갯수
   @NotNull
   private byte[] dummy;

   @NotNull
   private final byte[] dkind;
   @NotNull
   private final byte[] dkey;

   @NotNull
   private byte[] pday; // 기준 날자, 기본값은 현재일
   @NotNull
   private final byte[] dunit;
   @NotNull
   private final byte[] dindex;
   @NotNull
   private byte[] lgap; //  char[4], // 한번에 나가는 간격
   @NotNull
   private byte[] ltic;    //  char[4], // 데이터에 나가야할 단위

   @NotNull
   private final byte[] option1; // char
   @NotNull
   private final byte[] option2; // char
   @NotNull
   private byte[] rcode; // 오류코드
   @NotNull
   private final byte[] ikey;
   @NotNull
   private final byte[] xpos; // 틱 x위치 전달
   @NotNull
   private byte[] page;
   @NotNull
   private byte[] save; // 실데이터

   // a request's header: every field keeps its default
   public TRGrid() {
      // The empty array fails the length check, so this yields exactly the defaults, with pday set
      // to the current day.
      this(new byte[0]);
   }

   public TRGrid(@NotNull byte[] byteHeader) {
      LENGTH = 136;
      GI_DAY = 1;
      GI_WEEK = 2;
      GI_MONTH = 3;
      GI_MINUTE = 4;
      GI_TICK = 5;
      GUI_DEF = ' ';
      GUI_MOD = '!';
      GUI_TODAY = 34;
      GUI_YDAY = 35;
      // These status values are distinct single bits (0x40, 0x01, 0x02, 0x04), so they can be
      // combined in one byte and tested with a mask.
      statEnd = 0x40;
      statPREV = 0x01;
      statNEXT = 0x02;
      statSORT = 0x04;

      // These arrays first fix each field's width: the defaults below pass array.length to
      // convertStringToBytes, and the copy loops take each field's width from its current length.
      count = new byte[6];
      dummy = new byte[6];
      dkind = new byte[1];
      dkey = new byte[1];
      pday = new byte[8];
      dunit = new byte[1];
      dindex = new byte[1];
      lgap = new byte[4];
      ltic = new byte[4];
      option1 = new byte[1];
      option2 = new byte[1];
      rcode = new byte[16];
      ikey = new byte[1];
      xpos = new byte[1];
      page = new byte[4];
      save = new byte[80];

      // The 6-byte count field defaults to the digits "000200", and lgap below defaults to "0010",
      // both as ASCII text rather than binary numbers.
      count=convertStringToBytes("000200",count.length);
      // Every default string is no longer than its field, so each replacement array keeps the
      // width allocated above; a longer default would widen the field and shift every later offset
      // in the copy below.
      dummy=convertStringToBytes("",dummy.length);
      dkind[0]=' ';
      // dkey, dunit and dindex hold the binary value 1, not the digit character, while dkind, ikey
      // and xpos hold a space character.
      dkey[0]=1;
      // The base day defaults to today, formatted as eight digits yyyyMMdd to fill pday exactly.
      Calendar calendar=Calendar.getInstance();
      // SimpleDateFormat formats in the device's default time zone, so the base day is the local
      // calendar day.
      SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
      String now_time=dateFormat.format(calendar.getTime());
      pday=convertStringToBytes(now_time,pday.length);
      dunit[0]=1;
      dindex[0]=1;
      lgap=convertStringToBytes("0010",lgap.length);
      // Blank fields are filled with space bytes rather than zeros, so getString, which stops at
      // the first zero byte, reads each of them to its full width.
      ltic=convertStringToBytes("",ltic.length);
      option1[0]=GUI_MOD;
      option2[0]=GUI_MOD;
      rcode=convertStringToBytes("",rcode.length);
      ikey[0]=' ';
      xpos[0]=' ';
      page=convertStringToBytes("",page.length);
      save=convertStringToBytes("",save.length);

      // A header shorter than LENGTH is ignored entirely, so every field keeps the default set
      // above rather than being partly filled. The per-field copy below reads exactly
      // 6+6+1+1+8+1+1+4+4+1+1+16+1+1+4+80 = 136 bytes, which is why LENGTH must stay equal to the
      // sum of the array sizes.
      if(byteHeader.length<LENGTH)
         return;

      // fields are read from the header in declaration order
      int offset=0;
      // Offsets follow from the widths: count 0-5, dummy 6-11, dkind 12, dkey 13, pday 14-21,
      // dunit 22, dindex 23, lgap 24-27, ltic 28-31, option1 32, option2 33, rcode 34-49, ikey 50,
      // xpos 51, page 52-55, save 56-135; bytes past 135 in a longer header are never read.
      for(int i=0;i<count.length;i++) {
         count[i]=byteHeader[offset];
         offset++;
      }
      for(int i=0;i<dummy.length;i++) {
         dummy[i]=byteHeader[offset];
         offset++;
      }

      dkind[0]=byteHeader[offset];
      offset++;
      dkey[0]=byteHeader[offset];
      offset++;
      for(int i=0;i<pday.length;i++) {
         pday[i]=byteHeader[offset];
         offset++;
      }
      dunit[0]=byteHeader[offset];
      offset++;
      dindex[0]=byteHeader[offset];
      offset++;
      for(int i=0;i<lgap.length;i++) {
         lgap[i]=byteHeader[offset];
         offset++;
      }
      for(int i=0;i<ltic.length;i++) {
         ltic[i]=byteHeader[offset];
         offset++;
      }

      option1[0]=byteHeader[offset];
      offset++;
      option2[0]=byteHeader[offset];
      offset++;
      for(int i=0;i<rcode.length;i++) {
         rcode[i]=byteHeader[offset];
         offset++;
      }
      ikey[0]=byteHeader[offset];
      offset++;
      xpos[0]=byteHeader[offset];
      offset++;
      for(int i=0;i<page.length;i++) {
         page[i]=byteHeader[offset];
         offset++;
      }
      for(int i=0;i<save.length;i++) {
         save[i]=byteHeader[offset];
         offset++;
      }
   }

   // copies the string's chars as bytes, padding with spaces up to nCount
   @NotNull
   public final byte[] convertStringToBytes(@NotNull String src, int nCount) {
      // The result is never shorter than nCount, but a longer string is not cut, so
      // convertStringToBytes("12345", 4) gives 5 bytes. Callers that need a fixed field width must
      // pass a string no longer than nCount.
      int nLen = Math.max(src.length(), nCount);
      // Java zero-fills the new array, but the loop below writes every index, so no zero byte
      // survives.
      byte[] pByte = new byte[nLen];

      if(nLen >= 0) {
         for(int i = 0; i < nLen; ++i) {
            if(src.length() <= i) {
               // Pads with spaces, so "" with nCount 6 gives six spaces.
               pByte[i] = (byte)32;
            } else {
               // Only the low 8 bits of each char are kept, so the bytes match the string only for
               // single-byte characters such as ASCII digits.
               pByte[i] = (byte)src.charAt(i);
            }
         }
      }

      return pByte;
   }

   /**
    * Returns the live array, so writing into it changes the header and what toPacketString emits.
    */
   @NotNull
   public final byte[] getCount() {
      return this.count;
   }

   @NotNull
   public final byte[] getDindex() {
      return this.dindex;
   }

   @NotNull
   public final byte[] getDkey() {
      return this.dkey;
   }

   @NotNull
   public final byte[] getDkind() {
      return this.dkind;
   }

   @NotNull
   public final byte[] getDummy() {
      return this.dummy;
   }

   @NotNull
   public final byte[] getDunit() {
      return this.dunit;
   }

   public final byte getGI_DAY() {
      return this.GI_DAY;
   }

   public final byte getGI_MINUTE() {
      return this.GI_MINUTE;
   }

   public final byte getGI_MONTH() {
      return this.GI_MONTH;
   }

   public final byte getGI_TICK() {
      return this.GI_TICK;
   }

   public final byte getGI_WEEK() {
      return this.GI_WEEK;
   }

   public final byte getGUI_DEF() {
      return this.GUI_DEF;
   }

   public final byte getGUI_MOD() {
      return this.GUI_MOD;
   }

   public final byte getGUI_TODAY() {
      return this.GUI_TODAY;
   }

   public final byte getGUI_YDAY() {
      return this.GUI_YDAY;
   }
   @NotNull
   public final String toPacketString() {
      // Decodes each field with getString over its full current width and joins them in header
      // order; ASCII bytes become one character each, so the default header yields a 136-character
      // string.
      StringBuffer strResult = new StringBuffer();

      strResult.append("");
      // With isHangul false, every field is decoded as UTF-8, never MS949.
      strResult.append(this.getString(count, 0, count.length, false));
      strResult.append(this.getString(dummy, 0, dummy.length, false));
      strResult.append(this.getString(dkind, 0, dkind.length, false));
      strResult.append(this.getString(dkey, 0, dkey.length, false));
      strResult.append(this.getString(pday, 0, pday.length, false));
      strResult.append(this.getString(dunit, 0, dunit.length, false));
      strResult.append(this.getString(dindex, 0, dindex.length, false));
      strResult.append(this.getString(lgap, 0, lgap.length, false));
      strResult.append(this.getString(ltic, 0, ltic.length, false));
      strResult.append(this.getString(option1, 0, option1.length, false));
      strResult.append(this.getString(option2, 0, option2.length, false));
      strResult.append(this.getString(rcode, 0, rcode.length, false));
      strResult.append(this.getString(ikey, 0, ikey.length, false));
      strResult.append(this.getString(xpos, 0, xpos.length, false));
      strResult.append(this.getString(page, 0, page.length, false));
      strResult.append(this.getString(save, 0, save.length, false));

      return strResult.toString();
   }
   @NotNull
   public final byte[] getIkey() {
      return this.ikey;
   }

   public final int getLENGTH() {
      return this.LENGTH;
   }

   @NotNull
   public final byte[] getLgap() {
      return this.lgap;
   }

   @NotNull
   public final byte[] getLtic() {
      return this.ltic;
   }

   @NotNull
   public final byte[] getOption1() {
      return this.option1;
   }

   @NotNull
   public final byte[] getOption2() {
      return this.option2;
   }

   @NotNull
   public final byte[] getPage() {
      return this.page;
   }

   @NotNull
   public final byte[] getPday() {
      return this.pday;
   }

   @NotNull
   public final byte[] getRcode() {
      return this.rcode;
   }

   @NotNull
   public final byte[] getSave() {
      return this.save;
   }

   public final byte getStatEnd() {
      return this.statEnd;
   }

   public final byte getStatNEXT() {
      return this.statNEXT;
   }

   public final byte getStatPREV() {
      return this.statPREV;
   }

   public final byte getStatSORT() {
      return this.statSORT;
   }

   // decodes the bytes between the indexes, stopping at a zero byte; MS949 for Hangul, else UTF-8
   @NotNull
   public final String getString(@NotNull byte[] arrayData, int iStartIndex, int iEndIndex, boolean isHangul) {

      // iEndIndex is exclusive, so (count, 0, 6) covers all six bytes; an end before the start
      // makes the size negative and throws NegativeArraySizeException, and an end past the source
      // throws ArrayIndexOutOfBoundsException unless a zero byte stops the copy first.
      int length = iEndIndex - iStartIndex;
      byte[] bytes = new byte[length];

      for(int i = 0; i < length; ++i) {
         if(Byte.valueOf(arrayData[iStartIndex + i]).equals(Byte.valueOf((byte)0))) {
            break;
         }

         bytes[i] = arrayData[iStartIndex + i];
      }

      String nameStr;
      if(isHangul) {
         // The "MS949" charset must be available in the runtime; Charset.forName throws if it is
         // not.
         Charset charset=Charset.forName("MS949");
         // MS949 decodes Hangul from two-byte sequences, so a field can yield fewer characters
         // than bytes.
         nameStr = new String(bytes, charset);
      } else {
         // UTF-8 decoding turns bytes that form no valid sequence into the replacement character.
         nameStr = new String(bytes, Charsets.UTF_8);
      }

      return nameStr;
   }

   @NotNull
   public final byte[] getXpos() {
      return this.xpos;
   }

   /**
    * The setters store the caller's array as given, without copying it or checking its length, so
    * a different-size array changes the length of toPacketString output.
    */
   public final void setCount(@NotNull byte[] count) {
      this.count = count;
   }

   public final void setDummy(@NotNull byte[] dummy) {
      this.dummy = dummy;
   }

   public final void setLgap(@NotNull byte[] lgap) {
      this.lgap = lgap;
   }

   public final void setLtic(@NotNull byte[] ltic) {
      this.ltic = ltic;
   }

   public final void setPage(@NotNull byte[] page) {
      this.page = page;
   }

   public final void setPday(@NotNull byte[] pday) {
      this.pday = pday;
   }

   public final void setRcode(@NotNull byte[] rcode) {
      this.rcode = rcode;
   }

   public final void setSave(@NotNull byte[] save) {
      this.save = save;
   }
}
