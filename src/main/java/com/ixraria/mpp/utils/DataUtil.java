/*
 * Formats a double with a fixed two-decimal DecimalFormat pattern, whose default rounding mode is
 * HALF_EVEN.
 */
package com.ixraria.mpp.utils;

import java.text.DecimalFormat;

/**
 * 数字格式工具
 */
public class DataUtil {

    /**
     * 保留两位小数，如3 显示为3.00
     */
    public static String getTwoDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
