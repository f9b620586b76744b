/*
 * String and number helpers that share no state: padding to a fixed width, blank checks,
 * formatting doubles and ints with two decimals or group separators and parsing them back, regex
 * checks for digits, letters, alphanumerics and email shape, digit sums and title-casing. The int
 * padding overloads turn the number into text and delegate to the String version, and the lPad and
 * rPad helpers only fix the padding type.
 */
package com.raldanix.common;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class StringUtil.
 */
public class StringUtil {

	/** The Constant LPAD. */
	public static final int LPAD = 1;
	
	/** The Constant RPAD. */
	public static final int RPAD = 2;
	
	/**
	 * Checks if is blank or null.
	 * 
	 * @param string
	 *            the string
	 * 
	 * @return true, if is blank or null
	 */
	public static boolean isBlankOrNull( String string )
	{
		boolean result = true;
		
		if(string == null)
			return result;
		
		string = string.trim();
		
		// After trim, whitespace-only input counts as blank, so "  " gives true and " a " gives
		// false.
		if (string.equals("") || string.length()==0)
			result = true;
		else 
			result = false;
		
		return result;
	}
	
	/**
	 * Padding string.
	 * 
	 * @param strToBePadded
	 *            the string to pad
	 * @param desiredStrLength
	 *            the length to pad it to
	 * @param paddingChar
	 *            the character to pad with
	 * @param paddingType
	 *            the padding type
	 * 
	 * @return the string
	 */
	public static String paddingString(String strToBePadded, int desiredStrLength, char paddingChar, int paddingType)
	{
		StringBuffer str = new StringBuffer(strToBePadded);
		int strLength = str.length();
		// A target no longer than the text, or a paddingType other than LPAD or RPAD, returns the
		// text unchanged.
		if (desiredStrLength > 0 && desiredStrLength > strLength)
		{
			// The loop runs desiredStrLength + 1 times and each branch fires on exactly desired
			// minus current length passes; for "42" to width 5, LPAD inserts at i = 0, 1, 2 giving
			// "00042" and RPAD appends at i = 3, 4, 5 giving "42" plus three pad characters.
			for (int i = 0; i <= desiredStrLength; i++)
			{
				if (paddingType == LPAD)
				{
					if (i < desiredStrLength - strLength)
						str.insert(0, paddingChar);
				} 
				else if(paddingType == RPAD)
				{
					if (i > strLength)
						str.append(paddingChar);
				}
			}
		}
		return str.toString();
	}
		
	/**
	 * Padding string.
	 * 
	 * @param num
	 *            the num
	 * @param length
	 *            the length
	 * @param paddingChar
	 *            the character to pad with
	 * @param paddingType
	 *            the padding type
	 * 
	 * @return the string
	 * 
	 * @throws IllegalArgumentException
	 *             if length is less than the length of the number
	 */
	public static String paddingString(int num, int length, char paddingChar, int paddingType) throws IllegalArgumentException
	{
		String str = String.valueOf(num);
		// The length check counts the minus sign too, so -42 needs a length of at least 3.
		if(length < str.length()){
			throw new IllegalArgumentException("Length of the padded string can not be less than the given number");
		}
		return paddingString(str, length, paddingChar, paddingType);
	}
	
	
	public static String lPadString(String str, int lengthOfDesiredStr, char characterToPad){
		return paddingString(str, lengthOfDesiredStr, characterToPad, StringUtil.LPAD);
	}
	
	public static String rPadString(String str, int lengthOfDesiredStr, char characterToPad){
		return paddingString(str, lengthOfDesiredStr, characterToPad, StringUtil.RPAD);
	}
	
	public static String lPadString(int number, int lengthOfDesiredStr, char characterToPad){
		return paddingString(number, lengthOfDesiredStr, characterToPad, StringUtil.LPAD);
	}
	
	public static String rPadString(int number, int lengthOfDesiredStr, char characterToPad){
		return paddingString(number, lengthOfDesiredStr, characterToPad, StringUtil.RPAD);
	}
	
	


