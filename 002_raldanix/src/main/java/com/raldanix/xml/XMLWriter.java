/*
 * Serializes one held object to XML, either as an XStream string or through a java.beans
 * XMLEncoder onto a caller's stream.
 */
package com.raldanix.xml;

import com.thoughtworks.xstream.XStream;

import java.beans.XMLEncoder;
import java.io.OutputStream;

public class XMLWriter {

	private Object xmlObject;

	public XMLWriter(Object object) {
		this.xmlObject = object;
	}

	/**
	 * A null object yields null instead of an XML string.
	 */
	public String writeXML() {
		XStream xStream = new XStream();
		if (this.xmlObject != null) {
			String xmlData = xStream.toXML(this.xmlObject);

			return xmlData;
		} else {
			return null;
		}
	}

	public boolean writeXML(OutputStream oStream) {
		XMLEncoder xmlEncoder = null;
		try {
			xmlEncoder = new XMLEncoder(oStream);
		} catch (Exception e) {
			return false;
		}

		xmlEncoder.writeObject(this.xmlObject);
		// Closing the encoder flushes the document and closes the caller's stream, so it cannot be
		// written to afterwards.
		xmlEncoder.close();

		return true;

	}

}
