/*
 * 替身（stand-in）：代替 RxTools 库（com.vondear.rxtools）的 RxRegTool，只含本项目调用的校验。
 * 不是原库代码。
 */
package com.vondear.rxtools;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RxRegTool {

    /** 手机号：1 开头，第二位 3-9，共 11 位 */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    /** 邮箱 */
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    /** 全是汉字 */
    private static final String REGEX_CHZ = "^[\\u4e00-\\u9fa5]+$";

    private RxRegTool() {
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobileExact(String string) {
        return isMatch(REGEX_MOBILE_EXACT, string);
    }

    /**
     * 是否为邮箱
     */
    public static boolean isEmail(String string) {
        return isMatch(REGEX_EMAIL, string);
    }

    /**
     * 是否全是汉字
     */
    public static boolean isChz(String string) {
        return isMatch(REGEX_CHZ, string);
    }

    private static boolean isMatch(String regex, String string) {
        return string != null && Pattern.matches(regex, string);
    }
}
