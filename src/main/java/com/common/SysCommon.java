/*
 * Holds static helpers used across the app: a great-circle distance in metres on a sphere of
 * radius 6 371 000 m, PNG encoding of a bitmap, and a password hash. The hash is deterministic for
 * a given name and password, so a login can find a user by comparing the stored hash column.
 */
package com.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SysCommon {
    private static final double EARTH_RADIUS = 6371000;

    /**
     * 两点间的大圆距离（米）
     */
    public static double getCityDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // Haversine term; for two points one degree of latitude apart on the same meridian, a =
        // sin²(0.5°) and the result is about 111 195 m.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    /**
     * 图片转为PNG字节
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixels, so a caller passing true must not draw the bitmap
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 密码散列（PBKDF2，以用户名加盐），数据库只存散列值
     */
    public static String hashPwd(String uname, String pwd) {
        // The salt is a fixed prefix plus the user name, so one password hashes differently for
        // each user and a renamed user's stored hash stops matching; 10000 iterations, 256-bit
        // result.
        PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), ("trip:" + uname).getBytes(StandardCharsets.UTF_8), 10000, 256);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded()) {
                // Two lowercase hex digits per byte: 32 bytes give a 64-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Reached only when the algorithm is unavailable; wrapped unchecked so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
