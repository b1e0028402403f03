/*
 * Runs the same checks through the CloudLadder clients over BIO and over HTTP against one
 * CloudServer on a temporary folder. The server's large-file port is published through
 * server.soa.cloudladderlport. roundTrip puts its tag in every cache key, table and folder, so the
 * two transports share one server state without clashing.
 */
package com.vellelia.myerp.stubs.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.soa.AbstractCloudProvider;
import com.vellelia.myerp.soa.CloudLadder;
import com.vellelia.myerp.soa.ICloudProvider;
import com.vellelia.myerp.soa.ed.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud provider clients of CloudLadder against the CloudServer stand-in on a free loopback
 * port, over BIO and over HTTP: cache values, data rows, files and task messages set, read and deleted.
 */
public class CloudServerTest {

	private static File folder;

	private static CloudServer server;

	@BeforeClass
	public static void startServer() throws Throwable {
		folder = Files.createTempDirectory("cloud-data").toFile();
		server = CloudServer.local(folder);
		server.start();
		System.setProperty("server.soa.cloudladderlport", String.valueOf(server.getLargePort()));
		SharedBundle.clearPropertiesCache();
	}

	@AfterClass
	public static void stopServer() throws Throwable {
		server.close();
		FileUtils.deleteDirectory(folder);
		System.clearProperty("server.soa.cloudladderlport");
	}

	@Test
	public void overBIO() throws Throwable {
		ICloudProvider cp = CloudLadder.createProvider("tcp://127.0.0.1:" + server.getPort());
		roundTrip(cp, "bio");

		// a large file goes to the second port, unanswered; it is there once the server has read it
		byte[] big = new byte[200000];
		Arrays.fill(big, (byte) 7);
		((AbstractCloudProvider) cp).getCloudRequest().saveLargeFile(new Env(), "big/b.bin", new ByteArrayInputStream(big), big.length);
		byte[] back = null;
		for (int i = 0; i < 100 && back == null; i++) {
			Thread.sleep(50);
			back = cp.loadFile(new Env(), "big/b.bin");
		}
		assertArrayEquals(big, back);

		// the local cache lives in this JVM (intf.IDataCache)
		cp.setLocalCache("region", "k", null);
		assertTrue(cp.isKeyInLocalCache("region", "k"));
		cp.setLocalCache("region", "k", "v");
		assertEquals("v", cp.delLocalCache("region", "k"));
		assertFalse(cp.isKeyInLocalCache("region", "k"));
	}

	@Test
	public void overHttp() throws Throwable {
		System.setProperty("server.soa.cloudladders", "http://127.0.0.1:" + server.getPort() + "/cloud");
		SharedBundle.clearPropertiesCache();
		try {
			roundTrip(CloudLadder.getProvider(), "http");
		} finally {
			System.clearProperty("server.soa.cloudladders");
		}
	}

	@Test
	public void messages() throws Throwable {
		for (String url : new String[] { "tcp://127.0.0.1:" + server.getPort(), "http://127.0.0.1:" + server.getPort() + "/cloud" }) {
			ICloudProvider cp = CloudLadder.createProvider(url);
			Task task = new Task();
			task.setTaskID(url);
			cp.setMessage(new Env(), "msg", task);
			assertEquals(url, cp.getMessage(new Env(), "msg").getTaskID());
			assertNull(cp.getMessage(new Env(), "nobody"));
			assertEquals(url, cp.delMessage(new Env(), "msg").getTaskID());
			assertNull(cp.getMessage(new Env(), "msg"));
		}
	}

	private static void roundTrip(ICloudProvider cp, String tag) throws Throwable {
		Env env = new Env();

		Date now = new Date();
		cp.setCache(tag + ".key", now);
		assertEquals(now, cp.getCache(tag + ".key"));
		assertEquals(now, cp.delCache(tag + ".key"));
		assertNull(cp.getCache(tag + ".key"));

		String table = tag + ".orders";
		cp.setData(table, "r1", "head", "qty", 5);
		cp.setData(table, "r1", "head", "material", "M1");
		cp.setData(table, "r2", "head", "qty", 5);
		cp.setData(table, "r2", "head", "material", "M2");
		assertEquals(5, cp.getData(table, "r1", "head", "qty"));
		assertEquals(Arrays.asList("M1", "M2"), cp.getData(table, new String[] { "r1", "r2" }, new String[] { "head", "head" },
				new String[] { "material", "material" }));
		// r1 comes before r2 because CloudState keeps the row keys of a table in a TreeMap.
		assertEquals(Arrays.asList("r1", "r2"), cp.findRowKey(table, new String[] { "head" }, new String[] { "qty" }, new Object[] { 5 }));
		assertEquals(Arrays.asList("r2"), cp.findRowKey(table, new String[] { "head", "head" }, new String[] { "qty", "material" },
				new Object[] { 5, "M2" }));
		assertEquals("M1", ((Map<?, ?>) ((Map<?, ?>) cp.getOneRow(table, "r1")).get("head")).get("material"));
		assertEquals(5, cp.delData(table, "r1", "head", "qty"));
		assertNull(cp.getData(table, "r1", "head", "qty"));
		assertEquals(Arrays.asList("r2"), cp.findRowKey(table, new String[] { "head" }, new String[] { "qty" }, new Object[] { 5 }));
		cp.delOneRow(table, "r1");
		assertNull(cp.getOneRow(table, "r1"));

		byte[] text = ("text of " + tag).getBytes(StandardCharsets.UTF_8);
		cp.saveFile(env, tag + "/a.txt", text);
		cp.copyFile(env, tag + "/a.txt", tag + "/b.txt");
		assertArrayEquals(text, cp.loadFile(env, tag + "/b.txt"));
		assertEquals("a.txt\nb.txt", new String(cp.getFilenameList(env, tag), StandardCharsets.UTF_8));
		assertArrayEquals(text, cp.delFile(env, tag + "/a.txt"));
		assertNull(cp.loadFile(env, tag + "/a.txt"));
		assertTrue(new File(folder, tag + "/b.txt").isFile());

		// the server's error reaches the client: no path leads out of the file store
		try {
			cp.saveFile(env, "../outside.txt", text);
			fail();
		} catch (Throwable e) {
			assertTrue(e.getCause() instanceof BKError);
			assertFalse(new File(folder.getParentFile(), "outside.txt").exists());
		}
	}
}
