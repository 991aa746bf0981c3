/*
 * Prepares the native asset folders, loads model files off the main thread, and turns the native
 * node data into the model tree and mark layers that the view shows. It also keeps small per-user
 * state such as recent colors, viewpoints and the background color. Loading runs in two calls.
 * loadModel unpacks version-7 files with 7z and passes every path to the native loader as one JSON
 * string. loadModelRelatedData then records history, builds the root node with its first-level
 * children and aliases, and fills mMarkTreeList before handing both to the view. Deeper children
 * load lazily through setChildData, which locationNodeInTree reuses, and the path list stored by
 * loadModel also keys the viewpoint cache.
 */
package com.ralrizo.ezwalker.mvp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.dbDao.HistoryFileModelDbDao;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;
import com.ralrizo.ez.R;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ezwalker.VulkanActivity;
import com.ralrizo.ezwalker.event.RefreshViewModelHistoryEvent;
import com.ralrizo.ezwalker.model.MarkTreeModel;
import com.ralrizo.ezwalker.model.NodeInfoModel;
import com.ralrizo.ezwalker.model.PropertyDataModel;
import com.ralrizo.ezwalker.model.PropertyHeaderModel;
import com.ralrizo.ezwalker.model.ViewPointModel;
import com.ralrizo.ezwalker.utils.EzWalkerFileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hzy.libp7zip.P7ZipApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each asynchronous method subscribes with subscribeOn(io) and observeOn(main) and hands its
 * Disposable to addDisposable, so the native calls run off the UI thread and every getView() call
 * happens on the main thread.
 */
public class VulkanPresenter extends BasePresenter<IVulkanView> {

    /**
     * Recent colors with the newest first, loaded lazily from CacheDoubleUtils by getRecentColors;
     * addRecentColor keeps it at five entries or fewer.
     */
    public ArrayList<Integer> mRecentColors;
    
    private final String KEY_RECENT_COLOR = "KEY_RECENT_COLOR";
    //wlk默认解压文件的开头
    public static final String wlkZipPrefix = "wlk_";

    //wlkx默认解压文件的开头
    public static final String wlkxZipPrefix = "$~";

    /**
     * Paths from the most recent loadModel call; it stays null until then, and getViewpointSaveKey
     * derives the per-model viewpoint key from it.
     */
    private List<String> mModelPathList = null;

    /**
     * Cached long edge of the screen in pixels; -1 means it has not been measured successfully
     * yet.
     */
    private int mScreenWidth = -1;

    /**
     * 存放当前模型的所有mark节点树
     */
    private List<MarkTreeModel> mMarkTreeList = null;

    /**
     * Copies the config, Shaders and Textures asset folders into internal storage and removes
     * Plugins and Modules, which are deleted on every call whatever the version. The current
     * version is stored only after the copies and deletions, so an interrupted run repeats the
     * forced copy next time.
     */
    public void copyAssert(Context context) {
        boolean needReplace = false;

        // Compared with the stored NATIVE_FILE_VERSION. Raising this value makes the next call
        // overwrite all three folders and delete the compiled shaders and logs.
        int current_config_version = 8615;

        int oldVersion = SPUtils.getInstance().getInt("NATIVE_FILE_VERSION");
        if (current_config_version > oldVersion) {
            needReplace = true;//表示要去覆盖文件
        }

        // A folder is copied when it is missing or when needReplace is set; an existing folder is
        // otherwise left as it is, even if the assets changed.
        pathCopy(context, "config", needReplace);
        pathCopy(context, "Shaders", needReplace);
        pathCopy(context, "Textures", needReplace);

        //如果有更新配置文件，那么删除掉编译的着色器文件
        if (needReplace) {
            //删除编译好的着色器，顺便把日志文件删掉
            deleteCompiledShader(context);
        }

        pathDelete(context, "Plugins");
        pathDelete(context, "Modules");

        //配置文件版本号赋值
        SPUtils.getInstance().put("NATIVE_FILE_VERSION", current_config_version);
    }

