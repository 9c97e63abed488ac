/*
 * Holds int constants naming byte positions and widths of the records handled in PacketHeader. The
 * top-level values read as offset/width pairs matching PacketHeader.parse: 0/2, 2/1, 3/1, 4/1,
 * 5/2, 7/5, for 12 bytes in all.
 */
package axis.session.define;

public final class PacketLayout {


	public static final int OFFSET_0 = 0;
	public static final int OFFSET_2 = 2;
	public static final int OFFSET_2B = 2;
	public static final int OFFSET_1 = 1;
	public static final int OFFSET_3 = 3;

	public static final int OFFSET_1B = 1;
	public static final int OFFSET_4 = 4;
	public static final int OFFSET_1C = 1;
	public static final int OFFSET_5 = 5;
	public static final int OFFSET_2C = 2;
	public static final int OFFSET_7 = 7;
	public static final int OFFSET_5B = 5;
	public static final int OFFSET_12 = 12;

	/**
	 * Positions and widths for PacketHeader.Payload: fields start at 0, 1, 2, 3, 4, 12, 141 and
	 * 145, and FIELD_150 is the record size that serialize zeroes.
	 */
	public final class FieldOffsets {

		public static final int FIELD_0 = 0;
		public static final int FIELD_1 = 1;
		public static final int FIELD_1B = 1;
		public static final int FIELD_1C = 1;
		public static final int FIELD_2 = 2;
		public static final int FIELD_1D = 1;
		public static final int FIELD_3 = 3;
		public static final int FIELD_1E = 1;
		public static final int FIELD_4 = 4;
		public static final int FIELD_8 = 8;
		public static final int FIELD_12 = 12;
		public static final int FIELD_129 = 129;
		public static final int FIELD_141 = 141;
		public static final int FIELD_4B = 4;
		public static final int FIELD_145 = 145;
		public static final int FIELD_5 = 5;
		public static final int FIELD_150 = 150;
	}

}
