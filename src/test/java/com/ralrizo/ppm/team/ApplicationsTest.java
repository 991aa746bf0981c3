/*
 * Fills State with join requests through TeamTest's helpers, opens the request screen in one of
 * three modes, selects every listed row and presses a batch button. Mode 0 lists waiting team
 * requests (state 0), mode 2 waiting project requests, and mode 1 answered ones for clearing. The
 * tests then check State: request states turned to 1, new team or project members, or records
 * removed. An approval past the free plan's member limit shows the VIP check dialog instead.
 */
package com.ralrizo.ppm.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.team.ui.activity.InviteApprovedOrClearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** Requests to join my team or my project: approving them in a batch, and clearing the records. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest extends TeamTest {

    /** As the route call InviteApprovedOrClearActivity.start(type, projectId) starts it. */
    private InviteApprovedOrClearActivity open(int type, String projectId) {
        // The extras mirror what the route call puts in. The project id is null for the team
        // modes.
        Intent intent = new Intent().putExtra("extra_data_type", type).putExtra("extra_project_id", projectId);
        return Robolectric.buildActivity(InviteApprovedOrClearActivity.class, intent).setup().get();
    }

    private RecyclerView selectAll(InviteApprovedOrClearActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.data_rv);
        // Waits until exactly the expected number of rows is listed, so select-all covers all of
        // them and nothing else.
        await(() -> rows(list) == count);
        activity.findViewById(R.id.title_select_all_tv).performClick();
        return list;
    }

    /** The waiting requests to join my team are listed as team requests and approved together; the applicants join it. */
    @Test
    public void approvingTeamRequestsAddsTheApplicants() {
        State.User ann = user("ann");
        State.Application first = application("team", ann, me.id, null, 0);
        State.Application second = application("team", user("bob"), me.id, null, 0);
        // A request in state 2 is not waiting, so only two rows are listed and approved.
        application("team", user("cid"), me.id, null, 2);
        InviteApprovedOrClearActivity activity = open(0, null);
        RecyclerView list = selectAll(activity, 2);
        // Ann's request, created first, shows in the second row: her account followed by the
        // invite text.
        assertEquals(ann.account + activity.getString(R.string.invited_user_desc),
                ((TextView) list.getChildAt(1).findViewById(R.id.user_name_tv)).getText().toString());

        activity.findViewById(R.id.batch_approve_tv).performClick();

        // The list empties once both approvals are answered. Only then are the states in State
        // read.
        await(() -> rows(list) == 0);
        assertEquals(1, first.state);
        assertEquals(1, second.state);
        // Two members now belong to me, one for each approved request. Ann's member name is her
        // account prefixed by nick.
        assertEquals(2, state.teamMembers.stream().filter(m -> m.ownerId.equals(me.id)).count());
        assertEquals("nick " + ann.account, state.teamMembers.stream()
                .filter(m -> ann.id.equals(m.memberId)).findFirst().get().memberName);
    }

    /** The free plan's member limit holds: past it an approval fails and the request waits on. */
    @Test
    public void approvalPastThePlanLimitLeavesTheRequestWaiting() {
        // Fills my team up to the free plan's limit, so one more approval goes past it.
        for (int i = 0; i < State.PLANS.get("nonMember").membersPerProject; i++) {
            teamMember(me, user("m" + i));
        }
        State.Application waiting = application("team", user("ann"), me.id, null, 0);
        InviteApprovedOrClearActivity activity = open(0, null);
        selectAll(activity, 1);

        activity.findViewById(R.id.batch_approve_tv).performClick();

        await(() -> ShadowDialog.getLatestDialog() instanceof CheckVipDialog);
        assertEquals(0, waiting.state);
        // The count still equals the five members the loop added, so the failed approval added no
        // one.
        assertEquals(5, state.teamMembers.stream().filter(m -> m.ownerId.equals(me.id)).count());
    }

    /** The answered requests picked are cleared from the records. */
    @Test
    public void clearingRecordsRemovesThem() {
        State.Application refused = application("team", user("ann"), me.id, null, 2);
        State.Application waiting = application("team", user("bob"), me.id, null, 0);
        InviteApprovedOrClearActivity activity = open(1, null);
        RecyclerView list = selectAll(activity, 1);
        // The approve button is hidden in clearing mode.
        assertEquals(View.GONE, activity.findViewById(R.id.batch_approve_tv).getVisibility());

        activity.findViewById(R.id.batch_clear_tv).performClick();

        await(() -> rows(list) == 0);
        assertFalse(state.applications.contains(refused));
        // Only the picked, answered request is removed. The waiting one never showed in this mode.
        assertTrue(state.applications.contains(waiting));
    }

    /** A request to join my project is approved as a user in the read-only group. */
    @Test
    public void approvingAProjectRequestAsksRoleAndGroup() {
        State.User ann = user("ann");
        State.Project project = project();
        State.Application request = application("project", ann, me.id, project.id, 0);
        InviteApprovedOrClearActivity activity = open(2, project.id);
        selectAll(activity, 1);

        activity.findViewById(R.id.batch_approve_tv).performClick();
        // Approving a project request asks for a role and then a group in two tagged dialogs. Each
        // is confirmed without changing its choice.
        dialog(activity, "role_dialog").findViewById(R.id.confirm_tv).performClick();
        dialog(activity, "group_dialog").findViewById(R.id.confirm_tv).performClick();

        await(() -> request.state == 1);
        // Ann is expected as the project's second member.
        State.Member member = project.members.get(1);
        assertEquals(ann.id, member.userId);
        assertEquals("user", member.roleStatus);
        // The member's group is looked up in State by id, and its name is compared.
        assertEquals("只读", state.groups.stream().filter(g -> g.id.equals(member.groupId)).findFirst().get().groupName);
    }

}