	/*********************************************************
	 
		This method converts number to
		currency
	
	**********************************************************/
	
	public static String toCommaFormattedDouble(double money)
	{
		// DecimalFormat uses the default locale's symbols and half-even rounding; in an English
		// locale 1234.5 gives 1,234.50.
		NumberFormat formatter = new DecimalFormat("#,##0.00");
		String oVal = formatter.format(money);
	    return oVal;
	}
	
	/*********************************************************
	
		This method converts number to
		two fraction digits
	
	**********************************************************/
	
	public static String toFormattedDouble(double money)
	{
		NumberFormat formatter = new DecimalFormat("#0.00");
		String oVal = formatter.format(money);
	    return oVal;
	}
	
	/*********************************************************
	 
	This method converts number to
	currency
	
	**********************************************************/
	
	public static String toCommaFormattedInt(int money)
	{
		NumberFormat formatter = new DecimalFormat("#,##0");
		String oVal = formatter.format(money);
	    return oVal;
	}	

	
	/*********************************************************
	 
		This method parses a comma separated
		value into a number
	
	**********************************************************/

	public static double fromCommaFormattedValue(String money) throws ParseException{

		double value = 0.0;
		// Null or blank text gives 0.0 instead of a ParseException.
		if (isBlankOrNull(money))
			return value;
		money = money.trim();
		// The parse uses the default locale, so in an English locale "1,234.50" yields 1234.5;
		// text that does not start with a number throws ParseException, and characters after the
		// number are ignored.
		NumberFormat nf = NumberFormat.getInstance();
		Number n = nf.parse(money);
		value = n.doubleValue();
		return value;
	}
	
	public static boolean isNumeric(String value){
		
		// The star lets the empty string match, so isNumeric and isLetter return true for ""; a
		// sign or decimal point makes isNumeric false.
		return Pattern.matches("[0-9]*", value);
	}
	
	public static boolean isLetter(String value){
		return Pattern.matches("[a-zA-Z]*", value);
		
	}
	
	public static boolean isAlphNumeric(String value){
		
		// Unlike the two checks above, the plus requires at least one character, and \p{Alnum}
		// covers ASCII letters and digits only.
		return Pattern.matches("\\p{Alnum}+", value );
	}

	public static boolean isEmail(String emailAddr){
		boolean isValid = false;
		
		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(emailAddr);
		if(matcher.matches()){
			isValid = true;
		}
		
		return isValid;
	}
	
    public static int sumOfDigits(String num) 
    {
        int sum = 0;
        int begin = 0;
        int end = num.length();
        for (int i = begin; i < end; i++) 
        {
            // Character.digit gives -1 for a non-digit, which adds nothing
            sum += Math.max(Character.digit(num.charAt(i),10), 0);
        }
        return sum;
    }

    /**
     * This method returns Original String with each word as Initial caps.
     * 
     * @param inputString
     * @return
     */
    public static String toInitCaps(String inputString) {
    	
		StringBuffer result = new StringBuffer();
		String[] list = null;
		int i, n;

		// Null, empty or whitespace-only input returns an empty string, since list stays null when
		// there are no tokens.
		if (inputString != null && inputString.length() > 0) 
		{
			// StringTokenizer splits on spaces, tabs and line breaks, so runs of whitespace
			// collapse to one space in the result: "hELLO  wORLD" becomes "Hello World".
			StringTokenizer tok = new StringTokenizer(inputString);

		    if (tok.hasMoreElements())
			{			
			   list = new String[tok.countTokens()];
			}

			n = 0;
			while (tok.hasMoreElements()) 
			{
				list[n] = (String) tok.nextElement();
				n++;
			}

			if (list != null && list.length > 0) 
			{
				for (i = 0; i < list.length; i++) {
					String str = list[i];
					str = str.toLowerCase();
					char[] charArray = str.toCharArray();
					charArray[0] = Character.toUpperCase(charArray[0]);
					result.append(new String(charArray));
					if (i < n - 1)
						result.append(" ");
				}
			}
		}
		
		return result.toString();
	}


}
