/*
 * Shows a mixed list of PDF and image files in a ViewPager, one fragment per entry. start and
 * startWithPurchase filter the caller's list into the static fileList and pass the clicked index;
 * the purchase variant also passes a purchase status. init builds a PdfFragment for pdf entries
 * and a PdfJpgFragment for the rest, then uses the status to show the trial tips or the print
 * button. Prev/next buttons set the pager item, and both those changes and swipes reach selectPage
 * through PdfPageChangeListener. Back clears the download cache and the static list.
 */
package com.norvador.kkstudent.modules.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.CopyDialog;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.adapter.FragmentAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PdfJpgActivity extends BaseActivity {
    //父控件所需的view
    private Toolbar toolbar;
    private TextView titleView;
    private ConstraintLayout controlLayout;

    //控制层的view
    private TextView previousView;
    private TextView nextView;
    private TextView tipsView;
    private TextView printView;

    private ViewPager viewPager;

    //传过来的fileList以及位置
    private static List<FileBean> fileList = new ArrayList<>();
    /**
     * Serves as both the fileList index and the pager item index. They match because init adds one
     * fragment per entry in list order.
     */
    private int currentPosition;
    private String currentName;

    /**
     * This status travels as the "isBuy" extra and is forwarded to every fragment. PdfFragment
     * tests for the literal 2, so STATUS_UNPURCHASED must stay 2. UNKNOWN is what init sees when
     * `start` was used.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_PURCHASED = 1;
    private static final int STATUS_UNPURCHASED = 2;

    private Disposable hideDisposable;

    /**
     * Type matching is case-sensitive here, so only lowercase pdf, jpg, png and jpeg pass. No
     * isBuy extra is sent. If nothing passes, it returns without starting or any message. If the
     * clicked file is not in the filtered list, position is omitted and init opens index 0.
     */
    public static void start(Context context, FileBean clickFile, List<FileBean> fileList) {
        Intent intent = new Intent(context, PdfJpgActivity.class);
        PdfJpgActivity.fileList.clear();
        for (FileBean fileBean : fileList) {
            String fileType = fileBean.fileType;
            if ("pdf".equals(fileType) || "jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType)) {
                PdfJpgActivity.fileList.add(fileBean);
            }
        }
        if (PdfJpgActivity.fileList.size() == 0) {
            return;
        }
        int position = PdfJpgActivity.fileList.indexOf(clickFile);
        if (position != -1) {
            intent.putExtra("position", position);
        }
        context.startActivity(intent);
    }

    /**
     * Applies the same filter as `start`, but shows a toast when nothing passes. It sends isBuy as
     * PURCHASED (1) or UNPURCHASED (2).
     */
    public static void startWithPurchase(Context context, FileBean clickFile, List<FileBean> fileList, boolean isBuy) {
        Intent intent = new Intent(context, PdfJpgActivity.class);
        PdfJpgActivity.fileList.clear();
        for (FileBean fileBean : fileList) {
            String fileType = fileBean.fileType;
            if ("pdf".equals(fileType) || "jpg".equals(fileType) || "png".equals(fileType) || "jpeg".equals(fileType)) {
                PdfJpgActivity.fileList.add(fileBean);
            }
        }
        if (PdfJpgActivity.fileList.size() == 0) {
            ToastUtils.showWideToast(context, "文件格式不支持");
            return;
        }

        int position = PdfJpgActivity.fileList.indexOf(clickFile);
        if (position != -1) {
            intent.putExtra("position", position);
        }
        intent.putExtra("isBuy", isBuy ? STATUS_PURCHASED : STATUS_UNPURCHASED);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.pdf_title);
        viewPager = (ViewPager) findViewById(R.id.pdf_vp);
        controlLayout = (ConstraintLayout) findViewById(R.id.pdf_control_cl);
        previousView = (TextView) findViewById(R.id.pdf_previous_tv);
        nextView = (TextView) findViewById(R.id.pdf_next_tv);
        tipsView = (TextView) findViewById(R.id.pdf_tips_tv);
        printView = (TextView) findViewById(R.id.pdf_print_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        // Blanks the toolbar's own title so the action bar shows no default label. The name goes
        // in titleView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Finishing here returns before fragments are built or fileList.get runs on the empty
        // list.
        if (fileList.isEmpty()) {// 进程被回收后重建时静态列表为空
            finish();
            return;
        }

        // Builds one fragment per entry, in list order. A pdf entry gets url, title, isBuy and
        // pageCount; every other passed type gets only url and isBuy.
        List<Fragment> pdfFragments = new ArrayList<>();
        for (FileBean fileBean : fileList) {
            Fragment fragment;
            if ("pdf".equals(fileBean.fileType)) {
                fragment = new PdfFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", fileBean.getPdfUrl());
                bundle.putString("title", fileBean.getThisName());
                bundle.putInt("isBuy", getIntent().getIntExtra("isBuy", STATUS_UNKNOWN));
                bundle.putInt("pageCount", fileBean.getPageCount());
                fragment.setArguments(bundle);
                pdfFragments.add(fragment);
            } else{
                fragment = new PdfJpgFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", fileBean.getPdfUrl());
                bundle.putInt("isBuy", getIntent().getIntExtra("isBuy", STATUS_UNKNOWN));
                fragment.setArguments(bundle);
                pdfFragments.add(fragment);
            }
        }
        FragmentAdapter pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), pdfFragments);
        viewPager.setAdapter(pagerAdapter);

        currentPosition = getIntent().getIntExtra("position", 0);

        // Purchased shows only the print button, unpurchased shows only the trial tips, and
        // unknown shows neither.
        switch (getIntent().getIntExtra("isBuy", STATUS_UNKNOWN)) {
            case STATUS_UNKNOWN:
                //既不需要显示试听提示,也不需要显示打印Tips
                tipsView.setVisibility(View.GONE);
                printView.setVisibility(View.GONE);
                break;
            case STATUS_PURCHASED:
                tipsView.setVisibility(View.GONE);
                printView.setVisibility(View.VISIBLE);
                break;
            case STATUS_UNPURCHASED:
                tipsView.setVisibility(View.VISIBLE);
                printView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        currentName = fileList.get(currentPosition).thisName;
        if (currentName.endsWith(".pdf")) {
            currentName = currentName.replace(".pdf", "");
        }
        titleView.setText(currentName);
        // The layout's tips text is used as a format pattern and filled with the starting file's
        // pageCount, so a pattern containing %d with pageCount 3 shows 3. It is formatted only
        // here, so paging does not change it.
        String tipsStr = tipsView.getText().toString();
        String countStr = String.format(tipsStr, fileList.get(currentPosition).pageCount);
        tipsView.setText(countStr);
        viewPager.setCurrentItem(currentPosition);

        updateNavButtons();
        showControlsTemporarily();
    }

    @Override
    protected void setListener() {
        //返回监听
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        //切换pdf监听
        previousView.setOnClickListener(v -> {
            // The prev/next handlers only change the title and pager item. Nav buttons refresh
            // when the resulting page change reaches selectPage.
            showControlsTemporarily();
            if (currentPosition != 0) {
                currentPosition -= 1;
                currentName = fileList.get(currentPosition).thisName;
                if (currentName.endsWith(".pdf")) {
                    currentName = currentName.replace(".pdf", "");
                }
                titleView.setText(currentName);
                viewPager.setCurrentItem(currentPosition);
            }
        });
        nextView.setOnClickListener(v -> {
            showControlsTemporarily();
            if (currentPosition < fileList.size() - 1) {
                currentPosition += 1;
                currentName = fileList.get(currentPosition).thisName;
                if (currentName.endsWith(".pdf")) {
                    currentName = currentName.replace(".pdf", "");
                }
                titleView.setText(currentName);
                viewPager.setCurrentItem(currentPosition);
            }
        });

        // Swipes and setCurrentItem changes both end up in selectPage, which keeps the title,
        // position and buttons in step.
        viewPager.addOnPageChangeListener(new PdfPageChangeListener(this));

        //打印
        printView.setOnClickListener(v -> {
            CopyDialog copyDialog = new CopyDialog(mActivity);
            // Picks the file by the pager's current item, then shows that file's printUrl in the
            // copy dialog.
            FileBean bean = fileList.get(viewPager.getCurrentItem());
            copyDialog.show("打印文件地址：", bean.printUrl);
        });
    }

    /**
     * Hides next on the last entry and previous on the first. With a one-element list, both are
     * GONE.
     */
    private void updateNavButtons() {
        //更新按钮状态，最后一个整个隐藏点击区域
        if (currentPosition == fileList.size() - 1) {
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

    /**
     * Receives the new page index from PdfPageChangeListener. It updates currentPosition, the
     * title with ".pdf" stripped, and the nav buttons. It is package-private so that listener can
     * reach it.
     */
    final void selectPage(int position) {
        currentPosition = position;
        currentName = fileList.get(currentPosition).thisName;
        if (currentName.endsWith(".pdf")) {
            currentName = currentName.replace(".pdf", "");
        }
        titleView.setText(currentName);
        updateNavButtons();
    }

    //显示页面控制层，并在3秒后影藏。
    public void showControlsTemporarily() {
        controlLayout.setVisibility(View.VISIBLE);
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
        hideDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> controlLayout.setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {
        // PdfFragment downloads land in this same cacheDir/pdf/ directory. Emptying it here means
        // the next visit fetches everything again.
        File file = new File(getCacheDir().getAbsolutePath() + "/pdf/");
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
        }
        // Empties the shared static list so a later start builds it afresh.
        fileList.clear();
        super.onBackPressed();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pdf_jpg;
    }
}
