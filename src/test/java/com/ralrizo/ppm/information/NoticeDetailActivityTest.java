/*
 * Checks a share notice's detail screen from the receiver's side. A share link is built for one
 * file, the receiver is added, and a type-5 notice is posted whose related content is the link
 * name with "&" escaped. The notice is then fetched through the app's own API so the model matches
 * what the list would pass. Opening it lists the file; downloading records two share records;
 * after the link is cancelled, reopening the same notice shows the cancelled state instead of the
 * list.
 */
package com.ralrizo.ppm.information;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.information.model.NoticeModel;
import com.ralrizo.ppm.information.ui.activity.NoticeDetailActivity;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.ShareFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MultipartBody;
import standin.State;

/**
 * A share notice lists the shared files, counts the view and the downloads; once the share
 * is cancelled it says so instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Test
    public void shareNoticeListsTheFilesUntilCancelled() {
        CloudFixtures f = new CloudFixtures();
        State.User bo = f.user("Bo", false);
        State.Project project = f.project("Plant", bo);
        State.ShareLink link = ShareFixtures.link(f, bo, project, null, f.node(project, null, "valve.dwg", 1));
        State.User ana = f.user("Ana", true);
        link.receivers.add(ana.id);
        f.state.notify(ana.id, bo.id, 5, "Bo shared files", "valve.dwg",
                link.linkName.replace("&", "&amp;"));
        // The query asks for page 1 of 20 with an empty status filter, and the only notice present
        // is taken.
        NoticeModel notice = ApiManager.getApiService().queryNotice(new MultipartBody.Builder()
                .addFormDataPart("current", "1").addFormDataPart("size", "20")
                .addFormDataPart("status", "").addFormDataPart("isApp", "app").build())
                .blockingFirst().getData().getList().get(0);

        Activity detail = open(notice);
        RecyclerView files = detail.findViewById(R.id.data_rv);
        await(() -> shows(files, "valve.dwg"));
        files.getChildAt(0).findViewById(R.id.download_tv).performClick();
        // the view's read and the download's down, sent together, so in either order
        await(() -> link.records.size() == 2);
        // Of the two records, the "down" one must belong to the receiver who downloaded.
        State.ShareRecord down = link.records.stream().filter(r -> "down".equals(r.recordType)).findFirst().get();
        assertEquals(ana.id, down.userId);

        // The same notice model is reopened, so only the link's cancelled flag differs between the
        // two screens.
        link.cancelled = true;
        Activity again = open(notice);
        await(() -> again.findViewById(R.id.share_delete_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.data_rv).getVisibility());
    }

    private static Activity open(NoticeModel notice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("extra_notice_model", notice);
        // `visible()` attaches the activity's window, so visibility checks reflect the laid-out
        // screen.
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().visible().get();
    }
}
