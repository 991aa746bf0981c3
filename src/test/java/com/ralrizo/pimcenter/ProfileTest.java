package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.pimcenter.main.ui.activity.EditUserInfoActivity;
import com.ralrizo.pimcenter.main.ui.activity.HeadImgActivity;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A6: the profile shown, a field edited, a new avatar uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTest {

    @Test
    public void editTheProfileAndTheAvatar() throws IOException {
        me.position = "Engineer";
        UserSpaceModel space = new UserSpaceModel();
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
        await(() -> "Architect".equals(me.position));

        // the avatar: HeadImgActivity hands back what the picker and the cropper made
        click(edit, R.id.head_portrait_layout);
        Intent headImg = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(HeadImgActivity.class.getName(), headImg.getComponent().getClassName());
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(edit).receiveResult(headImg, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        await(() -> me.avatar != null);
        synchronized (state) {
            String blobId = me.avatar.substring(me.avatar.lastIndexOf('/') + 1);
            assertEquals(3, state.blobs.get(blobId).bytes.length);
        }
        await(() -> UserUtils.getInstance().getCurrentUser().getAvatar() != null);
        assertTrue(UserUtils.getInstance().getCurrentUser().getAvatar().endsWith("avatar.jpg"));
    }
}
