// Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, com.chad.library.adapter.base), which no registry serves.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter over a list: one layout per item (bound by convert), an empty view shown
 * while the list is empty, a load-more footer, item/child/long click listeners, and expand/collapse
 * of IExpandable items, whose sub items are put into and taken out of the list.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x10000555;
    private static final int LOADING_VIEW = 0x10000546;
    private static final int LOAD_DEFAULT = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    OnItemChildClickListener mOnItemChildClickListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private int mLoadMoreStatus = LOAD_DEFAULT;
    private boolean mLoadMoreEndGone;
    private FrameLayout mEmptyLayout;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (null means empty) and opens loading more again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadMoreStatus = LOAD_DEFAULT;
        mLoadMoreEndGone = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    /** This adapter has no header views, so data positions are adapter positions. */
    public int getHeaderLayoutCount() {
        // Fixed at 0 in this stub, unlike BRVAH, where it counts the header views added with
        // addHeaderView and so shifts every data position by that many.
        return 0;
    }

    /** Shows emptyView, inside a FrameLayout (getEmptyView), while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Adds a footer below the items; when it comes into view, the listener is asked for the next
     * page, and the footer waits until loadMoreComplete, loadMoreEnd or loadMoreFail.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    /** The page has arrived: the footer asks for the next one when it shows again. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_DEFAULT, false);
    }

    /** There are no more pages: the footer says so, or goes if gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(LOAD_END, gone);
    }

    /** The page failed: a tap on the footer asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_FAIL, false);
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private boolean isLoadMoreShown() {
        return mLoadMoreListener != null && !mData.isEmpty() && !(mLoadMoreStatus == LOAD_END && mLoadMoreEndGone);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        boolean wasShown = isLoadMoreShown();
        mLoadMoreStatus = status;
        mLoadMoreEndGone = endGone;
        boolean shown = isLoadMoreShown();
        int position = getHeaderLayoutCount() + mData.size();
        if (wasShown && shown) {
            notifyItemChanged(position);
        } else if (wasShown) {
            notifyItemRemoved(position);
        } else if (shown) {
            notifyItemInserted(position);
        }
    }

    public int expand(int position) {
        return expand(position, true);
    }

    /** Puts the item's sub items (and those of expanded sub items) below it. */
    public int expand(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        if (getExpandableItem(pos) == null) {
            return 0;
        }
        int count = expandAt(pos);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    /** Takes the item's shown descendants out of the list below it. */
    public int collapse(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        IExpandable<?> item = getExpandableItem(pos);
        if (item == null) {
            return 0;
        }
        Set<Object> descendants = Collections.newSetFromMap(new IdentityHashMap<>());
        collectDescendants(item, descendants);
        int end = pos + 1;
        while (end < mData.size() && descendants.contains(mData.get(end))) {
            end++;
        }
        int count = end - pos - 1;
        mData.subList(pos + 1, end).clear();
        item.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /** Expands every item at every level. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            IExpandable<?> item = getExpandableItem(i);
            if (item != null && !item.isExpanded()) {
                setDescendantsExpanded(item);
                expandAt(i);
            }
        }
        notifyDataSetChanged();
    }

    private IExpandable<?> getExpandableItem(int pos) {
        T item = getItem(pos);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    private int expandAt(int pos) {
        IExpandable<?> item = getExpandableItem(pos);
        if (item.isExpanded()) {
            return 0;
        }
        List<T> shown = new ArrayList<>();
        collectShown(item, shown);
        mData.addAll(pos + 1, shown);
        item.setExpanded(true);
        return shown.size();
    }

    @SuppressWarnings("unchecked")
    private void collectShown(IExpandable<?> parent, List<T> out) {
        if (parent.getSubItems() == null) {
            return;
        }
        for (Object sub : parent.getSubItems()) {
            out.add((T) sub);
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                collectShown((IExpandable<?>) sub, out);
            }
        }
    }

    private void collectDescendants(IExpandable<?> parent, Set<Object> out) {
        if (parent.getSubItems() == null) {
            return;
        }
        for (Object sub : parent.getSubItems()) {
            out.add(sub);
            if (sub instanceof IExpandable) {
                collectDescendants((IExpandable<?>) sub, out);
            }
        }
    }

    private void setDescendantsExpanded(IExpandable<?> parent) {
        if (parent.getSubItems() == null) {
            return;
        }
        for (Object sub : parent.getSubItems()) {
            if (sub instanceof IExpandable) {
                ((IExpandable<?>) sub).setExpanded(true);
                setDescendantsExpanded((IExpandable<?>) sub);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        int pos = position - getHeaderLayoutCount();
        return pos == mData.size() ? LOADING_VIEW : getDefItemViewType(pos);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == EMPTY_VIEW) {
            if (mEmptyLayout.getParent() != null) {
                ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            }
            holder = createBaseViewHolder(mEmptyLayout);
        } else if (viewType == LOADING_VIEW) {
            // This stub's footer is a plain TextView with fixed English texts. BRVAH instead
            // inflates its LoadMoreView layout, which shows a progress bar while loading and can
            // be swapped with setLoadMoreView.
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                if (mLoadMoreStatus == LOAD_FAIL) {
                    setLoadMoreStatus(LOAD_DEFAULT, false);
                }
            });
            holder = createBaseViewHolder(footer);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            K itemHolder = holder;
            holder.itemView.setOnClickListener(v -> {
                int position = itemHolder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                int position = itemHolder.getBindingAdapterPosition();
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(this, v, position - getHeaderLayoutCount());
            });
        }
        holder.mAdapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            if (mLoadMoreStatus == LOAD_DEFAULT) {
                mLoadMoreStatus = LOAD_LOADING;
                // asked after this layout pass, so that the listener may change the data at once
                mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
            }
            ((TextView) holder.itemView).setText(mLoadMoreStatus == LOAD_FAIL ? "Load failed, tap to retry"
                    : mLoadMoreStatus == LOAD_END ? "No more data" : "Loading...");
        } else if (viewType != EMPTY_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // in a grid, the empty view and the footer take a whole row
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == EMPTY_VIEW || viewType == LOADING_VIEW ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Makes a K, the view-holder class that the subclass names as type argument, or a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        Constructor<?> constructor = ((Class<?>) argument).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (K) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + argument, e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
