package com.ralrizo.ppm.information;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.CloudFixtures.Host;
import com.ralrizo.ppm.information.ui.fragment.NoticeTypeFragment;
import com.ralrizo.ppm.share.ShareFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/**
 * N1 to N4 on the notice tab: the messages and the announcements, each unread one marked;
 * opening one or acting on it marks it read; "read all" marks the rest; a share notice whose
 * share was cancelled says so.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    @Test
    public void listsOpenActAndReadAll() {
        CloudFixtures f = new CloudFixtures();
        State.User bo = f.user("Bo", false);
        State.Project project = f.project("Plant", bo);
        State.ShareLink link = ShareFixtures.link(f, bo, project, null, f.node(project, null, "valve.dwg", 1));
        State.User ana = f.user("Ana", true);
        link.receivers.add(ana.id);
        String relContent = link.linkName.replace("&", "&amp;");
        State.Notice cancelled = f.state.notify(ana.id, bo.id, 5, "Bo shared files", "tank.dwg", relContent);
        State.Notice share = f.state.notify(ana.id, bo.id, 5, "Bo shared files", "valve.dwg", relContent);
        State.Notice news = f.state.notify(ana.id, null, 19, "Maintenance", "<b>Sunday</b> 02:00", "");

        // MainActivity hosts the tab; here a screen of the same base class does.
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        NoticeTypeFragment tab = new NoticeTypeFragment();
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pages = host.findViewById(R.id.notice_list_vp);
        await(() -> pages.getChildCount() == 2);
        RecyclerView messages = pages.getChildAt(0).findViewById(R.id.data_rv);
        await(() -> shows(messages, "valve.dwg") && shows(messages, "tank.dwg"));
        View first = messages.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_view).getVisibility());

        first.performClick();
        await(() -> share.status == 1);
        assertEquals(View.INVISIBLE, messages.getChildAt(0).findViewById(R.id.unread_view).getVisibility());

        link.cancelled = true;
        messages.getChildAt(1).findViewById(R.id.view_immediately_tv).performClick();
        await(() -> CloudFixtures.toasted(host.getString(R.string.share_link_has_del)));
        assertEquals(1, cancelled.status);

        host.findViewById(R.id.read_all_iv).performClick();
        await(() -> news.status == 1);
        pages.setCurrentItem(1);
        RecyclerView announcements = pages.getChildAt(1).findViewById(R.id.data_rv);
        await(() -> shows(announcements, "Sunday 02:00"));
        assertEquals(View.INVISIBLE, announcements.getChildAt(0).findViewById(R.id.unread_view).getVisibility());
    }
}
