/*
 * Serializes typed values into a growable byte buffer and reads them back in the same tagged
 * layout. Ints and shorts are written little-endian byte by byte, strings and byte arrays carry an
 * int length prefix, and longs go through ByteBuffer's own order. putObject writes a short type
 * tag before each value, and getObject reads that tag and dispatches through binary2Variant and
 * binary2Array. Writes grow the buffer through checkCapacity, and length prefixes are checked by
 * checkLength before reading. Reading and writing share one position, so after writing a caller
 * rewinds with setPosition(0) before reading back.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.EncodingUtil;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKDate;
import com.vellelia.myerp.common.datatype.BKVariant;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class VBByteBuffer {
	/**
	 * Heap buffer whose position is both the write and the read cursor; checkCapacity may replace
	 * it with a larger copy.
	 */
	private ByteBuffer bb = null;

	/**
	 * 构造
	 */
	public VBByteBuffer() {
		bb = ByteBuffer.allocate(1024);
	}

	/**
	 * 构造
	 */
	public VBByteBuffer(byte[] b) {
		// Wraps without copying, so writes within its length change the caller's array.
		bb = ByteBuffer.wrap(b);
	}

	/**
	 * 构造
	 */
	public VBByteBuffer(Byte[] bytObjs) {
		// Unboxes each element; a null element throws NullPointerException.
		byte[] b = new byte[bytObjs.length];
		for (int i = 0; i < bytObjs.length; i++) {
			b[i] = bytObjs[i].byteValue();
		}

		bb = ByteBuffer.wrap(b);
	}

	/**
	 * 放入int值
	 */
	public void putInt(int i) {
		// Little-endian: 0x01020304 is written as 04 03 02 01.
		checkCapacity(4);
		bb.put((byte) (i & 0xFF));
		bb.put((byte) ((i & 0xFF00) >> 8));
		bb.put((byte) ((i & 0xFF0000) >> 0x10));
		bb.put((byte) ((i & 0xFF000000) >> 0x18));
	}

	/**
	 * 读取int值
	 */
	public int getInt() {
		// getByte returns 0..255, so adding the shifted bytes rebuilds the value: bytes 01 02 00
		// 00 give 513, and a top byte of 0xFF lands in the sign bit and gives a negative int.
		int i = getByte();
		i += getByte() << 8;
		i += getByte() << 16;
		i += getByte() << 24;
		return i;
	}

	/**
	 * 放入Long
	 */
	public void putLong(long l) {
		// Unlike putInt, this uses ByteBuffer.putLong, which writes in the buffer's byte order
		// (big-endian by default); getLong reads with that same order.
		checkCapacity(8);
		bb.putLong(l);
	}

	/**
	 * 读取Long
	 */
	public long getLong() {
		return bb.getLong();
	}

	/**
	 * 放入布尔值
	 */
	public void putBoolean(boolean b) {
		checkCapacity(1);
		bb.put((byte) (b ? 1 : 0));
	}

	/**
	 * 读取布尔值
	 */
	public boolean getBoolean() {
		// Only the byte 1 means true; any other value reads as false.
		if (getByte() == 1)
			return true;
		return false;
	}

	/**
	 * 放入byte
	 */
	public void putByte(byte b) {
		checkCapacity(1);
		bb.put(b);
	}

	/**
	 * 放入一组byte值
	 */
	public void putBytes(byte[] bs) {
		int length = bs.length;
		// Writes the length prefix first and the raw bytes after it, the layout getBytes reads
		// back.
		putInt(length);
		checkCapacity(length);
		bb.put(bs);
	}

	/**
	 * 读取一组byte值
	 */
	public byte[] getBytes() {
		int length = getInt();
		// Rejects a negative prefix, or one larger than the bytes remaining, before allocating.
		checkLength(length);
		byte[] ret = new byte[length];
		bb.get(ret);
		return ret;
	}

	public void putBYTEs(Byte[] Bs) {
		int length = Bs.length;
		byte[] bs = new byte[length];
		for (int i = 0; i < length; i++) {
			bs[i] = Bs[i].byteValue();
		}
		putBytes(bs);
	}

	/**
	 * 读取一个byte
	 */
	public int getByte() {
		// Java bytes are signed, so 0xFF reads as -1 and becomes 255.
		int i = bb.get();
		if (i < 0)
			i += 256;
		return i;
	}

	/**
	 * 放入字符串值
	 */
	public void putString(String s) {
		// The prefix counts two bytes per char, e.g. 4 for "ab", and getString reads exactly that
		// many bytes back.
		int i = s.length() << 1;
		putInt(i);
		checkCapacity(i);
		bb.put(EncodingUtil.stringToVBByte(s));
	}

	/**
	 * 读取字符串值
	 */
	public String getString() {
		int i = getInt();
		checkLength(i);
		byte[] b = new byte[i];
		bb.get(b);
		return EncodingUtil.vbByteToString(b);
	}

	/**
	 * 放入一个short
	 */
	public void putShort(short i) {
		checkCapacity(2);
		// Little-endian: 8195 is written as 03 20.
		bb.put((byte) (i & 0xFF));
		bb.put((byte) ((i & 0xFF00) >> 8));
	}

	/**
	 * 读取一个short
	 */
	public short getShort() {
		int i = getByte();
		i += (getByte() << 8);
		return (short) i;
	}

	/**
	 * 检查读取的长度是否在剩余数据范围内
	 */
	private void checkLength(int length) {
		if (length < 0 || length > bb.remaining()) {
			throw new RuntimeException(new StringBuilder("invalid length:").append(length).toString());
		}
	}

	/**
	 * 检查buffer的容量，如果不足，自我扩充
	 */
	private void checkCapacity(int addSize) {
		// Grows to twice the larger of the old capacity and the request, copying only the bytes
		// before the position. With capacity 1024, position 1022 and a putInt, the new buffer
		// holds 2048 bytes and writing resumes at 1022.
		if (bb.remaining() < addSize) {
			int capacity = Math.max(bb.capacity(), addSize);
			ByteBuffer newbb = ByteBuffer.allocate(capacity << 1);
			int length = bb.position();
			newbb.put(bb.array(), 0, length);
			bb = newbb;
		}
	}

	/**
	 * 得到当前指针的位置
	 */
	public int getPosition() {
		return bb.position();
	}

	public void setPosition(int i) {
		bb.position(i);
	}

	/**
	 * 返回字节数组
	 */
	public byte[] array() {
		// Copies bytes from 0 up to the position; the get leaves the position where it was, so
		// writing can continue. Returns null when the position is 0.
		if (bb.position() != 0) {
			byte[] b = new byte[bb.position()];
			bb.position(0);
			bb.get(b);
			return b;
		}
		return null;
	}

	public String getCharByByte() {
		// Takes element 3 of EncodingUtil.int2bytes for the next unsigned byte and decodes that
		// single byte with the platform default charset.
		return new String(new byte[] { EncodingUtil.int2bytes(getByte())[3] });
	}

	public String getStrByByte(int length) {
		String result = "";
		for (int i = 0; i < length; i++) {
			result += getCharByByte();
		}
		// A length of zero or less yields null, not an empty string.
		return result.length() == 0 ? null : result;
	}

	/**
	 * Each value is a short tag followed by its payload: 3 int, 4 long, 6 decimal as text, 7 date
	 * text, 8 string, 9 followed by "DICTIONARY" or "RECORDSET", 11 boolean, 17 byte and 999
	 * timestamp millis. Arrays use 8192 plus the element tag, then a lower bound of 0 and an upper
	 * bound of length minus one, so an empty array writes -1. Null and unlisted types throw
	 * RuntimeException.
	 */
	public void putObject(Object o, boolean isMid) {

		if (o instanceof Integer) {
			putShort((short) 3);
			putInt((Integer) o);
			return;
		}
		if (o instanceof Long) {
			putShort((short) 4);
			putLong((Long) o);
			return;
		}
		if (o instanceof Boolean) {
			putShort((short) 11);
			putBoolean(((Boolean) o).booleanValue());
			return;
		}
		if (o instanceof Byte) {
			putShort((short) 17);
			putByte(((Byte) o).byteValue());
			return;
		}
		if (o instanceof String) {
			putShort((short) 8);
			putString((String) o);
			return;
		}

		// Doubles share tag 6, so they read back as BigDecimal.
		if ((o instanceof BigDecimal) || (o instanceof Double)) {
			putShort((short) 6);
			putString(o.toString());
			return;
		}

		if (o instanceof TreeMap) {
			putShort((short) 9);
			putString("DICTIONARY");

			// Each key and each value is followed by the separator, so {a=1,b=2} becomes a S 1 S b
			// S 2 S; getObject rebuilds a TreeMap whose keys and values are strings.
			String content = "";
			Map.Entry entry = null;
			TreeMap map = (TreeMap) o;
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();
				content = content + entry.getKey().toString() + DataConstant.SEPERATOR + entry.getValue().toString()
						+ DataConstant.SEPERATOR;
			}
			putString(content);

			return;
		}

		if (o instanceof BKRowSet) {
			putShort((short) 9);
			putString("RECORDSET");

			BKRowSet rst = (BKRowSet) o;
			putBytes(SerializeUtil.writeObject(rst));
			return;
		}

		// Int elements carry no per-element tag, matching binary2Array case 3, whereas boolean,
		// string, decimal and date elements each carry one.
		if ((o instanceof int[])) {
			int[] intArray = (int[]) o;
			putShort((short) 8195);
			putInt(0);
			int length = intArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putInt(intArray[i]);
			}
			return;
		}

		if ((o instanceof Integer[])) {
			Integer[] intArray = (Integer[]) o;
			putShort((short) 8195);
			putInt(0);
			int length = intArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putInt(intArray[i].intValue());
			}

			return;
		}

		if ((o instanceof boolean[])) {
			boolean[] boolArray = (boolean[]) o;
			putShort((short) 8203);
			putInt(0);
			int length = boolArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 11);
				putBoolean(boolArray[i]);
			}
			return;
		}

		if ((o instanceof Boolean[])) {
			Boolean[] boolArray = (Boolean[]) o;
			putShort((short) 8203);
			putInt(0);
			int length = boolArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 11);
				putBoolean(boolArray[i].booleanValue());
			}

			return;
		}

		if ((o instanceof byte[])) {
			byte[] byteArray = (byte[]) o;
			putShort((short) 8209);
			putInt(0);
			int length = byteArray.length;
			putInt(length - 1);
			// putBytes adds its own length prefix after the bounds, and binary2Array relies on
			// that prefix for tag 8209.
			putBytes(byteArray);
			return;
		}

		if ((o instanceof Byte[])) {
			Byte[] byteArray = (Byte[]) o;
			putShort((short) 8209);
			putInt(0);
			int length = byteArray.length;
			putInt(length - 1);
			putBYTEs(byteArray);
			return;
		}

		if ((o instanceof String[])) {
			String[] strArray = (String[]) o;
			putShort((short) 8200);
			putInt(0);
			int length = strArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 8);
				putString(strArray[i]);
			}
			return;
		}

		if ((o instanceof BigDecimal[])) {
			BigDecimal[] currArray = (BigDecimal[]) o;
			putShort((short) 8198);
			putInt(0);
			int length = currArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 6);
				putString(currArray[i].toString());
			}

			return;
		}

		if ((o instanceof Double[])) {
			Double[] currArray = (Double[]) o;
			putShort((short) 8198);
			putInt(0);
			int length = currArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 6);
				putString(currArray[i].toString());
			}

			return;
		}

		if ((o instanceof BKRowSet[])) {
			BKRowSet[] objArray = (BKRowSet[]) o;
			putShort((short) 8211);
			putInt(0);
			int length = objArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putShort((short) 9);
				putString("RECORDSET");

				BKRowSet rst = objArray[i];
				putBytes(SerializeUtil.writeObject(rst));
			}
			return;
		}

		if ((o instanceof BKDate)) {
			putShort((short) 7);
			putString(((BKDate) o).getStringValue());
			return;
		}
		// A variant writes only its inner value, with no tag 12.
		if ((o instanceof BKVariant)) {
			putObject(((BKVariant) o).getValue(), isMid);
			return;
		}

		if ((o instanceof BKDate[])) {
			BKDate[] dateArray = (BKDate[]) o;
			putShort((short) 8199);
			putInt(0);
			int length = dateArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putObject(dateArray[i], isMid);
			}
			return;
		}

		if ((o instanceof BKVariant[])) {
			BKVariant[] varArray = (BKVariant[]) o;
			putShort((short) 8204);
			putInt(0);
			int length = varArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putObject(varArray[i].getValue(), isMid);
			}
			return;
		}

		if ((o instanceof RefParameter)) {
			putObject(((RefParameter) o).refValue, isMid);
			return;
		}

		if ((o instanceof Timestamp)) {
			putShort((short) 999);
			putLong(((Timestamp) o).getTime());

			return;
		}

		// This check stays after the typed array checks, because String[], Integer[] and other
		// object arrays also match Object[].
		if ((o instanceof Object[])) {
			Object[] currArray = (Object[]) o;
			putShort((short) 8201);
			putInt(0);
			int length = currArray.length;
			putInt(length - 1);
			for (int i = 0; i < length; i++) {
				putObject(currArray[i], isMid);
			}
			return;
		}

		throw new RuntimeException(
				new StringBuilder("unknown object=").append(o).append(",type=").append(o != null ? o.getClass() : "Unkown").toString());
	}

	public Object getObject() {
		return binary2Variant(null);
	}

	/**
	 * A null type reads the tag from the buffer; binary2Array passes null so that each element
	 * consumes its own tag.
	 */
	private Object binary2Variant(Short type) {
		Object ret = null;

		if (type == null)
			type = Short.valueOf(getShort());

		switch (type.shortValue()) {
		case 11:
			ret = Boolean.valueOf(getBoolean());
			break;
		case 17:
			ret = Byte.valueOf((byte) getByte());
			break;
		case 3:
			ret = Integer.valueOf(getInt());
			break;
		case 4:
			ret = Long.valueOf(getLong());
			break;
		case 6:
			ret = new BigDecimal(getString());
			break;
		case 7:
			ret = new BKDate(getString());
			break;
		case 8:
			ret = getString();
			break;
		case 9:
			String minorType = getString();
			if (minorType.equals("RECORDSET")) {
				byte[] bytes = getBytes();
				return SerializeUtil.readRowSet(bytes);
			}
			// Splits content into key and value pairs on the separator. A trailing key with no
			// closing separator after its value is dropped, and empty content gives an empty map.
			if (minorType.equals("DICTIONARY")) {
				String content = getString();
				String sep = String.valueOf(DataConstant.SEPERATOR);
				TreeMap map = new TreeMap();
				int start = 0;
				int idx;
				while ((idx = content.indexOf(sep, start)) >= 0) {
					int next = content.indexOf(sep, idx + sep.length());
					if (next < 0)
						break;
					map.put(content.substring(start, idx), content.substring(idx + sep.length(), next));
					start = next + sep.length();
				}
				return map;
			}

			// Reached only for tag 9 with an unknown minor type, so the message shows 9.
			throw new RuntimeException(new StringBuilder("unknown data type:").append(type).toString());
		case 999:
			long l = getLong();
			ret = new Timestamp(l);
			break;
		case 12:
			// a variant is followed by the type of its actual value
			ret = binary2Variant(null);
			break;
		default:
			// Tags above 8192 are arrays; 8192 itself and every other unknown tag throw.
			if (type.shortValue() > 8192)
				ret = binary2Array(type.shortValue());
			else {
				throw new RuntimeException(new StringBuilder("unknown data type:").append(type).toString());
			}
		}

		return ret;
	}

	private Object binary2Array(short type) {
		// lower bound, always 0
		getInt();
		// The upper bound plus one is the element count, so -1 gives an empty array.
		int lSize = getInt() + 1;
		// Each other element takes at least one byte, so a count above the remaining bytes is
		// rejected. Byte arrays carry their own length prefix, and 999 reads no elements.
		if (type - 8192 != 17 && type - 8192 != 999) {
			checkLength(lSize);
		}
		Object[] objArray;
		switch (type - 8192) {
		case 3:
			Integer[] intArray = new Integer[lSize];
			for (int i = 0; i < lSize; i++) {
				intArray[i] = Integer.valueOf(getInt());
			}
			return intArray;
		case 19:
			BKRowSet[] rsetArray = new BKRowSet[lSize];
			for (int i = 0; i < lSize; i++) {
				rsetArray[i] = ((BKRowSet) binary2Variant(null));
			}
			return rsetArray;
		case 6:
			BigDecimal[] currArray = new BigDecimal[lSize];

			for (int i = 0; i < lSize; i++) {
				currArray[i] = ((BigDecimal) binary2Variant(null));
			}
			return currArray;
		case 7:
			BKDate[] dateArray = new BKDate[lSize];
			for (int i = 0; i < lSize; i++) {
				dateArray[i] = ((BKDate) binary2Variant(null));
			}
			return dateArray;
		case 8:
			String[] strArray = new String[lSize];
			for (int i = 0; i < lSize; i++) {
				strArray[i] = ((String) binary2Variant(null));
			}
			return strArray;
		case 11:
			Boolean[] boolArray = new Boolean[lSize];
			for (int i = 0; i < lSize; i++) {
				boolArray[i] = ((Boolean) binary2Variant(null)).booleanValue();
			}
			return boolArray;
		case 17:
			// Ignores lSize and uses the length prefix written by putBytes.
			return getBytes();
		case 12:
			BKVariant[] varArray = new BKVariant[lSize];
			for (int i = 0; i < lSize; i++) {

				varArray[i] = new BKVariant(binary2Variant(null));
			}
			return varArray;
		// Reads a single Timestamp rather than an array.
		case 999:
			long l = getLong();
			return new Timestamp(l);
		default:
			// Tags with no case here, such as 8201 from Object[], read each element as a tagged
			// object.
			objArray = new Object[lSize];

			for (int i = 0; i < lSize; i++) {
				objArray[i] = getObject();
			}
		}

		return objArray;
	}

}
