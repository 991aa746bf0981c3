/*
 * Drives EZActivity under Robolectric as the app opens it. setUp resets ARouter, adds external
 * storage with the manage-storage permission, and makes RxJava's io work run inline. start calls
 * EZActivity.start and builds the activity from the intent it queued. The tests tap tree rows and
 * buttons, idling the main looper after each action. They check the views, the renderer state read
 * through VulkanActivity's static getters, and the DAO tables for open history and operation
 * records. model, idle, start, string and toast are public static.
 */
package com.ralrizo.ezwalker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileIOUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;
import com.ralrizo.ez.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The viewer as the program opens it (EZActivity.start, its route), on the stand-in renderer, whose
 * state the tests read back through VulkanActivity's natives. Model node ids: 2, 3, ... in the
 * order the files were opened.
 */
@RunWith(RobolectricTestRunner.class)
public class EZActivityTest {

    private EZActivity activity;

    @Before
    public void setUp() {
        // ARouter keeps its setup in a singleton that outlives a single test, so it is destroyed
        // and initialised again on this test's application.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // With trampoline in place of the io scheduler, work the viewer subscribes on
        // Schedulers.io() runs at once on the calling thread, and the assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Passing null removes the handler, so later tests get the normal io scheduler back.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** A model file of three bytes in the app's external files. */
    public static String model(String name) throws IOException {
        // The three bytes make the file non-empty; the refusal test empties one of these files to
        // get a file that exists but is refused.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileIOUtils.writeFileFromBytesByStream(file, new byte[]{1, 2, 3});
        return file.getAbsolutePath();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that EZActivity.start started, or null. */
    public static EZActivity start(String... paths) {
        // EZActivity.start only queues an intent on the application. The activity exists once
        // Robolectric builds it from that intent, and a null intent means start refused the paths
        // and launched nothing.
        EZActivity.start(new ArrayList<>(Arrays.asList(paths)), true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        EZActivity started = Robolectric.buildActivity(EZActivity.class, intent).setup().get();
        idle();
        return started;
    }

    private void open(String... paths) {
        activity = start(paths);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int index) {
        return list(R.id.tree_node_rv).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Collects the item of each stored operation record in loadAll's order; tests compare this
     * list as the log of actions taken.
     */
    private static List<String> records() {
        List<String> items = new ArrayList<>();
        for (ModelOperateRecordDb record : BaseApplication.getDaoSession().getModelOperateRecordDbDao().loadAll()) {
            items.add(record.getItem());
        }
        return items;
    }

    /**
     * Builds the JSON fragment that tests search for in getNodeProperty's text;
     * property("Visible", "no") gives {"name":"Visible","value":"no"}. Quotes inside the arguments
     * are not escaped.
     */
    private static String property(String name, String value) {
        return "{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}";
    }

    /** The files open as the top rows of the tree, go to the history, and are logged. */
    @Test
    public void opensModelsFromTheirFiles() throws IOException {
        open(model("pump.wlkx"), model("tank.wlk"));

        assertEquals(2, list(R.id.tree_node_rv).getAdapter().getItemCount());
        // Top rows show each file name without its extension: "pump.wlkx" becomes "pump" and
        // "tank.wlk" becomes "tank".
        assertEquals("pump", text(row(0), R.id.node_value_tv));
        assertEquals("tank", text(row(1), R.id.node_value_tv));
        assertEquals("{\"node\":2}", VulkanActivity.getView());
        assertEquals(2, BaseApplication.getDaoSession().getHistoryFileModelDbDao().count());
        // Opening two files logs a single "view" record, not one per file.
        assertEquals(Arrays.asList("view"), records());
    }

    /** An empty or missing file is refused before the viewer opens; one gone by then fails to load. */
    @Test
    public void refusesFilesItCannotRead() throws IOException {
        String empty = model("empty.wlkx");
        // Overwriting with an empty string leaves a file that exists with length zero.
        FileIOUtils.writeFileFromString(empty, "");

        // One empty file among good ones is enough for start to launch nothing, with the
        // corrupt-model toast.
        assertNull(start(model("pump.wlkx"), empty));
        assertEquals(string(R.string.model_file_is_corrupt), toast());
        assertNull(start("/sdcard/none.wlkx"));

        String gone = model("gone.wlkx");
        // The file passes start's check and is deleted before the activity is built, so the
        // failure shows up as a load error inside the viewer and the tree stays empty.
        EZActivity.start(new ArrayList<>(Arrays.asList(gone)), true);
        new File(gone).delete();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(EZActivity.class, intent).setup().get();
        idle();
        assertEquals(string(R.string.vulkan_load_failed), toast());
        assertEquals(0, list(R.id.tree_node_rv).getAdapter().getItemCount());
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    public static String toast() {
        // Idling first lets a toast posted to the main looper be shown before it is read; null
        // means no toast was shown.
        idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Select a part in the tree, fly to it, hide it, search for it, pick it with a double tap. */
    @Test
    public void navigatesTheModelTree() throws IOException {
        open(model("pump.wlkx"), model("tank.wlk"));

        // The first tap on the second row selects node 3 (tank), and a second tap on the same row
        // moves the view to it.
        tap(row(1));
        assertArrayEquals(new long[]{3}, VulkanActivity.getSelectedNodes());
        tap(row(1));
        assertEquals("{\"node\":3}", VulkanActivity.getView());
        tap(row(1).findViewById(R.id.node_hide_iv));
        assertTrue(VulkanActivity.getNodeProperty(3).contains(property("Visible", "no")));

        EditText keywords = activity.findViewById(R.id.keywords_et);
        // The search runs through the keyboard's search action. "ump" matches only pump.wlkx, and
        // the result row shows the full file name with its extension.
        keywords.setText("ump");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, list(R.id.tree_node_rv).getAdapter().getItemCount());
        assertEquals("pump.wlkx", text(row(0), R.id.node_value_tv));
        // Emptying the field brings both top rows back without another search action.
        keywords.setText("");
        idle();
        assertEquals(2, list(R.id.tree_node_rv).getAdapter().getItemCount());

        // After switching to the main viewpoint, two ACTION_DOWN events at (50, 50) on the centre
        // view act as the double tap. The test expects it to pick node 2 and show the copy action
        // on its row.
        click(R.id.main_viewpoint_tv);
        View center = activity.findViewById(R.id.center_layout);
        for (int i = 0; i < 2; i++) {
            center.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0));
        }
        idle();
        assertArrayEquals(new long[]{2}, VulkanActivity.getSelectedNodes());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.copy_tv).getVisibility());
    }

    /** The selected part's properties, and measuring (one mode at a time, off again on a second tap). */
    @Test
    public void showsPropertiesAndMeasures() throws IOException {
        String pump = model("pump.wlkx");
        open(pump);
        tap(row(0));
        // In the property list, the first row is the File header and the third row holds the
        // opened path.
        click(R.id.show_property_tv);

        assertEquals("File", text(list(R.id.property_rv).getChildAt(0), R.id.property_header_name_tv));
        assertEquals(pump, text(list(R.id.property_rv).getChildAt(2), R.id.property_value_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.show_mark_tv).getVisibility());

        // Choosing two-point selects both the mode and the measure button and hides
        // measure_layout. Choosing vertical deselects two-point, and choosing vertical again turns
        // measuring off.
        click(R.id.show_measure_tv);
        click(R.id.measure_two_point_tv);
        assertTrue(activity.findViewById(R.id.measure_two_point_tv).isSelected());
        assertTrue(activity.findViewById(R.id.show_measure_tv).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.measure_layout).getVisibility());
        click(R.id.measure_vertical_tv);
        assertFalse(activity.findViewById(R.id.measure_two_point_tv).isSelected());
        click(R.id.measure_vertical_tv);
        assertFalse(activity.findViewById(R.id.show_measure_tv).isSelected());
        // "view" comes from opening and "attribute" from the property panel, then one record for
        // each mode chosen; the second vertical tap, which turns measuring off, adds none.
        assertEquals(Arrays.asList("view", "attribute", "measureLength", "measureHeight"), records());
    }

