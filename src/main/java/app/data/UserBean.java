/*
 * Mutable profile record for a user and their device: identity strings, device and screen details,
 * location in both numeric and string form, and assorted counters and flags. These are exposed
 * through public fields and plain getters and setters. Two static members, a session key and a
 * shared instance, are common to all objects, while every other field belongs to one object.
 * toString builds a one-line summary under its own key names.
 */
package app.data;

public class UserBean {

    /**
     * Shared instance, null until createInstance runs; being static, it is the same for every
     * UserBean.
     */
    public static UserBean instance;
    /**
     * Static, so setSessionKey changes the value every caller of getSessionKey sees; starts as the
     * empty string rather than null.
     */
    public static String sessionKey = "";
    public String startAdUrl;
    public String startAdUrlGo;

    public void setStartAdUrl(String startAdUrl) {
        this.startAdUrl = startAdUrl;
    }

    public String getStartAdUrl() {
        return startAdUrl;
    }

    public void setStartAdUrlGo(String startAdUrlGo) {
        this.startAdUrlGo = startAdUrlGo;
    }

    public String getStartAdUrlGo() {
        return startAdUrlGo;
    }

    /**
     * Returns the avatar field declared further down; it has no initializer, so this is null until
     * setAvatar is called.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Identity strings in this group default to the empty string, so readers get "" rather than
     * null before any setter runs.
     */
    public String uuid = "";


    public String userId = "";

    public String nickName = "";

    public String getNickName() {
        return nickName;
    }

    public String userSign = "";
    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
    /**
     * Getter for userSign, named without the get prefix.
     */
    public String userSign() {
        return userSign;
    }

    /**
     * Private, unlike most fields, so it is reachable only through setToken and getToken; null
     * until set.
     */
    private String token;

    public String hashKey = "";


    public String region = "";


    public String iconName = "";
    /**
     * The fields from here to osVersion have no initializers: strings start as null, numbers as 0
     * and gender as false.
     */
    public String avatar;
    public String mobile;
    /**
     * Has no getter or setter; it is read only by toString and by direct field access.
     */
    public boolean gender;
    public int sexId;
    public int age;
    public String address;
    public String os;
    public String osVersion;
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String deviceName;
    public String deviceModel;
    public String screenW;
    public String screenH;
    public String myAddr;
    /**
     * Starts as "1234" rather than empty, so getLinkId returns that value until setLinkId replaces
     * it.
     */
    public String linkId = "1234";

    /**
     * Counters and flags kept as int and starting at 0; setters store values as given, with no
     * range check.
     */
    public int unreadCount = 0;
    public int anotherCount = 0;
    public int pushEnabled = 0;
    public int fourGFlag = 0;
    public int vipFlag = 0;
    public int authLevel = 0;
    public int pointCount = 0;
    public int rank = 0;
    public int gradeIndex = 0;
    public int levelIndex = 0;

    public double balance = 0;

    public int statusCode = 0;
    public int counterJ = 0;


    /**
     * Numeric coordinates kept apart from the string lat and lng below: setLatitude and
     * setLongitude do not change those strings, and setLat and setLng do not change these.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Defaults to the string "no" rather than a boolean.
     */
    public String privacy = "no";
    public float ratio = 0;
    public int score = 0;
    public String city;

    /**
     * Private like token and readable only through getIdNumber, though toString also prints it.
     */
    private String idNumber;
    public String ssoId = "";


    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Declared after its accessors, which Java allows; null until setExtraInfo is called.
     */
    public String extraInfo;

    public boolean detailSwitch = false;

    /**
     * String coordinates starting at "0", independent of the numeric latitude and longitude.
     */
    public String lat = "0";
    public String lng = "0";

    public static void setSessionKey(String sessionKey) {
        UserBean.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Reads the city field; setCityName further down is the matching setter despite the different
     * name.
     */
    public String getCityName() {
        return city;
    }

    public void setMyAddr(String myAddr) {
        this.myAddr = myAddr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public double getLongitude() {
        return longitude;
    }


    public String getMyAddr() {
        return myAddr;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Has a setter but no getter and is left out of toString.
     */
    public String passIm = "";

    public void setPassIm(String passIm) {
        this.passIm = passIm;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScreenH() {
        return screenH;
    }

    public void setScreenH(String screenH) {
        this.screenH = screenH;
    }

    public String getScreenW() {
        return screenW;
    }

    public void setScreenW(String screenW) {
        this.screenW = screenW;
    }

    public int getSexId() {
        return sexId;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Reads and writes the detailSwitch field, although the method names differ from the field
     * name.
     */
    public void setDetailSessionSwitch(boolean detailSwitch) {
        this.detailSwitch = detailSwitch;
    }

    public boolean isDetailSessionSwitch() {
        return detailSwitch;
    }

    /**
     * Instance method that replaces the static instance with a fresh default bean. Nothing from
     * the calling object is copied, so values held in the earlier shared instance are no longer
     * reachable through it.
     */
    public void createInstance() {
        instance = new UserBean();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setGradeIndex(int gradeIndex) {
        this.gradeIndex = gradeIndex;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getGradeIndex() {
        return gradeIndex;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public double getBalance() {
        return balance;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getHashKey() {
        return hashKey;
    }


    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public float getRatio() {
        return ratio;
    }

    public void setFourGFlag(int fourGFlag) {
        this.fourGFlag = fourGFlag;
    }

    public String getIconName() {
        return iconName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public int getFourGFlag() {
        return fourGFlag;
    }

    public void setPushEnabled(int pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public int getRank() {
        return rank;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getPushEnabled() {
        return pushEnabled;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getToken() {
        return token;
    }

    public void setCounterJ(int counterJ) {
        this.counterJ = counterJ;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public double getLatitude() {
        return latitude;
    }


    public void setAnotherCount(int anotherCount) {
        this.anotherCount = anotherCount;
    }

    public int getCounterJ() {
        return counterJ;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLat() {
        return lat;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getAnotherCount() {
        return anotherCount;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getUnreadCount() {
        return unreadCount;
    }


    public void setCityName(String city) {
        this.city = city;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLng() {
        return lng;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Key names differ from the field names, for example pushEnabled prints as is_push and avatar
     * as avator. String values are quoted except sso_id, and score is quoted though it is an int.
     * Null fields print as null. Token, passIm, balance, latitude, longitude and several counters
     * are left out.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "uuId='" + uuid + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userSign='" + userSign + '\'' +
                ", hashKey='" + hashKey + '\'' +
                ", iconName='" + iconName + '\'' +
                ", avator='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", sex_id=" + sexId +
                ", age=" + age +
                ", address='" + address + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + osVersion + '\'' +
                ", device_name='" + deviceName + '\'' +
                ", screen_w='" + screenW + '\'' +
                ", screen_h='" + screenH + '\'' +
                ", myaddr='" + myAddr + '\'' +
                ", linkid='" + linkId + '\'' +
                ", score='" + score + '\'' +
                ", is_push=" + pushEnabled +
                ", is_4g=" + fourGFlag +
                ", is_vip=" + vipFlag +
                ", start_ad_url='" + startAdUrl + '\'' +
                ", start_ad_urlgo='" + startAdUrlGo + '\'' +
                ", idnumber='" + idNumber + '\'' +
                ", sso_id=" + ssoId +
                ", cDetailSwitch=" + detailSwitch +
                ", Lat='" + lat + '\'' +
                ", Lng='" + lng + '\'' +
                '}';
    }
}
