/*
 * Shows the detail screen for one study-material bundle. It reads a bundle id and a teacher id
 * from the launching Intent, asks CourseManager for the bundle detail and the first page of
 * reviews, and fills the header, tags, teacher card, file list, description, price and bottom
 * buttons from the returned DataDetailBean. detailBean is the state that the click handlers share:
 * it stays null until the first successful load, so those handlers return early before then.
 * Preview, file-row and buy/view taps branch on buyer status, picType and page count to open an
 * image preview, a full PDF view or a server-built preview PDF. Sharing first fetches a share
 * configuration, then opens a dialog and reports which platform succeeded.
 */
package com.norvador.kkstudent.modules.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.model.EvaluateBean;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.model.PreviewPdf;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.comp.FullListView;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.course.Help4FreeDetailsActivity;
import com.norvador.kkstudent.modules.data.adapter.EvaluateListAdapter;
import com.norvador.kkstudent.modules.data.adapter.FileListAdapter;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.DataDetailRequest;
import com.peldenix.lib.net.request.PreviewRequest;
import com.peldenix.lib.net.request.ShareRequest;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch serves the preview, share, buy/view and teacher-card views; the assist button
 * and the file rows use their own listeners.
 */
public class DataDetailsActivity2 extends BaseActivity implements View.OnClickListener{
    /** toolBar */
    private Toolbar toolbar;
    /** 导航栏标题 */
    private TextView titleView;
    /** 分享按钮 */
    private ImageButton shareButton;
    /** 刷新控件 */
    private SmartRefreshLayout refreshLayout;
    /** 顶部布局 */
    private RelativeLayout topLayout;
    /**资料预览图片*/
    private ImageView coverImage;
    /**预览按钮*/
    private TextView previewButton;
    /**资料名称*/
    private TextView nameView;
    /**标签列表*/
    private TagFlowLayout tagLayout;
    /**
     * Built again on every showDetail call from the latest bean's tag strings, so tags never carry
     * over from an earlier load.
     */
    private TagAdapter<String> tagAdapter;
    /**老师主页*/
    private ConstraintLayout teacherLayout;
    /**老师头像*/
    private CircleImageView teacherHead;
    /**老师姓名*/
    private TextView teacherName;
    /**老师是否认证的标识*/
    private ImageView teacherAuthIcon;
    /**老师是否有语音资料的标识*/
    private ImageView teacherAudioIcon;
    /**老师是否有视频资料的标识*/
    private ImageView teacherVideoIcon;
    /**老师是否是985院校毕业的标识*/
    private ImageView teacher985Icon;
    /**老师是否是211院校毕业的标识*/
    private ImageView teacher211Icon;
    /**老师毕业学校*/
    private TextView schoolView;
    /**老师专业*/
    private TextView majorView;
    /**老师专业初试成绩*/
    private TextView scoreView;
    /**老师研究生入学年份*/
    private TextView gradeView;
    /**121服务*/
    private TextView teacher121View;
    /**资料*/
    private TextView fileView;
    /**原文件资料列表布局*/
    private LinearLayout documentLayout;
    /**原文件资料列表*/
    private FullListView documentList;
    /**
     * Bound to the empty files list in init; showDetail later hands it the bean's list through
     * setFiles.
     */
    private FileListAdapter documentAdapter;
    /**
     * Starts empty and is replaced in showDetail by the list from bean.getFileListArray(), so row
     * clicks index the same data the adapter was given.
     */
    private List<FileBean> files = new ArrayList<>();
    /**详情描述*/
    private LinearLayout describeLayout;
    /**详情*/
    private TextView describeContent;
    /**用户评价列表布局*/
    private LinearLayout evaluateLayout;
    /**评价数*/
    private TextView evaluateNumView;
    /**评价列表*/
    private FullListView evaluateList;
    /**
     * Bound once in init to evaluates and handed that same list again after each change.
     */
    private EvaluateListAdapter evaluateAdapter;
    /**
     * Collects reviews across pages; it is cleared only by a head load that succeeds.
     */
    private List<EvaluateBean> evaluates = new ArrayList<>();
    /**
     * Next review page to request, counting from 1. It is reset on head loads and raised after
     * every successful response, so once page 1 has loaded it holds 2.
     */
    private int page = 1;
    /**申请按钮*/
    private TextView applyButton;
    /**助力按钮*/
    private TextView freeView;
    /**售价*/
    private TextView moneyView;
    /**金钱图标*/
    private TextView moneyIcon;
    /**底部布局*/
    private LinearLayout bottomLayout;
    /**获取详情的请求*/
    private DataDetailRequest detailRequest;
    /**
     * Last detail that loaded successfully, read from CourseManager; null until the first success,
     * which the click handlers and the failure branch of loadDetail check.
     */
    private DataDetailBean detailBean;
    /**获取分享配置信息的请求*/
    private ShareRequest shareRequest;
    /**
     * Config from the latest successful share-info load; onShareResult reads its optionId.
     */
    private ShareConfigInfo shareConfig;
    /**没网显示的界面*/
    private RelativeLayout noNetLayout;

