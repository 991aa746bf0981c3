/*
 * Covers the project member screens, each opened with the project id in its intent. project()
 * seeds me as creator, followed by the given users as plain members, which fixes the row positions
 * the tests click and check. Each test waits for the list to load, acts through the item menus,
 * the dialogs or the bottom actions, and then reads project.members in state.
 */
package com.ralrizo.ppm.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamAddActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamRemoveActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.SearchProjectTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.State;

/** The members of a project: listing them, adding from my team, removing, nicknames. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTeamTest extends TeamTest {

    /**
     * Every screen here reads the project id from this extra.
     */
    private static Intent withProject(State.Project project) {
        return new Intent().putExtra("extra_project_ID", project.id);
    }

    /**
     * Waits until the first fragment's list holds exactly count rows, then returns it for clicks.
     */
    private RecyclerView memberList(ProjectTeamActivity activity, int count) {
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.data_rv);
        await(() -> rows(list) == count);
        return list;
    }

    /** The project's members are listed; a nickname set through the item's menu is kept. */
    @Test
    public void membersListedAndNicknameSet() {
        State.User ann = user("ann");
        // Members in order: me as creator, then ann, then bob.
        State.Project project = project(ann, user("bob"));
        ProjectTeamActivity activity = Robolectric.buildActivity(ProjectTeamActivity.class,
                withProject(project).putExtra("extra_index", 0)).setup().get();
        // Three rows: the creator plus ann and bob.
        RecyclerView list = memberList(activity, 3);

        // Position 1 is ann, matching project.members.get(1) below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_nick_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_content_et)).setText("Ann the engineer");
        input.findViewById(R.id.input_dialog_confirm_tv).performClick();

        // The nickname is stored on ann's project member record.
        await(() -> "Ann the engineer".equals(project.members.get(1).nickName));
        assertEquals(ann.id, project.members.get(1).userId);
    }

    /** The project's members are found by account. */
    @Test
    public void searchFindsMembers() {
        State.User ann = user("ann");
        State.Project project = project(ann, user("bob"));
        SearchProjectTeamActivity activity = Robolectric.buildActivity(SearchProjectTeamActivity.class,
                withProject(project)).setup().get();
        EditText keywords = activity.findViewById(R.id.keywords_et);
        keywords.setText(ann.account);
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = activity.findViewById(R.id.search_result_rv);
        await(() -> rows(results) == 1);
    }

    /** Members of my team not yet in the project are added with the role and group picked. */
    @Test
    public void addingFromMyTeamWithRoleAndGroup() {
        State.User ann = user("ann");
        State.User bob = user("bob");
        State.User cid = user("cid");
        teamMember(me, ann);
        teamMember(me, bob);
        teamMember(me, cid);
        // All three users are in my team, but only ann is in the project.
        State.Project project = project(ann);
        Intent intent = withProject(project)
                .putExtra("extra_has_add_team_member_ids", new ArrayList<>(Arrays.asList(me.id, ann.id)));
        ActivityController<ProjectTeamAddActivity> controller =
                Robolectric.buildActivity(ProjectTeamAddActivity.class, intent).setup();
        ProjectTeamAddActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.data_rv);
        // Two rows: bob and cid.
        await(() -> rows(list) == 2);

        activity.findViewById(R.id.title_select_all_tv).performClick();
        activity.findViewById(R.id.confirm_tv).performClick();
        // Cancelling the role step, then confirming again, starts from the role step once more.
        dialog(activity, "role_dialog").findViewById(R.id.cancel_tv).performClick();
        // Runs pending main-thread work so the cancel takes effect before the second confirm.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.confirm_tv).performClick();
        dialog(activity, "role_dialog").findViewById(R.id.confirm_tv).performClick();
        // The role dialog is followed by the group dialog; confirming the group completes the add.
        dialog(activity, "group_dialog").findViewById(R.id.confirm_tv).performClick();

        // The screen finishes once the members have been added.
        await(activity::isFinishing);
        // Four members: me, ann, and then bob and cid appended in that order.
        assertEquals(4, project.members.size());
        assertEquals(bob.id, project.members.get(2).userId);
        // cid, confirmed through both dialogs without changes, gets the role "user".
        assertEquals("user", project.members.get(3).roleStatus);
    }

    /** The members picked are removed from the project; the creator is not offered. */
    @Test
    public void removingPickedMembers() {
        State.User ann = user("ann");
        State.User bob = user("bob");
        // Members in order: me as creator, then ann, then bob.
        State.Project project = project(ann, bob);
        ProjectTeamRemoveActivity activity = Robolectric.buildActivity(ProjectTeamRemoveActivity.class,
                withProject(project)).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_rv);
        // Two rows, because the creator is not offered.
        await(() -> rows(list) == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a row reveals the action bar that holds the remove button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_layout).getVisibility());
        activity.findViewById(R.id.my_team_remove).performClick();
        confirm();

        // Three members drop to two, and the list drops to one row.
        await(() -> project.members.size() == 2 && rows(list) == 1);
        assertTrue(project.members.stream().noneMatch(m -> m.userId.equals(ann.id)));
    }

}
