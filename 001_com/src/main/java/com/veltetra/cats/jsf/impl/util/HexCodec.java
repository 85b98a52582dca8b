/*
 * Converts text to a string of two hex digits per byte and back, using the platform default
 * charset in both directions.
 */
package com.veltetra.cats.jsf.impl.util;

import java.nio.charset.Charset;

public final class HexCodec
{
    static {
        Charset.forName("GB2312");
    }

    /**
     * 字符串转换成 16 进制字符串.
     *
     * @param in 待转换字符串
     * @return 16 进制字符串
     */
    public static String toHex(String in)
    {
        byte[] bytes = in.getBytes();
        String result = "";
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF drops sign extension: byte -1 gives "ff", not "ffffffff", and
                // byte 10 gives "a", which is padded below to "0a".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() < 2) {
                    builder.append(0);//高位不足补0
                }
                builder.append(hex);
            }
            result = builder.toString();
        }

        return result;
    }

    /**
    * 16 进制字符串转换成解码后的字符串.
    *
    * @param hex 16进制字符串
    * @return 解码后的字符串
    */
    public static String fromHex(String hex)
    {
        if(hex.equals("")) {
            return "";
        }

        // Uppercasing lets lowercase input, such as toHex output, match the digit table; len
        // rounds down, so an odd trailing digit is ignored.
        String ts = hex.toUpperCase();

        int len = ts.length() / 2;
        char[] digits = ts.toCharArray();
        byte[] bs = new byte[len];
        byte high, low;
        for (int i = 0; i < len; i++) {
            high = (byte) "0123456789ABCDEF".indexOf(digits[i << 1]);
            low = (byte) "0123456789ABCDEF".indexOf(digits[(i << 1) + 1]);
            // For "4A", high is 4 and low is 10, giving the byte 0x4A.
            bs[i] = (byte) (high << 4 | low);
        }
        return new String(bs);
    }
}
