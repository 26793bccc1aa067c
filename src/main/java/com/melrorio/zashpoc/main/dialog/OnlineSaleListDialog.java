/*
 * Despite its name, this is an activity. It shows online orders in two pages, now and future, each
 * an OnlineOrderFragment, with a RadioGroup acting as tabs. The radio group and the pager are kept
 * in sync in both directions: checking a button moves the pager, and swiping to a page checks the
 * matching button. Both mappings rely on page 0 being the now list and page 1 the future list.
 */
package com.melrorio.zashpoc.main.dialog;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.main.activity.BaseActivity;
import com.melrorio.zashpoc.main.fragment.OnlineOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineSaleListDialog extends BaseActivity {

    @BindView(R.id.tabs)
    RadioGroup tabs;
    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_sale_list);

        // Must follow setContentView so that the tabs and pager views exist to bind.
        ButterKnife.bind(this);

        initToolbar(R.string.title_online_order);

        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the radio ids to page indexes; these must match the order in which
                // PagerAdapter adds its fragments.
                switch (checkedId) {
                    case R.id.nowRB:
                        pager.setCurrentItem(0);
                        break;

                    case R.id.futureRB:
                        pager.setCurrentItem(1);
                        break;
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Reverse mapping of the one above, so a swipe also updates the checked tab.
                switch (position) {
                    case 0:
                        tabs.check(R.id.nowRB);
                        break;

                    case 1:
                        tabs.check(R.id.futureRB);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }

    /**
     * Builds both fragments up front, at index 0 for now and index 1 for future. getItem hands
     * back these prebuilt instances instead of creating new ones.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragmentList.add(OnlineOrderFragment.newInstance(OnlineOrderFragment.ORDER_TYPE_NOW));
            fragmentList.add(OnlineOrderFragment.newInstance(OnlineOrderFragment.ORDER_TYPE_FUTURE));
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Always 2, the two fragments added in the constructor.
            return fragmentList.size();
        }

    }

}
