/*
 * Edits the signed-in user's profile through EditUserInfoActivity. The screen first shows the
 * stored position and account. A typed position is then saved, and an avatar is picked, cropped
 * and uploaded. Each change is awaited in the shared state, because the requests answer
 * asynchronously.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.pimcenter.main.ui.activity.EditUserInfoActivity;
import com.ralrizo.pimcenter.main.ui.activity.HeadImgActivity;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The profile shown, a field edited, a new avatar uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTest {

    @Test
    public void editTheProfileAndTheAvatar() throws IOException {
        // The position is set on the user before the screen starts, so the loaded profile has to
        // show it.
        me.position = "Engineer";
        UserSpaceModel space = new UserSpaceModel();
        // The screen takes the privilege list and the space info as extras; here they are an empty
        // list and a non-member space.
        space.setMemberType("nonMember");
        // as MineFragment starts it, with what the Mine tab loaded
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, new Intent()
                .putExtra("extra_member_privilege", new ArrayList<MemberPrivilegeModel>())
                .putExtra("extra_space_info", space));
        TextView position = edit.findViewById(R.id.position_tv);
        await(() -> "Engineer".equals(position.getText().toString()));
        assertEquals(me.account, ((TextView) edit.findViewById(R.id.account_tv)).getText().toString());

        click(edit, R.id.position_tv);
        Dialog input = dialogWith(R.id.input_dialog_content_et);
        ((TextView) input.findViewById(R.id.input_dialog_content_et)).setText("Architect");
        input.findViewById(R.id.input_dialog_confirm_tv).performClick();
        // The new position is in state only after the save request is answered, hence the wait.
        await(() -> "Architect".equals(me.position));

        // the avatar: a picture picked on HeadImgActivity and cropped square, handed back to the profile
        click(edit, R.id.head_portrait_layout);
        // Robolectric does not pass results between activities by itself. So HeadImgActivity is
        // started from the captured intent, and its result is handed back to the profile with
        // receiveResult.
        Intent headImgIntent = shadowOf(edit).getNextStartedActivity();
        HeadImgActivity headImg = start(HeadImgActivity.class, headImgIntent);
        CloudFixtures.pickAndCrop(headImg, R.id.change_head_portrait_tv);
        shadowOf(edit).receiveResult(headImgIntent, shadowOf(headImg).getResultCode(), shadowOf(headImg).getResultIntent());
        await(() -> me.avatar != null);
        // The picture in the state measures 200x200, so the square crop reached the upload.
        assertEquals("200x200", CloudFixtures.pictureSize(state, me.avatar));
        // The locally stored current user takes the new avatar path as well, and the path ends in
        // .jpg.
        await(() -> UserUtils.getInstance().getCurrentUser().getAvatar() != null);
        assertTrue(UserUtils.getInstance().getCurrentUser().getAvatar().endsWith(".jpg"));
    }
}