    /**
     * Source asset folder and target directory share the same relative name, so "config" in assets
     * lands at filesDir/config; file and targetFolderPath name the same directory.
     */
    private void pathCopy(Context context, String filesSubPath, boolean needReplace) {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + filesSubPath);
        String targetFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + filesSubPath;
        if (!file.exists() || needReplace) {
            EzWalkerFileUtil.copyFilesAssets(context.getApplicationContext(), filesSubPath, targetFolderPath);
        }
    }

    /**
     * Runs only when the assets were replaced, so compiled output built from the older shader
     * files is not kept beside the new ones; the logs directory is cleared at the same time.
     */
    private void deleteCompiledShader(Context context) {
        File compiled_shader = context.getExternalFilesDir("CompiledShaders");
        File logs = context.getExternalFilesDir("logs");
        FileUtils.delete(compiled_shader);
        FileUtils.delete(logs);
    }

    private void pathDelete(Context context, String path) {
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + path);
        if (file.exists()) {
            FileUtils.delete(file);
        }
    }

    /**
     * Routes the permission result to the view: granted calls onGetFilePermission, and denied only
     * shows a toast, leaving any retry to the caller.
     */
    public void checkFilePermission() {
        requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                getView().onGetFilePermission();
            }

            @Override
            public void onDenied() {
                getView().showToast(R.string.need_write_file_permission);
            }
        });
    }

    /**
     * 跟Activity{@link com.blankj.utilcode.util.ScreenUtils}存在逻辑不一样，取屏幕长边
     */
    public int getScreenWidth() {
        // Only a positive value counts as cached. If the WindowManager is null, -1 is returned
        // without being stored, so the next call tries again.
        if (mScreenWidth > 0) {
            return mScreenWidth;
        }
        final WindowManager windowManager = (WindowManager) Utils.getApp()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return mScreenWidth;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        // Keeps the longer side whatever the orientation: a 1080x2340 display gives 2340 in both
        // portrait and landscape.
        mScreenWidth = point.x > point.y ? point.x : point.y;
        return mScreenWidth;
    }

    /**
     * 设置节点的子数据，并添加至模型树中
     */
    public void setChildData(NodeInfoModel parentNode) {
        // Starts from a fresh empty children list, so calling it again replaces the earlier
        // children instead of appending to them. The native call receives the node's objectId with
        // the fixed arguments 0 and -1.
        parentNode.setChildren(new ArrayList<>());

        String children_nodes = EZActivity.getChildNodeInfo(parentNode.getObjectId(), 0, -1);
        if (!TextUtils.isEmpty(children_nodes)) {
            List<NodeInfoModel> nodeInfoModelList = GsonUtils.fromJson(children_nodes, new TypeToken<List<NodeInfoModel>>() {
            }.getType());
            if (!ObjectUtils.isEmpty(nodeInfoModelList)) {

                // Children are added through getSubItems right after setChildren, so the parsed
                // nodes end up under the list that was just set.
                parentNode.getSubItems().addAll(nodeInfoModelList);

                // Each child inherits the parent's selected and visible flags, so a newly expanded
                // branch matches the state the user already gave its parent.
                for (NodeInfoModel nodeInfoModel : nodeInfoModelList) {
                    nodeInfoModel.setParent(parentNode);
                    nodeInfoModel.setSelected(parentNode.isSelected());
                    nodeInfoModel.setVisible(parentNode.isVisible());
                }
            }
        }
        // childrenLoaded becomes true even when the native side returned nothing, so an empty
        // branch is not queried again; expanded is reset to false.
        parentNode.setExpanded(false);
        parentNode.setChildrenLoaded(true);
    }

    /**
     * 获取模型的mark数据
     */
    private void getMarkData() {
        // Cleared first so that a failed mark load, an empty result or a "null" result leaves the
        // field null, and the view then receives null marks.
        mMarkTreeList = null;
        if (!VulkanActivity.loadWlkxMark()) {
            return;
        }

        String allMarkLayers = VulkanActivity.getAllMarkLayers();
        // The native side can return the literal text "null", which is treated the same as an
        // empty string.
        if (TextUtils.isEmpty(allMarkLayers) || TextUtils.equals("null", allMarkLayers)) {
            return;
        }
        List<String> allMarkLayerList = GsonUtils.fromJson(allMarkLayers, new TypeToken<List<String>>() {
        }.getType());

        List<MarkTreeModel> markTreeList = new ArrayList<>();
        MarkTreeModel markTreeModel;
        // One MarkTreeModel per layer name, in the order returned. A layer whose node string is
        // empty keeps no children list.
        for (String layerName : allMarkLayerList) {
            markTreeModel = new MarkTreeModel();
            markTreeModel.setLayerName(layerName);

            //获取图层下的每个节点tree
            String nodeInfo = VulkanActivity.getMarkNodesByLayer(layerName);
            if (!TextUtils.isEmpty(nodeInfo)) {
                List<NodeInfoModel> layerChildList = GsonUtils.fromJson(nodeInfo, new TypeToken<List<NodeInfoModel>>() {
                }.getType());
                markTreeModel.setLayerChildrenNode(layerChildList);
            }

            markTreeList.add(markTreeModel);
        }
        mMarkTreeList = markTreeList;
    }

    /**
     * 加载模型
     */
    public void loadModel(EZActivity vulkan, List<String> modelFilePathList, boolean fromNewIntent) {
        // Stored before the empty check, so even an empty list changes which viewpoint key is
        // used; an empty list falls back to the plain KEY_VIEWPOINT.
        this.mModelPathList = modelFilePathList;
        // An empty list is filtered out, so neither map nor onNext runs; only onComplete fires,
        // and it hides the loading indicator for exactly that case.
        Observable.just(modelFilePathList).filter(new Predicate<List<String>>() {
            @Override
            public boolean test(List<String> strings) throws Exception {
                return !ObjectUtils.isEmpty(strings);
            }
        }).map(new Function<List<String>, Boolean>() {
            @Override
            public Boolean apply(List<String> s) throws Exception {
                for (String s1 : s) {
                    // Files that report version 7 are unpacked beside the source file before
                    // loading. A -1 from unzipFile throws, which aborts the whole batch and
                    // reaches onError.
                    if (vulkan.getWlkxVersion(s1) == 7) {
                        //如果是wlkx加密文件，需要解压到指定目录
                        int result = unzipFile(s1);
                        if (result == -1) {
                            throw new RuntimeException("unzip file failed,please check your file permission!");
                        }
                    }
                }
                // All paths go to the native loader as one JSON string in a single blocking call,
                // which is why this map runs on the io scheduler.
                String modelPathsJson = EzWalkerFileUtil.convertListToString(s);
                boolean loadRet = vulkan.loadModel(modelPathsJson);//加载模型耗时函数
                return loadRet;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);

                        // The loading indicator is shown at subscription time. After a true result
                        // it stays up here; loadModelRelatedData hides it in both its onNext and
                        // its onError.
                        getView().showLoading(getContext().getString(R.string.vulkan_loading_model));
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // A false result from the native loader hides the indicator and shows the
                        // failure toast; a true result does nothing in this method.
                        if (!aBoolean) {
                            getView().hideLoading();
                            getView().showToast(R.string.vulkan_load_failed);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        getView().hideLoading();
                        getView().showToast(R.string.vulkan_load_failed);
                    }

                    @Override
                    public void onComplete() {
                        // Only the empty-list case needs hiding here, because a non-empty list has
                        // already passed through onNext or onError.
                        if (ObjectUtils.isEmpty(modelFilePathList)) {
                            getView().hideLoading();
                        }
                    }
                });

    }

    /**
     * 加载模型后的一些后续操作
     */
    public void loadModelRelatedData(EZActivity vulkan, List<String> modelFilePathList, boolean keepOriginalFile) {
        // Runs on the io thread. It parses the root node, records a history row for each path only
        // when keepOriginalFile is true, loads the first level of children, names them, and reads
        // the mark layers.
        Observable.just(modelFilePathList).map(new Function<List<String>, NodeInfoModel>() {
            @Override
            public NodeInfoModel apply(List<String> s) throws Exception {
                NodeInfoModel rootNodeModel = GsonUtils.fromJson(EZActivity.getRootNodeInfo(), NodeInfoModel.class);
                for (int i = 0; i < s.size(); i++) {
                    //更新数据表
                    if (keepOriginalFile) {
                        updateLocalAndHistoryDbData(vulkan, s.get(i));
                    }
                }

                setChildData(rootNodeModel);

                // The i-th child is assumed to belong to the i-th path. For paths [/m/a.wlk,
                // /m/b.wlkx], the first two children get the aliases "a" and "b".
                if (!ObjectUtils.isEmpty(rootNodeModel.getSubItems())) {
                    //添加设置别名
                    for (int i = 0; i < modelFilePathList.size(); i++) {
                        rootNodeModel.getSubItems().get(i).setAlias(FileUtils.getFileNameNoExtension(modelFilePathList.get(i)));
                    }
                }
                // Runs in the same background step, so mMarkTreeList is already filled when onNext
                // reads it on the main thread.
                getMarkData();
                return rootNodeModel;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NodeInfoModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull NodeInfoModel rootNode) {
                        getView().hideLoading();
                        // The mark list may be null when the model has no mark layers or they
                        // failed to load.
                        getView().onLoadModelFinished(rootNode, mMarkTreeList);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        getView().hideLoading();
                        // Any failure still gives the view a callback, with an empty
                        // NodeInfoModel.root() and no marks, so the screen leaves its loading
                        // state.
                        getView().onLoadModelFinished(NodeInfoModel.root(), null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 解压文件
     */
    public int unzipFile(String sourcePath) {
        // Builds a command such as 7z x '/m/a.wlkx' '-o/m/$~a' -aoa, where -aoa overwrites
        // existing files. It returns the P7ZipApi result, or -1 when the path is rejected or the
        // file is missing.
        StringBuffer command = new StringBuffer();
        command.append("7z x ");

        File file = new File(sourcePath);
        // Each path is wrapped in single quotes inside the command string, so any path that itself
        // contains a single quote is rejected before the command is built.
        if (sourcePath.indexOf('\'') >= 0) {
            return -1;
        }
        if (file.exists()) {
            String zipFilename = FileUtils.getFileNameNoExtension(sourcePath);
            String unzipFilePath;
            // The extension check ignores case. /m/a.wlkx unpacks into /m/$~a/, while /m/a.wlk or
            // any other extension unpacks into /m/wlk_a/.
            if (sourcePath.toLowerCase().endsWith("wlkx")) {
                //encrypt wlkx unzip folder prefix is : $~
                unzipFilePath = FileUtils.getDirName(sourcePath) + wlkxZipPrefix + zipFilename + File.separator;
            } else {
                //normal wlk unzip folder prefix is : wlk_
                unzipFilePath = FileUtils.getDirName(sourcePath) + wlkZipPrefix + zipFilename + File.separator;
            }
            File unzipFile = new File(unzipFilePath);
            // The output path is checked again for a single quote because it is quoted the same
            // way in the command.
            if (unzipFile.getAbsolutePath().indexOf('\'') >= 0) {
                return -1;
            }
            // The output folder is created if needed; the result of mkdirs is not checked, so a
            // failure shows up only in the 7z result.
            if (!unzipFile.exists()) {
                unzipFile.mkdirs();
            }
            command.append("'" + sourcePath + "' ").append("'-o" + unzipFile.getAbsolutePath() + "'").append(" -aoa");
            // loadModel treats only -1 as failure, so any other code returned by 7z lets loading
            // continue.
            return P7ZipApi.executeCommand(command.toString());
        } else {
            return -1;
        }
    }

    /**
     * 查询节点属性
     */
    public List<MultiItemEntity> queryNodeProperty(EZActivity vulkan, long nodeId) {
        // Runs synchronously on the caller's thread. Null is returned when the result is empty or
        // contains the text "null" anywhere, including inside a property value.
        String result = vulkan.getNodeProperty(nodeId);

        if (StringUtils.isEmpty(result) || result == null || result.contains("null")) {
            return null;
        }

        List<PropertyDataModel> models = new Gson().fromJson(result, new TypeToken<List<PropertyDataModel>>() {
        }.getType());
        List<MultiItemEntity> itemList = new ArrayList<>();

        // One header per group, with that group's attributes as its sub-items. Two groups holding
        // three and two attributes give a list of two headers.
        for (int i = 0; i < models.size(); i++) {
            //按分组封装表头实体，子项为该组的属性
            String groupname = models.get(i).getGroupname();
            PropertyHeaderModel header = new PropertyHeaderModel(groupname);
            header.setSubItems(models.get(i).getAttr());
            itemList.add(header);
        }

        return itemList;
    }

    /**
     * 定位指定模型树节点
     *
     * @param rootNode  模型树根节点
     * @param clickNode 要定位的节点
     */
    public void locationNodeInTree(NodeInfoModel rootNode, NodeInfoModel clickNode) {
        // The ancestor list ends with the root. After the clicked node is put at index 0, it reads
        // [clicked, parent, ..., root]. The root is removed and checked, and the walk then pops
        // from the end, moving down one level each time.
        Observable.just(clickNode).map(new Function<NodeInfoModel, NodeInfoModel>() {
            @Override
            public NodeInfoModel apply(NodeInfoModel nodeInfoModel) throws Exception {
                String result = EZActivity.getAncestorsNodeInfo(clickNode.getObjectId(), 0L);
                // An empty answer or a root mismatch throws. onError ignores it, so the view gets
                // no callback in that case.
                if (TextUtils.isEmpty(result)) {
                    throw new NullPointerException("get nodeInfo failed");
                }
                List<NodeInfoModel> ancestorList = GsonUtils.fromJson(result, new TypeToken<List<NodeInfoModel>>() {
                }.getType());
                ancestorList.add(0, clickNode);

                NodeInfoModel rootTemp = ancestorList.remove(ancestorList.size() - 1);
                if (rootTemp.getObjectId() != rootNode.getObjectId()) {
                    throw new IllegalStateException("get nodeInfo error");
                }

                NodeInfoModel parent = rootNode;
                boolean isBreak;
                // When a level is not found among the loaded children, that node's children are
                // loaded and the same ancestor is searched again without popping. If the children
                // were already loaded, the walk stops at the deepest node reached.
                while (!ancestorList.isEmpty()) {
                    isBreak = false;

                    if (parent.getSubItems() != null) {
                        for (NodeInfoModel childTemp : parent.getSubItems()) {
                            if (childTemp.getObjectId() == ancestorList.get(ancestorList.size() - 1).getObjectId()) {
                                //最新的节点赋值成父节点
                                parent = childTemp;
                                ancestorList.remove(ancestorList.size() - 1);
                                isBreak = true;//如果找到子节点，那么标志位设置为true
                                break;
                            }
                        }
                    }

                    if (!isBreak && !parent.isChildrenLoaded()) {
                        parent.setExpanded(true);
                        setChildData(parent);
                    } else if (!isBreak) {
                        break;
                    }
                }

                // On success this is the tree's own instance of the clicked node; after an early
                // stop it is the closest ancestor that was found.
                return parent;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NodeInfoModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull NodeInfoModel model) {
                        getView().onLocationNodeSuccess(rootNode, model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 解析onNewIntent多模型文件接收
     */
    public ArrayList<String> getModelFilePathsFormNewIntent(Context context, Intent intent) {
        // A null intent gives null. A data URI gives a list with its resolved path, or an empty
        // list if it cannot be resolved. Otherwise the "modelFilePathList" extra is returned,
        // which may be null.
        if (null == intent) {
            return null;
        }

        ArrayList<String> filePaths = new ArrayList<>();
        Uri uri = intent.getData();
        if (null != uri) {
            String path = EzWalkerFileUtil.getFilePathFromURI(context, uri);
            if (!StringUtils.isEmpty(path)) {
                filePaths.add(path);
            }
        } else {
            //多模型数据
            filePaths = intent.getStringArrayListExtra("modelFilePathList");
        }
        return filePaths;
    }


    /**
     * 添加最近使用过的颜色
     */
    public void addRecentColor(int color) {
        // Moves a color to the front. Starting from [R,G,B,Y,W], adding B gives [B,R,G,Y,W], and
        // adding K gives [K,R,G,B,Y] after the oldest entry is dropped.
        if (mRecentColors == null) {
            mRecentColors = getRecentColors();
        }

        if (mRecentColors.contains(color)) {
            // lastIndexOf returns an int, so the index overload of remove is used; that removes
            // the entry found for the color rather than treating the color value as a position.
            mRecentColors.remove(mRecentColors.lastIndexOf(color));
        }
        mRecentColors.add(0, color);

        // 只显示最近使用的5个颜色
        if (mRecentColors.size() > 5) {
            // At most one entry can exceed the limit per call, so dropping one from the end is
            // enough; the whole list is then written back to the cache.
            mRecentColors.remove(mRecentColors.size() - 1);
        }

        //存入缓存
        CacheDoubleUtils.getInstance().put(KEY_RECENT_COLOR, mRecentColors);
    }

    /**
     * 获取最近使用过的颜色
     */
    public ArrayList<Integer> getRecentColors() {
        // Returns the field itself, so callers share the same mutable list that addRecentColor
        // edits and stores.
        if (mRecentColors == null) {
            mRecentColors = (ArrayList<Integer>) CacheDoubleUtils.getInstance().getSerializable(KEY_RECENT_COLOR);
        }
        if (mRecentColors == null) {
            mRecentColors = new ArrayList<>();
        }

        // 只显示最近使用的5个颜色
        if (mRecentColors.size() > 5) {
            // subList is a view backed by the old list; copying it into a new ArrayList detaches
            // it from that list.
            mRecentColors = new ArrayList(mRecentColors.subList(0, 5));
        }

        return mRecentColors;
    }

    /**
     * 存储历史记录，并发送消息刷新历史记录页面
     */
    private void updateLocalAndHistoryDbData(EZActivity vulkan, String filePath) {
        // A path that no longer points to an existing file is skipped without a history row or a
        // refresh event.
        File modelFile = FileUtils.getFileByPath(filePath);
        if (!FileUtils.isFileExists(modelFile)) {
            return;
        }

        HistoryFileModelDb modelDb = new HistoryFileModelDb();
        modelDb.setCreateTime(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        modelDb.setFileName(modelFile.getName());
        modelDb.setFilePath(modelFile.getAbsolutePath());
        modelDb.setFileSize(FileUtils.getSize(modelFile));
        modelDb.setSource(vulkan.reflectGetReferrer());

        // Deleting every row with the same path before inserting keeps one history entry per file,
        // whatever the primary key of the new row.
        HistoryFileModelDbDao historyDao = BaseApplication.getDaoSession().getHistoryFileModelDbDao();
        //保证数据库model只存在一条数据
        historyDao.queryBuilder()
                .where(HistoryFileModelDbDao.Properties.FilePath.eq(modelDb.getFilePath()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        historyDao.insertOrReplace(modelDb);

        //发送刷新历史记录的消息
        RxBus.getDefault().post(new RefreshViewModelHistoryEvent());
    }

    /**
     * 开始搜索节点
     */
    public void searchNodeTree(String keywords) {
        // The native search runs on io. An empty result emits nothing, so only onComplete hides
        // the indicator and the view keeps its previous results.
        Observable.create(new ObservableOnSubscribe<List<NodeInfoModel>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<NodeInfoModel>> emitter) throws Exception {
                String searchNodeResult = EZActivity.searchNodeByName(keywords);
                if (!TextUtils.isEmpty(searchNodeResult)) {
                    List<NodeInfoModel> resultList = GsonUtils.fromJson(searchNodeResult, new TypeToken<List<NodeInfoModel>>() {
                    }.getType());
                    emitter.onNext(resultList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NodeInfoModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(@NonNull List<NodeInfoModel> nodeInfoModels) {
                        getView().hideLoading();
                        getView().onGetSearchNodeList(nodeInfoModels);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideLoading();
                    }
                });


    }

    /**
     * 获取记忆视点的key值，会跟随模型文件变化
     */
    private String getViewpointSaveKey() {
        // The key is KEY_VIEWPOINT followed by the MD5 hex of the path list's JSON. The same paths
        // in the same order share viewpoints, while a different order gives a different key.
        if (!ObjectUtils.isEmpty(mModelPathList)) {
            return KEY_VIEWPOINT + EncryptUtils.encryptMD5ToString(GsonUtils.toJson(mModelPathList));
        } else {
            return KEY_VIEWPOINT;
        }
    }

    public static final String KEY_VIEWPOINT = "KEY_VIEWPOINT";

    /**
     * 保存当前模型的视点列表
     */
    public void saveViewPointList(List<ViewPointModel> items) {
        // An empty or null list stores an empty string instead of removing the key, and
        // getViewpoints reads that back as null.
        if (!ObjectUtils.isEmpty(items)) {
            String toJson = GsonUtils.toJson(items);

            //视点保存是按模型来区分的
            CacheDoubleUtils.getInstance().put(getViewpointSaveKey(), toJson);
        } else {
            CacheDoubleUtils.getInstance().put(getViewpointSaveKey(), "");
        }
    }

    /**
     * 获取当前模型的视点列表
     */
    public List<ViewPointModel> getViewpoints() {
        // Selection flags are cleared on every read, so a reloaded list starts with no viewpoint
        // selected.
        String json = CacheDoubleUtils.getInstance().getString(getViewpointSaveKey());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<ViewPointModel> fromJson = GsonUtils.fromJson(json, new TypeToken<List<ViewPointModel>>() {
        }.getType());

        if (!ObjectUtils.isEmpty(fromJson)) {
            for (ViewPointModel pointModel : fromJson) {
                pointModel.setSelect(false);
            }
        }
        return fromJson;
    }

    /**
     * 保存操作记录
     */
    public void addOperateRecord(String operateName) {
        // Inserts one row per call, stamped with TimeUtils' current-time string, synchronously on
        // the caller's thread.
        ModelOperateRecordDb modelOperateRecordDb = new ModelOperateRecordDb();
        modelOperateRecordDb.setItem(operateName);
        modelOperateRecordDb.setCreateTime(TimeUtils.getNowString());

        BaseApplication.getDaoSession().getModelOperateRecordDbDao().insert(modelOperateRecordDb);
    }

    /**
     * 保存背景颜色
     */
    public void saveBackgroundColor(Context context, String color) {
        // Reads config/setting.json, which copyAssert places there, edits the object stored under
        // its top-level "setting.json" key, and writes the whole file back. An empty color removes
        // the property; the method depends on that file and object existing.
        String settingJsonPath = context.getFilesDir().getAbsolutePath() + File.separator + "config/setting.json";
        String settingJson = FileIOUtils.readFile2String(settingJsonPath);
        JsonObject settingJsonObj = GsonUtils.fromJson(settingJson, JsonObject.class);
        JsonObject nodeJsonObject = settingJsonObj.getAsJsonObject("setting.json");
        if (TextUtils.isEmpty(color)) {
            nodeJsonObject.remove("backgroundColor");
        } else {
            nodeJsonObject.addProperty("backgroundColor", color);
        }

        FileIOUtils.writeFileFromString(settingJsonPath, GsonUtils.toJson(settingJsonObj));
    }

    /**
     * Uses the same file and nested object as saveBackgroundColor. It returns the stored text
     * unchanged, or an empty string when no backgroundColor property is set.
     */
    public String getBackgroundColor(Context context) {
        String settingJsonPath = context.getFilesDir().getAbsolutePath() + File.separator + "config/setting.json";
        String settingJson = FileIOUtils.readFile2String(settingJsonPath);
        JsonObject settingJsonObj = GsonUtils.fromJson(settingJson, JsonObject.class);
        JsonObject nodeJsonObject = settingJsonObj.getAsJsonObject("setting.json");
        JsonElement backgroundColor = nodeJsonObject.get("backgroundColor");
        if (backgroundColor != null) {
            return backgroundColor.getAsString();
        }

        return "";
    }
}
