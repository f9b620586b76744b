package com.raldanix.mail;

import com.raldanix.common.StringUtil;
import com.raldanix.context.ContextLocator;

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
import org.xml.sax.SAXException;

/**
 * Instances come only from the static factories. All of them share one static configuration.
 */
@SuppressWarnings("all")
public class MailCarrier {

	/**
	 * Lock guarding the one-time load of config.
	 */
	private static final Object _SYNC_ = new Object();

	/**
	 * Loaded by the first successful constructor call and kept for the life of the class.
	 * Overrides from getConfiguredInstance reach every instance.
	 */
	private static MailCarrierConfig config = null;


	/**
	 * Returns the shared configuration, which is null until the first load succeeds.
	 */
	public MailCarrierConfig getConfig() {
		return config;
	}

	private MailCarrier() {}

	/**
	 * Loads the shared configuration once, using the digester rules.
	 * @param ruleURI digester rule file
	 * @param cfg configuration file
	 * @throws IOException 
	 * @throws SAXException 
	 */
	private MailCarrier(URL ruleURI, File cfg) throws IOException, SAXException {
		// The check and the parse both run under the lock, so concurrent first calls parse only
		// once. Later calls ignore ruleURI and cfg. If the parse throws, config stays null and the
		// next call tries again.
		synchronized (_SYNC_) {
			if (null == config) {
				Digester digester = DigesterLoader.createDigester(ruleURI);
				// The configuration file is parsed without DTD or schema validation.
				digester.setValidating(false);
				config = (MailCarrierConfig) digester.parse(cfg);
			}
		}
	}

	/**
	 * The rule file is found on the context class path, while the config file is read from
	 * ContextLocator.getConfigRoot(). On failure the thrown Exception has no message or cause;
	 * details go only to stderr.
	 */
	public static MailCarrier getInstance() throws Exception {
		try {
			String rule = "mailCarrier.digester.rule.xml";
			String cfg = "mailCarrier.cfg.xml";
			String pathCfg = ContextLocator.getConfigRoot() + File.separator
					+ cfg;
			URL cfgU = new URL("file", "", pathCfg);
			URL ruleU = Thread.currentThread().getContextClassLoader().getResource(rule);
			MailCarrier mailer = new MailCarrier(ruleU, new File(cfgU
					.getFile()));
			return mailer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new Exception();
		}
	}

	/**
	 * Gets the mail configuration. Settings provided here override those 
	 * read from the mailCarrier.cfg.xml file. 
	 * Parameter should be provided in sequence.
	 * @param domain 
	 * @param host 
	 * @param smtpPort 
	 * @param adminUser 
	 * @param adminPassCode 
	 * @throws Exception 
	 */
	public static MailCarrier getConfiguredInstance(String domain, String host,
			String smtpPort, String adminUser, String adminPassCode) throws Exception {
		try {
			String rule = "mailCarrier.digester.rule.xml";
			String cfg = "mailCarrier.cfg.xml";
			String pathCfg = ContextLocator.getConfigRoot() + File.separator
					+ cfg;
			URL cfgU = new URL("file", "", pathCfg);
			URL ruleU = Thread.currentThread().getContextClassLoader().getResource(rule);
			MailCarrier mailer = new MailCarrier(ruleU, new File(cfgU
					.getFile()));

			if (!StringUtil.isBlankOrNull(domain)) {
				config.setDomain(domain);
			}
			// Host and port change the shared configuration when non-blank; a null keeps the
			// file's setting.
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
			throw new Exception();
		} catch (SAXException e) {
			e.printStackTrace();
			throw new Exception();
		}
	}

	/**
	 * Appends the configured domain to the given user name.
	 * @param userName
	 */
	private String makeFromAddress(String userName) {
		StringBuffer sb = new StringBuffer(userName);
		sb.append('@').append(config.getDomain());
		return sb.toString();
	}

	/**
	 * Returns the part of the address before '@'.
	 * @param fromAddress
	 */
	private String makeUserName(String fromAddress) {
		return fromAddress.substring(0, fromAddress.indexOf('@'));
	}

