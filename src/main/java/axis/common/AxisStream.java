/*
 * Defines the byte codes of a message header and reads or writes that header as a fixed 24-byte
 * block. Message and window kinds are plain codes, while stat, auxs, trxK and the sign flags are
 * single-bit values that can be combined. constructAxisH parses a header out of a buffer at a
 * given offset and makeAxisH writes the fields back from index 0 in the same layout: seven single
 * bytes, a four-byte svcN, an eight-byte trxC and a five-digit decimal length. The nested axAux
 * and axSign classes copy fixed-layout records out of a buffer the same way.
 */
package axis.common;

import axis.common.util.axMisc;

public class AxisStream {
	/**
	 * Codes for the msgK byte. Those above 0x7F are cast and so read as negative, e.g. msgK_ENC is
	 * -128, which matters when comparing against an int.
	 */
	public static final byte msgK_AXIS = 0x20;
	public static final byte msgK_HTM = 0x21;
	public static final byte msgK_TAB = 0x22;
	public static final byte msgK_SVC = 0x24;
	public static final byte msgK_APC = 0x25;
	public static final byte msgK_CTRL = 0x26;
	public static final byte msgK_UPF = 0x27;
	public static final byte msgK_DNF = 0x28;
	public static final byte msgK_RSM = 0x30;
	public static final byte msgK_RTM = 0x40;
	public static final byte msgK_MAPX = 0x50;
	public static final byte msgK_RTMx = 0x51;
	public static final byte msgK_RTMa = 0x5F;
	public static final byte msgK_ENC = (byte) 0x80;
	public static final byte msgK_XCA = (byte) 0x81;
	public static final byte msgK_SIGN = (byte) 0x82;
	public static final byte msgK_ERR = (byte) 0x99;
	public static final byte msgK_BKCN = (byte) 0x9D;
	public static final byte msgK_POP = (byte) 0x91;
	public static final byte msgK_FIDO = (byte) 0x9C;
	public static final byte msgK_TICK =(byte) 0x90;
	public static final byte msgK_ARM = (byte) 0x92;
	public static final byte msgK_AUX = (byte) 0x93;
	public static final byte msgK_DIAL = (byte) 0x94;
	 // accumulated message
	  public static final byte statNEW = 0x01;  // new accutrans
	  public static final byte statENC = 0x02;  // encryption
	  public static final byte statREP = 0x04;  // prior data to be reported
	  public static final byte statCON = 0x08;  // continue info exist (HTM->SVC, SVC->APC) 
	  public static final byte statNOC = 0x10;  // contrary disposition for statCON 
	  public static final byte statCNV = 0x20;  // interchanged Converse
	  public static final byte statCLS = 0x40;
	  public static final byte statAUX = (byte) 0x80;  // previous htm continued
	  
	  public static final byte auxsMAP = 0x01;  //from MAP
	  public static final byte auxsFCA = 0x02; // CA by FIDO
	  public static final byte auxsXPUSH = 0x04; // FIDO XPUSH
	  public static final byte auxsCA = 0x08;  // CA
	  public static final byte auxsOOP = 0x10; // OOP at SRM
	  public static final byte auxsOOPn = 0x20; // OOPn at CRM
	  public static final byte auxsEF = (byte)0x80; //EF

	  /**
	   * As bytes, winK_END is -1 and winK_POPUP is -128.
	   */
	  public static final byte winK_END = (byte)0xFF;		 // no more messages
	  public static final byte winK_POPUP = (byte)0x80;      // popup window
	  public static final byte winK_FMX = 0x1E;      // extended frame onto the map
	  public static final byte winK_DDE = 0x1F;      // DDE
	  public static final byte winK_NORM = 0x20;     // normal
	  
	  public static final byte trxK_HOME = 0x01;      // home screen 
	  public static final byte trxK_END = 0x02;      // disconnection
	  public static final byte trxK_PGUP = 0x04;
	  public static final byte trxK_PGDN = 0x08;
	  public static final byte trxK_SCUP = 0x10;
	  public static final byte trxK_SCDN = 0x20;
	  public static final byte trxK_FIRST = 0x40;
	  
