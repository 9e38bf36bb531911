/*
 * Lists the files of one data item and decides how a file opens when tapped. refreshData copies
 * the file list from the detail cached in the course manager into a quick adapter. A tap then
 * picks a file and sends picture type "0" to the preview activity. Other types open in the
 * PDF-image viewer, either directly or after a preview PDF is requested over the network. The
 * click handler reads the detail field that refresh writes, so taps before a refresh do nothing.
 */
package com.norvador.kkstudent.modules.data.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.model.PreviewPdf;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.data.PreviewDataActivity;
import com.norvador.kkstudent.modules.data.adapter.FileQuickAdapter;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.PreviewPdfRequest;
import com.peldenix.lib.pager.PagerItem;
import com.peldenix.lib.pager.PagerItemHelper;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DataListFragment extends BaseFragment2 implements PagerItem  {

    private RecyclerView listView;
    private FileQuickAdapter adapter;

    private DataDetailBean detail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_list;
    }

    @Override
    protected void bindViews(View root) {
        listView = root.findViewById(R.id.fm_data_list_rv);
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // resizing itself when the data changes.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(layoutManager);
        // Starts with no data; the file list arrives later through refreshData.
        adapter = new FileQuickAdapter(null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps when no detail or no files are cached. The adapter is filled from
                // that same list, so this also keeps get(0) below from running on an empty list.
                if (detail == null || detail.getFileListArray() == null || detail.getFileListArray().size() <= 0) {
                    return;
                }

                // buyers open the tapped file, others always get the first one
                FileBean file ;
                if ("1".equals(detail.getBuyerStatus())) {
                    file = (FileBean) adapter.getData().get(position);
                } else {
                    file = (FileBean) adapter.getData().get(0);
                }


                // Picture type "0" goes to the preview activity together with the buyer status
                // under the "buyerStatus" extra. Every other type goes to the PDF-image viewer.
                if ("0".equals(file.getPicType())) {
                    Intent intent = new Intent(context, PreviewDataActivity.class);
                    intent.putExtra("FileBean", file);
                    intent.putExtra("buyerStatus", detail.getBuyerStatus());
                    startActivity(intent);
                } else {
                    // Buyers open the chosen file with the last argument true. For non-buyers, a
                    // one-page file opens at once with false, with no network request. Non-buyer
                    // files with any other page count first fetch a preview PDF.
                    if ("1".equals(detail.getBuyerStatus())) {
                        List<FileBean> files = new ArrayList<>();
                        files.add(file);
                        PdfJpgActivity.startWithPurchase(context, file, files, true);
                    } else {
                        if( file.getPageCount() == 1){
                            List<FileBean> files = new ArrayList<>();
                            files.add(file);
                            PdfJpgActivity.startWithPurchase(context, file, files, false);
                        }else {
                            openPreview(file);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void loadData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // With no detail or no file list, the method returns and the adapter keeps whatever it
        // already holds.
        detail = CourseManager.getInstance(context).getDataDetail();
        if (detail == null || detail.getFileListArray() == null) {
            return;
        }
        adapter.a(detail.getFileListArray());
    }

    private void openPreview(final FileBean file) {
        // Connectivity is checked before the loading dialog appears, so a tap while offline only
        // shows a toast and never leaves a dialog open.
        if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        PreviewPdfRequest request = new PreviewPdfRequest();
        // Only the file name is sent. The result is not handed to the callback; it is stored in
        // the course manager and read back on success.
        request.fileName = file.getFileName();

        ((BaseActivity) context).showLoadingDialog();
        // The context is cast to BaseActivity before the request and again in both callbacks, so
        // the host must be one. Each outcome closes the dialog before doing anything else.
        CourseManager.getInstance(context).requestPreviewPdf(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取预览pdf成功");
                ((BaseActivity) context).closeLoadingDialog();

                // A successful request can still leave no preview stored. In that case a toast is
                // shown and nothing opens.
                PreviewPdf pdf = CourseManager.getInstance(context).getPreviewPdf();
                if (pdf == null) {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "改文件不可用");
                    return;
                }

                List<FileBean> files = new ArrayList<>();
                // Combines the tapped file and the fetched preview into a new FileBean. That bean
                // becomes both the file that is opened and the only entry in the list.
                FileBean sf = new FileBean(file, pdf);
                files.add(sf);

                PdfJpgActivity.startWithPurchase(context, sf, files, false);
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                LogUtils.log("获取预览pdf失败");
                ((BaseActivity) context).closeLoadingDialog();
                // The server's error message is shown as it is, through the application context.
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errMsg);
            }
        });
    }

    @Override
    public void bindContainer(ViewGroup group) {
        PagerItemHelper.bindContainer(this, group);
    }

    @Override
    public boolean checkContainer() {
        return PagerItemHelper.checkContainer(this);
    }

}
