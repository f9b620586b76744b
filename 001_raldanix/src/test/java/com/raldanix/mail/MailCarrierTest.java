/*
 * Sends mail through MailCarrier to the MailServer extension, and reads each message back as
 * "sender > recipients | subject | body + attachment names". It covers plain, attached and HTML
 * mail, templates and configured overrides. It also shows that each send reads the current shared
 * settings and how sends fail with no server.
 */
package com.raldanix.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.raldanix.exception.IBBLException;

class MailCarrierTest {

	/**
	 * The field is not static, so each test gets a fresh server, and the stop in the last test
	 * affects only that test.
	 */
	@RegisterExtension
	MailServer smtp = new MailServer();

	@TempDir
	File dir;

	/**
	 * Writes a named attachment file into the temporary folder and returns its path.
	 */
	String attachment(String name) throws Exception {
		return MailServer.attachment(dir, name);
	}

	@Test
	void sendsPlainMailAndAttachments() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		// As the assertions show, a plain mail reports the sender as the name before @, while a
		// mail with attachments gets the configured domain added to a bare name.
		assertEquals("ops > a@bank.com | Hi | Body", smtp.received());
		assertTrue(mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertEquals("ops@raldanix.local > a@bank.com | One | Body + a.csv", smtp.received());
		assertTrue(mailer.sendMail("ops", "pw", "b@bank.com", "Two", "Body",
				new String[] { attachment("a.csv"), attachment("b.csv") }));
		assertEquals("ops@raldanix.local > b@bank.com | Two | Body + a.csv + b.csv", smtp.received());
	}

	@Test
	void sendsHtmlMailToSeveralAddresses() throws Exception {
		assertTrue(MailCarrier.getInstance().sendMail("ops", "pw", new String[] { "a@bank.com", "b@bank.com" }, "Html",
				"<b>Body</b>", new String[] { attachment("a.csv") }));
		// The server records one delivery per recipient, and the header of the one kept lists both
		// addresses.
		assertEquals(2, smtp.getMessages().size());
		assertEquals("b@bank.com", smtp.getMessages().remove(1).getEnvelopeReceiver());
		// The HTML body is wrapped in html and body tags, with two line breaks before and after a
		// div.
		assertEquals("ops@raldanix.local > a@bank.com b@bank.com | Html | "
				+ "<html><body><br><br><div><b>Body</b></div><br><br></body></html> + a.csv", smtp.received());
	}

	@Test
	void sendsDailyCleanCashFromTheTemplate() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
		// The template supplies the subject, body and sender; its name variable is empty here,
		// which leaves "Dear ,".
		assertEquals("recon@raldanix.local > a@bank.com | Daily clean cash export | Dear ,\n"
				+ "The daily clean cash export of Raldanix Bank is attached. + cash.csv", smtp.received());
		assertTrue(mailer.sendDailyCleanCash("ops", "pw", "b@bank.com", attachment("cash.csv")));
		assertTrue(smtp.received().startsWith("ops@raldanix.local > b@bank.com | Daily clean cash export | Dear ,"));
	}

	@Test
	void configuredValuesOverrideTheFile() throws Exception {
		// Blank or null arguments keep the values from the configuration file, while given ones
		// replace them.
		MailCarrier mailer = MailCarrier.getConfiguredInstance(" ", "127.0.0.1", "2525", "ops", null);
		try {
			assertEquals("recon", mailer.getConfig().getAdminPass());
			assertEquals("raldanix.local", mailer.getConfig().getDomain());
			assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
			assertTrue(smtp.received().startsWith("ops@raldanix.local > a@bank.com"));
		} finally {
			// The settings are shared by every instance, so the finally block restores them for
			// later tests.
			MailCarrier.getConfiguredInstance(null, "localhost", "2525", "recon", null);
		}
	}

	@Test
	void eachSendTakesTheCurrentSettings() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		smtp.received();
		// Null arguments keep the current values; only the port moves, to one with no listener.
		MailCarrier.getConfiguredInstance(null, null, "2526", null, null);
		try {
			assertEquals("localhost", mailer.getConfig().getMailServer());
			// The mailer made before the change now fails, so settings are read at each send, and
			// a plain send reports failure as false.
			assertFalse(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		} finally {
			MailCarrier.getConfiguredInstance(null, null, "2525", null, null);
		}
	}

	@Test
	void fillsEachVariableOnItsOwn() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		// The value contains "$1", which must be inserted literally and not treated as a group
		// reference.
		mailer.getConfig().addVariable("name", "Ops $1");
		MailTemplate template = new MailTemplate();
		template.setBody("Dear $name$, from $bank$ to @to@");
		StringBuffer body = mailer.makeBody(template);
		// The runtime value itself contains the marker and must not be expanded again.
		mailer.fillRuntimeVariables(body, "@to@ you");
		assertEquals("Dear Ops $1, from Raldanix Bank to @to@ you", body.toString());
	}

	@Test
	void failsWithIBBLExceptionWithoutAServer() throws Exception {
		smtp.stop();
		MailCarrier mailer = MailCarrier.getInstance();
		// With the server stopped, sends with attachments or from a template throw IBBLException,
		// while a plain send returns false.
		assertThrows(IBBLException.class, () -> mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertThrows(IBBLException.class, () -> mailer.sendDailyCleanCash("a@bank.com", attachment("a.csv")));
		assertFalse(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
	}
}