	  public static final byte encENC = 0x1;		 // encryption
	  public static final byte encERR = 0x2;		
	  public static final byte encOK = 0x3;		
	  
	  public static final byte unitMAIN = 0;		
	  /**
	   * 0xFF as a byte is -1.
	   */
	  public static final byte unitSUB = (byte)0xFF;		
	
	  public byte msgK = 0;                   /* message kind, help it know request or response */
	  public byte stat = 0;                   /* accumulation status */
	  public byte auxs = 0;                   /* auxiliary status */
	  public byte winK = 0;                   /* window kind */
	  public byte unit = 0;                   /* sub device id */
	  public byte trxK = 0;                   /* transaction kind */
	  public byte trxS = 0;                   /* transaction system */;
	  public byte svcN[] = new byte[4];       /* user(program),service */
	  public byte trxC[] = new byte[8];       /* container */
	  /**
	   * Carried in the last five header bytes as zero-padded decimal text.
	   */
	  public int datL = 0;
	
	public AxisStream() {
		axMisc.fillMemory(svcN, 0, 4, (byte) 0);
		axMisc.fillMemory(trxC, 0, 8, (byte) 0);
	}
	
	/**
	 * Reads offset through offset+23, so the buffer must hold that many bytes. The length field is
	 * trimmed before parsing, so space padding is accepted; any other non-digit text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void constructAxisH(byte[] axisH, int offset) {
		this.msgK = axisH[offset + 0];
		this.stat = axisH[offset + 1];
		this.auxs = axisH[offset + 2];
		this.winK = axisH[offset + 3];
		this.unit = axisH[offset + 4];
		this.trxK = axisH[offset + 5];
		this.trxS = axisH[offset + 6];
		// svcN comes from bytes 7 to 10 and trxC from 11 to 18.
		for (int i = 0; i < 4; i++) {
			this.svcN[i] = axisH[offset + 7 + i];
		}
		for (int i = 0; i < 8; i++) {
			this.trxC[i] = axisH[offset + 11 + i];
		}
		String strDatL = axMisc.getString(axisH, offset+19, 5).trim();
		datL = Integer.parseInt(strDatL);
	}
	
	/**
	 * Always writes from index 0, unlike constructAxisH, so axisH needs at least 24 bytes.
	 */
	public void makeAxisH(byte[] axisH) {
		axisH[0] = this.msgK;
		axisH[1] = this.stat;
		axisH[2] = this.auxs;
		axisH[3] = this.winK;
		axisH[4] = this.unit;
		axisH[5] = this.trxK;
		axisH[6] = this.trxS;
		for (int i = 0; i < 4; i++) {
			axisH[7 + i] = this.svcN[i];
		}
		for (int i = 0; i < 8; i++) {
			axisH[11 + i] = this.trxC[i];
		}
		// Zero-padded to five digits, e.g. 42 becomes 00042. Only the first five characters are
		// copied, so 123456 is written as 12345, and -5 becomes -0005.
		String strDatL = String.format("%05d", datL);
		for (int i = 0; i < 5; i++)
			axisH[19 + i] = (byte)strDatL.charAt(i);
	}
	
	
	/**
	 * Ten-byte record: eight cursor bytes, then type and datL.
	 */
	public static class axAux{
		public static final byte typeNO = 0x30;            /* NON */
		public static final byte typeFM = 0x31;            /* Funcion Message, UPF */
		public static final byte typeSM = 0x32;            /* Service Message, SVC */
		public static final byte typeERR = 0x33;           /* ERROR, system error occured */
		public static final byte typeCON = 0x34;           /* CONTROL */
		
		public byte[] cursor = new byte[8];
		public byte type;
		public byte datL;
		
