package com.raldanix.common;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for blank checks, padding, money formatting and simple character-class tests. The
 * pattern tests throw on a null input.
 */
public class StringUtil {

    public static final int LPAD = 1;
    public static final int RPAD = 2;

    /**
     * This method checks if the String is blank or null or not.
     */
    public static boolean isBlankOrNull(String string) {
        // Null, empty and whitespace-only strings all count as blank. trim strips every char up to
        // and including space, so tabs and newlines count too.
        boolean result = true;


        if (string == null) {
            return result;
        }

        string = string.trim();

        if (string.equals("") || (string.length() == 0)) {
            return result;
        } else {
            result = false;
        }


        return result;
    }
    
    /**
     * Method paddingString.
     * 
     * @param strToBePadded strToBePadded
     * @param desiredStrLength desiredStrLength
     * @param paddingChar paddingChar
     * @param paddingType paddingType
     * @return String
     */
    public static String paddingString(String strToBePadded, int desiredStrLength, char paddingChar, int paddingType){

        // A null input throws here. An unknown paddingType returns the input unchanged.
        StringBuffer str = new StringBuffer(strToBePadded);
        int strLength = str.length();
        //if desiredStrLength = 0, then append nothing, and return str.
        if ((desiredStrLength > 0) && (desiredStrLength > strLength)){
            // Both branches add exactly desiredStrLength - strLength chars. For "ab" padded to 5
            // that is 3, giving "xxxab" for LPAD and "abxxx" for RPAD.
            for (int i = 0; i <= desiredStrLength; i++) {
                if (paddingType == LPAD){
                    if (i < desiredStrLength - strLength) {
                        str.insert(0,paddingChar);
                    }                      
                }
                else if (paddingType == RPAD){
                    if (i > strLength){
                        str.append(paddingChar);
                    }
                }
            }
        }
        return str.toString();
    }


    /**
     * Method paddingString.
     * 
     * @param numToBePadded numToBePadded
     * @param desiredStrLength desiredStrLength
     * @param paddingChar paddingChar
     * @param paddingType paddingType
     * @return String
     */
    public static String paddingString(int numToBePadded, int desiredStrLength, char paddingChar, int paddingType) throws IllegalArgumentException {

        // A minus sign counts toward the length, so -42 needs a length of at least 3.
        String strToBePadded = String.valueOf(numToBePadded);
        if (desiredStrLength < strToBePadded.length())
            throw new IllegalArgumentException("Length of the padded string can not be less than the given number");
        else
            return paddingString(strToBePadded, desiredStrLength, paddingChar, paddingType);
    }
    
    
    
    /**
     * Method lPadString.
     * 
     * @param str str
     * @param desiredStrLength desiredStrLength
     * @param characterToPad characterToPad
     * @return String
     */
    public static String lPadString(String str, int desiredStrLength, char characterToPad){

        return paddingString(str, desiredStrLength, characterToPad, LPAD);
    }

    /**
     * Method rPadString.
     * 
     * @param str str
     * @param desiredStrLength desiredStrLength
     * @param characterToPad characterToPad
     * @return String
     */
    public static String rPadString(String str, int desiredStrLength, char characterToPad){

        return paddingString(str, desiredStrLength, characterToPad, RPAD);
    }


    /**
     * Method lPadString.
     * 
     * @param number number
     * @param desiredStrLength desiredStrLength
     * @param characterToPad characterToPad
     * @return String
     */
    public static String lPadString(int number, int desiredStrLength, char characterToPad){

        return paddingString(number, desiredStrLength, characterToPad, LPAD);
    }

    /**
     * Method rPadString.
     * 
     * @param number number
     * @param desiredStrLength desiredStrLength
     * @param characterToPad characterToPad
     * @return String
     */
    public static String rPadString(int number, int desiredStrLength, char characterToPad){

        return paddingString(number, desiredStrLength, characterToPad, RPAD);
    }


    /**
     * This method formats money for user display.
     */

    public static String toFormattedDouble(double money) {
        // DecimalFormat rounds half-even and uses the default locale's decimal symbol.
        NumberFormat formatter = new DecimalFormat("#0.00");
        return formatter.format(money);
    }