    /**
     * Both ids are read back in init and again in loadShareConfig, with 0 as the default when an
     * extra is missing.
     */
    public static void open(Context context, long filebankId, long teacherId){
        Intent intent = new Intent(context, DataDetailsActivity2.class);
        intent.putExtra("filebankId", filebankId);
        intent.putExtra("teacherId", teacherId);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.data_details_toolbar);
        titleView = findViewById(R.id.data_details_title_tv);
        shareButton = findViewById(R.id.data_details_ib);
        refreshLayout = findViewById(R.id.refresh_layout);
        topLayout = findViewById(R.id.data_details_top_rl);
        coverImage = findViewById(R.id.data_details_iv);
        previewButton = findViewById(R.id.data_detail_pvw);
        nameView = findViewById(R.id.data_details_name);
        tagLayout = findViewById(R.id.data_details_tag);
        teacherLayout = findViewById(R.id.data_describe_teacher_rl);
        teacherHead = findViewById(R.id.data_details_teacher_head_civ);
        teacherName = findViewById(R.id.data_details_teacher_name);
        teacherAuthIcon = findViewById(R.id.data_details_teacher_auth_iv);
        teacherAudioIcon = findViewById(R.id.data_details_teacher_audio_iv);
        teacherVideoIcon = findViewById(R.id.data_details_teacher_video_iv);
        teacher985Icon = findViewById(R.id.data_details_teacher_985_iv);
        teacher211Icon = findViewById(R.id.data_details_teacher_211_iv);
        schoolView = findViewById(R.id.data_details_teacher_school_tv);
        majorView = findViewById(R.id.data_details_teacher_major_tv);
        scoreView = findViewById(R.id.data_details_teacher_score_tv);
        gradeView = findViewById(R.id.data_details_teacher_grade_tv);
        teacher121View = findViewById(R.id.data_details_teacher_121_tv);
        fileView = findViewById(R.id.data_details_teacher_file_tv);
        documentLayout = findViewById(R.id.data_details_document_ll);
        documentList = findViewById(R.id.data_details_document_rv);
        describeLayout = findViewById(R.id.data_details_describe_ll);
        describeContent = findViewById(R.id.data_details_describe_content);
        evaluateLayout = findViewById(R.id.data_details_evaluate_ll);
        evaluateNumView = findViewById(R.id.data_details_evaluate_num);
        evaluateList = findViewById(R.id.data_details_evaluate_rv);
        applyButton = findViewById(R.id.data_details_apply);
        freeView = findViewById(R.id.data_details_free_tv);
        moneyView = findViewById(R.id.data_details_money);
        moneyIcon = findViewById(R.id.data_details_money_ico);
        noNetLayout = findViewById(R.id.data_app_no_net);
        bottomLayout = findViewById(R.id.data_details_bottom_rl);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_data_details2;
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // The request object is reused if it already exists, so a repeated init only overwrites
        // its ids.
        if(null == detailRequest){
            detailRequest = new DataDetailRequest();
        }
        // A missing extra leaves the id at 0, and loadEvaluates then sends nothing because it
        // needs a positive filebankId.
        detailRequest.filebankId = getIntent().getLongExtra("filebankId", 0);
        detailRequest.teacherId = getIntent().getLongExtra("teacherId", 0);

