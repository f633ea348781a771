/*
 * Fills each row from a ServiceModel. The title goes into a text view, and
 * EntryClickHandler.resolveUri turns the icon reference into a URI for the image view, using the
 * application context rather than an Activity.
 */
package com.lormevio.adapter;

import com.lormevio.data.ServiceModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.adapter.ItemViewHolder;
import com.lormevio.ui.adapter.SimpleListAdapter;
import com.lormevio.util.EntryClickHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sb.sbzs.R;

/**
 * 周边服务条目的适配器
 */
public class ServiceEntryAdapter extends SimpleListAdapter<ServiceModel>{

    public ServiceEntryAdapter(int res) {
        super(res);
    }

    @Override
    public void bindView(ItemViewHolder holder, ServiceModel data, int position) {
        holder.setText(R.id.service_entry_item, data.title);
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.service_entry_item_icon);
        icon.setImageURI(EntryClickHandler.resolveUri(LormevioFund.getAppContext(), data.icon));
    }
}
