package com.raldanix.mail;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.subethamail.wiser.Wiser;

import com.raldanix.exception.IBBLException;

/** Sends through an SMTP server on the port that the shipped mailCarrier.cfg.xml names. */
class MailCarrierTest {

	Wiser smtp = new Wiser(2525);

	@TempDir
	File dir;

	@BeforeEach
	void start() {
		smtp.getServer().setBindAddress(InetAddress.getLoopbackAddress());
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
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(smtp.getMessages().remove(0).getData()));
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
	void sendsPlainMailAndAttachments() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		assertTrue(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
		assertEquals("ops > a@bank.com | Hi | Body", received());
		assertTrue(mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertEquals("ops@raldanix.local > a@bank.com | One | Body + a.csv", received());
		assertTrue(mailer.sendMail("ops", "pw", "b@bank.com", "Two", "Body",
				new String[] { attachment("a.csv"), attachment("b.csv") }));
		assertEquals("ops@raldanix.local > b@bank.com | Two | Body + a.csv + b.csv", received());
	}

	@Test
	void sendsHtmlMailToSeveralAddresses() throws Exception {
		assertTrue(MailCarrier.getInstance().sendMail("ops", "pw", new String[] { "a@bank.com", "b@bank.com" }, "Html",
				"<b>Body</b>", new String[] { attachment("a.csv") }));
		assertEquals(2, smtp.getMessages().size());
		assertEquals("b@bank.com", smtp.getMessages().remove(1).getEnvelopeReceiver());
		assertEquals("ops@raldanix.local > a@bank.com b@bank.com | Html | "
				+ "<html><body><br><br><div><b>Body</b></div><br><br></body></html> + a.csv", received());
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
		MailCarrier mailer = MailCarrier.getConfiguredInstance(" ", "127.0.0.1", "2525", "ops", null);
		try {
			assertEquals("recon", mailer.getConfig().getAdminPass());
			assertEquals("raldanix.local", mailer.getConfig().getDomain());
			assertTrue(mailer.sendDailyCleanCash("a@bank.com", attachment("cash.csv")));
			assertTrue(received().startsWith("ops@raldanix.local > a@bank.com"));
		} finally {
			MailCarrier.getConfiguredInstance(null, "localhost", "2525", "recon", null);
		}
	}

	@Test
	void fillsEachVariableOnItsOwn() throws Exception {
		MailCarrier mailer = MailCarrier.getInstance();
		mailer.getConfig().addVariable("name", "Ops $1");
		MailTemplate template = new MailTemplate();
		template.setBody("Dear $name$, from $bank$ to @to@");
		StringBuffer body = mailer.makeBody(template);
		mailer.fillRuntimeVariables(body, "@to@ you");
		assertEquals("Dear Ops $1, from Raldanix Bank to @to@ you", body.toString());
	}

	@Test
	void failsWithIBBLExceptionWithoutAServer() throws Exception {
		smtp.stop();
		MailCarrier mailer = MailCarrier.getInstance();
		assertThrows(IBBLException.class, () -> mailer.sendMail("ops", "pw", "a@bank.com", "One", "Body", attachment("a.csv")));
		assertThrows(IBBLException.class, () -> mailer.sendDailyCleanCash("a@bank.com", attachment("a.csv")));
		assertFalse(mailer.sendMail("ops@raldanix.local", "pw", "a@bank.com", "Hi", "Body"));
	}
}