        // Both adapters start on empty lists; content arrives only through showDetail and
        // loadEvaluates.
        documentAdapter = new FileListAdapter(mActivity, files);
        documentList.setAdapter(documentAdapter);

        evaluateAdapter = new EvaluateListAdapter(mActivity, evaluates);
        evaluateList.setAdapter(evaluateAdapter);

        // onResume repeats this same call when CourseManager reports that a refresh is needed.
        refreshLayout.u();
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener((v)->{
            onBackPressed();
        });

        // Of the two overrides, b pages reviews forward with loadEvaluates(false), and a restarts
        // from page 1 and reloads the whole detail, which also reloads reviews from the head.
        refreshLayout.a(new e() {
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshlayout) {
                loadEvaluates(false);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshlayout) {
                // Reset here as well as in loadEvaluates(true), so page is already 1 before the
                // detail request is sent.
                page = 1;
                loadDetail();
            }
        });

        previewButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);

        applyButton.setOnClickListener(this);

        teacherLayout.setOnClickListener(this);

        // A logged-out user goes to login with request code 1001, whose OK result reloads the
        // detail in onActivityResult; a logged-in user opens the assist screen with the current
        // detailBean.
        freeView.setOnClickListener((view)->{
            if(!StudentSession.getInstance(DataDetailsActivity2.this).isLoggedIn()){
                startActivityForResult(new Intent(DataDetailsActivity2.this, LoginActivity.class), 1001);
            }else{
                Help4FreeDetailsActivity.start(DataDetailsActivity2.this, detailBean);
            }
        });

        // Row taps make the same three-way choice as the preview button, but they use the tapped
        // row only for buyers.
        documentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
                // Taps are ignored until a detail with at least one file has loaded.
                if(null == detailBean || null == detailBean.getFileListArray()
                        || detailBean.getFileListArray().size() <= 0){
                    return;
                }
                FileBean bean;
                // Buyer status "1" opens the tapped row. Anyone else always gets the first file,
                // e.g. tapping row 3 without a purchase still opens files.get(0).
                if("1".equals(detailBean.getBuyerStatus())){
                    bean = files.get(position);
                }else{
                    bean = files.get(0);
                }
                // picType "0" goes to PreviewDataActivity along with the buyer status; other types
                // open in PdfJpgActivity.
                if("0".equals(bean.getPicType())){
                    Intent intent = new Intent(mActivity, PreviewDataActivity.class);
                    intent.putExtra("FileBean", bean);
                    intent.putExtra("buyerStatus", detailBean.getBuyerStatus());
                    startActivity(intent);
                }else if("1".equals(detailBean.getBuyerStatus())){
                    List<FileBean> list = new ArrayList<>();
                    list.add(bean);
                    PdfJpgActivity.startWithPurchase(mActivity, bean, list,true);
                }else{
                    //未购买：单页直接打开，否则请求预览pdf
                    if(bean.getPageCount() == 1){
                        // A single-page file is opened directly as a one-item list with the
                        // purchase flag false.
                        List<FileBean> list = new ArrayList<>();
                        list.add(bean);
                        PdfJpgActivity.startWithPurchase(mActivity, bean, list,false);
                    }else{
                        // A file with more pages is not opened directly; loadPreviewPdf asks the
                        // server for a preview PDF and opens that instead.
                        loadPreviewPdf(bean);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(CourseManager.getInstance(mActivity).isNeedRefresh()){
            refreshLayout.u();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the login request from the buy and assist buttons. Only a successful login
        // reloads, so buyer status then matches the new user.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            loadDetail();
        }
        // Every result is forwarded, not only 1001, so the share SDK receives the results it
        // started.
        UMShareAPI.get(DataDetailsActivity2.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The preview button always uses the first file and makes the same picType,
            // buyer-status and page-count choice as a file row.
            case R.id.data_detail_pvw:
                if(null == detailBean || null == detailBean.getFileListArray()
                        || detailBean.getFileListArray().size() <= 0){
                    return;
                }
                FileBean bean = detailBean.getFileListArray().get(0);
                if("0".equals(bean.getPicType())){
                    Intent intent = new Intent(mActivity, PreviewDataActivity.class);
                    intent.putExtra("FileBean", bean);
                    intent.putExtra("buyerStatus", detailBean.getBuyerStatus());
                    startActivity(intent);
                }else if("1".equals(detailBean.getBuyerStatus())){
                    List<FileBean> list = new ArrayList<>();
                    list.add(bean);
                    PdfJpgActivity.startWithPurchase(mActivity, bean,list, true);

                }else{
                    //未购买：单页直接打开，否则请求预览pdf
                    if(bean.getPageCount() == 1){
                        List<FileBean> list = new ArrayList<>();
                        list.add(bean);
                        PdfJpgActivity.startWithPurchase(mActivity, bean,list, false);
                    }else{
                        loadPreviewPdf(bean);
                    }
                }
                break;
            case R.id.data_describe_teacher_rl:
                // Taps are ignored until a detail with a positive teacher id has loaded.
                if(null == detailBean || detailBean.getTeacherId() <= 0){
                    return;
                }
                StudioActivityV2.start(mActivity, detailBean.getTeacherId());
                break;
            case R.id.data_details_apply:
                // Login is checked before detailBean, so a logged-out user is sent to login even
                // before the detail arrives.
                if(!StudentSession.getInstance(mActivity).isLoggedIn()){
                    startActivityForResult(new Intent(mActivity,LoginActivity.class), 1001);
                    return;
                }

                if(null == detailBean){
                    return;
                }

                // Buyers open every file in PdfJpgActivity starting at the first one, which needs
                // a non-empty file list.
                if("1".equals(detailBean.getBuyerStatus())){
                    if(null == detailBean || null == detailBean.getFileListArray()
                            || detailBean.getFileListArray().size() <= 0){
                        return;
                    }
                    PdfJpgActivity.startWithPurchase(mActivity, detailBean.getFileListArray().get(0),
                            detailBean.getFileListArray(),true);
                }else{
                    // Non-buyers go to checkout with the teacher as seller and the bundle as
                    // product, priced from filePrice.
                    Intent mIntent = new Intent(mActivity, DataConfirmPayActivity.class);
                    mIntent.putExtra("sellerId",detailBean.getTeacherId());
                    mIntent.putExtra("sellerPhone",detailBean.getTeacherPhone());
                    mIntent.putExtra("sellerName",detailBean.getTeacherName());
                    mIntent.putExtra("productId", detailBean.getFilebankId());
                    mIntent.putExtra("productName",detailBean.getFilebankName());
                    mIntent.putExtra("filePrice",detailBean.getFilePrice());
                    startActivity(mIntent);
                }
                break;
            case R.id.data_details_ib:
                // Each tap fetches a fresh config, and the dialog opens only from that request's
                // success callback.
                loadShareConfig();
                break;
            default:
                break;
        }
    }

    private void loadDetail(){
        // Offline, the no-network view is shown, the bottom bar is hidden, the refresh layout gets
        // the same o() call as the request callbacks, and the method returns before any review
        // load.
        if(!NetworkUtils.isConnected(KKStudentApp.getAppContext())){
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            noNetLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            refreshLayout.o();
            return;
        }
        // The review head load below is started right after this request is sent, not from its
        // callback, so reviews load whether or not the detail succeeds.
        showLoadingDialog();
        CourseManager.getInstance(mActivity).requestDetail(detailRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取资料详情成功");
                closeLoadingDialog();
                noNetLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Clearing the flag stops onResume from reloading again.
                CourseManager.getInstance(mActivity).setNeedRefresh(false);
                refreshLayout.o();
                // The result is read from CourseManager's shared state; the callback itself
                // carries no data.
                detailBean = CourseManager.getInstance(mActivity).getDetailBean();
                showDetail(detailBean);
            }

            @Override
            public void onReqFailed(int errCode, String msg) {
                LogUtils.log("获取资料详情失败");
                closeLoadingDialog();
                refreshLayout.o();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), msg);
                // On failure, earlier content stays visible if any load has succeeded; otherwise
                // the no-network view replaces it.
                if(detailBean == null){
                    noNetLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                }else{
                    noNetLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        loadEvaluates(true);
    }

    private void showDetail(DataDetailBean bean){
        // A null bean leaves the screen as it was.
        if(bean == null){
            return;
        }
        //顶部（资料）
        if(bean.getFileListArray().size() > 0){
            // The cover comes from the first file's cover URL; with no files the image keeps
            // whatever it showed before.
            String picUrl = bean.getFileListArray().get(0).getCoverUrl();
            // Glide is skipped once the activity is finishing.
            if(null != mActivity && !isFinishing()){
                Glide.with((Activity) mActivity).load(picUrl)
                        .apply(new RequestOptions()
                                .dontAnimate())
                        .into(coverImage);
            }
        }
        //名称
        if(!TextUtils.isEmpty(bean.getFilebankName())){
            // An empty filebankName falls back to the major name.
            nameView.setText(bean.getFilebankName());
        }else{
            nameView.setText(bean.getMajorName());
        }
        // The title copies whatever ended up in nameView, e.g. majorName when filebankName is
        // empty.
        titleView.setText(nameView.getText().toString());
        //标签
        List<String> tag = new ArrayList<>();
        //姓名
        if(!TextUtils.isEmpty(bean.getTeacherName())){
            // Tags are added in a fixed order: teacher name, class name, file count with 份, type
            // name, then year. Empty values and a count of 0 or less are skipped, so positions
            // shift; with no class name, for example, the count becomes the second tag.
            tag.add(bean.getTeacherName());
        }
        //课程
        if(!TextUtils.isEmpty(bean.getClassName())){
            tag.add(bean.getClassName());
        }
        //份数
        if(bean.getFileNum() > 0){
            tag.add(bean.getFileNum()+"份");
        }
        //资料类型：试卷、课件等
        if(!TextUtils.isEmpty(bean.getTypeName())){
            tag.add(bean.getTypeName());
        }
        //年份
        if(!TextUtils.isEmpty(bean.getFileYear())){
            tag.add(bean.getFileYear());
        }

        evaluateNumView.setText(KeyboardUtils.format(bean.getScore(), "", "分"));

        tagAdapter = new TagAdapter<String>(tag) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_flag, tagLayout, false);
                tv.setText(s);
                // Colours cycle by position: 0 blue, 1 orange, 2 green, 3 red; the fifth tag
                // (position 4) is blue again.
                switch (position % 4) {
                    case 0:
                        tv.setBackground(getResources().getDrawable(R.drawable.tag_background_blue));
                        tv.setTextColor(getResources().getColor(R.color.color_deepBlue));
                        break;
                    case 1:
                        tv.setBackground(getResources().getDrawable(R.drawable.tag_background_orange));
                        tv.setTextColor(getResources().getColor(R.color.color_orange2));
                        break;
                    case 2:
                        tv.setBackground(getResources().getDrawable(R.drawable.tag_background_greed));
                        tv.setTextColor(getResources().getColor(R.color.color_assist_darkGreen));
                        break;
                    case 3:
                        tv.setBackground(getResources().getDrawable(R.drawable.tag_background_red));
                        tv.setTextColor(getResources().getColor(R.color.color_red2));
                        break;
                }
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);

        //老师
        if(!isDestroied){
            // Skipped when isDestroied is set. The session's default avatar is shown while loading
            // and on error.
            Glide.with((Activity) mActivity).load(bean.getTeacherHeadPic())
                    .apply(new RequestOptions()
                            .placeholder(StudentSession.getInstance(mActivity).getDefaultAvatar())
                            .error(StudentSession.getInstance(mActivity).getDefaultAvatar())
                            .dontAnimate())
                    .into(teacherHead);
        }
        teacherName.setText(bean.getTeacherName());
        // The auth icon shows only for the status string "1", the audio and video icons only for
        // the flag value 1, and the 985 and 211 icons follow their boolean fields.
        if(!TextUtils.isEmpty(bean.getAuthStatus()) && bean.getAuthStatus().equals("1")){
            teacherAuthIcon.setVisibility(View.VISIBLE);
        }else{
            teacherAuthIcon.setVisibility(View.GONE);
        }
        if(bean.getHasAudio() == 1){
            teacherAudioIcon.setVisibility(View.VISIBLE);
        }else{
            teacherAudioIcon.setVisibility(View.GONE);
        }
        if(bean.getHasVideo() == 1){
            teacherVideoIcon.setVisibility(View.VISIBLE);
        }else{
            teacherVideoIcon.setVisibility(View.GONE);
        }
        if(bean.is985){
            teacher985Icon.setVisibility(View.VISIBLE);
        }else{
            teacher985Icon.setVisibility(View.GONE);
        }
        if(bean.is211){
            teacher211Icon.setVisibility(View.VISIBLE);
        }else{
            teacher211Icon.setVisibility(View.GONE);
        }
        //学校
        schoolView.setText(bean.getSchoolName());
        majorView.setText(bean.getMajorName());
        if(0 == bean.getGraduateFirstScore() || TextUtils.isEmpty(bean.getGraduateFirstScore()+"")){
            scoreView.setVisibility(View.GONE);
        }else{
            // A non-zero score is shown after 总分, e.g. 总分380.
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText("总分" + bean.getGraduateFirstScore());
        }
        // The grade shows 研 followed by the enrolment-year text and is hidden when that text is
        // empty.
        if(!TextUtils.isEmpty(bean.getPubmedYear())){
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText("研"+bean.getPubmedYear());
        }else{
            gradeView.setVisibility(View.GONE);
        }
        // These two labels are made visible on every load, whatever the bean holds.
        teacher121View.setVisibility(View.VISIBLE);
        fileView.setVisibility(View.VISIBLE);

        //原文件资料列表
        files = bean.getFileListArray();
        // The adapter and the files field now refer to the bean's list, so row clicks index the
        // data that is shown.
        documentAdapter.setFiles(files);
        // The whole file section is hidden when the bundle has no files.
        if(files.size() <= 0){
            documentLayout.setVisibility(View.GONE);
        }else{
            documentLayout.setVisibility(View.VISIBLE);
        }

        //详情
        if(!TextUtils.isEmpty(bean.getContent())){
            describeLayout.setVisibility(View.VISIBLE);
            describeContent.setText(bean.getContent());
        }else{
            describeLayout.setVisibility(View.GONE);
        }

        //价格
        if(bean.getFilePrice().doubleValue() > 0){
            moneyIcon.setVisibility(View.VISIBLE);
            moneyView.setText(MoneyFormatUtils.format(bean.getFilePrice().doubleValue(), 2));
        }else{
            moneyIcon.setVisibility(View.GONE);
            moneyView.setText("免费");
        }

        // Buyer status "1" labels the bottom button 查看 and hides the assist button; anyone else
        // sees 购买.
        if("1".equals(bean.getBuyerStatus())){
            applyButton.setText("查看");
            freeView.setVisibility(View.GONE);
        }else{
            applyButton.setText("购买");
            // The assist button shows only when activityFlag is "1": its text is 助力免单 when
            // discountAmount is exactly 0 and 助力砍价 otherwise.
            if("1".equals(bean.getActivityFlag())){
                freeView.setVisibility(View.VISIBLE);
                if(bean.getDiscountAmount().floatValue() == 0){
                    freeView.setText("助力免单");
                }else{
                    freeView.setText("助力砍价");
                }
            }else{
                freeView.setVisibility(View.GONE);
            }
        }
    }

    private void loadShareConfig(){
        // Offline, only a toast is shown and no dialog opens.
        if(!NetworkUtils.isConnected(KKStudentApp.getAppContext())){
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        if(null == shareRequest){
            shareRequest = new ShareRequest();
        }
        // Fixed type and source values; the ids come from the Intent rather than from detailBean,
        // so sharing works before the detail loads.
        shareRequest.type = 7;
        shareRequest.source = 2;
        //老师ID
        shareRequest.teacherId = getIntent().getLongExtra("teacherId",0);
        //资料ID
        shareRequest.filebankId = getIntent().getLongExtra("filebankId",0);
        //学生ID
        if(StudentSession.getInstance(mActivity).getStudent() != null
                && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0){
            // The student's id is used when the session has a student with a positive id;
            // otherwise the session user id is sent.
            shareRequest.studentId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        }else {
            shareRequest.studentId = StudentSession.getInstance(mActivity).getUserId();
        }

        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(shareRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取分享配置信息成功");
                closeLoadingDialog();
                // Kept in a field because onShareResult later needs the config's optionId.
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog(shareConfig);
            }

            @Override
            public void onReqFailed(int errCode, String msg) {
                closeLoadingDialog();
                LogUtils.log("获取分享配置信息失败");
                ToastUtils.showWideToast(mActivity, msg);
            }
        });
    }

    private void showShareDialog(ShareConfigInfo configInfo){
        // A null config means sharing is not allowed, which the else branch reports with a toast.
        if(null != configInfo){
            UMWeb umWeb = new UMWeb(configInfo.getLinkUrl());
            umWeb.setTitle(configInfo.getTitle());
            umWeb.setDescription(configInfo.getContent());
            UMImage thumb;
            // Without an image URL, the app launcher icon becomes the thumbnail.
            if(TextUtils.isEmpty(configInfo.getImageUrl())){
                thumb = new UMImage(getApplicationContext(), R.mipmap.ic_launcher);
            }else{
                thumb = new UMImage(getApplicationContext(), configInfo.getImageUrl());
            }
            umWeb.setThumb(thumb);
            // Checked after the media is built but before the dialog, so no dialog is attached to
            // a finishing activity.
            if(isFinishing()){
                return;
            }
            ShareDialog shareDialog = new ShareDialog(mActivity);
            shareDialog.setCallBack(shareListener)
                    .withMedia(umWeb)
                    .show();
        }else{
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * Asks the server for a preview by file name. On success it wraps the original bean and the
     * returned PreviewPdf in a new FileBean and opens it as a one-item list with the purchase flag
     * false; a null PreviewPdf shows a toast instead.
     */
    private void loadPreviewPdf(FileBean bean){
        if(!NetworkUtils.isConnected(KKStudentApp.getAppContext())){
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        PreviewRequest pvwRequest = new PreviewRequest();
        pvwRequest.fileName = bean.getFileName();
        showLoadingDialog();
        CourseManager.getInstance(mActivity).requestPreviewPdf(pvwRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取预览pdf成功");
                closeLoadingDialog();
                PreviewPdf pdf = CourseManager.getInstance(mActivity).getPreviewPdf();
                if(null != pdf){
                    List<FileBean> files = new ArrayList<>();
                    FileBean file = new FileBean(bean, pdf);
                    files.add(file);
                    PdfJpgActivity.startWithPurchase(mActivity, file, files,false);

                }else{
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "改文件不可用");
                }
            }

            @Override
            public void onReqFailed(int errCode, String msg) {
                LogUtils.log("获取预览pdf失败");
                closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), msg);
            }
        });
    }

    /**
     * One listener is set on every ShareDialog; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            // The platform is reported only after a successful share; errors and cancels only show
            // toasts.
            onShareResult(platform);
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only part of the error text is shown. The message is split on spaces, the second
            // token is split on a full-width colon, and the text after that colon is toasted; e.g.
            // "A B：C" shows "C". A message without a space or such a colon shows nothing.
            String message=t.getMessage();
            if(!TextUtils.isEmpty(message)){
                String[] messages=message.split(" ");
                if(messages.length>1){
                    String[] parts=messages[1].split("\\：");
                    if(parts.length>1){
                        ToastUtils.showWideToast(getApplicationContext(), parts[1]);
                    }
                }

            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * Maps the platform to a numeric code and reports it with shareConfig's optionId; e.g.
     * WEIXIN_CIRCLE reports 1, QQ reports 6, and any unlisted platform reports 0. Nothing is sent
     * while shareConfig is null.
     */
    private void onShareResult(SHARE_MEDIA resultCode){
        if(null != shareConfig){
            int type = 0;
            switch (resultCode) {
                case WEIXIN:
                    //微信好友
                    type = 3;
                    break;
                case WEIXIN_CIRCLE:
                    //微信朋友圈
                    type = 1;
                    break;
                case QQ:
                    //QQ好友
                    type = 6;
                    break;
                case QZONE:
                    //QQ空间
                    type = 4;
                    break;
                case SINA:
                    //新浪微博
                    type = 7;
                    break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, type);
        }
    }

    /**
     * fromHead true reloads from page 1 and replaces the list; false appends the next page.
     * Offline, only the section's visibility is updated from what is already loaded, and a
     * filebankId of 0 or less sends no request.
     */
    private void loadEvaluates(boolean fromHead){
        if(!NetworkUtils.isConnected(KKStudentApp.getAppContext())){
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            if(evaluates.size() > 0){
                evaluateLayout.setVisibility(View.VISIBLE);
            }else{
                evaluateLayout.setVisibility(View.GONE);
            }
            return;
        }
        long id = detailRequest.filebankId;
        if(id <= 0){
            return;
        }
        if(fromHead){
            page = 1;
        }
        CourseManager.getInstance(mActivity).requestEvaluates("3", id, 0, page, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // The page's reviews are read from CourseManager after the callback fires.
                LogUtils.log("获取评价列表成功："+CourseManager.getInstance(mActivity).getEvaluates().toString());
                refreshLayout.o();
                List<EvaluateBean> list = CourseManager.getInstance(mActivity).getEvaluates();
                // Head loads and append loads call different refresh-layout methods, so each kind
                // of load ends its own indicator.
                if(fromHead){
                    refreshLayout.r();
                    refreshLayout.p(true);
                }else{
                    refreshLayout.q(true);
                }

                // A non-empty page replaces the list on a head load and is appended otherwise. An
                // empty page clears the list only on a head load, so an empty append keeps the
                // reviews already shown.
                if(null != list && list.size() > 0){
                    if(fromHead){
                        evaluates.clear();
                        evaluates.addAll(list);
                        evaluateAdapter.setEvaluates(evaluates);
                    }else{
                        evaluates.addAll(list);
                        evaluateAdapter.setEvaluates(evaluates);
                    }
                }else{
                    if(fromHead){
                        evaluates.clear();
                        evaluateAdapter.setEvaluates(evaluates);
                    }
                    refreshLayout.q();
                }

                // Visibility follows the collected list, not just the last page.
                if(evaluates.size() > 0){
                    evaluateLayout.setVisibility(View.VISIBLE);
                }else{
                    evaluateLayout.setVisibility(View.GONE);
                }
                // Raised even after an empty page; e.g. after an empty page 3, the next append
                // asks for page 4.
                page++;
            }

            @Override
            public void onReqFailed(int errCode, String msg) {
                LogUtils.log("获取评价列表失败");
                // A failure leaves page and the list unchanged, so the next append retries the
                // same page.
                if(fromHead){
                    refreshLayout.p(true);
                }else{
                    refreshLayout.q(true);
                }

                // Only errCode 2000 shows the server message to the user.
                if(errCode == 2000){
                    ToastUtils.showWideToast(mActivity, msg);
                }else if(errCode == 4000){

                }else if(null != evaluates && evaluates.size() > 0){

                }

                // The section's visibility again follows whatever reviews are already held.
                if(evaluates.size() > 0){
                    evaluateLayout.setVisibility(View.VISIBLE);
                }else{
                    evaluateLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private String formatScore(BigDecimal score){
        StringBuilder builder = new StringBuilder();
        if(null != score){
            long s = score.longValue();
            if(s > 0){
                builder.append(score.longValue()+"分");
                if(s >= 1 && s <= 2.49){
                    builder.append("  "+"不满意");
                }else if(s >= 2.5 && s <= 3.49){
                    builder.append("  "+"一般");
                }else if(s >= 3.5 && s <= 3.99){
                    builder.append("  "+"还不错");
                }else if(s >= 4 && s <= 4.49){
                    builder.append("  "+"很棒");
                }else if(s >= 4.5 && s <= 5){
                    builder.append("  "+"超赞");
                }
            }else {
                builder.append("5分"+"  "+"超赞");
            }
        }else {
            builder.append("5分"+"  "+"超赞");
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CourseManager.getInstance(mActivity).setNeedRefresh(false);
        CourseManager.getInstance(mActivity).release();
    }
}
