/*
 * Pages through a fixed list of prebuilt views. Each page object is the View itself: it is added
 * to the container when instantiated and removed when destroyed.
 */
package com.lormevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	List<View> views;
    
    public ViewPagerAdapter(List<View> views){
    	this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// Skips removal when the position lies past the end of the list, for example after the
    	// list has shrunk.
    	if(position < views.size()){
    		container.removeView(views.get(position));
    	}
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

}
