/*
 * Builds its whole view in code: a ViewPager with a row of dots laid over its bottom edge. Callers
 * set loopable, autoPlay and interval first, then call setData with the page views. setData fills
 * the pager, draws one dot per model and starts the auto-play timer. The page listener keeps the
 * dots in step; when looping, it jumps from an end copy to the real page once scrolling stops. A
 * Handler on the main looper runs auto-play until onDestroyView removes it.
 */
package com.lormevio.funds;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.adapter.ViewPagerAdapter;
import com.lormevio.data.ServiceModel;
import com.lormevio.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of image pages with a dot indicator. For looping, the views hold the last and the first
 * page again at both ends: scrolling onto a copy jumps to the real page without animation.
 */
public class BannerFragment extends Fragment {

    public interface OnBannerClickListener {
        void onBannerClick(ServiceModel serviceModel, int pos, View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private LinearLayout indicator;
    /**
     * What the pager shows: with looping, every given view including the two copies; without
     * looping, only the real pages.
     */
    private List<View> views = new ArrayList<>();
    private boolean loopable;
    private boolean autoPlay;
    /**
     * Milliseconds between auto-play steps.
     */
    private int interval = 3000;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Example with 3 models and looping: 5 views, stepping 1, 2, 3, 4. View 4 is the copy
            // of the first page, so the idle jump then lands on 1. Without looping, 3 views step
            // 0, 1, 2 and then wrap to 0.
            if (viewPager != null && views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
            }
            // Reschedules even when there is nothing to move, so the timer keeps running until
            // removeCallbacks stops it.
            handler.postDelayed(this, interval);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        viewPager = new ViewPager(inflater.getContext());
        root.addView(viewPager);
        indicator = new LinearLayout(inflater.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 6dp above the bottom edge, centred across the width.
        params.bottomMargin = AppSettings.dp2px(inflater.getContext(), 6);
        root.addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int last = views.size() - 1;
                // Acts only when scrolling has stopped, looping is on and there is at least one
                // real page between the copies.
                if (state != ViewPager.SCROLL_STATE_IDLE || !loopable || last < 2) {
                    return;
                }
                // Example with 2 models: 4 views and last is 3. Settling on 0 jumps to 2, the real
                // last page; settling on 3 jumps to 1, the real first page. No animation is used,
                // so the switch is not seen.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(last - 1, false);
                } else if (viewPager.getCurrentItem() == last) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops auto-play with the view. Clearing viewPager makes autoPlayTask and isReady treat
        // the banner as gone.
        handler.removeCallbacks(autoPlayTask);
        viewPager = null;
        super.onDestroyView();
    }

    /**
     * loopable and autoPlay are read only inside setData, so set them before calling it.
     */
    public void setLoopable(boolean loopable) {
        this.loopable = loopable;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Takes effect at the next scheduling, because autoPlayTask reads it each time it posts
     * itself.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Needs onCreateView to have run first; before that, indicator is null.
     */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True once setData has given the pager an adapter, and only while the view exists.
     */
    public boolean isReady() {
        return viewPager != null && viewPager.getAdapter() != null;
    }

    /**
     * @param imageViews the pages: the last page, every page of list, then the first page
     */
    public void setData(List<SimpleDraweeView> imageViews, final List<ServiceModel> list,
                        final OnBannerClickListener listener) {
        // list must hold at least one model, and imageViews is expected to hold size + 2 views,
        // one for each real page plus the two copies.
        final int size = list.size();
        views = new ArrayList<>();
        for (int i = 0; i < imageViews.size(); i++) {
            // pos is the view index, so it counts the leading copy; it is not the model index.
            final int pos = i;
            // Index 0 shows the last model, and index i from 1 shows model (i - 1) % size. With 3
            // models, views 0 to 4 show models 2, 0, 1, 2, 0.
            final ServiceModel model = list.get(i == 0 ? size - 1 : (i - 1) % size);
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClick(model, pos, v);
                }
            });
            // Without looping, only indices 1 to size are kept. Their listeners still report the
            // view index, so the first real page reports pos 1.
            if (loopable || (i > 0 && i <= size)) {
                views.add(imageViews.get(i));
            }
        }
        indicator.removeAllViews();
        int dotSize = AppSettings.dp2px(getContext(), 6);
        int margin = AppSettings.dp2px(getContext(), 3);
        // One dot per model, not per view, so the copies have no dot of their own.
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(margin, 0, margin, 0);
            indicator.addView(dot, params);
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        // Starts on the first real page: index 1 when looping, just after the leading copy.
        viewPager.setCurrentItem(loopable ? 1 : 0, false);
        // Paints the dots for the start page here instead of waiting for a page-selected callback.
        updateIndicator(viewPager.getCurrentItem());

        // Removed first, so calling setData again does not leave two timers running.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay) {
            handler.postDelayed(autoPlayTask, interval);
        }
    }

    private void updateIndicator(int position) {
        int size = indicator.getChildCount();
        // With looping and 3 dots, views 0 to 4 map to dots 2, 0, 1, 2, 0, matching the models
        // chosen in setData. Adding size before taking 1 keeps view 0 from going negative.
        int current = loopable ? (position + size - 1) % size : position;
        for (int i = 0; i < size; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Builds a fresh oval for each dot on every call: white for the current page,
            // half-transparent white for the others.
            dot.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }
}
