package com.raldanix.xml;

import com.thoughtworks.xstream.XStream;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class XMLReader {
	private InputStream xmlStream;

	public XMLReader(InputStream xmlStream) {
		this.xmlStream = xmlStream;
	}

	public XMLReader(String fileName) throws FileNotFoundException {
		xmlStream = new FileInputStream(fileName);
	}

	public Object readXMLByXStreamAPI() {
		XStream xStream = new XStream();
		Object obj = xStream.fromXML(this.xmlStream);
		return obj;
	}

	public Object readXMLBySUNAPI() {
		XMLDecoder d = null;

		d = new XMLDecoder(this.xmlStream);

		Object result = d.readObject();
		d.close();
		return result;
	}
}
