/*
 * Shows one image from the url argument in a PinchImageView, loaded with Glide while the host
 * activity's loading dialog is up. The dialog is closed on both success and failure, a failure
 * also shows a toast, and tapping the picture asks the activity to show its controls for a while.
 */
package com.norvador.kkstudent.modules.pdf;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.BaseManager;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.comp.PinchImageView;
import com.norvador.kkstudent.utils.GlideHelper;
import com.norvador.kkstudent.utils.ToastUtils;

public class PdfJpgFragment extends BaseFragment2<PdfJpgActivity, BaseManager> {

    private PinchImageView pictureView;

    @Override
    protected void onPostInit() {

    }


    @Override
    protected void setListener() {
        pictureView.setOnClickListener(v -> activity.showControlsTemporarily());
    }

    @Override
    protected void initView(View view) {

        pictureView = view.findViewById(R.id.fm_picture_view);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            activity.showLoadingDialog();
            // Nothing loads when the fragment has no arguments, and the dialog is opened only
            // inside this branch, so it is shown only when a request is actually made.
            GlideHelper.requestsFor(getContext()).load(url)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            activity.closeLoadingDialog();
                            ToastUtils.showWideToast(activity, "图片加载失败");
                            // Returning false lets Glide continue its normal failure handling on
                            // the target instead of treating the failure as handled here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // The raw listener receives untyped arguments; they are cast here for
                            // onImageLoaded, which assumes the loaded resource is a Drawable.
                            return onImageLoaded((Drawable) resource, model, (Target<Drawable>) target, dataSource, isFirstResource);
                        }

                        public boolean onImageLoaded(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            activity.closeLoadingDialog();
                            // Returning false lets Glide put the image into pictureView as usual;
                            // true would leave the target untouched.
                            return false;
                        }
                    }).into(pictureView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the base class ready flag once the views are gone.
        setViewReady(false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture;
    }
}
