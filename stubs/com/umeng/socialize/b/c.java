// Stand-in for the umeng share SDK: SHARE_MEDIA under its obfuscated name (the platform type getPlatformInfo takes).
package com.umeng.socialize.b;

public interface c {
}