    /**
     * This method formats money with comma in one thousnad and etc for user display.
     */
    public static String toCommaFormattedDouble(double money) {
        NumberFormat formatter = new DecimalFormat("#,##0.00");
        return formatter.format(money);
    }
    

    /*
     * This method formats money with comma in one thousnad and etc for user display.
     */
    public static String toCommaFormattedInt(int money) {
        NumberFormat formatter = new DecimalFormat("#,##0");
        return formatter.format(money);
    }

    /**
     * This method formats the string against a comma-formatted decimal point, &nbsp;to the double
     * representation.
     *
     * @param money
     * @return double
     */
    public static double fromCommaFormattedValue(String money) throws ParseException {
        // Blank or null input yields 0 instead of an exception.
        double value = 0;

        if (isBlankOrNull(money)) {
            return value;
        }

        money = money.trim();

        // Parsing uses the default locale's grouping and decimal symbols. It reads the longest
        // leading number and ignores trailing text. A ParseException means no number starts the
        // string.
        NumberFormat nf = NumberFormat.getInstance();

        value = nf.parse(money).doubleValue();

        return value;
    }


    /**
     * This method checks if the String is Numeric or not. return true (inputString is numerical)
     * return false (inputString is not numerical)
     */
    public static boolean isNumeric(String inputString) {
        //pattern to check for number
        //Matches the given string with the pattern created
        return Pattern.matches("[0-9]*", inputString);
    }

    /*
     * This method checks if the String is Letter or not. return true (inputString is letter) return
     * false (inputString is not letter)
     */
    public static boolean isLetter(String inputString) {
        //pattern to check for letter
        //Matches the given string with the pattern created
        return Pattern.matches("[a-zA-Z]*", inputString);
    }


    /*
     * This method checks if the String is AlphaNumeric.
     */
    public static boolean isAlphNumeric(String inputString) {
        //pattern to check for AlphaNumeric.
        //Matches the given string with the pattern created
        return Pattern.matches("\\p{Alnum}+", inputString);
    }


    /*
     * This method validate an EMail address
     */
    public static boolean isEmail(String emailAddr) {
        boolean isValid = false;

        // The name may hold '+' and the first domain label '-'. The last label must be two or more
        // letters.
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(emailAddr);

        if (matcher.matches())
            isValid = true;

        return isValid;
    }

    /*
     * This method finds the sum of the digits <i>arabic</i> digits (like 1,2,9..etc) in the given
     * input.
     */
    public static int sumOfDigits(String inputString) {
        // Character.digit returns -1 for a non-digit, which adds nothing. For example "1a2" gives 3.
        int sum = 0;
        int begin = 0;
        int end = inputString.length();

        for (int i = begin; i < end; i++) {
            sum += Math.max(Character.digit(inputString.charAt(i), 10), 0);
        }

        return sum;
    }

    /**
     * This method returns the words of the input with initial caps, separated by single spaces.
     */

    public static String toInitCaps(String inputString) {
        // Tokens split on space, tab, newline, carriage return and form feed, and are rejoined
        // with single spaces. Each token is lowercased before only its first char is raised. Null,
        // empty or whitespace-only input gives "".
        StringBuffer result = new StringBuffer();


        String[] list = null;

        if (inputString != null && inputString.length() > 0) {
            StringTokenizer tok = new StringTokenizer(inputString);
            if (tok.hasMoreElements()) {
                list = new String[tok.countTokens()];
            }
            int n = 0;
            while (tok.hasMoreElements()) {
                list[n] = (String) tok.nextElement();
                n++;
            }

            if (list != null && list.length > 0) {

                for (int i = 0; i < list.length; i++) {
                    String str = list[i];
                    str = str.toLowerCase();
                    final char[] charArray = str.toCharArray();
                    charArray[0] = Character.toUpperCase(charArray[0]);

                    result.append(new String(charArray));
                    // n equals the token count, so no space follows the last word.
                    if (i < n - 1) {
                        result.append(" ");
                    }
                }
            }

        }

        return result.toString();
    }
}
