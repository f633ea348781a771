/*
 * Binds push messages to list rows and makes each message's text open its target when tapped.
 * setData stores one avatar URL and one user name for the whole list, then passes the messages to
 * setItems. getView reads those two fields back for every row, next to the message's own time and
 * content. A tap opens WebActivity when the type is 0, and otherwise starts the target parsed as
 * an Intent URI.
 */
package com.lormevio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.common.log.AppLog;
import com.lormevio.data.PushMessageData;
import com.lormevio.funds.WebActivity;
import com.lormevio.util.AppSettings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sb.sbzs.R;

import java.util.List;

public class PushMessageAdapter extends InflaterListAdapter<PushMessageData> {
    private String photoUrl;
    private String userName;

    public PushMessageAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_push_message_item, parent, false);
        }
        SimpleDraweeView push_msg_userphoto = ViewHelper.findCachedView(convertView, R.id.push_msg_userphoto);
        TextView push_msg_username = ViewHelper.findCachedView(convertView, R.id.push_msg_username);
        TextView push_msg_time = ViewHelper.findCachedView(convertView, R.id.push_msg_time);
        TextView push_msg_content = ViewHelper.findCachedView(convertView, R.id.push_msg_content);
        final PushMessageData item = getItems().get(position);
        if (item != null) {
            // An empty photoUrl or userName leaves that view as it is instead of clearing it.
            if (!TextUtils.isEmpty(photoUrl))
                push_msg_userphoto.setImageURI(Uri.parse(AppSettings.toFullUrl(photoUrl)));
            if (!TextUtils.isEmpty(userName))
                push_msg_username.setText(userName);
            push_msg_time.setText(item.getPushdate());
            push_msg_content.setText(item.getContent());
            push_msg_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == 0) {
                        WebActivity.start(getContext(), item.getTitle(), AppSettings.toFullUrl(item.getTarget()));
                    } else {
                        // A non-zero type with an empty target makes the tap do nothing.
                        if (!TextUtils.isEmpty(item.getTarget())) {
                            try {
                                // Every "pkg" in the trimmed target is replaced by this app's
                                // package name before parsing.
                                Intent intent = Intent.parseUri(item.getTarget().trim().replace("pkg", getContext().getPackageName()), 0);
                                // Clearing the selector and the four grant flags below means the
                                // started activity gets no URI read, write, persistable or prefix
                                // permission through this intent, even if the target string set
                                // them.
                                intent.setSelector(null);
                                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                AppLog.error(e.toString());
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the avatar and name before setItems, so rows drawn from the new list use them;
     * isAppend goes to setItems unchanged.
     */
    public void setData(List<PushMessageData> data, String photoUrl, String userName, boolean isAppend) {
        this.photoUrl = photoUrl;
        this.userName = userName;
        setItems(data, isAppend);
    }
}
