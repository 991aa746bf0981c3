package com.ralrizo.ezwalker;

import android.os.Bundle;

import com.google.androidgamesdk.GameActivity;

public class VulkanActivity extends GameActivity {
    static {
        System.loadLibrary("EzwalkerJni");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 销毁
     */
    public static native void unInit();

    /**
     * 判断是否初始化完成
     */
    public native boolean isInitFinished();

    /**
     * 获取WLKX文件版本
     *
     * @param path
     */
    public native int getWlkxVersion(String path);

    /**
     * 设置背景色
     *
     * @param r 0~255
     * @param g 0~255
     * @param b 0~255
     * @param a 0~255
     */
    public static native void setBackgroundColor(int r, int g, int b, int a);

    /**
     * 加载模型
     *
     * @param filePath 文件地址
     */
    public native boolean loadModel(String filePath);

    /**
     * 获取模型包大小
     */
    public static native long getModelPackageSize(String path, int type);

    /**
     * 清除所有模型
     */
    public static native void closeAllModels();

    /**
     * 设置爆炸效果背景透明
     */
    public static native void setEffectClear();

    /**
     * 设置爆炸效果, 使用铅垂向设置
     *
     * @param Explodenodes
     * @param state
     * @param DistanceUnit
     */
    public static native void setCurExplosionNodes(long[] Explodenodes, int state, float DistanceUnit);

    /**
     * 重置爆炸效果
     */
    public static native void restoreExplosionAnim();

    /**
     * 播放爆炸
     */
    public static native void setPlayExplosionAnim(float[] ExplosionVector, int milliSeconds);

    /**
     * 暂停爆炸
     */
    public static native void pauseExplosionAnim();

    /**
     * 获取选中爆炸物模型
     * @param ModelName
     */
    public static native void getCurNodeExplosObj(String ModelName);

    /**
     * 获取爆炸物模型
     * @return
     */
    public static native String buildNodeExplosObj();

    /**
     * 获取当前视角数据
     *
     * @return
     */
    public static native String getView();

    /**
     * 设置当前视角数据
     *
     * @param viewData
     */
    public static native void setView(String viewData);

    /**
     * 获取节点信息
     *
     * @param nodePtr 节点指针
     * @return 节点的属性列表
     */
    public static native String getNodeProperty(long nodePtr);

    /**
     * 拾取节点
     */
    public static native String pickNode();

    /**
     * 查询子孙节点
     */
    public static native String searchNodeByName(String NodeName);

    /**
     * 获取子节点信息
     *
     * @param nodePtr 必须是容器节点模型类型，否则返回空json串
     * @return  [{
    key: 值
    name: 名称
...
...
    type:
}]
     */
    public static native String getChildNodeInfo(long nodePtr, int BeginNum,int Count);

    /**
     * 获取祖先节点信息
     *
     * @param nodePtr 必须是容器节点模型类型，否则返回空json串
     * @return  [{
    key: 值
    name: 名称
...
...
    type:
}]
     */
    public static native String getAncestorsNodeInfo(long nodePtr,long rootptr);


    /**
     * 获取父节点信息
     *
     * @return  [{
    key: 值
    name: 名称
...
...
    type:
}]
     */
    public static native String getParentNodeInfo(long nodePtr);

    /**
     * 设置节点隐藏
     *
     * @param nodePtr 节点指针
     * @param state false 显示  true 隐藏
     */
    public static native void setNodeHidden(long nodePtr, boolean state);
    /**
     * 恢复选中节点颜色
     */
    public static native void restoreSelectedNodeColor(boolean state);
    /**
     * 设置节点颜色
     *
     * @param name
     * @param r    范围0 ~ 255
     * @param g    范围0 ~ 255
     * @param b    范围0 ~ 255
     * @param a    范围0 ~ 255
     */
    public static native void setNodeColor(String name, float r, float g, float b, float a);

    /**
     * 设置盒子缩放参数
     * @param fProportion
     */
    public static native void setBoxMagnification(float fProportion);

    /**
     * 是否显示包围盒
     * @param bShowGrid
     */
    public static native void showGrid(boolean bShowGrid);

    //剖切面
    public static native int addPlaneSection(String name, float time);

    public static native void updatePlaneSection(int ID,float Time);

    public static native void reversePlaneSection( int ID);

    public static native void removePlaneSection(int ID);

    public static native void setPlaneSectionShowState(int ID, boolean State);

    public static native boolean getPlaneSectionShowState(int ID);

    /**
     * 获取选中节点
     */
    public static native long[] getSelectedNodes();

    /**
     * 设置选中节点
     *
     * @param array
     */
    public static native void addNodeToSelSet(long[] array, boolean saveAndDo);

    /**
     * 恢复选中节点透明度
     */
    public static native void restoreSelectedNodeTransparent();

    /**
     * 设置选中节点透明
     *
     * @param alpha 0-1
     */
    public static native void setSelectedNodeTransparent(float alpha);

    /**
     * 设置选中节点颜色
     *
     * @param r 0-255
     * @param g 0-255
     * @param b 0-255
     * @param a 0-1
     */
    public static native void setSelectedNodeColor(float r, float g, float b, float a);

    /**
     * 清除选择集
     */
    public static native void clearSelectSet();

    /**
     * 根据名称飞行至目标
     *
     * @param name 名称
     * @return >0 成功，否则失败
     */
    public static native long flyToNode(String name);

    /**
     * 根据节点指针飞行至目标
     *
     * @param nodePtr 节点指针
     */
    public static native void flyToNodeByPtr(long nodePtr);

    /**
     * 隐藏未选中节点
     */
    public static native void hideUnselectedNode();

    /**
     * 获取最佳视角
     *
     * @param nodePtr  视角目标节点，>0使用该节点求最佳视角，否则使用模型根节点
     * @param viewType 视角类型，1正视图，2左视图，3右视图，4俯视图，5仰视图，6背视图, 7等轴测视图，8自动切换最佳视图
     * @return 返回1个viewpoint视角信息
     */
    public static native String getBestView(long nodePtr, int viewType);

    /**
     * 获取根节点信息
     *
     * @return 根节点的属性列表
     */
    public static native String getRootNodeInfo();

    //节点树是否已创建
    public static native boolean isNodeTreeCreated();

    //显示所有节点
    public static native void showAllNodes();

    //恢复所有模型初始材质，初始视角，显示未选中节点，清除选择集
    public static native void restoreAllNodes();

    //调试模式，显示模型包围盒，世界坐标系原点
    public static native void showDebugInfo(boolean bShowDebugInfo);

    //垂直测量
    public static native boolean verticalMeasure(String callBack);

    //连续测量
    public static native boolean continuousMeasure(String callBack);

    //角度测量
    public static native boolean angularMeasure(String callBack);

    //区域连续测量
    public static native boolean areaMeasure(String callBack);

    //两点测量
    public static native boolean twoPointMeasure(String callBack);

    //清除距离测量
    public static native boolean clearDistanceMeasure(String callBack);

    //清除测量线
    public static native void clearMeasureLine();

    //测量偏移量
    public static native void setRelativeZeroPlaneHeight(double zPosHeight);
    public static native double getRelativeZeroPlaneHeight();

    //选择相对零平面
    public static native boolean selectRelativeZeroPlane();

    //还原未选择节点临时状态
    public static native void restoreUnselectedNodeTempState();

    //透明未选择节点
    public static native void transparentUnselectedNode(float transparent);

    //取消测量状态，还原未选择节点
    public static native void stopMeasure();

    public static native String getAllMarkLayers();

    //加载WLKX标签
    public static native boolean loadWlkxMark();

    public static native boolean addMarker(String fileName);

    public static native void removeAllMarker();

    public static native String getMarkNodesByLayer(String layerName);

    public static native void setAllMarkerShowState(boolean showOrHide);

    public static native void setMarkLayerShowState(String layerName, boolean show);

    public static native boolean getMarkLayerShowState(String layerName);

    // 调整相机最大和最小距离，单位：m
    public static native boolean setCameraRange(String range);

    public static native boolean resetCameraRange();
    /**
     * 设置是否绘制边缘线
     */
    public static native void showOutLine(boolean bShow);

    /**
     * 设置是否持续渲染
     * @param isEndless
     */
    public static native void setEndlessRendering(boolean isEndless);

    public static native boolean getEndlessRendering();

    public void initPlatformFinished() {

    }

    public void allModelLoadFinished(String msgData) {

    }

    public void measureInfo(String measuerData)
    {

    }

}
