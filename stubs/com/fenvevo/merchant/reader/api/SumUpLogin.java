package com.fenvevo.merchant.reader.api;

/**
 * Stand-in for the card-reader SDK's login request (the SDK is not served here): the affiliate
 * key and an optional access token. The stand-in reader does not check them.
 */
public class SumUpLogin {

    private final String affiliateKey;
    private final String accessToken;

    private SumUpLogin(Builder builder) {
        affiliateKey = builder.affiliateKey;
        accessToken = builder.accessToken;
    }

    public static Builder builder(String affiliateKey) {
        return new Builder(affiliateKey);
    }

    public static class Builder {

        private final String affiliateKey;
        private String accessToken;

        private Builder(String affiliateKey) {
            this.affiliateKey = affiliateKey;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public SumUpLogin build() {
            return new SumUpLogin(this);
        }
    }
}
