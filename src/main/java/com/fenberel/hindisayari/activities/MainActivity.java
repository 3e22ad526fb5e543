/*
 * Builds the launcher screen: it inflates the layout, installs the toolbar as the action bar and
 * gives the pager an adapter that turns positions 0, 1 and 2 into new Recent, Popular and Category
 * fragments. TITLES sets both the page count and the tab titles, so the two always agree.
 */
package com.fenberel.hindisayari.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.fenberel.hindisayari.Fragments.Category;
import com.fenberel.hindisayari.Fragments.Popular;
import com.fenberel.hindisayari.Fragments.Recent;
import com.fenberel.hindisayari.R;

/**
 * The launcher screen: a toolbar over three pages, the Recent, Popular and Category lists.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Index i titles page i, and the array length sets how many pages exist. A fourth entry would
     * add a page that getItem fills with another Category.
     */
    private static final String[] TITLES = {"Recent", "Popular", "Category"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment yet
        // for that position. Each newInstance therefore runs once per position while the fragments
        // are kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return Recent.newInstance("", "");
                    case 1:
                        return Popular.newInstance("", "");
                    // Every position past 1 lands here, so getCount alone limits how many Category
                    // pages appear.
                    default:
                        return Category.newInstance("", "");
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
