/*
 * 替身（stand-in）：代替 AddressPicker 库（com.ywp.addresspickerlib）的 YwpAddressBean。
 * 不是原库代码。
 */
package com.ywp.addresspickerlib;

/**
 * 地址数据
 */
public class YwpAddressBean {

    /**
     * 一个地区：code 为地区编码，name 为名称（服务端返回的省、市、区列表每项即此结构，按字段名解析）
     */
    public static class AddressItemBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
