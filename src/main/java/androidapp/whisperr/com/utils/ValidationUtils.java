/*
 * Static input checks. The email must match Android's built-in address pattern, and the password
 * is checked only by length.
 */
package androidapp.whisperr.com.utils;

import android.util.Patterns;

public class ValidationUtils {

    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(CharSequence password) {
        // Needs at least five characters: "abcd" fails and "abcde" passes. A null argument throws.
        return password.length() > 4;
    }
}
