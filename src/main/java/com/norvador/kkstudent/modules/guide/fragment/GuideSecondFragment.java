/*
 * Inflates the shared guide page layout unattached, leaving the ViewPager to add it, and sets the
 * second welcome image as the root layout's background. The guide pager shows it as page 1,
 * between the first and third pages.
 */
package com.norvador.kkstudent.modules.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvador.kkstudent.R;

public class GuideSecondFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fm_guide,container,false);
        root.findViewById(R.id.fm_guide_rl).setBackgroundResource(R.drawable.welcome_2);
        return root;
    }
}
