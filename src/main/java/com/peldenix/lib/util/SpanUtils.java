/*
 * Builds a styled SpannableStringBuilder one text segment at a time. Style setters on SpanBuilder
 * only record pending values for the current segment. append and build call applySpans, which
 * appends that segment's text, sets one span per pending style over exactly its range, and clears
 * the styles it applied. Styles set before an append therefore apply to the text before it:
 * from(ctx, "A").setBold().append("B").setUnderline().build() gives "AB" with bold on 0–1 and
 * underline on 1–2. The static context stored by from is shared by all builders and used only for
 * bitmap, Uri and resource image spans.
 */
package com.peldenix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

/**
 * SpanUtils: 链式构建带样式的文本(SpannableStringBuilder)
 * 使用 ClickableSpan 时需调用 TextView.setMovementMethod(LinkMovementMethod.getInstance()) 才能响应点击
 */
@SuppressWarnings("unused")
public class SpanUtils {

    /**
     * Static and shared by every builder. The latest from, with or getBuilder call replaces it,
     * and an image span built later reads whichever context is stored at that moment.
     */
    private static Context appContext;

    public SpanUtils() {
    }

    /**
     * Starts with empty text and does not set the shared context, so bitmap, Uri or resource
     * images use whatever context an earlier from call left, or null.
     */
    public SpanBuilder append(CharSequence text) {
        return new SpanBuilder("").append(text);
    }

    public static SpanBuilder with(Context context, CharSequence text) {
        return from(context, text);
    }

    public static SpanBuilder getBuilder(Context context, CharSequence text) {
        return from(context, text);
    }

    public static SpanBuilder from(Context context, CharSequence text) {
        // Stores the application context rather than the caller's, so the static field keeps no
        // Activity alive after it closes.
        appContext = context.getApplicationContext();
        return new SpanBuilder(text);
    }

    @SuppressWarnings("unused")
    public static class SpanBuilder {

        /**
         * Sentinel meaning no color set, used for foreground, background and quote. A color
         * exactly equal to it is treated as unset and never applied.
         */
        private int unsetColor = 0x12000000;

        private CharSequence text;
        private SpannableStringBuilder spannable;
        private int spanFlags;
        private int foregroundColor;
        private int backgroundColor;
        private int quoteColor;
        private int leadingMarginFirst, leadingMarginRest;
        private boolean hasLeadingMargin;
        private int bulletGapWidth, bulletColor;
        private boolean hasBullet;
        private float relativeSize;
        private float scaleX;
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private String typeface;
        private Layout.Alignment alignment;
        private boolean hasBitmap;
        private Bitmap bitmap;
        private boolean hasDrawable;
        private Drawable drawable;
        private int imageAlign;
        /**
         * -1 means no absolute size, like the -1.0F used for relativeSize and scaleX; a pixel size
         * of 0 is still applied.
         */
        private int fontSize = -1;
        private boolean hasUri;
        private Uri uri;
        private boolean hasResourceId;
        private int resourceId;
        private ClickableSpan clickableSpan;
        private String url;
        private boolean hasBlur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        /**
         * Starts a segment with the given text and nothing pending; the text joins spannable only
         * when applySpans runs.
         */
        private SpanBuilder(CharSequence text) {
            this.text = text;
            this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.foregroundColor = unsetColor;
            this.backgroundColor = unsetColor;
            this.quoteColor = unsetColor;
            this.relativeSize = -1.0F;
            this.scaleX = -1.0F;
            this.spannable = new SpannableStringBuilder();
        }

        /**
         * Covers only the current segment, because applySpans resets flags to
         * SPAN_EXCLUSIVE_EXCLUSIVE. Quote and bullet spans ignore these flags.
         */
        public SpanBuilder setSpanFlags(int flags) {
            this.spanFlags = flags;
            return this;
        }

        public SpanBuilder setForegroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        public SpanBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public SpanBuilder setQuoteColor(int color) {
            this.quoteColor = color;
            return this;
        }

        public SpanBuilder setLeadingMargin(int first, int rest) {
            this.leadingMarginFirst = first;
            this.leadingMarginRest = rest;
            this.hasLeadingMargin = true;
            return this;
        }

        public SpanBuilder setBullet(int gapWidth, int color) {
            this.bulletGapWidth = gapWidth;
            this.bulletColor = color;
            this.hasBullet = true;
            return this;
        }

