/*
 * Exercises the local model list, its search screen, several-file open, share and delete, and the
 * recent-models list, against real files written under the shared storage folder. Before each test
 * the presenter's static folder cache is cleared, the router is started again on this test's
 * application, storage is prepared, and RxJava's io scheduler is swapped for the trampoline so
 * background scans run on the calling thread; the teardown puts the io scheduler back. `file`
 * writes and time-stamps the files, `show` hosts a fragment and keeps its list, and `name`, `tap`
 * and `started` read rows, click with an idle main looper, and take the next launched Intent.
 */
package com.ralrizo.ppm.ezwalker;

import static com.ralrizo.ezwalker.EZActivityTest.idle;
import static com.ralrizo.ezwalker.EZActivityTest.string;
import static com.ralrizo.ezwalker.EZActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileIOUtils;
import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.dbDao.HistoryFileModelDbDao;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.CloudFixtures.Host;
import com.ralrizo.ppm.ezwalker.ui.activity.SearchLocalFileActivity;
import com.ralrizo.ppm.ezwalker.ui.fragment.HistoryListFragment;
import com.ralrizo.ppm.ezwalker.ui.fragment.LocalListFragment;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;
import standin.State;

/**
 * The local model files (LocalListFragment, SearchLocalFileActivity) and the recently opened ones
 * (HistoryListFragment), on a shared storage folder that the tests fill.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalModelsTest {

    /** One folder for every test: the presenter keeps the folders it scans from its first use (reset below, as an
     *  earlier test's screen may have scanned another storage when a download finished). */
    private static final File SDCARD = CloudFixtures.SDCARD;

    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The field is static, which is why `set` takes null as its target; setting it to null
        // makes the next scan work out its folders again.
        java.lang.reflect.Field dirs = com.ralrizo.ppm.ezwalker.mvp.BaseLocalFileP.class.getDeclaredField("mLocalModelFileDirs");
        dirs.setAccessible(true);
        dirs.set(null, null);
        // The router is destroyed first so that `init` runs again against this test's application.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        CloudFixtures.storage();
        // The trampoline runs io work at once on the current thread, so a scan has finished before
        // `idle()` returns and the list can be checked straight away.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // A null handler restores RxJava's default io scheduler, so later tests in the same
        // process are unaffected.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * Each file holds its own relative path as content, and its modified time is a fixed base plus
     * the given minutes: minute 2 is 60,000 ms newer than minute 1, which sets the newest-first
     * order. The absolute path is returned because the viewer Intent carries paths in that form.
     */
    private static String file(String path, int minute) {
        File file = new File(SDCARD, path);
        FileIOUtils.writeFileFromString(file, path);
        file.setLastModified(1_700_000_000_000L + minute * 60_000L);
        return file.getAbsolutePath();
    }

    private <F extends Fragment> F show(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The fragment is marked visible before it is added; `commitNow` followed by `idle` lets
        // its loading finish before the list is read.
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        list = fragment.getView().findViewById(R.id.data_rv);
        return fragment;
    }

    private String name(int row) {
        View item = list.getChildAt(row);
        TextView name = item.findViewById(R.id.local_file_name);
        // Local-list rows name the file in `local_file_name` and history rows in `file_name_tv`,
        // so the other view is used when the first is missing.
        return (name != null ? name : (TextView) item.findViewById(R.id.file_name_tv)).getText().toString();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private static Intent started() {
        // Each call consumes the oldest Intent not yet taken, so two calls in a row return
        // successive launches, or null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The model files of the scanned folders, newest first; then by name from the menu, each tap turning the order; a download joins them. */
    @Test
    public void listsAndSortsModelFiles() {
        // Four files, but notes.txt is not a model, so three rows are listed; the upper-case a.WLK
        // still counts. By time, a (minute 2) comes before b (1) and c (0).
        file("Download/b.wlkx", 1);
        file("DMS-Cloud/a.WLK", 2);
        file("DingTalk/c.wlkx", 0);
        file("Download/notes.txt", 3);
        LocalListFragment fragment = show(new LocalListFragment());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("a.WLK", name(0));
        assertEquals("b.wlkx", name(1));

        tap(fragment.getView().findViewById(R.id.sort_iv));
        // The sort menu is a popup window, so its buttons are found through the latest popup's
        // content view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first tap on name order puts c first; the second reverses it, giving a first and c
        // last among the three.
        tap(menu.findViewById(R.id.file_name_layout));
        assertEquals("c.wlkx", name(0));
        tap(menu.findViewById(R.id.file_name_layout));
        assertEquals("a.WLK", name(0));
        assertEquals("c.wlkx", name(2));

        // a model downloaded to the device is listed once its download finishes
        BackendServer backend = StandInBackend.get();
        // The blob is placed straight into the backend's state, and the download URL is built from
        // its id.
        State.Blob blob = new State.Blob();
        blob.id = backend.state.newId();
        blob.contentType = "application/octet-stream";
        blob.bytes = "model".getBytes();
        backend.state.blobs.put(blob.id, blob);
        FileTransferUtils.initOkGo();
        FileTransferInfoModel download = new FileTransferInfoModel();
        download.setFileName("d.wlkx");
        download.setDownloadUrl(backend.url() + "api/blade-resource/file/" + blob.id);
        FileTransferUtils.downloadFile(download);
        // This is awaited rather than asserted at once because the download completes outside the
        // trampoline-driven scans.
        StandInBackend.await(() -> list.getAdapter().getItemCount() == 4);
    }

    /** The search screen finds the files whose names hold the keyword and opens one. */
    @Test
    public void searchesModelFiles() {
        String pump = file("Download/pump.wlkx", 1);
        file("Download/tank.wlkx", 2);
        LocalListFragment fragment = show(new LocalListFragment());
        tap(fragment.getView().findViewById(R.id.search_iv));
        // The search icon only launches the activity, so the test builds it from the Intent that
        // was started.
        SearchLocalFileActivity search = Robolectric.buildActivity(SearchLocalFileActivity.class, started()).setup().get();
        TextView keywords = search.findViewById(com.ralrizo.base.baseproject.R.id.keywords_et);
        keywords.setText("pum");
        // Sending `IME_ACTION_SEARCH` starts the search the way the keyboard's search key would;
        // "pum" matches only pump.wlkx.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        RecyclerView results = search.findViewById(com.ralrizo.base.baseproject.R.id.search_result_rv);
        assertEquals(1, results.getAdapter().getItemCount());
        tap(results.getChildAt(0));
        // Only the tapped result's path is passed to the viewer.
        assertEquals(Arrays.asList(pump), started().getStringArrayListExtra("modelFilePathList"));
    }

    /** Several files chosen in the list open together in the viewer. */
    @Test
    public void opensSeveralModelFiles() {
        String a = file("Download/a.wlkx", 2);
        String b = file("Download/b.wlkx", 1);
        show(new LocalListFragment());
        // A long click enters selection with row 0 (a, the newest) chosen, and tapping row 1 adds
        // b, so the paths reach the viewer in the order a, b.
        list.getChildAt(0).performLongClick();
        idle();
        tap(list.getChildAt(1));
        tap(list.getRootView().findViewById(R.id.project_file_open));

        Intent viewer = started();
        assertEquals(EZActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b), viewer.getStringArrayListExtra("modelFilePathList"));
    }

    /** The chosen files go to the system share sheet as content URIs. */
    @Test
    public void sharesModelFiles() {
        file("Download/a.wlkx", 2);
        file("Download/b.wlkx", 1);
        LocalListFragment fragment = show(new LocalListFragment());
        tap(fragment.getView().findViewById(R.id.project_file_share));
        // Sharing with nothing chosen only shows a toast and starts nothing.
        assertEquals(string(R.string.please_select_file), toast());

        list.getChildAt(0).performLongClick();
        idle();
        tap(list.getChildAt(1));
        tap(fragment.getView().findViewById(R.id.project_file_share));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The part before the first colon is the URI scheme, which must be content rather than a
        // plain file path.
        assertEquals("content", share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().split(":")[0]);
    }

    /** Deleting a file, after confirming, also deletes its unpacked "$~name" folder. */
    @Test
    public void deletesModelFiles() {
        String a = file("Download/a.wlkx", 2);
        // part.bin sits in the "$~a" folder beside a.wlkx, so its removal shows that the folder
        // was deleted with the model.
        String cache = file("Download/$~a/part.bin", 0);
        file("Download/b.wlkx", 1);
        LocalListFragment fragment = show(new LocalListFragment());
        // Only a, the newest row, is chosen before delete.
        list.getChildAt(0).performLongClick();
        idle();
        tap(fragment.getView().findViewById(R.id.project_file_del));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(com.ralrizo.base.baseproject.R.id.confirm_dialog_confirm_tv));

        assertFalse(new File(a).exists());
        assertFalse(new File(cache).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.wlkx", name(0));
    }

    /** The recently opened models, newest first; one whose file is gone is dropped; clear empties. */
    @Test
    public void keepsRecentModels() {
        // Three history rows are stored, but c's path has no file, so two are listed and c's row
        // is also removed from the table. b has the later time and is shown first.
        String a = file("Download/a.wlkx", 1);
        String b = file("Download/b.wlkx", 2);
        HistoryFileModelDbDao dao = BaseApplication.getDaoSession().getHistoryFileModelDbDao();
        dao.insert(new HistoryFileModelDb(null, "a.wlkx", a, "1KB", "2024-01-01 10:00", ""));
        dao.insert(new HistoryFileModelDb(null, "b.wlkx", b, "1KB", "2024-01-02 10:00", ""));
        dao.insert(new HistoryFileModelDb(null, "c.wlkx", "/sdcard/none.wlkx", "1KB", "2024-01-03 10:00", ""));
        HistoryListFragment fragment = show(new HistoryListFragment());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.wlkx", name(0));
        assertEquals(2, dao.count());

        // Row 1 is a, whose file exists, so it opens in the viewer.
        tap(list.getChildAt(1));
        assertEquals(Arrays.asList(a), started().getStringArrayListExtra("modelFilePathList"));
        // b's file is removed after the list was built; tapping its row then shows a toast and
        // drops the row.
        new File(b).delete();
        tap(list.getChildAt(0));
        assertEquals(string(R.string.local_file_not_exist), toast());
        assertEquals(1, list.getAdapter().getItemCount());

        // Clearing empties both the stored history and the adapter's data.
        fragment.clearHistory();
        idle();
        assertEquals(0, dao.count());
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
