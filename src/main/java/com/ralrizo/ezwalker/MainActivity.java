/*
 * Main screen of the model viewer: it hosts a native OpenGL ES 3.0 surface (GL3JNIView) and a
 * collapsible toolbar whose buttons open side panels and full-screen popups. A .wlkx model is
 * opened by extracting it with a 7-Zip command into a folder beside it, loading it through
 * EzwalkerJniLib, and then polling on a Timer until the native node tree exists, so that it can be
 * shown in an AndroidTreeView. Selection is shared through CurrentSelectNodeUtil and the `list`
 * field. The tree, the 3D view and the attribute panel are kept in step by the tree click listener
 * and by the CurrentSelectCast broadcast receiver. onCreate must run initView before initListener
 * and initPop, because those attach listeners to the views it fills. The user has to accept the
 * privacy agreement before file management and usage logging are enabled; version checks and
 * downloads go through HTTP calls and UpdateService.
 */
package com.ralrizo.ezwalker;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.UpdateService;
import com.ralrizo.adapter.AttrAdapter;
import com.ralrizo.adapter.FMAdapter;
import com.ralrizo.adapter.RecentAdapter;
import com.ralrizo.application.MyApplication;
import com.ralrizo.constants.ProjectConst;
import com.ralrizo.holder.IconTreeItemHolder;
import com.ralrizo.model.AppInfoModel;
import com.ralrizo.model.Const;
import com.ralrizo.model.SurfaceModel;
import com.ralrizo.model.TreeNode;
import com.ralrizo.util.CurrentSelectNodeUtil;
import com.ralrizo.util.DataFolder;
import com.ralrizo.util.DensityUtil;
import com.ralrizo.util.EzWalkerFileList;
import com.ralrizo.util.FileSizeUtil;
import com.ralrizo.util.LanguageSettings;
import com.ralrizo.util.PhoneUtil;
import com.ralrizo.util.StringUtil;
import com.ralrizo.view.AndroidTreeView;
import com.ralrizo.view.ConfirmDialog;
import com.ralrizo.view.PrivacyRightsDialog;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Session;
import com.hzy.libp7zip.P7ZipApi;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.zxing.activity.CaptureActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Page opened in WebViewActivity with flag "private", both from the consent dialog's privacy
     * link and from the menu's privacy entry.
     */
    private final String privacy_url = "http://app.vendor.example/eZWalker.html";
    /* 二维码返回 */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /* 颜色设置返回 */
    private static final int SET_COLOR_CODE = 2;

    /**
     * Toolbar buttons. A button's alpha is 0.5 while its panel is open and goes back to 0.75 when
     * the panel closes.
     */
    private RelativeLayout ez_arrow, ez_open, ez_directory, ez_scan, ez_share, ez_tool, ez_close, ez_attribute,
            ez_arcore, ez_menu;
    /**
     * Toolbar button of the side panel now held in lastPop. Opening another directory, menu or
     * tool panel dims this button back to 0.75.
     */
    private RelativeLayout lastRl;
    /**
     * menu, dir, tool and attr are side panels 30% of the screen wide; fmdialog, recent_pop and
     * setting_pop fill the screen. lastPop is whichever of dir, menu or tool was opened last.
     */
    private PopupWindow menu, fmdialog, dir, tool, attr, lastPop, recent_pop, setting_pop;
    private TextView menu_FM, menu_CAF, menu_HP, menu_AB, setting;
    private RelativeLayout ez_open_eye;

    /**
     * Paths listed in the file manager popup; refilled each time it opens and shortened when a
     * file is deleted there.
     */
    private ArrayList<String> allList = new ArrayList<>();
    /**
     * Path of the model openFile loaded last; it is cleared before each add, so it holds at most
     * one entry. The delete action uses it to refuse deleting an open file.
     */
    private ArrayList<String> hasOpen = new ArrayList<>();

    private TextView setColors, recolors, menu_local, menu_share, menu_private, directory_titlr;

    /**
     * Native rendering view. Most calls into EzwalkerJniLib that change the scene are queued
     * through its setRunnable instead of being called from the click handlers.
     */
    private GL3JNIView glsurface;

    private LinearLayout ez_scal_ll;
    /**
     * Collapse animation for the toolbar: X scale goes from 1 to 0 with the pivot at the right
     * edge, so the bar shrinks toward its right side over 100 ms. Its end listener hides the bar
     * and shows ez_open again.
     */
    private ScaleAnimation sa;
    private Button clearRecent;

    private TextView open_file_title, deleteFiles, shareFiles, openFiles, attr_title;
    private TextView menu_RF, recent_title;
    private TextView menu_language, menu_update, menu_support, setting_pop_title, menu_set_background;

    private FMAdapter allfilesadapter;
    private RecentAdapter recentAdapter;
    private AttrAdapter attradapter;

    /**
     * openfile_lv lists files in the file manager, attrList shows node properties and recent_lv
     * shows recently opened files.
     */
    private ListView openfile_lv, attrList, recent_lv;

    private ViewGroup containerView;
    /**
     * Root of the model tree from EzwalkerJniLib.getModelTreeData. findNodePtr searches it when
     * the selection changes.
     */
    private TreeNode root;
    private AndroidTreeView tView;
    /**
     * Four-thread pool that runs tree searches off the UI thread when a selection broadcast
     * arrives.
     */
    private ExecutorService fixPool;
    private CurrentSelectCast cast;
    /**
     * Scrollable view of the current tree. findNodePtr scrolls it to bring a found row into sight.
     */
    private View getView;
    /**
     * lastNode, exitTime and isFlying drive double-tap detection in nodeClickListener: two taps on
     * the same row within 600 ms fly the camera to that node.
     */
    private TreeNode lastNode;
    private long exitTime;
    private boolean isFlying = false;
    private final int[] selectedViewPosition = new int[2];

    /**
     * Tree row highlighted by the last tap in the tree, so the next tap can reset its background.
     */
    private View attrPop, menuPop, TreeItemLastView;
    private View viewItem;
    /**
     * Working buffer in which openFile builds the comma-joined recent-files string before saving
     * it to preferences.
     */
    private final StringBuffer sb = new StringBuffer();

    /**
     * Set by QueryTask once the native tree reports it is built; reset after the tree view is
     * created.
     */
    private boolean isNodeTreeCreated = false; /* 判断nodeTree create完毕 */

    /**
     * Selected file paths. Only index 0 is ever opened, shared or checked against lastListPath.
     */
    private final List<String> listPath = new ArrayList<>();
    /**
     * Copy of listPath taken when openFile starts; emptied when all files are closed. Non-empty
     * means a model is already loaded, so a new open goes through the replace confirmation in
     * isOpenFile instead of openFile.
     */
    private final List<String> lastListPath = new ArrayList<>();
    /**
     * Tree rows highlighted by findNodePtr. Each is set back to transparent before the next
     * highlight, then the list is cleared.
     */
    private final List<View> viewList = new ArrayList<>();

    /**
     * The four click flags record whether each toolbar panel is open, so a second tap closes it.
     * isStart stops a second color activity from launching before the first returns.
     */
    private boolean menuClick = false, directoryClick = false, toolClick = false, attrClick = false, isStart = false;
    /**
     * Properties of the node shown in the attribute panel; set to null whenever that panel is
     * closed or cleared.
     */
    private HashMap<String, String> map;

    /**
     * Current selection from CurrentSelectNodeUtil. Element 0 holds the selected node pointers,
     * and the last one is the node whose properties are shown.
     */
    private List<long[]> list;
    /**
     * Filled from the launching intent or from onNewIntent. The GL create callback opens it once
     * the surface is ready.
     */
    private String modelFilePath; /* 记录传过来的模型的路径 */
    /**
     * Checkbox of the currently selected file manager row, so that checking another row can
     * uncheck it and keep the selection to one row.
     */
    private CheckBox lastBox = null;

    /**
     * Recent files in newest-first order, rebuilt from preferences each time the recent popup
     * opens.
     */
    private final List<String> recentList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint. A second press within 800 ms exits.
     */
    private long firstTime = 0;
    /**
     * Timer that polls for the native tree after a load; QueryTask cancels it once the tree
     * exists.
     */
    private Timer timer;
    public final int REQUEST_FILE_PICKER = 10006;
    private boolean installRequested;
    private Session mSession;
    private boolean mIsARCoreEnabled = false;
    // 技术支持电话
    private final String TelStr = "13800000000";
    private boolean hasAgreePrivacy = false;//当前是否已经同意了用户协议

    private int counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Consent is read from preferences first. The phone-state permission and crash reporting
        // are only started here when consent already exists; accepting the dialog during this
        // launch does not start them.
        super.onCreate(savedInstanceState);

        hasAgreePrivacy = SPUtils.getInstance().getBoolean("hasAgreePrivacy");
        if (!hasAgreePrivacy) {
            rightDialog();
        } else {
            initPermission();
        }
        /*
         * 判断手机显卡是否支持OpenGL ES3.0,
         * 不支持时显示提示框告知用户显卡版本过低, 退出程序.
         * 支持时正常显示画面.
         */
        boolean b = detectOpenGLES30();
        // Without OpenGL ES 3.0 no layout is set and the only way forward is the dialog that kills
        // the process. onPause and onResume test support again so they never touch the missing
        // surface.
        if (!b) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("抱歉, 您的显卡支持的OpenGL ES版本过低, 请升级至OpenGL ES3.0 后运行.");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            builder.show();
        } else {
            // The layout and everything that uses it (receiver, views, popups, update check) are
            // only set up on devices that pass the OpenGL check.
            setContentView(R.layout.activity_main);
            fixPool = Executors.newFixedThreadPool(4);
            cast = new CurrentSelectCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Const.currentSelectAction);
            // Receives selection changes sent with Const.currentSelectAction; it is unregistered
            // in onDestroy.
            registerReceiver(cast, intentFilter);
            sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
            /* 设置动画执行的时长 */
            sa.setDuration(100);
            // 获取打开文件路径
            getFilePath();
            // initView must run first because initListener sets listeners on the fields it fills.
            // initPop builds the panels that the click handlers show and dismiss.
            initView();
            initListener();
            initPop();
            // 检测版本更新
            checkUpdataApk("home");
        }
        // Start time of this session, stored next to the "end_time" written when the user closes
        // the app from the toolbar.
        SPUtils.getInstance().put("start_time", System.currentTimeMillis());
    }

    /**
     * Shows the AR button only when ARCore reports support. While availability is still transient
     * the button stays hidden, and a new query is scheduled every 200 ms until the answer is
     * final.
     */
    void maybeEnableArButton() {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(this);
        // A transient result is neither supported nor final, so the check below also hides the
        // button until a later query settles it.
        if (availability.isTransient()) {
            // 可用性暂未确定时，200毫秒后再次查询
            final int REFRESH_TIME_MS = 200;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    maybeEnableArButton();
                }
            }, REFRESH_TIME_MS);
        }
        if (availability.isSupported()) {
            ez_arcore.setVisibility(View.VISIBLE);
            ez_arcore.setEnabled(true);
        } else { // 不支持增强现实技术，或者还没确定是否支持。
            ez_arcore.setVisibility(View.INVISIBLE);
            ez_arcore.setEnabled(false);
        }
    }
    // 获取外部打开文件的路径
    private void getFilePath() {
        Intent intent = this.getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    modelFilePath = DataFolder.getFilePathFromURI(MyApplication.getInstance().getBaseContext(), uri);
                } else {
                    modelFilePath = Uri.decode(uri.getEncodedPath());
                }
            }
        }
    }

    /**
     * Asks for phone-state permission. Only when it is granted is Bugly crash reporting started,
     * with a channel name and debug mode off; a refusal only shows a toast.
     */
    private void initPermission() {
        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showShort("获取设备信息失败");
                        } else {
                            // 初始化Bugly
                            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
                            strategy.setAppChannel("productFlavors");//设置渠道
                            // 初始化，不开启调试模式
                            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
                        }
                    }
                });
    }

    /**
     * Asks for storage permissions and, when they are granted, reads the intent path again. The
     * request answers asynchronously, so callers carry on at once without waiting for the result.
     */
    private void initPermissionStorage() {
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showShort("获取储权限失败");
                        } else {
                            getFilePath();
                        }
                    }
                });
    }

    /**
     * Shows the privacy consent dialog. Confirming stores "hasAgreePrivacy" and unlocks the
     * consent-gated features for this session. Cancelling behaves like a back press. The privacy
     * link opens the statement page without closing the dialog.
     */
    private void rightDialog() {
        final PrivacyRightsDialog confirmDialog = new PrivacyRightsDialog(MainActivity.this);
        confirmDialog.setConfirmListener(new PrivacyRightsDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                SPUtils.getInstance().put("hasAgreePrivacy", true);
                hasAgreePrivacy = true;
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                confirmDialog.dismiss();
                onBackPressed();
            }
        });
        confirmDialog.setPrivacyListener(new PrivacyRightsDialog.PrivacyListener() {
            @Override
            public void onPrivacy() {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("URL", privacy_url);
                intent.putExtra("flag", "private");
                startActivity(intent);
            }
        });
        confirmDialog.show();
    }

    /**
     * Launches the file picker in single-selection mode, limited to one "wlkx" file and starting
     * in the DMS-eZWalker folder on external storage. The chosen path comes back in the "paths"
     * extra to onActivityResult under REQUEST_FILE_PICKER.
     */
    public void requestAddFile() {
        // 根节点目录
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "DMS-eZWalker";
        new LFilePicker()
                .withActivity(MainActivity.this)
                .withRequestCode(REQUEST_FILE_PICKER)
                .withIconStyle(1)
                .withStartPath(path)//指定初始显示路径
                .withTitle("模型选择")
                .withMutilyMode(false)// 是否可以多选
                .withFileSize(1024)
                .withMaxNum(1)// 最大可选择的数量
                .withFileFilter(new String[]{"wlkx"})//指定筛选文件类型
                .start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    modelFilePath = DataFolder.getFilePathFromURI(this, uri);
                } else {
                    modelFilePath = Uri.decode(uri.getEncodedPath());
                }
            }
        }
        // The path becomes the only selection. If a model is already loaded, isOpenFile asks
        // before replacing it; otherwise it is opened directly.
        if (!StringUtil.isNull(modelFilePath)) {
            listPath.clear();
            listPath.add(modelFilePath);
            if (lastListPath.size() > 0) {
                isOpenFile();
            } else {
                openFile();
            }
        }
    }

    /**
     * 模型树
     */
    private boolean isAdd;

    /**
     * Builds the tree view from the native root and puts it into the directory panel, replacing
     * any earlier tree. QueryTask calls it on the UI thread once the native tree exists.
     */
    private void initDir() {
        if (isAdd) {
            root = EzwalkerJniLib.getModelTreeData();
            tView = new AndroidTreeView(this, root);
            tView.setDefaultAnimation(true);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
            tView.setDefaultViewHolder(IconTreeItemHolder.class);
            tView.setDefaultNodeClickListener(nodeClickListener);
            containerView.removeAllViews();
            getView = tView.getView();
            containerView.addView(getView);
            isAdd = false;
        }
    }

    /**
     * 菜单栏弹窗
     */

    public void initPop() {
        /**
         * 目录弹窗
         */
        View directory_pop = View.inflate(this, R.layout.directory_pop, null);
        RelativeLayout dir_pop_close = (RelativeLayout) directory_pop.findViewById(R.id.dir_pop_close);
        directory_titlr = (TextView) directory_pop.findViewById(R.id.directory_title);
        containerView = (ViewGroup) directory_pop.findViewById(R.id.container);
        dir_pop_close.setOnClickListener(this);
        dir = new PopupWindow(directory_pop, (int) (DensityUtil.getDisplayWidth(this) * 0.3),
                DensityUtil.getDisplayHeight(this) - 96);
        /**
         * 菜单弹窗
         */
        menuPop = View.inflate(this, R.layout.menu_pop, null);
        RelativeLayout menu_pop_close = (RelativeLayout) menuPop.findViewById(R.id.menu_pop_close);
        menu_FM = (TextView) menuPop.findViewById(R.id.menu_FM);
        menu_CAF = (TextView) menuPop.findViewById(R.id.menu_CAF);
        menu_RF = (TextView) menuPop.findViewById(R.id.menu_RF);
        setting = (TextView) menuPop.findViewById(R.id.menu_setting);
        menu_share = (TextView) menuPop.findViewById(R.id.menu_share);
        menu_local = (TextView) menuPop.findViewById(R.id.menu_pop_local_file);
        menu_private = (TextView) menuPop.findViewById(R.id.menu_private);
        menu_update = (TextView) menuPop.findViewById(R.id.menu_update);
        menu_support = (TextView) menuPop.findViewById(R.id.menu_support);
        // The version text is appended to the translated label here; updateActivity sets the same
        // text again when the language changes.
        menu_update.setText(getResources().getString(R.string.menu_update) + "V3.2.6_20015");
        menu_CAF.setOnClickListener(this);
        menu_FM.setOnClickListener(this);
        menu_RF.setOnClickListener(this);
        menu_share.setOnClickListener(this);
        menu_pop_close.setOnClickListener(this);
        menu_local.setOnClickListener(this);
        menu_private.setOnClickListener(this);
        menu_update.setOnClickListener(this);
        menu_support.setOnClickListener(this);
        setting.setOnClickListener(this);
        menu = new PopupWindow(menuPop, (int) (DensityUtil.getDisplayWidth(this) * 0.3),
                DensityUtil.getDisplayHeight(this) - 96);

        /**
         * 工具弹窗
         */
        View tool_pop = View.inflate(this, R.layout.tool_pop, null);
        RelativeLayout tool_pop_close = (RelativeLayout) tool_pop.findViewById(R.id.tool_pop_close);
        setColors = (TextView) tool_pop.findViewById(R.id.setcolors);
        recolors = (TextView) tool_pop.findViewById(R.id.recolors);

        tool_pop_close.setOnClickListener(this);
        setColors.setOnClickListener(this);
        recolors.setOnClickListener(this);
        tool = new PopupWindow(tool_pop, (int) (DensityUtil.getDisplayWidth(this) * 0.3),
                DensityUtil.getDisplayHeight(this) - 96);
        /**
         * 属性弹窗
         */
        attrPop = View.inflate(this, R.layout.attribute_pop, null);
        RelativeLayout attr_pop_close = (RelativeLayout) attrPop.findViewById(R.id.attr_pop_close);
        attr_title = (TextView) attrPop.findViewById(R.id.attr_title);
        attr_pop_close.setOnClickListener(this);

        attrList = (ListView) attrPop.findViewById(R.id.attr_list);
        attrList.setDividerHeight(0);

        attr = new PopupWindow(attrPop, (int) (DensityUtil.getDisplayWidth(this) * 0.3),
                DensityUtil.getDisplayHeight(this) - 96);
        /**
         * 文件管理器弹窗
         */
        View openfile_dialog = View.inflate(this, R.layout.open_file_dialog, null);
        RelativeLayout open_file_Open = (RelativeLayout) openfile_dialog.findViewById(R.id.open_file_Open);
        open_file_title = (TextView) openfile_dialog.findViewById(R.id.open_file_title);
        deleteFiles = (TextView) openfile_dialog.findViewById(R.id.deletefiles);
        shareFiles = (TextView) openfile_dialog.findViewById(R.id.sharefiles);
        openFiles = (TextView) openfile_dialog.findViewById(R.id.openfiles);
        RelativeLayout openfile_close = (RelativeLayout) openfile_dialog.findViewById(R.id.openfile_close);

        openfile_lv = (ListView) openfile_dialog.findViewById(R.id.openfile_lv);
        open_file_Open.setOnClickListener(this);
        deleteFiles.setOnClickListener(this);
        shareFiles.setOnClickListener(this);
        openfile_close.setOnClickListener(this);
        // Keeps the file list to a single selection. Tapping a checked row unchecks it and removes
        // its path. Tapping an unchecked row makes that path the only entry in listPath and
        // unchecks the row checked before.
        openfile_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                CheckBox check = view.findViewById(R.id.openfile_item_cb);
                String item = (String) arg0.getItemAtPosition(position);
                if (check.isChecked()) {
                    check.setChecked(false);
                    listPath.remove(item);
                } else {
                    check.setChecked(true);
                    listPath.clear();
                    listPath.add(item);
                    if (lastBox != null && lastBox != check) {
                        lastBox.setChecked(false);
                    }
                }
                lastBox = check;
            }
        });
        fmdialog = new PopupWindow(openfile_dialog, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        /**
         * 最近打开
         */
        View rencent_openfile_pop = View.inflate(this, R.layout.rencent_openfile_pop, null);
        // Recent-files popup. Its list and item listener are filled each time the menu entry is
        // tapped, not here.
        RelativeLayout recent_close = rencent_openfile_pop.findViewById(R.id.recent_close);
        recent_title = rencent_openfile_pop.findViewById(R.id.recentopen_file_title);
        recent_close.setOnClickListener(this);
        rencent_openfile_pop.setFocusable(true);
        clearRecent = (Button) rencent_openfile_pop.findViewById(R.id.footView_clear);
        clearRecent.setOnClickListener(this);

        recent_lv = rencent_openfile_pop.findViewById(R.id.rencent_file_lv);
        recent_pop = new PopupWindow(rencent_openfile_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        /**
         * 设置
         */
        View setting_content = View.inflate(this, R.layout.setting_pop, null);
        RelativeLayout setting_close = setting_content.findViewById(R.id.setting_close);
        setting_pop_title = setting_content.findViewById(R.id.setting_pop_title);

        menu_set_background = setting_content.findViewById(R.id.menu_change_background);
        menu_language = setting_content.findViewById(R.id.menu_language);
        menu_HP = (TextView) setting_content.findViewById(R.id.menu_HP);
        menu_AB = (TextView) setting_content.findViewById(R.id.menu_about);
        setting_close.setOnClickListener(this);
        menu_set_background.setOnClickListener(this);
        menu_language.setOnClickListener(this);
        menu_HP.setOnClickListener(this);
        menu_AB.setOnClickListener(this);
        // Settings popup holding the background color, language, help and about entries.
        setting_pop = new PopupWindow(setting_content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Wires the toolbar buttons to onClick and installs two callbacks: one opens the launch file
     * once the GL surface is created, the other hides the collapsed toolbar when the shrink
     * animation ends.
     */
    private void initListener() {
        ez_menu.setOnClickListener(this);
        ez_open.setOnClickListener(this);
        ez_arrow.setOnClickListener(this);
        ez_directory.setOnClickListener(this);
        ez_scan.setOnClickListener(this);
        ez_tool.setOnClickListener(this);
        ez_attribute.setOnClickListener(this);
        ez_share.setOnClickListener(this);
        ez_arcore.setOnClickListener(this);
        ez_open_eye.setOnClickListener(this);
        ez_close.setOnClickListener(this);
        // Waiting for surface creation means loadModel for a file passed at launch runs only after
        // the surface reports success.
        glsurface.setOnGLCreate(new GL3JNIView.OnCreateSuccessListener() {
            @Override
            public void onSuccess() {
                if (!StringUtil.isNull(modelFilePath)) {
                    listPath.clear();
                    listPath.add(modelFilePath);
                    openFile();
                }
            }
        });
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is hidden only after the animation ends; hiding it earlier would cut the
                // shrink effect short.
                ez_scal_ll.setVisibility(View.GONE);
                ez_open.setVisibility(View.VISIBLE);// 啟用View
            }
        });
    }

    /**
     * Looks up the toolbar views and the GL surface. The surface is also stored in
     * SurfaceModel.sv, where nodeClickListener reads it.
     */
    private void initView() {
        ez_arrow = (RelativeLayout) findViewById(R.id.ez_arrow);
        ez_open = (RelativeLayout) findViewById(R.id.ez_open);
        ez_scal_ll = (LinearLayout) findViewById(R.id.ez_scal_ll);
        ez_menu = (RelativeLayout) findViewById(R.id.ez_menu);
        ez_directory = (RelativeLayout) findViewById(R.id.ez_directory);
        ez_scan = (RelativeLayout) findViewById(R.id.ez_scan);
        ez_tool = (RelativeLayout) findViewById(R.id.ez_tool);
        ez_attribute = (RelativeLayout) findViewById(R.id.ez_attribute);
        ez_share = (RelativeLayout) findViewById(R.id.ez_share);
        ez_arcore = (RelativeLayout) findViewById(R.id.ez_arcore);
        ez_open_eye = (RelativeLayout) findViewById(R.id.ez_open_eye);
        ez_close = (RelativeLayout) findViewById(R.id.ez_close);
        glsurface = (GL3JNIView) findViewById(R.id.glsurface);
        SurfaceModel.sv = glsurface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ez_open:
                ez_open.setVisibility(View.GONE);
                ez_scal_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.ez_arrow:
                // Collapsing the toolbar also closes the attribute panel and whichever side panel
                // is open, and resets their flags so the next tap opens them again.
                ez_scal_ll.startAnimation(sa);
                if (attr != null && attr.isShowing()) {
                    attr.dismiss();
                    ez_attribute.setAlpha(0.75f);
                    attrClick = false;
                }
                if (lastPop != null && lastPop.isShowing()) {
                    lastPop.dismiss();

                    lastRl.setAlpha(0.75f);
                    menuClick = toolClick = directoryClick = false;
                }
                if (attradapter != null) {
                    map = null;
                }
                break;
            case R.id.ez_directory:
                // The attribute panel is not part of the lastPop group, so it can stay open next
                // to the directory panel.
                if (!directoryClick) {
                    if (lastPop != null) {
                        lastPop.dismiss();
                        lastRl.setAlpha(0.75f);
                        menuClick = toolClick = false;
                    }
                    dir.showAsDropDown(ez_scal_ll, 0, 0);
                    directoryClick = true;
                    ez_directory.setAlpha(0.5f);
                    lastPop = dir;
                    lastRl = ez_directory;
                } else {
                    dir.dismiss();
                    directoryClick = false;
                    ez_directory.setAlpha(0.75f);
                }
                break;
            case R.id.ez_menu:
                if (!menuClick) {
                    if (lastPop != null) {
                        lastPop.dismiss();
                        lastRl.setAlpha(0.75f);
                        toolClick = directoryClick = false;
                    }
                    menu.showAsDropDown(ez_scal_ll, 0, 0);
                    menuClick = true;
                    ez_menu.setAlpha(0.5f);
                    lastPop = menu;
                    lastRl = ez_menu;
                } else {
                    menu.dismiss();
                    menuClick = false;
                    ez_menu.setAlpha(0.75f);
                }
                break;
            case R.id.ez_scan:
                // The scanner starts only after camera permission is granted. Its text comes back
                // in onActivityResult under SCANNIN_GREQUEST_CODE and is used to fly to a node.
                RxPermissions rxPermission = new RxPermissions(this);
                rxPermission
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtils.showShort("获取扫码权限失败");
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, CaptureActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                                    if (attr.isShowing()) {
                                        attr.dismiss();
                                        attrClick = false;
                                        ez_attribute.setAlpha(0.75f);
                                    }
                                }
                            }
                        });
                break;
            case R.id.ez_share:
                // Shares the first selected path as a file URI with any type. Paths under the
                // app's private files directory are refused with a toast, and a missing file is
                // skipped silently.
                if (listPath.size() > 0) {
                    String path = getFilesDir().getAbsolutePath();
                    if (listPath.get(0).startsWith(path)) {
                        ToastUtils.showShort(R.string.internal_file_cannot_be_share);
                        return;
                    }
                    File shareFile = new File(listPath.get(0));
                    if (shareFile.exists()) {
                        insertTrackLog("分享", "分享文件", shareFile.getName());
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                        intent.setType("*/*");//此处可发送多种文件
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_model)));
                    }
                } else {
                    ToastUtils.showShort(R.string.please_select_model);
                }
                break;
            case R.id.ez_open_eye:
                // Runs the native show-all call through the surface's queue; the toast appears at
                // once, without waiting for it.
                glsurface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        EzwalkerJniLib.showAllNodes();
                    }
                });
                ToastUtils.showShort(R.string.show_all_node);
                break;
            case R.id.ez_close:
                // The end time and a usage log entry are recorded before the confirmation, so they
                // are written even if the user cancels. Confirming kills the process.
                SPUtils.getInstance().put("end_time", System.currentTimeMillis());
                insertTrackLog("操作记录", "退出eZWalker", "App使用时间 : " + PhoneUtil.getStayTime());
                ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
                dialog.setContentStr(getResources().getString(R.string.sure_to_close));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        MainActivity.this.finish();
                    }
                });
                dialog.show();
                break;
            case R.id.ez_tool:
                if (!toolClick) {
                    if (lastPop != null) {
                        lastPop.dismiss();
                        lastRl.setAlpha(0.75f);
                        menuClick = directoryClick = false;
                    }
                    toolClick = true;
                    ez_tool.setAlpha(0.5f);
                    tool.showAsDropDown(ez_scal_ll, 0, 0);
                    lastPop = tool;
                    lastRl = ez_tool;
                } else {
                    tool.dismiss();
                    toolClick = false;
                    ez_tool.setAlpha(0.75f);
                }
                break;
            case R.id.ez_attribute:
                // On opening, the properties shown are those of the last pointer in the selection;
                // with pointers {a, b, c} that is c. With no selection the panel opens with
                // whatever adapter it had before.
                if (!attrClick) {
                    if (list != null && list.get(0).length > 0) {
                        map = EzwalkerJniLib.getNodeProperty(list.get(0)[list.get(0).length - 1]);
                        attradapter = new AttrAdapter(this, map);
                        attrList.setAdapter(attradapter);
                    }
                    attr.showAsDropDown(ez_attribute, 0, 0);
                    attrClick = true;
                    ez_attribute.setAlpha(0.5f);
                } else {
                    map = null;
                    attr.dismiss();
                    attrClick = false;
                    ez_attribute.setAlpha(0.75f);
                }
                break;
            case R.id.setcolors:
                // isStart is cleared only when SET_COLOR_CODE returns, so repeated taps cannot
                // stack color screens.
                if (!isStart) {
                    isStart = true;
                    Intent intent = new Intent(this, SetColorActivity.class);
                    startActivityForResult(intent, SET_COLOR_CODE);
                }
                break;
            case R.id.recolors:
                glsurface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        EzwalkerJniLib.restoreSelSetColor();
                    }
                });
                break;
            case R.id.tool_pop_close:
                tool.dismiss();
                ez_tool.setAlpha(0.75f);
                toolClick = false;
                break;
            case R.id.attr_pop_close:
                attr.dismiss();
                ez_attribute.setAlpha(0.75f);
                attrClick = false;
                break;
            case R.id.dir_pop_close:
                dir.dismiss();
                ez_directory.setAlpha(0.75f);
                directoryClick = false;
                break;
            case R.id.menu_pop_close:
                menu.dismiss();
                menuClick = false;
                ez_menu.setAlpha(0.75f);
                break;
            case R.id.menu_FM:
                // File management needs consent; without it the consent dialog is shown again.
                // listPath is cleared so no file starts out selected, and the menu panel is closed
                // behind the full-screen list.
                if (hasAgreePrivacy) {
                    initPermissionStorage();
                    allList = EzWalkerFileList.getList(this);
                    allfilesadapter = new FMAdapter(this, allList);
                    openfile_lv.setAdapter(allfilesadapter);
                    fmdialog.showAtLocation(ez_scal_ll, Gravity.TOP | Gravity.START, 0, 0);
                    if (menu != null && menu.isShowing()) {
                        menu.dismiss();
                        lastRl.setAlpha(0.75f);
                        menuClick = false;
                    }
                    listPath.clear();
                } else {
                    rightDialog();
                }
                break;
            case R.id.menu_pop_local_file:
                if (hasAgreePrivacy) {
                    initPermissionStorage();
                    requestAddFile();
                } else {
                    rightDialog();
                }
                break;
            case R.id.menu_CAF:
                // Closing everything empties both path lists and the shared selection, closes all
                // native models through the surface queue, removes the tree view and clears the
                // attribute panel. Emptying lastListPath makes the next open skip the replace
                // prompt.
                lastListPath.clear();
                listPath.clear();
                CurrentSelectNodeUtil.setLongArray(new long[]{});
                list = CurrentSelectNodeUtil.getLongArray();
                glsurface.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        EzwalkerJniLib.closeAllModels();
                    }
                });
                if (hasOpen != null && hasOpen.size() > 0) {
                    hasOpen.clear();
                }
                containerView.removeAllViews();
                if (attradapter != null) {
                    map = null;
                    attradapter = new AttrAdapter(this, null);
                    attrList.setAdapter(attradapter);
                    if (attr.isShowing()) {
                        attr.dismiss();
                        attrClick = false;
                        ez_attribute.setAlpha(0.75f);
                    }
                }
                break;
            case R.id.menu_private:
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("URL", privacy_url);
                intent.putExtra("flag", "private");
                startActivity(intent);
                break;
            case R.id.menu_support:
                // Opens the dialer with the support number filled in; it does not place the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + TelStr));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                break;
            case R.id.menu_update:
                // 检测版本更新
                checkUpdataApk("setting_tv");
                break;
            case R.id.menu_share:
                // Shares the fixed app description text through the system chooser.
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.setType("text/plain");
                intent1.putExtra(Intent.EXTRA_TEXT, "eZWalker-App基于示例科技自主研发三维图形引擎，具有大规模场景渲染能力和高压缩率的轻量化技术。支持PIM，BIM领域众多模型格式。  欢迎大家下载体验：https://appgallery.huawei.com/#/app/C100016709?sharePrepath=ag&locale=zh_CN&source=appshare&subsource=C100016709&shareTo=weixin&shareFrom=appmarket");
                startActivity(Intent.createChooser(intent1, getResources().getString(R.string.share_app)));
                break;
            case R.id.sharefiles:
                // Same rules as the toolbar share: the first selected path only, nothing from
                // private app storage, and only if the file exists.
                if (listPath.size() == 0) {
                    ToastUtils.showShort(R.string.select_model);
                } else {
                    if (listPath.get(0).startsWith(getFilesDir().getAbsolutePath())) {
                        ToastUtils.showShort(R.string.internal_file_cannot_be_share);
                    } else {
                        File shareFile = new File(listPath.get(0));
                        if (shareFile.exists()) {
                            Intent intent1F = new Intent(Intent.ACTION_SEND);
                            intent1F.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            intent1F.setType("*/*");//此处可发送多种文件
                            startActivity(Intent.createChooser(intent1F, getResources().getString(R.string.share_model)));
                        }
                    }
                }
                break;
            case R.id.deletefiles:
                // The first pass checks every selected path and stops before any dialog if one is
                // in private storage or is the open model. The second pass asks for confirmation
                // on each file that exists; confirming deletes it, removes it from the list,
                // clears FMAdapter.typeMap and refreshes the adapter.
                if (listPath.size() == 0) {
                    ToastUtils.showShort(R.string.select_model);
                } else {
                    for (int i = 0; i < listPath.size(); i++) {
                        if (listPath.get(i).startsWith(getFilesDir().getAbsolutePath())) {
                            ToastUtils.showShort(R.string.internal_file_cannot_to_deleted);
                            return;
                        }
                        if (hasOpen != null && hasOpen.contains(listPath.get(i))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(getResources().getString(R.string.deletefiledialog));
                            builder.setPositiveButton(getResources().getString(R.string.ok), null);
                            builder.show();
                            return;
                        }
                    }
                    for (int i = 0; i < listPath.size(); i++) {
                        String filePath = listPath.get(i);
                        final File file = new File(filePath);
                        if (file.exists()) {
                            if (file.getAbsolutePath().startsWith(getFilesDir().getAbsolutePath())) {
                                ToastUtils.showShort(R.string.internal_file_cannot_to_deleted);
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(R.string.sure_to_del);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    file.delete();
                                    allList.remove(file.getAbsolutePath());
                                    FMAdapter.typeMap.clear();
                                    allfilesadapter.notifyDataSetChanged();
                                    listPath.clear();
                                }
                            }).setNegativeButton(R.string.cancle, null);
                            builder.show();
                        }
                    }
                }
                break;
            case R.id.open_file_Open:
                if (listPath.size() == 0) {
                    ToastUtils.showShort(R.string.select_model);
                } else {
                    int listsize = listPath.size();
                    // A loaded model means the user must confirm replacing it; otherwise the file
                    // opens straight away.
                    if (lastListPath.size() > 0) {
                        isOpenFile();
                    } else {
                        openFile();
                    }
                }
                break;
            case R.id.openfile_close:
                // Closing the file manager drops the selection, so a later share or open from the
                // toolbar sees nothing selected.
                listPath.clear();
                fmdialog.dismiss();
                break;
            case R.id.menu_about:
                Intent intent2 = new Intent(MainActivity.this, WebViewActivity.class);
                intent2.putExtra("URL", "file:///android_asset/eZWalkerV5.0-about.html");
                intent2.putExtra("flag", "about");
                startActivity(intent2);
                break;
            case R.id.menu_HP:
                Intent intent22 = new Intent(MainActivity.this, PdfSeeActivity.class);
                startActivity(intent22);
                break;
            case R.id.menu_RF:
                // The stored history has the form ",/a.wlkx,/b.wlkx", so split gives ["",
                // "/a.wlkx", "/b.wlkx"]. Walking down from the end to index 1 gives newest first,
                // [/b, /a], and skips the empty lead. Empty fragments left by removed entries are
                // skipped.
                recentList.clear();
                String string = SPUtils.getInstance().getString(ProjectConst.lastOpenFile);
                String[] split = string.split(",");
                for (int i = split.length - 1; i > 0; i--) {
                    if (split[i].length() > 0) {
                        recentList.add(split[i]);
                    }
                }
                if (recentList.size() > 0) {
                    recentAdapter = new RecentAdapter(this, recentList);
                    recent_lv.setAdapter(recentAdapter);
                    recent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A recent entry that no longer exists only shows a toast. Otherwise
                            // it opens directly when nothing is loaded; if a model is loaded it
                            // goes through isOpenFile, whose confirmation closes this popup.
                            String item = recentList.get(position);
                            if (new File(item).exists()) {
                                listPath.clear();
                                listPath.add(item);
                                if (listPath.size() > 0 && lastListPath.size() == 0) {
                                    openFile();
                                    recent_pop.dismiss();
                                } else if (listPath.size() > 0 && lastListPath.size() > 0) {
                                    isOpenFile();
                                }
                            } else {
                                ToastUtils.showShort(R.string.no_file);
                            }
                        }
                    });
                    // A background drawable is set so that setOutsideTouchable can dismiss the
                    // popup when the user touches outside it.
                    recent_pop.setBackgroundDrawable(new ColorDrawable());
                    recent_pop.setOutsideTouchable(true);
                    recent_pop.showAtLocation(ez_scal_ll, Gravity.CENTER, 0, 0);
                    if (menu != null && menu.isShowing()) {
                        menu.dismiss();
                        lastRl.setAlpha(0.75f);
                        menuClick = false;
                    }
                } else {
                    ToastUtils.showShort(R.string.has_no_recent_file);
                }
                break;
            case R.id.menu_change_background:
                // 进入设置背景色
                if (!isStart) {
                    isStart = true;
                    Intent intent_back_color = new Intent(this, SetColorActivity2.class);
                    startActivityForResult(intent_back_color, SET_COLOR_CODE);
                }
                break;
            case R.id.menu_language:
                // Switches between "zh" and "en": the locale and the visible labels change now,
                // and LanguageSettings records the switch so onRestart can apply it again.
                if (LanguageSettings.getInstance().getCurrentLanguage().equals("zh")) {
                    updateActivity("en");
                    LanguageSettings.getInstance().switchCurrentLanguage();
                } else {
                    updateActivity("zh");
                    LanguageSettings.getInstance().switchCurrentLanguage();
                }
                break;

            case R.id.menu_setting:
                setting_pop.setBackgroundDrawable(new ColorDrawable());
                setting_pop.setOutsideTouchable(true);
                setting_pop.showAtLocation(ez_scal_ll, Gravity.CENTER, 0, 0);
                if (menu != null && menu.isShowing()) {
                    menu.dismiss();
                    lastRl.setAlpha(0.75f);
                    menuClick = false;
                }
                break;
            case R.id.setting_close:
                if (setting_pop != null && setting_pop.isShowing()) {
                    setting_pop.dismiss();
                }
                break;
            case R.id.recent_close:
                if (recent_pop != null && recent_pop.isShowing()) {
                    recent_pop.dismiss();
                }
                break;
            case R.id.footView_clear:
                /* 清空最近打开文件 */
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.clear_recent);
                builder.setNegativeButton(R.string.cancle, null);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recentList.clear();
                        recentAdapter.notifyDataSetChanged();
                        SPUtils.getInstance().put(ProjectConst.lastOpenFile, "");
                    }
                });
                builder.show();

                break;
            default:
                break;
        }
    }

    /**
     * Asks before replacing the loaded model. Both lastListPath and listPath must be non-empty.
     * Picking the same path only shows a toast. On confirmation all models are closed through the
     * surface queue, and openFile is posted back to the UI thread so loading starts only after the
     * close has run.
     */
    private void isOpenFile() {
        if (lastListPath.get(0).equals(listPath.get(0))) {
            ToastUtils.showShort(R.string.has_open);
        } else {
            File oldFilePath = new File(lastListPath.get(0));
            File newFilePath = new File(listPath.get(0));
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.tips);
            String is_close = getResources().getString(R.string.is_close);
            String open_file = getResources().getString(R.string.open_file);
            builder.setMessage(is_close + ", " + oldFilePath.getName() + ", " + open_file + " " + newFilePath.getName());
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    glsurface.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            EzwalkerJniLib.closeAllModels();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openFile();
                                }
                            });
                        }
                    });

                    if (recent_pop != null && recent_pop.isShowing()) {
                        recent_pop.dismiss();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancle, null);
            builder.show();
        }
    }

    /**
     * Opens listPath[0]: it records the path as loaded, extracts the archive with 7-Zip, logs the
     * open, warns about or refuses large files, loads the model natively, starts the tree poll,
     * and moves the path to the newest end of the stored recent history.
     */
    private void openFile() {/* 解压模型到场景 */
        // Paths are wrapped in single quotes in the 7-Zip command, so a path containing a quote is
        // rejected together with missing files.
        if (listPath.get(0).indexOf('\'') >= 0 || !new File(listPath.get(0)).exists()) {
            ToastUtils.showShort(R.string.no_file);
            return;
        }
        // lastListPath is set before the size check, so a file refused for being over 100 MB still
        // counts as loaded for later replace prompts.
        lastListPath.clear();
        lastListPath.addAll(listPath);
        // sb is a field reused on every call, so it is emptied first; the history is rebuilt only
        // from the stored preference.
        if (sb != null && sb.length() >= 1) {
            sb.delete(0, sb.length() + 1);
        }
        String str_wlkx = listPath.get(0);
        StringBuilder command = new StringBuilder();
        command.append("7z ");
        command.append("x ");
        File newFilePath = new File(str_wlkx);
        if (newFilePath.exists()) {
            // The output folder is the file's folder plus "~$" plus the name without its last five
            // characters. "/sdcard/m/tower.wlkx" becomes "/sdcard/m/~$tower/", giving: 7z x
            // '/sdcard/m/tower.wlkx' '-o/sdcard/m/~$tower/' -aoa, where -aoa overwrites existing
            // files without asking.
            int endPathIndex = str_wlkx.lastIndexOf('/');
            int endFileNameIndex = endPathIndex + 1;
            String path = str_wlkx.substring(0, endFileNameIndex);
            String filesName = str_wlkx.substring(endFileNameIndex, str_wlkx.length() - 5);
            String extract_path = path + "~$" + filesName + "/";
            File extract_temp = new File(extract_path);
            if (!extract_temp.exists()) {
                try {
                    extract_temp.mkdirs();
                } catch (Exception e) {
                    Log.d("tag", "decompressProcess() returned: " + e.getMessage());
                }
            }
            command.append("'" + str_wlkx + "'");
            command.append(" '-o" + extract_path + "'");
            command.append(" -aoa");
        }
        P7ZipApi.executeCommand(command.toString());
        // The last two characters of the size text are treated as the unit and the rest as the
        // number, so "120.5MB" gives 120.5. Only an "MB" unit triggers the warnings below.
        String fileSizeString = FileUtils.getFileSize(newFilePath);
        float size = Float.parseFloat(fileSizeString.substring(0, fileSizeString.length() - 2));
        /* 记录模型名称模型大小 */
        insertTrackLog("eZwalker 文件", "打开模型", newFilePath.getName() + "--" + fileSizeString);
        // Above 100 MB the model is extracted but not loaded. Between 50 and 100 MB it loads after
        // a warning; "80.0MB" gives the second toast and continues.
        if (fileSizeString.endsWith("MB") && size > 100) {
            ToastUtils.showLong("模型大于100M，手机内存有限，建议电脑查看");
            return;
        } else if (fileSizeString.endsWith("MB") && size > 50) {
            ToastUtils.showLong("模型大于50M，手机内存有限，可能存在退出应用的状况");
        }
        // A true result means a tree will be built, so QueryTask starts polling 500 ms later and
        // then every 50 ms.
        isAdd = EzwalkerJniLib.loadModel(listPath.get(0));
        // The attribute panel is cleared and closed, and the shared selection emptied, because its
        // node belongs to the previous model.
        if (attr.isShowing()) {/* 如果元素属性框正在显示, 关闭元素属性对话框 */
            map = null;
            attradapter = new AttrAdapter(this, null);
            attrList.setAdapter(attradapter);
            attr.dismiss();
            attrClick = false;
            ez_attribute.setAlpha(0.75f);
            CurrentSelectNodeUtil.setLongArray(new long[]{});
            list = CurrentSelectNodeUtil.getLongArray();
        }
        if (isAdd) {
            timer = new Timer();
            timer.schedule(new QueryTask(), 500, 50);// 延时500毫秒后每50毫秒查询一次模型树是否创建完毕
        }
        if (fmdialog != null && fmdialog.isShowing()) {
            fmdialog.dismiss();
        }
        // hasOpen is cleared first, so it ends up holding only this path.
        hasOpen.clear();
        if (hasOpen != null && !hasOpen.contains(listPath.get(0))) {
            hasOpen.add(listPath.get(0));
        }
        String historyOpenFilePath = SPUtils.getInstance().getString(ProjectConst.lastOpenFile);
        sb.append(historyOpenFilePath); /* 记录之前读过的文件 */
        String strAppendOpenFile = listPath.get(0);
        // A path already in the history is cut out together with the comma before it, then
        // appended at the end. History ",/a,/b" with /a opened becomes ",/b" and then ",/b,/a", so
        // the recent list shows /a first.
        if (sb.toString().contains(strAppendOpenFile)) { /* 检测有没有重复添加的文件路径 */
            sb.delete(sb.indexOf(strAppendOpenFile) - 1, sb.indexOf(strAppendOpenFile) + strAppendOpenFile.length());
            sb.append(",").append(strAppendOpenFile);
        } else {
            sb.append(",").append(strAppendOpenFile);
        }
        SPUtils.getInstance().put(ProjectConst.lastOpenFile, sb.toString());
    }

    /**
     * 生成当前设备的唯一标记
     */
    private static String getDeviceUUid() {
        String uuid = DeviceUtils.getAndroidID();
        return new UUID(uuid.hashCode(), ((long) uuid.hashCode() << 32)).toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // bundle may be null, in which case flyToNode receives a null text.
                    Bundle bundle = data.getExtras();
                    final String scanResult = bundle != null ? bundle.getString("result") : null;
                    glsurface.setRunnable(() -> {
                        CurrentSelectNodeUtil.setLongArray(new long[]{EzwalkerJniLib.flyToNode(scanResult)});
                        list = CurrentSelectNodeUtil.getLongArray();
                    });
                }
                break;
            case SET_COLOR_CODE:
                isStart = false;
                break;
            case REQUEST_FILE_PICKER:
                if (resultCode == RESULT_OK) {
                    // The picker is in single-selection mode, so only the first returned path is
                    // used.
                    List<String> list = data.getStringArrayListExtra("paths");
                    String str_wlkx = list.get(0);
                    if (!StringUtil.isNull(str_wlkx)) {
                        listPath.clear();
                        listPath.add(str_wlkx);
                        if (lastListPath.size() > 0) {
                            isOpenFile();
                        } else {
                            openFile();
                        }
                    }
                }
            default:
                break;
        }
    }

    /**
     * Depth-first search of the tree for a row whose nodePtr matches. Matching rows are handled on
     * the UI thread: ancestors are expanded, the row is highlighted and recorded in viewList, and
     * 500 ms later, after the expansion has laid out, the tree is scrolled so the row sits about
     * 350 px below the window top. A matched node's children are not searched.
     */
    private void findNodePtr(TreeNode tree, long nodePtr) {
        List<TreeNode> parentList = tree.getChildren();
        if (parentList != null && parentList.size() > 0) {
            for (final TreeNode treeNode : parentList) {

                IconTreeItemHolder.IconTreeItem treeItem = (IconTreeItemHolder.IconTreeItem) treeNode.getValue();
                if (treeItem.nodePtr == nodePtr) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openParent(treeNode);
                            viewItem = treeNode.getViewHolder().getView();
                            viewList.add(viewItem);
                            viewItem.setBackgroundColor(getResources().getColor(R.color.itemcolor));
                            viewItem.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int location[] = new int[2];
                                    viewItem.getLocationInWindow(location);
                                    // Scrolling by the row's window position minus 350 moves a row
                                    // found at y = 1200 up by 850 px.
                                    getView.scrollBy(location[0], location[1] - 350);
                                }
                            }, 500);
                        }
                    });
                } else {
                    findNodePtr(treeNode, nodePtr);
                }
            }
        }

    }

    /**
     * Expands the node and then every ancestor that still has a parent, walking up until the root,
     * which has no parent and is left as is. Nodes already expanded are not toggled.
     */
    private void openParent(TreeNode tree) {
        if (tree.getParent() != null) {
            if (!tree.isExpanded()) {
                tView.expandNode(tree);
            }
            openParent(tree.getParent());
        }

    }

    /**
     * Same depth-first search as findNodePtr, but a matching row's ancestors are expanded, and a
     * row marked invisible is made visible with its eye icon set to the open state.
     */
    private void findNodeEyesPtr(TreeNode tree, long nodePtr) {
        List<TreeNode> parentList = tree.getChildren();
        if (parentList != null && parentList.size() > 0) {
            for (final TreeNode treeNode : parentList) {
                IconTreeItemHolder.IconTreeItem treeItem = (IconTreeItemHolder.IconTreeItem) treeNode.getValue();
                if (treeItem.nodePtr == nodePtr) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openParent(treeNode);
                            if (!treeNode.ismVisible()) {
                                treeNode.setmVisible(true);
                                View view = treeNode.getViewHolder().getView();
                                ImageView view2 = view.findViewById(R.id.eye_icon);
                                view2.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
                            }
                        }
                    });
                } else {
                    findNodeEyesPtr(treeNode, nodePtr);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (allList != null) {
            allList.clear();
            allList = null;
        }
        if (hasOpen != null) {
            hasOpen.clear();
            hasOpen = null;
        }
        unregisterReceiver(cast);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EzWalkerFileList.deleteTempFiles();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (attr != null && attr.isShowing()) {
            attr.dismiss();
            attr.showAsDropDown(ez_attribute, 0, 0);
        }
        if (lastPop != null && lastPop.isShowing()) {
            lastPop.dismiss();
            lastPop.showAsDropDown(ez_scal_ll, 0, 0);
        }
        updataLauguage(LanguageSettings.getInstance().getCurrentLanguage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - firstTime) > 800) {
                ToastUtils.showShort("连按两次退出程序(或顶部 X 操作)");
                firstTime = currentTime;
                return true;
            } else {
                if (dir != null && dir.isShowing()) {
                    dir.dismiss();
                }
                if (menu != null && menu.isShowing()) {
                    menu.dismiss();

                }
                if (tool != null && tool.isShowing()) {
                    tool.dismiss();

                }
                if (attr != null && attr.isShowing()) {
                    attr.dismiss();

                }
                EzWalkerFileList.deleteTempFiles();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts to selection broadcasts. It reloads the shared selection and clears the attribute
     * panel when nothing is selected. While the tree panel is open it resets earlier highlights
     * and searches the tree on the pool for each selected pointer. While the attribute panel is
     * shown it loads the last node's properties.
     */
    class CurrentSelectCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            list = CurrentSelectNodeUtil.getLongArray();
            if (list != null && list.get(0).length == 0) {
                map = null;
                attradapter = new AttrAdapter(MainActivity.this, null);
                attrList.setAdapter(attradapter);
            }
            // Highlights are reset on the UI thread before the search starts, so only rows found
            // by this search stay highlighted.
            if (dir.isShowing()) {
                if (viewList.size() > 0) {
                    for (View view : viewList) {
                        view.setBackgroundColor(getResources().getColor(R.color.translatecolor));
                    }
                    viewList.clear();
                }
                fixPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (root != null && list.get(0).length > 0) {
                            for (int i = 0; i < list.get(0).length; i++) {
                                long nodePtr = list.get(0)[i];
                                findNodePtr(root, nodePtr);
                            }
                        }

                    }
                });
            }
            if (list.get(0).length > 0 && attrPop.isShown()) {
                map = EzwalkerJniLib.getNodeProperty(list.get(0)[list.get(0).length - 1]);
                if (map != null && attrPop.isShown()) {
                    attradapter = new AttrAdapter(MainActivity.this, map);
                    attrList.setAdapter(attradapter);
                }
            }
        }

    }

    /**
     * Replaces the locale in the resources' configuration. Strings loaded after this use the new
     * language; views already on screen keep their text, which is why updateActivity sets every
     * label itself.
     */
    private void updataLauguage(String sta) {
        Locale myLocale = new Locale(sta);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Applies the locale and then rewrites every panel label by hand in Chinese or English. Any
     * value other than one ending in "zh" gives the English labels.
     */
    private void updateActivity(String sta) {
        updataLauguage(sta);
        if (sta.endsWith("zh")) {
            menu_FM.setText("文件管理");
            menu_CAF.setText("关闭文件");
            setting.setText("设置");
            menu_RF.setText("最近打开的文件");
            menu_HP.setText("帮助");
            menu_AB.setText("关于");

            setColors.setText("设置颜色");
            menu_set_background.setText("设置背景色");
            open_file_title.setText("文件管理");
            recent_title.setText("最近打开");
            openFiles.setText("打开文件");
            deleteFiles.setText("删除文件");
            shareFiles.setText("分享");
            attr_title.setText("模型属性");
            directory_titlr.setText("目录");
            recolors.setText("恢复颜色");
            menu_share.setText("分享");
            menu_local.setText("本地文件");
            menu_private.setText("用户隐私申明");
            clearRecent.setText("清空最近打开");

            menu_language.setText("切换语言");
            setting_pop_title.setText("设置");

            menu_update.setText("版本更新:V3.2.6_20015");
            menu_support.setText("技术支持");
            menuPop.invalidate();
        } else {
            menu_FM.setText("File Management");
            menu_CAF.setText("Close File");
            setting.setText("Setting");
            menu_RF.setText("Recent Files");
            menu_HP.setText("Help");
            menu_AB.setText("About");

            setColors.setText("Set Colors");
            menu_set_background.setText("Background Color");
            menu_language.setText("Set language");
            open_file_title.setText("File Manager");
            recent_title.setText("Recent Open");
            openFiles.setText("Open File");
            deleteFiles.setText("Delete File");
            shareFiles.setText("Share File");
            attr_title.setText("Model Property");
            directory_titlr.setText("Model Tree");
            recolors.setText("Recover Colors");
            menu_share.setText("Share");
            menu_local.setText("Local");
            menu_private.setText("Private");
            clearRecent.setText("Clear recent file");
            setting_pop_title.setText("Setting");

            menu_update.setText("Version update:V3.2.6_20015");
            menu_support.setText("Support");

            menuPop.invalidate();
        }
    }

    /*
     * 判断是否支持OpenGL ES3.0 以及必要的状况.
     */
    private boolean detectOpenGLES30() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am != null ? am.getDeviceConfigurationInfo() : null;
        return (info.reqGlEsVersion >= 0x30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!detectOpenGLES30()) return;
        glsurface.onPause();
        if (mSession != null) {
            if (mIsARCoreEnabled) {
                mSession.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!detectOpenGLES30()) return;
        glsurface.onResume();
    }

    /**
     * Sends a usage event only after privacy consent. The device brand, model, release, SDK level
     * and the value from PhoneUtil.showImei are joined with "---" to form userName. The parameter
     * map is turned into JSON, passed through PhoneUtil.aes2base64, URL-encoded and sent as a
     * query parameter of an empty-body POST. The call is asynchronous: failures show a toast and
     * the response is ignored.
     */
    public void insertTrackLog(final String modelName, final String operation, final String operationDetail) {
        if (hasAgreePrivacy) {
            // 拼接设备信息
            String number = android.os.Build.BRAND + "---"
                    + android.os.Build.MODEL + "---"
                    + android.os.Build.VERSION.RELEASE + "---"
                    + android.os.Build.VERSION.SDK_INT + "---";

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("appId", "YOUR_APP_ID");
            paramsMap.put("secretKey", "YOUR_SECRET_KEY");
            paramsMap.put("timeStamp", "" + System.currentTimeMillis());
            paramsMap.put("versionCode", "" + AppUtils.getAppInfo().getVersionCode());
            paramsMap.put("userName", number + PhoneUtil.showImei());
            paramsMap.put("moudleName", modelName);
            paramsMap.put("operation", operation);
            // Each detail string gets a trailing CRLF before it is sent.
            paramsMap.put("operationDetail", operationDetail + "\r\n");

            OkHttpClient client = new OkHttpClient();

            FormBody formBody = new FormBody.Builder().build();

            Request request = new Request.Builder()
                    .url("http://dl.vendor.example/api/app/user/insertTrackLog?trackLogInfo=" + getStringUTFOnce(PhoneUtil.aes2base64(GsonUtils.toJson(paramsMap))))
                    .post(formBody)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showShort(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                }
            });
        }
    }

    /**
     * Asks the server for the newest version. The response callback runs off the UI thread. An
     * HTML page (text containing "DOCTYPE ") and any parse error end the check quietly. The first
     * element of "data" fills the model, and the UI thread compares its versionCode with the
     * installed one.
     */
    private void checkUpdataApk(final String from) {
        final AppInfoModel model = new AppInfoModel();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("secretKey", "YOUR_SECRET_KEY");
        paramsMap.put("timeStamp", "" + System.currentTimeMillis());

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://dl.vendor.example/api/app/versionInfo/getNewAppInfo?appCheckInfo=" + getStringUTFOnce(PhoneUtil.aes2base64(GsonUtils.toJson(paramsMap)))).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (result.contains("DOCTYPE ")) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    JSONObject jsonObject1 = dataArray.getJSONObject(0);
                    model.setVersionCode(jsonObject1.getString("versionCode"));
                    model.setVersionName(jsonObject1.getString("versionName"));
                    model.setVersionDescription(jsonObject1.getString("versionDescription"));
                    model.setFileSize(Long.parseLong(jsonObject1.getString("fileSize")));
                    model.setUpdateTime(jsonObject1.getString("updateTime"));
                } catch (RuntimeException e) {
                    LogUtils.e(e);
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // versionCode is parsed as an integer, so "27" against an installed 26
                        // offers the update. An equal or lower code gives a toast only when the
                        // check came from the settings entry.
                        if (model != null && Integer.valueOf(model.getVersionCode()) > AppUtils.getAppVersionCode()) {
                            onHaveUpdate(model);
                        } else {
                            if (from.equalsIgnoreCase("setting_tv")) {
                                ToastUtils.showShort("当前最新版本");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the update dialog text. The first line (app name, version name, "." and version code)
     * is bold, 18 dp and in the first color; the update time, the size with three decimals plus
     * "M" and the description follow at 14 dp in the second color. Confirming starts the download.
     */
    public void onHaveUpdate(final AppInfoModel model) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        String name = AppUtils.getAppName();
        String versionName = model.getVersionName();
        String versionCode = model.getVersionCode();

        String updateName = name + versionName + "." + versionCode + "\n\n";
        String FileSizeStr = "更新时间: " + StringUtil.formatCommonTime(model.getUpdateTime()) + "\n\n"
                + "文件大小: " + FileSizeUtil.FormetFileSize(model.getFileSize(), 3) + "M" + "\n\n";
        String updateDes = model.getVersionDescription();
        String updateStr = FileSizeStr + updateDes;

        int color1 = getResources().getColor(R.color.color_first_level);
        int color2 = getResources().getColor(R.color.color_second_level);

        SpannableStringBuilder spanText = new SpannableStringBuilder(updateName);
        spanText.setSpan(new ForegroundColorSpan(color1), 0, updateName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, updateName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
        spanText.setSpan(new AbsoluteSizeSpan(18, true), 0, updateName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.append(updateStr);
        spanText.setSpan(new ForegroundColorSpan(color2), updateName.length(), spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(14, true), updateName.length(), spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        confirmDialog.setContentStr(spanText);
        confirmDialog.setConfirmStr("更新");
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                downloadAndInstallApp(model);
            }
        });
        confirmDialog.show();
    }

    /**
     * 下载新的apk
     */
    public void downloadAndInstallApp(AppInfoModel model) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("secretKey", "YOUR_SECRET_KEY");
        paramsMap.put("timeStamp", "" + System.currentTimeMillis());
        paramsMap.put("versionCode", model.getVersionCode());
        paramsMap.put("projectName", getResources().getString(R.string.app_name_ezwalker));
        paramsMap.put("phoneType", "android");

        Intent intent = new Intent(MainActivity.this, UpdateService.class);
        intent.putExtra("FileSrc", "https://dl.vendor.example/api/app/downloadInfo/appDownload?appCheckInfo=" + getStringUTFOnce(PhoneUtil.aes2base64(GsonUtils.toJson(paramsMap))));
        intent.putExtra("AppName", getResources().getString(R.string.app_name_ezwalker));
        intent.putExtra("Size", model.getFileSize());
        MainActivity.this.startService(intent);
    }

    /**
     * 对字符串进行UTF-8 URL编码
     */
    public static String getStringUTFOnce(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ToastUtils.showShort(e.toString());
            LogUtils.e(e.getCause());
        }
        return str;
    }

    /**
     * Runs on the Timer thread and asks the native side whether the tree is built. Once it is, the
     * UI thread builds the tree view, stops the timer and resets the flag for the next load.
     */
    class QueryTask extends TimerTask {
        @Override
        public void run() {
            isNodeTreeCreated = EzwalkerJniLib.isNodeTreeCreated();
            if (isNodeTreeCreated) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDir();
                        timer.cancel();
                        isNodeTreeCreated = false;
                    }
                });
            }
        }
    }

    /**
     * Tap handler for tree rows. It makes the tapped node the only shared selection, adds it to
     * the native selection through the surface queue, and then on the UI thread moves the
     * highlight from earlier rows to this one. It refreshes open properties and detects double
     * taps.
     */
    private final TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(final TreeNode node, Object value) {
            final IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            GL3JNIView sv = (GL3JNIView) SurfaceModel.sv;
            CurrentSelectNodeUtil.setLongArray(new long[]{item.nodePtr});
            list = CurrentSelectNodeUtil.getLongArray();
            // 模型树的选中与surfaceview中的选中同步
            sv.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // The native selection is updated first, and the highlight change is posted
                    // afterwards, so the row is highlighted only after the native call has run.
                    EzwalkerJniLib.addNodeToSelSet(new long[]{item.nodePtr}, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View itemView = (View) node.getViewHolder().getView();
                            if (viewList.size() > 0) {
                                for (View view : viewList) {
                                    view.setBackgroundColor(getResources().getColor(R.color.translatecolor));
                                }
                                viewList.clear();
                            }
                            if (TreeItemLastView != null) {
                                TreeItemLastView.setBackgroundColor(getResources().getColor(R.color.translatecolor));
                            }
                            itemView.setBackgroundColor(getResources().getColor(R.color.itemcolor));
                            TreeItemLastView = itemView;
                        }
                    });
                }
            });
            if (attr.isShowing()) {
                map = EzwalkerJniLib.getNodeProperty(item.nodePtr);
                if (map != null) {
                    attradapter = new AttrAdapter(MainActivity.this, map);
                    attrList.setAdapter(attradapter);
                }
            }
            // A tap more than 600 ms after the last recorded one starts a new pair and records
            // this node. A tap within 600 ms on the same node flies the camera to it by text. With
            // taps at 0 and 400 ms the second flies; with taps at 0 and 700 ms it starts a new
            // pair.
            if (System.currentTimeMillis() - exitTime > 600) {
                exitTime = System.currentTimeMillis();
                lastNode = node;
            } else if (System.currentTimeMillis() - exitTime < 600 && !isFlying) {
                if (lastNode == null || lastNode == node) {
                    isFlying = true;
                    glsurface.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            long nodePtr = EzwalkerJniLib.flyToNode(item.text);
                            // isFlying is cleared only when flyToNode returns a non-zero pointer;
                            // until then further double taps are ignored.
                            if (nodePtr != 0) {
                                isFlying = false;
                            }
                        }
                    });
                }
            }
        }
    };

}
