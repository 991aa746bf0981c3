/*
 * Browses one project's folder tree: it lists the files and folders of the current directory,
 * keeps a breadcrumb path, and offers upload, sort, layout, search and multi-select share, rename,
 * delete and move. initData asks the presenter for the root folder id, and getDirIdSuccess stores
 * it in mDirRootId and pushes it as the first crumb. When the breadcrumb adapter reports a new
 * current node, mDirRootId is updated and refreshDataList reloads the list and the folder
 * permissions, which return through onGetDataSuccess and getPermsSuccess. mDirRootId is the shared
 * state read by every query, upload, search and move. Multi-choice mode is the adapter's
 * isIsDelete flag and is switched only through setMultiChoiceModel. RxBus events for refreshes,
 * transfers and download progress drive reloads and the download banner.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.img.GlideEngine;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.mvp.AttrPresent;
import com.ralrizo.ppm.cloudpage.mvp.AttrView;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectFileView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectFilePresent;
import com.ralrizo.ppm.cloudpage.mvp.ParseFilePresenter;
import com.ralrizo.ppm.cloudpage.mvp.ParseFileView;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewP;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewV;
import com.ralrizo.ppm.cloudpage.ui.adapter.DirPathAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.ProjectFileOrDirAdapter;
import com.ralrizo.ppm.cloudpage.ui.dialog.ProjectFileUpdateDialog;
import com.ralrizo.ppm.cloudpage.ui.pop.ProjectFilePop;
import com.ralrizo.ppm.common.ui.dialog.FileLocationDialog;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.ui.activity.FileTransferActivity;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 项目文件界面
 */
