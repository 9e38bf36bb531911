/*
 * Forwards each ViewPager page selection to its StudyCenterFragment owner's onPageSelected, which
 * checks the matching tab.
 */
package com.norvador.kkstudent.modules.course.fragment;

import com.peldenix.lib.listener.SimplePageChangeListener;

final class PageChangeListener implements SimplePageChangeListener {
        private final StudyCenterFragment owner;

        PageChangeListener(StudyCenterFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onPageSelected(int position) {
            owner.onPageSelected(position);
        }
    }
