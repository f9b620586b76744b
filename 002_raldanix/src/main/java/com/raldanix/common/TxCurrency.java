/*
 * Models a currency as its code, fraction digit count, comparison tolerance and exchange rate. The
 * default constructor sets these to BDT, 3, 0.009999 and 1.0. verifyISOCode checks a code's shape
 * without needing an instance.
 */
package com.raldanix.common;

import java.io.Serializable;

/**
 * equals ignores exchangeRate, so currencies differing only in rate are equal. Serializable, as
 * each TxFinAmount holds one.
 */
public class TxCurrency implements Serializable {

    public static final int ISO_CODE_LEN = 3;
    public static final String DEFAULT_CURRENCY = "BDT";
    private static double DEFAULT_EXCHANGE_RATE = 1.0;

    private String isoCode;
    private int fractionDigit;
    /**
     * TxFinAmount.compare treats two amounts whose difference is at most this tolerance as equal,
     * so values 0.005 apart compare as 0.
     */
    private double delta;
    private double exchangeRate;

    /**
     * Default Constructor
     *
     */

    public TxCurrency() {
        setIsoCode(DEFAULT_CURRENCY);
        setExchangeRate(DEFAULT_EXCHANGE_RATE);
        setFractionDigit(3);
        setDelta(0.009999);
    }


    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public int getFractionDigit() {
        return fractionDigit;
    }

    public void setFractionDigit(int fractionDigit) {
        this.fractionDigit = fractionDigit;
    }

    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TxCurrency)) return false;

        TxCurrency currency = (TxCurrency) o;

        // The doubles are compared exactly here, with no tolerance.
        if (delta != currency.delta) return false;
        if (fractionDigit != currency.fractionDigit) return false;
        if (!isoCode.equals(currency.isoCode)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals whatever the fields hold.
        return 0;
    }

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		// A zero rate is ignored and the previous rate is kept, so the constructor's 1.0 is never
		// replaced by zero.
		if(exchangeRate != 0.0)
		    this.exchangeRate = exchangeRate;
	}
	
	//---------------------Static Methods------------------------------------

    public static boolean verifyISOCode(String isoCode) {
        boolean result = false;

        if (isoCode != null && !isoCode.equals("")) {

            // Length is checked first, so "BDTX" fails here. Each char must then pass
            // Character.isLetter, which accepts either case and non-Latin letters, so "bdt" passes
            // and "BD1" fails.
            if (isoCode.length() != ISO_CODE_LEN)
                return result;

            char[] chars = isoCode.toCharArray();

            for (int i = 0; i < chars.length; i++) {

                if (!Character.isLetter(chars[i])) {
                    result = false;
                    return result;

                }
            }

            result = true;
            return result;

        } else {
            return result;
        }
    }	
}
