/*
 * Contract for list items that count down one step per tick.
 */
package com.zenvabex.rongyunui.countdown;

public interface CountdownItem {
    boolean tickCountdown();

    boolean needsCountdown();
}
