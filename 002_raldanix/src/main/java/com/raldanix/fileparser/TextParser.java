/*
 * Reads a text file one character at a time into lines and returns them either split on a
 * delimiter into trimmed fields, or as the trimmed non-empty lines. Both parse methods drive the
 * same readLine loop over one FileReader and close it in a finally block, so an instance can be
 * parsed only once.
 */
package com.raldanix.fileparser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextParser implements Serializable {
	/**
	 * Holds the current line; readLine clears and refills it, and the parse methods read it right
	 * after each call.
	 */
	private StringBuffer sb = null;
	private FileReader reader = null; 
	
	public TextParser(File file) throws IOException {
		reader = new FileReader(file);
		sb = new StringBuffer();
	}
	
	/**
	 * Reads and Parses the file
	 * 
	 * @return	ArrayList	The parsed data
	 * @throws IOException
	 */
	public ArrayList<String[]> parseFile(char charDelimeter) throws IOException {
		ArrayList<String[]> list = new ArrayList<String[]>();		
		int counter = 0;
		
		try {
			// A blank line inside the file still counts here, giving one row that holds a single
			// empty field.
			while(readLine() != -1) {
				counter++;

				String s = sb.toString();
				
				String[] params = split(s, charDelimeter);
				
				list.add(params);
				
				System.out.println("**********The msg no-" + counter +" ended*************");
			}
		} finally {
			reader.close();
		}
		
		return list;
	}	
	
	/**
	 * Reads the new line separated values of the file and returns the non-empty ones, trimmed
	 * 
	 * @return ArrayList	The set of non-empty lines
	 * @throws IOException
	 */
	
	public ArrayList<String> parseFile() throws IOException {
		ArrayList<String> list = new ArrayList<String>();		
		int counter = 0;
		
		try {
			while((readLine()) != -1) {
				counter++;
				String s = sb.toString();
				if(s != null) {
					s = s.trim();
					if(!s.equals("")) {
						list.add(s);
					}
				}
				System.out.println("**********The msg no-" + counter +" ended*************");
			}
		} finally {
			reader.close();
		}
		
		return list;
	}
	
	/**
	 * Returns -1 only at end of file with nothing read. A line ended by a newline returns 10, even
	 * when it is empty, and a last line with no newline returns 0. Carriage returns are dropped,
	 * so CRLF and LF files give the same lines.
	 */
	private int readLine() throws IOException {
		sb.delete(0, sb.length());
		
		int b = 0;
		
		while(b != -1) {
			b = reader.read();

			if(b == 10) { // newline	
				break;
			} else if(b == 13){				
				continue;
			} else if(b < 0){ // eof				
				continue;
			} else {
				sb.append((char) b);
			}
		}
		
		if(!sb.toString().equals("")) { //if any character was read for this line
			b = 0;  
		}
		
		return b;
	}
	
	/**
	 * Cuts at each delimiter and trims every field, keeping empty ones: "a,,b" gives ["a","","b"]
	 * and "a,b," gives ["a","b",""].
	 */
	private String[] split(String s, char c) {
		List<String> list = new ArrayList<String>();
		
		int chr = 0;
		
		while( (chr = s.indexOf(c)) != -1){
			String splitPortion = s.substring(0, chr);
			if(splitPortion != null) {
				splitPortion = splitPortion.trim();
			} else {
				splitPortion = "";
			}
			
			s = s.substring(chr + 1);
			list.add(splitPortion);
			if(s.length() <= 0){
				break;
			}
		}
		
		list.add(s.trim());
		
		if(list.size() <= 0) return null;
		
		String[] splits = new String[list.size()];
		
		list.toArray(splits);
		
		return splits;
	}
}
