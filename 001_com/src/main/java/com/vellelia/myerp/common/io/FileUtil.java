package com.vellelia.myerp.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

/**
 * Static file helpers. A null charset means the platform default.
 */
public class FileUtil {

	/**
	 * A URL scheme of two or more characters (one letter is a Windows drive) other than "file".
	 */
	private static final Pattern URL_SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]+:");

	public static String File2String(String path, String charset) throws IOException {
		return File2String(new File(path), charset);
	}

	public static String File2String(File f, String charset) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), getCharset(charset));
	}

	/**
	 * Writes the text over the file, creating missing parent folders.
	 */
	public static void String2File(String text, File f, String charset) throws IOException {
		File dir = f.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Files.write(f.toPath(), text.getBytes(getCharset(charset)));
	}

	/**
	 * Copies the file over dest, creating missing parent folders.
	 */
	public static void CopyFile(String src, String dest) throws IOException {
		File d = new File(dest);
		File dir = d.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Files.copy(new File(src).toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes the file, or the folder with everything in it (a link is deleted, not followed). What
	 * cannot be deleted is left.
	 */
	public static void deleteFile(File f) {
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		f.delete();
	}

	/**
	 * True for paths such as http://host/a or jar:file:/x.jar!/a; false for file: paths and plain
	 * paths such as C:\a or /a.
	 */
	public static boolean isURLPath(String path) {
		if (path == null || !URL_SCHEME.matcher(path).find()) {
			return false;
		}
		return !path.regionMatches(true, 0, "file:", 0, 5);
	}

	private static Charset getCharset(String charset) {
		return charset == null ? Charset.defaultCharset() : Charset.forName(charset);
	}
}