		public axAux(byte[] axAux, int offset) {
			for (int i=0; i<8; i++) {
				cursor[i] = axAux[offset+0+i];
			}
			type =  axAux[offset+8];
			// datL is a signed byte, so a length above 127 reads negative unless masked with 0xFF.
			datL =  axAux[offset+9];
		}
	}
	
	
	/**
	 * Holds a 418-byte record; every position is fixed, so sender and reader must share the
	 * layout.
	 */
	public static class axSign{
		public static final byte maskNO = 0;			  /* null */
		public static final byte maskOR = 1;			  /* accept when one of the items is true */
		public static final byte maskAND = 2;			  /* accept when all of the items are true */
		public static final byte maskXOR = 3;			  /* accept only exact one */
		public static final byte maskSEC = 7;			  /* mask bit for authorization security */
		
		public static final byte signON = 1;
		public static final byte signOX = 2;
		public static final byte signER = 3;
		
		/**
		 * Single-bit values that can be combined in the flag byte.
		 */
		public static final byte flagENC = 0x01;          /* encryption */
		public static final byte flagVER = 0x02;          /* version check */
		public static final byte flagACN = 0x04;          /* unique ACN */
		public static final byte flagCA = 0x08;           /* CA */
		public static final byte flagCAX = 0x20;		  /* common transaction */  
		public static final byte flagENX = 0x10;          /* encrypted information */
		public static final byte flagXXX = 0x40;
		
		public static final byte maskSYS = 0x20;		  /* mask bit for SYS subsystem  */
		
		/**
		 * Single-bit values for the dev byte.
		 */
		public static final byte devPBPR = 0x01;          
		public static final byte devMSRE = 0x02;         
		public static final byte devICARD = 0x04;          
		public static final byte devMCR= 0x08;         
		
		public byte signK;
		public byte mask;					    //authorization
		public byte absS;
		public byte[] incS = new byte[4];       /* include MAPs */ 
		public byte[] excS = new byte[4];       /* exclude MAPs */
		public byte[] termN = new byte[8];       
		public byte flag;
		public byte dev;						/* input device for authorization */
		public byte[] mapN = new byte[8];
		public byte[] sign = new byte[12];     /* signature */
		public byte[] name = new byte[20];
		public byte[] menu = new byte[12];
		public byte[] trx = new byte[3];       /* permitted TRX bits */
		public byte[] usage = new byte[3];     /* used */
		public byte[] idle = new byte[3];      /* TRX IDLE-time */
		public byte[] guide = new byte[70];
		public byte[] service = new byte[10];
		public byte[] infox = new byte[256];		      

		/**
		 * Copies each field from its fixed position, e.g. name from offset+41 to offset+60 and
		 * infox from offset+162 to offset+417; a shorter buffer throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public axSign(byte[] axSign, int offset) {
			this.signK = axSign[offset+0];
			this.mask = axSign[offset+1];
			this.absS = axSign[offset+2];
			for (int i = 0; i<4; i++) {
				this.incS[i] = axSign[offset+3+i];
			}
			for (int i = 0; i<4; i++) {
				this.excS[i] = axSign[offset+7+i];
			}
			for (int i = 0; i<8; i++) {
				this.termN[i] = axSign[offset+11+i];
			}
			this.flag = axSign[offset+19];
			this.dev = axSign[offset+20];
			for (int i = 0; i<8; i++) {
				this.mapN[i] = axSign[offset+21+i];
			}
			for (int i = 0; i<12; i++) {
				this.sign[i] = axSign[offset+29+i];
			}
			for (int i = 0; i<20; i++) {
				this.name[i] = axSign[offset+41+i];
			}
			for (int i = 0; i<12; i++) {
				this.menu[i] = axSign[offset+61+i];
			}
			for (int i = 0; i<3; i++) {
				this.trx[i] = axSign[offset+73+i];
			}
			for (int i = 0; i<3; i++) {
				this.usage[i] = axSign[offset+76+i];
			}
			for (int i = 0; i<3; i++) {
				this.idle[i] = axSign[offset+79+i];
			}
			for (int i = 0; i<70; i++) {
				this.guide[i] = axSign[offset+82+i];
			}
			for (int i = 0; i<10; i++) {
				this.service[i] = axSign[offset+152+i];
			}
			for (int i = 0; i<256; i++) {
				this.infox[i] = axSign[offset+162+i];
			}
		
		}
		
	}

}
