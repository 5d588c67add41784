/*
 * Collects device facts for the app: the first non-loopback IPv4 address found on the network
 * interfaces, the Android release string, and the client version name read through AppUtils with
 * the application context.
 */
package com.ixraria.mpp.utils;

import android.os.Build;

import com.ixraria.mpp.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息工具
 */
public class DeviceUtils {

    /**
     * 本机IPv4地址（第一个非回环地址），取不到时为空字符串
     */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, hence the
            // guard; interfaces and their addresses are scanned in enumeration order.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 系统版本号，如8.0.0
     */
    public static String getSdkVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 客户端版本名称
     */
    public static String getVersionName() {
        return AppUtils.getVerName(MyApplication.getContext());
    }
}
