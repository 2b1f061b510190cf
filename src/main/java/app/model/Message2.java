/*
 * Holds one message as a plain bean with a getter and setter per field, next to string constants
 * that give the key text for each message field. The keys don't match the field names one to one:
 * ROW_ID, ID, JA_ID and C_ID have no field here, and several keys use different spellings from
 * their fields. Nothing is set by the class itself, so String fields start as null and type starts
 * as 0.
 */
package app.model;

/**
 * The key constants name the message fields.
 */
public class Message2 {
	public static final String ROW_ID = "_id";
	public static final String ID = "id";// 消息ID
	public static final String TYPE = "type";// 消息类型
	public static final String TITLE = "title";// 消息标题
	public static final String CONTENT = "content";// 消息内容
	/**
	 * The key text is "m_time" while the field is modifyTime, so code that maps keys to fields
	 * must use this constant.
	 */
	public static final String MODIFY_TIME = "m_time";// 修改时间
	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";// 昵称
	/**
	 * The key text is spelled as shown and differs from the avatar field name, so lookups must go
	 * through this constant.
	 */
	public static final String AVATAR = "avator";// 图像
	public static final String FLAG = "flag";// 标志
	public static final String COUPON_NAME = "coupon_name";// 卡券名
	public static final String JA_ID = "ja_id";
	public static final String C_ID = "c_id";

	private String modifyTime;
	private String content;
	private String title;
	private String flag;
	private String nickname;
	private String avatar;
	private String uid;
	/**
	 * The only numeric field; an unset type reads as 0, not null.
	 */
	private int type;
	private String couponName;

	public String getCouponName() {
		return couponName;
	}

	public int getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUid() {
		return uid;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getFlag() {
		return flag;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
