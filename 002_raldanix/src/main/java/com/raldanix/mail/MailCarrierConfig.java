/*
 * MailCarrier keeps one shared instance, built by a digester parse of the configuration file;
 * getConfiguredInstance calls its setters to override fields with non-blank arguments, and the
 * mail code reads server, port, domain and the name-keyed maps through the getters.
 */
package com.raldanix.mail;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds config information from the mailCarrier cfg xml.
 * 
 */
public class MailCarrierConfig {

	/** Domain name */
	private String domain;
	
	/** Mail server */
	private String mailServer;
	
	/** SMTP port */
	private String smtpPort;
	
	/** Administrator mail address */
	private String adminAddr;
	
	/** Administrator mail password */
	private String adminPass;
	
	/** Template map */
	private Map<String, MailTemplate> templateMap = new HashMap<String, MailTemplate>();
	
	/** Variable map */
	private Map<String, String> variableMap = new HashMap<String, String>();


    public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	/**
	 * The port stays a String; MailCarrier puts it unchanged into the mail.smtp.port property.
	 */
	public String getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getAdminAddr() {
		return adminAddr;
	}

	public void setAdminAddr(String adminAddr) {
		this.adminAddr = adminAddr;
	}

	public String getAdminPass() {
		return adminPass;
	}

	public void setAdminPass(String adminPass) {
		this.adminPass = adminPass;
	}

	@SuppressWarnings("all")
	public MailTemplate getTemplate(String name) {
        return templateMap.get(name);
    }
    
    /**
     * Returns null for an unknown name, which fillVariables in MailCarrier replaces with an empty
     * string.
     */
    public String getVariable(String name) {
    	return variableMap.get(name);
    }
    
    @SuppressWarnings("all")
	public void addTemplate(MailTemplate template) {
        // Keyed by the template's own name, so a later template with the same name replaces the
        // earlier one.
        templateMap.put(template.getName(), template);
    }

    @SuppressWarnings("all")
	public void addVariable(String name,String value) {
        variableMap.put(name, value);
    }

}