    /** Hide, transparency, explosion and colour of the selected part; background, sections. */
    @Test
    public void changesTheDisplay() throws IOException {
        open(model("pump.wlkx"), model("tank.wlk"));
        // With nothing selected, hide only shows the no-selection toast and adds no record.
        click(R.id.hide_tv);
        assertEquals(string(R.string.no_data_choice), toast());

        tap(row(0));
        click(R.id.hide_tv);
        // The transparency change adds no operation record; the expected list below has no entry
        // for it.
        click(R.id.transparent_iv);
        click(R.id.explosion_iv);
        click(R.id.node_color_tv);
        // Taps the first swatch; tank (node 3) was not selected, so its colour stays "original".
        tap(((ViewGroup) activity.findViewById(R.id.color_select_layout)).getChildAt(0));
        String pump = VulkanActivity.getNodeProperty(2);
        assertTrue(pump.contains(property("Visible", "no")));
        assertTrue(pump.contains(property("Transparency", "88")));
        assertTrue(pump.contains(property("Exploded", "yes")));
        assertTrue(pump.contains(property("Colour", "#E53935")));
        assertTrue(VulkanActivity.getNodeProperty(3).contains(property("Colour", "original")));

        click(R.id.show_background_tv);
        ((RadioGroup) activity.findViewById(R.id.background_color_layout)).check(R.id.color_3_rb);
        String setting = FileIOUtils.readFile2String(new File(activity.getFilesDir(), "config/setting.json"));
        assertEquals("{\"setting.json\":{\"backgroundColor\":\"0xFF454545\"}}", setting);

        click(R.id.show_cut_tv);
        // The section panel opens with the yz box checked; setting its seek bar to 30 shows "30%"
        // in a label looked up from the window's decor view.
        assertTrue(((CheckBox) activity.findViewById(R.id.yz_cb)).isChecked());
        ((SeekBar) activity.findViewById(R.id.yz_seek_bar)).setProgress(30);
        assertEquals("30%", text(activity.getWindow().getDecorView(), R.id.yz_percent_tv));

        // Reset makes the hidden pump visible again and adds the "reset" record.
        click(R.id.reset_tv);
        assertTrue(VulkanActivity.getNodeProperty(2).contains(property("Visible", "yes")));
        assertEquals(Arrays.asList("view", "hide", "explodedView", "discolour", "background", "section", "reset"), records());
    }

