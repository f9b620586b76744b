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
        // The product is formed in double before BigDecimal sees it, so binary error is kept. For
        // example 1.15 * 100 is 114.99999999999999, which truncates to 114 and rounds up to 115.
        BigDecimal paisaValue = new BigDecimal(tkAmount * 100);

        // ROUND_UP moves away from zero, so 12.341 gives 1235 and -12.341 gives -1235. intValue
        // keeps only the low 32 bits, so results beyond int range do not saturate.
        if (isRounded)
            return paisaValue.setScale(0, BigDecimal.ROUND_UP).intValue();
        else
            return paisaValue.intValue();
    }
}
