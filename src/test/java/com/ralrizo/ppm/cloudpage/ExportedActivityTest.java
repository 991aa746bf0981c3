/*
 * Robolectric tests for ExportedActivity, the screen that opens when another app hands over a file
 * with ACTION_VIEW. receive writes the file under SDCARD, registers OtherApp as the provider for
 * the "other.app.files" authority, and builds the screen from either a content URI or a file URI.
 * The upload test walks from a project down into a folder, confirms, and waits until the State
 * holds both a node under that folder and its upload record. It then compares the node's stored
 * bytes with the file's text. The model test confirms a dialog and checks that the viewer was
 * started with the local path.
 */
package com.ralrizo.ppm.cloudpage;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static com.ralrizo.ppm.cloudpage.CloudProjectsTest.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.lzy.okgo.db.UploadManager;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.ExportedActivity;
import com.ralrizo.ppm.transfer.ui.activity.FileTransferActivity;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

import standin.State;

/**
 * A file opened with the app from another app: uploaded into a project folder picked on the
 * screen (from a content URI with no file path), or a model previewed in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportedActivityTest {

    /**
     * A static copy of the path, so the static provider class can reach it without a test
     * instance.
     */
    private static final File SDCARD = CloudFixtures.SDCARD;

    private final CloudFixtures f = new CloudFixtures();
    private final State.User me = f.user("me", true);

    @Before
    public void setUp() {
        CloudFixtures.storage();
        // Uploads of earlier tests are forgotten (the screen starts OkGo itself).
        FileTransferUtils.initOkGo();
        // Clears the OkGo upload queue, so tasks left by earlier tests cannot be picked up by this
        // one.
        UploadManager.getInstance().clear();
    }

    /** Another app that hands out its files as content URIs with no file path. */
    public static class OtherApp extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(SDCARD, uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returning no cursor gives the receiving screen no name or path column to look up,
            // which leaves openFile as its way to read the file.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ExportedActivity receive(String name, String content, boolean fromOtherApp) {
        // The file is written under Download, the same relative path that the content URI below
        // uses.
        File file = new File(SDCARD, "Download/" + name);
        FileIOUtils.writeFileFromString(file, content);
        // Registered on every call, under the authority the content URI names, so the resolver can
        // route the URI to OtherApp.
        Robolectric.setupContentProvider(OtherApp.class, "other.app.files");
        // A content URI has no file path behind it, while a file URI gives the screen the real
        // path.
        Uri uri = fromOtherApp ? Uri.parse("content://other.app.files/Download/" + name) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, RuntimeEnvironment.getApplication(), ExportedActivity.class);
        // visible() attaches the window, so the screen's list lays out rows that the test can
        // click.
        return Robolectric.buildActivity(ExportedActivity.class, intent).setup().visible().get();
    }

    @Test
    public void uploadsIntoAChosenFolder() throws Exception {
        State.Project project = f.project("Plant", me);
        State.Node docs = f.node(project, null, "Docs", 0);
        ExportedActivity screen = receive("report.txt", "site report", true);
        RecyclerView list = screen.findViewById(R.id.data_rv);
        View confirm = screen.findViewById(R.id.confirm_btn);
        // The screen lists projects first.
        await(() -> shows(list, "Plant"));
        // While projects are listed there is no folder to upload into, so the confirm button stays
        // hidden.
        assertEquals(View.GONE, confirm.getVisibility());
        list.getChildAt(0).performClick();
        await(() -> shows(list, "Docs"));
        // Row 0 is Docs inside the opened project.
        list.getChildAt(0).performClick();
        // Docs is empty, and the confirm button only appears once the screen is inside a folder.
        await(() -> count(list) == 0 && confirm.getVisibility() == View.VISIBLE);

        confirm.performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = CloudFixtures.started()) != null);
        assertEquals(FileTransferActivity.class.getName(), opened[0].getComponent().getClassName());
        State.Node[] uploaded = new State.Node[1];
        await(() -> {
            // Locks the State while streaming its nodes, since the upload may be adding nodes at
            // the same time.
            synchronized (f.state) {
                f.state.nodes.values().stream().filter(n -> docs.id.equals(n.parentId)).findFirst()
                        .ifPresent(n -> uploaded[0] = n);
            }
            // the upload ends with its record (the transfer list's done tab)
            return uploaded[0] != null && f.state.uploads.stream().anyMatch(u -> uploaded[0].id.equals(u.fileId));
        });
        // The stored bytes match the text written into the provider's file, so the content came
        // through the content URI intact.
        assertArrayEquals("site report".getBytes(), f.state.blobs.get(uploaded[0].blobId).bytes);
    }

    @Test
    public void previewsAModel() {
        // A file URI is used here, so the screen knows where the model lies on disk.
        ExportedActivity screen = receive("pump.wlkx", "model", false);
        CloudFixtures.dialogView(R.id.confirm_dialog_confirm_tv).performClick();
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = CloudFixtures.started()) != null);
        assertEquals(EZActivity.class.getName(), viewer[0].getComponent().getClassName());
        // The viewer gets the model's absolute path as the first entry of "modelFilePathList".
        assertEquals(new File(SDCARD, "Download/pump.wlkx").getAbsolutePath(),
                viewer[0].getStringArrayListExtra("modelFilePathList").get(0));
    }
}
