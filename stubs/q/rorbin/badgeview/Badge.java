// Stand-in for rorbin badgeview (q.rorbin.badgeview.Badge): a number badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge extends a_2 {
    int STATE_SUCCEED = 5;

    @Override
    Badge a(int badgeNumber);

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
