/*
 * Builds the data for a family-tree view centred on one person: a first ring of relations around
 * the center, a second ring around each first-ring entry, and short carousels of candidates for a
 * chosen seniority. The input is a relation catalogue of KpAllCallBean.Data entries linked through
 * super_id, and optionally the family's members as KpFamilyBean rows. Catalogue entries become
 * placeholder ContactListBean objects with isFable true, and matching rows replace or join them as
 * entries with isFable false. getOneDegree calls buildSeniorityLine and getTwoDegreeList for each
 * first-ring line, getTwoDegreeList calls buildTwoDegreeLine, and both sort with sortBySort. The
 * carousel methods read the history that setCenterHistory stores, and several checks match
 * substrings of toString output, so they depend on how the beans print their fields.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.text.TextUtils;
import android.util.Log;

import com.telnodor.shuke.help.bean.kpBean.ContactListBean;
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean;
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean;
import com.telnodor.shuke.help.bean.kpBean.LineDataBean;
import com.telnodor.shuke.help.bean.login.UserInfoBean;
import com.telnodor.shuke.help.util.UserHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FamilyTreeHelper {

    /**
     * Tag passed to every Log call in this class.
     */
    public static final String logTag = "b";
    /**
     * Shared by all callers through setCenterHistory; the carousel methods read only its
     * second-to-last entry, and they skip it when the history was never set or holds fewer than
     * two entries.
     */
    private static LinkedList<ContactListBean> centerHistory = null;

    /**
     * Wraps one contact as the single entry of a new line's contactList; the line's other lists
     * are left as LineDataBean sets them.
     */
    public static LineDataBean toLineData(ContactListBean contactlist) {
        LineDataBean linemember = new LineDataBean();

        ArrayList<ContactListBean> data = new ArrayList<>();
        data.add(contactlist);

        linemember.contactList = data;
        return linemember;
    }

    // 关系名为 x 时，根据 relaId 查找实际的关系数据
    private static KpAllCallBean.Data findMissingRelation(List<KpAllCallBean.Data> resultListBeans, KpAllCallBean.Data current) {
        // Three cases: a null relaId gives null, 0 builds an entry for the logged-in user from
        // getSelfLine, and any other value looks up the catalogue entry whose relation_id equals
        // it. Every resolved result takes degree and seniority from the x entry, so callers keep
        // the seniority they filtered on.
        if (current.getRelaId() == null) {
            return null;
        } else if (current.getRelaId() != null && current.getRelaId() == 0) {
            LineDataBean selfLine = getSelfLine();
            ContactListBean self = selfLine.contactList.get(0);
            return new KpAllCallBean.Data(self.relativeId, self.superId, self.relationName, current.getRelation_degree(),
                    current.getSeniority(), self.sex, self.headImgUrl, self.relaId);
        } else {
            LineDataBean selfLine = getSelfLine();
            ContactListBean self = selfLine.contactList.get(0);

            for (KpAllCallBean.Data bean : resultListBeans) {
                if (bean.getRelation_id() == current.getRelaId()) {
                    // When the found id is 597 and the user's sex is ml, or 598 and fm, the result
                    // is built from the logged-in user, as in the relaId 0 case.
                    if ((bean.getRelation_id() == 597 && TextUtils.equals(self.sex, "ml")) ||
                            (bean.getRelation_id() == 598 && TextUtils.equals(self.sex, "fm"))) {

                        return new KpAllCallBean.Data(self.relativeId, self.superId, self.relationName, current.getRelation_degree(),
                                current.getSeniority(), self.sex, self.headImgUrl, self.relaId);
                    }
                    // Otherwise the found entry is copied with its own id, super_id, name, sex,
                    // image and relaId; only degree and seniority come from the x entry.
                    bean = bean.copy(bean.getRelation_id(), bean.getSuper_id(), bean.getRelation_name(), current.getRelation_degree(),
                            current.getSeniority(), bean.getSex(), bean.getHead_img_url(), bean.getRelaId());
                    Log.d(logTag, "findMissRelation: bean = " + bean);
                    return bean;
                }
            }
        }
        // Reached when relaId is nonzero but no catalogue entry has that relation_id.
        return null;
    }

    // 旋转木马
    public static List<ContactListBean> getCarousel(List<KpAllCallBean.Data> resultListBeans, List<KpFamilyBean.Data.DataList> familyData, ContactListBean data, String seniority, boolean isSame) {
        // Collects up to two placeholders whose super_id is the center's relativeId and whose
        // seniority equals the requested one. If family rows are given and anything is merged, the
        // result is only the merged list: the previous center first when it qualifies, then the
        // filled members, with every placeholder dropped.
        Log.d(logTag, "getCarousel: seniority = " + seniority);
        List<ContactListBean> allData = new ArrayList<>();
        for (KpAllCallBean.Data item : resultListBeans) {
            if (data.relativeId == item.getSuper_id() && TextUtils.equals(seniority, item.getSeniority())) {
                Log.d(logTag, "getCarousel: data = " + item);
                ContactListBean contactListBean = new ContactListBean();
                // Names are compared in lower case, so X and x both count; an unresolved entry is
                // skipped and does not count toward the limit of two.
                if (TextUtils.equals(item.getRelation_name().toLowerCase(Locale.ROOT), "x")) {
                    KpAllCallBean.Data bean = findMissingRelation(resultListBeans, item);
                    if (bean == null) {
                        Log.w(logTag, "getCarousel: data == null, continue.");
                        continue;
                    } else {
                        item = bean;
                    }
                }
                contactListBean.relativeName = item.getRelation_name();
                contactListBean.degree = item.getRelation_degree();
                contactListBean.superId = item.getSuper_id();
                contactListBean.sex = item.getSex();
                contactListBean.seniority = item.getSeniority();
                // relaId, when set, wins over relation_id, so the placeholder id, and the family
                // rows matched to it later, follow relaId.
                contactListBean.relativeId = item.getRelaId() != null ? item.getRelaId() : item.getRelation_id();
                contactListBean.isFable = true;
                contactListBean.deathFlag = "no";
                allData.add(contactListBean);
            }
            // Checked after every catalogue entry, so the scan stops once two placeholders exist;
            // with three qualifying entries the third is never looked at.
            if (allData.size() >= 2) {
                break;
            }
        }

        if (familyData != null && familyData.size() > 0) {
            List<ContactListBean> mergeData = new ArrayList<>();
            ContactListBean lastCenter = null;
            // The entry before the last one in the history is taken as the previous center.
            if (centerHistory != null && centerHistory.size() > 1) {
                lastCenter = centerHistory.get(centerHistory.size() - 2);
            }
            // The previous center goes first only when it is a bound member, the current center
            // has degree 1, and the request is dn from an up center or ts from a ts center.
            if (lastCenter != null && lastCenter.bandMemberId != 0) {
                // 上一个中心人为已绑定成员，且当前中心人为一度关系时加入
                if (data.degree == 1 && (
                        TextUtils.equals(data.seniority, "up") && TextUtils.equals(seniority, "dn")
                                || TextUtils.equals(data.seniority, "ts") && TextUtils.equals(seniority, "ts")
                )) {
                    Log.d(logTag, "getCarousel:lastCenter = " + lastCenter);
                    mergeData.add(lastCenter);
                }
            }

            // Each placeholder is matched to every family row with the same relation_id, so one
            // placeholder can yield several members or none; e.g. placeholders 5 and 7 with two
            // rows of relation_id 5 and none of 7 give two members, both for 5.
            for (int index = 0; index < allData.size(); index++) {
                ContactListBean carouselData = allData.get(index);
                for (KpFamilyBean.Data.DataList datum : familyData) {
                    if (carouselData.relativeId == datum.getRelation_id()) {
                        // Skips the row of the center's own bound member unless isSame is true.
                        if (datum.getMember_id() == data.bandMemberId && !isSame) continue;
                        // 当前为子女 但是 子女上一层节点没有当前中心人 则 continue
                        if (TextUtils.equals(seniority, "dn") && data.child != null && !data.child.isEmpty() && !data.child.contains(datum.getMember_id()))
                            continue;
                        // 父亲非登录用户且其他人映射错误   中心人｜子辈 != 数据库子辈关联的父辈
                        if ((TextUtils.equals(seniority, "dn") && TextUtils.equals(data.sex, "ml") && datum.getFather_uid() != 0 && datum.getFather_uid() != data.bandMemberId) ||
                                ((TextUtils.equals(seniority, "dn") && TextUtils.equals(data.sex, "fm") && datum.getMother_uid() != 0 && datum.getMother_uid() != data.bandMemberId))) {
                            continue;
                        }
                        // 非登陆用户本人  中心人｜当前人的兄弟姐妹 && 中心人父亲 != 兄弟姐妹父亲
                        if (data.bandMemberId != UserHelper.getUserInfo().getUser_id() && TextUtils.equals(carouselData.seniority, "ts")
                                && ((data.fatherUid != 0 && data.fatherUid != datum.getFather_uid())
                                || (data.motherUid != 0 && data.motherUid != datum.getMother_uid()))) {
                            continue;
                        }
                        // For a sp placeholder, when the center is not the logged-in user and has
                        // a known spouse, only that spouse's row is kept.
                        if (data.bandMemberId != UserHelper.getUserInfo().getUser_id() && TextUtils.equals(carouselData.seniority, "sp")
                                && (data.spouseUid != 0 && data.spouseUid != datum.getMember_id())) {
                            continue;
                        }
                        // Position fields (superId, relaId, seniority, degree) come from the
                        // placeholder; identity, contact and family links come from the row.
                        ContactListBean mergeDataItem = new ContactListBean();
                        mergeDataItem.superId = carouselData.superId;
                        mergeDataItem.relaId = carouselData.relaId;
                        mergeDataItem.seniority = carouselData.seniority;
                        mergeDataItem.degree = carouselData.degree;
                        mergeDataItem.contactId = datum.getContact_id();
                        mergeDataItem.name = datum.getName();
                        mergeDataItem.relationName = datum.getRelation_name();
                        mergeDataItem.relativeName = datum.getRelatives_name();
                        Log.d(logTag, "getCarousel: name = " + mergeDataItem.name);
                        mergeDataItem.isFable = false;
                        mergeDataItem.relativeId = datum.getRelation_id();
                        mergeDataItem.headImgUrl = datum.getHead_img_url();
                        mergeDataItem.sex = datum.getSex();
                        mergeDataItem.bandMemberId = datum.getMember_id();
                        mergeDataItem.phoneNum = datum.getPhone_num();
                        mergeDataItem.deathFlag = "no";
                        mergeDataItem.fatherUid = datum.getFather_uid();
                        mergeDataItem.motherUid = datum.getMother_uid();
                        mergeDataItem.spouseUid = datum.getSpouse_uid();
                        mergeDataItem.pid = datum.getPid();
                        mergeDataItem.child = datum.getChild();
                        mergeData.add(mergeDataItem);
                    }
                }
            }
            // Replaced when anything was merged, including when only the previous center was
            // added; otherwise the placeholders are returned unchanged.
            if (mergeData.size() > 0) {
                allData.clear();
                allData = mergeData;
            }
        }
        return allData;
    }

    public static List<ContactListBean> getExtendedCarousel(List<KpAllCallBean.Data> resultListBeans, List<KpFamilyBean.Data.DataList> familyData,
                                                            ContactListBean data, List<ContactListBean> contactListBeans, String seniority, boolean isSame) {
        // Works like getCarousel but with no two-entry limit and three ways to pick placeholders:
        // entries under the center, entries under the center's neighbouring id, and, when
        // contactListBeans holds relativeId 0, entries whose super_id is 0. Placeholders that no
        // family row filled are kept after the merged members.
        Log.d(logTag, "getCarousel1---: 1 seniority = " + seniority);
        List<ContactListBean> allData = new ArrayList<>();
        // True when the list's toString contains relativeId=0, which relies on ContactListBean
        // printing that field as relativeId=<number>.
        boolean isMySelf = contactListBeans.toString().contains("relativeId=0");
        Log.d(logTag, "getCarousel1: haveMe = " + isMySelf);
        for (KpAllCallBean.Data item : resultListBeans) {

            // True means the entry is already present: its relation_id appears as a placeholder's
            // relativeId or, for entries with a relaId, as a placeholder's relaId; it blocks pass
            // 1.
            boolean toAdd = allData.toString().contains("relativeId=" + item.getRelation_id());

            if (item.getRelaId() != null) {
                toAdd = toAdd || allData.toString().contains("relaId=" + item.getRelation_id());
            }
            // 1 上级为当前中心人的关系
            if (data.relativeId == item.getSuper_id() && item.getRelation_id() != data.relativeId && !toAdd && TextUtils.equals(seniority, item.getSeniority())) {
                Log.d(logTag, "getCarousel1---: 1 data = " + item);
                ContactListBean contactListBean = new ContactListBean();
                if (TextUtils.equals(item.getRelation_name().toLowerCase(Locale.ROOT), "x")) {
                    KpAllCallBean.Data bean = findMissingRelation(resultListBeans, item);
                    // An x entry is also dropped when its resolved relation_id already appears as
                    // a placeholder's relativeId. This continue skips passes 2 and 3 for the entry
                    // too, and on success item stays the resolved entry for those passes.
                    if (bean == null || allData.toString().contains("relativeId=" + bean.getRelation_id())) {
                        Log.w(logTag, "getCarousel1---: 1 data == null, continue.");
                        continue;
                    } else {
                        item = bean;
                    }
                }
                contactListBean.relativeName = item.getRelation_name();
                contactListBean.degree = item.getRelation_degree();
                contactListBean.superId = item.getSuper_id();
                contactListBean.sex = item.getSex();
                contactListBean.seniority = item.getSeniority();
                contactListBean.relativeId = item.getRelaId() != null ? item.getRelaId() : item.getRelation_id();
                contactListBean.isFable = true;
                contactListBean.deathFlag = "no";
                allData.add(contactListBean);
            }

            // Recomputed only for entries with a relaId, now looking for the text relaId=<relaId>;
            // for other entries the value from before pass 1 is reused, so a placeholder just
            // added in pass 1 is not counted.
            if (item.getRelaId() != null) {
                toAdd = allData.toString().contains("relaId=" + item.getRelaId());
            }
            // 2 上级为中心人相邻编号（男 +1，女 -1）的关系
            int referralId = TextUtils.equals(data.sex, "ml") ? data.relativeId + 1 : data.relativeId - 1;
            if (item.getRelation_id() != data.relativeId && referralId == item.getSuper_id() && !toAdd
                    && TextUtils.equals(seniority, item.getSeniority())) {
                Log.d(logTag, "getCarousel1---: 2 data = " + item);
                ContactListBean contactListBean = new ContactListBean();
                if (TextUtils.equals(item.getRelation_name().toLowerCase(Locale.ROOT), "x")) {
                    KpAllCallBean.Data bean = findMissingRelation(resultListBeans, item);
                    if (bean == null || allData.toString().contains("relativeId=" + bean.getRelation_id())) {
                        Log.w(logTag, "getCarousel1---: 2 data == null, continue.");
                        continue;
                    } else {
                        item = bean;
                    }
                }
                contactListBean.relativeName = item.getRelation_name();
                contactListBean.degree = item.getRelation_degree();
                contactListBean.superId = item.getSuper_id();
                contactListBean.sex = item.getSex();
                contactListBean.seniority = item.getSeniority();
                contactListBean.relativeId = item.getRelaId() != null ? item.getRelaId() : item.getRelation_id();
                contactListBean.isFable = true;
                contactListBean.deathFlag = "no";
                allData.add(contactListBean);
            }

            // Pass 3 needs isMySelf and a super_id of 0, and unlike passes 1 and 2 it neither
            // resolves x names nor checks for duplicates.
            if (isMySelf && item.getSuper_id() == 0 && TextUtils.equals(item.getSeniority(), seniority)) {
                Log.d(logTag, "getCarousel1---: 3 data = " + item);
                ContactListBean contactListBean = new ContactListBean();
                contactListBean.relativeName = item.getRelation_name();
                contactListBean.degree = item.getRelation_degree();
                contactListBean.superId = item.getSuper_id();
                contactListBean.sex = item.getSex();
                contactListBean.deathFlag = "no";
                contactListBean.seniority = item.getSeniority();
                contactListBean.relativeId = item.getRelaId() != null ? item.getRelaId() : item.getRelation_id();
                contactListBean.isFable = true;
                allData.add(contactListBean);
            }
        }

        if (familyData != null && familyData.size() > 0) {
            List<ContactListBean> mergeData = new ArrayList<>();
            ContactListBean lastCenter = null;
            if (centerHistory != null && centerHistory.size() > 1) {
                lastCenter = centerHistory.get(centerHistory.size() - 2);
            }

            // Same rule as in getCarousel, plus the previous center must not be the current
            // center's own bound member.
            if (lastCenter != null && lastCenter.bandMemberId != 0 && data.degree == 1
                    && data.bandMemberId != lastCenter.bandMemberId
                    && (TextUtils.equals(data.seniority, "up") && TextUtils.equals(seniority, "dn")
                    || TextUtils.equals(data.seniority, "ts") && TextUtils.equals(seniority, "ts")
            )) {
                Log.d(logTag, "getCarousel1---: 1 lastCenter name = " + lastCenter.name);
                mergeData.add(lastCenter);
            }

            for (int index = 0; index < allData.size(); index++) {
                ContactListBean carouselData = allData.get(index);
                for (KpFamilyBean.Data.DataList datum : familyData) {
                    if (carouselData.relativeId == datum.getRelation_id()) {
                        if (datum.getMember_id() == data.bandMemberId && !isSame) continue;
                        // 当前为子女 但是 子女上一层节点没有当前中心人 则 continue
                        if (TextUtils.equals(seniority, "dn") && carouselData.superId == data.relativeId) {
                            if (data.child != null && !data.child.isEmpty() && !data.child.contains(datum.getMember_id())) {
                                continue;
                            }
                        }
                        // 父亲非登录用户且其他人映射错误   中心人|父辈 or 中心人|本辈 不能是 数据库子辈关联的父辈
                        if ((TextUtils.equals(seniority, "dn") && TextUtils.equals(data.sex, "ml") && carouselData.superId == data.relativeId && datum.getFather_uid() != 0 && datum.getFather_uid() != data.bandMemberId) ||
                                (TextUtils.equals(seniority, "dn") && TextUtils.equals(data.sex, "fm") && carouselData.superId == data.relativeId && datum.getMother_uid() != 0 && datum.getMother_uid() != data.bandMemberId) ||
                                (TextUtils.equals(seniority, "sp") && data.spouseUid != 0 && carouselData.superId == data.relativeId && data.spouseUid != datum.getMember_id()) ||
                                (TextUtils.equals(seniority, "sp") && datum.getSpouse_uid() != 0 && carouselData.superId == data.relativeId && datum.getSpouse_uid() != data.bandMemberId)) {
                            // The two sp checks keep a row only if it is the center's known spouse
                            // and, when the row names a spouse, that spouse is the center.
                            continue;
                        }
                        // 非登陆用户本人  中心人｜当前人父亲 != 数据库父亲映射的父辈
                        if (data.bandMemberId != UserHelper.getUserInfo().getUser_id() && TextUtils.equals(carouselData.seniority, "ts") && ((data.fatherUid != 0 && data.fatherUid != datum.getFather_uid()) || (data.motherUid != 0 && data.motherUid != datum.getMother_uid()))) {
                            continue;
                        }
                        ContactListBean mergeDataItem = new ContactListBean();
                        mergeDataItem.superId = carouselData.superId;
                        mergeDataItem.relaId = carouselData.relaId;
                        mergeDataItem.seniority = carouselData.seniority;
                        mergeDataItem.degree = carouselData.degree;
                        mergeDataItem.contactId = datum.getContact_id();
                        mergeDataItem.name = datum.getName();
                        mergeDataItem.relationName = datum.getRelation_name();
                        mergeDataItem.relativeName = datum.getRelatives_name();
                        Log.d(logTag, "getCarousel1---: 1 name = " + mergeDataItem.name);
                        mergeDataItem.isFable = false;
                        mergeDataItem.deathFlag = "no";
                        mergeDataItem.relativeId = datum.getRelation_id();
                        mergeDataItem.headImgUrl = datum.getHead_img_url();
                        mergeDataItem.sex = datum.getSex();
                        mergeDataItem.bandMemberId = datum.getMember_id();
                        mergeDataItem.phoneNum = datum.getPhone_num();
                        mergeDataItem.fatherUid = datum.getFather_uid();
                        mergeDataItem.motherUid = datum.getMother_uid();
                        mergeDataItem.spouseUid = datum.getSpouse_uid();
                        mergeDataItem.pid = datum.getPid();
                        mergeDataItem.child = datum.getChild();
                        mergeData.add(mergeDataItem);
                    }
                }
            }

            // Placeholders whose relativeId text is not yet in the merged list are appended after
            // the members; e.g. placeholders 5 and 7 with only 5 filled give the members for 5
            // followed by placeholder 7.
            if (mergeData.size() > 0) {
                for (ContactListBean item : allData) {
                    String str = "relativeId=" + item.relativeId;
                    if (!mergeData.toString().contains(str)) {
                        mergeData.add(item);
                    }
                }
                allData.clear();
                allData = mergeData;
            }
        }
        return allData;
    }

    private static LineDataBean buildLineData(KpAllCallBean.Data bean, int relationWithPrevious, int sort) {
        // Makes the single relativeList entry of a line from a catalogue entry; relativeId prefers
        // relaId, while relationWithPrevious and sort come from the caller.
        ContactListBean company = new ContactListBean();
        company.relativeName = bean.getRelation_name();
        company.degree = bean.getRelation_degree();
        company.superId = bean.getSuper_id();
        company.sex = bean.getSex();
        company.relationWithPrevious = relationWithPrevious;
        company.seniority = bean.getSeniority();
        company.relativeId = bean.getRelaId() != null ? bean.getRelaId() : bean.getRelation_id();
        company.isFable = true;
        company.deathFlag = "no";
        company.relaId = bean.getRelaId();
        company.sort = sort;

        UserInfoBean.Data userInfo = UserHelper.getUserInfo();
        // When the id is 0 and a user is logged in, the entry becomes that user with isFable
        // false; with no user info it stays a placeholder.
        if (company.relativeId == 0 && userInfo != null) {
            company.bandMemberId = userInfo.getUser_id();
            company.headImgUrl = userInfo.getHead_img_url();
            company.name = userInfo.getName();
            company.isFable = false;
        }

        List<ContactListBean> comlist = new ArrayList<>();
        comlist.add(company); // 只取一个
        LineDataBean linedata = new LineDataBean();
        linedata.relativeList = comlist;
        return linedata;
    }

    public static List<LineDataBean> getOneDegree(List<KpAllCallBean.Data> listData, LineDataBean lineData) {
        // Builds the first ring around the center: up to five catalogue entries directly under it,
        // each with its own second ring, then fillers for missing seniorities, all sorted by sort.
        // Returns an empty list when contactList is null.
        List<LineDataBean> datalist = new ArrayList<>();
        if (lineData.contactList == null) return datalist;
        // Requires contactList to hold at least one entry.
        ContactListBean selfBean = lineData.contactList.get(0);
        int count = 0;
        for (KpAllCallBean.Data item : listData) {
            if (selfBean.relativeId == item.getSuper_id()) {
                // 子女、兄弟姐妹与中心人性别相同的跳过
                if ((TextUtils.equals(item.getSeniority(), "dn") || TextUtils.equals(item.getSeniority(), "ts"))
                        && TextUtils.equals(item.getSex(), selfBean.sex)) continue;
                // 一度配偶性别不符合规则
                if (TextUtils.equals(item.getSeniority(), "sp")
                        && TextUtils.equals(item.getSex(), selfBean.sex))
                    continue;
                // 兄弟姐妹已经存在
                if (TextUtils.equals(item.getSeniority(), "ts")
                        && hasFirstRingSeniority(datalist, "ts"))
                    continue;
                // Only one dn line is kept, like ts; both checks look only at first-ring lines.
                if (TextUtils.equals(item.getSeniority(), "dn")
                        && hasFirstRingSeniority(datalist, "dn"))
                    continue;
                // The sex and duplicate filters above ran on the unresolved x entry; the resolved
                // entry keeps that seniority but may carry another sex.
                if (TextUtils.equals(item.getRelation_name().toLowerCase(Locale.ROOT), "x")) {
                    KpAllCallBean.Data bean = findMissingRelation(listData, item);
                    if (bean == null) {
                        Log.w(logTag, "getOneDegree: data == null, continue.");
                        continue;
                    } else {
                        item = bean;
                    }
                }
                LineDataBean linedata = buildSeniorityLine(item, selfBean);

                // The second ring is built around the new line's own entry, so its relativeId
                // (relaId first) and sex decide what sits around it.
                List<LineDataBean> twoDegreeList = getTwoDegreeList(listData, linedata.relativeList.get(0));
                linedata.outRelativeList = twoDegreeList;

                datalist.add(linedata);
                count++;
                // Caps the real lines at five.
                if (count >= 5) break;
            }
        }

        // virtualId is twice the center's relativeId, so 0 for the center from getSelfLine. Each
        // filler is a catalogue entry copied with the name x and a fixed seniority; its relativeId
        // is the entry's relaId when set, else virtualId.
        if (datalist.size() < 5) {
            int virtualId = 2 * selfBean.relativeId;
            for (KpAllCallBean.Data item : listData) {
                // The snapshot is taken once per catalogue entry, so every seniority missing at
                // that point gets a filler in one pass, and the text search covers nested second
                // rings too. E.g. real lines sp and dn with no ts or up anywhere add ts, up ml and
                // up fm in the first pass, reaching a count of 5 and stopping.
                String s = datalist.toString();
                if (!s.contains("seniority='ts'")) {
                    KpAllCallBean.Data copy = item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "ts", item.getSex(), item.getHead_img_url(), item.getRelaId());
                    LineDataBean lineDataBean = buildSeniorityLine(copy, selfBean);
                    // Fillers get the center's second ring, not one built around the filler.
                    List<LineDataBean> twoDegreeList = getTwoDegreeList(listData, selfBean);
                    lineDataBean.outRelativeList = twoDegreeList;

                    datalist.add(lineDataBean);
                    count++;
                }

                if (!s.contains("seniority='sp'")) {
                    KpAllCallBean.Data copy = item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "sp", item.getSex(), item.getHead_img_url(), item.getRelaId());
                    LineDataBean lineDataBean = buildSeniorityLine(copy, selfBean);
                    List<LineDataBean> twoDegreeList = getTwoDegreeList(listData, selfBean);
                    lineDataBean.outRelativeList = twoDegreeList;

                    datalist.add(lineDataBean);
                    count++;
                }

                if (!s.contains("seniority='dn'")) {
                    KpAllCallBean.Data copy = item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "dn", item.getSex(), item.getHead_img_url(), item.getRelaId());
                    LineDataBean lineDataBean = buildSeniorityLine(copy, selfBean);
                    List<LineDataBean> twoDegreeList = getTwoDegreeList(listData, selfBean);
                    lineDataBean.outRelativeList = twoDegreeList;

                    datalist.add(lineDataBean);
                    count++;
                }

                if (!s.contains("seniority='up'")) {
                    // A missing up adds two fillers, one ml and one fm, which buildSeniorityLine
                    // gives different codes and sorts.
                    KpAllCallBean.Data copy = item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "up", "ml", item.getHead_img_url(), item.getRelaId());
                    LineDataBean lineDataBean = buildSeniorityLine(copy, selfBean);
                    List<LineDataBean> twoDegreeList = getTwoDegreeList(listData, selfBean);
                    lineDataBean.outRelativeList = twoDegreeList;
                    datalist.add(lineDataBean);
                    count++;
                    copy = item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "up", "fm", item.getHead_img_url(), item.getRelaId());
                    LineDataBean lineDataBean2 = buildSeniorityLine(copy, selfBean);
                    twoDegreeList = getTwoDegreeList(listData, selfBean);
                    lineDataBean2.outRelativeList = twoDegreeList;
                    datalist.add(lineDataBean2);
                    count++;
                }
                // Checked only after a whole pass, so the list can end with more than five lines;
                // four real lines that already hold ts, sp and dn get two up fillers, for six. An
                // empty catalogue adds no fillers.
                if (count >= 5) break;
            }
        }
        sortBySort(datalist);
        return datalist;
    }


    // Only each line's own relation counts, not the second ring in its outRelativeList.
    private static boolean hasFirstRingSeniority(List<LineDataBean> lines, String seniority) {
        // Requires every line to have a non-empty relativeList, as buildLineData makes it.
        for (LineDataBean line : lines) {
            if (TextUtils.equals(line.relativeList.get(0).seniority, seniority)) return true;
        }
        return false;
    }

    private static LineDataBean buildSeniorityLine(KpAllCallBean.Data item, ContactListBean selfBean) {
        // Maps a first-ring entry to its relationWithPrevious code and sort slot; after sortBySort
        // a ring reads up ml (1), sp (2), dn (3), ts (4), other up (5). A seniority outside the
        // four cases leaves 0 and 0, and a null one throws NullPointerException from the String
        // switch.
        int relationWithPrevious = 0;
        int sort = 0;
        switch (item.getSeniority()) {
            case "dn":
                // 子女与我的关系根据自身的性别判断
                if (TextUtils.equals(selfBean.sex, "ml")) {
                    relationWithPrevious = 2;
                    sort = 3;
                } else {
                    relationWithPrevious = 4;
                    sort = 3;
                }
                break;
            case "sp":
                relationWithPrevious = 6;
                sort = 2;
                break;
            case "ts":
                relationWithPrevious = 5;
                sort = 4;
                break;
            case "up":
                // 父母与我的关系根据父母的性别判断
                if (TextUtils.equals(item.getSex(), "ml")) {
                    relationWithPrevious = 1;
                    sort = 1;
                } else {
                    relationWithPrevious = 3;
                    sort = 5;
                }
                break;
        }

        return buildLineData(item, relationWithPrevious, sort);
    }

    public static LineDataBean getSelfLine() {
        // Builds the center line for the logged-in user; name, image, id, birthday and sex stay
        // unset when no user info exists.
        LineDataBean linedata = new LineDataBean();
        ContactListBean company = new ContactListBean();
        // 当前登录信息
        UserInfoBean.Data userInfo = UserHelper.getUserInfo();
        if (userInfo != null) {
            company.name = userInfo.getName();
            company.headImgUrl = userInfo.getHead_img_url();
            company.bandMemberId = userInfo.getUser_id();
            company.birthdaySun = userInfo.getBirthday();
            company.sex = userInfo.getSexStr();
        }

        // 中间元素固定属性
        company.relativeName = "我";
        // relativeId 0 is the value buildLineData fills with the logged-in user and
        // getExtendedCarousel detects as relativeId=0.
        company.relativeId = 0;
        company.seniority = "";
        company.relationName = "我";
        company.superId = -1;

        List<ContactListBean> comlist = new ArrayList<>();
        comlist.add(company); // 只取一个
        linedata.contactList = comlist;
        return linedata;
    }

    // 根据上一级的连线关系和当前辈分确定连线关系与排序
    private static LineDataBean buildTwoDegreeLine(KpAllCallBean.Data item, ContactListBean data) {
        // The parent's relationWithPrevious groups the table: 2 and 4, 1 and 3, 5, and 6; within a
        // group the entry's seniority, and for up its sex, pick code and sort. E.g. parent code 2
        // with an up entry gives code 2 and sort 1, while parent code 4 gives 4 and 3. Any other
        // parent code, such as 0, leaves 0 and 0.
        int relationWithPrevious = 0;
        int sort = 0;
        switch (data.relationWithPrevious) {
            case 4:
            case 2:
                switch (item.getSeniority()) {
                    case "dn":
                        relationWithPrevious = 1;
                        sort = 5;
                        break;
                    case "sp":
                        relationWithPrevious = 6;
                        sort = 4;
                        break;
                    case "ts":
                        relationWithPrevious = 5;
                        sort = 2;
                        break;
                    case "up":
                        if (data.relationWithPrevious == 2) {
                            relationWithPrevious = 2;
                            sort = 1;
                        } else {
                            relationWithPrevious = 4;
                            sort = 3;
                        }
                        break;
                }
                break;
            case 1:
            case 3:
                switch (item.getSeniority()) {
                    case "dn":
                        // Here the code follows the parent's sex, not the entry's: 2 for ml, 4
                        // otherwise.
                        relationWithPrevious = TextUtils.equals(data.sex, "ml") ? 2 : 4;
                        sort = 1;
                        break;
                    case "sp":
                        relationWithPrevious = 6;
                        sort = 2;
                        break;
                    case "ts":
                        relationWithPrevious = 5;
                        sort = 5;
                        break;
                    case "up":
                        if (TextUtils.equals(item.getSex(), "ml")) {
                            relationWithPrevious = 1;
                            sort = 3;
                        } else {
                            relationWithPrevious = 3;
                            sort = 4;
                        }
                        break;
                }
                break;
            case 5:
                switch (item.getSeniority()) {
                    case "dn":
                        relationWithPrevious = 2;
                        sort = 5;
                        break;
                    case "sp":
                        relationWithPrevious = 6;
                        sort = 2;
                        break;
                    case "ts":
                        relationWithPrevious = 5;
                        sort = 1;
                        break;
                    case "up":
                        if (TextUtils.equals(item.getSex(), "ml")) {
                            relationWithPrevious = 1;
                            sort = 3;
                        } else {
                            relationWithPrevious = 3;
                            sort = 4;
                        }
                        break;
                }
                break;
            case 6:
                switch (item.getSeniority()) {
                    case "dn":
                        relationWithPrevious = 4;
                        sort = 5;
                        break;
                    case "sp":
                        relationWithPrevious = 6;
                        sort = 1;
                        break;
                    case "ts":
                        relationWithPrevious = 5;
                        sort = 2;
                        break;
                    case "up":
                        if (TextUtils.equals(item.getSex(), "ml")) {
                            relationWithPrevious = 1;
                            sort = 3;
                        } else {
                            relationWithPrevious = 3;
                            sort = 4;
                        }
                        break;
                }
                break;
        }
        return buildLineData(item, relationWithPrevious, sort);
    }

    // 二度关系连线列表
    public static List<LineDataBean> getTwoDegreeList(List<KpAllCallBean.Data> listData, ContactListBean data) {
        // Builds the second ring around one first-ring entry: up to five catalogue entries under
        // it, then fillers, sorted by sort. Real entries go through buildTwoDegreeLine, keyed on
        // the parent's relationWithPrevious.
        List<LineDataBean> datalist = new ArrayList<>();
        int id = data.relativeId;
        // Falls back to relaId when no catalogue text contains super_id=<relativeId>; e.g.
        // relativeId 12 with relaId 5 and no entries under 12 searches under 5.
        if (!listData.toString().contains("super_id=" + data.relativeId) && data.relaId != null) {
            Log.e(logTag, "getTwoDegreeList: not contains " + id);
            id = data.relaId;
        }
        int count = 0;
        for (KpAllCallBean.Data item : listData) {
            if (id == item.getSuper_id()) {
                // 子女、兄弟姐妹与当前人性别相同的跳过
                if ((TextUtils.equals(item.getSeniority(), "dn") || TextUtils.equals(item.getSeniority(), "ts"))
                        && TextUtils.equals(item.getSex(), data.sex)) continue;
                // 配偶性别不符合规则
                if (TextUtils.equals(item.getSeniority(), "sp")
                        && TextUtils.equals(item.getSex(), data.sex))
                    continue;
                // 兄弟姐妹已经存在
                if (TextUtils.equals(item.getSeniority(), "ts")
                        && datalist.toString().contains("seniority='ts'")) continue;
                // 子女已经存在
                if (TextUtils.equals(item.getSeniority(), "dn")
                        && datalist.toString().contains("seniority='dn'")) continue;

                if (TextUtils.equals(item.getRelation_name().toLowerCase(Locale.ROOT), "x")) {
                    KpAllCallBean.Data bean = findMissingRelation(listData, item);
                    if (bean == null) {
                        Log.w(logTag, "getTwoDegreeList: data == null, continue.");
                        continue;
                    } else {
                        item = bean;
                    }
                }

                LineDataBean linedata = buildTwoDegreeLine(item, data);

                datalist.add(linedata);
                count++;
                // At five real entries the list is sorted and returned at once, without fillers.
                if (count >= 5) {
                    sortBySort(datalist);
                    Log.i(logTag, "getTwoDegreeList: data = " + data + " 二度关系获取结束");
                    return datalist;
                }
            }
        }

        // Fillers go through buildSeniorityLine with the parent as center, so their codes and
        // sorts follow the first-ring table and the parent's sex. virtualId is twice the parent's
        // relativeId and is used only when the copied entry has no relaId.
        if (datalist.size() < 5) {

            int virtualId = 2 * data.relativeId;
            for (KpAllCallBean.Data item : listData) {
                // Snapshot per catalogue entry, as in getOneDegree, so all missing seniorities are
                // filled in one pass.
                String s = datalist.toString();
                if (!s.contains("seniority='ts'")) {
                    LineDataBean twoDegreeLine = buildSeniorityLine(
                            item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "ts", item.getSex(), item.getHead_img_url(), item.getRelaId()), data);
                    datalist.add(twoDegreeLine);
                    count++;
                }
                if (!s.contains("seniority='sp'")) {
                    LineDataBean twoDegreeLine = buildSeniorityLine(
                            item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "sp", item.getSex(), item.getHead_img_url(), item.getRelaId()), data);
                    datalist.add(twoDegreeLine);
                    count++;
                }
                if (!s.contains("seniority='dn'")) {
                    LineDataBean twoDegreeLine = buildSeniorityLine(
                            item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "dn", item.getSex(), item.getHead_img_url(), item.getRelaId()), data);
                    datalist.add(twoDegreeLine);
                    count++;
                }
                if (!s.contains("seniority='up'")) {
                    LineDataBean twoDegreeLine = buildSeniorityLine(
                            item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "up", "ml", item.getHead_img_url(), item.getRelaId()), data);
                    datalist.add(twoDegreeLine);
                    count++;
                    twoDegreeLine = buildSeniorityLine(
                            item.copy(virtualId, item.getSuper_id(), "x", item.getRelation_degree(), "up", "fm", item.getHead_img_url(), item.getRelaId()), data);
                    datalist.add(twoDegreeLine);
                    count++;
                }
                // As in getOneDegree, the count check after a whole pass lets the list grow past
                // five.
                if (count >= 5) break;
            }
        }

        sortBySort(datalist);
        return datalist;
    }


    public static void setCenterHistory(LinkedList<ContactListBean> centerHistory) {
        // Keeps the caller's list itself, so later changes to it are seen by the carousels; null
        // means no previous center is offered.
        FamilyTreeHelper.centerHistory = centerHistory;
    }

    private static void sortBySort(List<LineDataBean> lineDataBeans) {

        // Bubble sort ascending by the first relativeList entry's sort; equal sorts are never
        // swapped, so their order is kept, and lists of zero or one line pass through.
        for (int i = 0; i < lineDataBeans.size() - 1; i++) {
            for (int j = 0; j < lineDataBeans.size() - i - 1; j++) {
                if (lineDataBeans.get(j).relativeList.get(0).sort > lineDataBeans.get(j + 1).relativeList.get(0).sort) {
                    List<ContactListBean> tmpRelativeList = lineDataBeans.get(j).relativeList;
                    List<LineDataBean> tmpOutRelativeList = lineDataBeans.get(j).outRelativeList;

                    // Swaps the relativeList and outRelativeList fields between line objects
                    // rather than the objects, so any other LineDataBean field stays in its
                    // position.
                    lineDataBeans.get(j).relativeList = lineDataBeans.get(j + 1).relativeList;
                    lineDataBeans.get(j).outRelativeList = lineDataBeans.get(j + 1).outRelativeList;

                    lineDataBeans.get(j + 1).relativeList = tmpRelativeList;
                    lineDataBeans.get(j + 1).outRelativeList = tmpOutRelativeList;
                }
            }
        }
    }
}
