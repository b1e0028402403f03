/*
 * Converts a BKRowSet to and from XML text with an `xml` root, an `s:Schema` block describing each
 * column and an `rs:data` block of rows. Each row is a plain `z:row`, or is wrapped in
 * `rs:insert`, `rs:delete` or `rs:update`; an update also carries an `rs:original` copy of the old
 * values. For writing, BKRowSet2XML calls BKRowSet2XMLBlock, which builds header and schema in one
 * DOM document and writes rows in chunks of PER_COUNT into separate documents, then joins their
 * text; deleted rows are shown and the filter cleared meanwhile, both restored in finally.
 * XML2BKRowSet parses the text, builds metadata from the schema, then replays every row through
 * the rowset's insert row, flagging inserts and deletes, applying updates and recording old
 * bookmark indexes. value2Object turns attribute strings back into typed values for every reader.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.ClobUtil;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.web.HtmlUtil;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * rowset to xml,xml to rowset
 */
public class RowSet2XML {

	/**
	 * @param type
	 * @return
	 */
	protected String GetColumnTypeName(int type) {
		// Maps a java.sql.Types code to the dt:type word of the schema; any type without a case
		// throws RuntimeException, so a new column type needs a case here and in every other type
		// switch of this class. BIGINT and INTEGER both give "int"; ReadColdatatype separates them
		// again through rs:dbtype.
		String name = "";
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NVARCHAR:
			name = "string";
			break;
		case Types.TIME:
			name = "time";
			break;
		case Types.DATE:
			name = "date";
			break;
		case Types.BINARY:
			name = "binary";
			break;
		case Types.VARBINARY:
			name = "varbinary";
			break;
		case Types.BIGINT:
			name = "int";
			break;
		case Types.SMALLINT:
			name = "i2";
			break;
		case Types.DECIMAL:
		case Types.DOUBLE:
			name = "number";
			break;
		case Types.NUMERIC:
			name = "numeric";
			break;
		case Types.TIMESTAMP:
			name = "dateTime";
			break;
		case Types.TINYINT:
			name = "tinyint";
			break;
		case Types.INTEGER:
			name = "int";// 默认整型
			break;
		case Types.CLOB:
			name = "clob";
			break;

		default:
			throw new RuntimeException("未处理的类型" + type);
		}

