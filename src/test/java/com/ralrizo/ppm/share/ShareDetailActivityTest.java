/*
 * Builds a share with no code over one file and one folder, with one read record. It fetches the
 * share through the app's own my-shares query and opens the detail screen with that model. The
 * counts shown come from the link's records and node ids. Cancelling through the confirm dialog
 * closes the screen and marks the link cancelled in State.
 */
package com.ralrizo.ppm.share;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MultipartBody;
import standin.State;

/** A share's details with its view and download counts; cancelling it from there. */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailActivityTest {

    @Test
    public void detailCountsThenCancel() {
        CloudFixtures f = new CloudFixtures();
        State.User ana = f.user("Ana", true);
        State.Project project = f.project("Plant", ana);
        State.ShareLink link = ShareFixtures.link(f, ana, project, null, f.node(project, null, "pump.rvm", 1),
                f.node(project, null, "Drawings", 0));
        // A read record by a second user, so the view count has something to show, while no down
        // record is added.
        State.ShareRecord read = new State.ShareRecord();
        read.userId = f.user("Lin", false).id;
        read.recordType = "read";
        link.records.add(read);
        // A blocking call on the test thread for page 1 of 20, ordered by time descending. Its
        // first entry is this link, the only share created in this test.
        ShareModel share = ApiManager.getApiService().queryMyShare(new MultipartBody.Builder()
                .addFormDataPart("current", "1").addFormDataPart("size", "20")
                .addFormDataPart("orderTime", "desc").build()).blockingFirst().getData().getList().get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class)
                .putExtra("extra_share_model", share).putExtra("extra_share_type", 3);
        Activity detail = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().visible().get();
        TextView views = detail.findViewById(R.id.tv_number_browser);
        // One view from the single read record, and no down record, so downloads stay at 0. The
        // file count is 2, from the link's two node ids.
        await(() -> "1".equals(views.getText().toString()));
        assertEquals("0", ((TextView) detail.findViewById(R.id.tv_number_download)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_number_tv, "2"),
                ((TextView) detail.findViewById(R.id.file_number_tv)).getText().toString());

        detail.findViewById(R.id.cancel).performClick();
        // Confirms the cancel dialog. The test waits for the screen to finish before reading the
        // cancelled flag in State.
        ShadowDialog.getLatestDialog().findViewById(com.ralrizo.base.baseproject.R.id.confirm_dialog_confirm_tv)
                .performClick();
        await(detail::isFinishing);
        assertTrue(link.cancelled);
    }
}
