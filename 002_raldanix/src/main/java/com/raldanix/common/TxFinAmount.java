package com.raldanix.common;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Holds a double value with its own TxCurrency. Arithmetic never checks range, so call verify
 * before use.
 */
public class TxFinAmount implements Serializable {

    /**
     * The maximum financial amount that this class can handle.
     */
    final public static double MAX_FINANCIAL_AMOUNT = 9.99999999999E11;

    /**
     * verify rejects values below this minimum and above MAX_FINANCIAL_AMOUNT, which is
     * 999,999,999,999.
     */
    final public static double MIN_FINANCIAL_AMOUNT = 0;

    /**
     * TxFinAmount can not have value whose fractional part exceeds this limit.
     */
    final public static int MAX_AMOUNT_FRACTION_LENGTH = 2;

    /**
     * The value of the object(excluding currency).
     */
    protected double value;

    /**
     * The currency object associated with this transaction
     */
    protected TxCurrency currency = new TxCurrency();

    /**
     * Stored only as given. Nothing here derives it from value and the exchange rate.
     */
    protected double tkAmount;

    /**
     * An object to format the amount value
     */
    protected DecimalFormat format = new DecimalFormat(numberFormatPattern);

    /**
     * Static, so it is assigned before the instance field format above is initialised, even though
     * it is declared after it.
     */
    protected static String numberFormatPattern = "#,##0.00";

    /**
     * The length of the fraction part of the amount value.
     */
    protected int fractionLength = 2;


    //------------------Constructors---------------------------

    /**
     * Default Constructor
     *
     */

    public TxFinAmount() {

    }

    /**
     * Creates a Fin Amount using the amount. TxFinAmount fd = new TxFinAmount(140);
     */

    public TxFinAmount(double amount) {
        this();
        setValue(amount);
    }

    /**
     * Creates a Fin Amount using the amount and the iso code. TxFinAmount fd = new
     * TxFinAmount(140, "BDT");
     */

    public TxFinAmount(double amount, String isoCode) {
        this();
        setValue(amount);
        setISOCode(isoCode);
    }

    /**
     * Creates a Fin Amount using the amount and the iso code. sets exchange rate and Tk Value TxFinAmount fd = new TxFinAmount(140, "BDT");
     *
     * @param amount
     * @param isoCode
     * @param exchRate, exchange rate of the isoCode, i.e. how many Tk in 1 USD
     * @param tkAmount, the Tk value of this 'amount'
     */

    public TxFinAmount(double amount, String isoCode, double exchRate, double tkAmount) {
        this(amount, isoCode);
        // A zero exchRate leaves the default rate of 1.0.
        setExchangeRate(exchRate);
        setTkAmount(tkAmount);
    }


    /**
     * Creates a Fin Amount by parsing the string amount value.
     *
     * @param amount
     */

    public TxFinAmount(String amount) throws ParseException {

        this();

        if (StringUtil.isBlankOrNull(amount)) {
            throw new ParseException("Amount is blank or null", -1);
        }

        amount = amount.trim();

        // The default locale's grouping and decimal symbols apply, and trailing non-numeric text
        // is ignored.
        setValue(NumberFormat.getInstance().parse(amount).doubleValue());
    }

    /**
     * Creates a Fin Amount by parsing the string amount value and using the iso code.
     *
     * @param amount
     * @param isoCode
     */

    public TxFinAmount(String amount, String isoCode)
            throws ParseException {
        // The amount is parsed first, so a bad amount is reported before a blank isoCode.
        this(amount);
        if (StringUtil.isBlankOrNull(isoCode)) {
            throw new ParseException("ISO Code is blank or null", -1);
        }

        setISOCode(isoCode);

    }

    /**
     * Compares two TxFinAmount objects and returns the appropriate comparing value.
     *
     * @param otherTxFinAmount the financial amount to be compared..
     * @return int- 0 if two amounts are same, 1 if this one is greater than the other, -1 if this
     *         one is less than the other, both belonging to the same currency<br> 2 if the two
     *         TxFinAmounts are of different currencies.
     */

    public int compare(TxFinAmount otherTxFinAmount) {

        TxCurrency c = getTxCurrency();

        // Only ISO codes are compared here, not delta or rate. A null code on this amount throws.
        if (!(c.getIsoCode().equals(otherTxFinAmount.getTxCurrency().getIsoCode()))) {
            return 2;
        }

        double diff = getValue() - otherTxFinAmount.getValue();

        // The tolerance comes from this amount's currency, not the other one.
        if (Math.abs(diff) <= c.getDelta()) {
            return 0;
        }


        if (diff > 0) {
            return 1;
        }

        return -1;
    }

    public void sum(double amount) throws IllegalArgumentException {
        setValue(getValue() + amount);
    }


    /**
     * Subtract sigma
     *
     * @param amount
     */

    public void substract(double amount) throws IllegalArgumentException {
        setValue(getValue() - amount);
    }

    /**
     * Sum sigma
     *
     * @param otherTxFinAmount
     */

    public void sum(TxFinAmount otherTxFinAmount) throws IllegalArgumentException {
        if (otherTxFinAmount == null) {
            throw new IllegalArgumentException("Other Tx FinAmount is null");
        }

        // The two values are combined only when the codes match. Rates and tkAmount are not
        // touched.
        if (!this.getISOCode().equals(otherTxFinAmount.getISOCode())) {
            throw new IllegalArgumentException("The ISO Code do not match");
        }

        setValue(this.getValue() + otherTxFinAmount.getValue());

    }

    /**
     * Subtract sigma
     *
     * @param otherTxFinAmount
     */

