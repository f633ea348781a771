/*
 * Fills the service tab with four sections: a looping banner, a five-column entry grid, a row of
 * nearby-service images, and a policy-news list paired with a forum list. loadData reads each
 * section from AppCache and calls that section's fetch method only when the cached list is empty
 * and the network is up. A swipe refresh skips the cache and runs every fetch; each success
 * handler writes the whole response back under the same cache key with 60, then renders it. Every
 * request ends at the DESTROY_VIEW lifecycle event, and views bound in initView are released in
 * onDestroyView. Otto events re-fetch the policy section after a city change and pass tab updates
 * to homeTabAdapters.
 */
package com.lormevio.funds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter.HomeTabAdapter;
import com.lormevio.adapter.ServiceEntryAdapter;
import com.lormevio.apiservice.ServeApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.HomeTabUpdateEvent;
import com.lormevio.common.AppCache;
import com.lormevio.common.StatisticsUtils;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ForumListData;
import com.lormevio.data.PolicyNewsData;
import com.lormevio.data.ServePolicyModel;
import com.lormevio.data.ServiceModel;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.nets.EnvironmentHelper;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.subscriber.ResponseSubscriber;
import com.lormevio.rx.RxTransformers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.CenteredImageSpan;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.adapter.SimpleListAdapter;
import com.lormevio.util.AppSettings;
import com.lormevio.util.EntryClickHandler;
import com.lormevio.util.ImageUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.ListUtils;
import com.lormevio.util.NetworkUtils;
import com.lormevio.util.StringUtils;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sb.sbzs.R;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.yystat.StatTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ButterKnife-bound fields below are set in initView and set to null again by the unbinder in
 * onDestroyView, so they are usable only between those two calls.
 */
