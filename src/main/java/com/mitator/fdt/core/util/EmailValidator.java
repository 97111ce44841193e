/*
 * Lowercases and trims input, then requires local part, "@", domain, dot and letters-only suffix;
 * null fails.
 */
package com.mitator.fdt.core.util;

public class EmailValidator {

    public static boolean isEmailAddress(String email) {
        String emailPattern = "[a-z0-9\\._%+-]+@[a-z0-9\\.-]+\\.[a-z]+"; //$NON-NLS-1$

        if (email != null && email.toLowerCase().trim().matches(emailPattern))
            return true;
        
        return false;
    }

}