        public SpanBuilder setRelativeSize(float proportion) {
            this.relativeSize = proportion;
            return this;
        }

        public SpanBuilder setScaleX(float proportion) {
            this.scaleX = proportion;
            return this;
        }

        public SpanBuilder setStrikethrough() {
            this.strikethrough = true;
            return this;
        }

        public SpanBuilder setUnderline() {
            this.underline = true;
            return this;
        }

        public SpanBuilder setSuperscript() {
            this.superscript = true;
            return this;
        }

        public SpanBuilder setSubscript() {
            this.subscript = true;
            return this;
        }

        public SpanBuilder setBold() {
            this.bold = true;
            return this;
        }

        public SpanBuilder setItalic() {
            this.italic = true;
            return this;
        }

        public SpanBuilder setBoldItalic() {
            this.boldItalic = true;
            return this;
        }

        public SpanBuilder setTypeface(String typeface) {
            this.typeface = typeface;
            return this;
        }

        public SpanBuilder setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public SpanBuilder setImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.hasBitmap = true;
            return this;
        }

        public SpanBuilder setImage(Drawable drawable) {
            this.drawable = drawable;
            this.hasDrawable = true;
            return this;
        }

        public SpanBuilder setFontSize(int px) {
            this.fontSize = px;
            return this;
        }

        /**
         * Commits the current segment, then makes a single space the new segment so the drawable
         * is drawn in its place. A drawable with empty bounds is sized to its intrinsic width and
         * height, because ImageSpan draws within the drawable's bounds.
         */
        public SpanBuilder appendImage(Drawable drawable, int align) {
            append(" ");
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Alignment is read only on the drawable path of applySpans and is reset to 0 there,
            // so setImage(Drawable) used alone gets 0.
            this.imageAlign = align;
            return setImage(drawable);
        }

        public SpanBuilder setImage(Uri uri) {
            this.uri = uri;
            this.hasUri = true;
            return this;
        }

        public SpanBuilder setImageResource(int resourceId) {
            this.resourceId = resourceId;
            this.hasResourceId = true;
            return this;
        }

        public SpanBuilder setClickableSpan(ClickableSpan clickableSpan) {
            this.clickableSpan = clickableSpan;
            return this;
        }

        public SpanBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public SpanBuilder setBlur(float radius, BlurMaskFilter.Blur style) {
            this.blurRadius = radius;
            this.blurStyle = style;
            this.hasBlur = true;
            return this;
        }

        /**
         * Finishes the current segment before replacing its text, so the styles set so far attach
         * to the old text, not to this one.
         */
        public SpanBuilder append(CharSequence text) {
            this.applySpans();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            return build();
        }

        /**
         * Applies the last segment and returns the builder's own spannable, not a copy, so later
         * append calls keep changing it. A second build with no new setters adds nothing, because
         * the text was reset to empty.
         */
        public SpannableStringBuilder build() {
            this.applySpans();
            return this.spannable;
        }

