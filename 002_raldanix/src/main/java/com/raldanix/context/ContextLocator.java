/*
 * Finds the folder the configuration files are read from, giving a system property priority over
 * the working folder.
 */
package com.raldanix.context;

/**
 * Locates the folder that holds the configuration files, such as mailCarrier.cfg.xml.
 */
public class ContextLocator {

	/**
	 * Returns the configuration folder: the system property config.root, else the working folder.
	 * 
	 * @return the configuration folder
	 */
	public static String getConfigRoot() {
		// Setting config.root moves every configuration lookup; otherwise the JVM's start folder
		// is used.
		return System.getProperty("config.root", System.getProperty("user.dir"));
	}
}
