/*
 * Lists regular files of one folder by name suffix. The name-only method builds on the file list.
 */
package com.raldanix.fileparser;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the files of a folder whose names end in a given text, such as an extension.
 */
public class DirectoryReader {

	/**
	 * Returns the files of the folder whose names end in the extension.
	 * 
	 * @param dir the folder
	 * @param extension the end of the names, such as "png"
	 * @return the files, none if the folder cannot be read
	 */
	public static File[] readDir(String dir, final String extension) {
		// The filter gets each entry's folder and name, so checking isFile needs the two joined.
		File[] files = new File(dir).listFiles(new FilenameFilter() {
			public boolean accept(File folder, String name) {
				// Matching is a plain case-sensitive suffix, so "png" also matches "xpng", and
				// subfolders are skipped even when their names match.
				return name.endsWith(extension) && new File(folder, name).isFile();
			}
		});
		// listFiles gives null when the path is missing, is not a folder or cannot be read; an
		// empty array replaces it, so callers can loop without a check.
		return files == null ? new File[0] : files;
	}

	/**
	 * Returns the names of the files of the folder whose names end in the filter.
	 * 
	 * @param dir the folder
	 * @param filter the end of the names
	 * @return the file names
	 */
	public static String[] readFileNameList(String dir, String filter) {
		File[] files = readDir(dir, filter);
		String[] names = new String[files.length];
		// Names keep the order of the listing, which the file system decides.
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}
}
