package com.obnonia.wealth.tradenew.common.helper;

/**
 * Password format of broker 10024: 8 to 20 characters, letters and digits only, with at least one
 * of each.
 */
public class PasswordValidator {

    public static boolean isValidFormat(String password) {
        if (password == null || password.length() < 8 || password.length() > 20) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                return false;
            }
        }
        return hasLetter && hasDigit;
    }
}
