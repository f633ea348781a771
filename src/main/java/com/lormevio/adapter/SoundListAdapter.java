/*
 * Shows a fixed list of user comments as an endless chat-style list of alternating left and right
 * bubbles. getCount reports Integer.MAX_VALUE, and getView maps each position back onto the list
 * with position % items.size(). The list therefore repeats for as long as the user scrolls.
 */
package com.lormevio.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.UserSoundData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sb.sbzs.R;

import java.util.List;

public class SoundListAdapter extends InflaterListAdapter<UserSoundData.UserSoundDataDetail> {

    /**
     * Holds the same list reference given to setItems. Only its size is read here, while the entry
     * itself comes from getItems().
     */
    private List<UserSoundData.UserSoundDataDetail> items;

    public SoundListAdapter(LayoutInflater inflater, List<UserSoundData.UserSoundDataDetail> soundDataDetails) {
        super(inflater);
        items = soundDataDetails;
        setItems(soundDataDetails, false);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sound_item, null);
        }
        // Odd indices within the list go to the right bubble and even ones to the left. With 3
        // items, position 4 maps to index 1 (right) and position 5 to index 2 (left). An empty
        // list makes this modulo throw ArithmeticException, so the list must hold at least one
        // item.
        if ((position % items.size()) % 2 == 1) {
            LinearLayout rightLayout = ViewHelper.findCachedView(convertView, R.id.sound_right);
            rightLayout.setVisibility(View.VISIBLE);
            // Each branch also hides the opposite bubble, because a recycled row may last have
            // shown the other side.
            ViewHelper.findCachedView(convertView, R.id.sound_left).setVisibility(View.GONE);
            SimpleDraweeView soundIcon = ViewHelper.findCachedView(convertView, R.id.right_icon);
            TextView soundTime = ViewHelper.findCachedView(convertView, R.id.right_time);
            TextView soundContent = ViewHelper.findCachedView(convertView, R.id.tv_right_content);
            TextView soundNickname = ViewHelper.findCachedView(convertView, R.id.right_nickname);
            UserSoundData.UserSoundDataDetail userSoundDataDetail = getItems().get(position % items.size());
            soundIcon.setImageURI(Uri.parse(userSoundDataDetail.icon));
            soundTime.setText(userSoundDataDetail.time);
            soundContent.setText(userSoundDataDetail.content);
            soundNickname.setText(userSoundDataDetail.nickname);

        } else {
            LinearLayout leftLayout = ViewHelper.findCachedView(convertView, R.id.sound_left);
            leftLayout.setVisibility(View.VISIBLE);
            ViewHelper.findCachedView(convertView, R.id.sound_right).setVisibility(View.GONE);
            SimpleDraweeView soundIcon = ViewHelper.findCachedView(convertView, R.id.left_icon);
            TextView soundTime = ViewHelper.findCachedView(convertView, R.id.left_time);
            TextView soundContent = ViewHelper.findCachedView(convertView, R.id.left_Content);
            TextView soundNickname = ViewHelper.findCachedView(convertView, R.id.left_nickname);
            UserSoundData.UserSoundDataDetail userSoundDataDetail = getItems().get(position % items.size());
            soundIcon.setImageURI(Uri.parse(userSoundDataDetail.icon));
            soundTime.setText(userSoundDataDetail.time);
            soundContent.setText(userSoundDataDetail.content);
            soundNickname.setText(userSoundDataDetail.nickname);

        }

        return convertView;
    }
}
