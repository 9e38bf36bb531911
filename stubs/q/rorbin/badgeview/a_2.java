// Stand-in for rorbin badgeview: Badge under its obfuscated name, a(int) = setBadgeNumber.
package q.rorbin.badgeview;

public interface a_2 {
    a_2 a(int badgeNumber);
}
