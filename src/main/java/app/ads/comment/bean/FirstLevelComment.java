/*
 * A plain data holder for a top-level comment and its replies, reached only through getters and
 * setters that do no checks.
 */
package app.ads.comment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a post, with its replies. position is its place in the comment list.
 */
public class FirstLevelComment {
    private String id;
    private String userId;
    private String userName;
    private String avatar;
    private String content;
    private long createTime;
    /**
     * An int flag, not a boolean; this class gives no meaning to its values.
     */
    private int isLike;
    private long likeCount;
    /**
     * Stored as given; nothing here renumbers it when comments are inserted or removed, so whoever
     * changes the list must update it.
     */
    private int position;
    /**
     * Starts as an empty list, so the getter returns null only after setSecondLevelComments(null).
     */
    private List<SecondLevelComment> secondLevelComments = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public int getIsLike() { return isLike; }

    public void setIsLike(int isLike) { this.isLike = isLike; }

    public long getLikeCount() { return likeCount; }

    public void setLikeCount(long likeCount) { this.likeCount = likeCount; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    /**
     * Hands back the live list, so a caller that adds to it changes this comment's replies.
     */
    public List<SecondLevelComment> getSecondLevelComments() { return secondLevelComments; }

    /**
     * Keeps the passed reference and makes no copy, so later changes to that list show here.
     */
    public void setSecondLevelComments(List<SecondLevelComment> secondLevelComments) { this.secondLevelComments = secondLevelComments; }
}
