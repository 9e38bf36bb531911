// Stand-in for the umeng share SDK: its log switch class under the obfuscated name (field a = log on/off).
package com.umeng.socialize.c;

public class a_2 {
    public static boolean a = true;
}
