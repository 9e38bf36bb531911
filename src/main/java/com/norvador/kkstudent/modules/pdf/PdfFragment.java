/*
 * One ViewPager page of PdfJpgActivity for a PDF entry. initData reads url, title, isBuy and
 * pageCount from the arguments and sets the shade overlay. After storage permission is granted, it
 * shows the host's loading dialog and calls loadPdf. loadPdf fetches the file through
 * PdfDownloader and opens it in PDFView on the main thread, and loadListener later closes the
 * dialog. Taps on the PDF restart the host's control-layer timer.
 */
package com.norvador.kkstudent.modules.pdf;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.b.c;
import com.github.barteksc.pdfviewer.b.d;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.BaseManager;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class PdfFragment extends BaseFragment2<PdfJpgActivity, BaseManager> {
    private PDFView pdfView;
    private ImageView shadeView;

    /**
     * Logs a one-based page position, so page 0 of 10 prints " 1 / 10".
     */
    private d pageListener = (page, pageCount) ->
            LogUtils.print(String.format(" %s / %s", page + 1, pageCount));
    /**
     * Closes the dialog that initData opened.
     */
    private c loadListener = pages -> mActivity.closeLoadingDialog();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_pdf;
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    protected void initView(View mRootView) {
        pdfView = (PDFView) mRootView.findViewById(R.id.fm_my_pdf_view);
        shadeView = (ImageView) mRootView.findViewById(R.id.fm_my_pdf_shade_iv);
    }

    @Override
    protected void setListener() {
        // Forwards taps so the host shows its control layer for another 3 seconds.
        pdfView.setOnClickListener(v -> mActivity.showControlsTemporarily());
    }

    public void loadPdf(String path, String title) {
        // The download callback arrives on the caller's thread on a cache hit, or on an OkHttp
        // thread otherwise. Observable.just(path).observeOn(mainThread) moves the view work onto
        // the main thread either way. path only carries the emission; the lambda uses the captured
        // file. Each load builds a fresh DefaultScrollHandle.
        PdfDownloader.download(mActivity.getApplicationContext(), path, title, file -> Observable.just(path).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            // On failure, the dialog is closed and a toast shown, and the PDFView is left
            // untouched.
            if (file == null) {
                mActivity.closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, "文件加载失败");
                return;
            }
            pdfView.fromUri(Uri.fromFile(file))//pdf的uri
                    .a(0)
                    .a(pageListener)//页面监听
                    .c(true)
                    .a(loadListener)//加载监听
                    .scrollHandle(new DefaultScrollHandle(mActivity.getApplicationContext()))
                    .a();
        }));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            String path = getArguments().getString("url");
            String title = getArguments().getString("title");
            int isBuy = getArguments().getInt("isBuy");
            int pageCount = getArguments().getInt("pageCount");
            // The value 2 matches PdfJpgActivity.STATUS_UNPURCHASED. For unpurchased files the
            // shade shows only when pageCount is 1 or less, including 0 when the argument is
            // absent; every other case hides it.
            if (isBuy == 2) {
                //未购买
                if (pageCount <= 1) {
                    shadeView.setVisibility(View.VISIBLE);
                } else {
                    shadeView.setVisibility(View.GONE);
                }
            } else {
                shadeView.setVisibility(View.GONE);
            }
            // The loading dialog appears only once permission is granted, so a denial leaves no
            // dialog to close.
            PermissionUtils.request(mActivity, granted -> {
                if (granted) {
                    mActivity.showLoadingDialog();
                    loadPdf(path, title);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setPrepared(false);
    }
}
