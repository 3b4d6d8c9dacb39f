package com.zero.xbzx.data;

import java.text.DecimalFormat;

/** Amounts are kept in hundredths; shown in units with at most two decimals (1250 shows as "12.5"). */
public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(int hundredths) {
        return new DecimalFormat("0.##").format(hundredths / 100.0);
    }
}
