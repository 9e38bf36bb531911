// Stand-in for rorbin badgeview (q.rorbin.badgeview.QBadgeView): draws a number badge (hidden at 0, "99+" above 99)
// at the top right corner of the target view, in the target's overlay. Dragging the badge away is not offered here.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private int number;
    private float offsetX, offsetY;
    private Drawable background;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        offsetX = offsetY = dp(1);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** setBadgeNumber: 0 hides the badge, a negative number shows a dot */
    @Override
    public QBadgeView a(int badgeNumber) {
        number = badgeNumber;
        refresh();
        return this;
    }

    private String getBadgeText() {
        return number == 0 ? null : number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        refresh();
        return this;
    }

    /** setGravityOffset */
    public QBadgeView a(float x, float y, boolean isDpValue) {
        return setGravityOffset(x, y, isDpValue);
    }

    public QBadgeView bindTarget(View view) {
        if (target != null) target.getOverlay().remove(drawable);
        target = view;
        if (view != null) view.getOverlay().add(drawable);
        refresh();
        return this;
    }

    /** bindTarget */
    public QBadgeView a(View view) {
        return bindTarget(view);
    }

    /** setBadgeBackgroundColor */
    public QBadgeView b(int color) {
        bgPaint.setColor(color);
        background = null;
        refresh();
        return this;
    }

    /** setShowShadow */
    public QBadgeView b(boolean showShadow) {
        if (showShadow) bgPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000); else bgPaint.clearShadowLayer();
        refresh();
        return this;
    }

    /** setBadgeTextSize */
    public QBadgeView a(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        refresh();
        return this;
    }

    /** setBadgeBackground */
    public QBadgeView a(Drawable drawable) {
        background = drawable;
        refresh();
        return this;
    }

    /** The badge can't be dragged away here, so this listener is never called. */
    public QBadgeView setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }

    /** setOnDragStateChangedListener */
    public QBadgeView a(OnDragStateChangedListener listener) {
        return setOnDragStateChangedListener(listener);
    }

    private void refresh() {
        if (target == null) return;
        drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.invalidate();
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            String text = getBadgeText();
            if (text == null || target == null) return;
            float h = text.isEmpty() ? dp(8) : textPaint.getTextSize() * 1.4f;
            float w = Math.max(h, textPaint.measureText(text) + h / 2);
            float right = target.getWidth() - offsetX, top = offsetY;
            RectF box = new RectF(right - w, top, right, top + h);
            if (background != null) {
                background.setBounds(new Rect((int) box.left, (int) box.top, (int) box.right, (int) box.bottom));
                background.draw(canvas);
            } else {
                canvas.drawRoundRect(box, h / 2, h / 2, bgPaint);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, box.centerX(), box.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
