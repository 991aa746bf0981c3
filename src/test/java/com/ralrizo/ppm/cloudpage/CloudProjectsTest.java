/*
 * Robolectric tests that drive the cloud tab's project screens through their real views and then
 * check the result twice: once on screen and once in the State that the fixtures seed. Each test
 * seeds users and projects through its CloudFixtures object and then shows CloudFragment or builds
 * an activity. It waits with await for the asynchronous list loads before asserting anything. A
 * flow across screens always runs in the same order: click, take the intent that
 * CloudFixtures.started hands back, then pass that intent to Robolectric.buildActivity to get the
 * next screen. Dialog buttons are reached through CloudFixtures.dialogView, and toasts through
 * CloudFixtures.toast.
 */
package com.ralrizo.ppm.cloudpage;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.AddOrUpdateProjectActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.SearchProjectActivity;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.team.ui.activity.TeamQrCodeDetailActivity;
import com.ralrizo.ppm.cloudpage.ui.fragment.CloudFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/**
 * The cloud tab's projects: listed and searched, created behind the free plan's limit,
 * edited, deleted, quit, and their invite link.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProjectsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * CloudFixtures object and its own seeded data.
     */
    private final CloudFixtures f = new CloudFixtures();

    /** My projects, with what my role lets me do, opened from the list; a project of someone else shows its creator. */
    @Test
    public void listsMyProjects() {
        State.User me = f.user("me", true);
        State.User ana = f.user("ana", false);
        State.Project refinery = f.project("Refinery", me);
        State.Project pump = f.project("Pump station", ana);
        // Joining as "user" makes me a plain member of ana's project, which is why its row later
        // shows quit instead of edit.
        f.join(pump, me, "user");
        // Status 0 is what this test uses to make the project disabled; clicking its row must then
        // show the forbid toast and start nothing.
        pump.status = 0;
        f.project("Not mine", ana);

        CloudFragment fragment = f.show(new CloudFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.data_rv);
        await(() -> count(list) == 2);
        assertTrue(shows(list, "Refinery"));
        assertTrue(shows(list, "Pump station"));
        assertTrue(shows(list, "ana"));
        assertFalse(shows(list, "Not mine"));
        // The test relies on row order: my own project comes first, and the joined one second.
        View mine = list.getChildAt(0);
        // The creator gets the edit icon but no quit button; the member row checked next gets the
        // reverse.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.project_edit_iv).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.project_out_tv).getVisibility());
        View theirs = list.getChildAt(1);
        assertEquals(View.GONE, theirs.findViewById(R.id.project_edit_iv).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.project_out_tv).getVisibility());

        // Open: the project's files; a disabled project only says so.
        mine.performClick();
        Intent opened = CloudFixtures.started();
        assertEquals(ProjectFileActivity.class.getName(), opened.getComponent().getClassName());
        // The files screen receives the project's id under the extra key "extra_project_ID".
        assertEquals(refinery.id, opened.getStringExtra("extra_project_ID"));
        theirs.performClick();
        // A disabled project starts no activity, so started() returns null here.
        assertNull(CloudFixtures.started());
        assertEquals(CloudFixtures.string(R.string.project_is_forbid), CloudFixtures.toast());
    }

    /** The rows of a list (an empty one shows its empty view as its one item). */
    static int count(RecyclerView list) {
        // Returns -1 while no adapter is attached, so an await on a real count keeps waiting
        // instead of failing. It counts the adapter's data and not the child views, so an empty
        // list gives 0 even though its empty view is laid out as a child.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Shows a fresh CloudFragment and returns its project list; the data may still be loading, so
     * callers await a count.
     */
    private RecyclerView showList() {
        CloudFragment fragment = f.show(new CloudFragment());
        return fragment.getView().findViewById(R.id.data_rv);
    }

    /**
     * Presses the confirm button of the confirmation dialog that is showing; the delete and quit
     * flows both end with this.
     */
    private static void confirm() {
        CloudFixtures.dialogView(R.id.confirm_dialog_confirm_tv).performClick();
    }

    /** A search finds my projects by a part of their name, and says how many. */
    @Test
    public void searchesMyProjects() {
        State.User me = f.user("me", true);
        f.project("North tank farm", me);
        f.project("South tank farm", me);
        f.project("Pump station", me);
        SearchProjectActivity search = Robolectric.buildActivity(SearchProjectActivity.class).setup().get();
        EditText keywords = search.findViewById(R.id.keywords_et);
        // Sets the keywords and then fires the keyboard's search action, which is how the screen
        // is told to search.
        keywords.setText("tank");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.search_result_rv);
        // Two names contain "tank", so the search matches on part of the name.
        await(() -> count(list) == 2);
        assertTrue(shows(list, "North tank farm"));
        assertFalse(shows(list, "Pump station"));
    }

    /** Within the free plan's limit the new-project screen opens and creates it, with a cropped cover; past it, the VIP dialog. */
    @Test
    public void createsProjectsUpToThePlanLimit() throws java.io.IOException {
        State.User me = f.user("me", true);
        // Two projects already exist, so the one created below is the third.
        f.project("One", me);
        f.project("Two", me);
        RecyclerView list = showList();
        await(() -> count(list) == 2);
        // The add button is not inside the list; the test climbs three parents from the
        // RecyclerView to reach the fragment's root. A change to the layout's nesting breaks this
        // line.
        View fragmentRoot = (View) list.getParent().getParent().getParent();
        fragmentRoot.findViewById(R.id.add_tv).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda cannot
        // assign to a local variable.
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = CloudFixtures.started()) != null);
        assertEquals(AddOrUpdateProjectActivity.class.getName(), opened[0].getComponent().getClassName());

        AddOrUpdateProjectActivity add = Robolectric.buildActivity(AddOrUpdateProjectActivity.class, opened[0]).setup().get();
        ((EditText) add.findViewById(R.id.project_name_et)).setText("Three");
        ((EditText) add.findViewById(R.id.project_desc_et)).setText("third unit");
        // Picks an image for the cover and crops it on the new-project screen.
        CloudFixtures.pickAndCrop(add, R.id.project_iv_add);
        add.findViewById(R.id.operate_submit).performClick();
        // The screen finishing is the sign that the submit went through.
        await(add::isFinishing);
        State.Project created = null;
        // Finds the new project in the State by its name, because its id is not known to the test.
        for (State.Project project : f.state.projects.values()) {
            if ("Three".equals(project.projectName)) {
                created = project;
            }
        }
        assertNotNull(created);
        assertEquals("third unit", created.memo);
        // The stored cover is checked to be 300x200, the size the crop produces.
        assertEquals("300x200", CloudFixtures.pictureSize(f.state, created.avatar));
        assertEquals(me.id, created.createUser);
        // Back on the list, the new project appears without a manual refresh.
        await(() -> count(list) == 3);

        // The free plan holds three projects.
        fragmentRoot.findViewById(R.id.add_tv).performClick();
        // With three projects, tapping add shows the VIP dialog instead of starting the
        // new-project screen.
        await(() -> CloudFixtures.showing(CheckVipDialog.class));
        assertNull(CloudFixtures.started());
    }

    /** A cropped cover that is removed before creating the project is not sent. */
    @Test
    public void aRemovedCoverIsNotSent() throws java.io.IOException {
        f.user("me", true);
        // Starts the new-project screen straight from its static start method, without going
        // through the list; the intent it fires is then built with Robolectric.
        AddOrUpdateProjectActivity.start(null, "new");
        AddOrUpdateProjectActivity add = Robolectric.buildActivity(AddOrUpdateProjectActivity.class,
                CloudFixtures.started()).setup().get();
        ((EditText) add.findViewById(R.id.project_name_et)).setText("Bare");
        CloudFixtures.pickAndCrop(add, R.id.project_iv_add);
        // The delete icon removes the cover that was just cropped, before the form is submitted.
        add.findViewById(R.id.delete_iv).performClick();
        add.findViewById(R.id.operate_submit).performClick();
        await(add::isFinishing);
        // The project exists but has no avatar, so the removed picture was never uploaded.
        assertTrue(f.state.projects.values().stream().anyMatch(p -> "Bare".equals(p.projectName) && p.avatar == null));
    }

    /** The creator edits the name, description and cover from the project's menu. */
    @Test
    public void editsAProject() throws java.io.IOException {
        State.User me = f.user("me", true);
        State.Project project = f.project("Old name", me);
        RecyclerView list = showList();
        await(() -> count(list) == 1);
        // The edit icon on my row opens the project menu dialog.
        list.getChildAt(0).findViewById(R.id.project_edit_iv).performClick();
        CloudFixtures.dialogView(R.id.project_edit_info).performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = CloudFixtures.started()) != null);
        AddOrUpdateProjectActivity edit = Robolectric.buildActivity(AddOrUpdateProjectActivity.class, opened[0]).setup().get();
        EditText name = edit.findViewById(R.id.project_name_et);
        // The edit screen opens filled in with the project's current name.
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        ((EditText) edit.findViewById(R.id.project_desc_et)).setText("renamed");
        CloudFixtures.pickAndCrop(edit, R.id.project_iv_add);
        edit.findViewById(R.id.operate_submit).performClick();
        await(edit::isFinishing);
        // The same State object changes, so the edit was applied to the stored project itself.
        assertEquals("New name", project.projectName);
        assertEquals("renamed", project.memo);
        assertEquals("300x200", CloudFixtures.pictureSize(f.state, project.avatar));
        // The list picks up the new name when the test returns to it.
        await(() -> shows(list, "New name"));
    }

    /** The creator deletes a project from its menu; a member quits another from the list. */
    @Test
    public void deletesAndQuitsProjects() {
        State.User me = f.user("me", true);
        State.User ana = f.user("ana", false);
        State.Project mine = f.project("Mine", me);
        State.Project hers = f.project("Hers", ana);
        f.join(hers, me, "user");
        RecyclerView list = showList();
        await(() -> count(list) == 2);

        // Row 0 is my own project, so its menu offers delete.
        list.getChildAt(0).findViewById(R.id.project_edit_iv).performClick();
        View delete = CloudFixtures.dialogView(R.id.project_edit_finish);
        // The menu item's text is the delete wording shown to the project's creator.
        assertTrue(shows(delete, CloudFixtures.string(R.string.project_del)));
        delete.performClick();
        confirm();
        await(() -> count(list) == 1);
        // Deleting removes the project from the State entirely.
        assertFalse(f.state.projects.containsKey(mine.id));

        // After the delete, ana's project is the only row left, so row 0 now has the quit button.
        list.getChildAt(0).findViewById(R.id.project_out_tv).performClick();
        confirm();
        await(() -> count(list) == 0);
        // Quitting leaves the project in place; only my membership goes.
        assertTrue(f.state.projects.containsKey(hers.id));
        assertEquals(1, hers.members.size());
    }

    /** The project's invite code and link are made on first show and kept. */
    @Test
    public void showsTheProjectInviteLink() {
        State.User me = f.user("me", true);
        State.Project project = f.project("Plant", me);
        // The extras name the invite type and carry the project id; the screen makes the invite
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamQrCodeDetailActivity.class)
                .putExtra("extra_type", "qrCode").putExtra("extra_code_type", 1).putExtra("extra_project_id", project.id);
        TeamQrCodeDetailActivity qr = Robolectric.buildActivity(TeamQrCodeDetailActivity.class, intent).setup().get();
        // Waits until a link record exists for the project and its link text has been filled in.
        await(() -> f.state.projectLinks.containsKey(project.id) && f.state.projectLinks.get(project.id).link != null);
        State.ProjectLink link = f.state.projectLinks.get(project.id);
        // The link carries both the project id and the link record's own id as query parameters.
        assertTrue(link.link.contains("fkProjectId=" + project.id));
        assertTrue(link.link.contains("linkId=" + link.id));
    }
}
