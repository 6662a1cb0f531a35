/*
 * Three-page intro pager with dot indicators, back and next arrows, and a get-started button. The
 * page-change listener redraws the dots, shows the back button only after the first page, and
 * turns the next arrow into a done icon on the last page. Next on the last page, or get-started on
 * any page, opens LanguageSelectionActivity and finishes this screen. The page count 3 is fixed in
 * updateDots, onNextClick and the listener, so it must match the adapter's pages.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import adapters.NavigationPagerAdapter;

public class NavigationActivity extends androidx.appcompat.app.AppCompatActivity {
    ViewPager viewPager;
    NavigationPagerAdapter pagerAdapter;
    TextView[] dots;
    LinearLayout dotsLayout;
    Button nextButton;
    ImageView nextArrow;
    ImageView backButton;

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int i, float v, int i2) {
        }

        public void onPageScrollStateChanged(int i) {
        }

        public void onPageSelected(int i) {
            updateDots(i);
            backButton.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
            // Index 2 is the last of the three pages.
            nextArrow.setImageResource(i == 2 ? Drawables.ic_done : Drawables.ic_arrow_white);
        }
    };

    /**
     * Offset 0 gives the current index. Example: on page 1, offset -1 gives 0 and offset 1 gives
     * 2.
     */
    private int getRelativePage(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    private void onPreviousClick(View clickedView) {
        if (getRelativePage(0) > 0) {
            viewPager.setCurrentItem(getRelativePage(-1), true);
        }
    }

    private void onNextClick(View clickedView) {
        // Below index 2 it advances with smooth scrolling; on index 2 it leaves the intro instead.
        if (getRelativePage(0) < 2) {
            viewPager.setCurrentItem(getRelativePage(1), true);
        } else {
            startActivity(new Intent(NavigationActivity.this, LanguageSelectionActivity.class));
            finish();
        }
    }

    private void onGetStartedClick(View clickedView) {
        startActivity(new Intent(NavigationActivity.this, LanguageSelectionActivity.class));
        finish();
    }

    /**
     * Removes all dots and creates three new TextViews on each call, all inactive, then colors the
     * one at position as active. position must be 0 to 2, or the array access throws.
     */
    public void updateDots(int position) {
        dots = new TextView[3];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226", 0));
            dots[i].setTextSize(45);
            dots[i].setTextColor(getResources().getColor(Colors.dot_inactive, getApplicationContext().getTheme()));
            dotsLayout.addView(dots[i]);
        }
        dots[position].setTextColor(getResources().getColor(Colors.dot_active, getApplicationContext().getTheme()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_navigation);

        backButton = findViewById(Ids.back_button);
        nextArrow = findViewById(Ids.next_arrow);
        nextButton = findViewById(Ids.next_button);

        backButton.setOnClickListener(view -> NavigationActivity.this.onPreviousClick(view));
        nextArrow.setOnClickListener(view -> NavigationActivity.this.onNextClick(view));
        nextButton.setOnClickListener(view -> NavigationActivity.this.onGetStartedClick(view));

        viewPager = findViewById(Ids.view_pager);
        dotsLayout = findViewById(Ids.dots_layout);
        pagerAdapter = new NavigationPagerAdapter(NavigationActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // The listener is not called for the page shown first, so the first dot is made active
        // here.
        updateDots(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
