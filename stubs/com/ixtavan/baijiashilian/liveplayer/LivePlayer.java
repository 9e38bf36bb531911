// Stand-in for the live player (type only)
package com.ixtavan.baijiashilian.liveplayer;

public class LivePlayer {
}
