package com.ralrizo.ppm.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.ui.activity.MyJoinTeamQuitActivity;
import com.ralrizo.ppm.team.ui.activity.MyTeamRemoveActivity;
import com.ralrizo.ppm.team.ui.activity.SearchTeamActivity;
import com.ralrizo.ppm.team.ui.activity.TeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** My team: its members and their count, removing members, leaving the teams I joined. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamTest extends TeamTest {

    /** The team screen lists my members and counts them in the tab title. */
    @Test
    public void teamScreenListsAndCountsMyMembers() {
        // Two members are in my team and one is in another user's team; that last one must not be
        // counted.
        teamMember(me, user("ann"));
        teamMember(me, user("bob"));
        teamMember(user("other"), user("cid"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the intent a real caller would send, and the caller's shadow then hands it
        // over so the screen can be built from it.
        TeamActivity.start(caller, 0);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.data_tab);

        // The first tab's title puts the count in parentheses: my two members give "My teams(2)".
        await(() -> tabs.getTitleView(0).getText().toString().equals("My teams(2)"));
        // The member list lives inside the first fragment's view.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.data_rv);
        assertEquals(2, rows(list));
    }

    /** A member renamed through the item's menu keeps the new name. */
    @Test
    public void memberRenamedFromItsMenu() {
        State.TeamMember ann = teamMember(me, user("ann"));
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.data_rv);
        await(() -> rows(list) == 1);

        // The edit button opens a menu dialog, and its nickname entry opens a second, input
        // dialog. That is why the latest dialog is fetched again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_nick_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_content_et)).setText("Ann");
        input.findViewById(R.id.input_dialog_confirm_tv).performClick();

        // The name has to change both in the backend record and in the row text.
        await(() -> "Ann".equals(ann.memberName)
                && "Ann".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString()));
    }

    /** My members are found by their name. */
    @Test
    public void searchFindsMembersByName() {
        teamMember(me, user("ann"));
        teamMember(me, user("bob"));
        SearchTeamActivity activity = Robolectric.buildActivity(SearchTeamActivity.class).setup().get();
        EditText keywords = activity.findViewById(R.id.keywords_et);
        // user() builds each account from the name plus an id suffix, so "bob" matches only bob's
        // member.
        keywords.setText("bob");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = activity.findViewById(R.id.search_result_rv);
        await(() -> rows(results) == 1);
    }

    /** Members picked on the remove screen leave my team once I confirm; I am not offered. */
    @Test
    public void removeScreenRemovesThePickedMembers() {
        teamMember(me, me);
        State.TeamMember ann = teamMember(me, user("ann"));
        State.TeamMember bob = teamMember(me, user("bob"));
        MyTeamRemoveActivity activity = Robolectric.buildActivity(MyTeamRemoveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_rv);
        await(() -> rows(list) == 2);

        // A row click picks it; the later checks expect the first row to be ann.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.my_team_remove).performClick();
        confirm();

        // Waiting on the list as well proves the screen reloaded after the removal.
        await(() -> !state.teamMembers.contains(ann) && rows(list) == 1);
        // bob was not picked, so he stays.
        assertTrue(state.teamMembers.contains(bob));
    }

    /** Teams picked on the quit screen are left once I confirm. */
    @Test
    public void quitScreenLeavesThePickedTeams() {
        State.TeamMember first = teamMember(user("ann"), me);
        State.TeamMember second = teamMember(user("bob"), me);
        MyJoinTeamQuitActivity activity = Robolectric.buildActivity(MyJoinTeamQuitActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_rv);
        await(() -> rows(list) == 2);

        // Select all picks both rows, so a single confirm leaves both teams.
        activity.findViewById(R.id.title_select_all_tv).performClick();
        activity.findViewById(R.id.join_team_quit).performClick();
        confirm();

        await(() -> rows(list) == 0);
        assertFalse(state.teamMembers.contains(first));
        assertFalse(state.teamMembers.contains(second));
    }
}
