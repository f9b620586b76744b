/*
 * Plain holder of one template's name, subject and body text. No variable is filled here; it is
 * read when a mail body is built, and the template text stays as set.
 */
package com.raldanix.mail;

/**
 * A mail template of mailCarrier.cfg.xml: its name, subject and body. The body may hold $name$
 * variables of the configuration and @name@ markers filled at run time.
 */
public class MailTemplate {

	/** Template name */
	private String name;

	/** Mail subject */
	private String subject;

	/** Mail body */
	private String body;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		// The body is stored as given; $…$ and @…@ markers stay unfilled until a mail is built
		// from it.
		this.body = body;
	}
}