        private void applySpans() {
            // start and end bracket only the text just appended, so every span below covers this
            // segment alone; an empty segment gives start equal to end.
            int start = this.spannable.length();
            this.spannable.append(this.text);
            int end = this.spannable.length();
            // Example: with current text "ab" and an empty spannable, setForegroundColor(RED) then
            // append("x") puts the color span on 0–2. foregroundColor is back to unsetColor before
            // "x" is styled.
            if (this.foregroundColor != unsetColor) {
                this.spannable.setSpan(new ForegroundColorSpan(this.foregroundColor), start, end, this.spanFlags);
                // Each applied style is reset here so it does not spill into the next segment.
                this.foregroundColor = unsetColor;
            }

            if (this.backgroundColor != unsetColor) {
                this.spannable.setSpan(new BackgroundColorSpan(this.backgroundColor), start, end, this.spanFlags);
                this.backgroundColor = unsetColor;
            }

            if (this.hasLeadingMargin) {
                this.spannable.setSpan(new LeadingMarginSpan.Standard(this.leadingMarginFirst, this.leadingMarginRest), start, end, this.spanFlags);
                this.hasLeadingMargin = false;
            }

            if (this.quoteColor != unsetColor) {
                // Quote and bullet use flag 0, not spanFlags, so setSpanFlags does not change
                // them.
                this.spannable.setSpan(new QuoteSpan(this.quoteColor), start, end, 0);
                this.quoteColor = unsetColor;
            }

            if (this.hasBullet) {
                this.spannable.setSpan(new BulletSpan(this.bulletGapWidth, this.bulletColor), start, end, 0);
                this.hasBullet = false;
            }

            if (this.relativeSize != -1.0F) {
                this.spannable.setSpan(new RelativeSizeSpan(this.relativeSize), start, end, this.spanFlags);
                this.relativeSize = -1.0F;
            }

            // The size is in pixels, since the one-argument AbsoluteSizeSpan constructor takes
            // pixels.
            if (this.fontSize != -1) {
                this.spannable.setSpan(new AbsoluteSizeSpan(this.fontSize), start, end, this.spanFlags);
                this.fontSize = -1;
            }

            if (this.scaleX != -1.0F) {
                this.spannable.setSpan(new ScaleXSpan(this.scaleX), start, end, this.spanFlags);
                this.scaleX = -1.0F;
            }

            if (this.strikethrough) {
                this.spannable.setSpan(new StrikethroughSpan(), start, end, this.spanFlags);
                this.strikethrough = false;
            }

            if (this.underline) {
                this.spannable.setSpan(new UnderlineSpan(), start, end, this.spanFlags);
                this.underline = false;
            }

            if (this.superscript) {
                this.spannable.setSpan(new SuperscriptSpan(), start, end, this.spanFlags);
                this.superscript = false;
            }

            if (this.subscript) {
                this.spannable.setSpan(new SubscriptSpan(), start, end, this.spanFlags);
                this.subscript = false;
            }

            if (this.bold) {
                this.spannable.setSpan(new StyleSpan(1), start, end, this.spanFlags);
                this.bold = false;
            }

            if (this.italic) {
                this.spannable.setSpan(new StyleSpan(2), start, end, this.spanFlags);
                this.italic = false;
            }

            if (this.boldItalic) {
                this.spannable.setSpan(new StyleSpan(3), start, end, this.spanFlags);
                this.boldItalic = false;
            }

            if (this.typeface != null) {
                this.spannable.setSpan(new TypefaceSpan(this.typeface), start, end, this.spanFlags);
                this.typeface = null;
            }

            if (this.alignment != null) {
                this.spannable.setSpan(new AlignmentSpan.Standard(this.alignment), start, end, this.spanFlags);
                this.alignment = null;
            }

            // Only one image is set per segment, chosen in the order bitmap, drawable, Uri,
            // resource. Only the chosen kind is cleared, so any other kind also set stays pending
            // and lands on the next segment.
            if (this.hasBitmap || this.hasDrawable || this.hasUri || this.hasResourceId) {
                if (this.hasBitmap) {
                    this.spannable.setSpan(new ImageSpan(appContext, this.bitmap), start, end, this.spanFlags);
                    this.bitmap = null;
                    this.hasBitmap = false;
                } else if (this.hasDrawable) {
                    this.spannable.setSpan(new ImageSpan(this.drawable, this.imageAlign), start, end, this.spanFlags);
                    this.drawable = null;
                    this.imageAlign = 0;
                    this.hasDrawable = false;
                } else if (this.hasUri) {
                    this.spannable.setSpan(new ImageSpan(appContext, this.uri), start, end, this.spanFlags);
                    this.uri = null;
                    this.hasUri = false;
                } else {
                    this.spannable.setSpan(new ImageSpan(appContext, this.resourceId), start, end, this.spanFlags);
                    this.resourceId = 0;
                    this.hasResourceId = false;
                }
            }

            // The caller's span instance is attached as given. Setting the same instance on a
            // later segment moves it there, since setSpan moves an already attached object.
            if (this.clickableSpan != null) {
                this.spannable.setSpan(this.clickableSpan, start, end, this.spanFlags);
                this.clickableSpan = null;
            }

            // Setting both a clickable span and a url attaches both to the same range.
            if (this.url != null) {
                this.spannable.setSpan(new URLSpan(this.url), start, end, this.spanFlags);
                this.url = null;
            }
            // Only hasBlur is cleared and blurStyle keeps its value, so a later setBlur is needed
            // to blur again.
            if (this.hasBlur) {
                this.spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(this.blurRadius, this.blurStyle)), start, end, this.spanFlags);
                this.hasBlur = false;
            }

            // Resetting text to empty makes a repeated applySpans append nothing, and the flags go
            // back to the default for the next segment.
            this.spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.text = "";
        }
    }
}
