/*
 * Drives the invite screens under Robolectric against the backend whose State the tests seed and
 * then read back through the TeamTest helpers. Each test builds an activity and acts on its views
 * as a user would. It then calls await, which runs the main looper until the backend's answer
 * reaches the screen, and checks both the views and the records in state. The phone-search helper
 * and the member lookup serve the two phone tests. confirm closes the dialog that a reset or a
 * leave raises before anything changes.
 */
package com.ralrizo.ppm.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.team.ui.activity.SearchMyJoinTeamActivity;
import com.ralrizo.ppm.team.ui.activity.SearchPeopleByPhoneActivity;
import com.ralrizo.ppm.team.ui.activity.TeamDetailActivity;
import com.ralrizo.ppm.team.ui.activity.TeamQrCodeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

import standin.State;

/** Inviting to my team by phone and by link; finding and leaving a team I joined. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends TeamTest {

    /**
     * Fires IME_ACTION_SEARCH on the keyword box, as the keyboard's search key would. The answer
     * comes back from the backend later, so callers await the result views before they act.
     */
    private SearchPeopleByPhoneActivity searchPhone(String phone) {
        SearchPeopleByPhoneActivity activity = Robolectric.buildActivity(SearchPeopleByPhoneActivity.class).setup().get();
        EditText keywords = activity.findViewById(R.id.keywords_et);
        keywords.setText(phone);
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    /**
     * Returns the row in my own team that carries this phone, or null while none exists yet. It
     * matches by phone rather than memberId, so it also finds an invited number that has no linked
     * user.
     */
    private State.TeamMember myMember(String phone) {
        return state.teamMembers.stream().filter(m -> m.ownerId.equals(me.id) && phone.equals(m.phone))
                .findFirst().orElse(null);
    }

    /** A user found by phone number is invited and joins my team. */
    @Test
    public void invitingARegisteredUserByPhone() {
        State.User ann = user("ann");
        SearchPeopleByPhoneActivity activity = searchPhone(ann.phone);
        TextView name = activity.findViewById(R.id.name);
        // Waits until the result shows ann's account, so that the invite button acts on a loaded
        // result.
        await(() -> ann.account.equals(name.getText().toString()));

        activity.findViewById(R.id.invited).performClick();

        // Inviting writes the member row asynchronously, so the test polls for it before it reads
        // memberId.
        await(() -> myMember(ann.phone) != null);
        assertEquals(ann.id, myMember(ann.phone).memberId);
        // The invite button is hidden once the invite has gone through.
        await(() -> activity.findViewById(R.id.invited).getVisibility() == View.GONE);
    }

    /** An unregistered number is told as such and still invited (by SMS), unlinked; its page resends the SMS. */
    @Test
    public void anUnregisteredNumberIsToldAndInvited() {
        SearchPeopleByPhoneActivity activity = searchPhone("13912345678");
        TextView name = activity.findViewById(R.id.name);
        // The name view shows this fixed label for a number that no user has.
        await(() -> "未注册".equals(name.getText().toString()));

        activity.findViewById(R.id.invited).performClick();

        await(() -> activity.findViewById(R.id.invited).getVisibility() == View.GONE);
        // The row exists but links no user, because nobody stands behind the number.
        assertNull(myMember("13912345678").memberId);
        new CloudFixtures(); // routes start screens on this test's application
        // Clicking the invited row is expected to start the detail screen. CloudFixtures.started()
        // then supplies the intent used to build it.
        activity.findViewById(R.id.invited_ll).performClick();
        Robolectric.buildActivity(TeamDetailActivity.class, CloudFixtures.started()).setup().get()
                .findViewById(R.id.send_message_tv).performClick();
        // The resend counts as done once this toast text has been shown.
        await(() -> CloudFixtures.toasted("操作成功"));
    }

    /** The invite link is made on first view, and a reset replaces it. */
    @Test
    public void inviteLinkShownAndReset() {
        // The extra_type value picks what the screen shows: "Link" gives the text link.
        Intent intent = new Intent().putExtra("extra_type", "Link");
        TeamQrCodeDetailActivity activity = Robolectric.buildActivity(TeamQrCodeDetailActivity.class, intent).setup().get();
        TextView link = activity.findViewById(R.id.team_qrcode_link);
        // The link is made on the first view, so the test waits for a linkId before it reads
        // state.
        await(() -> link.getText().toString().contains("linkId="));
        // Picks the link record made for me; get() fails the test if none was stored.
        State.InviteLink first = state.inviteLinks.stream().filter(l -> l.userId.equals(me.id)).findFirst().get();
        // The shown text ends with my id and the record's id, in the form
        // fkOwnerId=<me.id>&linkId=<first.id>.
        assertTrue(link.getText().toString().endsWith("fkOwnerId=" + me.id + "&linkId=" + first.id));
        assertTrue(first.link.startsWith("#/joinMyTeam/link-invite"));

        activity.findViewById(R.id.team_scan_reset_tv).performClick();
        // Reset asks first; confirm clicks the confirm button of the latest dialog.
        confirm();

        // A different link id shows up once the reset answer arrives.
        await(() -> !link.getText().toString().endsWith(first.id));
        // The old record is removed, not kept beside the new one.
        assertFalse(state.inviteLinks.contains(first));
    }

    /** The QR code page shows the code, shares it as an image and saves it to the album; a reset code is shared anew. */
    @Test
    public void qrCodeShownAndShared() {
        // "qrCode" switches the same screen to the image view.
        Intent intent = new Intent().putExtra("extra_type", "qrCode");
        TeamQrCodeDetailActivity activity = Robolectric.buildActivity(TeamQrCodeDetailActivity.class, intent).setup().get();
        // The code is set as the image view's background once it has loaded.
        await(() -> activity.findViewById(R.id.qr_code_iv).getBackground() != null);

        activity.findViewById(R.id.team_scan_share_tv).performClick();

        // Sharing starts a chooser, and the actual share intent is wrapped in its EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        // The shared stream is a content Uri under the authority the test expects.
        assertEquals("com.ralrizo.ezwalder.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        activity.findViewById(R.id.team_scan_save_tv).performClick();
        // Saving inserts a JPEG row through the content resolver, and Robolectric's shadow records
        // that insert.
        assertEquals("image/jpeg", Shadows.shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().get(MediaStore.MediaColumns.MIME_TYPE));

        // Sharing writes the image to qr_code.png in the external cache dir. The old bytes are
        // read now so they can be compared after the reset.
        File image = new File(activity.getExternalCacheDir(), "qr_code.png");
        byte[] shared = FileIOUtils.readFile2BytesByStream(image);
        Drawable code = activity.findViewById(R.id.qr_code_iv).getBackground();
        activity.findViewById(R.id.team_scan_reset_tv).performClick();
        confirm();
        // A new background drawable shows that the reset code has loaded.
        await(() -> activity.findViewById(R.id.qr_code_iv).getBackground() != code);
        activity.findViewById(R.id.team_scan_share_tv).performClick();
        // The second share overwrites the same file, so bytes that differ prove the new code was
        // shared.
        assertFalse(Arrays.equals(shared, FileIOUtils.readFile2BytesByStream(image)));
    }

    /** A team I joined is found by its owner's account and left from the results. */
    @Test
    public void joinedTeamFoundAndLeft() {
        State.User ann = user("ann");
        State.TeamMember inAnns = teamMember(ann, me);
        teamMember(user("bob"), me);
        SearchMyJoinTeamActivity activity = Robolectric.buildActivity(SearchMyJoinTeamActivity.class).setup().get();
        EditText keywords = activity.findViewById(R.id.keywords_et);
        keywords.setText(ann.account);
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.search_result_rv);
        await(() -> rows(results) == 1);
        // The label reads "1 results" for one match.
        assertEquals("1 results", ((TextView) activity.findViewById(R.id.search_result_tv)).getText().toString());

        // The first row's leave button raises a confirm dialog.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.team_out_tv).performClick();
        confirm();

        await(() -> rows(results) == 0);
        // The membership is gone from state, not only the row from the list.
        assertFalse(state.teamMembers.contains(inAnns));
    }
}
