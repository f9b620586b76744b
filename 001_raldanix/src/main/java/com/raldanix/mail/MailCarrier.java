/*
 * Sends SMTP mail, either with plain text or built from templates, using settings held in one
 * static MailCarrierConfig that all instances share. The first factory call parses the XML config
 * file using a Digester rule file found on the classpath, and later calls reuse the parsed object.
 * getConfiguredInstance can overwrite some of its fields afterwards. Template mail goes through
 * makeBody, which fills in $name$ variables, then fillRuntimeVariables, which fills in @to@, and
 * then a sendMail overload that builds a new authenticated JavaMail session and sends with
 * Transport.
 */
package com.raldanix.mail;

import com.raldanix.common.StringUtil;
import com.raldanix.context.ContextLocator;
import com.raldanix.exception.IBBLException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Sends e-mails over SMTP using templates and variables loaded from an XML
 * configuration file.
 */

public class MailCarrier {

	/**
	 * Lock that makes the one-time parse of config happen on one thread at a time.
	 */
	private static final Object _SYNC_ = new Object();

	/**
	 * Null until the first constructor finishes parsing. Instances can only be made through the
	 * factories, so every instance method sees it loaded.
	 */
	private static MailCarrierConfig config = null;

	private static Log log = LogFactory.getLog(MailCarrier.class);

	private MailCarrier() {
	}

	/**
	 * Returns the shared static object, so changes made through it reach every instance.
	 */
	public MailCarrierConfig getConfig() {
		return config;
	}

	// Private constructor; the shared configuration is loaded only once
	private MailCarrier(URL ruleURL, File configFile) throws IOException,
			SAXException {
		// The null check sits inside the lock, so two first calls at once still parse only once.
		// Later calls skip parsing even if they pass other URLs or files.
		synchronized (_SYNC_) {
			if (null == config) {
				// load the rules
				Digester digester = DigesterLoader.createDigester(ruleURL);
				// keep validation off
				digester.setValidating(false);
				// load from an XML configuration file into the inner member
				config = (MailCarrierConfig) digester.parse(configFile);
			}
		}
	}

	/**
	 * The config path is built from ContextLocator.getConfigRoot(), and the rule file is looked up
	 * on the context class loader. IOException and SAXException are printed and rethrown as an
	 * IBBLException with no message.
	 */
	public static MailCarrier getInstance() throws IBBLException {
		try {

			String rule = "mailCarrier.digester.rule.xml";
			String cfg = "mailCarrier.cfg.xml";

			String pathCfg = ContextLocator.getConfigRoot() + File.separator
					+ cfg;

			// Wraps the path in a file URL with an empty host so that getFile() returns the same
			// path. For example, a root of /opt/cfg gives /opt/cfg/mailCarrier.cfg.xml.
			URL cfgU = new URL("file", "", pathCfg);

			URL ruleU = Thread.currentThread().getContextClassLoader()
					.getResource(rule);

			MailCarrier mailer = new MailCarrier(ruleU, new File(cfgU.getFile()));
			return mailer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new IBBLException();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IBBLException();
		}
	}

	/**
	 * Loads the config the same way as getInstance, then overwrites selected fields of the shared
	 * config with the given arguments.
	 */
	public static MailCarrier getConfiguredInstance(String domain,
			String host, String smtpPort, String adminUser, String adminPassCode)
			throws IBBLException {
		try {

			String rule = "mailCarrier.digester.rule.xml";
			String cfg = "mailCarrier.cfg.xml";

			String pathCfg = ContextLocator.getConfigRoot() + File.separator
					+ cfg;

			URL cfgU = new URL("file", "", pathCfg);

			URL ruleU = Thread.currentThread().getContextClassLoader()
					.getResource(rule);

			MailCarrier mailer = new MailCarrier(ruleU, new File(cfgU.getFile()));

			// These setters change the shared config, so they affect every MailCarrier, including
			// ones already handed out. Each value changes only when non-blank, so a null keeps the
			// file's setting.
			if (!StringUtil.isBlankOrNull(domain)) {
				config.setDomain(domain);
			}

			if (!StringUtil.isBlankOrNull(host)) {
				config.setMailServer(host);
			}
			if (!StringUtil.isBlankOrNull(smtpPort)) {
				config.setSmtpPort(smtpPort);
			}

			if (!StringUtil.isBlankOrNull(adminUser)) {
				config.setAdminAddr(adminUser);
			}

			if (!StringUtil.isBlankOrNull(adminPassCode)) {
				config.setAdminPass(adminPassCode);
			}
			return mailer;

		} catch (IOException e) {
			e.printStackTrace();
			throw new IBBLException();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IBBLException();
		}
	}

	private String makeFromAddress(String userName) {
		StringBuffer sb = new StringBuffer(userName);
		sb.append('@').append(config.getDomain());
		return sb.toString();
	}

	// returns the part of the address before the '@'
	private String makeUserName(String fromAddress) {
		return fromAddress.substring(0, fromAddress.indexOf('@'));
	}

