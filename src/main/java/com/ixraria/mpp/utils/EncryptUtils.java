/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex, rethrowing
 * checked errors unchecked.
 */
package com.ixraria.mpp.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtils {

    /**
     * MD5加密
     *
     * @param content 原文（UTF-8）
     * @return 32位小写十六进制摘要
     */
    public static String md5Encrypt(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255 and %02x pads it: byte -1
                // gives ff, byte 10 gives 0a, and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
