/*
 * Opens the join screen with the intent extras a scanned team link carries, then checks what it
 * shows and what it writes to state. Links are put straight into state.inviteLinks. That lets a
 * test decide whether the scanned link id is still the current one.
 */
package com.ralrizo.ppm.team;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.ui.activity.TeamScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/** Joining a team from its scanned invite link. */
@RunWith(RobolectricTestRunner.class)
public class ScanJoinTest extends TeamTest {

    /** As MainActivity's openLink starts it: TeamScanActivity.start(projectId, fkOwnerId, sharerId, linkId). */
    private TeamScanActivity scan(State.User owner, String linkId) {
        // Only the owner id and the link id are set; the project and sharer extras stay absent.
        Intent intent = new Intent().putExtra("extra_fkOwnerId", owner.id).putExtra("extra_linkId", linkId);
        return Robolectric.buildActivity(TeamScanActivity.class, intent).setup().get();
    }

    /**
     * Adds a link record owned by the user. It is done under the state lock, as the other seeding
     * helpers do.
     */
    private State.InviteLink link(State.User owner) {
        synchronized (state) {
            State.InviteLink link = new State.InviteLink();
            link.id = state.newId();
            link.userId = owner.id;
            state.inviteLinks.add(link);
            return link;
        }
    }

    @Test
    public void applyingFromTheLinkWaitsForTheOwner() {
        State.User ann = user("ann");
        TeamScanActivity activity = scan(ann, link(ann).id);
        View join = activity.findViewById(R.id.join_btn);
        // The owner's account must be shown and the join button visible before the test applies.
        await(() -> ann.account.equals(((TextView) activity.findViewById(R.id.account_tv)).getText().toString())
                && join.getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.nickname_et)).setText("Me at Ann's");
        ((EditText) activity.findViewById(R.id.application_reason_et)).setText("same site");
        join.performClick();

        // After applying, the status area appears in place of the join button.
        await(() -> activity.findViewById(R.id.status_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, join.getVisibility());
        // The new application is the last one in the list.
        State.Application application = state.applications.get(state.applications.size() - 1);
        assertEquals(me.id, application.applicantId);
        assertEquals(ann.id, application.ownerId);
        // The nickname typed on the screen is stored as the application's memberName.
        assertEquals("Me at Ann's", application.memberName);
        assertEquals(0, application.state);
    }

    /** A link replaced by a reset no longer lets anyone apply. */
    @Test
    public void aResetLinkIsExpired() {
        State.User ann = user("ann");
        String old = link(ann).id;
        // Clearing the list and adding a fresh link leaves the old id matching no record, as a
        // reset would.
        state.inviteLinks.clear();
        link(ann);
        TeamScanActivity activity = scan(ann, old);
        TextView status = activity.findViewById(R.id.status_tv);

        // The status shows the expired text, and no join button is offered.
        await(() -> status.getText().toString().equals(activity.getString(R.string.apply_expired)));
        assertEquals(View.GONE, activity.findViewById(R.id.join_btn).getVisibility());
    }
}