	// replaces each $name$ with the configured variable, or with "" if unknown
	private StringBuffer fillVariables(StringBuffer buffer) {

		// The reluctant .+? makes "$a$ and $b$" match a and b separately, not one span from the
		// first to the last '$'.
		Pattern variablePattern = Pattern.compile("\\$(.+?)\\$");
		Matcher matcher = variablePattern.matcher(buffer);

		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String replacement = config.getVariable(matcher.group(1));
			if (null == replacement) {
				replacement = "";
			}
			// quoteReplacement keeps any '$' or '\' in the value literal, so they are not read as
			// group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		// Copies the text after the last match. With no matches, the result is the whole input. A
		// new buffer is returned and the argument is left unchanged.
		matcher.appendTail(sb);
		return sb;
	}

	public void fillVariable(StringBuffer buffer, String varname, String value) {
		String search = "@" + varname + "@";
		int i = buffer.indexOf(search);
		while (-1 != i) {
			buffer.replace(i, i + search.length(), value);
			// Searching again from past the inserted value skips over it, so a value that itself
			// contains the token, such as "@to@x", cannot make the loop run forever.
			i = buffer.indexOf(search, i + value.length()); // <-- important
		}
	}

	public void fillRuntimeVariables(StringBuffer body, String toWhom) {
		fillVariable(body, "to", toWhom);
	}

	public StringBuffer makeBody(MailTemplate template) {
		StringBuffer body = new StringBuffer();

		body.append(template.getBody());

		// now fill up all the variables with the config content
		body = fillVariables(body);

		return body;
	}

	/**
	 * Failures are printed and reported as a false return, whereas the attachment overloads throw
	 * IBBLException.
	 */
	public boolean sendMail(String from, String pass, String to,
			String subject, String mbody) {

		Properties props = new Properties();
		// Properties is a Hashtable, so a null server or port in the config makes put throw
		// NullPointerException before the try block.
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "true");

		boolean isSent = false;

		// The From header gets only the text before '@' in from, while the full from is passed to
		// the authenticator. A from without '@' throws here, outside the try block.
		String fromAddress = makeUserName(from);

		try {
			// Because mail.smtp.auth is "true", the session asks this authenticator for the SMTP
			// login.
			Authenticator auth = new SMTPAuthenticator(from, pass);

			// A session of its own for each send, so each takes the current host and credentials.
			Session session = Session.getInstance(props, auth);

			Message msg = new MimeMessage(session);

			msg.setFrom(new InternetAddress(fromAddress));

			msg.setRecipient(Message.RecipientType.TO,
					new InternetAddress(to));

			msg.setSubject(subject);
			msg.setText(mbody);

			msg.setSentDate(new Date());

			Transport.send(msg);

			isSent = true;

		} catch (MessagingException e) {

			e.printStackTrace();

		}

