/*
 * Immutable holder of one country entry: code, name, flag URL and calling code, set once in the
 * constructor with no setters.
 */
package com.welnemex.sdk.core.country;

/**
 * The country list entries of the SDK's settings (InitConfigEntity).
 */
public class CountryCodes {

    public static class CountryCode {
        private final String code;
        private final String name;
        /**
         * Kept as an int, so it holds no leading "+" or zeros.
         */
        private final int phoneCode;
        private final String flagUrl;

        public CountryCode(String code, String name, int phoneCode, String flagUrl) {
            this.code = code;
            this.name = name;
            this.phoneCode = phoneCode;
            this.flagUrl = flagUrl;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getPhoneCode() {
            return phoneCode;
        }

        public String getFlagUrl() {
            return flagUrl;
        }
    }
}
