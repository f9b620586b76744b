package com.raldanix.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies the user name and password for SMTP authentication
 */
class SMTPAuthenticator extends Authenticator {
	/** User name */
	private String uname;
	/** User password */
	private String upass;

	/** 
	 * Constructor
	 * @param uname
	 * @param upass 
	 */
	public SMTPAuthenticator(String uname, String upass) {
		this.uname = uname;
		this.upass = upass;
	}

	/**
	 * Create password authentication
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		// Returns the credentials given at construction every time JavaMail asks, without
		// prompting.
		return new PasswordAuthentication(uname, upass);
	}
}