		return isSent;

	}

	/**
	 * Here the From header is from plus '@' plus the configured domain. A MessagingException
	 * becomes an IBBLException that carries its message, so a normal return is always true.
	 */
	public boolean sendMail(String from, String pass,
			String toAddress, String subject, String mbody, String fileName)
			throws IBBLException {

		boolean debug = false;

		// These puts write into the JVM-wide system properties, so the host, port, auth and debug
		// values stay in place for any other code that reads them.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "true");

		boolean isSent = false;

		String fromAddress = makeFromAddress(from);

		try {
			Authenticator auth = new SMTPAuthenticator(from, pass);
			Session session = Session.getInstance(props, auth);
			// Turns the session's debug flag off after it was created with mail.debug set to
			// "true".
			session.setDebug(debug);

			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(fromAddress));

			InternetAddress[] address = { new InternetAddress(toAddress) };
			msg.setRecipients(Message.RecipientType.TO, address);

			msg.setSubject(subject);

			MimeBodyPart mbp1 = new MimeBodyPart();
			mbp1.setText(mbody);

			MimeBodyPart mbp2 = new MimeBodyPart();
			// fds.getName() is the file name without its directory, so "/tmp/report.csv" is
			// attached as "report.csv".
			FileDataSource fds = new FileDataSource(fileName);
			mbp2.setDataHandler(new DataHandler(fds));
			mbp2.setFileName(fds.getName());

			Multipart mp = new MimeMultipart();
			// The text part goes first and the attachment second in the multipart.
			mp.addBodyPart(mbp1);
			mp.addBodyPart(mbp2);

			msg.setContent(mp);

			msg.setSentDate(new Date());

			Transport.send(msg);
			isSent = true;
		} catch (MessagingException e) {
			throw new IBBLException(e.getMessage());

		}
		return isSent;

	}

	/**
	 * Same as the single-file overload, but each name becomes its own attachment part. An empty
	 * array sends only the text part.
	 */
	public boolean sendMail(String from, String pass,
			String toAddress, String subject, String mbody, String fileNames[])
			throws IBBLException {

		boolean debug = false;

		Properties props = System.getProperties();
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "true");

		boolean isSent = false;

		String fromAddress = makeFromAddress(from);

		try {
			Authenticator auth = new SMTPAuthenticator(from, pass);
			Session session = Session.getInstance(props, auth);
			session.setDebug(debug);

			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(fromAddress));

			InternetAddress[] address = { new InternetAddress(toAddress) };
			msg.setRecipients(Message.RecipientType.TO, address);

			msg.setSubject(subject);

			MimeBodyPart mbp1 = new MimeBodyPart();
			mbp1.setText(mbody);

			// The parts are built in one loop and added in a second loop, after the text part, in
			// array order.
			MimeBodyPart mbp2[] = new MimeBodyPart[fileNames.length];

			for (int i = 0; i < fileNames.length; i++) {
				mbp2[i] = new MimeBodyPart();
				FileDataSource fds = new FileDataSource(fileNames[i]);
				mbp2[i].setDataHandler(new DataHandler(fds));
				mbp2[i].setFileName(fds.getName());
			}

			Multipart mp = new MimeMultipart();

			mp.addBodyPart(mbp1);
			for (int i = 0; i < fileNames.length; i++) {
				mp.addBodyPart(mbp2[i]);
			}

			msg.setContent(mp);

			msg.setSentDate(new Date());

			Transport.send(msg);
			isSent = true;
		} catch (MessagingException e) {
			throw new IBBLException(e.getMessage());

		}
		return isSent;

	}

	/**
	 * Sends one message to every address in toAddress, with an HTML body and any number of
	 * attachments.
	 */
	public boolean sendMail(String from, String pass,
			String toAddress[], String subject, String mbody, String fileNames[])
			throws IBBLException {

		boolean debug = false;

		Properties props = System.getProperties();
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "true");

		boolean isSent = false;

		String fromAddress = makeFromAddress(from);

		try {
			Authenticator auth = new SMTPAuthenticator(from, pass);
			Session session = Session.getInstance(props, auth);
			session.setDebug(debug);

			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(fromAddress));

			// One bad address throws AddressException, a MessagingException, so nothing is sent.
			InternetAddress[] recipients = new InternetAddress[toAddress.length];

			for (int i = 0; i < toAddress.length; i++) {
				recipients[i] = new InternetAddress(toAddress[i]);
			}
			msg.setRecipients(Message.RecipientType.TO, recipients);

			msg.setSubject(subject);

			// mbody is put into the HTML as it is, without escaping, so any markup it contains is
			// rendered.
			String htmlBody = "<html>".concat("<body>")
					.concat("<br><br><div>").concat(mbody)
					.concat("</div>").concat("<br><br></body>")
					.concat("</html>");

			MimeBodyPart mbp1 = new MimeBodyPart();

			// The HTML part gets the content type "text/html" with no charset parameter.
			mbp1.setContent(htmlBody, "text/html");

			MimeBodyPart mbp2[] = new MimeBodyPart[fileNames.length];

			for (int i = 0; i < fileNames.length; i++) {
				mbp2[i] = new MimeBodyPart();
				FileDataSource fds = new FileDataSource(fileNames[i]);
				mbp2[i].setDataHandler(new DataHandler(fds));
				mbp2[i].setFileName(fds.getName());
			}

			Multipart mp = new MimeMultipart();

			mp.addBodyPart(mbp1);
			for (int i = 0; i < fileNames.length; i++) {
				mp.addBodyPart(mbp2[i]);
			}

			msg.setContent(mp);

			msg.setSentDate(new Date());

			Transport.send(msg);
			isSent = true;
		} catch (MessagingException e) {
			throw new IBBLException(e.getMessage());

		}
		return isSent;

	}

	/**
	 * Uses the "export-ibg-recon" template with the caller's credentials, attaches filePath, and
	 * sends through the single-attachment overload, so From becomes from@domain.
	 */
	public boolean sendDailyCleanCash(String from, String pass,
			String toAddress, String filePath) throws IBBLException {

		MailTemplate template = config.getTemplate("export-ibg-recon");
		StringBuffer body = makeBody(template);
		StringBuffer toWhom = new StringBuffer();

		// toWhom is an empty buffer, so every @to@ in the body becomes an empty string.
		fillRuntimeVariables(body, toWhom.toString());
		String subject = template.getSubject();
		return this.sendMail(from, pass, toAddress, subject, body
				.toString(), filePath);

	}

	/**
	 * Sends the daily clean cash export with the configured admin account.
	 */

	public boolean sendDailyCleanCash(String toAddress, String filePath)
			throws IBBLException {

		MailTemplate template = config.getTemplate("export-ibg-recon");
		StringBuffer body = makeBody(template);
		StringBuffer toWhom = new StringBuffer();

		fillRuntimeVariables(body, toWhom.toString());
		String subject = template.getSubject();
		// The configured admin address is passed as from, so it is used as the SMTP login and also
		// gets '@' plus the domain appended for the From header.
		return sendMail(config.getAdminAddr(), config.getAdminPass(),
				toAddress, subject, body
						.toString(), filePath);

	}
}
