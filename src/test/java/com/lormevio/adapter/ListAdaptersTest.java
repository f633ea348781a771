/*
 * Robolectric tests of three adapters, each attached to a real ListView or ViewPager inside a
 * blank activity so that inflation, layout and click handling run as on a device. show() makes a
 * view the activity's content, and text() lets pending layout finish before reading one TextView
 * of a laid-out row. The push-message test calls setData three times on one adapter and checks
 * rows, username and what each tap starts. The sound test checks that rows alternate sides past
 * the end of the list, and the pager test checks which pages are attached and that ViewHelper
 * still finds a detached page.
 */
package com.lormevio.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.lormevio.data.PushMessageData;
import com.lormevio.data.UserSoundData.UserSoundDataDetail;
import com.lormevio.funds.WebActivity;
import com.lormevio.util.JsonUtils;
import com.sb.sbzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <V extends View> V show(V view) {
        activity.setContentView(view);
        return view;
    }

    /**
     * Idles the main looper first, because setAdapter and setData only schedule the layout that
     * creates the row views. getChildAt(row) counts visible children, so row equals the adapter
     * position only while every row fits on screen.
     */
    private static String text(ListView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pushMessagesAppendReplaceAndOpenOnTap() {
        PushMessageAdapter adapter = new PushMessageAdapter(activity.getLayoutInflater());
        ListView list = show(new ListView(activity));
        list.setAdapter(adapter);
        // The first batch has a type 0 message with a relative target and a type 1 message whose
        // target is an intent URI naming WebActivity.
        adapter.setData(JsonUtils.listFromJson("[{pushdate:'05-01',content:'a',type:0,title:'T',target:'/n/1.html'},"
                + "{type:1,target:'#Intent;component=pkg/com.lormevio.funds.WebActivity;end'}]",
                PushMessageData.class), "", "Ann", false);
        // The test expects a true last argument to append (three rows afterwards) and, at the end,
        // a false one to replace (an empty list leaves no rows).
        adapter.setData(JsonUtils.listFromJson("[{pushdate:'05-03',content:'c',type:1,target:'#Intent;x=1;end'}]",
                PushMessageData.class), "file:///u.png", "Bob", true);
        // Row 0 came from the first batch but shows "Bob", so the name of the latest call applies
        // to every row.
        assertEquals("Bob", text(list, 0, R.id.push_msg_username));
        assertEquals("05-03", text(list, 2, R.id.push_msg_time));
        assertEquals("c", text(list, 2, R.id.push_msg_content));

        list.getChildAt(0).findViewById(R.id.push_msg_content).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://content.example/n/1.html", web.getStringExtra("WEBPAGE_URL"));
        // The intent URI names package "pkg", yet the started component is expected to carry the
        // app's own package.
        list.getChildAt(1).findViewById(R.id.push_msg_content).performClick();
        assertEquals(activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Row 2's intent URI names no component, and the tap is expected to start nothing.
        list.getChildAt(2).findViewById(R.id.push_msg_content).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        adapter.setData(new ArrayList<PushMessageData>(), "", "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void soundRowsAlternateLeftAndRightEndlessly() {
        List<UserSoundDataDetail> voices = JsonUtils.listFromJson(
                "[{icon:'file:///a.png',nickname:'A'},{icon:'file:///b.png',nickname:'B'}]", UserSoundDataDetail.class);
        ListView list = show(new ListView(activity));
        SoundListAdapter adapter = new SoundListAdapter(activity.getLayoutInflater(), voices);
        list.setAdapter(adapter);
        // Three rows come from two voices, so row 2 shows "A" again: for i = 2, 2 % 2 = 0 gives a
        // left row. Odd rows show only the right bubble and even rows only the left.
        for (int i = 0; i < 3; i++) {
            boolean right = i % 2 == 1;
            assertEquals(right ? "B" : "A", text(list, i, right ? R.id.right_nickname : R.id.left_nickname));
            assertEquals(right, list.getChildAt(i).findViewById(R.id.sound_right).getVisibility() == View.VISIBLE);
            assertEquals(!right, list.getChildAt(i).findViewById(R.id.sound_left).getVisibility() == View.VISIBLE);
        }

        // A left row reused for a right one shows only the right bubble.
        View reused = adapter.getView(1, list.getChildAt(0), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.sound_right).getVisibility());
        // The converted view had its left bubble visible, so the adapter must hide it explicitly
        // when reusing it for a right row.
        assertEquals(View.GONE, reused.findViewById(R.id.sound_left).getVisibility());
    }

    @Test
    public void pagerPagesAndCachedViews() {
        // Page 0 gets id 7 so that it can be looked up by id later.
        List<View> pages = Arrays.<View>asList(new TextView(activity), new TextView(activity), new TextView(activity));
        pages.get(0).setId(7);
        ViewPager pager = show(new ViewPager(activity));
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        pager.setAdapter(adapter);
        // At item 0 the pager keeps its current page and one neighbour attached, so page 1 has the
        // pager as parent and page 2 has none.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pager, pages.get(1).getParent());
        assertNull(pages.get(2).getParent());
        assertSame(pages.get(0), ViewHelper.findCachedView(pager, 7));
        pager.setCurrentItem(2, false);
        assertNull(pages.get(0).getParent());
        assertSame(pager, pages.get(2).getParent());
        // Page 0 is no longer a child of the pager here, yet findCachedView still returns it by
        // id.
        assertSame(pages.get(0), ViewHelper.findCachedView(pager, 7));
        // A position past the list with a null object; the test passes only if this does not
        // throw.
        adapter.destroyItem(pager, 5, null);
    }
}
