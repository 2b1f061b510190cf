/*
 * List entry holding three long ids for a multi-type adapter, whose view type is always
 * PagedBeans.TYPE_THREE (3), whatever the ids hold. Each id stays 0 until its setter is called.
 */
package app.paging;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TypedItem implements MultiItemEntity {

    private long titleId;
    private long itemId;
    private long categoryId;

    public TypedItem() {

    }

    public long getTitleId() {
        return titleId;
    }

    public long getItemId() {
        return itemId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setTitleId(long titleId) {
        this.titleId = titleId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Every instance returns the same constant, so all TypedItem rows share one view type no
     * matter which ids are set.
     */
    @Override
    public int getItemType() {
        return PagedBeans.TYPE_THREE;
    }
}
