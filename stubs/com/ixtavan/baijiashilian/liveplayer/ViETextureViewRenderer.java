// Stand-in for the live player's video renderer: a plain TextureView (no stream is decoded here)
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class ViETextureViewRenderer {
    public static TextureView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new TextureView(context);
    }
}
