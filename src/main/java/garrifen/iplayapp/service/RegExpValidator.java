/*
 * Tests whether a whole string has an email shape: a local part, "@", and at least two
 * dot-separated domain labels.
 */
package garrifen.iplayapp.service;

import java.util.regex.Pattern;

public class RegExpValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return EMAIL.matcher(text).matches();
    }
}
