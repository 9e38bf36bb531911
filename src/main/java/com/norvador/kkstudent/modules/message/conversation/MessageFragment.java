package com.norvador.kkstudent.modules.message.conversation;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.norvador.kkstudent.modules.message.conversation.VisibilityAware;

import java.util.Arrays;

public class MessageFragment extends BaseFragment implements VisibilityAware {

    public TextView unreadMessageText;
    public TextView unreadMentorText;

    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private final String[] tabTitles = {"会话", "我的学长"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(View rootView) {
        unreadMessageText = rootView.findViewById(R.id.tv_total_unread_msg);
        unreadMentorText = rootView.findViewById(R.id.tv_total_unread_msg2);
        tabGroup = rootView.findViewById(R.id.fm_message_gp);
        viewPager = rootView.findViewById(R.id.fm_message_vp);
    }

    @Override
    protected void initPager() {
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), tabTitles, Arrays.asList(new Fragment[]{new ConversationFragment2(), new UpperclassmanFragment()}));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case R.id.fm_message_desc_rb:
                        viewPager.setCurrentItem(0, true);
                        unreadMessageText.setVisibility(View.VISIBLE);
                        unreadMentorText.setVisibility(View.GONE);
                        break;
                    case R.id.fm_message_plan_rb:
                        viewPager.setCurrentItem(1, true);
                        unreadMessageText.setVisibility(View.GONE);
                        unreadMentorText.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        unreadMessageText.setVisibility(View.VISIBLE);
                        unreadMentorText.setVisibility(View.GONE);
                        break;
                    default:
                        unreadMessageText.setVisibility(View.GONE);
                        unreadMentorText.setVisibility(View.VISIBLE);
                        break;
                }
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        CourseRepository.getInstance(activity).setListener(new CourseRepository.ErrorListener() {
            @Override
            public void onError(int size) {
                if (viewPager.getCurrentItem() == 0) {
                    unreadMessageText.setText("您有" + size + "条新消息");
                } else {
                    unreadMentorText.setText("你有" + size + "位学长可以来帮助你学习");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CourseRepository.getInstance(activity).clearListener();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
                pagerAdapter.getCurrentFragment().loadData();
            }
        }
    }

}
