/*
 * Runs a pager page in a fixed order. onAttach keeps the context; onCreateView inflates
 * getLayoutResId and calls initView; onViewCreated registers on the EventBus and tries lazyLoad.
 * lazyLoad calls loadData once the view exists and the user-visible hint is set, whichever happens
 * last, and dataLoaded blocks a second call. onDestroyView sends DESTROY_VIEW to streams bound
 * with bindUntilEvent, unregisters from the bus and resets dataLoaded, so a recreated view loads
 * its data again.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.common.EventBus;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ListUtils;
import com.lormevio.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * A page fragment that inflates its layout, binds it in initView and loads its data once the view
 * exists and the page is visible to the user. It is registered on the EventBus while its view
 * lives.
 */
public abstract class LazyPagerFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    /**
     * True from the loadData call until onDestroyView; it keeps data from loading twice for one
     * view.
     */
    private boolean dataLoaded;
    /**
     * Only this class emits into it. A PublishSubject does not replay, so a stream bound after an
     * event was sent does not see that event.
     */
    private final PublishSubject<LifecycleEvent> lifecycleSubject = PublishSubject.create();

    protected abstract int getLayoutResId();

    protected abstract void loadData();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists; lazyLoad then does nothing, and
        // onViewCreated tries again.
        lazyLoad();
    }

    private void lazyLoad() {
        // Example: the hint turns true before onCreateView, so nothing loads yet. onViewCreated
        // then finds both the view and the hint and loads once. Later hint changes do nothing
        // until the view is destroyed.
        if (!dataLoaded && getView() != null && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Sent first, so bound streams complete before the bus registration and the view go away.
        lifecycleSubject.onNext(LifecycleEvent.DESTROY_VIEW);
        EventBus.getDefault().unregister(this);
        dataLoaded = false;
        super.onDestroyView();
    }

    /**
     * Completes the stream when this fragment reaches the given lifecycle event.
     */
    protected <T> ObservableTransformer<T, T> bindUntilEvent(final LifecycleEvent event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // takeUntil completes the stream on the first matching event; the filter lets no
                // other lifecycle event through, so other events do not end it.
                return upstream.takeUntil(lifecycleSubject.filter(new Predicate<LifecycleEvent>() {
                    @Override
                    public boolean test(LifecycleEvent e) {
                        return e == event;
                    }
                }));
            }
        };
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    protected void showError(String msg) {
        if (mContext != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void setClickListeners(View root, int... ids) {
        for (int id : ids) {
            // Every id must exist under root; otherwise findViewById returns null and this call
            // throws.
            root.findViewById(id).setOnClickListener(this);
        }
    }

    protected void openActivity(Class<?> cls) {
        ListUtils.openActivity(mContext, cls);
    }
}
