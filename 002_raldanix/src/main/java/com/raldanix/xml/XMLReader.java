/*
 * Turns one XML document from a stream or named file back into an object, either with XStream or
 * with the java.beans XMLDecoder. Each read method closes the stream when done, so a reader serves
 * a single read.
 */
package com.raldanix.xml;

import com.thoughtworks.xstream.XStream;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class XMLReader {
	/**
	 * Owned by this reader and closed by whichever read method runs first.
	 */
	private InputStream xmlStream;

	public XMLReader(InputStream xmlStream) {
		this.xmlStream = xmlStream;
	}

	public XMLReader(String fileName) throws FileNotFoundException {
		xmlStream = new FileInputStream(fileName);
	}

	public Object readXMLByXStreamAPI() {
		XStream xStream = new XStream();
		try {
			Object obj = xStream.fromXML(this.xmlStream);
			return obj;
		} finally {
			// closed once read, as readXMLBySUNAPI's decoder closes it
			try {
				this.xmlStream.close();
			} catch (IOException ignored) {
			}
		}
	}

	public Object readXMLBySUNAPI() {
		// XMLDecoder.close also closes the underlying stream.
		XMLDecoder d = new XMLDecoder(this.xmlStream);

		try {
			Object result = d.readObject();
			return result;
		} finally {
			d.close();
		}
	}
}
