/*
 * Creates RSA key pairs and uses Base64-encoded keys to sign, verify, encrypt and decrypt. Every
 * operation decodes the key string through Base64Codec, rebuilds a PKCS#8 private key or an X.509
 * public key with KeyFactory, then runs Signature or Cipher once over the whole input.
 * generateKeyPair returns a map whose entries encodePublicKey and encodePrivateKey turn into the
 * Base64 strings the other methods take. Failures are rethrown unchanged through sneakyThrow,
 * except in the String sign overload, which prints them and returns null.
 */
package com.peldenix.lib.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 签名加密与验证工具类
 */

public class RsaUtil {

    /** 加密算法RSA */
    public static final String RSA_ALGORITHM = "RSA";
    /** 签名算法 */
    public static final String MD5_WITH_RSA = "MD5withRSA";
    /**
     * Used only by the String overload of sign. verify checks with MD5_WITH_RSA, so it does not
     * accept signatures made with this algorithm.
     */
    private static final String SHA1_WITH_RSA = "SHA1WithRSA";

    /** 获取公钥的key */
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    /** 获取私钥的key */
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";


    public static byte[] decodeToBytes(String base64) {
        return Base64Codec.decode(base64);
    }

    public static String encodeToString(byte[] base64) {
        return Base64Codec.encode(base64);
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data
     *            签名用的字节数据
     * @param privateKey
     *            私钥(BASE64)
     * @return 签名字符串(BASE64编码)
     */
    public static String sign(final byte[] data, final String privateKey) {
        // The key is decoded before the try block, so Base64Codec errors propagate directly rather
        // than through sneakyThrow.
        final byte[] bytes = decodeToBytes(privateKey);
        try {
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PrivateKey key = keyFactory.generatePrivate(keySpec);
            // Signatures from this overload are checked by verify, which uses the same MD5withRSA
            // algorithm.
            final Signature signature = Signature.getInstance(MD5_WITH_RSA);
            signature.initSign(key);
            signature.update(data);
            return encodeToString(signature.sign());
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike the byte overload, this signs with SHA1WithRSA and encodes the text with the platform
     * default charset. On any Exception it prints the stack trace and returns null instead of
     * throwing.
     */
    public static String sign(String content, String privateKey) {
        String signature = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(RSA_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(keySpec);
            java.security.Signature signet = java.security.Signature.getInstance(SHA1_WITH_RSA);
            signet.initSign(priKey);
            signet.update(content.getBytes());
            byte[] signed = signet.sign();
            signature = Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * 校验数字签名
     *
     * @param data
     *            验签用的字节数据
     * @param publicKey
     *            公钥(BASE64编码)
     * @param sign
     *            签名(BASE64编码)
     *
     * @return 校验成功返回true，失败返回false
     *
     */
    public static boolean verify(final byte[] data, final String publicKey, final String sign) {
        final byte[] bytes = decodeToBytes(publicKey);
        try {
            final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            final KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PublicKey key = keyFactory.generatePublic(keySpec);
            final Signature signature = Signature.getInstance(MD5_WITH_RSA);
            signature.initVerify(key);
            signature.update(data);
            // A mismatch returns false, while key parsing and provider errors are rethrown rather
            // than mapped to false.
            return signature.verify(decodeToBytes(sign));
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 利用私钥解密密文
     *
     * @param encrypted
     *            加密的字节数据
     * @param privateKey
     *            私钥(BASE64编码)
     *
     * @return 解密后的字节数据
     *
     */
    public static byte[] decryptWithPrivateKey(final byte[] encrypted, final String privateKey) {
        final byte[] bytes = decodeToBytes(privateKey);
        try {
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PrivateKey key = factory.generatePrivate(keySpec);
            // The transformation is only the key algorithm name, so mode and padding are the
            // provider's defaults, and the encrypting and decrypting sides must agree on them.
            final Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal handles a single RSA block, so input longer than the key allows is not split
            // and fails.
            return cipher.doFinal(encrypted);
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Takes Base64 ciphertext, such as encodeToString applied to an encrypt result, and decodes it
     * first.
     */
    public static byte[] decryptWithPrivateKey(final String encrypted, final String privateKey) {
        return decryptWithPrivateKey(decodeToBytes(encrypted), privateKey);
    }

    /**
     * 利用公钥解密密文
     *
     * @param encrypted
     *            加密的字节数据
     * @param publicKey
     *            公钥(BASE64编码)
     *
     * @return 解密后的字节数据
     *
     */
    public static byte[] decryptWithPublicKey(final byte[] encrypted, final String publicKey) {
        // Pairs with encryptWithPrivateKey: data encrypted with the private key is recovered here
        // with the public one.
        final byte[] bytes = decodeToBytes(publicKey);
        try {
            final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PublicKey key = factory.generatePublic(keySpec);
            final Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(encrypted);
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 利用公钥加密数据
     *
     * @param origin
     *            明文
     * @param publicKey
     *            公钥(BASE64编码)
     *
     * @return 加密的字节数据
     *
     */
    public static byte[] encryptWithPublicKey(final String origin, final String publicKey) {
        final byte[] bytes = decodeToBytes(publicKey);
        try {
            final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PublicKey key = factory.generatePublic(keySpec);
            final Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is turned into bytes with the platform default charset, so the
            // decrypting side must decode with the same charset.
            return cipher.doFinal(origin.getBytes());
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 利用私钥加密数据
     *
     * @param origin
     *            待加密的字节数据
     * @param privateKey
     *            私钥(BASE64编码)
     *
     * @return 加密的字节数据
     *
     */
    public static byte[] encryptWithPrivateKey(final byte[] origin, final String privateKey) {
        final byte[] bytes = decodeToBytes(privateKey);
        try {
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
            final PrivateKey key = factory.generatePrivate(keySpec);
            final Cipher cipher = Cipher.getInstance(factory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(origin);
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 获取Base64格式的私钥信息
     *
     * @param keyMap
     *            keyMap
     *
     * @return 私钥信息
     *
     */
    public static String encodePrivateKey(final Map<String, Key> keyMap) {
        // Expects the map from generateKeyPair. Without the RSAPrivateKey entry, get returns null
        // and getEncoded throws NullPointerException. The encoded bytes are PKCS#8, the form the
        // private-key methods parse back.
        return encodeToString(keyMap.get(PRIVATE_KEY_NAME).getEncoded());
    }

    /**
     * 获取Base64格式的公钥信息
     *
     * @param keyMap
     *            keyMap
     *
     * @return 公钥信息
     *
     */
    public static String encodePublicKey(final Map<String, Key> keyMap) {
        // The public key encodes as X.509 bytes, which verify, encryptWithPublicKey and
        // decryptWithPublicKey rebuild.
        return encodeToString(keyMap.get(PUBLIC_KEY_NAME).getEncoded());
    }

    /**
     * 初始化密钥，即生成公钥和私钥
     *
     * @return 生成后的公私密钥信息
     *
     */
    public static Map<String, Key> generateKeyPair() {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            // 初始化密钥长度
            generator.initialize(1024);
            final KeyPair keyPair = generator.generateKeyPair();
            // Capacity 2 fits the two entries, which are read back by PUBLIC_KEY_NAME and
            // PRIVATE_KEY_NAME through the encode methods.
            final Map<String, Key> keyMap = new HashMap<>(2);
            keyMap.put(PUBLIC_KEY_NAME, keyPair.getPublic());// 公钥
            keyMap.put(PRIVATE_KEY_NAME, keyPair.getPrivate());// 私钥
            return keyMap;
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping. The cast to T is erased, so
     * the compiler asks for no throws clause. The RuntimeException return type only lets callers
     * write throw sneakyThrow(...) so their methods compile as ending there; the method itself
     * always throws.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
