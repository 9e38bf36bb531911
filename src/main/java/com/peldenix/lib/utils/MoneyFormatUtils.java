package com.peldenix.lib.utils;

import java.math.BigDecimal;

/**
 * 金额格式化：保留 scale 位小数（四舍五入）
 */
public class MoneyFormatUtils {
    public static String format(double money, int scale) {
        return format(BigDecimal.valueOf(money), scale);
    }

    public static String format(String money, int scale) {
        return format(money == null || money.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(money.trim()), scale);
    }

    public static String format(BigDecimal money, int scale) {
        return (money == null ? BigDecimal.ZERO : money).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
