package com.veltetra.cats.jsf.impl.util;

import java.nio.charset.Charset;

/**
 * Encodes and decodes strings as hex text, using the platform default charset in both directions.
 */
public final class HexCodec
{
    static {
        // Loading the class fails with ExceptionInInitializerError if this charset is unsupported.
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
        byte[] sb = in.getBytes();
        String result = "";
        StringBuilder sb2 = new StringBuilder("");
        if (sb != null && sb.length > 0) {
            for (int i = 0; i < sb.length; i++) {
                // Masking with 0xFF turns a negative byte into 0-255, so 0x0A gives "a" (padded to
                // "0a") and 0xC4 gives "c4". Output is lowercase.
                String hex = Integer.toHexString(0xFF & sb[i]);
                if (hex.length() < 2) {
                    sb2.append(0);//高位不足补0
                }
                sb2.append(hex);
            }
            result = sb2.toString();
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

        // Uppercasing lets the lowercase output of toHex be looked up in the uppercase digit
        // table.
        String ts = hex.toUpperCase();

        // Odd-length input drops its last character, so 5 characters decode to 2 bytes.
        int len = ts.length() / 2;
        char[] DSI = ts.toCharArray();
        byte[] bs = new byte[len];
        byte H, L;
        for (int i = 0; i < len; i++) {
            H = (byte) "0123456789ABCDEF".indexOf(DSI[i << 1]);
            L = (byte) "0123456789ABCDEF".indexOf(DSI[(i << 1) + 1]);
            // For "4A", H is 4 and L is 10, giving the byte 0x4A.
            bs[i] = (byte) (H << 4 | L);
        }
        String rs = new String(bs);
        return rs;
    }
}
