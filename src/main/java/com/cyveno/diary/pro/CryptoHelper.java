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

    public CryptoHelper(String s) throws InvalidKeyException {
        key = s;
        if (key != null && key.length() < 8)
            throw new InvalidKeyException("Key length should be minimum of 8 characters");
        else
            return;
    }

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

    public final String decrypt(String s) {
        String s1;
        if (TextUtils.isEmpty(s)) {
            s1 = "";
        } else {
            s1 = null; // stays null when the text does not decrypt
            SecretKey secretkey = createSecretKey();
            if (secretkey != null) {
                int i = s.length() / 2;
                byte encrypted[] = new byte[i];
                int j = 0;
                String s2;
                do {
                    if (j >= i)
                        break;
                    s2 = s.substring(j * 2, j * 2 + 2);
                    encrypted[j] = Integer.valueOf(s2, 16).byteValue();
                    j++;
                } while (true);
                try {
                    Cipher cipher;
                    byte decrypted[];
                    cipher = Cipher.getInstance("DES");
                    cipher.init(2, secretkey);
                    decrypted = cipher.doFinal(encrypted);
                    s1 = new String(decrypted);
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
        return s1;
    }

    public final String encrypt(String s) {
        String s1;
        if (TextUtils.isEmpty(s)) {
            s1 = "";
        } else {
            s1 = s;
            SecretKey secretkey = createSecretKey();
            if (secretkey != null) {
                try {
                    byte plain[] = s.getBytes("UTF8");
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(1, secretkey);
                    byte encrypted[] = cipher.doFinal(plain);
                    if (encrypted != null) {
                        StringBuffer stringbuffer = new StringBuffer(encrypted.length * 2);
                        int j = 0;
                        do {
                            if (j >= encrypted.length)
                                break;
                            byte b = encrypted[j];
                            stringbuffer.append("0123456789ABCDEF".charAt(0xf & b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
                            j++;
                        } while (true);
                        s1 = stringbuffer.toString();
                    } else {
                        s1 = "";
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
        return s1;
    }
}
