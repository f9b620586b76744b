package com.raldanix.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Address;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.subethamail.wiser.Wiser;

/** Sends through an SMTP server on the port that the shipped mailCarrier.cfg.xml names. */
class MailCarrierTest {

	Wiser smtp = new Wiser(2525);

	@TempDir
	File dir;

	@BeforeEach
	void start() {
		smtp.getServer().setBindAddress(java.net.InetAddress.getLoopbackAddress());
		smtp.start();
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	String attachment(String name) throws Exception {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), "id,amount\n1,100\n");
		return file.getPath();
	}

	/** Returns the only message received: sender, recipients, subject, text and attachment names. */
	String received() throws Exception {
		assertEquals(1, smtp.getMessages().size());
		MimeMessage message = new MimeMessage(Session.getInstance(new java.util.Properties()),
				new java.io.ByteArrayInputStream(smtp.getMessages().remove(0).getData()));
		StringBuilder sb = new StringBuilder(message.getFrom()[0] + " >");
		for (Address to : message.getAllRecipients()) {
			sb.append(' ').append(to);
		}
		sb.append(" | ").append(message.getSubject()).append(" | ");
		if (message.getContent() instanceof MimeMultipart) {
			MimeMultipart parts = (MimeMultipart) message.getContent();
			sb.append(parts.getBodyPart(0).getContent().toString().trim());
			for (int i = 1; i < parts.getCount(); i++) {
				sb.append(" + ").append(parts.getBodyPart(i).getFileName());
			}
		} else {
			sb.append(message.getContent().toString().trim());
		}
		return sb.toString().replace("\r\n", "\n");
	}

	@Test
	void sendsPlainMail() throws Exception {
		assertTrue(MailCarrier.getInstance().sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		assertEquals("ops > a@bank.com | Hi | Body", received());
	}

	@Test
	void sendsMailWithAttachments() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertEquals("ops@raldanix.local > a@bank.com | One | Body + a.csv", received());
		assertTrue(mailer.sendMail("ops", "pw", "b@bank.com", "Two", "Body",
				new String[] { attachment("a.csv"), attachment("b.csv") }));
		assertEquals("ops@raldanix.local > b@bank.com | Two | Body + a.csv + b.csv", received());
	}

	@Test
	void sendsDailyCleanCashFromTheTemplate() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
		assertEquals("recon@raldanix.local > a@bank.com | Daily clean cash export | Dear ,\n"
				+ "The daily clean cash export of Raldanix Bank is attached. + cash.csv", received());
		assertTrue(mailer.sendDailyCleanCash("ops", "pw", "b@bank.com", attachment("cash.csv")));
		assertTrue(received().startsWith("ops@raldanix.local > b@bank.com | Daily clean cash export | Dear ,"));
	}

	@Test
	void configuredValuesOverrideTheFile() throws Exception {
		MailCarrier mailer = MailCarrier.getConfiguredInstance(null, "127.0.0.1", "2525", "ops", null);
		try {
			assertEquals("recon", mailer.getConfig().getAdminPass());
			assertEquals("127.0.0.1", mailer.getConfig().getMailServer());
			assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
			assertTrue(received().startsWith("ops@raldanix.local > a@bank.com"));
		} finally {
			MailCarrier.getConfiguredInstance("", "localhost", "2525", "recon", "");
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
