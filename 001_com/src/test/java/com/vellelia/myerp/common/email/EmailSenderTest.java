/*
 * Drives EmailSender against an in-process GreenMail SMTP server whose port is picked at run time
 * and handed over through the mail.smtp.port system property. Each test gets a fresh server and
 * account from start, and stop shuts it down. Because system properties are JVM-wide, stop also
 * clears the mail properties so one test's settings do not reach the next. One test checks a full
 * send with a CC and an attachment, and the other checks that authentication failure and an absent
 * server make sendout return false.
 */
package com.vellelia.myerp.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** EmailSender sends over SMTP to a GreenMail server on loopback. */
public class EmailSenderTest {

	private GreenMail server;

	@Before
	public void start() {
		// A dynamic port avoids clashes with fixed test ports or other running servers.
		server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		// This account is what the sender must log in with; any other password is refused.
		server.setUser("erp@example.com", "erp", "secret");
		// EmailSender reads the system properties behind its own settings
		System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
	}

	@After
	public void stop() {
		server.stop();
		// mail.smtp.auth is cleared even though the test never sets it directly, so no leftover
		// value survives into the next test.
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.auth");
	}

	@Test
	public void sendToAndCopyTo() throws Exception {
		// A real temporary file is needed because addFileAffix takes a path, and deleteOnExit
		// cleans it up after the run.
		File affix = File.createTempFile("order", ".txt");
		affix.deleteOnExit();
		Files.write(affix.toPath(), "line 1".getBytes(StandardCharsets.UTF_8));

		EmailSender sender = new EmailSender("127.0.0.1");
		sender.setNeedAuth(true);
		sender.setNamePass("erp", "secret");
		assertTrue(sender.setFrom("erp@example.com"));
		assertTrue(sender.setTo("buyer@example.com"));
		assertTrue(sender.setCopyTo("boss@example.com"));
		assertTrue(sender.setSubject("Order 42"));
		assertTrue(sender.setText("three items"));
		assertTrue(sender.addFileAffix(affix.getAbsolutePath()));
		// another sender's host and auth do not change this one's
		new EmailSender("smtp.invalid").setNeedAuth(false);
		assertTrue(sender.sendout());

		// one transmission to the TO list and one to the CC list
		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(2, received.length);
		// The first delivery carries the subject, sender and body checked below.
		MimeMessage msg = received[0];
		assertEquals("Order 42", msg.getSubject());
		assertEquals("erp@example.com", msg.getFrom()[0].toString());
		// The body is multipart: part 0 holds the plain text and part 1 the attachment, named
		// after the temporary file.
		Multipart mp = (Multipart) msg.getContent();
		assertEquals(2, mp.getCount());
		assertEquals("three items", mp.getBodyPart(0).getContent());
		assertEquals(affix.getName(), mp.getBodyPart(1).getFileName());
	}

	@Test
	public void wrongPasswordOrNoServerGivesFalse() {
		EmailSender sender = new EmailSender("127.0.0.1");
		sender.setNeedAuth(true);
		sender.setNamePass("erp", "wrong");
		sender.setFrom("erp@example.com");
		sender.setTo("buyer@example.com");
		sender.setText("x");
		// GreenMail rejects the wrong password; sendout reports this as false and does not throw.
		assertFalse(sender.sendout());
		server.stop();
		sender.setNamePass("erp", "secret");
		// With the server stopped, even the right password fails because nothing listens on the
		// port.
		assertFalse(sender.sendout());
		// Neither failed attempt left a message on the server.
		assertEquals(0, server.getReceivedMessages().length);
	}
}
