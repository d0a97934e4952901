/*
 * Turns strings into uppercase hex text of their DES ciphertext and back, using a key built from
 * the UTF-8 bytes of the string given to the constructor. Each call rebuilds the SecretKey through
 * createSecretKey, and both directions use the same default DES transformation, so text encrypted
 * here decrypts here with the same key string. Empty or null input yields an empty string either
 * way. Failures are printed and swallowed: encrypt then returns its input unchanged and decrypt
 * returns null.
 */
package com.cyveno.diary.pro;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CryptoHelper {
    private String key;

    /**
     * Rejects a non-null key shorter than 8 characters. A DES key spec reads 8 key bytes, and
     * UTF-8 never yields fewer bytes than characters.
     */
    public CryptoHelper(String key) throws InvalidKeyException {
        this.key = key;
        if (key != null && key.length() < 8)
            throw new InvalidKeyException("Key length should be minimum of 8 characters");
        else
            return;
    }

    /**
     * Only the first 8 bytes of the key's UTF-8 encoding are used, so keys that differ only after
     * that give the same secret. Returns null if any step throws.
     */
    private SecretKey createSecretKey() {
        SecretKeyFactory secretkeyfactory;
        DESKeySpec deskeyspec;
        SecretKey secretkey = null;
        try {
            deskeyspec = new DESKeySpec(key.getBytes("UTF8"));
            secretkeyfactory = SecretKeyFactory.getInstance("DES");
            secretkey = secretkeyfactory.generateSecret(deskeyspec);
        } catch (InvalidKeyException invalidkeyexception) {
            invalidkeyexception.printStackTrace();
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            nosuchalgorithmexception.printStackTrace();
        } catch (InvalidKeySpecException invalidkeyspecexception) {
            invalidkeyspecexception.printStackTrace();
        }

        return secretkey;
    }

    public final String decrypt(String text) {
        String result;
        if (TextUtils.isEmpty(text)) {
            result = "";
        } else {
            result = null; // stays null when the text does not decrypt
            SecretKey secretkey = createSecretKey();
            if (secretkey != null) {
                // Each byte is two hex digits, the format encrypt writes; an odd trailing
                // character is ignored.
                int length = text.length() / 2;
                byte encrypted[] = new byte[length];
                int j = 0;
                String hexPair;
                do {
                    if (j >= length)
                        break;
                    hexPair = text.substring(j * 2, j * 2 + 2);
                    // The pair is parsed as an int and then cut to its low 8 bits, so FF becomes
                    // 255 and then byte -1. A non-hex pair throws NumberFormatException, which is
                    // not caught here.
                    encrypted[j] = Integer.valueOf(hexPair, 16).byteValue();
                    j++;
                } while (true);
                try {
                    Cipher cipher;
                    byte decrypted[];
                    cipher = Cipher.getInstance("DES");
                    cipher.init(Cipher.DECRYPT_MODE, secretkey);
                    // Errors thrown by doFinal, such as a bad block size or bad padding, leave
                    // result null.
                    decrypted = cipher.doFinal(encrypted);
                    result = new String(decrypted);
                } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
                    nosuchalgorithmexception.printStackTrace();
                } catch (NoSuchPaddingException nosuchpaddingexception) {
                    nosuchpaddingexception.printStackTrace();
                } catch (InvalidKeyException invalidkeyexception) {
                    invalidkeyexception.printStackTrace();
                } catch (IllegalBlockSizeException illegalblocksizeexception) {
                    illegalblocksizeexception.printStackTrace();
                } catch (BadPaddingException badpaddingexception) {
                    badpaddingexception.printStackTrace();
                }
            }
        }
        return result;
    }

    public final String encrypt(String text) {
        String result;
        if (TextUtils.isEmpty(text)) {
            result = "";
        } else {
            // This is the value returned when key creation or encryption fails, so callers then
            // get the plain input back.
            result = text;
            SecretKey secretkey = createSecretKey();
            if (secretkey != null) {
                try {
                    byte plain[] = text.getBytes("UTF8");
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(Cipher.ENCRYPT_MODE, secretkey);
                    byte encrypted[] = cipher.doFinal(plain);
                    if (encrypted != null) {
                        StringBuffer stringbuffer = new StringBuffer(encrypted.length * 2);
                        int j = 0;
                        do {
                            if (j >= encrypted.length)
                                break;
                            byte b = encrypted[j];
                            // Shift binds before &, so this is (b >> 4) & 0xf, which masks off
                            // sign extension; byte -1 gives 15 and 15, written FF.
                            stringbuffer.append("0123456789ABCDEF".charAt(0xf & b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
                            j++;
                        } while (true);
                        result = stringbuffer.toString();
                    } else {
                        result = "";
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
                    nosuchalgorithmexception.printStackTrace();
                } catch (NoSuchPaddingException nosuchpaddingexception) {
                    nosuchpaddingexception.printStackTrace();
                } catch (InvalidKeyException invalidkeyexception) {
                    invalidkeyexception.printStackTrace();
                } catch (IllegalBlockSizeException illegalblocksizeexception) {
                    illegalblocksizeexception.printStackTrace();
                } catch (BadPaddingException badpaddingexception) {
                    badpaddingexception.printStackTrace();
                }
            }
        }
        return result;
    }
}
