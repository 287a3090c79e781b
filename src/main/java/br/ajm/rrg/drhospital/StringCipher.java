package br.ajm.rrg.drhospital;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The credential encoding that the app shares with its backend: Base64 of the UTF-8 bytes,
 * without line breaks.
 */
public class StringCipher {

    public static String cipher(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    //FinalizarConsulta encodes the stored, already encoded credentials once more
    public static String encrypt(String text) {
        return cipher(text);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
