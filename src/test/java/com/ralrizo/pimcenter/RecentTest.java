/*
 * Tests the Recent tab on MainActivity. The setup seeds a project owned by the user with one file,
 * a share link to that file and a recent access to the file, then opens the tab. page selects a
 * Recent page by ViewPager index and waits until its list holds one row; open lays the list out by
 * hand so its first row exists, then taps it. A recent file opens X5WebActivity on its preview.
 * The link is first opened through ShareFileListActivity, which records the access that makes it
 * appear under Links.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.pimcenter.main.ui.activity.MainActivity;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.cloudpage.ui.fragment.RecentFileFragment;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/**
 * The Recent tab's cloud files (with their preview page) and the share links that were opened, opened
 * from there and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTest extends AccountTest {

    /**
     * Seeded in the setup and shared by the tests; openARecentFile attaches a blob to file before
     * opening it.
     */
    private State.Node file;
    private State.ShareLink link;
    private MainActivity main;

    @Before
    public void recentFileAndLink() {
        synchronized (state) {
            // The version list is emptied so no update dialog from start-up covers the tab.
            state.appVersions.clear();
            State.Project project = new State.Project();
            project.id = state.newId();
            project.projectName = "Bridge";
            project.createUser = me.id;
            // The user is listed as the creator member, so the project and its file are theirs.
            State.Member creator = new State.Member();
            creator.userId = me.id;
            creator.roleStatus = "creator";
            project.members.add(creator);
            state.projects.put(project.id, project);
            file = new State.Node();
            file.id = state.newId();
            file.projectId = project.id;
            file.isFile = 1;
            file.name = "plan.pdf";
            file.createUser = me.id;
            state.nodes.put(file.id, file);
            link = new State.ShareLink();
            link.id = state.newId();
            link.ownerId = me.id;
            link.projectId = project.id;
            link.fileName = "plan.pdf";
            // linkName carries the link's own id and its project id as query parameters.
            link.linkName = "#/file/linkSharing?dirId=1&id=" + link.id + "&projectId=" + project.id;
            state.shares.put(link.id, link);
            // At first only the file gets an access. The link's access comes from openLink, so
            // Links has no row before that.
            access(file.id, "file");
        }
        // the Recent tab, as MainActivity.start(0) opens it
        main = start(MainActivity.class, new Intent().putExtra("extra_current_fragment", 0));
    }

    /**
     * Records an access by this user to a source of the given type at a fixed time. The setup, its
     * only caller, holds the state lock.
     */
    private void access(String id, String type) {
        State.Access access = new State.Access();
        access.id = state.newId();
        access.userId = me.id;
        access.sourceId = id;
        access.sourceType = type;
        access.accessTime = "2026-12-01 10:00:00";
        state.accesses.add(access);
    }

    /** The Recent tab's page (1 files, 2 links), with its list loaded. */
    private RecentFileFragment page;

    private BaseQuickAdapter<?, ?> page(int index) {
        ((ViewPager) main.findViewById(R.id.data_list_vp)).setCurrentItem(index);
        // The Recent page is a child fragment of one of the activity's fragments. The current one
        // is found by getUserVisibleHint, which the ViewPager sets for its current item; get fails
        // the test if there is none.
        page = (RecentFileFragment) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof RecentFileFragment && f.getUserVisibleHint()).findFirst().get();
        BaseQuickAdapter<?, ?> list = page.getAdapter();
        // Waits until the list holds exactly one row: the seeded file on page 1, the opened link
        // on page 2.
        await(() -> list.getData().size() == 1);
        return list;
    }

    /** Taps the list's first row. */
    private void open() {
        RecyclerView list = page.getView().findViewById(R.id.data_rv);
        // Nothing lays the list out here, so it is measured and laid out at 480 by 2000 pixels to
        // create the row views before the first row is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
    }

    @Test
    public void openARecentFile() throws Exception {
        synchronized (state) {
            State.Blob blob = new State.Blob();
            blob.id = state.newId();
            // The test expects this text back when it reads the viewer URL through
            // CloudFixtures.page.
            blob.bytes = "plan text".getBytes();
            state.blobs.put(blob.id, blob);
            file.blobId = blob.id;
        }
        page(1);
        open();
        // The viewer starts after a request, so peek waits without taking the intent; get then
        // takes it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("extra_url").contains("fileId=" + file.id));
        assertEquals("plan text", CloudFixtures.page(viewer.getStringExtra("extra_url")));
    }

    /** Opens the link's files, as a pasted link does; Recent > Links then lists it. */
    private void openLink() {
        // Only the id and project id are set on the model; share type 1 matches the intent the
        // Recent list must start later.
        ShareModel model = new ShareModel();
        model.setId(link.id);
        model.setFkProjectId(link.projectId);
        Robolectric.buildActivity(ShareFileListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareFileListActivity.class).putExtra("extra_share_model", model).putExtra("extra_share_type", 1)).setup();
        // Done once state holds an access whose source is the link's id.
        await(() -> state.accesses.stream().anyMatch(a -> a.sourceId.equals(link.id)));
    }

    @Test
    public void openARecentLink() {
        new CloudFixtures(); // routes start screens on this test's application
        openLink();
        BaseQuickAdapter<?, ?> links = page(2);
        // The row's access source is the link's id, so the link was listed, not the file.
        assertEquals(link.id, ((com.ralrizo.ppm.cloudpage.model.RecentFileModel) links.getData().get(0)).getAccessSourceId());
        open();
        // The share screen is started through the application, so its intent is read from the
        // application's shadow, not the activity's.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareFileListActivity.class.getName(), list.getComponent().getClassName());
        ShareModel share = (ShareModel) list.getSerializableExtra("extra_share_model");
        assertEquals(link.id, share.getId());
        assertEquals(link.projectId, share.getFkProjectId());
        assertEquals(1, list.getIntExtra("extra_share_type", 0));
    }

    @Test
    public void clearTheRecentFiles() {
        openLink();
        BaseQuickAdapter<?, ?> files = page(1);
        // Clearing on page 1 empties the files list. State then keeps one access for this user,
        // the link's, so clearing files leaves link accesses alone.
        click(main, R.id.clear_iv);
        dialogWith(R.id.confirm_dialog_confirm_tv).findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        await(() -> files.getData().isEmpty());
        synchronized (state) {
            assertEquals(1, state.accesses.stream().filter(a -> a.userId.equals(me.id)).count());
            assertTrue(state.accesses.stream().anyMatch(a -> a.sourceId.equals(link.id)));
        }
    }
}
