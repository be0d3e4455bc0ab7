/*
 * Shows two swipeable pages, all loads and unpaid loads, under a two-tab bar, keeping the tabs and
 * pages in step in both directions. The pager adapter creates each child page and stores it in a
 * field of the outer fragment. refresh() uses those fields to reach whichever page is currently
 * shown. The toolbar refresh item is handed to the host activity rather than handled here.
 */
package com.tornedex.etrucksoft.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;

public class LoadsFragment extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Both child references are assigned only inside LoadsPagerAdapter.getItem, so each stays null
     * until the pager first builds that page. Each is replaced whenever the adapter builds the
     * page again.
     */
    public ListLoadsFragment listLoadsFragment;
    public ListUnPaidLoadsFragment unPaidFragment;


    private void initializeUi(View view) {
        this.tabLayout = (TabLayout) view.findViewById(R.id.loads_tabLayout);
        this.tabLayout.addTab(this.tabLayout.newTab().setText("LOADS"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("UNPAID"));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.viewPager = (ViewPager) view.findViewById(R.id.loads_pager);
        // A limit of 2 with only two pages keeps both pages alive, so switching tabs does not
        // destroy and recreate either page.
        this.viewPager.setOffscreenPageLimit(2);
        // The tab count (2) becomes getCount, so the number of pages matches the two tabs added
        // above. Any new tab also needs a matching case in getItem.
        LoadsPagerAdapter loadsPagerAdapter = new LoadsPagerAdapter(getChildFragmentManager(),
                this.tabLayout.getTabCount());
        this.viewPager.setAdapter(loadsPagerAdapter);
        // Swiping the pager selects the matching tab; the listener below does the reverse, moving
        // the pager when a tab is tapped.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Positions 0 and 1 follow the case order in getItem. The null checks cover a page the pager
     * has not built yet.
     */
    public void refresh() {
        if (this.viewPager.getCurrentItem() == 0 ) {
            if (listLoadsFragment != null) {
                listLoadsFragment.refresh();
            }
        } else if (this.viewPager.getCurrentItem() == 1) {
            if (unPaidFragment != null) {
                unPaidFragment.refresh();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so the refresh item is not added twice when the
        // host has already filled the menu.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loads, container, false);
        initializeUi(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast assumes the host activity is MainActivity; any other host makes this throw
        // ClassCastException.
        if(item.getItemId()== R.id.refresh) {
             ((MainActivity)(getActivity())).loadsFragmentrefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (getActivity()).setTitle("LOADS");
    }




    public class LoadsPagerAdapter extends FragmentStatePagerAdapter {

        public int numberOfTabs;

        public LoadsPagerAdapter(FragmentManager fragmentManager, int numberOfTabs) {
            super(fragmentManager);
            this.numberOfTabs = numberOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null, so getCount must never exceed the two
            // tabs.
            switch (position) {
                case 0:
                    listLoadsFragment = new ListLoadsFragment();
                    listLoadsFragment.setCurrentPosition(position);
                    return listLoadsFragment;
                case 1:
                    unPaidFragment = new ListUnPaidLoadsFragment();
                    unPaidFragment.setCurrentPosition(position);
                    return unPaidFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return this.numberOfTabs;
        }
    }
}