@Route(path = "/ppm/ProjectFileActivity")
public class ProjectFileActivity extends BaseMVPActivity<MyProjectFilePresent>
  implements IMyProjectFileView, ProjectFilePreviewV, AttrView, ParseFileView {
  /**
   * Tag for the download listener registered on the newest running task; the same string is used
   * to unregister it, so both sides must match.
   */
  public final String TAG = "ProjectFileActivity";
  String mProjectId;
  String mProjectName;
  /**
   * Project type from the launch extra; the value 2 hides the add button and marks the adapter as
   * a sample project, which also leaves long-press selection off.
   */
  int mIsDefaultProject;
  /**
   * Request code handed to LFilePicker and checked again in onActivityResult.
   */
  private static final int REQUEST_ADD_FILE = 1002;
  @PresenterVariable
  ProjectFilePreviewP mPreviewP;
  @PresenterVariable
  AttrPresent mAttrPresent;
  @PresenterVariable
  ParseFilePresenter mParseFilePresenter;
  private TextView titleTv;
  private TextView addTv;
  private ProjectFileOrDirAdapter mAdapter;
  private ImageView sortIv;
  /**
   * Id of the directory now shown; it is null until getDirIdSuccess runs, and every list query,
   * upload, search and move sends it.
   */
  private String mDirRootId;
  /**
   * 面包屑
   */
  private List<ProjectFileOrDirModel> mDirPathList = new LinkedList<>();
  private DirPathAdapter mPathAdapter;
  private LinearLayout titleEditLayout;
  private FrameLayout actionLayout;
  private TextView multiShareTv;
  private TextView multiRenameTv;
  private TextView multiDeleteTv;
  private TextView multiMoveTv;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Created on first use in showSortPot and reused afterwards; setMultiChoiceModel keeps its mode
   * in step.
   */
  private ProjectFilePop popupWindow;
  /**
   * Built once on first use in selectFileType, then shown again each time.
   */
  private SingleSelectDialog mSelectFileTypeDialog;
  private LinearLayout titleCustomLayout;
  private LinearLayout downloadInfoLayout;
  private TextView downloadNumTv;
  private ProgressBar transferPb;
  private RecyclerView dirPathRv;
  private RecyclerView dataRv;
  /**
   * Last result of the unfinished-download query; onDestroy walks it to remove the TAG listener
   * from each task.
   */
  private List<Progress> mDownloadProgressList;
  /**
   * Permission codes of the current folder from getPermsSuccess; null until the first permission
   * query returns, and passed to the upload dialog.
   */
  private String[] mFilePermissions;

  @Override
  public int getLayoutResID() {
    return R.layout.activity_my_project_file_list;
  }

  @Override
  public void initVariables(Bundle savedInstanceState) {
    // Fills mProjectId, mProjectName and mIsDefaultProject from the intent through the generated
    // injector; initView and initAdapter read mIsDefaultProject, so this must already have run.
    ARouter.getInstance().inject(this);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves multi-choice mode, then moves up one crumb, and only closes the screen
    // when backToPrevious returns false.
    if (mAdapter.isIsDelete()) {
      setMultiChoiceModel(false);
      return;
    }
    if (!mPathAdapter.backToPrevious()) {
      super.onBackPressed();
    }
  }

  /**
   * Uses the same extra keys that the injector reads; renaming a key here needs the same change
   * there.
   */
  public static void start(String projectId, String projectName, int projectDefaultType) {
    ARouter.getInstance().build("/ppm/ProjectFileActivity")
      .withString("extra_project_ID", projectId)
      .withString("extra_project_name", projectName)
      .withInt("extra_is_default", projectDefaultType).navigation();
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    // All three subscriptions are keyed on this activity and are removed together in onDestroy.
    RxBus.getDefault().subscribe(this, new RxBus.Callback<ProjectFileListRefreshEvent>() {
      @Override
      public void onEvent(ProjectFileListRefreshEvent event) {
        refreshDataList();
      }
    });
    RxBus.getDefault().subscribe(this, new RxBus.Callback<FileTransferInfoModel>() {
      @Override
      public void onEvent(FileTransferInfoModel transferModel) {
        // Reloads only when the transfer belongs to this project and to the folder now shown; for
        // example, an upload into another folder leaves the list as it is.
        if (TextUtils.equals(mProjectId, transferModel.getProjectId()) &&
          TextUtils.equals(mDirRootId, transferModel.getDirId())) {
          refreshDataList();
        }
      }
    });
    RxBus.getDefault().subscribe(this, new RxBus.Callback<Progress>() {
      @Override
      public void onEvent(Progress progress) {
        // The handler updates views, so the work is posted to the UI thread whatever thread posted
        // the event.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshDownloadProgress();
          }
        });
      }
    });
    titleCustomLayout = findViewById(R.id.title_custom_layout);
    findViewById(R.id.back_iv).setOnClickListener(this::onViewClicked);
    findViewById(R.id.search_iv).setOnClickListener(this::onViewClicked);
    findViewById(R.id.project_file_download_history_iv).setOnClickListener(this::onViewClicked);
    sortIv = findViewById(R.id.sort_iv);
    sortIv.setOnClickListener(this::onViewClicked);
    titleEditLayout = findViewById(R.id.title_edit_layout);
    titleTv = findViewById(R.id.title_tv);
    titleTv.setOnClickListener(this::onViewClicked);
    findViewById(R.id.finish_tv).setOnClickListener(this::onViewClicked);
    dirPathRv = findViewById(R.id.dir_path_rv);
    dataRv = findViewById(R.id.data_rv);
    refreshLayout = findViewById(R.id.refresh_layout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner is hidden at once; the reload itself runs through the presenter and shows no
        // pull indicator.
        refreshLayout.setRefreshing(false);
        refreshDataList();
      }
    });
    // Must follow the lookups of dirPathRv and dataRv, because initAdapter sets layout managers
    // and adapters on both.
    initAdapter();
    addTv = findViewById(R.id.add_tv);
    addTv.setOnClickListener(this::onViewClicked);
    if (mIsDefaultProject == 2) {
      addTv.setVisibility(View.GONE);
    }
    actionLayout = findViewById(R.id.action_layout);
    actionLayout.setBackgroundColor(getResources().getColor(R.color.base_white));
    // The multi-select bar is inflated into actionLayout, and the four action buttons below are
    // looked up inside that bar.
    View actionView = LayoutInflater.from(ProjectFileActivity.this)
      .inflate(R.layout.dialog_project_muti_file_action, actionLayout, false);
    actionLayout.addView(actionView);
    multiShareTv = actionLayout.findViewById(R.id.project_file_share);
    multiShareTv.setOnClickListener(this::onViewClicked);
    multiRenameTv = actionLayout.findViewById(R.id.project_file_rename);
    multiRenameTv.setOnClickListener(this::onViewClicked);
    multiDeleteTv = actionLayout.findViewById(R.id.project_file_del);
    multiDeleteTv.setOnClickListener(this::onViewClicked);
    multiMoveTv = actionLayout.findViewById(R.id.project_file_move);
    multiMoveTv.setOnClickListener(this::onViewClicked);
    downloadInfoLayout = findViewById(R.id.download_info_layout);
    downloadNumTv = findViewById(R.id.download_num_tv);
    transferPb = findViewById(R.id.transfer_pb);
  }

  private void refreshDownloadProgress() {
    // Reads the download records whose status is 1 or 2, newest date first.
    mDownloadProgressList = DownloadManager.getInstance().query(null, "status=? or status=? ",
      new String[]{"1", "2"}, null, null, "date DESC", null);
    if (ObjectUtils.isEmpty(mDownloadProgressList)) {
      // With nothing downloading, the bar is filled to 10000 and the banner is hidden 200 ms
      // later, so the full bar shows briefly first.
      transferPb.setProgress(10000);
      downloadInfoLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          downloadInfoLayout.setVisibility(View.GONE);
        }
      }, 200);
      return;
    }
    downloadInfoLayout.setVisibility(View.VISIBLE);
    // Shows the count of running downloads, for example 3 when three records match.
    String allText = String.format(StringUtils.getString(R.string.downloading_num),
      mDownloadProgressList.size());
    downloadNumTv.setText(allText);
    for (int i = 0; i < mDownloadProgressList.size(); i++) {
      Progress progress = mDownloadProgressList.get(i);
      // Only the newest task (index 0) drives the bar; the TAG listener is removed from every
      // older task, so with three downloads just the first reports progress.
      if (i == 0) {
        MyDownload.getInstance().getTask(progress.url)
          .register(new DownloadListener(TAG) {
            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
              // A fraction of 0 still shows a sliver of 100; otherwise the fraction is scaled to
              // 10000, so 0.25 gives 2500.
              if (progress.fraction == 0.0f) {
                transferPb.setProgress(100);
              } else {
                transferPb.setProgress((int) (10000 * progress.fraction));
              }
            }

            @Override
            public void onError(Progress progress) {
            }

            @Override
            public void onFinish(File t, Progress progress) {
            }

            @Override
            public void onRemove(Progress progress) {
            }
          });
      } else {
        MyDownload.getInstance().getTask(progress.url)
          .unRegister(TAG);
      }
    }

  }

  private void initAdapter() {
    // Every current-node change reported by the breadcrumb adapter switches mDirRootId and reloads
    // the list and the permissions.
    mPathAdapter = new DirPathAdapter(mDirPathList, new DirPathAdapter.CurrentNodeChangeListener() {
      @Override
      public void onCurrentNodeChange(ProjectFileOrDirModel pathModel) {
        mDirRootId = pathModel.getId();
        refreshDataList();
      }
    });
    mPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Tapping a crumb gives its position to removePath; any reload follows only through the
        // node-change callback above.
        mPathAdapter.removePath(position);
      }
    });
    LinearLayoutManager pathLayoutManager = new LinearLayoutManager(this);
    pathLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    dirPathRv.setLayoutManager(pathLayoutManager);
    dirPathRv.setAdapter(mPathAdapter);

    mAdapter = new ProjectFileOrDirAdapter();
    // The layout choice is saved under "is_grid" by setListModel and setGridModel; the grid has 3
    // columns.
    boolean isGrid = SPUtils.getInstance().getBoolean("is_grid", false);
    if (isGrid) {
      mAdapter.setGrid(true);
      GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
      dataRv.setLayoutManager(layoutManager);
    } else {
      mAdapter.setGrid(false);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      dataRv.setLayoutManager(layoutManager);
    }
    // Sample projects get no long-press listener, so multi-choice can only begin from the sort
    // popup.
    if (mIsDefaultProject == 2) {
      mAdapter.setSampleProject(true);
    } else {
      mAdapter.setSampleProject(false);
      mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter,
                                       @NonNull View view, int position) {
          ProjectFileOrDirModel folderModel = mAdapter.getItem(position);
          // In multi-choice a long press toggles the item; otherwise it selects the item and
          // enters multi-choice with the title and action bar refreshed.
          if (mAdapter.isIsDelete()) {
            folderModel.setSelect(!folderModel.isSelect());
            // Adapter positions count header rows, so the header count is added to get the row to
            // redraw.
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
          } else {
            folderModel.setSelect(true);
            setMultiChoiceModel(true);
            setSelectAllView();
            setActionLayoutView();
          }
          return true;
        }
      });
    }
    dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect,
                                 @NonNull View view, @NonNull RecyclerView parent,
                                 @NonNull RecyclerView.State state) {
        if (mAdapter.isGrid()) {
          // Column is the data index modulo 3, so outer columns get 15dp on the screen edge and
          // 5dp inside; index 4 falls in column 1 with 5dp each side.
          int position = parent.getChildAdapterPosition(view) -
            mAdapter.getHeaderLayoutCount();
          switch (position % 3) {
            case 0:
              outRect.left = SizeUtils.dp2px(15f);
              outRect.right = SizeUtils.dp2px(5f);
              break;
            case 1:
              outRect.left = SizeUtils.dp2px(5f);
              outRect.right = SizeUtils.dp2px(5f);
              break;
            default:
              outRect.left = SizeUtils.dp2px(5f);
              outRect.right = SizeUtils.dp2px(15f);
              break;
          }
        }
        // curPosition is the 1-based data index, so it equals the data size only for the last
        // item; with 20 items the last row gets 10dp below it in multi-choice and 70dp otherwise.
        int curPosition = dataRv.getChildAdapterPosition(view) -
          mAdapter.getHeaderLayoutCount() + 1;
        if (curPosition == mAdapter.getData().size()) {
          if (mAdapter.isIsDelete()) {
            outRect.bottom = SizeUtils.dp2px(10f);
          } else {
            outRect.bottom = SizeUtils.dp2px(70f);
          }
        }
      }
    });
    View emptyView = LayoutInflater.from(ProjectFileActivity.this)
      .inflate(R.layout.layout_no_file, null);
    mAdapter.setEmptyView(emptyView);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Any exception while handling a tap is printed and dropped, so a bad item does not crash
        // the screen.
        try {
          ProjectFileOrDirModel projectFileOrDirModel = mAdapter.getItem(position);
          // In multi-choice a tap toggles the item and refreshes the select-all label and action
          // bar; otherwise it opens the folder or file.
          if (mAdapter.isIsDelete()) {
            projectFileOrDirModel.setSelect(!projectFileOrDirModel.isSelect());
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
            setSelectAllView();
            setActionLayoutView();
          } else {
            onOpenDirOrFileModel(projectFileOrDirModel);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter,
                                   @NonNull View view, int position) {
        ProjectFileOrDirModel projectFileOrDirModel = mAdapter.getItem(position);
        if (view.getId() == R.id.file_edit_iv) {
          // The per-item edit menu is ignored while multi-choice is on.
          if (!mAdapter.isIsDelete()) {
            mPresenter.fileItemEditDialog(projectFileOrDirModel, mProjectId, mProjectName);
          }
        }
      }
    });

    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Passes false to ask for the next page, with the same stored time and size sort values as
        // a refresh.
        mPresenter.queryAppFileDir(false, mProjectId, mDirRootId, SPUtils.getInstance().getString("file_sort_time"), SPUtils.getInstance().getString("file_sort_size"));
      }
    }, dataRv);
    dataRv.setAdapter(mAdapter);
  }

  @Override
  protected void onDestroy() {
    // Bus subscriptions and download listeners are released before super.onDestroy, so no callback
    // reaches the views after this point.
    RxBus.getDefault().unregister(this);
    if (!ObjectUtils.isEmpty(mDownloadProgressList)) {
      for (Progress progress : mDownloadProgressList) {
        MyDownload.getInstance().getTask(progress.url)
          .unRegister(TAG);
      }
    }
    super.onDestroy();
  }

  /**
   * Opens the gallery for images or videos, up to maxNum items and at least 1.
   */
  public void addMedia(int maxNum, int mediaType) {
    PictureSelector.create(ProjectFileActivity.this)
      .openGallery(mediaType)
      .setImageEngine(GlideEngine.createGlideEngine())
      .setMaxSelectNum(maxNum)
      .setMaxVideoSelectNum(maxNum)
      .setMinSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
      @Override
      public void onResult(ArrayList<LocalMedia> result) {
        List<String> data = new ArrayList<>();
        for (LocalMedia localMedia : result) {
          // The real paths of the chosen items go to checkFileByNameAndMd5 together with the
          // current project and folder; cancelling does nothing.
          data.add(localMedia.getRealPath());
        }
        mPresenter.checkFileByNameAndMd5(mProjectId, mDirRootId, mProjectName, data);
      }

      @Override
      public void onCancel() {
      }
    });
  }

  private void setSelectAllView() {
    // The title label works as a toggle: it reads un-select-all only when every item is selected.
    if (mAdapter.isAllSelect()) {
      titleTv.setText(R.string.un_select_all);
    } else {
      titleTv.setText(R.string.select_all);
    }
  }

  /**
   * Single click handler for the title bar, sort button, add button and the four multi-select
   * actions, dispatched by view id.
   */
  public void onViewClicked(View v) {
    int viewId = v.getId();
    if (viewId == R.id.back_iv) {
      onBackPressed();
    } else if (viewId == R.id.title_tv) {
      // Flips between selecting every item and clearing all, then refreshes the label and the
      // action bar.
      if (mAdapter.isAllSelect()) {
        mAdapter.unSelectAll();
      } else {
        mAdapter.selectAll();
      }
      setSelectAllView();
      setActionLayoutView();
    } else if (viewId == R.id.finish_tv) {
      setMultiChoiceModel(false);
    } else if (viewId == R.id.search_iv) {
      SearchProjectFileActivity.start(mProjectId, mProjectName, mDirRootId);
    } else if (viewId == R.id.add_tv) {
      addProjectFile();
    } else if (viewId == R.id.project_file_download_history_iv) {
      ActivityUtils.startActivity(FileTransferActivity.class);
    } else if (viewId == R.id.sort_iv) {
      showSortPot();
    } else if (viewId == R.id.project_file_share) {
      List<ProjectFileOrDirModel> shareList = mAdapter.getSelectData();
      mPresenter.shareDialog(shareList, mProjectId);
    } else if (viewId == R.id.project_file_rename) {
      // Rename uses the first selected item; the rename button is visible only when exactly one
      // item is selected.
      ProjectFileOrDirModel dirModel = mAdapter.getSelectData().get(0);
      // A folder (isFile 0) is renamed with its full name, type 0 and no suffix; a file passes its
      // name from DmsUtils.getFileName, type 1 and its suffix separately.
      if (dirModel.getIsFile() == 0) {
        mPresenter.editFileOrDirName(this, mProjectId, dirModel.getId(), dirModel.getFileName(), 0, "");
      } else {
        mPresenter.editFileOrDirName(this, mProjectId, dirModel.getId(), DmsUtils.getFileName(dirModel.getFileName()), 1, dirModel.getFileSuffix());
      }
    } else if (viewId == R.id.project_file_del) {
      delProjectFile();
    } else if (viewId == R.id.project_file_move) {
      moveProjectFile();
    }
  }

  private void addProjectFile() {
    // Dialog positions map as 0 images, 1 a storage-permission check and then the file-type
    // picker, 2 saveDirSpace in the current folder, 3 videos; media picks allow up to 100 items.
    new ProjectFileUpdateDialog(this, new ProjectFileUpdateDialog.ISelectListener() {
      @Override
      public void onItemClick(View v, int position) {
        if (position == 0) {
          addMedia(100, SelectMimeType.ofImage());
        } else if (position == 1) {
          mPresenter.requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
              selectFileType();
            }

            @Override
            public void onDenied() {
              showToast(R.string.need_write_file_permission);
            }
          });
        } else if (position == 2) {
          mPresenter.saveDirSpace(ProjectFileActivity.this, mProjectId, mDirRootId);
        } else if (position == 3) {
          addMedia(100, SelectMimeType.ofVideo());
        }
      }
    }, mFilePermissions).show();
  }

  /**
   * 删除文件、文件夹
   */
  private void delProjectFile() {
    List<ProjectFileOrDirModel> selectData = mAdapter.getSelectData();
    // An empty selection only shows a toast and makes no call.
    if (!ObjectUtils.isEmpty(selectData)) {
      // dirIds collects folder ids and fileIds file ids, each followed by a comma; for example
      // folders 3 and 7 and file 12 give "3,7," and "12,".
      StringBuilder dirIds = new StringBuilder();
      StringBuilder fileIds = new StringBuilder();
      // shareType is 0 for folders only, 1 for files only and 2 for a mix; folders 3 and 7 with
      // file 12 give 2.
      int shareType = 0;
      boolean hasFile = false;
      boolean hasDir = false;
      for (ProjectFileOrDirModel projectFileOrDirModel : selectData) {
        if (projectFileOrDirModel.getIsFile() == 0) {
          dirIds.append(projectFileOrDirModel.getId()).append(",");
          hasDir = true;
        } else {
          fileIds.append(projectFileOrDirModel.getId()).append(",");
          hasFile = true;
        }
      }
      if (hasFile && hasDir) {
        shareType = 2;
      } else if (hasFile) {
        shareType = 1;
      }
      // Both id strings and the type go to the presenter; this method itself deletes nothing.
      mPresenter.isSharedProjectDirOrFile(mProjectId, dirIds.toString(), fileIds.toString(), shareType);
    } else {
      showToast(R.string.please_select_file);
    }
  }

  /**
   * 移动文件、文件夹
   */
  private void moveProjectFile() {
    // Builds the same comma-ended id strings as delete and opens the move screen with the current
    // folder as the source.
    List<ProjectFileOrDirModel> selectData = mAdapter.getSelectData();
    if (!ObjectUtils.isEmpty(selectData)) {
      StringBuilder dirIds = new StringBuilder();
      StringBuilder fileIds = new StringBuilder();
      for (ProjectFileOrDirModel projectFileOrDirModel : selectData) {
        if (projectFileOrDirModel.getIsFile() == 0) {
          dirIds.append(projectFileOrDirModel.getId()).append(",");
        } else {
          fileIds.append(projectFileOrDirModel.getId()).append(",");
        }
      }
      ProjectMoveFileActivity.start(mProjectId, mProjectName,
        fileIds.toString(), dirIds.toString(), mDirRootId);
    } else {
      showToast(R.string.please_select_file);
    }
  }

  private void showSortPot() {
    if (popupWindow == null) {
      // The popup takes the multi-choice state at creation; later changes reach it through
      // setMultiChoiceModel.
      popupWindow = new ProjectFilePop(this, mAdapter.isIsDelete(), new ProjectFilePop.PopListener() {
        @Override
        public void setSortByTime(String sortCondition) {
          // Time and size sort exclude each other: setting one clears the other stored value
          // before the reload reads both.
          SPUtils.getInstance().put("file_sort_time", sortCondition);
          SPUtils.getInstance().put("file_sort_size", "");
          refreshDataList();
        }

        @Override
        public void setSortBySize(String sortCondition) {
          SPUtils.getInstance().put("file_sort_size", sortCondition);
          SPUtils.getInstance().put("file_sort_time", "");
          refreshDataList();
        }

        @Override
        public void setListModel() {
          // The choice is saved so initAdapter restores it; setting the adapter again after the
          // new layout manager rebinds each row with the new grid flag.
          SPUtils.getInstance().put("is_grid", false);
          LinearLayoutManager layoutManager = new LinearLayoutManager(ProjectFileActivity.this);
          dataRv.setLayoutManager(layoutManager);
          mAdapter.setGrid(false);
          dataRv.setAdapter(mAdapter);
        }

        @Override
        public void setGridModel() {
          SPUtils.getInstance().put("is_grid", true);
          GridLayoutManager layoutManager = new GridLayoutManager(ProjectFileActivity.this, 3);
          dataRv.setLayoutManager(layoutManager);
          mAdapter.setGrid(true);
          dataRv.setAdapter(mAdapter);
        }

        @Override
        public boolean setSelectModel() {
          // The return value tells the popup whether multi-choice is now on.
          if (mAdapter.isIsDelete()) {
            setMultiChoiceModel(false);
            return false;
          } else {
            setMultiChoiceModel(true);
            setActionLayoutView();
            return true;
          }
        }
      });
    }
    popupWindow.showPopupWindow(sortIv);
  }

  private void selectFileType() {
    if (mSelectFileTypeDialog == null) {
      // The four entries match the four filters below by position; the last passes an empty filter
      // for the All types entry.
      List<CustomSelectModel> fileTypeList = new ArrayList<>();
      fileTypeList.add(new CustomSelectModel("wlkx & wlk", false));
      fileTypeList.add(new CustomSelectModel("nwd & nwc", false));
      fileTypeList.add(new CustomSelectModel("rvm & vue & rvt", false));
      fileTypeList.add(new CustomSelectModel("All types", false));
      mSelectFileTypeDialog = new SingleSelectDialog<>(this, fileTypeList, new ISelectListener() {
        @Override
        public void onItemClick(int position, ISelectModel iSelectModel) {
          if (position == 0) {
            selectFile(new String[]{"wlkx", "wlk"});
          } else if (position == 1) {
            selectFile(new String[]{"nwd", "nwc"});
          } else if (position == 2) {
            selectFile(new String[]{"rvm", "vue", "rvt"});
          } else if (position == 3) {
            selectFile(new String[]{});
          }
        }
      });
    }
    mSelectFileTypeDialog.show();
  }

  private void selectFile(String[] fileTypes) {
    // Opens the picker in multi-select mode for at most 5 files, starting in the downloads folder;
    // the paths return in onActivityResult under REQUEST_ADD_FILE.
    new LFilePicker()
      .withActivity(ProjectFileActivity.this)
      .withRequestCode(REQUEST_ADD_FILE)
      .withMutilyMode(true)
      .withMaxNum(5)
      .withStartPath(PathUtils.getExternalDownloadsPath())
      .withFileFilter(fileTypes)
      .start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for this request code is handled, and a null or empty path list is
    // skipped.
    if (requestCode == REQUEST_ADD_FILE && resultCode == RESULT_OK) {
      // 返回的文件路径集合
      ArrayList<String> filesList = data.getStringArrayListExtra("paths");
      if (!ObjectUtils.isEmpty(filesList)) {
        mPresenter.checkFileByNameAndMd5(mProjectId, mDirRootId, mProjectName, filesList);
      }
    }
  }

  /**
   * 开始解析
   *
   * @param model 要解析的文件模型
   */
  private void parseModel(ProjectFileOrDirModel model) {
    // The match is exact and case-sensitive on the suffix with its dot: ".dwg" and ".prt" open
    // ParseFileActivity, while ".DWG" goes to the presenter like every other suffix.
    if (TextUtils.equals(".dwg", model.getFileSuffix()) ||
      TextUtils.equals(".prt", model.getFileSuffix())) {
      ParseFileActivity.start(this, model);
    } else {
      mParseFilePresenter.parseFile(model, "", "");
    }
  }

  @Override
  public void onParseModel(ProjectFileOrDirModel model) {
    // A large nwd file is parsed only after the user confirms the limit notice; others start at
    // once.
    if (model.isBigNwd()) {
      ConfirmDialog confirmDialog = new ConfirmDialog(this);
      confirmDialog.setTitleStr(R.string.prompt);
      confirmDialog.setContentStr(R.string.nwd_parse_limit);
      confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
        @Override
        public void onConfirm() {
          parseModel(model);
        }
      });
      confirmDialog.show();
    } else {
      parseModel(model);
    }
  }

  @Override
  public void onAttrFileEdit(ProjectFileOrDirModel model, String status) {
    // Status "10" asks to cancel the attribute link; any other status opens the attribute editor.
    if (status.equals("10")) {
      mAttrPresent.confirmCancelAttrConnect(model.getId());
    } else {
      // The extension is the text after the last dot, lowercased; for example ".RVM" gives "rvm".
      String fileType = model.getFileSuffix().toLowerCase().substring(model.getFileSuffix().lastIndexOf(".") + 1);
      RvmOrVueAttrEditActivity.start(mProjectId, mProjectName, fileType, model.getId(), status);
    }
  }

  @Override
  public void onOpenDirOrFileModel(ProjectFileOrDirModel model) {
    // A folder (isFile 0) is pushed onto the breadcrumb, which scrolls to the newest crumb once
    // there is more than one; a file goes to preview.
    if (model.getIsFile() == 0) {
      mPathAdapter.addPath(model);
      if (mPathAdapter.getData().size() > 1) {
        dirPathRv.scrollToPosition(mPathAdapter.getData().size() - 1);
      }
    } else {
      onDownloadPreviewFile(model);
    }
  }

  @Override
  public void onDownloadPreviewFile(ProjectFileOrDirModel model) {
    mPreviewP.previewFile(model, this, true);
  }

  @Override
  public void onGetFileUrl(String url) {
    // Shows the returned address in a dialog.
    FileLocationDialog fileLocationDialog = new FileLocationDialog(url);
    fileLocationDialog.show(getSupportFragmentManager(), "show_file_url");
  }

  @Override
  public void initData() {
    // Only the root id is asked for here; the list loads after getDirIdSuccess sets mDirRootId and
    // the breadcrumb reports its node.
    mPresenter.queryAppFileRootDirId(mProjectId);
    mPresenter.queryDownloadBenefit();
  }

  @Override
  public void onGetDataFailed(boolean isRefresh) {
    // A failed refresh leaves the list unchanged; only a failed next-page load is reported to the
    // adapter.
    if (!isRefresh) {
      mAdapter.loadMoreFail();
    }
  }

  /**
   * 刷新多选删除等布局
   */
  private void setActionLayoutView() {
    // With no selection the bar is hidden; otherwise each button is enabled only if every selected
    // item has that permission.
    if (!mAdapter.getSelectData().isEmpty()) {
      actionLayout.setVisibility(View.VISIBLE);
      List<ProjectFileOrDirModel> selectData = mAdapter.getSelectData();
      // 刷新分享按钮
      boolean canShareAll = true;
      // One item without share permission greys out and disables share for the whole selection.
      for (ProjectFileOrDirModel projectFileOrDirModel : selectData) {
        if (!projectFileOrDirModel.hasSharePerm()) {
          canShareAll = false;
          break;
        }
      }
      if (canShareAll) {
        multiShareTv.setTextColor(getResources().getColor(R.color.color_first_level));
        Drawable shareDrawable = getDrawable(R.drawable.ic_project_file_share);
        multiShareTv.setCompoundDrawablesWithIntrinsicBounds(null, shareDrawable, null, null);
        multiShareTv.setEnabled(true);
      } else {
        multiShareTv.setTextColor(getResources().getColor(R.color.base_text_gray));
        Drawable shareDrawable = getDrawable(R.drawable.ic_project_file_share_gray);
        multiShareTv.setCompoundDrawablesWithIntrinsicBounds(null, shareDrawable, null, null);
        multiShareTv.setEnabled(false);
      }
      // 刷新删除按钮
      boolean canDelAll = true;
      // Same rule as share: one item without remove permission disables delete.
      for (ProjectFileOrDirModel projectFileOrDirModel : selectData) {
        if (!projectFileOrDirModel.hasRemovePerm()) {
          canDelAll = false;
          break;
        }
      }
      if (canDelAll) {
        multiDeleteTv.setTextColor(getResources().getColor(R.color.color_first_level));
        Drawable delDrawable = getDrawable(R.drawable.ic_dialog_del_black);
        multiDeleteTv.setCompoundDrawablesWithIntrinsicBounds(null, delDrawable, null, null);
        multiDeleteTv.setEnabled(true);
      } else {
        multiDeleteTv.setTextColor(getResources().getColor(R.color.base_text_gray));
        Drawable delDrawable = getDrawable(R.drawable.ic_dialog_del_grey);
        multiDeleteTv.setCompoundDrawablesWithIntrinsicBounds(null, delDrawable, null, null);
        multiDeleteTv.setEnabled(false);
      }
      // 刷新移动按钮
      boolean canMoveAll = true;
      // Same rule again for moving.
      for (ProjectFileOrDirModel projectFileOrDirModel : selectData) {
        if (!projectFileOrDirModel.hasMovePerm()) {
          canMoveAll = false;
          break;
        }
      }
      if (canMoveAll) {
        multiMoveTv.setTextColor(getResources().getColor(R.color.color_first_level));
        Drawable moveDrawable = getDrawable(R.drawable.ic_project_file_move);
        multiMoveTv.setCompoundDrawablesWithIntrinsicBounds(null, moveDrawable, null, null);
        multiMoveTv.setEnabled(true);
      } else {
        multiMoveTv.setTextColor(getResources().getColor(R.color.base_text_gray));
        Drawable moveDrawable = getDrawable(R.drawable.ic_project_file_move_gray);
        multiMoveTv.setCompoundDrawablesWithIntrinsicBounds(null, moveDrawable, null, null);
        multiMoveTv.setEnabled(false);
      }

      // 仅选择的是单个项目才显示重命名按钮
      if (selectData.size() == 1) {
        multiRenameTv.setVisibility(View.VISIBLE);
        // 刷新重命名按钮
        if (selectData.get(0).hasRenamePerm()) {
          multiRenameTv.setTextColor(getResources().getColor(R.color.color_first_level));
          Drawable renameDrawable = getDrawable(R.drawable.ic_project_file_rename);
          multiRenameTv.setCompoundDrawablesWithIntrinsicBounds(null, renameDrawable, null, null);
          multiRenameTv.setEnabled(true);
        } else {
          multiRenameTv.setTextColor(getResources().getColor(R.color.base_text_gray));
          Drawable renameDrawable = getDrawable(R.drawable.ic_project_file_rename_gray);
          multiRenameTv.setCompoundDrawablesWithIntrinsicBounds(null, renameDrawable, null, null);
          multiRenameTv.setEnabled(false);
        }
      } else {
        multiRenameTv.setVisibility(View.GONE);
      }
    } else {
      actionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Swaps the title bars, sets the adapter flag, turns off pull-to-refresh and hides the add
   * button while selecting.
   */
  private void setMultiChoiceModel(boolean isSelect) {
    titleEditLayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    titleCustomLayout.setVisibility(isSelect ? View.GONE : View.VISIBLE);
    mAdapter.setIsDelete(isSelect);
    refreshLayout.setEnabled(!isSelect);
    if (!isSelect) {
      // Leaving the mode clears every selection, so a later entry starts empty.
      mAdapter.unSelectAll();
    }
    actionLayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    addTv.setVisibility(isSelect ? View.GONE : View.VISIBLE);
    // The popup is only updated if it has been created already.
    if (popupWindow != null) {
      popupWindow.setMultiChoiceModel(isSelect);
    }
  }

  /**
   * 刷新文件列表
   */
  @Override
  public void refreshDataList() {
    // Reloads the first page (true) with the stored sort values, and asks for the current folder's
    // permissions, which return through getPermsSuccess.
    mPresenter.queryAppFileDir(true, mProjectId, mDirRootId, SPUtils.getInstance().getString("file_sort_time"), SPUtils.getInstance().getString("file_sort_size"));
    mPresenter.queryPermByUser(mProjectId, mDirRootId);
  }

  @Override
  public void addLinkSuccess(String linkId) {
    // Hands the new link id back to the presenter.
    mPresenter.generateLinkSucceed(this, linkId);
  }

  @Override
  public void onGetDataSuccess(boolean isRefresh, int total, List<ProjectFileOrDirModel> data) {
    if (isRefresh) {
      // A refresh replaces the whole list; when the count reaches total, for example 15 of 15, no
      // further page is asked for.
      mAdapter.setNewData(data);
      if (mAdapter.getData().size() >= total) {
        mAdapter.loadMoreEnd(true);
      }
      // The old selection no longer matches the new list, so multi-choice is left.
      if (mAdapter.isIsDelete()) {
        setMultiChoiceModel(false);
      }
    } else {
      // Rows are appended only when the page is not empty and fewer than total are loaded; 20 of
      // 35 plus 15 gives 35, and the next request then ends loading.
      if (!ObjectUtils.isEmpty(data) && mAdapter.getData().size() < total) {
        mAdapter.getData().addAll(data);
        mAdapter.notifyDataSetChanged();
        mAdapter.loadMoreComplete();
        if (mAdapter.isIsDelete()) {
          // New rows arrive unselected, so the select-all label is brought up to date.
          setSelectAllView();
        }
      } else {
        mAdapter.loadMoreEnd(true);
      }
    }
  }

  @Override
  public void getDirIdSuccess(Long id) {
    // The root id is stored as a string, saved under "project_root_id" and pushed as the first
    // crumb labelled with the project name.
    mDirRootId = id.toString();
    SPUtils.getInstance().put("project_root_id", mDirRootId);
    ProjectFileOrDirModel projectFileOrDirModel = new ProjectFileOrDirModel();
    projectFileOrDirModel.setFileName(mProjectName);
    projectFileOrDirModel.setId(id.toString());
    mPathAdapter.addPath(projectFileOrDirModel);
  }

  @Override
  public void getPermsSuccess(String[] perms) {
    // Stored for the next upload dialog; the value is replaced on each permission query.
    mFilePermissions = perms;
  }

  @Override
  public void onGetAttrFileDataSuccess(List<AttrFileModel> attrFileList, List<AttrFileModel> otherAttrFileList) {

  }

  @Override
  public void onUpdateAttrSuccess() {
    // A saved attribute change reloads the current folder.
    refreshDataList();
  }

  @Override
  public void onParseSuccess() {
    // Posts the refresh event; this activity's own subscription receives it and reloads the list.
    RxBus.getDefault().post(new ProjectFileListRefreshEvent());
  }
}
