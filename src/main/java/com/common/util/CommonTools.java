/*
 * Stateless helpers that detect gzip data by its header bytes, turn "H:M" strings into
 * milliseconds, decrypt Base64-encoded AES text, check for one installed package and compute a
 * small string hash.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonTools {
    /**
     * 通过最前面两个字节的魔数判断是否为gzip数据
     */
    public static boolean isGzipStream(byte[] bytes) {
        // Reads the first two bytes low byte first, matching how GZIP_MAGIC is defined. The input
        // needs at least two bytes or the indexing fails.
        int head = (bytes[0] & 0xff) | ((bytes[1] << 8) & 0xff00); // gzip 头部
        if (GZIPInputStream.GZIP_MAGIC == head) {
            return true;
        }

        return false;
    }

    /**
     * Only hours and minutes count: "01:30" gives (3600 + 1800) * 1000 = 5400000. A third field is
     * ignored, and fewer than two fields throws.
     */
    public static long timeStr2milisenconds(String time) {
        String[] list = time.split(":");
        return (Long.parseLong(list[0]) * 3600 + Long.parseLong(list[1]) * 60) * 1000;
    }

    //先Base64解码，再用AES解密
    public static String decrypt(String key,String clear)
    {
        String strDecrypt = null;
        try {
            byte[] raw = key.getBytes();
            byte[] encrypted = android.util.Base64.decode(clear.getBytes(),android.util.Base64.NO_WRAP);//先用base64解密
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher  = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes are also used as the CBC IV, so init only succeeds with a 16-byte key.
            // Any failure returns null.
            IvParameterSpec iv = new IvParameterSpec(
                    raw);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv); // 初始化
            byte[] decrypted = cipher.doFinal(encrypted);
            // The plaintext bytes are decoded with the platform default charset.
            strDecrypt = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDecrypt;
    }

    //判断是否已经安装了支付宝客户端
    public static boolean isInstallAliPayClient(Context ctx) {
        final PackageManager manager = ctx.getPackageManager();
        if (manager == null)
            return false;

        // Lists every installed package and compares each name, ignoring case, with one fixed
        // package name.
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);

        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone"))
                return true;
        }

        return false;
    }

    //字符串hash算法
    public static long simpleHash(String str) {
        // Only the first 128 chars count, and each step is h = 5h + char: "ab" gives 5*97 + 98 =
        // 583. Null or empty input returns 0.
        if(!Tools.isEmpty(str)) {
            if(str.length() > 128) {
                str = str.substring(0, 128);
            }
            double h = 0.0;
            for (int i = 0; i < str.length(); i++) {
                h = 5*h + str.charAt(i);
            }
            // Reducing by this modulus keeps the double within long range before it is truncated.
            h %= 4.611686018427388E18;
            h = h < 0 ? -h : h;
            return Double.valueOf(h).longValue();
        }
        return 0L;
    }

}
