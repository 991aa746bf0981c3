/*
 * Gives a link one read record by Lin and one down record by Bo. It opens the records screen on
 * its first tab and waits for each name as the tabs are switched. The search covers the whole
 * pager, so the waits show that both names appear, not which tab holds each one.
 */
package com.ralrizo.ppm.share;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.share.ui.activity.ShareRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/** The owner of a share sees who viewed it and who downloaded it. */
@RunWith(RobolectricTestRunner.class)
public class ShareRecordActivityTest {

    @Test
    public void ownerSeesViewsAndDownloads() {
        CloudFixtures f = new CloudFixtures();
        State.User owner = f.user("Ana", true);
        State.Project project = f.project("Plant", owner);
        State.ShareLink link = ShareFixtures.link(f, owner, project, null, f.node(project, null, "pump.rvm", 1));
        record(link, f.user("Lin", false), "read");
        record(link, f.user("Bo", false), "down");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRecordActivity.class)
                .putExtra("extra_record_id", link.id).putExtra("extra_title", "pump.rvm")
                .putExtra("extra_tab_index", 0).putExtra("extra_is_show_download", true);
        Activity screen = Robolectric.buildActivity(ShareRecordActivity.class, intent).setup().visible().get();
        View pages = screen.findViewById(R.id.page_vp);
        await(() -> shows(pages, "Lin"));

        ((ViewPager) pages).setCurrentItem(1);
        await(() -> shows(pages, "Bo"));
    }

    private static void record(State.ShareLink link, State.User user, String type) {
        // Type read counts as a view and down as a download, as the detail and link tests also
        // count them. The create time is set because the record screens list it.
        State.ShareRecord record = new State.ShareRecord();
        record.userId = user.id;
        record.recordType = type;
        record.createTime = "2026-12-02 09:00:00";
        link.records.add(record);
    }
}
