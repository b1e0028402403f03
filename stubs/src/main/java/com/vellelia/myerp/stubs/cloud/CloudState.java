/*
 * Stand-in (outside the library): the state of the cloud server of CloudServer and the
 * answers to the commands of soa.AbstractCloudProvider.
 *
 * A request is ByteUtil.toBytes(ArrayList[command, args...]); the answer is
 * ByteUtil.toBytes(ArrayList[1, value]) or ArrayList[0, Throwable] when the command fails.
 * Kept in memory: Env objects by group and id, rows (table, row key, column family, qualifier),
 * the global cache and the task messages by subject (a queue per subject). Kept on disk: files,
 * a DFS path being a path under the root folder (the Env argument is not used).
 * evaluateExp is not offered: it is answered with an error.
 */
package com.vellelia.myerp.stubs.cloud;

import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.soa.ed.Task;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class CloudState {

	private final File root;

	private final Map<String, Map<String, Env>> envs = new HashMap<String, Map<String, Env>>();

	/** table -> row key -> column family -> qualifier -> value */
	private final Map<String, TreeMap<String, Map<String, Object>>> tables = new HashMap<String, TreeMap<String, Map<String, Object>>>();

	private final Map<String, Object> cache = new HashMap<String, Object>();

	private final Map<String, LinkedList<Task>> messages = new HashMap<String, LinkedList<Task>>();

	public CloudState(File root) {
		this.root = root.getAbsoluteFile();
		this.root.mkdirs();
	}

	/**
	 * Request bytes -> answer bytes; a failing command is answered with [0, the exception].
	 */
	public byte[] answer(byte[] request) throws IOException {
		ArrayList<Object> answer = new ArrayList<Object>();
		try {
			List<?> command = (List<?>) ByteUtil.toObject(request);
			Object value = execute((String) command.get(0), command.subList(1, command.size()).toArray());
			answer.add(1);
			answer.add(value);
			return ByteUtil.toBytes(answer);
		} catch (Throwable e) {
			answer.clear();
			answer.add(0);
			answer.add(e);
			return ByteUtil.toBytes(answer);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized Object execute(String cmd, Object[] a) throws Throwable {
		switch (cmd) {
		case "setEnv":
			group(envs, (String) a[0]).put((String) a[1], (Env) a[2]);
			return null;
		case "getEnv":
			return group(envs, (String) a[0]).get(a[1]);
		case "delEnv":
			return group(envs, (String) a[0]).remove(a[1]);
		case "setData":
			family(row(table((String) a[0]), (String) a[1]), (String) a[2]).put((String) a[3], a[4]);
			return null;
		case "getData":
			return getData((String) a[0], (String) a[1], (String) a[2], (String) a[3]);
		case "delData":
			return delData((String) a[0], (String) a[1], (String) a[2], (String) a[3]);
		case "setOneRow":
			table((String) a[0]).put((String) a[1], new HashMap<String, Object>((Map<String, Object>) a[2]));
			return null;
		case "getOneRow":
			return copy(table((String) a[0]).get(a[1]));
		case "delOneRow":
			return table((String) a[0]).remove(a[1]);
		case "setMultiData":
			for (Map.Entry<String, Map<String, Map<String, byte[]>>> r : ((Map<String, Map<String, Map<String, byte[]>>>) a[1]).entrySet()) {
				for (Map.Entry<String, Map<String, byte[]>> f : r.getValue().entrySet()) {
					family(row(table((String) a[0]), r.getKey()), f.getKey()).putAll(f.getValue());
				}
			}
			return null;
		case "getMultiData":
		case "delMultiData": {
			String[] rows = (String[]) a[1], families = (String[]) a[2], qualifiers = (String[]) a[3];
			ArrayList<Object> values = new ArrayList<Object>();
			for (int i = 0; i < rows.length; i++) {
				values.add(cmd.equals("getMultiData") ? getData((String) a[0], rows[i], families[i], qualifiers[i])
						: delData((String) a[0], rows[i], families[i], qualifiers[i]));
			}
			return values;
		}
		case "getCustomData":
			return getCustomData((String) a[0], (Map<String, Map<String, String[]>>) a[1]);
		case "findRowKey":
			return findRowKey((String) a[0], (String[]) a[1], (String[]) a[2], (Object[]) a[3]);
		case "setCache":
			cache.put((String) a[0], a[1]);
			return null;
		case "getCache":
			return cache.get(a[0]);
		case "delCache":
			return cache.remove(a[0]);
		case "saveFile":
			saveFile((String) a[1], (byte[]) a[2]);
			return null;
		case "loadFile":
			return loadFile((String) a[1]);
		case "delFile": {
			byte[] old = loadFile((String) a[1]);
			if (old != null) {
				Files.delete(file((String) a[1]).toPath());
			}
			return old;
		}
		case "copyFile": {
			File target = file((String) a[2]);
			target.getParentFile().mkdirs();
			Files.copy(file((String) a[1]).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return null;
		}
		case "getFilenameList":
			return getFilenameList((String) a[1]);
		case "setMessage4SameSubject":
			queue((String) a[1]).addAll((List<Task>) a[2]);
			return null;
		case "setMessage":
			queue((String) a[1]).add((Task) a[2]);
			return null;
		case "getMessage":
			return queue((String) a[1]).peek();
		case "delMessage":
			return queue((String) a[1]).poll();
		default:
			throw new BKError(12345, "CloudState", "cloud command not offered by this server: " + cmd);
		}
	}

	private static <T> Map<String, T> group(Map<String, Map<String, T>> map, String group) {
		Map<String, T> g = map.get(group);
		if (g == null) {
			g = new HashMap<String, T>();
			map.put(group, g);
		}
		return g;
	}

	private TreeMap<String, Map<String, Object>> table(String table) {
		TreeMap<String, Map<String, Object>> t = tables.get(table);
		if (t == null) {
			t = new TreeMap<String, Map<String, Object>>();
			tables.put(table, t);
		}
		return t;
	}

	private static Map<String, Object> row(TreeMap<String, Map<String, Object>> table, String row) {
		Map<String, Object> r = table.get(row);
		if (r == null) {
			r = new HashMap<String, Object>();
			table.put(row, r);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> family(Map<String, Object> row, String family) {
		Object f = row.get(family);
		if (!(f instanceof Map)) {
			f = new HashMap<String, Object>();
			row.put(family, f);
		}
		return (Map<String, Object>) f;
	}

	/**
	 * The cells of one column family of a row, null when there are none.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> cells(String table, String row, String family) {
		Map<String, Object> r = table(table).get(row);
		Object f = r == null ? null : r.get(family);
		return f instanceof Map ? (Map<String, Object>) f : null;
	}

	private Object getData(String table, String row, String family, String qualifier) {
		Map<String, Object> cells = cells(table, row, family);
		return cells == null ? null : cells.get(qualifier);
	}

	/**
	 * Removes the cell, and the family and row it leaves empty.
	 */
	private Object delData(String table, String row, String family, String qualifier) {
		Map<String, Object> cells = cells(table, row, family);
		if (cells == null) {
			return null;
		}
		Object old = cells.remove(qualifier);
		Map<String, Object> r = table(table).get(row);
		if (cells.isEmpty()) {
			r.remove(family);
		}
		if (r.isEmpty()) {
			table(table).remove(row);
		}
		return old;
	}

	/**
	 * A copy of the row two levels deep, so the answer doesn't share maps with the state.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> copy(Map<String, Object> row) {
		if (row == null) {
			return null;
		}
		HashMap<String, Object> c = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			c.put(e.getKey(), e.getValue() instanceof Map ? new HashMap<String, Object>((Map<String, Object>) e.getValue()) : e.getValue());
		}
		return c;
	}

	/**
	 * row -> family -> qualifiers asked for gives row -> family -> qualifier -> value; a null
	 * qualifier list gives the whole family.
	 */
	private Map<String, Map<String, Map<String, Object>>> getCustomData(String table, Map<String, Map<String, String[]>> attr) {
		Map<String, Map<String, Map<String, Object>>> result = new HashMap<String, Map<String, Map<String, Object>>>();
		for (Map.Entry<String, Map<String, String[]>> r : attr.entrySet()) {
			Map<String, Map<String, Object>> families = new HashMap<String, Map<String, Object>>();
			for (Map.Entry<String, String[]> f : r.getValue().entrySet()) {
				Map<String, Object> cells = cells(table, r.getKey(), f.getKey());
				Map<String, Object> values = new HashMap<String, Object>();
				if (f.getValue() == null) {
					if (cells != null) {
						values.putAll(cells);
					}
				} else {
					for (String q : f.getValue()) {
						values.put(q, cells == null ? null : cells.get(q));
					}
				}
				families.put(f.getKey(), values);
			}
			result.put(r.getKey(), families);
		}
		return result;
	}

	/**
	 * The row keys, in order, whose cell family[i]:qualifier[i] equals val[i] for every i.
	 */
	private ArrayList<String> findRowKey(String table, String[] families, String[] qualifiers, Object[] vals) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String row : table(table).keySet()) {
			boolean all = true;
			for (int i = 0; all && i < families.length; i++) {
				all = Objects.deepEquals(getData(table, row, families[i], qualifiers[i]), vals[i]);
			}
			if (all) {
				keys.add(row);
			}
		}
		return keys;
	}

	private LinkedList<Task> queue(String subject) {
		LinkedList<Task> q = messages.get(subject);
		if (q == null) {
			q = new LinkedList<Task>();
			messages.put(subject, q);
		}
		return q;
	}

	/**
	 * The file of a DFS path: the path taken under the root folder; a path leading out of it is
	 * refused.
	 */
	File file(String dfsPath) throws IOException {
		File f = new File(root, dfsPath).getCanonicalFile();
		if (!f.toPath().startsWith(root.getCanonicalFile().toPath())) {
			throw new BKError(12345, "CloudState", "path outside the file store: " + dfsPath);
		}
		return f;
	}

	private void saveFile(String dfsPath, byte[] bytes) throws IOException {
		File f = file(dfsPath);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
	}

	/**
	 * A large file (a frame on the second port), received into a part file first, becomes the
	 * file of its path.
	 */
	void saveFile(String dfsPath, File part) throws IOException {
		File f = file(dfsPath);
		f.getParentFile().mkdirs();
		Files.move(part.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private byte[] loadFile(String dfsPath) throws IOException {
		File f = file(dfsPath);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/**
	 * The names in the folder of the path, sorted, one a line (UTF-8); null for no folder.
	 */
	private byte[] getFilenameList(String dfsPath) throws IOException {
		String[] names = file(dfsPath).list();
		if (names == null) {
			return null;
		}
		Arrays.sort(names);
		return String.join("\n", names).getBytes(StandardCharsets.UTF_8);
	}
}
