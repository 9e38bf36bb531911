/*
 * Full-screen viewer for a single image. start puts the URL in the intent, and init hides the
 * action bar and loads the image with Glide into the image view. A new intent delivered to an
 * existing instance loads its URL the same way. A label stays visible until the load ends: success
 * hides it, and failure changes its text. Tapping the image leaves through onBackPressed.
 */
package com.norvador.kkstudent.modules.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.GlideHelper;

/**
 * 显示大图
 */
public class ShowPictureActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private ImageView pictureView;
    private TextView loadingLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the window can lay out past the screen decorations before
        // anything the base class sets up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPicture(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_show_picture;
    }

    @Override
    protected void findViewById() {
        loadingLabel = findViewById(R.id.show_pic_loading_label_tv);
        pictureView = findViewById(R.id.show_pic_picture_iv);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.transparent, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        loadPicture(getIntent());
    }

    private void loadPicture(Intent intent) {
        String url = intent.getStringExtra("url");
        // The memory cache is skipped, so each load decodes the image again instead of reusing an
        // in-memory copy.
        GlideHelper.requestsFor(this)
                .load(url)
                .skipMemoryCache(true)
                .listener(new RequestListener() {

                    // The listener is a raw RequestListener, so the resource arrives as Object and
                    // is cast to Drawable. Both callbacks return false, so Glide still applies the
                    // image or its failure handling to the view.
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onPictureReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        loadingLabel.setText("图片加载失败");
                        return false;
                    }

                    // Not an override; onResourceReady calls it as a helper.
                    public boolean onPictureReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingLabel.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(pictureView);
    }

    @Override
    protected void setListener() {
        pictureView.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAfterTransition runs any shared-element return transition where the platform
        // supports it, and otherwise just finishes.
        ActivityCompat.finishAfterTransition(this);
    }
}
