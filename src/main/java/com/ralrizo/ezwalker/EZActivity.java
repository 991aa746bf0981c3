/*
 * Hosts the model viewer screen. It starts from a checked list of model files, drives a chain of
 * presenter steps, and builds panels that act on the rendered scene through calls inherited from
 * VulkanActivity. Loading runs from initPlatformFinished to the file permission check, then
 * onGetFilePermission, allModelLoadFinished and onLoadModelFinished, and each of these hands the
 * next step to the presenter. The bottom and right panels share one toggle pattern: opening one
 * calls the reset helpers to close the others, and each button's selected state mirrors its panel.
 * Selection, hide, transparency and explosion state live in mLastSelectNode and the boolean flags,
 * and the NodeInfoModel visibility flags are kept in step so the tree list redraws to match.
 * onNewIntent either swaps in new files through clearPageData or returns to the default view
 * through resetPageState.
 */
package com.ralrizo.ezwalker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.PresenterDispatch;
import com.ralrizo.base.baseproject.mvp.PresenterProviders;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.base.baseproject.utils.LoadingUtil;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.adapter.MarkAdapter;
import com.ralrizo.ezwalker.adapter.PropertyAdapter;
import com.ralrizo.ezwalker.adapter.TreeNodeAdapter;
import com.ralrizo.ezwalker.adapter.TreeNodeClickListener;
import com.ralrizo.ezwalker.adapter.ViewpointAdapter;
import com.ralrizo.ezwalker.dialog.SlideExplainDialog;
import com.ralrizo.ezwalker.model.MarkTreeModel;
import com.ralrizo.ezwalker.model.NodeInfoModel;
import com.ralrizo.ezwalker.model.ViewPointModel;
import com.ralrizo.ezwalker.mvp.IVulkanView;
import com.ralrizo.ezwalker.mvp.VulkanPresenter;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EZActivity extends VulkanActivity implements IVulkanView {

	public static final String TAG = "VulkanLoadModel";

	/**
	 * Passed to setBoxMagnification once, when the rendering platform finishes initializing;
	 * nothing else reads it, so changing it afterwards has no effect.
	 */
	private float                  boxMagnification = 3f;
	/**
	 * Filled by PresenterProviders.inject in initPresenter; onCreate sets it before initView,
	 * because the panel setup methods read the screen width and the stored colors from it.
	 */
	@PresenterVariable
	VulkanPresenter              mPresenter;
	/**
	 * Overwritten by the ARouter injector from the launch extra; if that extra is absent it
	 * becomes null, which initPlatformFinished treats as empty and refills from the intent through
	 * the presenter.
	 */
	@Autowired
	ArrayList<String> mModelPathList = new ArrayList<>();
	/**
	 * Defaults to true both here and in onNewIntent; it is forwarded unchanged to the presenter's
	 * loadModel and loadModelRelatedData calls.
	 */
	@Autowired
	boolean originalFileIsWlk = true;
	private View     menuLayout;
	private View     treeNodeView;
	private TextView treeNodeTv;
	private TextView changeBackgroundTv;
	private EditText keywordsEt;
	private View     backgroundColorView;
	private TextView changeColorTv;
	private TextView measureTv;
	private TextView propertyTv;
	private View     propertyView;
	private View     measureView;
	private View     nodeColorView;
	private RadioGroup bgColorRg;
	private TextView        measureTwoPointTv;
	private TextView        measureVerticalTv;
	private TextView        measureDistanceTv;
	private LinearLayout    recentColorLayout;
	/**
	 * Set once the rendering platform reports readiness; onNewIntent only restarts loading for new
	 * files when this is true, otherwise initPlatformFinished starts the load itself.
	 */
	private boolean         mVulkanInitFinished;
	private TextView        slicingTv;
	private View            slicingView;
	private TextView        xPercentTv;
	private TextView        yPercentTv;
	private TextView        zPercentTv;
	/**
	 * True while the hide-other button has hidden everything but the selection; while it is set,
	 * the transparent-other restore skips restoreUnselectedNodeTempState so hidden nodes stay
	 * hidden.
	 */
	private boolean         mUnselectNodeHide;
	private boolean         mUnselectNodeTrans;
	private TreeNodeAdapter mTreeNodeAdapter;
	private RecyclerView    treeNodeRv;
	private NodeInfoModel   mRootNode;
	private NodeInfoModel   mLastSelectNode;
	/**
	 * Time and position of the last single tap on the center area, used to detect a second tap
	 * within 500 ms and 30 px; a detected double tap leaves them unchanged.
	 */
	private long            mLastClickTime     = 0;
	private float           mLastClickX;
	private float           mLastClickY;
	private TextView        viewpointSaveTv;
	private TextView        viewPointListTv;
	private View            viewpointView;
	private View            markView;
	private View            contentView;
	private PropertyAdapter mPropertyAdapter;
	private ViewpointAdapter mViewpointAdapter;
	private SeekBar xSeekBar;
	private SeekBar ySeekBar;
	private SeekBar zSeekBar;
	private CheckBox xCb;
	private CheckBox yCb;
	private CheckBox zCb;
	/**
	 * Handles returned by addPlaneSection for each axis; update, reverse, show-state and remove
	 * calls all address the live plane through them.
	 */
	private int xPlaneIndex;
	private int yPlaneIndex;
	private int zPlaneIndex;
	/**
	 * True until the slicing panel has been opened once since the last resetSlicingView; that
	 * first opening checks the X box so a cut appears at once.
	 */
	private boolean mFirstSlicing = true;
	private TextView markTv;
	private MarkAdapter mMarkAdapter;
	/**
	 * Grid state as toggled by the grid button; it starts false to match the showGrid(false) call
	 * made after platform init.
	 */
	private boolean mShowGrid = false;
	private CheckBox xArrowCb;
	private CheckBox yArrowCb;
	private CheckBox zArrowCb;
	private SwitchButton slicingSurfaceSwitchBtn;
	private View     helpView;
	private TextView helpTv;
	/**
	 * Measure configuration JSON handed to every twoPointMeasure, verticalMeasure and
	 * clearDistanceMeasure call, both when a mode is chosen and when measureInfo restarts it, so
	 * lines and labels look the same each time.
	 */
	private String  mMeasureStyle   = "{\n" +
			"  \"layerName\": \"default\",\n" +
			"  \"measureConfig\": {\n" +
			"    \"snapPoints\": false,\n" +
			"    \"Accuracy\": 2,\n" +
			"    \"unit\": {\n" +
			"      \"lengthUnit\": \"m\",\n" +
			"      \"areaUnit\": \"m2\",\n" +
			"      \"angularUnits\": \"decimalDegrees\"\n" +
			"    },\n" +
			"    \"style\": {\n" +
			"      \"lineColor\": \"0xFFFF8800\",\n" +
			"      \"lineSize\": 0.05,\n" +
			"      \"polygonColor\": \"0x88ffff00\",\n" +
			"      \"measureLableStyle\": {\n" +
			"        \"backgroundColor\": \"0xffffff00\",\n" +
			"        \"frameColor\": \"0x00ffffff\",\n" +
			"        \"frontStyle\": {\n" +
			"          \"fontSize\": 16,\n" +
			"          \"typeface\": \"宋体\",\n" +
			"          \"fillColor\": \"0xff000000\",\n" +
			"          \"OutlineColor\": \"0xff000000\",\n" +
			"          \"OutlineSize\": 0\n" +
			"        },\n" +
			"        \"ShowByDistance\": [\n" +
			"          0,\n" +
			"          20\n" +
			"        ]\n" +
			"      }\n" +
			"    }\n" +
			"  }\n" +
			"}";
	private ImageView mRvScrollTopIv;
	private PresenterDispatch mPresenterDispatch;
	/**
	 * True while the exploded view of the selected node is shown; reset, page clearing and the
	 * restore paths of hide-other and transparent-other set it back to false.
	 */
	private boolean mExplosionState = false;
	/**
	 * Swatch edge length in pixels for 30 dp, set in initNodeColorView before the recent colors
	 * are first drawn, since both swatch rows are sized with it.
	 */
	private int     mColorItemSize;

	/**
	 * 启动VulkanActivity
	 */
	public static void start(ArrayList<String> modelFilePathArr, boolean originalFileIsWlk) {
		// A null or empty list is ignored. Every path must name an existing file of nonzero
		// length, and one bad path shows a single toast and cancels the whole launch; for example,
		// three paths where the second file is empty open nothing.
		if (ObjectUtils.isEmpty(modelFilePathArr)) return;
		for (String modelFilePath : modelFilePathArr) {
			if (!FileUtils.isFileExists(modelFilePath) || FileUtils.getFileByPath(modelFilePath).length() == 0) {
				ToastUtils.showShort(R.string.model_file_is_corrupt);
				return;
			}
		}
		// Routes to this screen with the two extras under the keys that the generated injector
		// reads back in inject.
		ARouter.getInstance().build("/ezwalker/VulkanActivity")
				.withStringArrayList("modelFilePathList", modelFilePathArr)
				.withBoolean("originalFileIsWlk", originalFileIsWlk)
				.navigation();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with LanguageUtils so resources load in the app's chosen language
		// before any view is inflated.
		super.attachBaseContext(LanguageUtils.attachBaseContext(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The presenter must exist before copyAssert and before initView; the loading hint shown
		// next stays up until initPlatformFinished hides it.
		initPresenter(savedInstanceState);
		mPresenter.copyAssert(this);
		super.onCreate(savedInstanceState);
		showLoading(getString(R.string.vulkan_is_initializing));
		// Injection fills mModelPathList and the format flag before the views are built and before
		// initPlatformFinished reads them.
		ARouter.getInstance().inject(this);
		initView();
	}

	/**
	 * Creates the presenters for the annotated field, binds this activity as their view, and
	 * forwards the create call with the saved state; onDestroy detaches them through the same
	 * PresenterDispatch.
	 */
	private void initPresenter(Bundle savedInstanceState) {
		//使用注解支持
		PresenterProviders presenterProviders = PresenterProviders.inject(this);
		//初始化调谐器
		mPresenterDispatch = new PresenterDispatch(presenterProviders);
		//绑定View
		mPresenterDispatch.attachView(this, this);
		//创建方法执行
		mPresenterDispatch.onCreatePresenter(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The format flag is refreshed from the new intent, defaulting to true, before the path
		// lists are compared.
		originalFileIsWlk = intent.getBooleanExtra("originalFileIsWlk", true);
		ArrayList<String> newModelFileArr = mPresenter.getModelFilePathsFormNewIntent(EZActivity.this, intent);
		// A different path list replaces the current scene: the page is cleared and, if the
		// renderer is already up, loading restarts from the permission check. An equal list, or a
		// null current list, only returns the page to its default view and aims at the first node.
		if (mModelPathList != null && !mModelPathList.equals(newModelFileArr)) {
			mModelPathList = newModelFileArr;
			clearPageData();
			if (mVulkanInitFinished) mPresenter.checkFilePermission();
		} else {
			resetPageState();
		}
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		// Detaches the presenters from this view and drops the dispatch before the superclass
		// tears the activity down.
		mPresenterDispatch.detachView();
		mPresenterDispatch = null;
		LoadingUtil.getInstance().hideLoading(this);
		super.onDestroy();
	}

	@Override
	public void showLoading() {
		showLoading(null);
	}

	@Override
	public void showLoading(String hint) {
		LoadingUtil.getInstance().showLoading(this, hint);
	}

	@Override
	public void hideLoading() {
		LoadingUtil.getInstance().hideLoading(this);
	}

	@Override
	public void showToast(int res) {
		ToastUtils.showShort(getResources().getString(res));
	}

	@Override
	public void showToast(CharSequence msg) {
		ToastUtils.showShort(msg);
	}

	@Override
	public void onGetFilePermission() {
		//创建场景并加载模型
		mPresenter.loadModel(this, mModelPathList, originalFileIsWlk);
	}

	@Override
	public void initPlatformFinished() {
		// The flag is set on the calling thread, so onNewIntent can see it even before the queued
		// UI work runs.
		mVulkanInitFinished = true;
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty list, such as one left by a launch without the extra, is rebuilt
				// from the activity's own intent by the presenter.
				if (ObjectUtils.isEmpty(mModelPathList)) {
					mModelPathList = mPresenter.getModelFilePathsFormNewIntent(EZActivity.this, getIntent());
				}
				// The scene is configured before the permission request, so the first load lands
				// in it: grid off, continuous rendering off, box magnification from the field, and
				// explosion data built.
				boolean showGrid = false;
				showGrid(showGrid);
				setEndlessRendering(false);
				setBoxMagnification(boxMagnification);
				buildNodeExplosObj();
				hideLoading();
				//允许申请文件权限
				mPresenter.checkFilePermission();
			}
		});
	}

	@Override
	public void allModelLoadFinished(String result) {
		hideLoading();
		//模型加载完成之后进行赋值并且渲染
		if (TextUtils.equals("Succeed", result)) {
			//读取模型相关数据
			mPresenter.loadModelRelatedData(this, mModelPathList, originalFileIsWlk);
		} else {
			hideLoading();
			showToast(R.string.vulkan_load_failed);
		}
	}

	@Override
	public void showError(NetError error) {

	}

	@Override
	public void onLoadModelFinished(NodeInfoModel rootNode, List<MarkTreeModel> markTreeList) {
		// Stores the root, rebuilds the top level of the tree, and aims the camera at the first
		// top-level node when there is one.
		mRootNode = rootNode;
		setRootNodeData();
		if (!ObjectUtils.isEmpty(mTreeNodeAdapter.getData())) {
			//默认定位到第一个节点
			flyToNodeByPtr(mTreeNodeAdapter.getData().get(0).getObjectId());
		}
		mViewpointAdapter.setNewData(mPresenter.getViewpoints());
		//更新批注
		if (!ObjectUtils.isEmpty(markTreeList)) {
			markTv.setVisibility(View.VISIBLE);
			mMarkAdapter.setNewData(markTreeList);
			for (MarkTreeModel markTreeModel : markTreeList) {
				setMarkLayerShowState(markTreeModel.getLayerName(), true);
			}
		} else {
			markTv.setVisibility(View.GONE);
		}
		//记录操作
		mPresenter.addOperateRecord("view");
		// The gesture explanation dialog opens only when SlideExplainDialog reports that this is
		// the first model viewed.
		if (SlideExplainDialog.isFirstViewModel()) {
			SlideExplainDialog slideExplainDialog = new SlideExplainDialog();
			slideExplainDialog.show(getSupportFragmentManager(), "slide_explain");
		}
	}

	@Override
	public void onGetSearchNodeList(List<NodeInfoModel> nodeInfoList) {
		// Search results replace the tree list as a flat set; search mode tells the text listeners
		// to restore the full tree once the query is cleared.
		mTreeNodeAdapter.setSearchModel(true);
		mTreeNodeAdapter.setNewData(nodeInfoList);
	}

	@Override
	public void onLocationNodeSuccess(NodeInfoModel nodeInfoModel, NodeInfoModel lastClickNode) {
		// Returns with no change when the located node has no sub items; otherwise the previous
		// selection is unmarked with its children, and the clicked node is marked with its
		// children.
		if (ObjectUtils.isEmpty(nodeInfoModel.getSubItems())) return;
		if (mLastSelectNode != null) mLastSelectNode.setSelectedWithChildren(false);
		mLastSelectNode = lastClickNode;
		mLastSelectNode.setSelectedWithChildren(true);
		//设置选中节点，重新设置数据
		mTreeNodeAdapter.setLastClickNode(mLastSelectNode);
		// In search mode the full tree is restored so the selected node can be found in it;
		// otherwise a redraw is enough to show the new marks.
		if (mTreeNodeAdapter.isSearchModel()) {
			setRootNodeData();
		} else {
			mTreeNodeAdapter.notifyDataSetChanged();
		}
		mPropertyAdapter.setNewData(mPresenter.queryNodeProperty(this, mLastSelectNode.getObjectId()));
		mPropertyAdapter.expandAll();
		//刷新属性也需要定位到节点
		mTreeNodeAdapter.collapse(0);
		mTreeNodeAdapter.expandAll();
		for (int index = 0; index < mTreeNodeAdapter.getItemCount(); index++) {
			if (mTreeNodeAdapter.getItem(index) == mLastSelectNode) {
				treeNodeRv.scrollToPosition(index);
				break;
			}
		}
	}

	private void initView() {
		//全屏显示
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_vulkan, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(contentView, params);
		//初始化中部点击漫游的区域
		initCenterLayout();
		//底部操作按钮
		initBottomActionView();
		//模型树
		initTreeNodeView();
		//剖切面
		initSlicingView();
		//背景颜色设置
		initBackgroundColorView();
		//测量功能
		initMeasureView();
		//模型颜色设置
		initNodeColorView();
		//视点相关
		initViewpointView();
		//属性
		initPropertyView();
		//批注
		initMarkView();
		//右侧操作按钮
		initRightActionView();
	}

	private void initCenterLayout() {
		View centerView = findViewById(R.id.center_layout);
		centerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While any measure mode is active the touch is returned unhandled at once, so
				// taps go to the measurement instead of selecting nodes.
				if (measureVerticalTv.isSelected() || measureDistanceTv.isSelected() ||
						measureTwoPointTv.isSelected()) return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					long time = System.currentTimeMillis();
					long timeD = time - mLastClickTime;
					float diffX = Math.abs(x - mLastClickX);
					float diffY = Math.abs(y - mLastClickY);
					// A press counts as a double tap when it lands within 500 ms and within 30 px
					// on each axis of the stored tap. For example, (100,200) then (110,215) 300 ms
					// later selects a node, while a press 600 ms later just becomes the new stored
					// tap.
					if (timeD < 500 && diffX < 30 && diffY < 30) {
						onDoubleClick();
						return true;
					}
					mLastClickX = x;
					mLastClickY = y;
					mLastClickTime = time;
				}
				// Single taps and moves are left unhandled, so the rest of the touch handling
				// still receives them.
				return false;
			}
		});
	}

	private void onDoubleClick() {
		// pickNode returns the hit node as JSON; an empty string or the text "null" means the tap
		// hit nothing, which clears the selection only if one exists.
		String lastClickNodeJsonStr = pickNode();
		if (TextUtils.isEmpty(lastClickNodeJsonStr) || TextUtils.equals("null", lastClickNodeJsonStr)) {
			//不与模型相接触再判断
			if (mLastSelectNode != null) {
				//当前选中模型不为空，才需要再去置空，重新渲染，减少无用操作
				mLastSelectNode.setSelectedWithChildren(false);
				mTreeNodeAdapter.notifyDataSetChanged();
				mLastSelectNode = null;
				mTreeNodeAdapter.setLastClickNode(null);
				clearSelectSet();
			}
		} else {
			// Tapping the node that is already selected does nothing; otherwise the node joins the
			// render selection set, and the presenter is asked to find it under mRootNode so the
			// tree list can follow.
			NodeInfoModel infoModel = GsonUtils.fromJson(lastClickNodeJsonStr, NodeInfoModel.class);
			//如果上一个选中的节点不等于当前点击的节点
			if (mLastSelectNode != null && mLastSelectNode.getObjectId() == infoModel.getObjectId()) {
				return;
			}
			addNodeToSelSet(new long[]{infoModel.getObjectId()}, true);
			mPresenter.locationNodeInTree(mRootNode, infoModel);
		}
	}

	private void initRightActionView() {
		helpView = contentView.findViewById(R.id.help_layout);
		ViewGroup.LayoutParams helpViewLayoutParams = helpView.getLayoutParams();
		// Right-side panels take a quarter of the screen width.
		helpViewLayoutParams.width = mPresenter.getScreenWidth() / 4;
		helpView.setLayoutParams(helpViewLayoutParams);
		helpTv = contentView.findViewById(R.id.show_help_tv);
		helpTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (helpView.isShown()) {
					v.setSelected(false);
					helpView.setVisibility(View.GONE);
				} else {
					// Opening help closes the background panel, the measure panel and every
					// right-side panel. resetRightView also hides helpView, so help is made
					// visible only after it.
					resetBackGroundView();
					resetMeasureView();
					resetRightView();
					v.setSelected(true);
					helpView.setVisibility(View.VISIBLE);
				}
			}
		});
		View existTv = contentView.findViewById(R.id.exist_tv);
		existTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHomePage();
			}
		});
	}

	/**
	 * Compares display names exactly across all current viewpoints and returns true on the first
	 * match; an empty list always yields false.
	 */
	private boolean checkViewpointName(String name) {
		for (ViewPointModel viewPointModel : mViewpointAdapter.getData()) {
			if (TextUtils.equals(name, viewPointModel.getDisplayName())) {
				return true;
			}
		}
		return false;
	}

	private void initViewpointView() {
		viewpointView = contentView.findViewById(R.id.viewpoint_layout);
		ViewGroup.LayoutParams viewpointViewLayoutParams = viewpointView.getLayoutParams();
		viewpointViewLayoutParams.width = mPresenter.getScreenWidth() / 4;
		viewpointView.setLayoutParams(viewpointViewLayoutParams);
		View viewpointRenameTv = viewpointView.findViewById(R.id.viewpoint_rename_tv);
		viewpointRenameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when no viewpoint is selected.
				ViewPointModel viewPointModel = mViewpointAdapter.getCurrentSelectModel();
				if (viewPointModel == null) {
					return;
				}
				InputDialog inputDialog = new InputDialog(EZActivity.this);
				inputDialog.setTitleStr(getString(R.string.rename));
				inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
					@Override
					public void onConfirm(String content) {
						// The trimmed name is checked first. Blank input, and any name already
						// used by a viewpoint (including the one being renamed), is rejected with
						// a toast; only a valid name is set, shown and saved with the whole list.
						if (TextUtils.isEmpty(content.trim())) {
							EZActivity.this.showToast(R.string.vulkan_viewpoint_name_empty);
						} else if (checkViewpointName(content.trim())) {
							EZActivity.this.showToast(R.string.vulkan_viewpoint_name_exist);
						} else {
							viewPointModel.setName(content.trim());
							mViewpointAdapter.notifyDataSetChanged();
							mPresenter.saveViewPointList(mViewpointAdapter.getData());
						}
					}
				});
				inputDialog.show();
			}
		});
		View viewpointDeleteTv = viewpointView.findViewById(R.id.viewpoint_delete_tv);
		viewpointDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPointModel viewPointModel = mViewpointAdapter.getCurrentSelectModel();
				if (viewPointModel == null) {
					return;
				}
				// Removes the selected viewpoint from the adapter's list and persists what
				// remains, then clears the selection so a second delete press does nothing.
				mViewpointAdapter.getData().remove(viewPointModel);
				mViewpointAdapter.notifyDataSetChanged();
				mPresenter.saveViewPointList(mViewpointAdapter.getData());
				mViewpointAdapter.setmCurrentSelectModel(null);
			}
		});
		RecyclerView viewpointListRv = viewpointView.findViewById(R.id.viewpoint_list_rv);
		viewpointListRv.setLayoutManager(new LinearLayoutManager(this));
		mViewpointAdapter = new ViewpointAdapter();
		mViewpointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// selectModel marks the tapped row and returns its model; when it returns null the
				// camera stays put, otherwise the stored view string is applied to the scene.
				ViewPointModel viewPointModel = mViewpointAdapter.selectModel(position);
				if (viewPointModel == null) {
					return;
				}
				VulkanActivity.setView(viewPointModel.getView());
			}
		});
		viewpointListRv.setAdapter(mViewpointAdapter);
	}

	private void initPropertyView() {
		propertyView = contentView.findViewById(R.id.property_layout);
		ViewGroup.LayoutParams propertyViewLayoutParams = propertyView.getLayoutParams();
		propertyViewLayoutParams.width = mPresenter.getScreenWidth() / 4;
		propertyView.setLayoutParams(propertyViewLayoutParams);
		RecyclerView propertyRv = propertyView.findViewById(R.id.property_rv);
		mPropertyAdapter = new PropertyAdapter(null);
		propertyRv.setLayoutManager(new LinearLayoutManager(this));
		propertyRv.setAdapter(mPropertyAdapter);
	}

	private void initMarkView() {
		markView = contentView.findViewById(R.id.mark_layout);
		ViewGroup.LayoutParams markViewLayoutParams = markView.getLayoutParams();
		markViewLayoutParams.width = mPresenter.getScreenWidth() / 4;
		markView.setLayoutParams(markViewLayoutParams);
		RecyclerView markRv = markView.findViewById(R.id.mark_rv);
		// Annotation rows drive the scene directly: node show/hide is inverted into setNodeHidden,
		// layer toggles go to setMarkLayerShowState, and fly-to aims the camera at the node.
		mMarkAdapter = new MarkAdapter<>(new MarkAdapter.TreeNodeClickListener() {
			@Override
			public void onShowHideNode(long nodeId, boolean isShow) {
				setNodeHidden(nodeId, !isShow);
			}

			@Override
			public void onShowHideLayer(String layerName, boolean isShow) {
				setMarkLayerShowState(layerName, isShow);
			}

			@Override
			public void onFlyToNode(long ptr) {
				flyToNodeByPtr(ptr);
			}
		});
		markRv.setLayoutManager(new LinearLayoutManager(this));
		markRv.setAdapter(mMarkAdapter);
	}

	private void initBackgroundColorView() {
		backgroundColorView = contentView.findViewById(R.id.background_color_layout);
		// The layout root itself is the RadioGroup.
		bgColorRg = (RadioGroup) backgroundColorView;
		String backColorStr = mPresenter.getBackgroundColor(this);
		// The saved color string picks the matching radio button, and an unknown or missing value
		// leaves none checked. Checking happens before the listener is attached, so restoring the
		// choice neither reapplies nor re-saves the color.
		if (TextUtils.equals("0xFFCAD1D9", backColorStr)) {
			bgColorRg.check(R.id.color_1_rb);
		} else if (TextUtils.equals("0xFF74797D", backColorStr)) {
			bgColorRg.check(R.id.color_2_rb);
		} else if (TextUtils.equals("0xFF454545", backColorStr)) {
			bgColorRg.check(R.id.color_3_rb);
		} else if (TextUtils.equals("0xFF94C8F0", backColorStr)) {
			bgColorRg.check(R.id.color_4_rb);
		} else if (TextUtils.equals("0xFF000000", backColorStr)) {
			bgColorRg.check(R.id.color_5_rb);
		}
		bgColorRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = group.findViewById(checkedId);
				// Each branch applies full alpha with its red, green and blue values and saves the
				// same color as the string that initBackgroundColorView compares against. The two
				// sets of strings must stay equal for the choice to be restored; any choice also
				// closes the panel.
				if (checkedId == R.id.color_1_rb) {
					setBackgroundColor(255, 202, 209, 217);
					mPresenter.saveBackgroundColor(EZActivity.this, "0xFFCAD1D9");
				} else if (checkedId == R.id.color_2_rb) {
					setBackgroundColor(255, 116, 121, 125);
					mPresenter.saveBackgroundColor(EZActivity.this, "0xFF74797D");
				} else if (checkedId == R.id.color_3_rb) {
					setBackgroundColor(255, 69, 69, 69);
					mPresenter.saveBackgroundColor(EZActivity.this, "0xFF454545");
				} else if (checkedId == R.id.color_4_rb) {
					setBackgroundColor(255, 148, 200, 240);
					mPresenter.saveBackgroundColor(EZActivity.this, "0xFF94C8F0");
				} else if (checkedId == R.id.color_5_rb) {
					setBackgroundColor(255, 0, 0, 0);
					mPresenter.saveBackgroundColor(EZActivity.this, "0xFF000000");
				}
				backgroundColorView.setVisibility(View.GONE);
				changeBackgroundTv.setSelected(false);
			}
		});
	}

	@Override
	public void measureInfo(final String info) {
		// Runs on the UI thread because it reads button selection. It restarts whichever measure
		// mode is selected, with the same style, so another measurement can follow; when no mode
		// is selected it does nothing.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (measureTwoPointTv.isSelected()) {
					twoPointMeasure(mMeasureStyle);
				} else if (measureVerticalTv.isSelected()) {
					verticalMeasure(mMeasureStyle);
				} else if (measureDistanceTv.isSelected()) {
					//距离测量
					clearDistanceMeasure(mMeasureStyle);
				}
			}
		});
	}

	private void initMeasureView() {
		measureView = contentView.findViewById(R.id.measure_layout);
		measureTwoPointTv = measureView.findViewById(R.id.measure_two_point_tv);
		// The three measure buttons form one exclusive group: pressing the selected one stops
		// measuring, and pressing another starts its mode and deselects the rest. Each press
		// closes the menu and syncs the bottom measure button.
		measureTwoPointTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					v.setSelected(false);
					stopMeasure();
				} else {
					v.setSelected(true);
					twoPointMeasure(mMeasureStyle);
					mPresenter.addOperateRecord("measureLength");
				}
				measureVerticalTv.setSelected(false);
				measureDistanceTv.setSelected(false);
				measureView.setVisibility(View.GONE);
				checkMeasureState();
			}
		});
		measureVerticalTv = measureView.findViewById(R.id.measure_vertical_tv);
		measureVerticalTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					v.setSelected(false);
					stopMeasure();
				} else {
					v.setSelected(true);
					verticalMeasure(mMeasureStyle);
					mPresenter.addOperateRecord("measureHeight");
				}
				measureTwoPointTv.setSelected(false);
				measureDistanceTv.setSelected(false);
				measureView.setVisibility(View.GONE);
				checkMeasureState();
			}
		});
		measureDistanceTv = measureView.findViewById(R.id.measure_distance_tv);
		measureDistanceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					v.setSelected(false);
					stopMeasure();
				} else {
					v.setSelected(true);
					clearDistanceMeasure(mMeasureStyle);
					mPresenter.addOperateRecord("measureDistance");
				}
				measureTwoPointTv.setSelected(false);
				measureVerticalTv.setSelected(false);
				measureView.setVisibility(View.GONE);
				checkMeasureState();
			}
		});
		View measureClearTv = measureView.findViewById(R.id.measure_line_clear_tv);
		measureClearTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the drawn measure lines without stopping the active mode.
				clearMeasureLine();
			}
		});
	}

	/**
	 * Shared by the palette swatches and the recent swatches. It reads the color from the swatch's
	 * ColorDrawable background, applies it opaque to the selected node, records it as recent and
	 * redraws the recent row.
	 */
	private View.OnClickListener mColorSetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mLastSelectNode == null) {
				showToast(R.string.no_data_choice);
				return;
			}
			Drawable background = v.getBackground();
			if (background instanceof ColorDrawable) {
				Integer selectColor = ((ColorDrawable) background).getColor();
				// The channels are masked and shifted out of the ARGB int, and alpha is dropped;
				// for example, 0xFF3366CC gives r 51, g 102 and b 204.
				int r = (selectColor & 0x00FF0000) >> 16;
				int g = (selectColor & 0x0000FF00) >> 8;
				int b = (selectColor & 0x000000FF);
				setSelectedNodeColor(r, g, b, 1.0f);
				mPresenter.addRecentColor(selectColor);
				refreshRecentColor();
			}
		}
	};

	private void initNodeColorView() {
		nodeColorView = contentView.findViewById(R.id.node_color_layout);
		GridLayout colorSelectLayout = nodeColorView.findViewById(R.id.color_select_layout);
		// Adds one square swatch per entry of the color array resource; an empty array leaves the
		// grid empty.
		int[] colorArr = getResources().getIntArray(R.array.select_node_colors);
		mColorItemSize = SizeUtils.dp2px(30);
		if (!ObjectUtils.isEmpty(colorArr)) {
			for (int color : colorArr) {
				View colorView = new View(this);
				colorView.setBackgroundColor(color);
				colorView.setOnClickListener(mColorSetListener);
				ViewGroup.LayoutParams colorViewLayoutParams = new ViewGroup.LayoutParams(mColorItemSize, mColorItemSize);
				colorSelectLayout.addView(colorView, colorViewLayoutParams);
			}
		}
		// The recent row is found and drawn after mColorItemSize is set, because its swatches use
		// that size.
		recentColorLayout = nodeColorView.findViewById(R.id.recent_color_layout);
		refreshRecentColor();
	}

	private void initBottomActionView() {
		menuLayout = contentView.findViewById(R.id.menu_bottom_layout);
		//模型树相关
		treeNodeTv = menuLayout.findViewById(R.id.node_tree_tv);
		// The tree panel starts open with its button selected, matching initTreeNodeView, which
		// makes the panel visible.
		treeNodeTv.setSelected(true);
		treeNodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (treeNodeView.isShown()) {
					v.setSelected(false);
					treeNodeView.setVisibility(View.GONE);
				} else {
					resetSlicingView();
					resetMeasureView();
					resetBackGroundView();
					v.setSelected(true);
					treeNodeView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("dir");
				}
			}
		});
		View hideTv = menuLayout.findViewById(R.id.hide_tv);
		hideTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectNode == null) {
					showToast(R.string.no_data_choice);
					return;
				}
				// Toggles scene visibility of the selected node and keeps its visible flag in the
				// model in step, then redraws the tree so the rows reflect the change.
				if (mLastSelectNode.isVisible()) {
					setNodeHidden(mLastSelectNode.getObjectId(), true);
					mLastSelectNode.setVisible(false);
				} else {
					setNodeHidden(mLastSelectNode.getObjectId(), false);
					mLastSelectNode.setVisible(true);
				}
				mTreeNodeAdapter.notifyDataSetChanged();
				mPresenter.addOperateRecord("hide");
			}
		});
		View hideOtherTv = menuLayout.findViewById(R.id.hide_other_tv);
		hideOtherTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectNode == null) {
					showToast(R.string.no_data_choice);
					return;
				}
				// The selected node's visible flag is read before the root changes, because
				// marking the whole tree would overwrite it when the selection lies inside that
				// tree; the flag is then written back to the selected subtree. The restore path
				// also ends any explosion state.
				if (!mUnselectNodeHide) {
					mUnselectNodeHide = true;
					hideUnselectedNode();
					boolean isVisible = mLastSelectNode.isVisible();
					mRootNode.setVisibleWithChildren(false);
					mLastSelectNode.setVisibleWithChildren(isVisible);
				} else {
					mUnselectNodeHide = false;
					restoreUnselectedNodeTempState();
					if (mExplosionState) mExplosionState = false;
					boolean isVisible = mLastSelectNode.isVisible();
					mRootNode.setVisibleWithChildren(true);
					mLastSelectNode.setVisibleWithChildren(isVisible);
				}
				mTreeNodeAdapter.notifyDataSetChanged();
				mPresenter.addOperateRecord("hideOther");
			}
		});
		View transparentIv = menuLayout.findViewById(R.id.transparent_iv);
		transparentIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectNode == null) {
					showToast(R.string.no_data_choice);
					return;
				}
				// The node's own trans flag decides whether this press makes the selected node
				// transparent or restores it.
				if (!mLastSelectNode.ismTrans()) {
					mLastSelectNode.setTrans(true);
					setSelectedNodeTransparent(88.f);
				} else {
					mLastSelectNode.setTrans(false);
					restoreSelectedNodeTransparent();
					mPresenter.addOperateRecord("transparent");
				}
			}
		});
		View transparentOtherTv = menuLayout.findViewById(R.id.transparent_other_iv);
		transparentOtherTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectNode == null) {
					showToast(R.string.no_data_choice);
					return;
				}
				// Restoring skips restoreUnselectedNodeTempState while hide-other is active, so
				// the nodes it hid stay hidden; explosion state is dropped as well.
				if (!mUnselectNodeTrans) {
					mUnselectNodeTrans = true;
					transparentUnselectedNode(88.0f);
				} else {
					mUnselectNodeTrans = false;
					if (!mUnselectNodeHide) restoreUnselectedNodeTempState();
					if (mExplosionState) mExplosionState = false;
				}
				mPresenter.addOperateRecord("transparentOther");
			}
		});
		View explosionTv = menuLayout.findViewById(R.id.explosion_iv);
		explosionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLastSelectNode == null) {
					showToast(R.string.no_data_choice);
					return;
				}
				// Toggles the exploded view of the selected node. While exploded, the tree model
				// marks only the selected subtree visible; clearing the effect marks the whole
				// tree visible again.
				if (mExplosionState) {
					setEffectClear();
					mExplosionState = false;
					mRootNode.setVisibleWithChildren(true);
				} else {
					setCurExplosionNodes(new long[]{mLastSelectNode.getObjectId()}, -1, 1.0f);
					mExplosionState = true;
					mRootNode.setVisibleWithChildren(false);
					mLastSelectNode.setVisibleWithChildren(true);
				}
				mTreeNodeAdapter.notifyDataSetChanged();
				mPresenter.addOperateRecord("explodedView");
			}
		});
		//背景颜色相关布局
		changeBackgroundTv = menuLayout.findViewById(R.id.show_background_tv);
		changeBackgroundTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backgroundColorView.isShown()) {
					v.setSelected(false);
					backgroundColorView.setVisibility(View.GONE);
				} else {
					// Opening background closes the tree, measure, slicing and right panels;
					// closing only hides this panel.
					resetTreeNodeView(false);
					resetMeasureView();
					resetSlicingView();
					resetRightView();
					v.setSelected(true);
					backgroundColorView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("background");
				}
			}
		});
		View showGridTv = menuLayout.findViewById(R.id.show_grid_tv);
		showGridTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mShowGrid = !mShowGrid;
				showGrid(mShowGrid);
				mPresenter.addOperateRecord("axisGrid");
			}
		});

		viewpointSaveTv = menuLayout.findViewById(R.id.save_viewpoint_tv);
		viewpointSaveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView returns the current camera as a string; an empty result saves nothing.
				String viewPoint = getView();
				if (TextUtils.isEmpty(viewPoint)) {
					return;
				}
				List<ViewPointModel> viewPointModels = mViewpointAdapter.getData();
				//检查名称
				String newName = getString(R.string.vulkan_viewpoint) + "1";
				int index = 1;
				while (checkViewpointName(newName)) {
					newName = getString(R.string.vulkan_viewpoint) + (++index);
				}
				ViewPointModel viewPointModel = new ViewPointModel();
				viewPointModel.setName(newName);
				viewPointModel.setView(viewPoint);
				// The new viewpoint is appended to the adapter's own list, so saving that list
				// persists it together with the existing ones.
				viewPointModels.add(viewPointModel);
				mViewpointAdapter.notifyDataSetChanged();
				mPresenter.saveViewPointList(viewPointModels);
				showToast(getResources().getString(R.string.operate_success));
				mPresenter.addOperateRecord("viewSave");
			}
		});
		viewPointListTv = menuLayout.findViewById(R.id.show_viewpoint_list_tv);
		viewPointListTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewpointView.isShown()) {
					v.setSelected(false);
					viewpointView.setVisibility(View.GONE);
				} else {
					resetMeasureView();
					resetBackGroundView();
					resetRightView();
					v.setSelected(true);
					viewpointView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("viewList");
				}
			}
		});
		slicingTv = menuLayout.findViewById(R.id.show_cut_tv);
		slicingTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the panel through resetSlicingView also removes any planes. Opening it
				// for the first time after a reset checks the X box, whose listener adds the X
				// plane.
				if (slicingView.isShown()) {
					v.setSelected(false);
					resetSlicingView();
				} else {
					resetTreeNodeView(false);
					resetBackGroundView();
					resetMeasureView();
					v.setSelected(true);
					slicingView.setVisibility(View.VISIBLE);
					if (mFirstSlicing) {
						xCb.setChecked(true);
						mFirstSlicing = false;
					}
					mPresenter.addOperateRecord("section");
				}
			}
		});
		View mainViewpointTv = menuLayout.findViewById(R.id.main_viewpoint_tv);
		mainViewpointTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Aims at the first row of the current tree list, which is a search result while
				// in search mode.
				if (!ObjectUtils.isEmpty(mTreeNodeAdapter.getData())) {
					flyToNodeByPtr(mTreeNodeAdapter.getData().get(0).getObjectId());
				}
				mPresenter.addOperateRecord("mainPerspective");
			}
		});
		changeColorTv = menuLayout.findViewById(R.id.node_color_tv);
		changeColorTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nodeColorView.isShown()) {
					v.setSelected(false);
					nodeColorView.setVisibility(View.GONE);
				} else {
					// The color panel opens only when a node is selected; closing it needs none.
					if (mLastSelectNode == null) {
						showToast(R.string.no_data_choice);
						return;
					}
					resetMeasureView();
					resetBackGroundView();
					resetRightView();
					v.setSelected(true);
					nodeColorView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("discolour");
				}
			}
		});
		measureTv = menuLayout.findViewById(R.id.show_measure_tv);
		measureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the panel recomputes the button's selected state from the measure modes,
				// so it stays highlighted while a mode is running.
				if (measureView.isShown()) {
					measureView.setVisibility(View.GONE);
					checkMeasureState();
				} else {
					resetTreeNodeView(false);
					resetSlicingView();
					resetBackGroundView();
					resetRightView();
					v.setSelected(true);
					measureView.setVisibility(View.VISIBLE);
				}
			}
		});
		propertyTv = menuLayout.findViewById(R.id.show_property_tv);
		propertyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (propertyView.isShown()) {
					v.setSelected(false);
					propertyView.setVisibility(View.GONE);
				} else {
					resetBackGroundView();
					resetMeasureView();
					resetRightView();
					v.setSelected(true);
					propertyView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("attribute");
				}
			}
		});
		markTv = menuLayout.findViewById(R.id.show_mark_tv);
		markTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markView.isShown()) {
					v.setSelected(false);
					markView.setVisibility(View.GONE);
				} else {
					resetBackGroundView();
					resetMeasureView();
					resetRightView();
					v.setSelected(true);
					markView.setVisibility(View.VISIBLE);
					mPresenter.addOperateRecord("annotationList");
				}
			}
		});
		View resetTv = menuLayout.findViewById(R.id.reset_tv);
		resetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores all nodes in the scene and clears the selection and the tree's
				// visibility marks. If the slicing panel is open, the sliders and arrows return to
				// their defaults with only the X plane checked.
				restoreAllNodes();
				resetSelectNode();
				if (slicingView.isShown()) {
					resetSlicingState(1);
				}
				mExplosionState = false;
				mPresenter.addOperateRecord("reset");
			}
		});
		TextView menuHideTv = contentView.findViewById(R.id.menu_hide_iv);
		menuHideTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swaps the arrow icon and label to match whether the bottom menu is now hidden or
				// shown.
				if (menuLayout.isShown()) {
					menuLayout.setVisibility(View.GONE);
					menuHideTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vulkan_arrow_show, 0, 0);
					menuHideTv.setText(R.string.vulkan_show_action);
				} else {
					menuLayout.setVisibility(View.VISIBLE);
					menuHideTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_vulkan_arrow_hide, 0, 0);
					menuHideTv.setText(R.string.vulkan_hide_action);
				}
			}
		});
	}

	/**
	 * Rebuilds the tree list from the root's direct children, collapsed, and leaves search mode;
	 * with no root or no children the list becomes empty. The adapter gets a new list, not the
	 * root's own child list.
	 */
	private void setRootNodeData() {
		List<NodeInfoModel> nodeInfoModels = new ArrayList<>();
		if (mRootNode != null && !ObjectUtils.isEmpty(mRootNode.getSubItems())) {
			nodeInfoModels.addAll(mRootNode.getSubItems());
			for (NodeInfoModel nodeInfoModel : nodeInfoModels) {
				nodeInfoModel.setExpanded(false);
			}
		}
		mTreeNodeAdapter.setSearchModel(false);
		mTreeNodeAdapter.setNewData(nodeInfoModels);
	}

	private void initTreeNodeView() {
		treeNodeView = contentView.findViewById(R.id.tree_node_layout);
		treeNodeView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams treeNodeViewLayoutParams = treeNodeView.getLayoutParams();
		// The tree panel takes a third of the screen width.
		treeNodeViewLayoutParams.width = mPresenter.getScreenWidth() / 3;
		treeNodeView.setLayoutParams(treeNodeViewLayoutParams);

		keywordsEt = contentView.findViewById(R.id.keywords_et);
		mRvScrollTopIv = contentView.findViewById(R.id.return_top_iv);
		mRvScrollTopIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				treeNodeRv.smoothScrollToPosition(0);
				mRvScrollTopIv.setVisibility(View.GONE);
			}
		});
		keywordsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is acted on, yet every editor action is reported handled.
				// A non-empty query asks the presenter to search, while an empty one in search
				// mode brings back the full tree.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					KeyboardUtils.hideSoftInput(keywordsEt);
					if (!TextUtils.isEmpty(keywordsEt.getText())) {
						//搜索
						mPresenter.searchNodeTree(keywordsEt.getText().toString());
					} else if (mTreeNodeAdapter.isSearchModel()) {
						//退回原始数据
						setRootNodeData();
					}
					mPresenter.addOperateRecord("search");
				}
				return true;
			}
		});
		keywordsEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the text also brings back the full tree, without waiting for the search
				// key.
				if (TextUtils.isEmpty(editable) && mTreeNodeAdapter.isSearchModel()) {
					//退回原始数据
					setRootNodeData();
				}
			}
		});
		LinearLayoutManager treeNodeLayoutManager = new LinearLayoutManager(this);
		treeNodeRv = contentView.findViewById(R.id.tree_node_rv);
		treeNodeRv.setLayoutManager(treeNodeLayoutManager);
		mTreeNodeAdapter = new TreeNodeAdapter(new TreeNodeClickListener() {
			@Override
			public void onShowNode(NodeInfoModel treeNode) {
				setNodeHidden(treeNode.getObjectId(), false);
			}

			@Override
			public void onHideNode(NodeInfoModel treeNode) {
				setNodeHidden(treeNode.getObjectId(), true);
			}

			@Override
			public void onExpandNode(int position, NodeInfoModel treeNode) {
				// The presenter fills the node's children before the row expands, so the adapter
				// has rows to insert.
				mPresenter.setChildData(treeNode);
				mTreeNodeAdapter.expand(position, false);
			}

			@Override
			public void addNodeToSelectSet(NodeInfoModel treeNode) {

				// Selecting from the list updates the field, the render selection set and the
				// property panel. It skips the unmarking and scrolling that onLocationNodeSuccess
				// performs.
				mLastSelectNode = treeNode;
				addNodeToSelSet(new long[]{treeNode.getObjectId()}, true);
				mPropertyAdapter.setNewData(mPresenter.queryNodeProperty(EZActivity.this, mLastSelectNode.getObjectId()));
				mPropertyAdapter.expandAll();

			}

			@Override
			public void flyToNode(NodeInfoModel treeNodeModel) {
				if (!TextUtils.isEmpty(treeNodeModel.getName())) {
					flyToNodeByPtr(treeNodeModel.getObjectId());
				}
			}
		});
		// The scroll-top button starts visible only with more than 20 items. After that the scroll
		// listener decides from the first visible row: row 21 at the top shows it, and row 20
		// hides it.
		if (mTreeNodeAdapter.getItemCount() > 20) {
			mRvScrollTopIv.setVisibility(View.VISIBLE);
		} else {
			mRvScrollTopIv.setVisibility(View.GONE);
		}
		treeNodeRv.setAdapter(mTreeNodeAdapter);
		treeNodeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
					if (firstVisiblePosition > 20) {
						mRvScrollTopIv.setVisibility(View.VISIBLE);
					} else {
						mRvScrollTopIv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initSlicingView() {
		slicingView = contentView.findViewById(R.id.slicing_layout);
		ViewGroup.LayoutParams slicingLayoutParams = slicingView.getLayoutParams();
		slicingLayoutParams.width = mPresenter.getScreenWidth() / 3;
		slicingView.setLayoutParams(slicingLayoutParams);
		// Each axis uses the views named after the perpendicular plane: X uses the yz views, Y
		// uses the zx views, and Z uses the xy views.
		xCb = slicingView.findViewById(R.id.yz_cb);
		yCb = slicingView.findViewById(R.id.zx_cb);
		zCb = slicingView.findViewById(R.id.xy_cb);
		xSeekBar = slicingView.findViewById(R.id.yz_seek_bar);
		ySeekBar = slicingView.findViewById(R.id.zx_seek_bar);
		zSeekBar = slicingView.findViewById(R.id.xy_seek_bar);
		xPercentTv = slicingView.findViewById(R.id.yz_percent_tv);
		yPercentTv = slicingView.findViewById(R.id.zx_percent_tv);
		zPercentTv = slicingView.findViewById(R.id.xy_percent_tv);
		xArrowCb = slicingView.findViewById(R.id.yz_arrow_cb);
		yArrowCb = slicingView.findViewById(R.id.zx_arrow_cb);
		zArrowCb = slicingView.findViewById(R.id.xy_arrow_cb);
		slicingSurfaceSwitchBtn = findViewById(R.id.slicing_surface_switch_btn);
		xCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//添加剖切面
					xPlaneIndex = addPlaneSection("X", (float) xSeekBar.getProgress() / 100);
					if (!slicingSurfaceSwitchBtn.isChecked()) {
						setPlaneSectionShowState(xPlaneIndex, false);
					}
					if (xArrowCb.isChecked()) {
						reversePlaneSection(xPlaneIndex);
					}
				} else {
					removePlaneSection(xPlaneIndex);
				}
			}
		});
		xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The plane moves only while its box is checked, but the percentage label always
				// follows the bar.
				if (xCb.isChecked()) {
					updatePlaneSection(xPlaneIndex, (float) progress / 100);
				}
				xPercentTv.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		xArrowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The arrow box flips the plane only while the plane exists; otherwise the
				// direction is applied when the plane is added.
				if (xCb.isChecked()) {
					reversePlaneSection(xPlaneIndex);
				}
			}
		});
		// Same as the X handlers, for the Y plane and the zx controls.
		yCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//添加剖切面
					yPlaneIndex = addPlaneSection("Y", (float) ySeekBar.getProgress() / 100);
					if (!slicingSurfaceSwitchBtn.isChecked()) {
						setPlaneSectionShowState(yPlaneIndex, false);
					}
					if (yArrowCb.isChecked()) {
						reversePlaneSection(yPlaneIndex);
					}
				} else {
					removePlaneSection(yPlaneIndex);
				}
			}
		});
		ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (yCb.isChecked()) {
					updatePlaneSection(yPlaneIndex, (float) progress / 100);
				}
				yPercentTv.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		yArrowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (yCb.isChecked()) {
					reversePlaneSection(yPlaneIndex);
				}
			}
		});
		// Same as the X handlers, for the Z plane and the xy controls.
		zCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//添加剖切面
					zPlaneIndex = addPlaneSection("Z", (float) zSeekBar.getProgress() / 100);
					if (!slicingSurfaceSwitchBtn.isChecked()) {
						setPlaneSectionShowState(zPlaneIndex, false);
					}
					if (zArrowCb.isChecked()) {
						reversePlaneSection(zPlaneIndex);
					}
				} else {
					removePlaneSection(zPlaneIndex);
				}
			}
		});
		zSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (zCb.isChecked()) {
					updatePlaneSection(zPlaneIndex, (float) progress / 100);
				}
				zPercentTv.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		zArrowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (zCb.isChecked()) {
					reversePlaneSection(zPlaneIndex);
				}
			}
		});
		slicingSurfaceSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applies the switch to all three stored handles at once, whether or not each axis
				// is currently checked.
				setPlaneSectionShowState(xPlaneIndex, isChecked);
				setPlaneSectionShowState(yPlaneIndex, isChecked);
				setPlaneSectionShowState(zPlaneIndex, isChecked);
			}
		});
	}

	private void refreshRecentColor() {
		// Rebuilds the recent row from the presenter's list each time; when that list is empty,
		// the row is left as it is.
		if (!ObjectUtils.isEmpty(mPresenter.getRecentColors())) {
			recentColorLayout.removeAllViews();
			for (Integer color : mPresenter.getRecentColors()) {
				View colorView = new View(this);
				colorView.setBackgroundColor(color);
				colorView.setOnClickListener(mColorSetListener);
				ViewGroup.LayoutParams colorViewLayoutParams = new ViewGroup.LayoutParams(mColorItemSize, mColorItemSize);
				recentColorLayout.addView(colorView, colorViewLayoutParams);
			}
		}
	}

	private void resetTreeNodeView(boolean isVisible) {
		treeNodeView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		treeNodeTv.setSelected(isVisible);
	}

	private void resetBackGroundView() {
		changeBackgroundTv.setSelected(false);
		backgroundColorView.setVisibility(View.GONE);
	}

	/**
	 * Closes every right-side panel and deselects its button: node color, viewpoints, properties,
	 * help and annotations.
	 */
	private void resetRightView() {
		changeColorTv.setSelected(false);
		nodeColorView.setVisibility(View.GONE);
		viewPointListTv.setSelected(false);
		viewpointView.setVisibility(View.GONE);
		propertyTv.setSelected(false);
		propertyView.setVisibility(View.GONE);
		helpTv.setSelected(false);
		helpView.setVisibility(View.GONE);
		markTv.setSelected(false);
		markView.setVisibility(View.GONE);
	}

	/**
	 * Clears the selection marks and, when a root exists, marks the whole tree visible and
	 * redraws. The scene itself is not touched here; both callers also call restoreAllNodes.
	 */
	private void resetSelectNode() {
		if (mLastSelectNode != null) {
			mLastSelectNode.setSelectedWithChildren(false);
			mLastSelectNode = null;
			mTreeNodeAdapter.setLastClickNode(null);
		}
		if (mRootNode != null) {
			mRootNode.setVisibleWithChildren(true);
			mTreeNodeAdapter.notifyDataSetChanged();
		}
	}

	private void checkMeasureState() {
		if (!(measureVerticalTv.isSelected() || measureDistanceTv.isSelected() || measureTwoPointTv.isSelected())) {
			measureTv.setSelected(false);
		} else {
			measureTv.setSelected(true);
		}
	}

	private void resetMeasureView() {
		resetMeasureView(false);
	}

	/**
	 * Without clear, only the menu hides and any running mode continues. With clear, lines are
	 * removed, measuring stops and all measure buttons are deselected.
	 */
	private void resetMeasureView(boolean clear) {
		if (clear) {
			clearMeasureLine();
			stopMeasure();
			measureTwoPointTv.setSelected(false);
			measureVerticalTv.setSelected(false);
			measureDistanceTv.setSelected(false);
			measureTv.setSelected(false);
		}
		measureView.setVisibility(View.GONE);
	}

	/**
	 * An isCheck of 1 leaves only the X plane checked; any other value unchecks all three. Arrows
	 * are cleared first, while the planes still exist, so their listeners reverse any flipped
	 * plane. The plane boxes then add or remove planes through their own listeners, and a box
	 * already in the requested state fires nothing.
	 */
	private void resetSlicingState(int isCheck) {
		xSeekBar.setProgress(50);
		ySeekBar.setProgress(50);
		zSeekBar.setProgress(50);
		xArrowCb.setChecked(false);
		yArrowCb.setChecked(false);
		zArrowCb.setChecked(false);
		slicingSurfaceSwitchBtn.setChecked(true);
		xCb.setChecked(isCheck == 1);
		yCb.setChecked(false);
		zCb.setChecked(false);
	}

	private void resetSlicingView() {
		resetSlicingState(0);
		slicingView.setVisibility(View.GONE);
		slicingTv.setSelected(false);
		mFirstSlicing = true;
	}

	/**
	 * Returns the page to its launch layout: tree open, other panels closed, no selection,
	 * measurements cleared, no planes, all nodes restored, hide and transparency flags off, menu
	 * scrolled back, and the camera on the first tree row.
	 */
	private void resetPageState() {
		resetTreeNodeView(true);
		resetBackGroundView();
		resetRightView();
		resetSelectNode();
		resetMeasureView(true);
		resetSlicingView();
		restoreAllNodes();
		mUnselectNodeHide = false;
		mUnselectNodeTrans = false;
		menuLayout.scrollTo(0, 0);
		if (!ObjectUtils.isEmpty(mTreeNodeAdapter.getData())) {
			//默认定位到第一个节点
			flyToNodeByPtr(mTreeNodeAdapter.getData().get(0).getObjectId());
		}
	}

	/**
	 * Resets the page while the old tree is still present. It then drops the root and every
	 * adapter's data, clears any explosion effect and the render selection set, and closes all
	 * loaded models before a new load.
	 */
	private void clearPageData() {
		resetPageState();
		mRootNode = null;
		mTreeNodeAdapter.setNewData(null);
		mPropertyAdapter.setNewData(null);
		mMarkAdapter.setNewData(null);
		if (mExplosionState) {
			setEffectClear();
			mExplosionState = false;
		}
		clearSelectSet();
		closeAllModels();
	}

	public void backHomePage() {
		hideLoading();
		// Moves the whole task to the background instead of finishing, so the loaded scene is kept
		// for the next return.
		moveTaskToBack(true);//将Activity退到后台
	}

	//反射获取referrer
	public String reflectGetReferrer() {
		// Reads Activity's private mReferrer field by reflection. It returns an empty string when
		// the field is missing or cannot be read, and otherwise whatever the field holds, which
		// may be null.
		Class activityClass = Activity.class;
		try {
			Field referrer = activityClass.getDeclaredField("mReferrer");
			referrer.setAccessible(true);
			return (String) referrer.get(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "";
	}
}
