/*
 * Carries one page of first-level comments together with a total count, and defines the integer
 * view-type constants 1 to 5 that list items report. toString produces JSON-like text in which the
 * list appears through List.toString, so each element prints as its own toString output and a null
 * list prints as null.
 */
package app.paging;

import java.util.List;

import app.ads.comment.bean.FirstLevelComment;

public class PagedBeans {
    private List<FirstLevelComment> firstLevelBeans;
    private long totalCount;

    /**
     * Among the shown classes, only TYPE_THREE is used, as the fixed type TypedItem reports.
     */
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;
    public final static int TYPE_FIVE = 5;

    public PagedBeans() {
    }

    public List<FirstLevelComment> getFirstLevelBeans() {
        return firstLevelBeans;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setFirstLevelBeans(List<FirstLevelComment> firstLevelBeans) {
        this.firstLevelBeans = firstLevelBeans;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "{" +
                "\"firstLevelBeans\":" + firstLevelBeans +
                ",\"totalCount\":" + totalCount +
                '}';
    }


}
