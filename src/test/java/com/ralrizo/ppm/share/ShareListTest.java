/*
 * Sets up two links that Bo shares with Ana and two links Ana owns, then drives the two pages of
 * the shares screen. The first page lists Ana's own links by create time, and the sort icon
 * reverses that order; a row's menu copies or cancels its link. The second page lists links shared
 * with Ana, and the clear button removes only the expired one. Row positions change with the sort,
 * so each row click depends on the order asserted just before it.
 */
package com.ralrizo.ppm.share;

import static com.ralrizo.ppm.cloudpage.CloudFixtures.await;
import static com.ralrizo.ppm.cloudpage.CloudFixtures.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.CloudFixtures;
import com.ralrizo.ppm.share.ui.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/**
 * My shares and the shares with me, newest first or oldest first; a share's link
 * copied, a share cancelled (it no longer opens), the expired shares with me cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListTest {

    @Test
    public void listSortCopyCancelAndClear() {
        CloudFixtures f = new CloudFixtures();
        State.User bo = f.user("Bo", false);
        State.Project boProject = f.project("Plant", bo);
        State.ShareLink valve = ShareFixtures.link(f, bo, boProject, null, f.node(boProject, null, "valve.dwg", 1));
        State.ShareLink old = ShareFixtures.link(f, bo, boProject, null, f.node(boProject, null, "old.dwg", 1));
        // A term of one day makes this the expired link that clearing removes, while valve stays.
        old.term = 1;
        State.User ana = f.user("Ana", true);
        valve.receivers.add(ana.id);
        old.receivers.add(ana.id);
        State.Project project = f.project("Plant", ana);
        State.ShareLink pump = ShareFixtures.link(f, ana, project, null, f.node(project, null, "pump.rvm", 1));
        State.ShareLink tank = ShareFixtures.link(f, ana, project, "k9k9", f.node(project, null, "tank.rvm", 1));
        // Tank gets a later create time than pump, so it heads the list before the sort is
        // flipped.
        tank.createTime = "2026-12-03 10:00:00";

        Activity screen = Robolectric.buildActivity(ShareActivity.class).setup().visible().get();
        ViewPager pages = screen.findViewById(R.id.page_vp);
        RecyclerView mine = (RecyclerView) pages.getChildAt(0).findViewById(R.id.data_rv);
        await(() -> shows(mine, "pump.rvm"));
        assertEquals("tank.rvm", name(mine, 0));
        // Only Ana's two own links are counted; the links Bo shared with her belong to the second
        // page.
        assertEquals("2 items", ((TextView) screen.findViewById(R.id.total_tv)).getText().toString());
        screen.findViewById(R.id.sor_iv).performClick();
        await(() -> "pump.rvm".equals(name(mine, 0)));

        // After the flip pump is row 0, so row 1 is tank. Tank's link carries the code k9k9, so it
        // uses the file-verification path.
        mine.getChildAt(1).findViewById(R.id.edit_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_Link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(f.backend.url() + "#/file/file-verification?dirId=" + project.id + "&projectId=" + project.id
                        + "&id=" + tank.id + " Code：k9k9 Open this link to view the shared files:",
                clipboard.getText().toString());

        mine.getChildAt(0).findViewById(R.id.edit_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel_Link).performClick();
        confirm();
        // A cancelled link stays in the list, marked Invalid, and clicking it only shows the
        // invalid-file toast.
        await(() -> shows(mine, "Invalid"));
        assertTrue(pump.cancelled);
        mine.getChildAt(0).performClick();
        assertTrue(CloudFixtures.toasted(screen.getString(R.string.file_invalid)));

        pages.setCurrentItem(1);
        RecyclerView withMe = (RecyclerView) pages.getChildAt(1).findViewById(R.id.data_rv);
        // The shared-with-me list loads when its page is shown, so the test waits for both of Bo's
        // links.
        await(() -> shows(withMe, "old.dwg") && shows(withMe, "valve.dwg"));
        screen.findViewById(R.id.clear_tv).performClick();
        confirm();
        // Only the expired link disappears. Valve is still shown and was not hidden for Ana.
        await(() -> !shows(withMe, "old.dwg"));
        assertTrue(shows(withMe, "valve.dwg"));
        assertFalse(valve.hidden.contains(ana.id));
    }

    /**
     * Returns null instead of failing when the row is not laid out yet, so it can be polled inside
     * await.
     */
    private static String name(RecyclerView list, int row) {
        return list.getChildCount() <= row ? null
                : ((TextView) list.getChildAt(row).findViewById(R.id.file_name)).getText().toString();
    }

    private static void confirm() {
        // The confirm dialog is whichever dialog opened last, so this must follow the click that
        // shows it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.ralrizo.base.baseproject.R.id.confirm_dialog_confirm_tv).performClick();
    }
}
