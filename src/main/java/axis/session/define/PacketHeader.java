/*
 * Decodes fixed-position binary records into public fields: the outer class reads a 12-byte
 * header, and the nested Payload reads and writes a 150-byte body laid out by
 * PacketLayout.FieldOffsets. Each can start empty and be filled by parse, or be parsed in its
 * constructor. Both records carry a count as five ASCII digits, which parse turns into an int.
 */
package axis.session.define;

import axis.common.util.axMisc;

public class PacketHeader {

	public static final byte FLAG_BIT_2 = 2;
	public static final byte FLAG_BIT_4 = 4;
	public static final byte FLAG_BIT_8 = 8;
	public static final byte FLAG_BIT_32 = 32;
	public static final byte FLAG_BIT_64 = 64;
	public static final byte CODE_NEG2 = -2;

	public  static final byte CODE_1 = 1;
	public  static final byte CODE_2 = 2;
	public  static final byte CODE_3 = 3;
	public  static final byte CODE_4 = 4;
	public  static final byte CODE_5 = 5;

	public static final byte CODE_NEG112 = -0x70;
	public static final byte CODE_NEG103 = -0x67;
	public static final byte CODE_1B = 1;
	public static final byte CODE_2B = 2;
	public static final byte CODE_4B = 4;
	public static final byte CODE_5B = 5;
	public static final byte CODE_6 = 6;
	public static final byte CODE_7 = 7;
	public static final byte CODE_8 = 8;
	public static final byte CODE_9 = 9;
	public static final byte CODE_10 = 10;
	public static final byte CODE_NEG103B = -103;
	public static final byte CODE_0 = 0;
	public static final byte CODE_NEG1 = -1;
	public static final byte CODE_NEG2B = -2;
	public static final byte CODE_1C = 1;

	public byte[] key = new byte[2];
	public byte type;
	public byte flags;
	public byte status;

	public int count;

	/**
	 * Five slots, but parse fills only the first two, from bytes 5 and 6; the rest keep the
	 * default zero char.
	 */
	public char[] labelChars = new char[5];

	public PacketHeader() {
	}

	/**
	 * Needs at least 12 bytes, else an ArrayIndexOutOfBoundsException; bytes 0-1 go to key, 2 to
	 * type, 3 to flags and 4 to status.
	 */
	public void parse(byte[] data) {
		int i;
		for (i = 0; i < 2; i++) {
			key[i] = data[i + 0];
		}

		type = data[2];
		flags = data[3];
		status = data[4];

		for (i = 0; i < 2; i++) {
			labelChars[i] = (char) data[i + 5];
		}

		// Bytes 7-11 hold the count as text; trim drops padding spaces so "  042" becomes 42,
		// while blank or non-digit text makes parseInt throw NumberFormatException out of parse.
		String countText = new String(data, 7, 5);
		count = Integer.parseInt(countText.trim());
	}

	// 바이트 배열 데이터를 파싱하는 생성자
	public PacketHeader(byte[] data) {
		parse(data);
	}

	public static class Payload {

		public static final byte KIND_3 = 3;
		public static final byte KIND_4 = 4;
		public static final byte KIND_NEG128 = -0x80;
		public static final byte LEVEL_1 = 1;
		public static final byte LEVEL_2 = 2;
		public static final byte LEVEL_3 = 3;
		public static final byte LEVEL_4 = 4;
		public static final byte REGION_1 = 1;
		public static final byte REGION_2 = 2;
		public static final byte REGION_3 = 3;
		public static final byte REGION_4 = 4;
		public static final byte REGION_5 = 5;
		public static final byte MODE_NEG128 = -0x80;
		public static final byte MODE_NEG127 = -0x7f;
		public static final byte MODE_NEG126 = -0x7e;
		public static final byte MODE_NEG125 = -0x7d;
		public static final byte MODE_NEG112 = -0x70;
		public static final byte MODE_NEG103 = -0x67;
		public static final byte OPT_1 = 1;
		public static final byte OPT_2 = 2;
		public static final byte OPT_4 = 4;
		public static final byte OPT_16 = 16;
		public static final byte OPT_32 = 32;
		public static final byte FLAG_1 = 1;
		public static final byte FLAG_2 = 2;

		public byte kind;
		public byte level;
		public byte region;
		public byte mode;
		public byte[] id = new byte[8];
		public String name = null;
		public byte[] checksum = new byte[4];
		public int count;

		public Payload() {
		}

		/**
		 * Needs at least 150 bytes, read as 0 kind, 1 level, 2 region, 3 mode, 4-11 id, 12-140
		 * name, 141-144 checksum and 145-149 count.
		 */
		public void parse(byte[] data) {

			this.kind = data[0];
			this.level = data[1];
			this.region = data[2];
			this.mode = data[3];
			// All 129 name bytes are decoded and not trimmed, so any zero padding stays in the
			// string.
			this.name = new String(data, 12, 129);
			for (int i = 0; i < this.id.length; i++) {
				this.id[i] = data[i + 4];
			}
			for (int i = 0; i < 4; i++) {
				this.checksum[i] = data[i + 141];
			}

			// Unlike the header, a blank or non-numeric count here falls back to 0 instead of
			// throwing.
			String countText = new String(data, PacketLayout.FieldOffsets.FIELD_145, PacketLayout.FieldOffsets.FIELD_5).trim();
			if (countText.length() <= 0) {
				this.count = 0;
			} else {
				try {
					int sid = Integer.parseInt(countText);
					this.count = sid;
				} catch (NumberFormatException e) {
					this.count = 0;
				}
			}

		}

		/**
		 * The target must hold at least 150 bytes; those are zeroed first, so any field not
		 * written below, the checksum bytes included, reads as zero.
		 */
		public void serialize(byte[] payload) {

			axMisc.fillMemory(payload, 0, PacketLayout.FieldOffsets.FIELD_150, (byte) 0);

			payload[PacketLayout.FieldOffsets.FIELD_0] = this.kind;
			payload[PacketLayout.FieldOffsets.FIELD_1] = this.level;
			payload[PacketLayout.FieldOffsets.FIELD_2] = this.region;
			payload[PacketLayout.FieldOffsets.FIELD_3] = this.mode;

			for (int i = 0; i < this.id.length; i++) {
				payload[i + PacketLayout.FieldOffsets.FIELD_4] = this.id[i];
			}

			if (this.name != null && this.name.length() > 0) {
				byte[] nameBytes = axMisc.getBytes(this.name);
				// Names longer than 129 bytes are cut to fit the 12-140 slot and cannot reach the
				// checksum; a null or empty name leaves the slot zeroed.
				int copyLen = Math.min(129, nameBytes.length);
				for (int i = 0; i < copyLen; i++) {
					payload[i + PacketLayout.FieldOffsets.FIELD_12] = nameBytes[i];
				}
			}

			// Zero-pads to five digits, 42 becoming "00042"; only the first five characters are
			// copied, so 123456 is written as "12345" and -5 as "-0005".
			String countStr = String.format("%05d", this.count);
			for (int i = 0; i < 5; i++) {
				payload[i + PacketLayout.FieldOffsets.FIELD_145] = (byte) countStr.charAt(i);
			}
		}

		public Payload(byte[] data) {
			parse(data);
		}
	}
}
