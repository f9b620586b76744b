/*
 * Loads key-value settings either from a Properties object handed in or from a named .properties
 * file found under the classpath root, and writes changes back to that file. A file-backed loader
 * rereads the file on every getProperty, getProperties and setProperty call, while the static
 * getters only consult what is already in memory. setProperty reloads, updates one key and
 * rewrites the file, so edits made to the file since the last read are kept. List lookups turn
 * numbered entries such as key1, key2 into PropertyBean value/label pairs.
 */
package com.raldanix.property;

import com.raldanix.common.DateUtil;
import com.raldanix.common.StringUtil;
import com.raldanix.exception.IBBLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * utility use to get property
 * 
 */
public class IPropertyLoaderImpl implements IPropertyLoader {
	/**
	 * Replaced by a new Properties object on every file read; stays the caller's object when the
	 * loader is built from Properties.
	 */
	private Properties properties = null;

	/**
	 * Matched against file names only, not paths; null marks a loader with no backing file, which
	 * makes reads and stores return early.
	 */
	private String fileName = null;

	public IPropertyLoaderImpl(Properties properties) {
		this.properties = properties;
	}

	public IPropertyLoaderImpl(String fileName) throws IBBLException {
		this.fileName = fileName;

		readPropertyList();
	}

	private void readPropertyList() throws IBBLException {
		// a loader given its properties has no file to read them from
		if (fileName == null)
			return;
		String theFile = findFile();
		if (theFile == null)
			throw new IBBLException("Configuration file cannot be loaded.");

		File file = new File(theFile);
		properties = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			properties.load(is);

		} catch (FileNotFoundException e) {
			throw new IBBLException("Configuration file cannot be loaded.", e);
		} catch (Exception e) {
			throw new IBBLException("Configuration file cannot be loaded.", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}

	}

	// Searches the classpath root recursively for a .properties file with the configured name
	private String findFile() {

		// Resolving the empty resource name gives the classpath root directory, whose tree is then
		// searched.
		String s = Thread.currentThread().getContextClassLoader().getResource(
				"").getFile();
		File root = new File(s);
		String[] extensions = { "properties" };

		boolean recursive = true;
		// Every .properties file below the root is listed, and the first whose name equals
		// fileName in iteration order wins, so duplicate names in different folders resolve to
		// whichever the listing yields first.
		Collection files = FileUtils.listFiles(root, extensions, recursive);

		for (Iterator iterator = files.iterator(); iterator.hasNext();) {
			File file = (File) iterator.next();
			if (file.getName().equals(fileName)) {
				return file.getAbsolutePath();
			}

		}
		return null;
	}

	// Entries are read as key1, key2, ... with values of the form "id-label"
	@Override
	public Vector<PropertyBean> getProperties(String key) throws IBBLException {
		Vector<PropertyBean> v = new Vector<PropertyBean>();

		// Reload from disk first, so the list reflects the file as it is now.
		readPropertyList();

		Enumeration e = properties.keys();

		// c counts keys in the whole set, so suffixes 1 through the total key count are tried:
		// with key "color" and keys color1="R-Red", color3="B-Blue", other="x", names color1 to
		// color3 are checked and beans (R, Red) and (B, Blue) come back, skipping the missing
		// color2.
		int c = 0;
		while (e.hasMoreElements()) {
			c++;
			String property = null;
			String ID = null;
			String k = key + Integer.toString(c);

			property = (String) properties.get(k);
			int index = 0;

			// avoid substring on a missing property
			if (property != null) {
				index = property.indexOf('-');
				try {
					// indexOf finds the first '-', so "R-Red-Dark" yields ID "R" and, below, the
					// label "Red-Dark".
					ID = property.substring(0, index);
				} catch (StringIndexOutOfBoundsException siobe) {
					// an entry with no '-' is left out; ID stays null
				}
			}

			if (!StringUtil.isBlankOrNull(property)
					&& !StringUtil.isBlankOrNull(ID)) {
				PropertyBean bean = new PropertyBean();
				bean.setValue(ID);
				bean.setLabel(property.substring(index + 1));
				v.add(bean);
			}

			// Advancing the enumeration only bounds the loop; the key it yields is never used.
			e.nextElement();
		}

		return v;
	}

	@Override
	public Vector<PropertyBean> getStaticProperties(String key)
			throws IBBLException {
		Vector<PropertyBean> v = new Vector<PropertyBean>();

		// Unlike getProperties, nothing is reloaded; a null properties set gives an empty list.
		if (properties != null) {

			Enumeration e = properties.keys();

			int c = 0;
			while (e.hasMoreElements()) {
				c++;
				String property = null;
				String ID = null;
				String k = key + Integer.toString(c);

				property = (String) properties.get(k);
				int index = 0;

				// avoid substring on a missing property
				if (property != null) {
					index = property.indexOf('-');
					try {
						ID = property.substring(0, index);
					} catch (StringIndexOutOfBoundsException siobe) {
						// an entry with no '-' is left out; ID stays null
					}
				}

				if (!StringUtil.isBlankOrNull(property)
						&& !StringUtil.isBlankOrNull(ID)) {
					PropertyBean bean = new PropertyBean();
					bean.setValue(ID);
					bean.setLabel(property.substring(index + 1));
					v.add(bean);
				}

				e.nextElement();
			}
		}

		return v;
	}

	@Override
	public String getProperty(String key) throws IBBLException {

		String property = null;

		// For a file-backed loader each lookup rereads the file; a missing key yields null.
		readPropertyList();

		property = (String) properties.get(key);

		return property;
	}

	@Override
	public String getStaticProperty(String key) throws IBBLException {

		String property = null;
		// Reads the in-memory set as is, returning null if none was ever loaded.
		if (properties != null) {
			property = (String) properties.get(key);
		}

		return property;

	}

	private void storeProperty() throws IBBLException {
		// a loader given its properties keeps a set value in them alone
		if (fileName == null)
			return;
		String theFile = findFile();
		// Properties.store writes this comment as a header line and rewrites the whole file,
		// dropping any earlier comments and layout.
		String comment = "Updated by System at." + DateUtil.getSystemDate();

		OutputStream stream = null;
		try {
			stream = new FileOutputStream(theFile);
			properties.store(stream, comment);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IBBLException("error.writeProperty.fail");
		} catch (IOException e) {
			e.printStackTrace();
			throw new IBBLException("error.writeProperty.fail");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	public void setProperty(String key, String value) throws IBBLException {
		// Reloading before the change keeps other keys as they are on disk, so storing does not
		// overwrite them with stale values; when built from a Properties object only that object
		// is updated.
		readPropertyList();
		properties.setProperty(key, value);
		storeProperty();
	}
}
