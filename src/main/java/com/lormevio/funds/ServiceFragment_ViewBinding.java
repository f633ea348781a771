/*
 * Binds the fragment's view fields to the inflated layout: the constructor finds each view by id,
 * checks its type and stores it in the field of the same name, and unbind sets those fields and
 * the target back to null. ButterKnife.bind in ServiceFragment.initView creates this object, and
 * onDestroyView calls unbind.
 */
package com.lormevio.funds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.sb.sbzs.R;

public class ServiceFragment_ViewBinding<T extends ServiceFragment> implements Unbinder {
  protected T target;

  public ServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type, and the
    // quoted field name is used in that failure message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mPolicyNewsContainer = Utils.findRequiredViewAsType(source, R.id.ll_policy_news, "field 'mPolicyNewsContainer'", LinearLayout.class);
    target.mForumContainer = Utils.findRequiredViewAsType(source, R.id.ll_forum, "field 'mForumContainer'", LinearLayout.class);
    target.mEntryContainer = Utils.findRequiredViewAsType(source, R.id.ll_entry_layout, "field 'mEntryContainer'", LinearLayout.class);
    target.entryList = Utils.findRequiredViewAsType(source, R.id.gjj_service_entry, "field 'entryList'", RecyclerView.class);
    target.llAroundContainer = Utils.findRequiredViewAsType(source, R.id.ll_ambitus_service, "field 'llAroundContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind call throw here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mPolicyNewsContainer = null;
    target.mForumContainer = null;
    target.mEntryContainer = null;
    target.entryList = null;
    target.llAroundContainer = null;

    this.target = null;
  }
}
