/*
 * Shows a list of PDF files one at a time. The static `start` filters the caller's list into the
 * shared static pdfFiles and passes the clicked index. `init` reads that index, sets the title
 * and, once storage permission is granted, calls loadPdf: PdfDownloader returns a cached or
 * freshly downloaded file, and the PDFView load is posted to the UI thread. When loading finishes,
 * loadListener closes the dialog, logs metadata and the outline, and refreshes the prev/next
 * buttons, which step through the list and reload. Taps show the control layer, and an Rx timer
 * hides it after 3 seconds. Back clears the download cache and the static list, so `start` must
 * fill it before every launch.
 */
package com.norvador.kkstudent.modules.pdf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.b.d;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.shockwave.pdfium.PdfDocument;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PDFActivity extends BaseActivity {
    private static final String TAG = "PDFActivity";

    //父控件所需的view
    private Toolbar toolbar;
    private TextView titleView;
    private ConstraintLayout controlLayout;

    //控制层的view
    private TextView previousView;
    private TextView nextView;

    //pdfview
    private PDFView pdfView;

    //传过来的pdf列表以及位置
    private static List<FileBean> pdfFiles = new ArrayList<>();
    /**
     * Index into pdfFiles of the shown document. The prev/next guards keep it within 0..size-1,
     * and it decides which nav buttons updateNavButtons shows.
     */
    private int currentPosition;
    private String fileName;

    /**
     * Pending hide timer. It is kept so each new tap can cancel the previous countdown and back
     * can cancel it outright.
     */
    private Disposable hideDisposable;

    /**
     * Only logs the page number and page count on each page callback. No UI depends on it.
     */
    private d pageListener = (page, pageCount) ->
            LogUtils.print("pdf currentPage = " + page + " ,pageCount = " + pageCount);

    /**
     * Built once from the application context and reused by every loadPdf call, which is why
     * MyScrollHandle detaches itself before each layout.
     */
    private ScrollHandle scrollHandle = new MyScrollHandle(KKStudentApp.getAppContext());
    /**
     * Runs when the document has loaded. It closes the dialog opened in loadPdf, logs each
     * metadata value under its label, logs the outline, then refreshes the nav buttons. The
     * buttons therefore reflect a newly chosen position only after that file finishes loading.
     */
    private com.github.barteksc.pdfviewer.b.c loadListener = pages -> {
        closeLoadingDialog();
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        LogUtils.error(TAG, "title = " + meta.a());
        LogUtils.error(TAG, "author = " + meta.b());LogUtils.error(TAG, "subject = " + meta.c());
        LogUtils.error(TAG, "keywords = " + meta.d());LogUtils.error(TAG, "creator = " + meta.e());
        LogUtils.error(TAG, "producer = " + meta.f());LogUtils.error(TAG, "creationDate = " + meta.g());
        LogUtils.error(TAG, "modDate = " + meta.h());

        // The outline log starts with a single dash as prefix. Each nesting level adds one more
        // dash.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
        updateNavButtons();
    };

    /**
     * Refills the static list in place with entries whose fileType equals "pdf" ignoring case,
     * then sends the clicked file's indexOf in that filtered list as "position". For example,
     * types [jpg, PDF, pdf] with the third entry clicked give two entries and position 1.
     */
    public static void start(Context context, FileBean clickFile, List<FileBean> fileList) {
        Intent intent = new Intent(context, PDFActivity.class);
        pdfFiles.clear();
        for (FileBean fileBean : fileList) {
            if ("pdf".toUpperCase().equals(fileBean.fileType.toUpperCase())) {
                pdfFiles.add(fileBean);
            }
        }
        int position = pdfFiles.indexOf(clickFile);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.pdf_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        previousView = (TextView) findViewById(R.id.pdf_previous_tv);
        nextView = (TextView) findViewById(R.id.pdf_next_tv);
        controlLayout = (ConstraintLayout) findViewById(R.id.pdf_control_cl);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        // Blanks the toolbar's own title so the action bar shows no default label. The file name
        // goes in titleView instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Finishing here returns before any pdfFiles.get(currentPosition) call runs on the empty
        // list.
        if (pdfFiles.isEmpty()) {// 进程被回收后重建时静态列表为空
            finish();
            return;
        }

        // Falls back to 0 when the extra is absent.
        currentPosition = getIntent().getIntExtra("position", 0);
        fileName = pdfFiles.get(currentPosition).fileName;
        // Strips the extension for display, so "ch1.pdf" becomes "ch1". The stripped name is also
        // what loadPdf passes on as the cache file name.
        if (fileName.endsWith(".pdf")) {
            fileName = fileName.replace(".pdf", "");
        }
        titleView.setText(fileName);
        // The document loads only after storage permission is granted. If permission is denied, no
        // loading dialog appears, but the control layer below is still shown.
        PermissionUtils.request(this, granted -> {
            if (granted) {
                loadPdf(pdfFiles.get(currentPosition).pdfUrl, fileName);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        showControlsTemporarily();
    }

    /**
     * Shows the loading dialog, then asks PdfDownloader for the file. A cached copy comes back at
     * once on this thread; otherwise the file arrives later on an OkHttp thread. That is why all
     * view work is posted to pdfView. On null, the dialog closes and a failure toast shows;
     * otherwise the configured load starts, and loadListener closes the dialog.
     */
    public void loadPdf(String path, String fileName) {
        showLoadingDialog();
        PdfDownloader.download(getBaseContext(), path, fileName, file -> {
            if (file == null) {
                pdfView.post(() -> {
                    closeLoadingDialog();
                    ToastUtils.showWideToast(mActivity, "文件加载失败");
                });
                return;
            }
            PDFView.Configurator configurator = pdfView.fromUri(Uri.fromFile(file))
                    .a(0)
                    .a(pageListener)
                    .c(true)
                    .a(loadListener)
                    .scrollHandle(scrollHandle);
            // The configurator's final call is posted rather than called directly because the
            // callback may be running off the main thread.
            pdfView.post(configurator::a);
        });
    }

    /**
     * Hides next on the last entry and previous on the first. With a one-element list, both are
     * GONE.
     */
    private void updateNavButtons() {
        //更新按钮状态，最后一个整个隐藏点击区域
        if (currentPosition == pdfFiles.size() - 1) {
            nextView.setVisibility(View.GONE);
        } else {
            nextView.setVisibility(View.VISIBLE);
        }
        if (currentPosition == 0) {
            previousView.setVisibility(View.GONE);
        } else {
            previousView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        //返回监听
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        //切换pdf监听
        previousView.setOnClickListener(v -> {
            showControlsTemporarily();
            // Both switch handlers first restart the hide timer, then move one step only if not
            // already at that edge. This one stops at 0, and the next handler stops at size - 1.
            if (currentPosition != 0) {
                currentPosition -= 1;
                fileName = pdfFiles.get(currentPosition).fileName;
                if (fileName.endsWith(".pdf")) {
                    fileName = fileName.replace(".pdf", "");
                }
                titleView.setText(fileName);
                // The reload goes through the same cache/download path. Nav button visibility only
                // updates when loadListener fires for the new file.
                loadPdf(pdfFiles.get(currentPosition).pdfUrl, fileName);
            }
        });
        nextView.setOnClickListener(v -> {
            showControlsTemporarily();
            if (currentPosition < pdfFiles.size() - 1) {
                currentPosition += 1;
                fileName = pdfFiles.get(currentPosition).fileName;
                if (fileName.endsWith(".pdf")) {
                    fileName = fileName.replace(".pdf", "");
                }
                titleView.setText(fileName);
                loadPdf(pdfFiles.get(currentPosition).pdfUrl, fileName);
            }
        });

        //点击屏幕时，控制层显示
        pdfView.setOnClickListener(v -> {
            showControlsTemporarily();
        });
    }

    //显示页面控制层，并在3秒后影藏。
    private void showControlsTemporarily() {
        controlLayout.setVisibility(View.VISIBLE);
        // Cancelling the old timer before starting a new one makes the layer hide 3 seconds after
        // the most recent call, not after the first.
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }

        // The timer runs on the io scheduler, and the hide is delivered on the main thread because
        // it touches a view.
        hideDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> controlLayout.setVisibility(View.GONE));
    }


    //打印导航栏
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        // Depth-first walk. Each entry is logged with the current prefix, and treeNode.a() is
        // visited only when treeNode.b() is true, with one extra dash per level ("-", then "--").
        for (PdfDocument.Bookmark treeNode : tree) {
            LogUtils.error(TAG, String.format(Locale.getDefault(), "%s %s, p %d", sep, treeNode
                    .c(), treeNode.d()));
            if (treeNode.b()) {
                printBookmarksTree(treeNode.a(), sep + "-");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Deletes every file directly inside cacheDir/pdf/, the directory PdfDownloader caches
        // into, so the next visit downloads again. The toolbar's navigation icon also routes here.
        File file = new File(getCacheDir().getAbsolutePath() + "/pdf/");
        if(file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        // Stops a pending hide from firing after the activity has gone.
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
        // Empties the shared static list. The next `start` call refills it.
        pdfFiles.clear();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pdf;
    }
}
