/*
 * Declares lookups of one property or a numbered bean list, each in a plain and a static form,
 * plus a one-key write; failures surface as IBBLException.
 */
package com.raldanix.property;

import com.raldanix.exception.IBBLException;

import java.util.Vector;

/**
 * Reads and writes configuration properties.
 */
public interface IPropertyLoader {

	public String getProperty(String key) throws IBBLException;

	public String getStaticProperty(String key) throws IBBLException;

	public Vector<PropertyBean> getProperties(String key) throws IBBLException;

	public Vector<PropertyBean> getStaticProperties(String key)
			throws IBBLException;

	public void setProperty(String key, String value) throws IBBLException;
}
