/*
 * Fetches per-account AES keys from the server and caches them by name, using the form
 * "catsAcct.acct" for account keys. It also decrypts content with AES/ECB/PKCS5Padding. A fetch
 * must run before any find: lookups only read the cache and the shared encrypted flag, and never
 * contact the server. The flag is one value for all keys. A fetch that reports status 1 turns
 * lookups for every key into state 0, even for keys cached earlier.
 */
package com.veltetra.cats.jsf.impl.servermode.safekey;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.SafeKeyResponseFb;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;

public final class SafeKeyManager {
  private AbstractZmqService requester;
  private Logger logger;

  // 缓存,用于参数加密
  private Map<String, SafeKeyBytes> keyCache = new ConcurrentHashMap<String, SafeKeyBytes>();
  /**
   * Every successfully parsed reply overwrites this flag, so the most recent fetch decides the
   * state for all keys.
   */
  private boolean encrypted = false;
  private final String transformation = "AES/ECB/PKCS5Padding";

  /**
   * Returns null when SecretKeySpec rejects the bytes, for example a null or empty array.
   * Cipher.init then fails inside decrypt, which logs the error and returns null.
   */
  private static SecretKeySpec toSecretKey(byte[] keyBytes) throws NoSuchAlgorithmException {
    SecretKeySpec re = null;
    try {
      re = new SecretKeySpec(keyBytes, "AES");
    } catch (Exception e) {
    }
    return re;
  }

  /**
   * Returns the plaintext, or null after logging on any failure, such as a bad key, bad padding or
   * a wrong block length. Callers must check for null.
   */
  public final byte[] decrypt(byte[] keyBytes, byte[] content) {
    try {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, toSecretKey(keyBytes));
      return cipher.doFinal(content);
    } catch (Exception e) {
      String errorMsg = new StringBuilder().append("AES decryption operation has exception,reason:").append(e.getMessage()).toString();
      logger.error(errorMsg);
    }
    return null;
  }

  private static String joinKeyName(String catsAcct, String acct) {
    // For example, catsAcct "A" and acct "B" give the cache name "A.B".
    return String.format("%s.%s", catsAcct, acct);
  }

  public SafeKeyManager(AbstractZmqService requester, Logger logger) {
    this.requester = requester;
    this.logger = logger;
  }

  private void requestKey(String pkey) {
    byte[] sendBuffer = pkey.getBytes();
    // The timeout is given in milliseconds (10000), which matches the 10 seconds in the message
    // below. A null frame means no reply arrived in time.
    final ResponseFrame respFrame = requester.sendAndReceive("JStrategy_GetSafeKeyByCatsAcct", sendBuffer, 10000);
    if (respFrame == null) {
      String errorMsg = String.format("timeout to get server runtime in %d seconds", 10);
      logger.error(errorMsg);
      throw new JStrategyRuntimeException(errorMsg);
    }
    else if (respFrame.getBody() != null && respFrame.getBody().length > 0) {
      ByteBuffer buffer = ByteBuffer.wrap(respFrame.getBody());
      try {
        SafeKeyResponseFb srFb = SafeKeyResponseFb.getRootAsSafeKeyResponseFb(buffer);

        String base64Key = srFb.getKey();
        int status = srFb.getStatus();  // 1: safekey 未打开

        // Status 1 clears the flag but leaves the cache alone. Old keys stay stored but are
        // hidden, because lookupKey checks the flag first.
        if (status == 1) {
          logger.info("no need to encrypt");
          encrypted = false;
          return;
        }
        logger.info(String.format("pkey:%s", pkey));
        encrypted = true;   // 代表需要AES加密
        // A malformed Base64 key throws IllegalArgumentException, which the catch below turns into
        // the generic runtime exception.
        byte[] keyBytes = base64Decoder.decode(base64Key);
        keyCache.put(pkey, new SafeKeyBytes(keyBytes));// 得到 参数的AES秘钥
      } catch (Exception ex) {
        // The cause is dropped; only this fixed message reaches the caller.
        throw new JStrategyRuntimeException("failed to get runtime");
      }
    }
    else {
      String errorMsg = String.format("failed to get server run time");
      logger.error(errorMsg);
      throw new JStrategyRuntimeException(errorMsg);
    }
  }

  /**
   * Although it is declared after its use, this static field is set when the class loads, so it
   * exists before any instance calls requestKey.
   */
  private static final Base64.Decoder base64Decoder = Base64.getDecoder();

  public final boolean isAcctKeyEnabled() {
    return encrypted;
  }

  public final void fetchKeyForAcct(String catsAcct, String acctId) throws JStrategyRuntimeException {
    requestKey(joinKeyName(catsAcct, acctId));
  }

  public final void fetchKey(String pkey) throws JStrategyRuntimeException {
    requestKey(pkey);
  }

  private SafeKeyLookup lookupKey(String pkey) {
    // State 0 takes precedence over the cache, so a cached key is ignored while encryption is off.
    if (encrypted == false) {
      return new SafeKeyLookup(0, null);
    }
    SafeKeyBytes keyBytes = keyCache.get(pkey);
    if (keyBytes == null) {
      // State 2 means encryption is on but no key was ever fetched under this exact name.
      return new SafeKeyLookup(2, null);
    }
    else {
      return new SafeKeyLookup(1, keyBytes);
    }
  }

  public final SafeKeyLookup findKeyForAcct(String catsAcct, String acctId) {
    return lookupKey(joinKeyName(catsAcct, acctId));
  }

  public final SafeKeyLookup findKey(String pkey) {
    return lookupKey(pkey);
  }
}
