package com.raldanix.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.subethamail.wiser.Wiser;

/**
 * An SMTP server on loopback, at the port that the shipped mailCarrier.cfg.xml names. Registered as
 * an extension, it runs for each test.
 */
class MailServer extends Wiser implements BeforeEachCallback, AfterEachCallback {

	MailServer() {
		super(2525);
		getServer().setBindAddress(InetAddress.getLoopbackAddress());
	}

	@Override
	public void beforeEach(ExtensionContext context) {
		start();
	}

	@Override
	public void afterEach(ExtensionContext context) {
		stop();
	}

	/** Writes a small CSV file into the folder and returns its path. */
	static String attachment(File dir, String name) throws Exception {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), "id,amount\n1,100\n");
		return file.getPath();
	}

	/** Takes the only message received: its sender, recipients, subject, text and attachment names. */
	String received() throws Exception {
		assertEquals(1, getMessages().size());
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(getMessages().remove(0).getData()));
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
}
