// Stand-in for the Polyv video SDK: the IJK video view's error reasons
package com.easefun.polyvsdk.ijk;

public class IjkVideoView {
    public static class ErrorReason {
        private final ErrorType type;

        public ErrorReason(ErrorType type) {
            this.type = type;
        }

        public ErrorType getType() {
            return type;
        }

        public enum ErrorType {
            UNKNOWN(0), NETWORK_DENIED(20001), QUESTION_JSON_ERROR(30012);

            private final int code;

            ErrorType(int code) {
                this.code = code;
            }

            public static ErrorType getErrorType(int code) {
                for (ErrorType t : values()) {
                    if (t.code == code) {
                        return t;
                    }
                }
                return UNKNOWN;
            }
        }
    }
}