    public void subtract(TxFinAmount otherTxFinAmount) throws IllegalArgumentException {
        if (otherTxFinAmount == null) {
            throw new IllegalArgumentException("Other Tx FinAmount is null");
        }

        if (!this.getISOCode().equals(otherTxFinAmount.getISOCode())) {
            throw new IllegalArgumentException("The ISO Code do not match");
        }

        setValue(this.getValue() - otherTxFinAmount.getValue());

    }

    /**
     * Multiply sigma
     *
     * @param otherTxFinAmount
     */

    public void multiply(TxFinAmount otherTxFinAmount) {
        if (otherTxFinAmount == null) {
            throw new IllegalArgumentException("Other Tx FinAmount is null");
        }

        if (!this.getISOCode().equals(otherTxFinAmount.getISOCode())) {
            throw new IllegalArgumentException("The ISO Code do not match");
        }

        setValue(this.getValue() * otherTxFinAmount.getValue());
    }

    /**
     * Multiply a double sigma
     *
     * @param paramValue
     */

    public void multiply(double paramValue) {
        setValue(this.getValue() * paramValue);
    }

    /**
     * Multiply an integer sigma
     *
     * @param paramValue
     */

    public void multiply(int paramValue) {
        setValue(this.getValue() * paramValue);
    }

    /**
     * Divide sigma
     *
     * @param otherTxFinAmount
     */

    public void divide(TxFinAmount otherTxFinAmount) {
        if (otherTxFinAmount == null) {
            throw new IllegalArgumentException("Other Tx FinAmount is null");
        }

        if (!this.getISOCode().equals(otherTxFinAmount.getISOCode())) {
            throw new IllegalArgumentException("The ISO Code do not match");
        }

        // A zero divisor gives Infinity or NaN rather than an exception.
        setValue(this.getValue() / otherTxFinAmount.getValue());
    }


    /**
     * Returns the formated fin amount.
     *
     * @return java.lang.String
     */

    public String toString() {

        DecimalFormat df = new DecimalFormat("#,##0.00");

        return df.format(value);
    }


    /**
     * Returns the double value of fin amount.
     *
     * @return double
     */

    public double getValue() {
        return value;
    }

    /**
     * Returns the double value of fin amount, with rounded decimal point for only 2 digits.
     *
     * @return double
     */

    public double getFormattedFinValue() {
        // The pattern rounds half-even to at most two decimals, with no grouping. For example
        // 1234.567 becomes "1234.57", written with a dot in any locale so that parseDouble reads it.
        DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));

        double accountAbleValue = 0;

        try {
            accountAbleValue = Double.parseDouble(df.format(value));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return accountAbleValue;
    }

    /**
     * Set the double value of fin amount.
     */

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * @return Currency object associated with this fin amount.
     */

    public TxCurrency getTxCurrency() {
        return currency;
    }


    public void setTxCurrency(TxCurrency currency) {
        // The passed object is shared, not copied, so setISOCode and setExchangeRate then change
        // it for every holder.
        this.currency = currency;

    }

    /**
     * @return the formated fin amount.
     */
    public String getFormattedValue() {
        return format.format(value);

    }

    public String getISOCode() {
        return currency.getIsoCode();

    }

    public void setISOCode(String isoCode) {
        this.currency.setIsoCode(isoCode);

    }

    //---------------------Exchange rate related methods-----------------------
    //-------------------------------------------------------------------------

    public void setExchangeRate(double exchangeRate) {
        this.currency.setExchangeRate(exchangeRate);
    }

    public double getExchangeRate() {
        return currency.getExchangeRate();
    }

    /**
     * If the currency is not BDT and an exchange rate is set, then this method will calculate the
     * Tk value of the amount. Otherwise it will return the amount value rounded to 2 decimal digits.
     *
     * @return amount in Tk
     * @throws NumberFormatException
     */
    public double toLocalLocalCurrency() throws NumberFormatException {

        double amountTk = 0;

        // A null code takes the no-conversion branch.
        if (this.getISOCode() == null || this.getISOCode().equals("BDT") || this.getExchangeRate() == 0.0) {
            //if currency is Tk, then no need to convert
            DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
            amountTk = Double.parseDouble(df.format(value));
        } else {
            // rint rounds the cents half-even. For example 10.5 at 84.25 is 884.625, which becomes
            // 884.62.
            amountTk = Math.rint(value * getExchangeRate() * 100) / 100.0;
        }
        return amountTk;
    }



    //-------------------------------------------------------------------
    // -------------------Static Methods---------------------------------
    //-------------------------------------------------------------------

    public static boolean verify(TxFinAmount amount, boolean zeroAllowed) {
        boolean result = false;

        if (amount == null) {
            return result;
        }


        if (!TxCurrency.verifyISOCode(amount.getISOCode())) {
            return result;
        }

        double value = amount.getValue();

        // Checks run in this order: null, ISO code, negative, zero, maximum. The first failure
        // returns false.
        if (value < MIN_FINANCIAL_AMOUNT) {
            return result;
        }

        if ((zeroAllowed == false) && (value == 0)) {
            return result;

        } else if (value > MAX_FINANCIAL_AMOUNT) {
            return result;

        }

        result = true;

        return result;
    }

    /**
     * Tells the equivalent taka value of the amount
     *
     * @return
     */
    public double getTkAmount() {
        return tkAmount;
    }

    /**
     * Sets the value of the amount in equivalent taka
     *
     * @param tkAmount
     */
    public void setTkAmount(double tkAmount) {
        this.tkAmount = tkAmount;
    }
}
