/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.login): a signed-in TapTap account.
 */
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;
    private final String openId;
    private final String unionId;
    private final String name;
    private final String avatar;
    private final String email;

    public TapTapAccount(AccessToken accessToken, String openId, String unionId, String name,
                         String avatar, String email) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
        this.avatar = avatar;
        this.email = email;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public static class AccessToken {
        private final String kid;
        private final String tokenType;
        private final String macKey;
        private final String macAlgorithm;

        public AccessToken(String kid, String tokenType, String macKey, String macAlgorithm) {
            this.kid = kid;
            this.tokenType = tokenType;
            this.macKey = macKey;
            this.macAlgorithm = macAlgorithm;
        }

        public String getKid() {
            return kid;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getMacAlgorithm() {
            return macAlgorithm;
        }
    }
}
