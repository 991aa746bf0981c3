package com.ralrizo.ppm.share;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.pimcenter.main.ui.activity.CheckCodeActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.State;

/**
 * A share link with an extraction code, pasted with its code, opens; its folder is listed and
 * browsed, a file downloaded, and the views and downloads are counted. Copied without its code, the
 * link opens once the right code is given (an empty or wrong one is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShareLinkTest {

    @Test
    public void rightCodeOpensTheSharedFolder() throws Exception {
        CloudFixtures f = new CloudFixtures();
        CloudFixtures.storage();
        State.User ana = f.user("Ana", false);
        State.Project project = f.project("Plant", ana);
        State.Node folder = f.node(project, null, "Drawings", 0);
        State.Blob blob = new State.Blob();
        blob.id = f.state.newId();
        blob.contentType = "application/pdf";
        blob.bytes = "pump data".getBytes();
        f.state.blobs.put(blob.id, blob);
        f.node(project, folder, "pump.pdf", 1).blobId = blob.id;
        State.ShareLink link = ShareFixtures.link(f, ana, project, "ab12", folder);
        State.User lin = f.user("Lin", true);

        // A link pasted with its code (MainActivity.onOpenLink): its top level, then the shared folder.
        ShareModel model = new ShareModel();
        model.setFkProjectId(project.id);
        model.setId(link.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFileListActivity.class)
                .putExtra("extra_share_model", model).putExtra("extra_share_type", 1);
        Activity list = Robolectric.buildActivity(ShareFileListActivity.class, intent).setup().visible().get();
        RecyclerView files = list.findViewById(R.id.data_rv);
        await(() -> shows(files, "Drawings"));
        files.getChildAt(0).performClick();
        await(() -> shows(files, "pump.pdf"));
        files.getChildAt(0).findViewById(R.id.download_tv).performClick();
        await(() -> link.records.size() == 3 && CloudFixtures.toasted("pump.pdf" + list.getString(R.string.downloaded)));
        // a read for each list shown, a down for the download (sent beside the second read, so in either order)
        assertEquals(java.util.List.of("down", "read", "read"), link.records.stream().map(r -> r.recordType).sorted()
                .collect(java.util.stream.Collectors.toList()));
        assertArrayEquals(blob.bytes, Files.readAllBytes(new File(DirUtils.getDocDir(), "pump.pdf").toPath()));

        // A link copied without its code: the code screen.
        intent = new Intent(RuntimeEnvironment.getApplication(), CheckCodeActivity.class)
                .putExtra("extra_linkId", link.id).putExtra("extra_projectId", project.id);
        Activity check = Robolectric.buildActivity(CheckCodeActivity.class, intent).setup().visible().get();
        await(() -> ((TextView) check.findViewById(R.id.code_end_time_tv)).getText().toString().equals("Permanent"));
        assertTrue(shows(check.findViewById(android.R.id.content), "Ana shared files with you"));

        EditText code = check.findViewById(R.id.link_code_et);
        check.findViewById(R.id.get_link_code_btn).performClick();
        assertTrue(CloudFixtures.toasted(check.getString(R.string.please_input_link_code)));
        code.setText("zz99");
        check.findViewById(R.id.get_link_code_btn).performClick();
        await(() -> CloudFixtures.toasted("提取码错误"));
        assertFalse(check.isFinishing());

        code.setText("ab12");
        check.findViewById(R.id.get_link_code_btn).performClick();
        await(check::isFinishing);
        assertTrue(link.unlocked.contains(lin.id));
    }
}
