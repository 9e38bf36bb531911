// Stand-in for the umeng share SDK (com.umeng.socialize.Config): the SDK's debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