		return name;
	}

	/**
	 * @param type
	 * @return
	 */
	protected String GetColumnDBTypeName(int type) {
		// Gives the rs:dbtype word for a column type. CHAR falls through into the VARCHAR case and
		// ends as "str". The INTEGER result is never written, because WriteXMLSchemaField leaves
		// rs:dbtype off for SMALLINT, TINYINT and INTEGER.
		String name = "";
		switch (type) {
		case Types.CHAR:
			name = "str"; // String
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			name = "str";
			break;
		case Types.NVARCHAR:
			name = "nvarchar";
			break;
		case Types.BIGINT:
			name = "bigint";
			break;
		case Types.TINYINT:
			name = "tinyint";
			break;
		case Types.INTEGER:
			name = "";// 默认整型，此处不显示类型
			break;
		case Types.TIME:
			name = "time";
			break;
		case Types.DATE:
			name = "date";
			break;
		case Types.BINARY:
			name = "binary";
			break;
		case Types.VARBINARY:
			name = "varbinary";
			break;
		case Types.SMALLINT:
			name = "smallint";
			break;
		case Types.TIMESTAMP:
			name = "timestamp";
			break;
		case Types.DECIMAL:
		case Types.DOUBLE:
			name = "decimal";
			break;
		case Types.NUMERIC:
			name = "numeric";
			break;
		case Types.CLOB:
			name = "clob";
			break;
		default:
			throw new RuntimeException("未处理的类型" + type);
		}

		return name;
	}

	/**
	 * @param nFieldIndex
	 * @param type
	 * @return
	 */
	protected int GetColumnTypeLength(RowSetMetaData rsMeta, int nFieldIndex, int type) {
		// String, binary and CLOB columns take the JDBC display size; a SQLException there is
		// printed and yields -1. Every other listed type gets a fixed width, for example 16 for
		// TIMESTAMP and 4 for INTEGER. Unlisted types throw.
		int nColumnTypeLength = 0;
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NVARCHAR:
			// 显示列长度而不是物理列长度
			try {
				// nFieldIndex is zero-based while JDBC columns count from 1, hence the +1 here and
				// in every metadata call of this class.
				nColumnTypeLength = rsMeta.getColumnDisplaySize(nFieldIndex + 1);
			} catch (SQLException se) {
				se.printStackTrace();
				nColumnTypeLength = -1;
			} // 取得列在JDBC环境下的长度
			break;

		case Types.TIME:
		case Types.DATE:
			nColumnTypeLength = 8;
			break;
		case Types.TIMESTAMP:
			nColumnTypeLength = 16;
			break;
		case Types.BINARY:
		case Types.VARBINARY:
			// 显示列长度而不是物理列长度
			try {
				nColumnTypeLength = rsMeta.getColumnDisplaySize(nFieldIndex + 1);
			} catch (SQLException se) {
				se.printStackTrace();
				nColumnTypeLength = -1;
			} // 取得列在JDBC环境下的长度
			break;

		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			nColumnTypeLength = 16;
			break;
		case Types.BIGINT:
			nColumnTypeLength = 4;
			break;
		case Types.TINYINT:
			nColumnTypeLength = 2;
			break;
		case Types.SMALLINT:
			nColumnTypeLength = 2;
			break;
		case Types.INTEGER:
			nColumnTypeLength = 4;
			break;
		case Types.CLOB:
			try {
				nColumnTypeLength = rsMeta.getColumnDisplaySize(nFieldIndex + 1);
			} catch (SQLException se) {
				se.printStackTrace();
				nColumnTypeLength = -1;
			} // 取得列在JDBC环境下的长度
			break;
		default:
			throw new RuntimeException("未处理的类型" + type);
		}

		return nColumnTypeLength;
	}

	/**
	 * 写Schema的Header
	 */
	private Element WriteXMLHeader(Document document, BKRowSet rs, boolean hasAttr) {
		// Creates the root `xml` element and makes it the document element. With hasAttr false the
		// root is a bare `<xml>`; BKRowSet2XMLBlock depends on this when it searches for the
		// literal "<xml>" to strip each data chunk. The filter and SQL are escaped with
		// getSafeHtml, and XML2BKRowSet undoes this with getUnSafeHtml.
		Element root = document.createElement("xml");
		if (hasAttr) {
			root.setAttribute("xmlns:s", "uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882");
			root.setAttribute("xmlns:dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
			root.setAttribute("xmlns:rs", "urn:schemas-microsoft-com:rowset");
			root.setAttribute("xmlns:z", "#RowsetSchema");
			root.setAttribute("filter", HtmlUtil.getSafeHtml(rs.getstrFilter()));
			String selectSQL = rs.getSelectSQL();
			// When the attribute is absent, DOM getAttribute in the reader returns an empty string
			// instead of null.
			if (selectSQL != null) {
				root.setAttribute("selectSQL", HtmlUtil.getSafeHtml(rs.getSelectSQL()));
			}
		}
		document.appendChild(root);

		return root;
	}

	/**
	 * Writes one s:AttributeType, with a nested s:datatype, for column nFieldIndex. sFldName holds
	 * the names of the earlier columns, each preceded by a comma, for example ",ID,NAME".
	 */
	private void WriteXMLSchemaField(Document document, Element rootElementType, RowSetMetaData rsMeta, int nFieldIndex,
			String sFldName) {
		int nNullable;
		int nColumnTypeLength;
		int nPrecision = 0;
		int nScale = 0;
		int type = 0;
		final int pos;

		pos = nFieldIndex + 1;
		try {
			type = rsMeta.getColumnType(nFieldIndex + 1);
			Element attrElement = document.createElement("s:AttributeType");

			// 列名已经写过时，name改用别名，原列名放到rs:name
			String sColName = rsMeta.getColumnName(nFieldIndex + 1);
			String sFindColName = "," + sColName + ",";
			// The trailing comma lets the last name match too. Example: sFldName ",ID,NAME" and a
			// third column NAME at index 2: ",ID,NAME," contains ",NAME,", so the attribute
			// becomes name="c2" with rs:name="NAME". ReadColAttributeType calls setColumnName on
			// the same index for both attributes.
			if ((sFldName + ",").indexOf(sFindColName) == -1) {
				attrElement.setAttribute("name", sColName);
			} else {
				attrElement.setAttribute("name", "c" + nFieldIndex);
				attrElement.setAttribute("rs:name", sColName);
			}

			// rs:number is the 1-based position; the reader uses it directly as the metadata
			// column index.
			attrElement.setAttribute("rs:number", String.valueOf(pos));
			attrElement.setAttribute("rs:write", "true");

			nNullable = rsMeta.isNullable(nFieldIndex + 1);
			// An unknown nullability counts as nullable; any other code leaves rs:nullable off.
			switch (nNullable) {
			case ResultSetMetaData.columnNoNulls:
				attrElement.setAttribute("rs:nullable", "false");
				break;
			case ResultSetMetaData.columnNullable:
				attrElement.setAttribute("rs:nullable", "true");
				break;
			case ResultSetMetaData.columnNullableUnknown:
				attrElement.setAttribute("rs:nullable", "true");
				break;
			default:
				break;
			}

			rootElementType.appendChild(attrElement);

			Element dtElement = document.createElement("s:datatype");
			dtElement.setAttribute("dt:type", GetColumnTypeName(type));

			// Small integer types carry no rs:dbtype, so the reader derives their type from
			// dt:type alone.
			switch (type) {
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER:
				break;
			default:
				dtElement.setAttribute("rs:dbtype", GetColumnDBTypeName(type));
			}

			// Only DECIMAL, NUMERIC and DOUBLE carry a real precision and scale; every other
			// listed type writes precision 0, and an unlisted type throws.
			switch (type) {
			// TEXT、CLOB无精度概念，统一赋予0
			case Types.CLOB:
			case Types.BIGINT:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NVARCHAR:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER:
				dtElement.setAttribute("rs:precision", "0");
				break;
			// BINARY、VARBINARY统一为0
			case Types.BINARY:
			case Types.VARBINARY:
				dtElement.setAttribute("rs:precision", "0");
				break;

			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
				nPrecision = rsMeta.getPrecision(nFieldIndex + 1);
				nScale = rsMeta.getScale(nFieldIndex + 1);

				// 未设置时给默认精度
				nPrecision = nPrecision == 0 ? 16 : nPrecision;
				// Example: precision 0 and scale 0 are written as 16 and 2. A column whose
				// declared scale really is 0 is also written with scale 2, which the reader passes
				// to setScale.
				nScale = nScale == 0 ? 2 : nScale;

				dtElement.setAttribute("rs:precision", String.valueOf(nPrecision));
				dtElement.setAttribute("rs:scale", String.valueOf(nScale));
				break;

			default:
				throw new RuntimeException("未处理的类型" + type);
			}

			// 区分固定长度
			switch (type) {
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.DOUBLE:
			case Types.CHAR:
			case Types.TIME:
			case Types.DATE:
			case Types.TIMESTAMP:
				dtElement.setAttribute("rs:fixedlength", "true");
				break;
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NVARCHAR:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.CLOB:
				dtElement.setAttribute("rs:fixedlength", "false");
				break;
			default:
				throw new RuntimeException("未处理的类型" + type);
			}

			// dt:maxLength comes from GetColumnTypeLength; the reader applies it only when dt:type
			// is "string".
			nColumnTypeLength = GetColumnTypeLength(rsMeta, nFieldIndex, type);
			dtElement.setAttribute("dt:maxLength", String.valueOf(nColumnTypeLength));
			attrElement.appendChild(dtElement);
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}

	/**
	 * 写Schema的主体
	 */
	private Element WriteXMLSchema(Document document, Element root, BKRowSet rst) {
		// Builds s:Schema > s:ElementType name="row", with one s:AttributeType per column and a
		// final s:extends. It returns null when the metadata or column count cannot be read.
		// WriteXMLDataRow later looks up attribute types as children of the first child of the
		// returned element, so their order matters: columns first, s:extends last. With zero
		// columns only s:extends is written.
		Element rootSchema = document.createElement("s:Schema");
		rootSchema.setAttribute("id", "RowsetSchema");
		root.appendChild(rootSchema);

		Element rootElementType = document.createElement("s:ElementType");
		rootElementType.setAttribute("name", "row");
		rootElementType.setAttribute("content", "eltOnly");
		rootElementType.setAttribute("rs:updatable", "true");
		rootSchema.appendChild(rootElementType);

		RowSetMetaData rsMeta = null;
		int nFieldCount = 0;
		try {
			rsMeta = (RowSetMetaData) rst.getMetaData();
		} catch (Throwable se) {
			se.printStackTrace();
			return null;
		}
		try {
			if (rsMeta != null) {
				nFieldCount = rsMeta.getColumnCount();
			}
		} catch (SQLException se) {
			se.printStackTrace();
			return null;
		}

		String sFldName = ""; // 记录字段名，避免名字重复，导致数据错误

		// Each field is checked only against names already in sFldName, which grows after the
		// call, so the first of two duplicate names keeps it and the later one is renamed.
		for (int i = 0; i < nFieldCount; ++i) {
			WriteXMLSchemaField(document, rootElementType, rsMeta, i, sFldName);

			// 记录字段名,如果重复只需要在rs:name做另名处理
			try {
				sFldName += "," + rsMeta.getColumnName(i + 1);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		Element rootExtends = document.createElement("s:extends");
		rootExtends.setAttribute("type", "rs:rowbase");
		rootElementType.appendChild(rootExtends);

		return rootSchema;
	}

	/**
	 * Name prefix for a column with a blank name; column 3 becomes "TEMP_C_3".
	 */
	private static String SYS_TEMP_COL_PRE = "TEMP_C_";

	/**
	 * rsRow,待写入行
	 */
	private void WriteXMLDataRow(BKRowSet rs, RowSetMetaData rsMeta, int fieldCount, Element rootSchema,
			Element rsRow, boolean bModifiedOnly) throws DOMException, SQLException {
		// Writes the current row's column values as attributes of rsRow. With bModifiedOnly, used
		// for the changed side of an update, only updated columns appear and no bookmark is
		// written. Otherwise every non-null column is written, along with __OldBookmarkIndex,
		// which ReadRSrowData uses to map the old bookmark to the new row number.
		if (!bModifiedOnly) {
			// 记录原来的行号
			rsRow.setAttribute("__OldBookmarkIndex", String.valueOf(rs.getBookMark().getI()));
		}
		int type = 0;
		String value = null;
		Time timeValue = null;
		Date dateValue = null;
		Timestamp timestampValue = null;
		BigDecimal bigDecimalValue = null;
		BKBookmark bv = null;
		Object v = null;

		boolean bColumnUpdated = false;
		for (int i = 0; i < fieldCount; ++i) {
			value = null;

			// 只输出被修改过的字段
			if (bModifiedOnly) {
				// A failure asking whether a column changed ends the whole row quietly; later
				// columns are not written.
				try {
					bColumnUpdated = rs.columnUpdated(i + 1);
				} catch (Throwable se) {
					se.printStackTrace();
					return;
				}
				if (!bColumnUpdated) {
					continue;
				}
			}

			try {
				type = rsMeta.getColumnType(i + 1);
				// 先取值到本地对象
				switch (type) {
				case Types.BIGINT:
					value = rs.bkGetString(i + 1);
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.NVARCHAR:
				case Types.LONGVARCHAR:
					value = rs.bkGetString(i + 1);
					break;
				case Types.NULL:
					break;
				// The value is read first as a timestamp; if that throws, it is read again as a
				// date. A null, empty or "null" object is written as the text "null", which
				// value2Object turns back into null.
				case Types.DATE:
					try {
						v = rs.bkGetObject(i + 1);
						if (v == null || v.toString().length() <= 0 || v.equals("null")) {
							value = "null";
						} else {
							timestampValue = rs.bkGetTimestamp(i + 1);
							if (timestampValue != null) {
								value = VariantConvertor.toString(timestampValue);
							}
						}
					} catch (Throwable ex) {
						// 按日期重新读取
						DebugUtil.debug(">ParserError:" + ex.getMessage());
						try {
							dateValue = rs.bkGetDate(i + 1);
							if (dateValue != null) {
								value = VariantConvertor.toString(dateValue);
							}
						} catch (Throwable err) {
							DebugUtil.debug(">ParserError:" + ex.getMessage());
							err.printStackTrace();
						}
					}
					break;
				case Types.DECIMAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
					value = rs.bkGetString(i + 1);
					// A blank or non-numeric text is written as "0", so a null DECIMAL comes back
					// as 0 instead of null. Otherwise the BigDecimal text is written, for example
					// "12.50".
					if (StringUtil.isBlankOrNull(value) || !StringUtil.isNumeric(value)) { // 如果是空或不是数字给一个0
						value = "0";
						break;
					}
					bigDecimalValue = rs.bkGetBigDecimal(i + 1);
					if (bigDecimalValue != null) {
						value = bigDecimalValue.toString();
					}
					break;
				case Types.TIME:
					v = rs.bkGetObject(i + 1);
					if (v == null || v.toString().length() <= 0 || v.equals("null")) {
						value = "null";
					} else {
						timeValue = rs.bkGetTime(i + 1);
						if (timeValue != null) {
							value = VariantConvertor.toString(timeValue);
						}
					}
					break;
				case Types.INTEGER:
					value = rs.bkGetString(i + 1);
					break;
				case Types.TIMESTAMP:
					v = rs.bkGetObject(i + 1);
					if (v == null || v.toString().length() <= 0 || v.equals("null")) {
						value = "null";
					} else {
						timestampValue = rs.bkGetTimestamp(i + 1);
						if (timestampValue != null) {
							value = VariantConvertor.toString(timestampValue);
						}
					}
					break;
				case Types.SMALLINT:
				case Types.TINYINT:
					value = rs.bkGetString(i + 1);
					break;
				case Types.BINARY:
				case Types.VARBINARY:
					v = rs.bkGetObject(i + 1);
					// Bytes are decoded with the platform default charset; value2Object encodes
					// them again with getBytes() in that same charset.
					if (v instanceof byte[]) {
						value = new String((byte[]) v);
					}
					break;
				// A bookmark object is written as "bookmark:" plus its index, for example
				// "bookmark:7"; any other object leaves value null.
				case Types.JAVA_OBJECT: // 书签列
					v = rs.bkGetObject(i + 1);

					if (v instanceof BKBookmark) {
						bv = (BKBookmark) v;
						value = "bookmark:" + bv.getI();
					}
					break;
				case Types.CLOB:
					// A CLOB may arrive already as a String; otherwise it is read out with
					// ClobUtil.
					final Object data = rs.bkGetObject(i + 1);
					if (data instanceof String) {
						value = (String) data;
					}else {
						value = ClobUtil.clob2String((Clob) data);
					}
					break;
				default:
					throw new RuntimeException("未处理的类型" + type);
				}

				// A null value means the attribute is left out. The reader then sets that column
				// to null; an updated row lists such columns in __NullColumns instead, since there
				// a missing attribute keeps the original value.
				if (value != null) {
					// 如果ColumnName为空，采用系统自定义的SYS_TEMP_COL_PRE
					String name = rsMeta.getColumnName(i + 1);
					// For a blank name the matching schema attribute type is renamed as well, so
					// the row attribute and the schema agree. item(0) of the schema is the
					// s:ElementType, and its child i is the AttributeType of column i+1. The
					// length check throws instead of renaming a child that is not there.
					if (StringUtil.isBlankOrStrNull(name)) {
						name = SYS_TEMP_COL_PRE + (i + 1);
						// 动态新增列，因此，需要Schema支持，否则导致不一致
						if (rootSchema.getChildNodes().item(0).getChildNodes().getLength() < (i + 1)) {
							throw new RuntimeException("rowset 列越界");
						}

						Element rootElementType = (Element) rootSchema.getChildNodes().item(0).getChildNodes().item(i);

						rootElementType.setAttribute("name", name);
						DebugUtil.debug(">追加临时字段." + name);
					}
					rsRow.setAttribute(name, value);
				} else if (bModifiedOnly) {
					// An updated column that reads as null is added to a comma-separated list such
					// as "A,C"; ReadRSupdateData sets each listed column to null.
					rsRow.setAttribute("__NullColumns", StringUtil.join(rsRow.getAttribute("__NullColumns"), rsMeta.getColumnName(i + 1), ","));
				}

			} catch (Throwable se) {
				// Any failure in one column is rethrown unchecked and stops the whole conversion.
				throw new RuntimeException(se);
			}
		}
	}

	/**
	 * Rows per data chunk; for example 12000 rows give two chunks of 5000 and one of 2000.
	 */
	private static final int PER_COUNT = 5000;

	/**
	 * 把原始行数据写入rsRow
	 */
	private void WriteXMLOrgDataRow(ResultSet rs, RowSetMetaData rsMeta, int fieldCount, Element rsRow,
			int oldBookmarkIndex) throws DOMException, SQLException {
		// Writes the pre-change values from a plain ResultSet. Unlike WriteXMLDataRow it uses the
		// standard getters, leaves a null DECIMAL out instead of writing "0", keeps blank column
		// names unchanged and always writes the bookmark passed in. A SQLException ends the row
		// with the remaining columns missing.
		int type = 0;
		String value = null;
		Object v = null;
		// Written before the columns, so it is present even if a column read fails.
		rsRow.setAttribute("__OldBookmarkIndex", String.valueOf(oldBookmarkIndex));
		for (int i = 0; i < fieldCount; ++i) {
			value = null;
			try {
				type = rsMeta.getColumnType(i + 1);
				switch (type) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.NVARCHAR:
				case Types.LONGVARCHAR:
					value = rs.getString(i + 1);
					break;

				case Types.DATE:
					v = rs.getObject(i + 1);
					if (v == null || v.toString().length() <= 0 || v.equals("null")) {
						value = "null";
					} else {
						if (rs.getDate(i + 1) != null) {
							value = VariantConvertor.toString(rs.getDate(i + 1));
						}
					}
					break;
				case Types.DECIMAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
					BigDecimal dv = rs.getBigDecimal(i + 1);
					if (dv != null) {
						value = dv.toString();
					}
					break;
				case Types.TIME:
					v = rs.getObject(i + 1);
					if (v == null || v.toString().length() <= 0 || v.equals("null")) {
						value = "null";
					} else {
						if (rs.getTime(i + 1) != null) {
							value = VariantConvertor.toString(rs.getTime(i + 1));
						}
					}
					break;
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
					Object iv = rs.getObject(i + 1);
					if (iv != null) {
						value = iv.toString();
					}
					break;
				case Types.BINARY:
				case Types.VARBINARY:
					v = rs.getObject(i + 1);
					if (v instanceof byte[]) {
						value = new String((byte[]) v);
					}
					break;
				case Types.TIMESTAMP:
					v = rs.getObject(i + 1);
					if (v == null || v.toString().length() <= 0 || v.equals("null")) {
						value = "null";
					} else {
						if (rs.getTimestamp(i + 1) != null) {
							value = VariantConvertor.toString(rs.getTimestamp(i + 1));
						}
					}
					break;
				case Types.CLOB:
					final Object data = rs.getObject(i + 1);
					if (data instanceof String) {
						value = (String) data;
					}else {
						try {
							value = ClobUtil.clob2String((Clob) data);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					throw new RuntimeException("未处理的类型" + type);
				}

				if (value != null) {
					rsRow.setAttribute(rsMeta.getColumnName(i + 1), value);
				}
			} catch (SQLException se) {
				se.printStackTrace();
				return;
			}
		}
	}

	/**
	 * 把当前行修改前的原始数据写入rsRow
	 */
	private void WriteXMLOrgDataRow(BKRowSet rs, RowSetMetaData rsMeta, int fieldCount, Element rsRow) {
		// Reads the original values of the current row from getOriginalRow and moves that result
		// set to its first row before reading; the bookmark written is the current row's.
		try {
			ResultSet orgRS = rs.getOriginalRow();
			int oldBookmarkIndex = rs.getBookMark().getI();
			orgRS.absolute(1);
			WriteXMLOrgDataRow(orgRS, rsMeta, fieldCount, rsRow, oldBookmarkIndex);
		} catch (SQLException se) {
			se.printStackTrace();
			return;
		}

	}

	/**
	 * 写Data的主体
	 */
	public String convertBKRowSetData2String(BKRowSet rowSet) throws SQLException {
		// Writes only the rs:data element for every row, with no header or schema, and returns its
		// text. Deleted rows are shown while writing so that rs:delete entries are produced, and
		// the old setting is restored in finally. rootSchema is null here, so no blank-named
		// column can be renamed in a schema.
		boolean oldShowDeleted = rowSet.getShowDeleted();
		rowSet.bkSetShowDeleted(true);
		try {
			final Document doc = UtilXml.createDocument();
			Element elem = WriteXMLData(rowSet, doc, null, null, new RefParameter<Integer>(0), rowSet.bkSize());
			return UtilXml.node2str(elem);
		} finally {
			rowSet.bkSetShowDeleted(oldShowDeleted);
		}
	}

	/**
	 * Writes up to size rows, starting at the rowset cursor, into rootData. currIndex is shared by
	 * the chunked calls: it counts rows over all calls, and only the call that starts at 0 moves
	 * to the first row. Every later chunk continues from where the previous call's bkNext left the
	 * cursor, so the calls must run in order on an untouched cursor.
	 */
	private Element WriteXMLData(BKRowSet rst, Document document, Element rootSchema, Element rootNode,
			RefParameter<Integer> currIndex, int size) {
		int nFieldCount = 0;
		RowSetMetaData rsMeta = null;

		Element rsElementData = null; // 更新、删除或插入元素
		Element rootData = null;

		try {
			rsMeta = (RowSetMetaData) rst.getMetaData();
			nFieldCount = rsMeta.getColumnCount();
		} catch (Throwable se) {
			throw new RuntimeException(se);
		}

		// 从currIndex开始写size行，可传入已有节点分段生成
		rootData = rootNode != null ? rootNode : document.createElement("rs:data");
		int start = currIndex.refValue;
		try {
			// 从头开始时先移到首行
			if (start == 0) {
				rst.bkFirst();
			}

			// Stops at the end of the rowset or after size rows, whichever comes first.
			while (!rst.bkIsAfterLast() && currIndex.refValue < (start + size)) {
				rsElementData = null;

				boolean isNewDel = false;
				try {
					// A row that was inserted and then deleted produces no element but is still
					// counted in currIndex.
					if (rst.rowInserted() && rst.rowDeleted()) {
						isNewDel = true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// The order of the checks decides the wrapper: an insert wins over a delete, and a
				// delete wins over an update.
				if (!isNewDel) {
					if (rst.rowInserted()) {
						rsElementData = document.createElement("rs:insert");
						rootData.appendChild(rsElementData);
						Element rowElement = document.createElement("z:row");
						WriteXMLDataRow(rst, rsMeta, nFieldCount, rootSchema, rowElement, false);
						rsElementData.appendChild(rowElement);
					} else if (rst.rowDeleted())
					{
						rsElementData = document.createElement("rs:delete");
						rootData.appendChild(rsElementData);
						Element rowElement = document.createElement("z:row");
						WriteXMLDataRow(rst, rsMeta, nFieldCount, rootSchema, rowElement, false);
						rsElementData.appendChild(rowElement);
					} else if (rst.rowUpdated()) {
						rsElementData = document.createElement("rs:update");
						rootData.appendChild(rsElementData);
						Element orgElement = document.createElement("rs:original");
						rsElementData.appendChild(orgElement);

						Element orgRowElement = document.createElement("z:row");
						WriteXMLOrgDataRow(rst, rsMeta, nFieldCount, orgRowElement);
						orgElement.appendChild(orgRowElement);
						Element modiRowElement = document.createElement("z:row");
						WriteXMLDataRow(rst, rsMeta, nFieldCount, rootSchema, modiRowElement, true);
						rsElementData.appendChild(modiRowElement);
					} else {
						// Unchanged rows sit directly under rs:data with no wrapper.
						Element rowElement = document.createElement("z:row");
						WriteXMLDataRow(rst, rsMeta, nFieldCount, rootSchema, rowElement, false);

						rootData.appendChild(rowElement);
					}
				}
				rst.bkNext();
				currIndex.refValue = currIndex.refValue + 1;
			}

		} catch (SQLException se) {
			throw new RuntimeException(se);
		}
		return rootData;

	}

	/**
	 * 读取Schema，设置rs的列信息
	 * 
	 * @param root,
	 *            Schema节点
	 */
	private void ReadRSSchema(Element root, BKRowSet rs) {
		// For each s:ElementType it counts the s:AttributeType children, sizes new metadata with
		// that count, fills each column and sets the metadata on rs. With more than one
		// ElementType, the last one's metadata is kept. Other children are ignored.
		NodeList children = root.getChildNodes();
		final int count = children.getLength();
		Element element = null;

		for (int i = 0; i < count; ++i) {
			if (children.item(i) instanceof Element) {
				element = (Element) children.item(i);
				if (element.getTagName().equals("s:ElementType")) {
					NodeList childrenCol = element.getChildNodes();
					final int ColumnCount = childrenCol.getLength();

					int ColumnCountII = 0;
					for (int j = 0; j < ColumnCount; ++j) {
						if (childrenCol.item(j) instanceof Element) {
							element = (Element) childrenCol.item(j);
							if (element.getTagName().equals("s:AttributeType")) {
								ColumnCountII++;
							}
						}
					}
					// setColumnCount comes first because the per-column setters of
					// RowSetMetaDataImpl reject indexes beyond the count.
					RowSetMetaData md = new RowSetMetaDataImpl();
					try {
						md.setColumnCount(ColumnCountII);
						for (int j = 0; j < ColumnCount; ++j) {
							if (childrenCol.item(j) instanceof Element) {
								element = (Element) childrenCol.item(j);
								if (element.getTagName().equals("s:AttributeType")) {
									ReadColAttributeType(element, md);
								}
							}
						}
						rs.setMetaData(md);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/*
	 * <s:AttributeType name="Name" rs:number="1" rs:nullable="true"
	 * rs:writeunknown="true"> <s:datatype dt:type="string" dt:maxLength="50"
	 * rs:fixedlength="true" /> <s:datatype dt:type="bin" rs:dbtype="bin.hex"
	 * dt:maxLength="50" rs:fixedlength="false" /> </s:AttributeType>
	 */

	private void ReadColAttributeType(Element root, RowSetMetaData md) {
		// The index comes from rs:number. The assert only runs when assertions are enabled;
		// otherwise a missing rs:number gives parseInt(""), which throws NumberFormatException.
		// The nested s:datatype is read only when the "name" attribute is visited.
		Element element = root;
		NamedNodeMap attributes = element.getAttributes();
		final int length = attributes.getLength();
		int columnIndex = -1;
		assert (element.hasAttribute("rs:number"));
		columnIndex = Integer.parseInt(element.getAttribute("rs:number"));
		for (int i = 0; i < length; ++i) {
			Node attribute = attributes.item(i);
			String name = attribute.getNodeName();
			String value = attribute.getNodeValue();
			if (name.equals("name")) {
				try {
					md.setColumnName(columnIndex, value);
					NodeList children = root.getChildNodes();
					final int count = children.getLength();
					for (int j = 0; j < count; ++j) {
						if (children.item(j) instanceof Element) {
							element = (Element) children.item(j);
							if (element.getTagName().equals("s:datatype")) {
								ReadColdatatype(element, md, columnIndex);
							}
						}
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (name.equals("rs:nullable")) {
				// Any text other than "true", ignoring case, gives columnNoNulls.
				boolean bNullable = Boolean.parseBoolean(value);
				int property = bNullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
				try {
					md.setNullable(columnIndex, property);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (name.equalsIgnoreCase("rs:name")) {
				try {
					md.setColumnName(columnIndex, value);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Applies each attribute of one s:datatype to the column at columnIndex. The value "i2" is
	 * turned into "int" for every attribute, which only matters for dt:type, so SMALLINT from the
	 * writer becomes INTEGER here.
	 */
	private void ReadColdatatype(Element root, RowSetMetaData md, int columnIndex) {
		Element element;
		element = root;
		NamedNodeMap attributes = element.getAttributes();
		final int length = attributes.getLength();

		for (int i = 0; i < length; ++i) {
			Node attribute = attributes.item(i);
			String name = attribute.getNodeName();
			String value = attribute.getNodeValue();
			if (value.equals("i2")) {
				value = "int";
			}
			try {
				if (name.equals("dt:type")) {
					// BIGINT is written as dt:type "int" and told apart by its rs:dbtype.
					int SQLType = "bigint".equals(element.getAttribute("rs:dbtype")) ? Types.BIGINT : BKRowSetUtil.GetsqlType(value);
					String typeName = BKRowSetUtil.GetsqlTypeName(SQLType);
					md.setColumnType(columnIndex, SQLType);
					md.setColumnTypeName(columnIndex, typeName);

				} else if (name.equals("rs:precision")) {
					// parseInt throws NumberFormatException for a non-numeric precision; only
					// SQLException is caught below.
					int precision = Integer.parseInt(value);
					md.setPrecision(columnIndex, precision);
				} else if (name.equals("rs:maybenull")) {
					boolean bNullable = Boolean.parseBoolean(value);
					int property = bNullable ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
					md.setNullable(columnIndex, property);
				} else if (name.equals("rs:scale")) {
					int scale = Integer.parseInt(value);
					md.setScale(columnIndex, scale);
				} else
				if (name.equals("dt:maxLength")) {
					// 如果是字符串，设置DisplaySize
					if (element.getAttribute("dt:type").equals("string")) {
						int size = Integer.parseInt(value);
						md.setColumnDisplaySize(columnIndex, size);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析数据部分
	 * 
	 * @param root
	 *            传进来的是rs:data或rs:original封装的节点
	 * @throws Throwable
	 */
	private void ReadRSData(Element root, BKRowSet rs) throws Throwable {
		// Handles both rs:data and rs:original children in document order, so the inserted rows
		// follow the order of the XML; unknown tags are skipped.
		NodeList children = root.getChildNodes();
		final int count = children.getLength();
		Node node = null;
		Element element;

		for (int i = 0; i < count; ++i) {
			node = children.item(i);
			if (node instanceof Element) {
				element = (Element) node;
				if (element.getTagName().equals("rs:update")) {
					ReadRSupdateData(element, rs);
				} else if (element.getTagName().equals("rs:insert")) {
					ReadRSinsertData(element, rs);
				} else if (element.getTagName().equals("rs:delete")) {
					ReadRSdeleteData(element, rs);
				} else if (element.getTagName().equals("z:row")) {
					ReadRSrowData(element, rs);
				}
			}
		}
	}

	/**
	 * @param root
	 *            传进来的是rs:update封装的节点
	 */
	private void ReadRSupdateData(Element root, BKRowSet rs) throws Throwable {

		// The rs:original child is replayed through ReadRSData, which inserts the old row. The
		// z:row that follows is then applied to the current row with bkUpdateObject, so the
		// original must come before the modified row, as WriteXMLData writes them.
		NodeList children = root.getChildNodes();
		final int count = children.getLength();
		Node node = null;
		Element element;

		for (int i = 0; i < count; ++i) {
			node = children.item(i);
			if (node instanceof Element) {
				element = (Element) node;
				if (element.getTagName().equals("rs:original"))// 旧值
				{
					ReadRSData(element, rs);
				} else if (element.getTagName().equals("z:row")) {
					NamedNodeMap attributes = element.getAttributes();
					final int length = attributes.getLength();
					for (int j = 0; j < length; ++j) {
						Node attribute = attributes.item(j);
						String name = attribute.getNodeName();
						String value = attribute.getNodeValue();
						if ("__NullColumns".equals(name)) {
							// Example: "A,C" sets columns A and C to null. A name not found by
							// findColumn throws.
							for (String column : value.split(",")) {
								rs.bkUpdateObject(rs.findColumn(column), null);
							}
							continue;
						}
						int parameterIndex = rs.findColumn(name);
						int type = rs.getMetaData().getColumnType(parameterIndex);
						int scale = rs.getMetaData().getScale(parameterIndex);
						// precision is left at 0 here, so a DECIMAL with scale 0 or less becomes
						// an Integer.
						Object o = value2Object(value, type, scale);
						rs.bkUpdateObject(parameterIndex, o);
					}
				}
			}
		}
	}

	/**
	 * @param root
	 *            传进来的是rs:insert封装的节点
	 */
	private void ReadRSinsertData(Element root, BKRowSet rs) throws Throwable {
		// Every element child sets the insert flag after its insert, even one that is not a z:row.
		// The flag is set after ReadRSrowData because that method clears it at its end.
		try {
			NodeList children = root.getChildNodes();
			final int count = children.getLength();
			Node node = null;
			Element element;
			for (int i = 0; i < count; ++i) {
				node = children.item(i);
				if (node instanceof Element) {
					element = (Element) node;
					if (element.getTagName().equals("z:row")) {
						ReadRSrowData(element, rs);
					}
					rs.setRowInsertFlag();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * rs:delete数据的解析
	 * 
	 * @param root
	 *            传进来的是rs:delete封装的节点
	 */
	private void ReadRSdeleteData(Element root, BKRowSet rs) throws Throwable {
		{
			// Each row is first inserted like a normal row, then marked deleted with bkDeleteRow.
			try {
				NodeList children = root.getChildNodes();
				final int count = children.getLength();
				Node node = null;
				Element element;

				for (int i = 0; i < count; ++i) {
					node = children.item(i);
					if (node instanceof Element) {
						element = (Element) node;

						if (element.getTagName().equals("z:row")) {
							ReadRSrowData(element, rs);
						}
						rs.bkDeleteRow();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves to the insert row and writes each attribute whose name is found in the joined column
	 * names. Every column not written this way is set to null. The row is then inserted, the
	 * cursor moves back and advances, and the old bookmark is mapped to the new row number.
	 */
	private void ReadRSrowData(Element root, BKRowSet rs) throws Throwable {
		BKRowSet rst = rs;
		rst.moveToInsertRow();

		// Entries stay null for columns that no attribute has filled.
		Boolean[] columnUpdateValue = new Boolean[rs.getMetaData().getColumnCount()];

		NamedNodeMap attributes = root.getAttributes();
		final int length = attributes.getLength();
		String sColName = rs.getAllColumnName();
		int oldBookmarkIndex = -1;
		for (int j = 0; j < length; ++j) {
			Node attribute = attributes.item(j);
			String name = attribute.getNodeName();
			String value = attribute.getNodeValue();
			// The match is a substring search in the joined column names; __OldBookmarkIndex is
			// checked only when that search fails.
			if (sColName.indexOf(name) > -1) {
				int parameterIndex = rs.findColumn(name);

				int type = rs.getMetaData().getColumnType(parameterIndex);
				int scale = rs.getMetaData().getScale(parameterIndex);
				Object o = value;
				if (value != null) {
					o = value2Object(value, type, scale);
				}
				rst.updateObject(parameterIndex, o);
				columnUpdateValue[parameterIndex - 1] = true;
			} else if ("__OldBookmarkIndex".equals(name)) {
				oldBookmarkIndex = VariantConvertor.toInt(value);
			}
		}
		// 没有值的字段更新为null
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			if (columnUpdateValue[i - 1] == null) {
				rst.updateObject(i, null);
			}
		}

		rst.insertRow();
		rst.moveToCurrentRow();

		rst.next();

		// 重新建立BookMarkIndex映射关系
		rs.addBookMarkIndex(oldBookmarkIndex, rs.getRow());

		rs.clearRowInsertFlag();
	}

	/**
	 * 把XML解析成BKRowSet
	 * 
	 * @param strXml
	 * @return 为空或"null"时返回null
	 */

	public BKRowSet XML2BKRowSet(String strXml) {
		// Null, empty or "null" in any case gives null, matching the "null" that BKRowSet2XML
		// writes for a null rowset. Children are read in document order, so s:Schema must come
		// before rs:data, because ReadRSrowData needs the metadata. Any failure is rethrown
		// through BKException.dealEx.
		if (strXml == null || strXml.length() == 0 || strXml.equalsIgnoreCase("null")) {
			return null;
		}

		BKRowSet rowSet = null;
		try {
			final Document document = UtilXml.XmlString2Document(strXml);
			rowSet = new BKRowSet();

			final Element root = document.getDocumentElement();
			final NodeList children = root.getChildNodes();
			final int count = children.getLength();
			Node node = null;
			Element element;
			String tagName;

			for (int i = 0; i < count; ++i) {
				node = children.item(i);
				if (node instanceof Element) {
					element = (Element) node;
					tagName = element.getTagName();

					if (tagName.equals("s:Schema")) {
						ReadRSSchema(element, rowSet);
					} else if (tagName.equals("rs:data")) {
						ReadRSData(element, rowSet);

					}
				}
			}

			// Missing attributes arrive as empty strings and are passed to getUnSafeHtml as such.
			String filter = HtmlUtil.getUnSafeHtml(root.getAttribute("filter"));
			rowSet.setFilter(filter);

			String selectSQL = HtmlUtil.getUnSafeHtml(root.getAttribute("selectSQL"));
			rowSet.setSelectSQL(selectSQL);

		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
		// 默认都是可更新的
		rowSet.setReadOnly(false);
		return rowSet;
	}

	/**
	 * Returns the full XML text: header and schema serialized from one document, with chunk texts
	 * placed inside a hand-written rs:data. Deleted rows are shown and the filter cleared while
	 * writing, and both are restored in finally even on failure.
	 */
	private String BKRowSet2XMLBlock(BKRowSet rowSet) throws Throwable {
		boolean oldShowDeleted = rowSet.getShowDeleted();
		rowSet.bkSetShowDeleted(true);
		String filter = rowSet.getstrFilter();
		try {

		final Document document = UtilXml.createDocument();
		// 生成XML的Head，因为它在最前端
		Element root = WriteXMLHeader(document, rowSet, true);

		// 生成Schema时暂时去掉filter，结束后恢复
		// The header above has already copied the filter into its attribute. The filter is cleared
		// only while the schema is built and is put back at the end.
		rowSet.setFilter(null);
		Element schema = WriteXMLSchema(document, root, rowSet);

		String dataXML = "";

		// 分段生成数据，每段PER_COUNT行
		RefParameter<Integer> curr = new RefParameter<Integer>(0);
		// Example: bkSize 12000 gives block 2 and more 2000, so three WriteXMLData calls share the
		// counter curr and keep moving the same cursor forward.
		int block = rowSet.bkSize() / PER_COUNT;
		for (int i = 0; i < block; i++) {

			Document documentData = UtilXml.createDocument();

			// Each chunk uses its own document with a bare `<xml>` root passed as rootNode, so its
			// rows land directly under that root.
			Element rootData = WriteXMLHeader(documentData, rowSet, false);
			// 生成Data的主体
			WriteXMLData(rowSet, documentData, schema, rootData, curr, PER_COUNT);
			byte[] dataBytes = UtilXml.Document2XmlBtye(documentData);
			// 目的在于去掉<xml>和</xml>
			String temp = new String(dataBytes, "UTF-8");
			int startIndex = temp.indexOf("<xml>");
			// The text after "<xml>" (5 characters), minus the final "</xml>" (6 characters), is
			// kept. For example, a declaration, then "<xml><z:row .../></xml>", leaves "<z:row
			// .../>". The chunk is kept only when "<xml>" is found after position 0, so text that
			// starts with "<xml>" is dropped.
			if (startIndex > 0) {
				if (temp.length() > startIndex) {
					temp = temp.substring(startIndex + 5);
					temp = temp.substring(0, temp.length() - "</xml>".length());
				}
				dataXML += temp;
			}
		}
		int more = rowSet.bkSize() % PER_COUNT;
		if (more > 0) {
			Document documentData = UtilXml.createDocument();
			Element rootData = WriteXMLHeader(documentData, rowSet, false);
			// 生成Data的主体
			WriteXMLData(rowSet, documentData, schema, rootData, curr, more);
			byte[] dataBytes = UtilXml.Document2XmlBtye(documentData);
			// 目的在于去掉<xml>和</xml>
			String temp = new String(dataBytes, "UTF-8");
			int startIndex = temp.indexOf("<xml>");
			// Same stripping as in the loop, done for the last, partial chunk.
			if (startIndex > 0) {
				if (temp.length() > startIndex) {
					temp = temp.substring(startIndex + 5);
					temp = temp.substring(0, temp.length() - "</xml>".length());
				}
				dataXML += temp;
			}
		}
		byte[] headBytes = UtilXml.Document2XmlBtye(document);
		String headXML = new String(headBytes, "UTF-8");
		// This assumes the serialized head ends exactly with "</xml>": that tag is cut off, and
		// the rs:data block and a new closing tag are appended by hand.
		String xml = headXML.substring(0, headXML.length() - "</xml>".length());
		xml += "<rs:data>" + dataXML + "</rs:data></xml>";
		return xml;
		} finally {
			rowSet.setFilter(filter);
			rowSet.bkSetShowDeleted(oldShowDeleted);
		}
	}

	/**
	 * @param value
	 *            字符串,要分析的值
	 * @param Type
	 *            默认数据类型
	 * @param scale
	 *            精度
	 * @return
	 */
	public Object value2Object(java.lang.String value, int Type, int scale) throws Throwable {
		// precision 0 means a DECIMAL or NUMERIC with scale 0 or less comes back as an Integer.
		return value2Object(value, Type, scale, 0);
	}

	/**
	 * 将字符串分析成数据类型
	 * 
	 * @param value
	 *            字符串,要分析的值
	 * @param Type
	 *            默认数据类型
	 * @param scale
	 *            精度
	 * @return 根据类型返回
	 */
	public Object value2Object(java.lang.String value, int Type, int scale, int precision) throws Throwable {

		// Parses one attribute string into the Java type for a column type; unlisted types throw.
		// Examples: DECIMAL "12.50" with scale 2 gives Double 12.5; "7.9" with scale 0 and
		// precision 0 gives Integer 7, since intValue truncates. A blank DECIMAL is returned as
		// the blank string. DATE is parsed with VariantConvertor, formatted and parsed again as
		// yyyy-MM-dd, which drops the time of day. "null" gives null for DATE, TIME and TIMESTAMP.
		Object o = value;
		switch (Type) {
		case Types.BIGINT:
			assert StringUtil.isNumeric(value);// 断言value是否为数字
			o = Long.valueOf(value);
			break;
		case Types.BIT:
			o = Boolean.valueOf(value);
			break;
		case Types.TINYINT:
			o = Byte.valueOf(value);
			break;
		case Types.SMALLINT:
			assert StringUtil.isNumeric(value); // 断言value是否为数字
			o = Integer.valueOf(value);
			break;
		case Types.INTEGER:
			o = VariantConvertor.toInt(value);
			break;
		case Types.REAL:
			o = Float.valueOf(value);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			assert StringUtil.isNumeric(value); // 断言value是否为数字
			o = Double.valueOf(value);
			break;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			o = value.getBytes();
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
			o = value;
			break;
		case Types.CLOB:
			o = ClobUtil.string2Clob(value);
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// 若scale <= 0 并且 precision <= 9则映射为int
			// 否则映射为double
			if (!StringUtil.isBlankOrNull(value)) {
				assert StringUtil.isNumeric(value);// 断言value是否为数字
				double d = Double.valueOf(value);
				if (scale <= 0 && precision <= 9) {
					o = BigDecimal.valueOf(d).intValue();
				}
				else {
					o = BigDecimal.valueOf(d).doubleValue();
				}
			}
			break;
		case Types.DATE:
			if (!"null".equalsIgnoreCase(value)) {
				o = VariantConvertor.toDate(value);
				if(o != null){
					o = DateUtil.getDateFormat("yyyy-MM-dd").parse(VariantConvertor.toString(o));
				}
			} else {
				o = null;
			}
			break;
		case Types.TIME:
			o = "null".equalsIgnoreCase(value) ? null : Time.valueOf(value);
			break;
		case Types.TIMESTAMP:
			// The 'T' separator is replaced with a space so Timestamp.valueOf accepts ISO-style
			// text; empty or "null" gives null.
			String s = value.replace('T', ' ');
			try {
				o = ("".equals(s) || "null".equalsIgnoreCase(s)) ? null : (Timestamp.valueOf(s));
			} catch (IllegalArgumentException e) {
				// 非标准格式时按日期解析
				DebugUtil.debug(">error:" + e.getMessage());
				// Text that Timestamp.valueOf rejects is parsed with VariantConvertor.toDate and
				// wrapped as a Timestamp.
				o = VariantConvertor.toDate(value);
				o = new Timestamp(((java.util.Date) o).getTime());
			}

			break;
		default:
			throw new RuntimeException("未处理的类型" + Type);
		}
		return o;
	}

	/**
	 * 把RowSet数据集转换成String
	 */
	public String BKRowSet2XML(BKRowSet rowSet) throws Throwable {
		// A null rowset gives the text "null", which XML2BKRowSet reads back as null. An
		// OutOfMemoryError becomes a BKError with a message saying the data is too large; any
		// other failure is rethrown through BKException.dealEx.
		DebugUtil.debug(">BKRowSet2XML, t:" + Thread.currentThread().getId());
		if (rowSet == null) {
			return "null";
		}

		String temp = null;
		try {

			// 分段生成，应对超大数据查询
			temp = BKRowSet2XMLBlock(rowSet);
			return temp;

		} catch (OutOfMemoryError ex1) {// 内存不足时明确告知数据量过大
			ex1.printStackTrace();
			throw new BKError(12345, ex1.getMessage(), "操作中数据量过大造成序列化失败，请尝试重新操作.");
		} catch (Throwable ex) {

			ex.printStackTrace();
			throw BKException.dealEx(ex);
		}
	}
}
