/*
 * Encrypts and decrypts with AES, DESede and RSA, and loads keys and certificates. AES and DESede
 * use the UTF-8 bytes of a string key as the raw key, encrypt UTF-8 text to uppercase hex, and
 * decrypt by parsing that hex with hexStringToBytes. The RSA methods use PKCS#1 padding and
 * exchange Base64 text through UesBase64. Keys come from Base64 strings, PKCS#12 files, or X.509
 * certificates decoded from Base64. The cipher and key methods catch their failures and return
 * null, so callers must check for null.
 */
package com.mellerel.framework.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * Title:UesUtils.java
 * </p>
 * <p>
 * Description:对密码和内容进行加密和解密的工具类
 * </p>
 */
public class UesUtils {
    /**
     * The keystore type used by both PFX readers.
     */
    private static final String PKCS12 = "PKCS12";
    private static final String LOGTAG = UesUtils.class.getSimpleName();

    @SuppressLint("DefaultLocale")
    public static String bytesToHexString(byte[] b) {
        // Null and empty input both give null, not an empty string.
        if (b == null || b.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // The & 0xFF mask maps negative bytes into 0..255, so each byte gives one or two
            // digits: (byte)-1 becomes "FF", and 10 becomes "a", padded to "0A".
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                s = '0' + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * char转换为byte
     * 
     * @param c char类型原始字符
     * @return 返回转换后byte
     */
    public static byte charToByte(char c) {
        // Returns the digit's index in the uppercase table: 'B' gives 11, while 'b' or any non-hex
        // character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 进行aes解密
     * 
     * @param cipherText   加密后的内容
     * @param keyStr   加密的key
     * @return         解密后的内容
     */
    public static String decryptAES(String cipherText, String keyStr) {
        String result = null;
        try {
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws and null is
            // returned. The result is decoded with the platform default charset.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key key = new SecretKeySpec(keyStr.getBytes("utf-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Invalid hex throws NumberFormatException, and null or empty hex makes doFinal fail;
            // both end up as a null result.
            byte[] resultBytes = cipher.doFinal(hexStringToBytes(cipherText));
            result = new String(resultBytes);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行DESede解密
     * 
     * @param cipherText   加密后的内容
     * @param keyStr   加密的key
     * @return         解密后的内容
     */
    public static String decryptDESede(String cipherText, String keyStr) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // init throws unless the key bytes have a length the provider accepts for DESede, such
            // as 24.
            Key key = new SecretKeySpec(keyStr.getBytes("utf-8"), "DESede");
            // Eight bytes, matching the DESede block size. It must equal the IV in encryptDESede,
            // or the first decrypted block comes out wrong.
            byte[] ivData = { 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39 };
            IvParameterSpec iv = new IvParameterSpec(ivData);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] resultBytes = cipher.doFinal(hexStringToBytes(cipherText));
            result = new String(resultBytes);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行RSA解密
     * 
     * @param cipherText   加密后的内容
     * @param pvk   加密的私钥
     * @return         解密后的内容
     */
    public static byte[] decryptRSA(String cipherText, PrivateKey pvk) {
        byte[] result = null;
        try {
            // Unlike the AES and DESede methods, the input is Base64 rather than hex, and the raw
            // plaintext bytes are returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pvk);
            byte[] resultBytes = cipher.doFinal(UesBase64.decode(cipherText));
            result = resultBytes;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行aes加密
     * 
     * @param contentText   需要加密的内容
     * @param keyStr   加密的key
     * @return         加密后的内容
     */
    public static String encryptAES(String contentText, String keyStr) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key key = new SecretKeySpec(keyStr.getBytes("utf-8"), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds up to whole 16-byte blocks: a 10-byte input becomes 16 bytes,
            // which is 32 hex characters.
            byte[] resultBytes = cipher.doFinal(contentText.getBytes("utf-8"));
            result = bytesToHexString(resultBytes);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行DESede加密
     * 
     * @param contentText   需要加密的内容
     * @param keyStr   加密的key
     * @return         加密后的内容
     */
    public static String encryptDESede(String contentText, String keyStr) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            Key key = new SecretKeySpec(keyStr.getBytes("utf-8"), "DESede");
            byte[] ivData = { 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39 };
            IvParameterSpec iv = new IvParameterSpec(ivData);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // The block size is 8 bytes, so a 10-byte input pads to 16 bytes, which is 32 hex
            // characters.
            byte[] resultBytes = cipher.doFinal(contentText.getBytes("utf-8"));
            result = bytesToHexString(resultBytes);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行RSA加密
     * 
     * @param commonKey  密钥
     * @param pbk   加密的公钥
     * @return         加密后的内容
     */
    public static String encryptRSA(byte[] commonKey, PublicKey pbk) {
        String result = null;
        try {
            // 将Common Key进行RSA加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pbk);
            // PKCS#1 padding limits the input to the modulus length minus 11 bytes, such as 245
            // for a 2048-bit key. Longer input throws, and null is returned.
            result = UesBase64.encode(cipher.doFinal(commonKey));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行RSA加密
     * 
     * @param commonKey 密钥
     * @param cert 根据证书获取
     * @return 加密后的内容
     */
    public static String encryptRSA(byte[] commonKey, X509Certificate cert) {
        String result = null;
        try {
            // 将Common Key进行RSA加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Same as the PublicKey overload, using the certificate's public key.
            cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            result = UesBase64.encode(cipher.doFinal(commonKey));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 进行RSA加密
     * 
     * @param commonKey 密钥
     * @param offset 起始位置
     * @param length 长度
     * @param pbk 加密的公钥
     * @return 加密后的内容
     */
    public static byte[] encryptRSAEx(byte[] commonKey, int offset, int length,
            PublicKey pbk) {
        byte[] result = null;
        try {
            // 将Common Key进行RSA加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pbk);
            // Encrypts only commonKey[offset, offset + length) and returns raw bytes rather than
            // Base64.
            result = cipher.doFinal(commonKey, offset, length);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通过输入流获取私钥
     * 
     * @param pfxInputStream   输入流
     * @param keyStorePassword   密码
     * @return         返回获得的私钥
     */
    private static PrivateKey getPrivateKeyByInputStream(
            FileInputStream pfxInputStream, String keyStorePassword) {
        PrivateKey pkey = null;

        try {
            KeyStore ks = KeyStore.getInstance(PKCS12);
            ks.load(pfxInputStream, keyStorePassword.toCharArray());
            pfxInputStream.close();
            Enumeration<String> aliasEnum = ks.aliases();
            String keyAlias = null;
            // 取最后一个别名
            while (aliasEnum.hasMoreElements()) {
                keyAlias = (String) aliasEnum.nextElement();
            }

            // The store password is also used as the key password. An empty store leaves keyAlias
            // null, and an entry that is not a private key fails the cast; both end in a null
            // result.
            pkey = (PrivateKey) ks.getKey(keyAlias,
                    keyStorePassword.toCharArray());

        } catch (Exception ex) {
            return null;
        }

        return pkey;

    }

    /**
     * 通过PFX文件获取私钥
     * 
     * @param pfxfilename 输入文件名称
     * @param keyStorePassword 密码
     * @return 返回获得的私钥
     */
    public static PrivateKey getPrivateKeyByPfxFile(String pfxfilename,
            String keyStorePassword) {
        PrivateKey pkey = null;
        // Missing arguments give null without opening a file.
        if (pfxfilename == null || keyStorePassword == null)
            return pkey;

        FileInputStream pfxInputStream;
        try {
            pfxInputStream = new FileInputStream(pfxfilename);

            // A missing file raises FileNotFoundException, which this catch also covers, so the
            // result is null.
            pkey = getPrivateKeyByInputStream(pfxInputStream, keyStorePassword);
        } catch (IOException e) {
        }

        return pkey;

    }

    /**
     * 根据Base64字符串获取私钥
     * 
     * @param Privatekeystr       Privatekeystr
     * @return         返回获得的私钥
     */
    public static PrivateKey getPrivateKeyFromBase64String(String Privatekeystr) {
        PrivateKey pvk = null;
        try {
            // Expects Base64 of a PKCS#8 DER-encoded RSA private key.
            byte[] privateKeyBuf = UesBase64.decode(Privatekeystr);

            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    privateKeyBuf);
            KeyFactory keyf = KeyFactory.getInstance("RSA");

            pvk = keyf.generatePrivate(priPKCS8);
        } catch (Exception e) {
        }
        return pvk;
    }

    /**
     * 通过PFX文件获取公钥
     * 
     * @param pfxfilename 输入文件名称
     * @param keyStorePassword 密码
     * @return 返回获得的公钥
     */
    public static PublicKey getPublicKeyByPfxFile(String pfxfilename,
            String keyStorePassword) {
        PublicKey result = null;
        // The certificate comes from the first alias, while getPrivateKeyByInputStream takes the
        // last one; the two agree only when the file has a single entry.
        X509Certificate cert = getX509CertFromPfxFile(pfxfilename,
                keyStorePassword);
        if (cert != null)
            result = cert.getPublicKey();
        return result;
    }

    /**
     * 根据Base64字符串获取公钥
     * 
     * @param Publickeystr Publickeystr
     * @return 返回获得的公钥
     */
    public static PublicKey getPublicKeyFromBase64String(String Publickeystr) {
        PublicKey result = null;

        try {
            // KeyFactory类用于生成私钥公钥，这里是指定算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = UesBase64.decode(Publickeystr);
            // Expects Base64 of an X.509 SubjectPublicKeyInfo DER encoding.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            // 生成公钥
            result = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 根据Base64编码格式Cert获取证书编号
     * 
     * @param certstr certstr
     * @return 返回获得的证书编号
     */
    public static String getSerialNoFromBase64Cert(String certstr) {
        String serilNO = null;
        X509Certificate cert = getX509CertFromBase64Cert(certstr);
        if (cert != null) {
            // Lowercase hex without leading zeros: serial 255 gives "ff".
            serilNO = cert.getSerialNumber().toString(16);
        }
        return serilNO;
    }

    /**
     * 根据证书获取证书编号
     * 
     * @param cert cert
     * @return 返回获得的证书编号
     */
    public static String getSerialNoFromCertification(X509Certificate cert) {
        String serilNO = null;

        if (cert != null) {
            serilNO = cert.getSerialNumber().toString(16);
        }
        return serilNO;
    }

    /**
     * 将Base64编码格式Cert转换为证书对象
     * 
     * @param certstr certstr
     * @return 返回X509证书
     */
    public static X509Certificate getX509CertFromBase64Cert(String certstr) {
        if (certstr == null)
            return null;
        // A null from UesBase64.decode is handled by getX509CertFromBytes.
        return getX509CertFromBytes(UesBase64.decode(certstr));
    }

    /**
     * 将字节数组转换为证书对象
     * 
     * @param data data
     * @return 返回X509证书
     */
    private static X509Certificate getX509CertFromBytes(byte[] data) {
        if (data == null)
            return null;
        return getX509CertFromInputStream(new ByteArrayInputStream(data));
    }

    /**
     * 将输入流转换为证书对象
     * 
     * @param certStream certStream
     * @return 返回X509证书
     */
    private static X509Certificate getX509CertFromInputStream(
            InputStream certStream) {
        X509Certificate cert = null;
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Only CertificateException is caught, so other runtime failures reach the caller.
            cert = (X509Certificate) cf.generateCertificate(certStream);
        } catch (CertificateException e) {
            cert = null;
        }

        return cert;
    }

    /**
     * 将pfx文件转化为证书对象，获取证书内容
     * 
     * @param pfxfilename 输入文件名称
     * @param keyStorePassword 密码
     * @return 返回X509证书
     */
    public static X509Certificate getX509CertFromPfxFile(String pfxfilename,
            String keyStorePassword) {
        X509Certificate cert = null;
        if (pfxfilename == null || keyStorePassword == null)
            return cert;

        FileInputStream pfxInputStream;
        try {
            pfxInputStream = new FileInputStream(pfxfilename);

            cert = getX509CertFromPfxInputStream(pfxInputStream,
                    keyStorePassword);
        } catch (FileNotFoundException ex) {
            return null;
        }

        return cert;

    }

    /**
     * 将pfx字节流转化为证书对象
     * 
     * @param pfxInputStream pfxInputStream
     * @param keyStorePassword 密码
     * @return 返回X509证书
     */
    private static X509Certificate getX509CertFromPfxInputStream(
            InputStream pfxInputStream, String keyStorePassword) {
        X509Certificate cert = null;
        try {
            KeyStore ks = KeyStore.getInstance(PKCS12);
            ks.load(pfxInputStream, keyStorePassword.toCharArray());
            pfxInputStream.close();
            Enumeration<?> aliasEnum = ks.aliases();
            String keyAlias = null;
            // Only the first alias is read; an empty store leaves keyAlias null, and the result is
            // null.
            if (aliasEnum.hasMoreElements()) {
                keyAlias = (String) aliasEnum.nextElement();
            }

            cert = (X509Certificate) ks.getCertificate(keyAlias);

        } catch (Exception ex) {
            cert = null;
        }

        return cert;
    }

    /**
     * 十六进制转换成字节
     * 
     * @param hex 原始十六进制数
     * @return 返回转换后结果
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() < 1)
            return null;
        // An odd trailing character is ignored: "ABC" gives the single byte 0xAB. Lowercase digits
        // parse too, and values above 127 wrap, so "FF" becomes -1.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < hex.length() / 2; i++) {
            int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Prints the hex ciphertext of a sample string, then decrypts a fixed hex string; either line
     * prints null if its step fails, since both methods catch their exceptions.
     */
    public static void main(String[] args) {
        String key = "1234567890123";
        String content = "sample.123";
        System.out.println(encryptDESede(content, key));
        System.out.println(decryptDESede(
                "3BE5EF19831C239F399CF3B955782543", key));
    }
}
