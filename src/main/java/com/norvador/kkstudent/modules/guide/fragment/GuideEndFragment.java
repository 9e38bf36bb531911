/*
 * Builds the last onboarding page from the shared fm_guide layout with the fourth welcome
 * background and makes its confirm button visible. Tapping the button opens MainActivity and
 * finishes the host activity, so Back from the main screen does not return to the guide.
 */
package com.norvador.kkstudent.modules.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.MainActivity;

public class GuideEndFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fm_guide,container,false);
        root.findViewById(R.id.fm_guide_rl).setBackgroundResource(R.drawable.welcome_4);

        Button okBtn = (Button) root.findViewById(R.id.fm_guide_ok);
        // All four pages inflate the same layout; only this page sets the button visible.
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                // getActivity() is the guide host; finishing it removes the whole pager, not just
                // this page.
                getActivity().finish();
            }
        });

        return root;
    }
}
