package com.raldanix.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class MailCarrierTest {

	@RegisterExtension
	MailServer smtp = new MailServer();

	@TempDir
	File dir;

	String attachment(String name) throws Exception {
		return MailServer.attachment(dir, name);
	}

	@Test
	void sendsPlainMail() throws Exception {
		assertTrue(MailCarrier.getInstance().sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		assertEquals("ops > a@bank.com | Hi | Body", smtp.received());
	}

	@Test
	void sendsMailWithAttachments() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertEquals("ops@raldanix.local > a@bank.com | One | Body + a.csv", smtp.received());
		assertTrue(mailer.sendMail("ops", "pw", "b@bank.com", "Two", "Body",
				new String[] { attachment("a.csv"), attachment("b.csv") }));
		assertEquals("ops@raldanix.local > b@bank.com | Two | Body + a.csv + b.csv", smtp.received());
	}

	@Test
	void sendsDailyCleanCashFromTheTemplate() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
		assertEquals("recon@raldanix.local > a@bank.com | Daily clean cash export | Dear ,\n"
				+ "The daily clean cash export of Raldanix Bank is attached. + cash.csv", smtp.received());
		assertTrue(mailer.sendDailyCleanCash("ops", "pw", "b@bank.com", attachment("cash.csv")));
		assertTrue(smtp.received().startsWith("ops@raldanix.local > b@bank.com | Daily clean cash export | Dear ,"));
	}

	@Test
	void configuredValuesOverrideTheFile() throws Exception {
		MailCarrier mailer = MailCarrier.getConfiguredInstance(null, "127.0.0.1", "2525", "ops", null);
		try {
			assertEquals("recon", mailer.getConfig().getAdminPass());
			assertEquals("127.0.0.1", mailer.getConfig().getMailServer());
			assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
			assertTrue(smtp.received().startsWith("ops@raldanix.local > a@bank.com"));
		} finally {
			MailCarrier.getConfiguredInstance("", "localhost", "2525", "recon", "");
		}
	}

	@Test
	void eachSendTakesTheCurrentSettings() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		smtp.received();
		MailCarrier.getConfiguredInstance(null, null, "2526", null, null);
		try {
			assertEquals("localhost", mailer.getConfig().getMailServer());
			assertFalse(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		} finally {
			MailCarrier.getConfiguredInstance(null, null, "2525", null, null);
		}
	}

	@Test
	void fillsVariablesLiterally() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		mailer.getConfig().addVariable("price", "$5 \\ each");
		MailTemplate template = new MailTemplate();
		template.setBody("$bank$ sells @to@ at $price$ ($unknown$)");
		StringBuffer body = mailer.makeBody(template);
		mailer.fillVariable(body, "to", "@to@ pens");
		assertEquals("Raldanix Bank sells @to@ pens at $5 \\ each ()", body.toString());
	}

	@Test
	void answersFalseWithoutAServer() throws Exception {
		smtp.stop();
		assertFalse(MailCarrier.getInstance().sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
	}
}
