/*
 * Drives the project file list through sharing by link. The row's menu opens the share dialog, and
 * its term picker, download toggle and share-with-code button shape the link the backend keeps in
 * its State. The test reads that link back from State to compare its term, download flag and
 * nodes, then checks the clipboard text and the dialog's tip against the link's id and code.
 */
package com.ralrizo.ppm.share;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/**
 * A file shared by link from its menu: valid for 7 days, download allowed, with an
 * extraction code; the link and code are copied and the tip says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareByLinkTest {

    @Test
    public void linkWithCodeIsCopied() {
        CloudFixtures f = new CloudFixtures();
        State.User me = f.user("me", true);
        State.Project project = f.project("Plant", me);
        State.Node pump = f.node(project, null, "pump.rvm", 1);
        Activity screen = CloudFixtures.filesScreen(project);
        RecyclerView files = screen.findViewById(R.id.data_rv);
        // Rows exist only after the list's answer reaches the main thread, so clicks wait until
        // the file's name is shown.
        await(() -> shows(files, "pump.rvm"));

        files.getChildAt(0).findViewById(R.id.file_edit_iv).performClick();
        // The row's edit icon opens the menu dialog, and its share entry opens the share dialog.
        // That dialog is kept as share, because later pickers become the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.project_file_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_limit_time).performClick();
        RecyclerView terms = ShadowDialog.getLatestDialog().findViewById(R.id.single_select_rv);
        // The picker offers four terms. Index 1 is the one whose label the next assertion expects
        // in the share dialog and whose term the stored link shows as 7.
        await(() -> terms.getChildCount() == 4);
        terms.getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.valid_for_7_day),
                ((TextView) share.findViewById(R.id.share_limit_time_tv)).getText().toString());
        share.findViewById(R.id.is_open_download).performClick();
        // The download toggle is clicked before the share button, because the link is stored with
        // whatever the dialog holds at that click.
        share.findViewById(R.id.share_code_Link).performClick();

        await(() -> f.state.shares.values().stream().anyMatch(l -> l.linkName != null && me.id.equals(l.ownerId)));
        State.ShareLink link = f.state.shares.values().stream().filter(l -> me.id.equals(l.ownerId)).findFirst().get();
        assertEquals(7, link.term);
        assertTrue(link.allowDownload);
        assertEquals(java.util.List.of(pump.id), link.nodeIds);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.hasPrimaryClip());
        // The copied text is the backend's address, the verification path with the project and
        // link ids, then the code and the invitation text. It matches the form ShareFixtures
        // builds for links that carry a code.
        assertEquals(f.backend.url() + "#/file/file-verification?dirId=" + project.id + "&projectId=" + project.id
                + "&id=" + link.id + " Code：" + link.code + " Open this link to view the shared files:",
                clipboard.getText().toString());
        // The code is not set by the test, so only its length of four characters can be checked.
        assertEquals(4, link.code.length());
        // After copying, the dialog's title switches to the tip that both link and code are on the
        // clipboard.
        assertEquals(screen.getString(R.string.share_link_and_code_copied_to_clipboard),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_title_tv)).getText().toString());
    }
}
