// Stand-in for the IM SDK's customer-service visitor info (the IM SDK is not available here): the nickname,
// name and phone the app hands over when it opens the customer-service chat.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String nickName;
    private String name;
    private String mobileNo;

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder nickName(String nickName) {
            info.nickName = nickName;
            return this;
        }

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder mobileNo(String mobileNo) {
            info.mobileNo = mobileNo;
            return this;
        }

        public CSCustomServiceInfo build() {
            return info;
        }
    }
}
