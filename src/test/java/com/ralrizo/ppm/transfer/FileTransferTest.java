/*
 * Runs uploads and downloads through FileTransferUtils and OkGo against the test backend, and
 * checks both the transfer list screen and the backend state. setUp signs in a fresh user who owns
 * a fresh project, then empties OkGo's upload and download records so that each list starts empty.
 * A test starts a transfer or seeds its records, then opens FileTransferActivity on the upload tab
 * (1) or the download tab (0) through its start method. Tasks report on the main looper, so
 * waitUntil idles that looper until the adapters or the records reach the expected state.
 */
package com.ralrizo.ppm.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.StandInBackend;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.ui.activity.FileTransferActivity;
import com.ralrizo.ppm.transfer.ui.fragment.FileDownloadFragment;
import com.ralrizo.ppm.transfer.ui.fragment.FileUploadFragment;
import com.ralrizo.ppm.transfer.upload.MyUploadTask;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.ralrizo.ezwalker.EZActivityTest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

/**
 * File transfers against the backend stand-in: the chunked upload into a project folder, the
 * transfer list (FileTransferActivity on the tab its caller names) and downloads with pause,
 * resume, open and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private BackendServer backend;
    /**
     * Made fresh for each test; its rootDirId is the folder that uploads target by default.
     */
    private State.Project project;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        backend = StandInBackend.get();
        State state = backend.state;
        // The user and the project are seeded under the state lock, the lock every helper here
        // takes before touching state.
        synchronized (state) {
            State.User user = new State.User();
            user.id = state.newId();
            // The phone is "137" followed by the last 8 characters of the new id.
            user.phone = "137" + user.id.substring(user.id.length() - 8);
            state.users.put(user.id, user);
            StandInBackend.signIn(user);

            project = new State.Project();
            project.id = state.newId();
            project.projectName = "Plant " + project.id;
            project.rootDirId = state.newId();
            project.createUser = user.id;
            State.Member member = new State.Member();
            member.userId = user.id;
            member.roleStatus = "creator";
            project.members.add(member);
            state.projects.put(project.id, project);
        }
        // As MainP does at start, and the login of another user.
        FileTransferUtils.initOkGo();
        UploadManager.getInstance().clear();
        DownloadManager.getInstance().clear();
    }

    @Test
    public void uploadGoesUpInChunksIsListedAndDownloadsAsTheSameFile() throws Exception {
        // Two chunks: 5 MiB and the rest.
        File local = localFile("plan.bin", (5 << 20) + 1234);
        FileTransferInfoModel info = uploadInfo(local);
        FileTransferUtils.uploadFile(info);

        // Page 1 is the upload tab, and the pager check confirms that the start argument took
        // effect.
        FileTransferActivity screen = openTransferList(1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.page_vp)).getCurrentItem());
        View uploads = fragment(screen, FileUploadFragment.class).getView();
        // The finished list fills once the last chunk is accepted; nothing is left in progress.
        waitUntil(() -> data(uploads, R.id.finish_rv).getData().size() == 1);
        assertEquals("Uploaded 1", text(uploads, R.id.finish_num_tv));
        assertEquals(0, data(uploads, R.id.in_progress_rv).getData().size());

        State.Node node = nodeNamed("plan.bin");
        // The blob the backend assembled must match the local file byte for byte.
        byte[] stored = backend.state.blobs.get(node.blobId).bytes;
        assertArrayEquals(Files.readAllBytes(local.toPath()), stored);
        assertEquals(project.rootDirId, node.parentId);
        // The newest upload record names the file and the node it became.
        State.UploadRecord record = backend.state.uploads.get(backend.state.uploads.size() - 1);
        assertEquals("plan.bin", record.fileName);
        assertEquals(node.id, record.fileId);

        FileTransferInfoModel down = new FileTransferInfoModel();
        down.setFileName("plan.bin");
        // The download asks the backend for the new node by its id.
        down.setDownloadUrl(backend.url() + "api/cloud/file/info/downloadFile?fileId=" + node.id);
        FileTransferUtils.downloadFile(down);
        // DownloadManager keys records by URL; FINISH means the file has been fully written.
        waitUntil(() -> DownloadManager.getInstance().get(down.getDownloadUrl()).status == Progress.FINISH);
        File downloaded = new File(MyDownload.getInstance().getFolder(), "plan.bin");
        assertArrayEquals(stored, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void uploadRecordsAreRemovedOneByOneThenCleared() throws Exception {
        // Three finished records for this user and project, added in the order a, b, c.
        synchronized (backend.state) {
            for (String name : new String[]{"a.dwg", "b.dwg", "c.dwg"}) {
                State.UploadRecord record = new State.UploadRecord();
                record.id = backend.state.newId();
                record.userId = project.members.get(0).userId;
                record.projectId = project.id;
                record.fileName = name;
                record.fileSize = 2048;
                record.fileType = "upload";
                backend.state.uploads.add(record);
            }
        }
        View uploads = fragment(openTransferList(1), FileUploadFragment.class).getView();
        waitUntil(() -> data(uploads, R.id.finish_rv).getData().size() == 3);
        RecyclerView finished = uploads.findViewById(R.id.finish_rv);
        View newest = finished.getLayoutManager().findViewByPosition(0);
        // c.dwg, added last, shows first, so the list is newest first.
        assertEquals("c.dwg", ((TextView) newest.findViewById(R.id.file_name_tv)).getText().toString());
        String state = ((TextView) newest.findViewById(R.id.transfer_state_tv)).getText().toString();
        // The state line starts with the size, where 2048 bytes prints as 2.00KB, and ends with
        // the project name.
        assertTrue(state, state.startsWith("2.00KB · Upload") && state.endsWith(project.projectName));

        newest.findViewById(R.id.remove_iv).performClick();
        // The single remove drops one row and lowers the count to 2, and the record also leaves
        // state.
        waitUntil(() -> data(uploads, R.id.finish_rv).getData().size() == 2);
        assertEquals("Uploaded 2", text(uploads, R.id.finish_num_tv));
        assertTrue(backend.state.uploads.stream().noneMatch(r -> "c.dwg".equals(r.fileName)));

        // Clear-all removes every record for this project and hides the count label.
        uploads.findViewById(R.id.finish_remove_tv).performClick();
        waitUntil(() -> data(uploads, R.id.finish_rv).getData().isEmpty());
        assertEquals(View.GONE, uploads.findViewById(R.id.finish_num_tv).getVisibility());
        assertTrue(backend.state.uploads.stream().noneMatch(r -> r.projectId.equals(project.id)));
    }

    @Test
    public void uploadIntoAFolderThatIsGoneEndsInErrorWithNoFileAndNoRecord() throws Exception {
        FileTransferInfoModel info = uploadInfo(localFile("gone.txt", 10));
        // A newly made id names no folder, so the upload cannot land.
        info.setDirId(backend.state.newId());
        FileTransferUtils.uploadFile(info);
        FileTransferActivity screen = openTransferList(1);
        View uploads = fragment(screen, FileUploadFragment.class).getView();
        RecyclerView ing = uploads.findViewById(R.id.in_progress_rv);
        // The row tells of the failure once the task reports it on the main thread.
        waitUntil(() -> ((TextView) ing.getLayoutManager().findViewByPosition(0).findViewById(R.id.warning_tv))
                .getText().toString().matches("Upload ?failed"));
        // The failed task stays in the in-progress list with ERROR status.
        assertEquals(Progress.ERROR, ((MyUploadTask<?>) data(uploads, R.id.in_progress_rv).getData().get(0)).progress.status);
        // The pattern allows one or more spaces between the words of the toast.
        assertTrue(EZActivityTest.toast().matches("gone.txt Upload +failed"));
        // Neither a node nor an upload record is left behind for the failed file.
        assertTrue(backend.state.nodes.values().stream().noneMatch(n -> "gone.txt".equals(n.name)));
        assertTrue(backend.state.uploads.stream().noneMatch(r -> "gone.txt".equals(r.fileName)));
    }

    @Test
    public void pausedDownloadResumesOpensAndIsDeleted() throws Exception {
        byte[] bytes = new byte[300_000];
        // A fixed seed makes the bytes the same on every run.
        new Random(7).nextBytes(bytes);
        // The blob is seeded without a node, and the download URL names it by its own id.
        State.Blob blob = new State.Blob();
        synchronized (backend.state) {
            blob.id = backend.state.newId();
            blob.bytes = bytes;
            blob.contentType = "application/pdf";
            backend.state.blobs.put(blob.id, blob);
        }
        // A download paused in an earlier run: its record and the first 100000 bytes on disk.
        String url = backend.url() + "api/cloud/file/info/downloadFile?fileId=" + blob.id;
        FileTransferInfoModel info = new FileTransferInfoModel();
        info.setFileName("spec" + blob.id + ".pdf");
        info.setFileSizeStr("293KB");
        info.setDownloadUrl(url);
        // The partial file sits in MyDownload's folder under the name the record gives.
        File file = new File(MyDownload.getInstance().getFolder(), info.getFileName());
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(bytes, 0, 100_000);
        }
        // The record holds what OkGo keeps for a download: the URL as both tag and url, and 100000
        // of 300000 bytes done.
        Progress paused = new Progress();
        paused.tag = url;
        paused.url = url;
        paused.fileName = info.getFileName();
        paused.filePath = file.getAbsolutePath();
        paused.currentSize = 100_000;
        paused.totalSize = bytes.length;
        // It is stored as LOADING, yet with no task running the row is expected to read Paused.
        paused.status = Progress.LOADING;
        paused.request = OkGo.get(url);
        // extra1 carries the transfer model as JSON.
        paused.extra1 = GsonUtils.toJson(info);
        DownloadManager.getInstance().replace(paused);

        FileTransferActivity screen = openTransferList(0);
        View downloads = fragment(screen, FileDownloadFragment.class).getView();
        RecyclerView ing = downloads.findViewById(R.id.in_progress_rv);
        assertEquals("Downloading 1", text(downloads, R.id.in_progress_num_tv));
        View row = ing.getLayoutManager().findViewByPosition(0);
        assertEquals("Paused", ((TextView) row.findViewById(R.id.warning_tv)).getText().toString());
        assertEquals("Resume all", text(downloads, R.id.start_all_tv));

        // Resuming from byte 100000 must leave the file equal to all 300000 bytes.
        row.findViewById(R.id.start_iv).performClick();
        waitUntil(() -> data(downloads, R.id.finish_rv).getData().size() == 1);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // With nothing left in progress, the in-progress list is hidden.
        assertEquals(View.GONE, ing.getVisibility());

        RecyclerView finished = downloads.findViewById(R.id.finish_rv);
        // Idling first lets the finished list lay out the row that is clicked next.
        shadowOf(Looper.getMainLooper()).idle();
        finished.getLayoutManager().findViewByPosition(0).performClick();
        // The open is read from the application's shadow, not the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        finished.getLayoutManager().findViewByPosition(0).findViewById(R.id.remove_iv).performClick();
        waitUntil(() -> data(downloads, R.id.finish_rv).getData().isEmpty());
        // Delete removes the file, the OkGo record and MyDownload's task.
        assertFalse(file.exists());
        assertNull(DownloadManager.getInstance().get(url));
        assertFalse(MyDownload.getInstance().hasTask(url));
    }

    // ----- helpers -----

    private File localFile(String name, int size) throws IOException {
        // A folder named after nanoTime keeps the files of separate calls apart.
        File dir = new File(context.getCacheDir(), String.valueOf(System.nanoTime()));
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        // Seeding with the size gives equal bytes for equal sizes.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** What the folder screen hands to the upload once the name and md5 checks pass. */
    private FileTransferInfoModel uploadInfo(File file) {
        FileTransferInfoModel info = new FileTransferInfoModel();
        info.setFileName(file.getName());
        info.setFilePath(file.getAbsolutePath());
        info.setFileSizeLong(file.length());
        info.setFileSizeStr(FileUtils.getSize(file));
        info.setProjectId(project.id);
        info.setDirId(project.rootDirId);
        info.setMd5(FileUtils.getFileMD5ToString(file));
        return info;
    }

    /**
     * Starts the screen through its own start method, then builds it from the intent that call
     * produced.
     */
    private FileTransferActivity openTransferList(int page) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FileTransferActivity.start(caller, page, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FileTransferActivity activity = Robolectric.buildActivity(FileTransferActivity.class, intent).setup().get();
        // Idling lets the fragments and their lists load before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first attached fragment of the type, and fails the test if there is none.
     */
    private static <F extends Fragment> F fragment(FileTransferActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static BaseQuickAdapter<?, ?> data(View root, int recyclerId) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(recyclerId)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * get() fails the test if no node with that name exists in the project.
     */
    private State.Node nodeNamed(String name) {
        synchronized (backend.state) {
            return backend.state.nodes.values().stream()
                    .filter(n -> n.projectId.equals(project.id) && name.equals(n.name)).findFirst().get();
        }
    }

    /** Runs the main looper (where the tasks report) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition, fails once 30 s are up, idles the main looper and sleeps
        // 10 ms so worker threads can run.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last report posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
