/*
 * A plain data holder for one reply, reached only through getters and setters that do no checks.
 * Unlike FirstLevelComment it has no userId and no nested list, and it adds replyTo, isReply and
 * childPosition.
 */
package app.ads.comment.bean;

/**
 * A reply to a first-level comment. position is its comment's place in the list, childPosition
 * its own place among the replies.
 */
public class SecondLevelComment {
    private String id;
    private String userName;
    private String avatar;
    private String content;
    /**
     * Stays null until set; nothing in this class ties it to isReply.
     */
    private String replyTo;
    private long createTime;
    /**
     * An int flag, not a boolean; this class gives no meaning to its values.
     */
    private int isReply;
    private int isLike;
    private long likeCount;
    /**
     * Neither position field is updated here when the lists change, so code that inserts or
     * removes a comment or reply must renumber both.
     */
    private int position;
    private int childPosition;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getReplyTo() { return replyTo; }

    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public int getIsReply() { return isReply; }

    public void setIsReply(int isReply) { this.isReply = isReply; }

    public int getIsLike() { return isLike; }

    public void setIsLike(int isLike) { this.isLike = isLike; }

    public long getLikeCount() { return likeCount; }

    public void setLikeCount(long likeCount) { this.likeCount = likeCount; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public int getChildPosition() { return childPosition; }

    public void setChildPosition(int childPosition) { this.childPosition = childPosition; }
}
