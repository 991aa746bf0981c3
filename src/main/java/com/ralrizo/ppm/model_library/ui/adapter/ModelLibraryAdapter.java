/*
 * Binds a mixed list of folders and files through IModelLibraryItem and manages a multi-select
 * mode. The adapter flag only controls checkbox visibility, while each item keeps its own selected
 * state, which select-all, isAllSelect and getSelectedFile read.
 */
package com.ralrizo.ppm.model_library.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_library.model.IModelLibraryItem;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileModel;

import java.util.ArrayList;
import java.util.List;

public class ModelLibraryAdapter<T extends IModelLibraryItem> extends BaseQuickAdapter<T, BaseViewHolder> {

	/**
	 * Turning selection mode on only reveals checkboxes; no item's selected state changes.
	 */
	private boolean mSelect;

	public boolean isSelect() {
		return mSelect;
	}

	public void setSelect(boolean select) {
		this.mSelect = select;
		notifyDataSetChanged();
	}

	public ModelLibraryAdapter() {
		super(R.layout.item_model_library);
	}

	@Override
	protected void convert(BaseViewHolder holder, T model) {
		// 文件夹
		if (model.isFolder()) {
			// Folders show the folder icon and hide the thumbnail, checkbox and size.
			holder.setGone(R.id.thumbnails_iv, false);
			holder.setGone(R.id.folder_iv, true);
			holder.setGone(R.id.select_iv, false);
			holder.setGone(R.id.file_size_tv, false);
		} else {
			// 文件
			holder.setGone(R.id.thumbnails_iv, true);
			holder.setGone(R.id.folder_iv, false);
			// 封面图
			ImageView thumbnailsImg = holder.getView(R.id.thumbnails_iv);
			GlideImgHelper.displayImg(mContext, model.getImgId(), thumbnailsImg, R.drawable.project_image_empty, R.drawable.project_image_empty);

			// 选择框
			holder.setGone(R.id.select_iv, isSelect());
			((ImageView) holder.getView(R.id.select_iv)).setSelected(model.isSelect());
			holder.setGone(R.id.file_size_tv, true);
			holder.setText(R.id.file_size_tv, model.getFileSizeStr());
		}
		// 名称
		holder.setText(R.id.name_tv, model.getName());
	}

	/**
	 * 判断列表中是否有文件
	 */
	public boolean isHasFile() {
		for (T model : getData()) {
			if (model.isFolder() == false) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断所有文件是否全部选中
	 */
	public boolean isAllSelect() {
		// Folders are skipped, so a list with no files, even an empty one, counts as all selected;
		// isHasFile tells these cases apart.
		for (T model : getData()) {
			if (model.isFolder() == false && model.isSelect() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 选中或取消全选
	 */
	public void setSelectAll(boolean select) {
		for (T model : getData()) {
			// Folders receive the call too, but ModelLibraryDirModel ignores it.
			model.setSelect(select);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取选中的文件
	 */
	public List<ModelLibraryFileModel> getSelectedFile() {
		List<ModelLibraryFileModel> modelLibraryFileModels = new ArrayList<>();
		for (T model : getData()) {
			if (model.isFolder() == false && model.isSelect()) {
				// Requires every item with isFolder false to be a ModelLibraryFileModel, or the
				// cast throws.
				modelLibraryFileModels.add((ModelLibraryFileModel) model);
			}
		}
		return modelLibraryFileModels;
	}
}
