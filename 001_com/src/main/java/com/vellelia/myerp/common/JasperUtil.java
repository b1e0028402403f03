/*
 * Rebuilds JasperReports objects from Java-serialized bytes. Each method logs any failure through
 * DebugUtil.error and returns null instead of throwing, so callers must check the result.
 */
package com.vellelia.myerp.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSaver;

public class JasperUtil {

	/**
	 * Serializes the design to an in-memory buffer, loads it back as a separate copy and compiles
	 * that copy rather than the object passed in.
	 */
	public static JasperReport getJasperReport(JasperDesign design) {
		JasperReport jr = null;

		ByteArrayOutputStream bout = null;
		ObjectOutputStream out = null;
		try {
			bout = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bout);

			// save JasperDesign object to output stream
			JRSaver.saveObject(design, out);

			ByteArrayInputStream bin = null;
			ObjectInputStream in = null;
			try {
				bin = new ByteArrayInputStream(bout.toByteArray());
				in = new ObjectInputStream(bin);
				// The cast holds because the bytes were written from a JasperDesign just above; a
				// compile error is caught and logged, leaving jr null.
				jr = JasperCompileManager.compileReport((JasperDesign) JRLoader.loadObject(in));
			} catch (Throwable e) {
				DebugUtil.error(e);
			} finally {
				try {
					bin.close();
				} catch (IOException e) {
					DebugUtil.error(e);
				}
				try {
					in.close();
				} catch (IOException e) {
					DebugUtil.error(e);
				}
			}
		} catch (Throwable e) {
			DebugUtil.error(e);
		} finally {
			try {
				bout.close();
			} catch (IOException e) {
				DebugUtil.error(e);
			}
			try {
				out.close();
			} catch (IOException e) {
				DebugUtil.error(e);
			}
		}
		return jr;

	}

	/**
	 * buff must hold a serialized JasperReport; a null buff or bytes of another type raise an
	 * exception that the catch logs, giving null. With a null buff, bin stays null, so the null
	 * checks skip the closes.
	 */
	public static JasperReport getJasperReport(byte[] buff) {
		JasperReport jr = null;

		ByteArrayInputStream bin = null;
		ObjectInputStream in = null;
		try {
			bin = new ByteArrayInputStream(buff);
			in = new ObjectInputStream(bin);
			jr = (JasperReport) JRLoader.loadObject(in);
		} catch (Throwable e) {
			DebugUtil.error(e);
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
				DebugUtil.error(e);
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				DebugUtil.error(e);
			}
		}

		return jr;

	}

	/**
	 * Same steps as the byte-array getJasperReport, but it expects a serialized JasperPrint.
	 */
	public static JasperPrint getJasperPrint(byte[] buff) {
		JasperPrint jp = null;

		ByteArrayInputStream bin = null;
		ObjectInputStream in = null;
		try {
			bin = new ByteArrayInputStream(buff);
			in = new ObjectInputStream(bin);
			jp = (JasperPrint) JRLoader.loadObject(in);
		} catch (Throwable e) {
			DebugUtil.error(e);
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
				DebugUtil.error(e);
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				DebugUtil.error(e);
			}
		}

		return jp;

	}
}
