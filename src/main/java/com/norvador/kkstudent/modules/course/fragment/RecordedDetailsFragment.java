/*
 * Shows a recorded course's details as an attachable page: title, price, sign-up count and a
 * vertical list of introduction images. initData prepares an ItemImageAdapter with no items.
 * loadData and refreshData read the RecordedDetailsInfo held by the CourseManager singleton and
 * pass it to showDetails. No request is made here, so the page shows whatever CourseManager holds
 * at that moment.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.peldenix.lib.page.AttachablePage;
import com.peldenix.lib.page.AttachablePageHelper;
import com.peldenix.lib.utils.MoneyFormatUtils;

/**
 * 录播课详情
 */
public class RecordedDetailsFragment extends BaseFragment2 implements AttachablePage {
    private TextView titleTextView;
    private TextView priceTextView;
    private TextView signUpTextView;
    private RecyclerView recyclerView;

    private ItemImageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recorded_details;
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        AttachablePageHelper.attach(this, container);
    }

    @Override
    protected void initView(View view) {
        titleTextView = view.findViewById(R.id.fm_course_details_title_tv);
        priceTextView = view.findViewById(R.id.fm_recorded_details_price_tv);
        signUpTextView = view.findViewById(R.id.fm_recorded_details_baoming_tv);
        recyclerView = view.findViewById(R.id.fm_recorded_details_rv);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ItemImageAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void loadData() {
        refreshData();
        // setLoading(false) runs after the fields are filled, whether or not details were present.
        setLoading(false);
    }

    @Override
    public void refreshData() {
        RecordedDetailsInfo details = CourseManager.getInstance(activity).getRecordedDetailsInfo();
        showDetails(details);
    }

    @Override
    public boolean isReady() {
        return AttachablePageHelper.isReady(this);
    }

    private void showDetails(RecordedDetailsInfo detailsInfo) {
        // With no details the method returns and the views keep their previous content.
        if (detailsInfo == null) {
            return;
        }

        titleTextView.setText(detailsInfo.getCourseName());
        // A price above zero is shown as ¥ followed by the amount formatted with 2 as the second
        // argument; a price of zero or below shows 免费 ("free").
        if (detailsInfo.getCoursePrice().doubleValue() > 0) {
            priceTextView.setText("¥" + MoneyFormatUtils.format(detailsInfo.getCoursePrice().doubleValue(), 2));
        } else {
            priceTextView.setText("免费");
        }
        // Example: 35 students gives 35人报名.
        signUpTextView.setText(detailsInfo.getStudentNum() + "人报名");
        // The introduction image URLs are handed to the adapter through a().
        adapter.a(detailsInfo.getIntroduceImageUrls());
    }
}
