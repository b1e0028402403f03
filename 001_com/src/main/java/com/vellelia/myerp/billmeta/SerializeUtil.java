/*
 * Reads and writes bill-metadata objects, row sets, dates, arrays and maps on Java object streams
 * and byte arrays, and also has a delimited text form for small maps. Almost every stream value
 * starts with a boolean that records whether the value was present. Because of this, each read
 * must be called in the same order, and for the same kind of value, as the write that produced the
 * stream. The typed readers build the target with its parent and then let the target's own
 * readExternal consume the body; the writers write the flag and then delegate to writeExternal.
 * The byte-array helpers wrap the same framing in an ObjectOutputStream or ObjectInputStream, and
 * the text helpers share one separator constant.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.KeyIngoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds no mutable state: every method is static, and the only field is the separator constant
 * used by the text helpers.
 */
public class SerializeUtil {

	/**
	 * Reads the presence flag and, when it is true, creates the collection attached to parent
	 * before its own readExternal consumes the rest of the value. A false flag returns null and
	 * leaves the stream at the next value. The typed readers below that take a parent follow the
	 * same shape.
	 */
	public static BillMetaExpFormulaCollection readExpFormulas(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaExpFormulaCollection ret = new BillMetaExpFormulaCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaDataProcessCollection readDataProcesses(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaDataProcessCollection ret = new BillMetaDataProcessCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaWorkflowSetting readWorkflowSetting(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaWorkflowSetting ret = new BillMetaWorkflowSetting(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaJSLib readJSLib(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaJSLib ret = new BillMetaJSLib(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaEstiCostCollection readEstiCosts(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaEstiCostCollection ret = new BillMetaEstiCostCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaHookCollection readHooks(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaHookCollection ret = new BillMetaHookCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static BillMetaErrDescription readErrDescription(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaErrDescription ret = new BillMetaErrDescription(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	/**
	 * Takes the wider XMLPropertyBagBaseObject as parent, as readFilters and readWhereClauses
	 * below also do.
	 */
	public static BillMetaDimension readDimension(ObjectInput in, XMLPropertyBagBaseObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaDimension ret = new BillMetaDimension(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	/**
	 * Writes true followed by the object's externalized form, or only false for null. Java picks
	 * the most specific overload at compile time, so a value declared as one of the typed classes
	 * below goes to its own overload, but that overload writes the same bytes.
	 */
	public static void writeObject(ObjectOutput out, Externalizable o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static void readObject(ObjectInput in, Externalizable o) throws IOException, ClassNotFoundException {
		// The flag is always read, so a value written as absent is passed over even with a null
		// target; a body is read only into a target.
		boolean b = in.readBoolean();
		if (b && o != null) {
			o.readExternal(in);
		}
	}

	public static BillMetaFilters readFilters(ObjectInput in, XMLPropertyBagBaseObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaFilters ret = new BillMetaFilters(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	/**
	 * Same framing as the Externalizable overload; on the read side, readFilters must be called at
	 * the same stream position.
	 */
	public static void writeObject(ObjectOutput out, BillMetaFilters o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaWhereClauses readWhereClauses(ObjectInput in, XMLPropertyBagBaseObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaWhereClauses ret = new BillMetaWhereClauses(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaWhereClauses o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaMgtFieldCollection readMgtFields(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaMgtFieldCollection ret = new BillMetaMgtFieldCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaMgtFieldCollection o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaBillMgtCollection readBillMgts(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaBillMgtCollection ret = new BillMetaBillMgtCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaBillMgtCollection o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaWorkFlow readWorkFlow(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaWorkFlow ret = new BillMetaWorkFlow(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaWorkFlow o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaFeedbackCollection readFeedbacks(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaFeedbackCollection ret = new BillMetaFeedbackCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaFeedbackCollection o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaAscends readAscends(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaAscends ret = new BillMetaAscends(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaAscends o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}
	
	public static BillMetaTimerTasks readTimerTasks(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaTimerTasks ret = new BillMetaTimerTasks(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}
	
	public static BillMetaDictionaryLayerCollection readDictLayers(ObjectInput in, XMLPropertyBagObject parent)
			throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaDictionaryLayerCollection ret = new BillMetaDictionaryLayerCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}
	
	public static void writeObject(ObjectOutput out, BillMetaTimerTasks o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	public static BillMetaExtendCollection readExtends(ObjectInput in, XMLPropertyBagObject parent) throws IOException,
			ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BillMetaExtendCollection ret = new BillMetaExtendCollection(parent);
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BillMetaExtendCollection o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	/**
	 * Restores a Timestamp from the millisecond count written by the matching writer. Nanoseconds
	 * below a millisecond are not stored, so a value holding 123456789 nanos reads back with
	 * 123000000.
	 */
	public static Timestamp readTimstamp(ObjectInput in) throws IOException {
		boolean b = in.readBoolean();
		if (b) {
			return new Timestamp(in.readLong());
		}
		return null;
	}

	/**
	 * Only getTime() is written, so the result can be read back with readTimstamp or with either
	 * date reader.
	 */
	public static void writeObject(ObjectOutput out, Timestamp o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			out.writeLong(o.getTime());
		}
	}

	/**
	 * readDate and readJavaUtilDate read the same layout, a flag followed by epoch milliseconds.
	 * Either one can consume a value written by either Date writer; only the reader chosen decides
	 * the returned type.
	 */
	public static Date readDate(ObjectInput in) throws IOException {
		boolean b = in.readBoolean();
		if (b) {
			return new Date(in.readLong());
		}
		return null;
	}
	
	public static java.util.Date readJavaUtilDate(ObjectInput in) throws IOException {
        boolean b = in.readBoolean();
        if (b) {
        	return new java.util.Date(in.readLong());
        }
        return null;
    }

	public static void writeObject(ObjectOutput out, Date o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			out.writeLong(o.getTime());
		}
	}
	
	/**
	 * Overloads are chosen by declared type, so a java.sql.Date held in a java.util.Date variable
	 * comes here. The output is the same either way, because both writers emit the flag and
	 * getTime() alone.
	 */
	public static void writeObject(ObjectOutput out, java.util.Date o) throws IOException {
        boolean b = (o != null);
        out.writeBoolean(b);
        if (b) {
            out.writeLong(o.getTime());
        }
    }

	/**
	 * The layout is the flag, an int length, then one int per element. A negative length read from
	 * a corrupt stream makes the array allocation throw NegativeArraySizeException.
	 */
	public static Integer[] readIntegers(ObjectInput in) throws IOException {
		boolean b = in.readBoolean();
		if (b == true) {
			int length = in.readInt();
			Integer[] ret = new Integer[length];
			for (int i = 0; i < length; i++) {
				ret[i] = in.readInt();
			}
			return ret;
		}
		return null;
	}

	/**
	 * writeInt unboxes each element, so the array must not contain null elements; a null array
	 * itself is written as just false.
	 */
	public static void writeObject(ObjectOutput out, Integer[] o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b == true) {
			int length = o.length;
			out.writeInt(length);
			for (int i = 0; i < length; i++) {
				out.writeInt(o[i]);
			}
			return;
		}
	}

	/**
	 * Same layout as readIntegers, with one boolean per element, mirroring the Boolean[] writer
	 * below.
	 */
	public static Boolean[] readBooleans(ObjectInput in) throws IOException {
		boolean b = in.readBoolean();
		if (b == true) {
			int length = in.readInt();
			Boolean[] ret = new Boolean[length];
			for (int i = 0; i < length; i++) {
				ret[i] = in.readBoolean();
			}
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, Boolean[] o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b == true) {
			int length = o.length;
			out.writeInt(length);
			for (int i = 0; i < length; i++) {
				out.writeBoolean(o[i]);
			}
			return;
		}
	}

	/**
	 * Produces a self-contained byte array: ObjectOutputStream first writes its stream header,
	 * then the presence flag and the body, which is the layout readMetaTable and
	 * readRowSet(byte[]) read. Because the method declares no checked exception, an IOException is
	 * rethrown as whatever unchecked exception BKException.dealEx returns.
	 */
	public static byte[] writeObject(Externalizable o) {
		try {
			ByteArrayOutputStream baos = null;
			baos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(baos);
			boolean b = (o != null);
			os.writeBoolean(b);
			if (b) {
				o.writeExternal(os);
			}
			// ObjectOutputStream buffers written primitives, so without this flush the byte array
			// could miss the tail of the data.
			os.flush();

			return baos.toByteArray();
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Writes no presence flag, so o must be non-null. The bytes must be read back with
	 * readObjectNotNull(Externalizable, byte[]), not with a method that expects a flag.
	 */
	public static byte[] writeObjectNotNull(Externalizable o) {
		try {
			ByteArrayOutputStream baos = null;
			baos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(baos);
			o.writeExternal(os);

			os.flush();

			return baos.toByteArray();
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Opens the stream, which reads its header, then reads the flag and returns null when it is
	 * false; only after that is a linked table built and filled.
	 */
	public static BillMetaLinkedTable readMetaTable(byte[] bytes) {
		try {
			ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));

			boolean b = is.readBoolean();
			if (b == false) {
				return null;
			}

			// This inner catch takes every Throwable from construction and readExternal, including
			// IOException and ClassNotFoundException, and passes it to BKException.dealEx. The
			// outer catch only sees failures from opening the stream or reading the flag.
			try {
				BillMetaLinkedTable ret = new BillMetaLinkedTable();
				ret.readExternal(is);
				return ret;
			} catch (Throwable e) {
				throw BKException.dealEx(e);
			}
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Byte-array row-set reader with the same layout (header, flag, body) and the same two-level
	 * exception handling as readMetaTable.
	 */
	public static BKRowSet readRowSet(byte[] bytes) {
		try {
			ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));

			boolean b = is.readBoolean();
			if (b == false) {
				return null;
			}

			try {
				BKRowSet ret = new BKRowSet();
				ret.readExternal(is);
				return ret;
			} catch (Throwable e) {
				throw BKException.dealEx(e);
			}
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Stream form of the row-set reader. Only the constructor is wrapped, so an IOException or
	 * ClassNotFoundException from readExternal reaches the caller as declared.
	 */
	public static BKRowSet readRowSet(ObjectInput in) throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if (b) {
			BKRowSet ret = null;
			try {
				ret = new BKRowSet();
			} catch (Throwable e) {
				throw BKException.dealEx(e);
			}
			ret.readExternal(in);
			return ret;
		}
		return null;
	}

	public static void writeObject(ObjectOutput out, BKRowSet o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			o.writeExternal(out);
		}
	}

	/**
	 * Reads the body straight into the caller's object, with no presence flag, to match
	 * writeObjectNotNull; it fills that object instead of returning a new one.
	 */
	public static void readObjectNotNull(Externalizable object, byte[] bytes) {
		try {
			ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));

			try {
				object.readExternal(is);
			} catch (ClassNotFoundException e) {
				throw BKException.dealEx(e);
			}
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Serializes a string map as the stream header, the flag, the entry count, then each key and
	 * value through StringUtil.writeUTF; the result is read back by readObjectNotNull(HashMap,
	 * byte[]). Unlike the other byte writers, this one declares IOException instead of converting
	 * it.
	 */
	public static byte[] writeObject(HashMap<String, String> o) throws IOException {
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(baos);
		boolean b = (o != null);
		os.writeBoolean(b);
		if (b) {
			int count = o.size();
			os.writeInt(count);
			Set<Entry<String, String>> set = o.entrySet();
			Iterator<Entry<String, String>> iter = set.iterator();
			// Entry order follows HashMap iteration and is not fixed, but the reader puts each
			// pair back by key, so the order does not matter.
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();

				StringUtil.writeUTF(os, entry.getKey());
				StringUtil.writeUTF(os, entry.getValue());
			}
		}
		os.flush();

		return baos.toByteArray();
	}

	/**
	 * A false flag returns an empty map rather than null, so a null map written by
	 * writeObjectHashMapInt reads back as empty.
	 */
	public static HashMap<Integer, Integer> readObjectHashMapInt(ObjectInput in) throws IOException {
		HashMap<Integer, Integer> col = new HashMap<Integer, Integer>();

		boolean b = in.readBoolean();
		if (!b) {
			return col;
		}

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Integer key = in.readInt();
			Integer value = in.readInt();
			col.put(key, value);
		}

		return col;
	}

	/**
	 * writeInt unboxes keys and values, so neither may be null.
	 */
	public static void writeObjectHashMapInt(ObjectOutput out, HashMap<Integer, Integer> o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			int count = o.size();
			out.writeInt(count);
			Set<Entry<Integer, Integer>> set = o.entrySet();
			Iterator<Entry<Integer, Integer>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<Integer, Integer> entry = iter.next();

				out.writeInt(entry.getKey());
				out.writeInt(entry.getValue());
			}
			return;
		}
	}
	
	/**
	 * Values are read with readUTF to match the writer's plain out.writeUTF, whereas the
	 * string-keyed maps below use the StringUtil helpers on both sides.
	 */
	public static HashMap<Integer, String> readObjectHashMapIntString(ObjectInput in) throws IOException {
		HashMap<Integer, String> col = new HashMap<Integer, String>();

		boolean b = in.readBoolean();
		if (!b) {
			return col;
		}

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			int key = in.readInt();
			String value = in.readUTF();
			col.put(key, value);
		}

		return col;
	}

	/**
	 * DataOutput.writeUTF throws NullPointerException for a null value and UTFDataFormatException
	 * for a string whose modified UTF-8 form is longer than 65535 bytes.
	 */
	public static void writeObjectHashMapIntString(ObjectOutput out, HashMap<Integer, String> o) throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			int count = o.size();
			out.writeInt(count);
			Set<Entry<Integer, String>> set = o.entrySet();
			Iterator<Entry<Integer, String>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<Integer, String> entry = iter.next();

				out.writeInt(entry.getKey());
				out.writeUTF(entry.getValue());
			}
			return;
		}
	}

	/**
	 * Like readObjectHashMapInt, a false flag yields an empty map; keys arrive already lower-cased
	 * by the writer.
	 */
	public static HashMapKeyIgnoreCase<Integer> readObjectHashMapIgnoreCaseI(ObjectInput in) throws IOException {
		HashMapKeyIgnoreCase<Integer> col = new HashMapKeyIgnoreCase<Integer>();

		boolean b = in.readBoolean();
		if (!b) {
			return col;
		}

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = StringUtil.readUTF(in);
			Integer value = in.readInt();
			col.put(key, value);
		}

		return col;
	}

	/**
	 * Keys are lower-cased before they are written, so their original case is lost in a round
	 * trip: a key stored as "OrderNo" reads back as "orderno".
	 */
	public static void writeObjectHashMapIgnoreCaseI(ObjectOutput out, HashMapKeyIgnoreCase<Integer> o)
			throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			int count = o.size();
			out.writeInt(count);
			Set<Entry<KeyIngoreCase, Integer>> set = o.entrySet();
			Iterator<Entry<KeyIngoreCase, Integer>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<KeyIngoreCase, Integer> entry = iter.next();

				StringUtil.writeUTF(out, entry.getKey().getKey().toLowerCase());
				out.writeInt(entry.getValue());
			}
			return;
		}
	}

	/**
	 * String-valued counterpart of readObjectHashMapIgnoreCaseI, reading both key and value
	 * through StringUtil.readUTF.
	 */
	public static HashMapKeyIgnoreCase<String> readObjectHashMapIgnoreCaseS(ObjectInput in) throws IOException {
		HashMapKeyIgnoreCase<String> col = new HashMapKeyIgnoreCase<String>();

		boolean b = in.readBoolean();
		if (!b) {
			return col;
		}

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = StringUtil.readUTF(in);
			String value = StringUtil.readUTF(in);
			col.put(key, value);
		}

		return col;
	}

	public static void writeObjectHashMapIgnoreCaseS(ObjectOutput out, HashMapKeyIgnoreCase<String> o)
			throws IOException {
		boolean b = (o != null);
		out.writeBoolean(b);
		if (b) {
			int count = o.size();
			out.writeInt(count);
			Set<Entry<KeyIngoreCase, String>> set = o.entrySet();
			Iterator<Entry<KeyIngoreCase, String>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<KeyIngoreCase, String> entry = iter.next();

				StringUtil.writeUTF(out, entry.getKey().getKey().toLowerCase());
				StringUtil.writeUTF(out, entry.getValue());
			}
			return;
		}
	}

	/**
	 * Expects bytes from writeObject(HashMap<String, String>). The map is cleared before the flag
	 * is checked, so when a missing value raises the exception, o is left empty rather than
	 * keeping its previous entries.
	 */
	public static void readObjectNotNull(HashMap<String, String> o, byte[] bytes) throws IOException {
		ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));

		o.clear();
		boolean b = is.readBoolean();
		if (!b) {
			throw new RuntimeException("对象不能为空");
		}

		int count = is.readInt();
		for (int i = 0; i < count; i++) {
			String key = StringUtil.readUTF(is);
			String value = StringUtil.readUTF(is);
			o.put(key, value);
		}
		is.close();
	}

	// 以下保存到字符串和从字符串读取的方法共用的分隔符
	private static final String STR_SEPERATOR = String.valueOf(new char[] { 0x7f });

	/**
	 * Appends key, separator, value, separator for each entry, then replaces the final separator
	 * with "end". For example, {1=2, 3=4} gives 1, sep, 2, sep, 3, sep, 4, then "end", with pairs
	 * in HashMap iteration order. A null or empty map gives the empty string with no "end".
	 */
	public static String saveToString(HashMap<Integer, Integer> col) {
		String s = "";

		if (col != null) {
			for (Integer key : col.keySet()) {
				s += key + STR_SEPERATOR + col.get(key) + STR_SEPERATOR;
			}
		}

		// 去除最后一个分隔符，并加end结尾
		if (s.length() > 0) {
			s = StringUtil.left(s, s.length() - 1) + "end";
		}

		return s;
	}

	/**
	 * Reverses saveToString: it drops the three-character "end", splits on the separator with
	 * limit -1 so empty fields are kept, and takes the fields in pairs. For the example above, the
	 * four fields give count 3, so i takes the values 0 and 2 and the result is {1=2, 3=4}; an odd
	 * last field is ignored. Keys and values must not contain the separator, or the fields would
	 * pair up wrongly.
	 */
	public static HashMap<Integer, Integer> loadFromString(String s) {
		HashMap<Integer, Integer> paras = new HashMap<Integer, Integer>();

		if ((s == null) || (s.length() == 0)) {
			return paras;
		}

		// 去除结尾end
		s = StringUtil.left(s, s.length() - 3);

		String[] astr = s.split(STR_SEPERATOR, -1);
		int count = astr.length - 1; // 成对读取，保证 i + 1 不越界
		for (int i = 0; i < count; i += 2) {
			paras.put(VariantConvertor.toInt(astr[i]), VariantConvertor.toInt(astr[i + 1]));
		}

		return paras;
	}

	/**
	 * Writes each key with key.toString() and each value through VariantConvertor.toString, in the
	 * same "end"-terminated layout. The two loaders below parse this back with Integer or String
	 * values.
	 */
	public static String saveToString4HashMapIgnoreCaseO(HashMapKeyIgnoreCase<?> col) {
		String s = "";

		if (col != null) {
			for (KeyIngoreCase key : col.keySet()) {
				s += key.toString() + STR_SEPERATOR + VariantConvertor.toString(col.get(key)) + STR_SEPERATOR;
			}
		}

		// 去除最后一个分隔符，并加end结尾
		if (s.length() > 0) {
			s = StringUtil.left(s, s.length() - 1) + "end";
		}

		return s;
	}

	/**
	 * Same pairwise parsing as loadFromString, keeping each key as a string and converting each
	 * value with VariantConvertor.toInt.
	 */
	public static HashMapKeyIgnoreCase<Integer> loadFromString4HashMapIgnoreCaseI(String s) {
		HashMapKeyIgnoreCase<Integer> paras = new HashMapKeyIgnoreCase<Integer>();

		if ((s == null) || (s.length() == 0)) {
			return paras;
		}

		// 去除结尾end
		s = StringUtil.left(s, s.length() - 3);

		String[] astr = s.split(STR_SEPERATOR, -1);
		int count = astr.length - 1; // 成对读取，保证 i + 1 不越界
		for (int i = 0; i < count; i += 2) {
			paras.put(VariantConvertor.toString(astr[i]), VariantConvertor.toInt(astr[i + 1]));
		}

		return paras;
	}

	/**
	 * Same parsing again, with both key and value passed through VariantConvertor.toString.
	 */
	public static HashMapKeyIgnoreCase<String> loadFromString4HashMapIgnoreCaseS(String s) {
		HashMapKeyIgnoreCase<String> paras = new HashMapKeyIgnoreCase<String>();

		if ((s == null) || (s.length() == 0)) {
			return paras;
		}

		// 去除结尾end
		s = StringUtil.left(s, s.length() - 3);

		String[] astr = s.split(STR_SEPERATOR, -1);
		int count = astr.length - 1; // 成对读取，保证 i + 1 不越界
		for (int i = 0; i < count; i += 2) {
			paras.put(VariantConvertor.toString(astr[i]), VariantConvertor.toString(astr[i + 1]));
		}

		return paras;
	}

	/**
	 * A false flag returns an empty list, so a null list written by writeIntArrayList reads back
	 * as empty, not null.
	 */
	public static ArrayList<Integer> readIntArrayList(ObjectInput in) throws IOException {
        ArrayList<Integer> list = new ArrayList<Integer>();
        boolean b = in.readBoolean();
        if (!b) {
            return list;
        }

        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Integer value = in.readInt();
            list.add(value);
        }
        return list;
    }

    /**
     * writeInt unboxes every element, so the list must not hold null.
     */
    public static void writeIntArrayList(ObjectOutput out, ArrayList<Integer> o) throws IOException {
        boolean b = (o != null);
        out.writeBoolean(b);
        if (b) {
            out.writeInt(o.size());
            for (Integer v : o) {
                out.writeInt(v);
            }
            return;
        }
    }
    
    /**
     * Mirrors readRowSet(ObjectInput): it reads the flag first, wraps only construction with
     * BKException.dealEx, and lets readExternal failures propagate as declared.
     */
    public static MapData readMapRelationData(ObjectInput in) throws IOException, ClassNotFoundException {
        boolean b = in.readBoolean();
        if (b) {
            MapData ret = null;
            try {
                ret = new MapData();
            } catch (Throwable e) {
                throw BKException.dealEx(e);
            }
            ret.readExternal(in);
            return ret;
        }
        return null;
    }
    
    /**
     * Creating the ObjectInputStream reads and checks the stream header, so the bytes must start
     * with a serialization header followed by the flag and the body. This is the layout an
     * ObjectOutputStream produces when used as writeObject(Externalizable) uses it.
     */
    public static MapData readMapRelationData(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));
        return readMapRelationData(is); 
    }
}