	/**
     * Fill all $name$ variables from the configuration
     * @param buffer 
     */
    private StringBuffer fillVariables(StringBuffer buffer) {
        // The reluctant match makes "$a$ and $b$" yield a and b, not one span. Unknown names
        // become empty. Values are quoted, so any '$' or '\' in them is inserted literally.
        Pattern variablePattern = Pattern.compile("\\$(.+?)\\$");
        Matcher matcher = variablePattern.matcher(buffer);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = config.getVariable(matcher.group(1));
            if (null == replacement) {
                replacement = "";
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb;
    }
    
    /**
     * Fill variable
     * @param buffer
     * @param varname
     * @param value
     */
    public void fillVariable(StringBuffer buffer, String varname, String value) {
        // Uses @name@ markers, unlike the $name$ markers of fillVariables. The search resumes
        // after the inserted value, so a value containing the marker is not replaced again.
        String search = "@" + varname + "@";
        int i = buffer.indexOf(search);
        while (-1 != i) {
            buffer.replace(i, i + search.length(), value);
            i = buffer.indexOf(search, i + value.length());
        }
    }
    
    /**
     * @param body
     * @param toWhom
     */
    public void fillRuntimeVariables(StringBuffer body, String toWhom) {
        fillVariable(body, "to", toWhom);
    }
    
    /**
	 * Build mail body from the template, filling configured variables 
	 * @param template 
	 */
	public StringBuffer makeBody(MailTemplate template) {
		// Configured $name$ variables are filled here. @name@ runtime markers are left for
		// fillRuntimeVariables.
		StringBuffer body = new StringBuffer();
		body.append(template.getBody());
		body = fillVariables(body);
		return body;
	}

	/**
	 * @param from
	 * @param pass 
	 * @param to
	 * @param subject
	 * @param mbody
	 */
	public boolean sendMail(String from, String pass, String to,
			String subject, String mbody) {

		Properties props = new Properties();
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "false");

		boolean isSent = false;
		// Here from must be a full address: the sender becomes its part before '@', while the
		// whole of from is the login.
		String fromAddress = makeUserName(from);
		try {
			Authenticator auth = new SMTPAuthenticator(from, pass);
			// A session of its own for each send, so each takes the current host and authenticator.
			Session session = Session.getInstance(props, auth);
			Message msg = new MimeMessage(session);

			msg.setFrom(new InternetAddress(fromAddress));
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));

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
	 * @param from
	 * @param pass 
	 * @param toAddress
	 * @param subject
	 * @param mbody
	 * @param fileName
	 */
	public boolean sendMail(String from,String pass, String toAddress,
			String subject, String mbody,String fileName) {

		boolean debug = false;

		// Puts the mail settings into the JVM-wide system properties.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", config.getMailServer());
		props.put("mail.smtp.port", config.getSmtpPort());
		props.put("mail.smtp.auth", "true");
		props.put("mail.debug", "true");

		boolean isSent = false;
		// Here from must be a bare user name, because the configured domain is appended to it.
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

            //3) create MimeBodyPart object and set your message text     
            MimeBodyPart messageBodyPart1 = new MimeBodyPart();
            messageBodyPart1.setText(mbody);

            //4) create new MimeBodyPart object and set DataHandler object to this object      
            MimeBodyPart messageBodyPart2 = new MimeBodyPart();

            // The file is read only when the message is sent.
            FileDataSource source = new FileDataSource(fileName);
            messageBodyPart2.setDataHandler(new DataHandler(source));
            messageBodyPart2.setFileName(source.getName());

            //5) create Multipart object and add MimeBodyPart objects to this object      
            Multipart multipart = new MimeMultipart();
            // The text part goes first and the attachments follow, in array order.
            multipart.addBodyPart(messageBodyPart1);
            multipart.addBodyPart(messageBodyPart2);

            //6) set the multiplart object to the message object
            msg.setContent(multipart );
            msg.setSentDate(new Date());

			Transport.send(msg);
			isSent = true;
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return isSent;
	}
	
	/**
	 * @param from
	 * @param pass 
	 * @param toAddress
	 * @param subject
	 * @param mbody
	 * @param fileNames
	 */
	public boolean sendMail(String from,String pass, String toAddress,
			String subject, String mbody,String[] fileNames) {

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

            //3) create MimeBodyPart object and set your message text     
            MimeBodyPart messageBodyPart1 = new MimeBodyPart();
            messageBodyPart1.setText(mbody);

            //4) create new MimeBodyPart object and set DataHandler object to this object      
            MimeBodyPart[] messageBodyPart2 = new MimeBodyPart[fileNames.length];
            
            for(int i = 0; i < fileNames.length ; i++) {
	            messageBodyPart2[i] = new MimeBodyPart();
	            FileDataSource source = new FileDataSource(fileNames[i]);
	            messageBodyPart2[i].setDataHandler(new DataHandler(source));
	            messageBodyPart2[i].setFileName(source.getName());
            }

            //5) create Multipart object and add MimeBodyPart objects to this object      
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart1);
            for(int i = 0; i < fileNames.length ; i++) {
            	multipart.addBodyPart(messageBodyPart2[i]);
            }
            	
            //6) set the multiplart object to the message object
            msg.setContent(multipart );
            msg.setSentDate(new Date());

			Transport.send(msg);
			isSent = true;
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return isSent;
	}

	/**
	 * @param from
	 * @param pass 
	 * @param toAddress
	 * @param filePath
	 */
	public boolean sendDailyCleanCash(String from,String pass,String toAddress,String filePath) {
		// getTemplate returns null for an unknown name, and makeBody then throws
		// NullPointerException.
		MailTemplate template = config.getTemplate("export-ibg-recon");

		StringBuffer body = makeBody(template);
		StringBuffer toWhom = new StringBuffer();
		// toWhom is empty, so every @to@ marker is removed from the body.
		fillRuntimeVariables(body, toWhom.toString());

		String subject = template.getSubject();

		return sendMail(from, pass,toAddress, subject, body.toString(),filePath);
	}
	
	/**
	 * Sends with the configured administrator account.
	 * @param toAddress
	 * @param filePath
	 */
	public boolean sendDailyCleanCash(String toAddress,String filePath) {
		MailTemplate template = config.getTemplate("export-ibg-recon");

		StringBuffer body = makeBody(template);
		StringBuffer toWhom = new StringBuffer();
		fillRuntimeVariables(body, toWhom.toString());

		String subject = template.getSubject();

		// adminAddr goes through makeFromAddress, so it must be stored without a domain.
		return sendMail(config.getAdminAddr(), config.getAdminPass(),toAddress, subject, body.toString(),filePath);
	}

}
