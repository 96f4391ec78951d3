/*
 * Post detail as a BaseResult: author info, location text and coordinates, post-level counters and
 * laud state, and the post's media as PostsResourecBean items, each with its own counters and laud
 * flag. Every field is private behind a plain getter/setter pair, and nothing is derived from
 * other fields. toString prints every field except laudMember.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class PostsBean extends BaseResult {
    private String laudMember;
    /**
     * The setter stores the given list reference and the getter returns it, so changes made
     * through either side show up in this bean; it is null until set.
     */
    private List<PostsResourecBean> resourceList;

    private String headImgUrl;
    private String position;

    /**
     * createTime is a long, yet toString wraps it in quotes as if it were text.
     */
    private long createTime;
    /**
     * sex is a String here while FindModel stores sex as an int, so values moving between the two
     * need conversion.
     */
    private String sex;
    private String street;
    /**
     * The int counters default to 0 when never set; these are post totals, separate from the
     * per-resource counts in PostsResourecBean, where lookNum and shareNum are Strings.
     */
    private int laudNum;

    private String lastCommentMemberRelation;
    private String city;
    private int shareNum;
    private String area;

    private String name;
    private String province;
    /**
     * Coordinates are kept as Strings; they must be parsed before any arithmetic, and a null or
     * non-numeric value fails parsing.
     */
    private String longitude;
    private int lookNum;
    private int cardId;

    private String relation;
    private String country;
    private int commentNum;
    private String content;
    private String lastCommentMember;
    /**
     * memberId is an int, so the default 0 on an unfilled bean cannot be told apart from an id of
     * 0.
     */
    private int memberId;
    private int cardLineId;
    private String latitude;
    /**
     * laudFlag follows FindModel's convention, 0 meaning already lauded and 1 not, so a new bean
     * with the default 0 reads as already lauded.
     */
    private int laudFlag;


    public String getLaudMember() {
        return laudMember;
    }

    public void setLaudMember(String laudMember) {
        this.laudMember = laudMember;
    }

    public List<PostsResourecBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<PostsResourecBean> resourceList) {
        this.resourceList = resourceList;
    }


    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getLaudNum() {
        return laudNum;
    }

    /**
     * Nothing ties laudNum to laudFlag; a caller toggling a laud must update both, for example
     * laudFlag 1 to 0 together with laudNum 4 to 5.
     */
    public void setLaudNum(int laudNum) {
        this.laudNum = laudNum;
    }

    public String getLastCommentMemberRelation() {
        return lastCommentMemberRelation;
    }

    public void setLastCommentMemberRelation(String lastCommentMemberRelation) {
        this.lastCommentMemberRelation = lastCommentMemberRelation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastCommentMember() {
        return lastCommentMember;
    }

    public void setLastCommentMember(String lastCommentMember) {
        this.lastCommentMember = lastCommentMember;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getCardLineId() {
        return cardLineId;
    }

    public void setCardLineId(int cardLineId) {
        this.cardLineId = cardLineId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getLaudFlag() {
        return laudFlag;
    }

    public void setLaudFlag(int laudFlag) {
        this.laudFlag = laudFlag;
    }

    /**
     * Prints resourceList through each element's own toString and leaves out laudMember.
     */
    @Override
    public String toString() {
        return "PostsBean{" +
                "resourceList=" + resourceList +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", position='" + position + '\'' +
                ", createTime='" + createTime + '\'' +
                ", sex='" + sex + '\'' +
                ", street='" + street + '\'' +
                ", laudNum=" + laudNum +
                ", lastCommentMemberRelation='" + lastCommentMemberRelation + '\'' +
                ", city='" + city + '\'' +
                ", shareNum=" + shareNum +
                ", area='" + area + '\'' +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", longitude='" + longitude + '\'' +
                ", lookNum=" + lookNum +
                ", cardId=" + cardId +
                ", relation='" + relation + '\'' +
                ", country='" + country + '\'' +
                ", commentNum=" + commentNum +
                ", content='" + content + '\'' +
                ", lastCommentMember='" + lastCommentMember + '\'' +
                ", memberId=" + memberId +
                ", cardLineId=" + cardLineId +
                ", latitude='" + latitude + '\'' +
                ", laudFlag=" + laudFlag +
                '}';
    }
}
