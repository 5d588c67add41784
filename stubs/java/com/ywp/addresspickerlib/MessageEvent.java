/*
 * 替身（stand-in）：代替 AddressPicker 库（com.ywp.addresspickerlib）的 MessageEvent。
 * 不是原库代码。
 */
package com.ywp.addresspickerlib;

/**
 * AddressPickerView 通过 EventBus 发出的事件：选了省份时 type 为 "city"、value 为省份编码，
 * 选了城市时 type 为 "district"、value 为城市编码，收到的一方据此取下一级列表。
 */
public class MessageEvent {

    private final String type;
    private final String value;

    public MessageEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