    /** Viewpoints are saved with the next free name, restored on a tap, kept for the same models. */
    @Test
    public void savesAndRestoresViewpoints() throws IOException {
        String pump = model("pump.wlkx");
        String tank = model("tank.wlk");
        open(pump, tank);
        // The first save is made at the start view (node 2). The second is made after moving to
        // node 3 and is listed second, with the suffix 2.
        click(R.id.save_viewpoint_tv);
        tap(row(1));
        tap(row(1));
        click(R.id.save_viewpoint_tv);
        click(R.id.show_viewpoint_list_tv);
        RecyclerView viewpoints = list(R.id.viewpoint_list_rv);
        assertEquals(string(R.string.vulkan_viewpoint) + "2", text(viewpoints.getChildAt(1), R.id.viewpoint_name_tv));

        // Tapping the first viewpoint restores the view saved before the move, on node 2.
        tap(viewpoints.getChildAt(0));
        assertEquals("{\"node\":2}", VulkanActivity.getView());
        click(R.id.viewpoint_rename_tv);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.ralrizo.base.baseproject.R.id.input_dialog_content_et)).setText(" ");
        tap(rename.findViewById(com.ralrizo.base.baseproject.R.id.input_dialog_confirm_tv));
        assertEquals(string(R.string.vulkan_viewpoint_name_empty), toast());
        click(R.id.viewpoint_rename_tv);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.ralrizo.base.baseproject.R.id.input_dialog_content_et)).setText("Viewpoint2");
        tap(rename.findViewById(com.ralrizo.base.baseproject.R.id.input_dialog_confirm_tv));
        assertEquals(string(R.string.vulkan_viewpoint_name_exist), toast());

        // Reopening the same two paths in a new activity shows both saved viewpoints.
        open(pump, tank);
        assertEquals(2, list(R.id.viewpoint_list_rv).getAdapter().getItemCount());
    }

    /** The recent colours: newest first, a colour used again moves to the front, five at most. */
    @Test
    public void keepsFiveRecentColours() throws IOException {
        open(model("pump.wlkx"));
        tap(row(0));
        click(R.id.node_color_tv);
        ViewGroup swatches = activity.findViewById(R.id.color_select_layout);
        // Taps 0 to 4 give recent colours 4, 3, 2, 1, 0. Tapping 1 again moves it to the front (1,
        // 4, 3, 2, 0), and 5 pushes out the oldest, 0, which leaves 5, 1, 4, 3, 2.
        for (int i : new int[]{0, 1, 2, 3, 4, 1, 5}) {
            tap(swatches.getChildAt(i));
        }
        ViewGroup recent = activity.findViewById(R.id.recent_color_layout);
        assertEquals(5, recent.getChildCount());
        int[] expected = {5, 1, 4, 3, 2};
        for (int i = 0; i < 5; i++) {
            assertEquals(((ColorDrawable) swatches.getChildAt(expected[i]).getBackground()).getColor(),
                    ((ColorDrawable) recent.getChildAt(i).getBackground()).getColor());
        }
    }

    /** Other files opened while the viewer is open replace the models in it. */
    @Test
    public void opensOtherModelsInTheOpenViewer() throws IOException {
        EZActivity.start(new ArrayList<>(Arrays.asList(model("pump.wlkx"))), true);
        // The controller is kept so the second start's intent can be delivered to the same
        // activity through newIntent, as when the viewer is already open.
        ActivityController<EZActivity> viewer = Robolectric.buildActivity(EZActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        activity = viewer.get();
        idle();
        EZActivity.start(new ArrayList<>(Arrays.asList(model("tank.wlk"))), true);
        viewer.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();

        assertEquals(1, list(R.id.tree_node_rv).getAdapter().getItemCount());
        assertEquals("tank", text(row(0), R.id.node_value_tv));
        // The children query with arguments (1, 0, -1) returns only tank.wlk, with objId 2: the
        // replacing set is numbered from 2 again.
        assertEquals("[{\"objId\":2,\"name\":\"tank.wlk\"}]", VulkanActivity.getChildNodeInfo(1, 0, -1));
    }
}
