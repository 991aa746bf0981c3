package com.ralrizo.base.baseproject.ui.widget.select;

/**
 * Called with the item the user picked and its position in the list.
 */
public interface ISelectListener<T extends ISelectModel> {

    void onItemClick(int position, T item);
}
