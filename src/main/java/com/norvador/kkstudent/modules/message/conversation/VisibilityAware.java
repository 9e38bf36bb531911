/*
 * Contract for objects told when they become visible or hidden.
 */
package com.norvador.kkstudent.modules.message.conversation;

public interface VisibilityAware {

    void onVisibilityChanged(boolean isVisible);

}
