// Stand-in for the black.tools utility library (no registry serves it): the device's language.
package com.black.tools.runtime;

import java.util.Locale;

public class LanguageUtils {

    /**
     * @return the default locale in lower case, e.g. "en_us"
     */
    public static String getLocaleDefaultToLowerCase() {
        return Locale.getDefault().toString().toLowerCase(Locale.US);
    }
}
