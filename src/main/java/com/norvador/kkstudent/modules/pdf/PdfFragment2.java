/*
 * Shows a PDF given by a URL inside a fragment: the URL and a key derived from it come from the
 * arguments or from setFilePath, and either one marks a load as pending. When the fragment becomes
 * visible with its view ready, refreshPdf either shows the empty view or asks for storage write
 * permission, then downloads the file and hands it to the viewer on the main thread. The
 * load-complete callback clears the pending flag, and destroying the view deletes the files in the
 * cache pdf folder.
 */
package com.norvador.kkstudent.modules.pdf;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.b.c;
import com.github.barteksc.pdfviewer.b.d;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.BaseManager;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.utils.FileKeyUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.PermissionUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;

public class PdfFragment2 extends BaseFragment2<BaseActivity, BaseManager> {

    private PDFView pdfView;
    private String filePath;
    private String fileKey;
    /**
     * Set whenever a new path is taken in and cleared only by loadCompleteListener, so a visible
     * fragment loads again until a load finishes.
     */
    private boolean pendingLoad;
    private TextView emptyView;

    @Override
    protected void onPostInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.fm_pdf_empty_tv);
        pdfView = view.findViewById(R.id.fm_pdf);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Both checks matter: the views found in initView must exist before refreshPdf touches
            // them, and without pendingLoad each return to visibility would download again.
            if (isViewReady && pendingLoad) refreshPdf();
        }
    }

    public void setFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Passing the same path again keeps the current key and flag, so repeated calls with
            // one URL do not start another load.
            if (!filePath.equals(this.filePath)) {
                this.fileKey = FileKeyUtils.fromUrl(filePath);
                this.filePath = filePath;
                pendingLoad = true;
            }
        }
    }

    private void refreshPdf() {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileKey)) {
            emptyView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            // The download runs only when the permission is granted; on refusal no loading dialog
            // appears and no download starts.
            PermissionUtils.requestPermission(getActivity(), isGranted -> {
                if (isGranted) {
                    activity.showLoadingDialog();
                    loadPdf(filePath, fileKey);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            filePath = getArguments().getString("url");
            // No load starts here; in this class refreshPdf is reached only from
            // setUserVisibleHint, so the first load waits for the fragment to become visible.
            fileKey = FileKeyUtils.fromUrl(filePath);
            pendingLoad = true;
        }
    }

    private void loadPdf(String filePath, String key) {
        PdfDownloader.download(KKStudentApp.getAppContext(), filePath, key, file -> {
            // Re-emitting on the Android main thread makes the view and toast calls below run on
            // the UI thread, whatever thread the download callback ran on; the emitted string
            // itself is not used.
            Observable.just(filePath).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) s -> {
                        // A null file means the download failed, so the dialog is closed here,
                        // because the load-complete callback is not reached on this path.
                        if (file == null) {
                            activity.closeLoadingDialog();
                            ToastUtils.showWideToast(activity, "文件加载失败");
                            return;
                        }
                        pdfView.a(Uri.fromFile(file))
                                .a(0)
                                .a(pageChangeListener)
                                .c(true)
                                .a(loadCompleteListener)
                                .a(scrollHandle)
                                .a();
                    });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each time the view is destroyed, every entry directly inside the cache pdf folder is
        // deleted; File.delete fails silently on a non-empty subfolder.
        File downloadDir = new File(KKStudentApp.getAppContext().getCacheDir().getAbsolutePath() + "/pdf/");
        if (downloadDir.exists()) {
            File[] pdfs = downloadDir.listFiles();
            for (File pdf : pdfs) {
                pdf.delete();
            }
        }
    }

    private d pageChangeListener = (currentPage, pageCount) -> LogUtils.log("pdf currentPage = " + currentPage + " ,pageCount = " + pageCount);

    /**
     * Closes the dialog opened in refreshPdf and clears pendingLoad, so later visibility changes
     * do not load the same file again.
     */
    private c loadCompleteListener = nbPages -> {
        activity.closeLoadingDialog();
        pendingLoad = false;
    };

    private com.github.barteksc.pdfviewer.scroll.a_2 scrollHandle = new MyScrollHandle(KKStudentApp.getAppContext());

}