public class ServiceFragment extends LazyPagerFragment {

    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_policy_news)
    LinearLayout mPolicyNewsContainer;
    @BindView(R.id.ll_forum)
    LinearLayout mForumContainer;
    @BindView(R.id.ll_entry_layout)
    LinearLayout mEntryContainer;
    @BindView(R.id.gjj_service_entry)
    RecyclerView entryList;
    @BindView(R.id.ll_ambitus_service)
    LinearLayout llAroundContainer;

    /**
     * Child fragment declared in the layout that handles paging, looping, auto-play and the
     * indicator for the banner; it is looked up once in initView.
     */
    private BannerFragment bannerFragment;
    private ServiceEntryAdapter entryAdapter;
    /**
     * Shared by showBanner and buildAroundViews, which each clear it and refill it, so the banner
     * and the nearby-service row use the same list object.
     */
    private List<SimpleDraweeView> bannerViews = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Each adapter here is told about HomeTabUpdateEvent; the list is emptied whenever the entry
     * grid is rebuilt.
     */
    private List<HomeTabAdapter> homeTabAdapters = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void loadData() {
        loadBanner();
        loadEntries();
        loadAround();
        loadPolicy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initView ran; unbind sets every bound
        // field to null, so later callbacks must not touch them without checking.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void initView(View view) {
        // Binding has to come first, because every later line in this method and the load methods
        // uses the bound fields.
        unbinder = ButterKnife.bind(this, view);
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id
                .fragment_cycle_viewpager_content);
        // A refresh bypasses the cache and calls all four fetch methods; only fetchBanner stops
        // the spinner on success or error, and when offline the spinner is stopped at once.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable()) {
                    fetchBanner();
                    fetchEntries();
                    fetchPolicy();
                    fetchAround();
                } else {
                    mRefreshLayout.stopRefresh(null);
                }
            }
        });
        // The adapter is created once per view; showEntries only swaps its data and re-adds
        // entryList to its container.
        entryAdapter = new ServiceEntryAdapter(R.layout.layout_service_entry_item);
        entryList.setAdapter(entryAdapter);
        // Sends taps on the three "more" labels to onClick below.
        setClickListeners(view, R.id.tv_service_more, R.id.tv_policy_more, R.id.tv_forum_more);
    }

    @SuppressLint("NewApi")
    private void showBanner(List<ServiceModel> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Drops views from any earlier call, including nearby-service views that buildAroundViews
        // may have put in this shared list.
        bannerViews.clear();
        // the last and first pages are duplicated at both ends so the banner can loop
        bannerViews.add(ImageUtils.createImageView(LormevioFund.getInstance(), list.get(list.size
                () - 1).image));
        for (int i = 0; i < list.size(); i++) {
            bannerViews.add(ImageUtils.createImageView(LormevioFund.getInstance(), list.get(i).image));
        }
        bannerViews.add(ImageUtils.createImageView(LormevioFund.getInstance(), list.get(0).image));

        if (list.size() == 1) {
            bannerFragment.setLoopable(false);
            bannerFragment.setAutoPlay(false);
        } else {
            bannerFragment.setLoopable(true);
            bannerFragment.setAutoPlay(true);
        }
        bannerFragment.setData(bannerViews, list, bannerClickListener);

        if (list.size() == 1) {
            bannerFragment.setIndicatorVisible(false);
        } else {
            bannerFragment.setIndicatorVisible(true);
        }
        bannerFragment.setInterval(3000);
    }

    private void loadBanner() {
        // The cached SERVICE_BANNER object holds the response JSON; its "contents" array is read
        // back as ServiceModel items.
        List banners = JsonUtils.listFromJson(JsonUtils.getJsonArray(AppCache.getInstance().getJsonObject("SERVICE_BANNER"), "contents"),
                ServiceModel.class);
        if (ListUtils.isNotEmpty(banners)) {
            showBanner(banners);
        } else {
            // When offline and nothing is cached, the banner is left as it is.
            if (isNetworkAvailable()) {
                fetchBanner();
            }
        }
    }

    private void fetchBanner() {
        // The spinner is shown even for a first load from loadBanner, and both handlers below stop
        // it.
        mRefreshLayout.setRefreshing(true);
        // The first argument picks the content slot and the second is "1" in production and "0"
        // otherwise; the same pattern is used by fetchEntries and fetchAround.
        RetrofitManager.getInstance().create(ServeApiService.class).getNewService
                ("service_banner_small", EnvironmentHelper.isProduction() ? "1" : "0").compose
                (bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxTransformers
                .<ServiceModel>applySchedulers()).subscribe(new ResponseSubscriber<ServiceModel>
                () {
            @Override
            public void onSuccess(ServiceModel data, String msg) {
                // mRefreshLayout is checked for null because the unbinder clears it in
                // onDestroyView.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.stopRefresh(null);
                }
                // A response with null contents leaves both the cache and the banner unchanged.
                if (data.contents != null) {
                    AppCache.getInstance().put("SERVICE_BANNER", JsonUtils.toJson(data), 60);
                    showBanner(data.contents);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.stopRefresh(null);
                }
                // Errors are shown to the user only for the banner request; the other fetch
                // methods keep ResponseSubscriber's own onError.
                showError(msg);
            }
        });
    }

    private BannerFragment.OnBannerClickListener bannerClickListener = new BannerFragment
            .OnBannerClickListener() {
        @Override
        public void onBannerClick(ServiceModel serviceModel, int pos, View view) {
            // Taps are ignored until the banner fragment reports it is ready; the tapped model is
            // routed through EntryClickHandler and counted by both analytics SDKs.
            if (bannerFragment.isReady()) {
                pos = pos - 1;
                EntryClickHandler.handleServiceClick(getContext(), getFragmentManager(),
                        serviceModel);
                MobclickAgent.onEvent(getContext(), "Home_loopDisplayView");
                StatTracker.trackEvent(getContext(), "Home_loopDisplayView", null);
            }
        }
    };

    private void loadEntries() {
        // Same cache-first pattern as loadBanner, keyed by SERVICE_ENTRY, but the network check
        // uses NetworkUtils.
        List entries = JsonUtils.listFromJson(JsonUtils.getJsonArray(AppCache.getInstance().getJsonObject("SERVICE_ENTRY"), "contents"),
                ServiceModel.class);
        if (ListUtils.isNotEmpty(entries)) {
            showEntries(entries);
        } else {
            if (NetworkUtils.isNetworkConnected()) {
                fetchEntries();
            }
        }
    }

    private void fetchEntries() {
        // No spinner handling here, so a refresh waits on fetchBanner to stop the spinner.
        RetrofitManager.getInstance().create(ServeApiService.class).getNewService
                ("service_entry_five", EnvironmentHelper.isProduction() ? "1" : "0").compose
                (bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxTransformers
                .<ServiceModel>applySchedulers()).subscribe(new ResponseSubscriber<ServiceModel>
                () {
            @Override
            public void onSuccess(ServiceModel data, String msg) {
                if (data.contents != null) {
                    AppCache.getInstance().put("SERVICE_ENTRY", JsonUtils.toJson(data), 60);
                    showEntries(data.contents);
                }
            }
        });
    }

    private void showEntries(List<ServiceModel> list) {
        // An empty list keeps whatever grid is already shown.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Clearing the container and adding entryList back leaves the grid as its only child,
        // whatever was there before.
        mEntryContainer.removeAllViewsInLayout();
        homeTabAdapters.clear();
        mEntryContainer.addView(entryList);
        // Five columns: seven entries give one row of five and one row of two.
        entryList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        entryAdapter.setData(list);
        entryAdapter.setOnItemClickListener(new SimpleListAdapter.OnItemClickListener<ServiceModel>() {
            @Override
            public void onItemClick(ServiceModel serviceModel) {
                EntryClickHandler.handleServiceClick(mContext, getFragmentManager(), serviceModel);
                // The event name is formatted from a string resource with the entry's statId, so
                // each entry is counted separately.
                StatisticsUtils.recordEvent(mContext, StringUtils.getString(R.string.event_service_entry, serviceModel.statId));
            }
        });
        // Turning off nested scrolling lets the grid move with the outer scrolling layout instead
        // of scrolling on its own.
        entryList.setNestedScrollingEnabled(false);
    }

    private void loadAround() {
        // Cached nearby services are turned into views before showing, just as in fetchAround.
        List list = JsonUtils.listFromJson(JsonUtils.getJsonArray(AppCache.getInstance().getJsonObject("SERVICE_AROUND"), "contents"), ServiceModel.class);
        if (ListUtils.isNotEmpty(list)) {
            showAround(buildAroundViews(list));
        } else {
            if (NetworkUtils.isNetworkConnected()) {
                fetchAround();
            }
        }
    }

    private void fetchAround() {
        RetrofitManager.getInstance().create(ServeApiService.class).getNewService
                ("service_around_middle", EnvironmentHelper.isProduction() ? "1" : "0").compose
                (bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxTransformers
                .<ServiceModel>applySchedulers()).subscribe(new ResponseSubscriber<ServiceModel>
                () {
            @Override
            public void onSuccess(ServiceModel data, String msg) {
                if (data.contents != null) {
                    // The response is cached before buildAroundViews rewrites the links, so the
                    // cache holds the raw links and each rebuild from the cache adds the host
                    // prefix exactly once.
                    AppCache.getInstance().put("SERVICE_AROUND", JsonUtils.toJson(data), 60);
                    showAround(buildAroundViews(data.contents));
                }
            }
        });
    }

    private List<SimpleDraweeView> buildAroundViews(List<ServiceModel> list) {
        // The shared list is cleared even when the input is empty, and in that case null is
        // returned, which showAround ignores.
        bannerViews.clear();
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        for (final ServiceModel serviceModel : list) {
            // Null models are skipped, so the row can have fewer images than the list has items.
            if (serviceModel == null) {
                continue;
            }
            // outside production the links are relative to the CMS host
            serviceModel.androidLink=EnvironmentHelper.isProduction()?
                    serviceModel.androidLink:"http://content.example" + serviceModel.androidLink;
            final SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
            simpleDraweeView.setBackgroundResource(R.drawable.normal_selector);
            simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable
                    .default_around_service1, ScalingUtils.ScaleType.CENTER);
            // A width of 0 with weight 1 gives every image an equal share of the row: three images
            // each take a third, less 5dp of margin on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(AppSettings.dp2px(mContext, 5), 0, AppSettings.dp2px
                    (mContext, 5), AppSettings.dp2px(mContext, 10));
            layoutParams.weight = 1;
            simpleDraweeView.setLayoutParams(layoutParams);
            simpleDraweeView.setImageURI(Uri.parse(serviceModel.image));
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page with the model's title and rewritten link, passing true as
                    // the last argument.
                    WebActivity.start(getContext(), serviceModel.title, serviceModel.androidLink, true);
                    StatisticsUtils.recordEvent(getContext(), StringUtils.getString(R.string.event_service_peripheralServices, serviceModel.statId));
                }
            });
            bannerViews.add(simpleDraweeView);
        }
        return bannerViews;
    }

    private void showAround(List<SimpleDraweeView> list) {
        // A null or empty list keeps the current row, so a failed build never blanks it.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        if (llAroundContainer.getChildCount() > 0) {
            llAroundContainer.removeAllViews();
        }
        for (SimpleDraweeView simpleDraweeView : list) {
            if (simpleDraweeView != null) {
                llAroundContainer.addView(simpleDraweeView);
            }
        }
    }

    private void loadPolicy() {
        // One cached object holds both lists: "community" for the forum and "gonggao" for policy
        // news.
        JSONObject jsonObject = AppCache.getInstance().getJsonObject("SERVICE_POLICY");
        JSONArray forumListArrays = JsonUtils.getJsonArray(jsonObject, "community");
        List<PolicyNewsData> policyNewsData = JsonUtils.listFromJson(JsonUtils.getJsonArray
                (jsonObject, "gonggao"), PolicyNewsData.class);
        List<ForumListData> forumListData = JsonUtils.listFromJson(forumListArrays, ForumListData
                .class);
        // The cache is used only when both lists are non-empty; if either is empty, both are
        // fetched again.
        if (ListUtils.isNotEmpty(policyNewsData) && ListUtils.isNotEmpty(forumListData)) {
            showForum(forumListData);
            showPolicyNews(policyNewsData);
        } else {
            if (NetworkUtils.isNetworkConnected()) {
                fetchPolicy();
            }
        }
    }

    private void fetchPolicy() {
        // The request is scoped to the current city and province codes, which is why
        // onCityChangeEvent calls this method.
        RetrofitManager.getInstance().create(ServeApiService.class).getPolicyForum(AppSettings
                        .getCityCode(), AppSettings.getProvinceCode())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxTransformers.<ServePolicyModel>applySchedulers())
                .subscribe(new ResponseSubscriber<ServePolicyModel>() {

                    @Override
                    public void onSuccess(ServePolicyModel data, String msg) {
                        // The whole response is cached, and each show method ignores its own list
                        // if that list is empty.
                        if (data != null) {
                            AppCache.getInstance().put("SERVICE_POLICY", JsonUtils.toJson
                                    (data), 60);
                            showForum(data.community);
                            showPolicyNews(data.gonggao);
                        }
                    }
                });
    }

    private void showForum(List<ForumListData> dataList) {
        // An empty list keeps the forum items already shown.
        if (ListUtils.isEmpty(dataList)) {
            return;
        }
        mForumContainer.removeAllViewsInLayout();
        for (int i = 0; i < dataList.size(); i++) {
            final ForumListData data = dataList.get(i);
            // Inflating with a null parent drops the root's layout_ attributes, so the container's
            // default layout params are used.
            View mView = LayoutInflater.from(getContext()).inflate(R.layout
                    .list_forum_home_item, null);
            RelativeLayout mContentLayout = mView.findViewById(R.id
                    .forum_item_content_layout);
            EmojiconTextView mContent = mView.findViewById
                    (R.id.forum_item_content);
            LinearLayout mLabel = mView.findViewById(R.id.forum_item_label_layout);
            TextView forumTime = mView.findViewById(R.id.forum_item_time);

            // A null entry still adds its row, showing only what the layout inflated.
            if (data != null) {
                if (data.isStickFlag()) {
                    // The first two characters of the prefix are covered by the image span below,
                    // and the third, a space, is shrunk with a small text size to make the gap
                    // narrow.
                    SpannableString word = new SpannableString("zd " + data.getContent());
                    Drawable top = ContextCompat.getDrawable(mContext, R
                            .drawable.gjj_forum_for_top);
                    int actualSize = mContext.getResources().getDimensionPixelSize(R.dimen
                            .gjj_forum_item_size);
                    // The icon is scaled to the text height and keeps its aspect ratio: with
                    // actualSize 36 and an intrinsic size of 48 by 24, scale is 1.5 and the bounds
                    // become 72 by 36.
                    double scale = actualSize * 1.0 / top.getIntrinsicHeight();
                    int width = (int) (top.getIntrinsicWidth() * scale);
                    top.setBounds(0, 0, width, actualSize);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(top);
                    word.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int smallSize = mContext.getResources().getDimensionPixelSize(R.dimen
                            .gjj_forum_item_small_size);
                    word.setSpan(new AbsoluteSizeSpan(smallSize), 2, 3, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    mContent.setText(word);
                } else {
                    mContent.setText(data.getContent());
                }
                // Clears any label children that came with the inflated layout before the tags are
                // added.
                mLabel.removeAllViews();
                if (!TextUtils.isEmpty(data.getTags())) {
                    // Tags are split on commas: "a,b" gives two tag views, and only the first has
                    // no left margin.
                    String tags[] = data.getTags().split(",");
                    for (int j = 0; j < tags.length; j++) {
                        mLabel.addView(createTagView(tags[j], j));
                    }
                }
                mContentLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(ForumDetailActivity.createIntent(mContext, data
                                .getArticleId()));
                        StatisticsUtils.recordEvent(getContext(), StringUtils.getString(R.string.event_service_community_first));

                    }
                });

                // With comments, the row shows a formatted count plus the last comment time; with
                // none, it shows only the time.
                if (data.commentCount > 0) {
                    forumTime.setText(mContext.getString(R.string.comment_count, data
                            .commentCount, data.getLastcmttime()));
                } else {
                    forumTime.setText(data.getLastcmttime());
                }
            }
            mForumContainer.addView(mView);
        }

    }

    private void showPolicyNews(List<PolicyNewsData> dataList) {
        // An empty list keeps the news items already shown.
        if (ListUtils.isEmpty(dataList)) {
            return;
        }
        mPolicyNewsContainer.removeAllViewsInLayout();

        for (int i = 0; i < dataList.size(); i++) {
            final PolicyNewsData policyNewsData = dataList.get(i);
            View mView = LayoutInflater.from(getContext()).inflate(R.layout
                    .layout_service_policynews, null);
            RelativeLayout mContentLayout = mView.findViewById(R.id
                    .notice_list_content);
            SimpleDraweeView mThumbnailsImg = mView.findViewById(R.id
                    .notice_thumbnails_img);
            TextView mSubtitle = mView.findViewById(R.id.notice_subtitle);
            TextView mNoticeDate = mView.findViewById(R.id.notice_date);

            // Image paths are relative, so the host is put in front; with no image, the thumbnail
            // is hidden so the text takes its space.
            if (!TextUtils.isEmpty(policyNewsData.getImg())) {
                mThumbnailsImg.setImageURI(Uri.parse("http://content.example" + policyNewsData
                        .getImg()));
                mThumbnailsImg.setVisibility(View.VISIBLE);
            } else {
                mThumbnailsImg.setVisibility(View.GONE);
            }

            mSubtitle.setText(policyNewsData.getNtitle());
            mNoticeDate.setText(policyNewsData.getNdate());
            mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with an empty article URL does nothing when tapped.
                    if (!StringUtils.isEmpty(policyNewsData.getArcurl())) {
                        // Type "0" opens with the first title and records the policy stat event;
                        // any other type opens with the second title and records nothing.
                        if (policyNewsData.type.equals("0")) {
                            openWebPage("http://content.example" + policyNewsData.getArcurl(),
                                    "资讯", true);
                            StatisticsUtils.recordEvent(getContext(), StringUtils.getString(R.string.event_service_policy_first));
                        } else {
                            openWebPage("http://content.example" + policyNewsData.getArcurl(),
                                    "政策", true);
                        }
                    }
                }
            });
            mPolicyNewsContainer.addView(mView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_more:
                // In production this opens the nearby-service list, and in other environments it
                // opens the policy news list.
                openActivity(EnvironmentHelper.isProduction()?AroundServiceActivity.class:PolicyNewsActivity.class);
                break;
            case R.id.tv_policy_more:
                openActivity(PolicyNewsActivity.class);
                StatisticsUtils.recordEvent(getContext(), StringUtils.getString(R.string.event_service_policy_more));
                break;
            case R.id.tv_forum_more:
                openActivity(ForumActivity.class);
                StatisticsUtils.recordEvent(getContext(), StringUtils.getString(R.string.event_service_community_more));
                break;
        }
    }


    /**
     * Returns without doing anything when the URL is empty; otherwise it passes the URL, title and
     * share flag as the extras WebActivity reads.
     */
    private void openWebPage(String url, String title, boolean share) {
        if (StringUtils.isEmpty(url)) return;
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_IS_SHARE", share);
        startActivity(intent);
    }

    private TextView createTagView(String tag, int index) {
        TextView tagView = new TextView(mContext);
        // Tags have a fixed height of 16.5dp and a width that fits their text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, AppSettings.dp2px(mContext, 16.5f));
        // Only the first tag sits flush left; each later tag is pushed right by
        // gjj_default_margin.
        if (index == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .gjj_default_margin);
            layoutParams.setMargins(margin, 0, 0, 0);
        }
        tagView.setLayoutParams(layoutParams);
        tagView.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(AppSettings.dp2px(mContext, 6), 0, AppSettings.dp2px(mContext, 6), 0);
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gjj_text_blue_3));
        int actualSizeReal = mContext.getResources().getDimensionPixelSize(R.dimen
                .gjj_forum_item_small_size);
        // COMPLEX_UNIT_PX uses the resource's pixel value as it is, so the tag text matches the
        // small forum text exactly instead of being scaled by density a second time.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actualSizeReal);
        return tagView;
    }

    @Subscribe
    public void onHomeTabUpdateEvent(HomeTabUpdateEvent event) {
        if (homeTabAdapters != null && homeTabAdapters.size() > 0) {
            for (HomeTabAdapter homeTabAdapter : homeTabAdapters) {
                homeTabAdapter.onHomeTabUpdate(event);
                homeTabAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // Only the policy and forum request depends on the city, so it is the only one repeated;
        // events with an empty city name are ignored.
        if (StringUtils.isNotEmpty(event.getCity().getCcityname())) {
            fetchPolicy();
        }

    }

}
