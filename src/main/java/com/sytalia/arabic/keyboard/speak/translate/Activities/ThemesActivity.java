/*
 * Shows theme choices in two tabs, Solid and Gradient, each backed by a fragment in a ViewPager. A
 * page-change listener moves the tab selection when the user swipes. A tab-selected listener moves
 * the pager and restyles the selected tab, and the unselected listener restores the old tab's
 * background and text color. The locale helper runs on the base context before it is attached, and
 * the back row forwards to the back-pressed dispatcher.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import fragments.GradientThemesFragment;
import fragments.SolidThemesFragment;

import com.google.android.material.tabs.TabLayout;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

public class ThemesActivity extends AppCompatActivity {

    LinearLayout backButton;

    /**
     * Goes through the dispatcher, so it behaves like the system back action; the view is unused.
     */
    private void onBackButtonClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public class ThemesPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set from the tab count, which is 2 here; any position other than 0 or 1 would get a null
         * fragment.
         */
        private int pageCount;

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow the order the tabs are added in onCreate: 0 is Solid, 1 is
            // Gradient.
            switch (position) {
                case 0:
                    return new SolidThemesFragment();
                case 1:
                    return new GradientThemesFragment();
                default:
                    return null;

            }
        }

        public ThemesPagerAdapter(FragmentManager fm, int pageCount) {
            // With this behavior only the visible fragment reaches the resumed state; the others
            // stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageCount = pageCount;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Called with the incoming context before super.attachBaseContext, so whatever it changes
        // is in place when the context is attached.
        LocaleHelper.setLocale(newBase);

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_themes);
        TabLayout tabLayout = findViewById(Ids.tab_layout);
        ViewPager viewPager = findViewById(Ids.view_pager);

        backButton = findViewById(Ids.back_button);
        backButton.setOnClickListener(this::onBackButtonClicked);

        tabLayout.addTab(tabLayout.newTab().setText("Solid"));
        tabLayout.addTab(tabLayout.newTab().setText("Gradient"));

        // Initialize ViewPager with adapter
        ThemesPagerAdapter adapter = new ThemesPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Link TabLayout with ViewPager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Handle tab selection
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.view.setBackgroundResource(Drawables.tab_unselected_background);

                // The null check skips a tab view that has no view with this id.
                TextView textView = tab.view.findViewById(android.R.id.text1);
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected_text));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.view.setBackgroundResource(Drawables.tab_selected_background);

                TextView textView = tab.view.findViewById(android.R.id.text1);
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_selected_text));
                }
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // setMargins takes raw pixels, so 16 is not scaled for density; the cast assumes the tab's
        // layout params support margins.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Set margins for each tab
            if (tab != null) {
                View tabView = tab.view;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();

                params.setMargins(16, 0, 16, 0);

                tabView.setLayoutParams(params);
            }
        }

        // Tab 0 was selected automatically when it was added, before the listener existed, so its
        // selected style is applied here by hand; select() on an already selected tab only reaches
        // the empty onTabReselected.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.view.setBackgroundResource(Drawables.tab_selected_background);
            TextView textView = tab.view.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_selected_text));
            }
            tab.select();
        }
    }
}
