package com.raldanix.common;

import java.math.BigDecimal;

public class CurrencyUtil {

    /**
     * It converts the TK amount to Paisa Value.
     *
     * @param tkAmount
     * @param isRounded
     * @return the paisa value, rounded up if isRounded, otherwise truncated.
     */
    public static int toPaisaValue(double tkAmount, boolean isRounded) {
        // The product is formed in decimal from the amount as written, so 1.15 gives 115.00, not
        // the 114.99999999999999 that double arithmetic gives.
        BigDecimal paisaValue = BigDecimal.valueOf(tkAmount).multiply(BigDecimal.valueOf(100));

        // ROUND_UP moves away from zero, so 12.341 gives 1235 and -12.341 gives -1235. intValue
        // keeps only the low 32 bits, so results beyond int range do not saturate.
        if (isRounded)
            return paisaValue.setScale(0, BigDecimal.ROUND_UP).intValue();
        else
            return paisaValue.intValue();
    }
}
