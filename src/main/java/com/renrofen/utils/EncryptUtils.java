/*
 * Encrypts an Admin object into a Base64 string and back, using one DES key and one cipher held in
 * static fields. setData must run first to build both. The encode and decode methods then reuse
 * them, re-initialising the cipher in the needed mode on every call. The round trip goes from
 * object to JSON text to bytes, then through DES with ECB and PKCS5 padding, and finally to
 * Base64.
 */
package com.renrofen.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtils {

    static SecretKey myDesKey;
    static Cipher cipher;

    public static void setData(String secretkey) {

        try {

            // DESKeySpec reads the first 8 bytes of the key, and a shorter key throws
            // InvalidKeyException. That exception is caught and only printed, so both static
            // fields keep their previous values, which are null if setData never succeeded.
            DESKeySpec dks = new DESKeySpec(secretkey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            myDesKey = skf.generateSecret(dks);
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static String encodeBeanToString(Admin bean) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException {

        String jsonString = JSONUtils.toJSON(bean);

        byte[] text = jsonString.getBytes();

        // Every call shares this one static Cipher, so encode and decode calls must not overlap
        // across threads.
        cipher.init(Cipher.ENCRYPT_MODE, myDesKey);

        // Base64.DEFAULT inserts line breaks into long output, and decodeStringToBean reads the
        // text back with the same flag.
        String base64Encrypted = Base64.encodeToString(cipher.doFinal(text), Base64.DEFAULT);

        return base64Encrypted;

    }

    public static Admin decodeStringToBean(String str) throws IOException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

        byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

        cipher.init(Cipher.DECRYPT_MODE, myDesKey);

        // A wrong key or altered input usually surfaces here as BadPaddingException.
        byte[] textDecrypted = cipher.doFinal(decodedBytes);

        String jsonString = new String(textDecrypted);

        Admin bean = (Admin) JSONUtils.parseJSON(jsonString, Admin.class);

        return bean;

    }
}
