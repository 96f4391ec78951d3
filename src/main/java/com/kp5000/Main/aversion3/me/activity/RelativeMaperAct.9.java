package com.kp5000.Main.aversion3.me.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.utils.RelativeCalculateUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one member's direct relatives around a center slot: father, spouse, first child, first
 * sibling and mother. Placeholder entries fill any slot that has no real member.
 */
public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {
    private ImageButton meButton, firstButton;
    private RelativeMapView2 mapView;
    /**
     * The path is comma separated. Index 1 is read as an integer to look up kinship names, so it
     * must always parse as a number.
     */
    String currentPath = "0,0,\u6211";
    private List<RelativeDO> mapRelatives = new ArrayList<>();
    private Handler handler;
    private List<RelativeDO> bottomItems;
    private List<RelativeDO> childList;
    private List<RelativeDO> childRelatives;
    private List<RelativeDO> brotherList;

    private List<RelativeDO> displayList;
    private int switchState = 0;
    private RelativeDO currentRelative;
    private Member currentMember;

    List<SingleContact> singleContacts;
    List<SingleContact> childContacts;
    List<SingleContact> parentContacts;
    List<SingleContact> addedContacts;
    List<SingleContact> otherContacts;
    private List<Integer> birthMemberIds;


    /**
     * Rebuilds the five display slots for targetId. A targetId of 0 means the current member.
     * Every list is cleared first, so repeated calls do not pile up stale entries.
     */
    public void loadRelatives(Integer targetId) {

        String pathArray[];
        // Drops queued 275 and 276 messages from an earlier load, so they cannot act on lists that
        // are about to be rebuilt.
        handler.removeMessages(275);
        handler.removeMessages(276);
        mapRelatives.clear();
        bottomItems.clear();
        childList.clear();
        childRelatives.clear();
        brotherList.clear();
        displayList.clear();
        pathArray = currentPath.split(",");
        List<RelativeDO> tempList = new ArrayList<>();
        // Unboxing here throws if targetId is null, so the later null checks only matter after
        // this line.
        if (targetId == 0)
            targetId = App.memberId;
        if (targetId != null) {
            // For anyone other than the current member, computed relations are saved before the
            // one-degree query runs. That way the query sees them.
            if (targetId.intValue() != App.memberId.intValue() && targetId != 0) {
                //添加匹配的假如关系到数据库
                String sex = "male".equals(currentRelative.sex) ? "ml" : "fm";
                List<SingleContact> singleContacts = RelativeCalculateUtils.getRelativeContacts(targetId, sex);
                for (SingleContact contact : singleContacts) {
                    DAOFactory.getSingleContactDao().updateOrAdd(contact);
                }
            }
            tempList = DAOFactory.getSingleContactDao().getOneDegreeRelatives(targetId, true, birthMemberIds);
        }

        if (tempList != null && tempList.size() > 0)
            mapRelatives.addAll(tempList);

        List<Integer> relativeIds = new ArrayList<>();
        List<Integer> relaBottomIds = new ArrayList<>();
        List<Integer> relaChildIds = new ArrayList<>();
        for (int i = 0; i < mapRelatives.size(); i++) {
            // When centered on the current member, each direct relative gets a stored contact row.
            // The relation is derived from that relative's relationId, using the center's sex.
            if (targetId != null && (targetId == 0 || targetId.intValue() == App.memberId.intValue())) {
                RelativeDO relation = mapRelatives.get(i).clone();
                SingleContact singleContact = new SingleContact();
                //用性别推出关系 关系不存在 添加进去
                String sex = "male".equals(currentRelative.sex) ? "ml" : "fm";
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCallChain(0, sex, relation.relationId.intValue());

                if (relativeCall != null) {
                    singleContact.relationId = relativeCall.id;
                    singleContact.relationDegree = relativeCall.degree;
                    singleContact.ownerMemberId = relation.mbId;
                    singleContact.bandMemberId = App.memberId;
                    singleContact.nickName = currentMember.nickName;
                    singleContact.state = "agree";
                    singleContact.relativeName = relativeCall.name;
                    singleContact.gmtCreate = "" + System.currentTimeMillis();
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                }
            }
            // 595 and 596 are collected as children and 593 and 594 as siblings. Every relationId
            // is recorded in relativeIds, in the same order as mapRelatives, so that indexOf maps
            // back to the matching entry.
            int relationId = mapRelatives.get(i).clone().relationId;
            if (relationId == 595 || relationId == 596) {
                bottomItems.add(mapRelatives.get(i).clone());
                relaBottomIds.add(relationId);
            }
            if (relationId == 593 || relationId == 594) {
                childRelatives.add(mapRelatives.get(i).clone());
                relaChildIds.add(relationId);
            }
            relativeIds.add(relationId);
        }
        // If no real 591 relative exists, a placeholder stands in. mbId of -1 marks a placeholder,
        // and isFable marks it as not a real member.
        RelativeDO relation = new RelativeDO();
        if (relativeIds.contains(591)) {
            relation = mapRelatives.get(relativeIds.indexOf(591)).clone();
        } else {
            relation.isFable = true;
            relation.relationId = 591;
            relation.relativeName = "\u7236\u4eb2";
            relation.mbId = -1;
            relation.sex = "male";
        }
        // In switchState 0, names are rewritten relative to the viewer. Placeholders are named by
        // path step and direction. Real members are named from the viewer's own contact row, or
        // become blank.
        if (switchState == 0) {
            if (relation.isFable) {
                // A null lookup turns the slot into an empty one, marked by mbId -2 and a blank
                // name.
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "up", "ml");
                if (relativeCall != null) {
                    relation.relativeName = relativeCall.name;
                    relation.relationId = relativeCall.id;
                } else {
                    relation.mbId = -2;
                    relation.relativeName = "";
                }
            } else {
                // mbId 0 or the viewer's own id means the slot is the viewer, and it shows as self
                // with relationId 0.
                if (relation.mbId.intValue() == 0 || relation.mbId.intValue() == App.memberId.intValue()) {
                    relation.relativeName = "\u6211";
                    relation.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, relation.mbId);
                    if (singleContact != null) {
                        relation.relativeName = singleContact.relativeName;
                        relation.relationId = singleContact.relationId;
                    } else {
                        // A real member the viewer has no contact row for is shown as an empty
                        // placeholder rather than by name.
                        relation.isFable = true;
                        relation.mbId = -2;
                        relation.relativeName = "";
                    }
                }
            }
            // This is a final override. A slot that resolves to the viewer always shows as self,
            // whatever the branch above set.
            if (relation.mbId != null) {
                if (relation.mbId.intValue() == 0 || relation.mbId.intValue() == App.memberId.intValue())
                    relation.relativeName = "\u6211";
            }
        }
        // Slots are added in a fixed order: father, spouse, child, sibling, mother. Their indices
        // must stay in this order.
        displayList.add(relation);
        RelativeDO spouse = new RelativeDO();
        // The spouse slot depends on the center's sex: 598 for male and 597 for female. With any
        // other sex, a generic placeholder is used with no relationId.
        if ("male".equals(currentRelative.sex)) {
            if (relativeIds.contains(598)) {
                spouse = mapRelatives.get(relativeIds.indexOf(598)).clone();
            } else {
                spouse.isFable = true;
                spouse.relationId = 598;
                spouse.relativeName = "\u59bb\u5b50";
                spouse.sex = "female";
                spouse.mbId = -1;
            }
        } else if ("female".equals(currentRelative.sex)) {
            if (relativeIds.contains(597)) {
                spouse = mapRelatives.get(relativeIds.indexOf(597)).clone();
            } else {
                spouse.isFable = true;
                spouse.relationId = 597;
                spouse.relativeName = "\u4e08\u592b";
                spouse.sex = "male";
                spouse.mbId = -1;
            }
        } else {
            spouse.isFable = true;
            spouse.relativeName = "\u914d\u5076";
            spouse.mbId = -1;
        }
        if (switchState == 0) {
            RelativeCall relativeCall = null;
            if (spouse.isFable) {
                if ("female".equals(spouse.sex))
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "sp", "fm");
                else if ("male".equals(spouse.sex))
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "sp", "ml");
                if (relativeCall != null) {
                    spouse.relativeName = relativeCall.name;
                    spouse.relationId = relativeCall.id;
                } else {
                    spouse.mbId = -2;
                    spouse.relativeName = "";
                }
                // When the center's sex is empty, the generic spouse label is forced back in and
                // the slot is marked -2. This replaces whatever the lookup set.
                if (TextUtils.isEmpty(currentRelative.sex)) {
                    spouse.mbId = -2;
                    spouse.sex = "";
                    spouse.relativeName = "\u914d\u5076";
                }
            } else {
                if (spouse.mbId.intValue() == App.memberId.intValue() || spouse.mbId.intValue() == 0) {
                    spouse.relativeName = "\u6211";
                    spouse.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, spouse.mbId);
                    if (singleContact != null) {
                        spouse.relationId = singleContact.relationId;
                        spouse.relativeName = singleContact.relativeName;
                    } else {
                        spouse.isFable = true;
                        spouse.mbId = -2;
                        spouse.relativeName = "";
                    }
                }
            }
            if (spouse.mbId != null) {
                if (spouse.mbId.intValue() == 0 || spouse.mbId.intValue() == App.memberId.intValue())
                    spouse.relativeName = "\u6211";
            }
        }
        displayList.add(spouse);
        // childList always gets at least one entry. If only one kind of child exists, a
        // placeholder for the missing kind is appended after the real ones. This keeps get(0)
        // below valid.
        if (relaBottomIds.contains(595) && relaBottomIds.contains(596)) {
            childList.addAll(bottomItems);
        } else if (!relaBottomIds.contains(595) && !relaBottomIds.contains(596)) {
            RelativeDO relativeDO = new RelativeDO();
            relativeDO.isFable = true;
            relativeDO.sex = "male";
            relativeDO.relationId = 595;
            relativeDO.relativeName = "\u513f\u5b50";
            relativeDO.mbId = -1;
            childList.add(relativeDO);
            RelativeDO relativeDO1 = new RelativeDO();
            relativeDO1.isFable = true;
            relativeDO1.relationId = 596;
            relativeDO1.sex = "female";
            relativeDO1.mbId = -1;
            relativeDO1.relativeName = "\u5973\u513f";
            childList.add(relativeDO1);
        } else {
            childList.addAll(bottomItems);
            RelativeDO relativeDO = new RelativeDO();
            // Only 595 is present, so the missing kind is 596. The reverse holds in the else
            // branch.
            if (relaBottomIds.contains(595)) {
                relativeDO.sex = "female";
                relativeDO.relativeName = "\u5973\u513f";
                relativeDO.isFable = true;
                relativeDO.mbId = -1;
                relativeDO.relationId = 596;
                childList.add(relativeDO);
            } else {
                relativeDO.sex = "male";
                relativeDO.relativeName = "\u513f\u5b50";
                relativeDO.isFable = true;
                relativeDO.relationId = 595;
                relativeDO.mbId = -1;
                childList.add(relativeDO);
            }
        }
        if (switchState == 0) {
            for (int i = 0; i < childList.size(); i++) {
                RelativeDO target = childList.get(i);
                if (target.isFable) {
                    if ("male".equals(target.sex)) {
                        RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "dn", "ml");
                        if (relativeCall != null) {
                            target.relativeName = relativeCall.name;
                            target.relationId = relativeCall.id;
                        } else {
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    } else {
                        RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "dn", "fm");
                        if (relativeCall != null) {
                            target.relativeName = relativeCall.name;
                            target.relationId = relativeCall.id;
                        } else {
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    }
                } else {
                    // Unlike the other slots, only the viewer id counts as self here. Still, an
                    // mbId of 0 is renamed to self by the check below.
                    if (target.mbId.intValue() == App.memberId.intValue()) {
                        target.relativeName = "\u6211";
                        target.relationId = 0;
                    } else {
                        SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, target.mbId);
                        if (singleContact != null) {
                            target.relativeName = singleContact.relativeName;
                            target.relationId = singleContact.relationId;
                        } else {
                            target.isFable = true;
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    }
                }
                if (target.mbId != null) {
                    if (target.mbId.intValue() == 0 || target.mbId.intValue() == App.memberId.intValue())
                        target.relativeName = "\u6211";
                }
            }
        }
        // Only the first child is shown in the main slot. The rest stay in childList.
        displayList.add(childList.get(0));
        // Siblings use the same fill rule as children, with 593 and 594. brotherList is never
        // empty, so get(0) below is valid.
        if (relaChildIds.contains(593) && relaChildIds.contains(594)) {
            brotherList.addAll(childRelatives);
        } else if (!relaChildIds.contains(593) && !relaChildIds.contains(594)) {
            RelativeDO relativeDO = new RelativeDO();
            relativeDO.isFable = true;
            relativeDO.sex = "male";
            relativeDO.relationId = 593;
            relativeDO.relativeName = "\u5144\u5f1f";
            relativeDO.mbId = -1;
            brotherList.add(relativeDO);
            RelativeDO relativeDO1 = new RelativeDO();
            relativeDO1.isFable = true;
            relativeDO1.relationId = 594;
            relativeDO1.mbId = -1;
            relativeDO1.sex = "female";
            relativeDO1.relativeName = "\u59d0\u59b9";
            brotherList.add(relativeDO1);
        } else {
            brotherList.addAll(childRelatives);
            RelativeDO relativeDO = new RelativeDO();
            if (relaChildIds.contains(593)) {
                relativeDO.sex = "female";
                relativeDO.relativeName = "\u59d0\u59b9";
                relativeDO.isFable = true;
                relativeDO.relationId = 594;
                relativeDO.mbId = -1;
                brotherList.add(relativeDO);
            } else {
                relativeDO.sex = "male";
                relativeDO.relativeName = "\u5144\u5f1f";
                relativeDO.isFable = true;
                relativeDO.relationId = 593;
                relativeDO.mbId = -1;
                brotherList.add(relativeDO);
            }
        }
        if (switchState == 0) {
            for (int i = 0; i < brotherList.size(); i++) {
                RelativeDO target = brotherList.get(i);
                if (target.isFable) {
                    RelativeCall relativeCall;
                    if ("male".equals(target.sex)) {
                        relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "ts", "ml");
                    } else {
                        relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "ts", "fm");
                    }
                    if (relativeCall != null) {
                        target.relativeName = relativeCall.name;
                        target.relationId = relativeCall.id;
                    } else {
                        target.mbId = -2;
                        target.relativeName = "";
                    }
                } else {
                    if (target.mbId.intValue() == App.memberId.intValue() || target.mbId.intValue() == 0) {
                        target.relativeName = "\u6211";
                        target.relationId = 0;
                    } else {
                        SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, target.mbId);
                        if (singleContact != null) {
                            target.relativeName = singleContact.relativeName;
                            target.relationId = singleContact.relationId;
                        } else {
                            target.mbId = -2;
                            target.isFable = true;
                            target.relativeName = "";
                        }
                    }
                }
                if (target.mbId != null) {
                    if (target.mbId.intValue() == 0 || target.mbId.intValue() == App.memberId.intValue())
                        target.relativeName = "\u6211";
                }
            }
        }

        // Only the first sibling takes the main slot.
        displayList.add(brotherList.get(0));

        RelativeDO mother = new RelativeDO();
        if (relativeIds.contains(592)) {
            mother = mapRelatives.get(relativeIds.indexOf(592)).clone();
        } else {
            mother.isFable = true;
            mother.relationId = 592;
            mother.relativeName = "\u6bcd\u4eb2";
            mother.sex = "female";
            mother.mbId = -1;
        }
        if (switchState == 0) {
            if (mother.isFable) {
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "up", "fm");
                if (relativeCall != null) {
                    mother.relativeName = relativeCall.name;
                    mother.relationId = relativeCall.id;
                } else {
                    mother.mbId = -2;
                    mother.relativeName = "";
                }
            } else {
                if (mother.mbId.intValue() == App.memberId.intValue() || mother.mbId.intValue() == 0) {
                    mother.relativeName = "\u6211";
                    mother.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, mother.mbId);
                    if (singleContact != null) {
                        mother.relativeName = singleContact.relativeName;
                        mother.relationId = singleContact.relationId;
                    } else {
                        mother.isFable = true;
                        mother.mbId = -2;
                        mother.relativeName = "";
                    }
                }
            }
            if (mother.mbId != null) {
                if (mother.mbId.intValue() == 0 || mother.mbId.intValue() == App.memberId.intValue())
                    mother.relativeName = "\u6211";
            }
        }
        displayList.add(mother);
        // The view is refreshed only after all five slots exist, because it reads the finished
        // list.
        mapView.refMainElement();
        mapView.initElement();
        // When handler is null and childRelatives is empty, this still calls sendMessage and
        // throws. Message 275 is sent when there are zero siblings or two or more. Message 276
        // follows the same rule for children.
        if ((handler != null && childRelatives.size() >= 2) || childRelatives.size() == 0) {
            Message msg2 = Message.obtain();
            msg2.obj = 0;
            msg2.what = 275;
            handler.sendMessage(msg2);
        }
        if (handler != null && (bottomItems.size() >= 2 || bottomItems.size() == 0)) {
            Message msg3 = Message.obtain();
            msg3.obj = 0;
            msg3.what = 276;
            handler.sendMessage(msg3);
        }
        //关系点不为自己
        if (currentRelative.mbId != null && currentRelative.mbId.intValue() != App.memberId.intValue()) {
            List<SingleContact> relatedContacts = RelativeCalculateUtils.getRelatedContacts(currentRelative.mbId.intValue());
            if (relatedContacts != null && relatedContacts.size() > 0) {
                for (int i = 0; i < relatedContacts.size(); i++) {
                    SingleContact singleContact = relatedContacts.get(i);
                    switch (singleContact.relationId) {
                        case 591:
                            singleContacts.add(singleContact);
                            break;
                        case 592:
                            childContacts.add(singleContact);
                            break;
                        case 593:
                            parentContacts.add(singleContact);
                            break;
                        case 594:
                            parentContacts.add(singleContact);
                            break;
                        case 595:
                            // Children and spouses are only queued when the bound member does not
                            // already have a relation of that id.
                            boolean exist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 595);
                            if (!exist)
                                addedContacts.add(singleContact);
                            break;
                        case 596:
                            exist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 596);
                            if (!exist)
                                addedContacts.add(singleContact);
                            break;
                        case 597:
                            // A 597 or 598 contact counts only when it matches the center's sex.
                            // This mirrors how the spouse slot is chosen.
                            if ("female".equals(currentRelative.sex)) {
                                boolean hasExist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 597);
                                if (!hasExist)
                                    otherContacts.add(singleContact);
                            }
                            break;
                        case 598:
                            if ("male".equals(currentRelative.sex)) {
                                boolean hasExist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 598);
                                if (!hasExist)
                                    otherContacts.add(singleContact);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // A slot that already has a real member does not need pending candidates, so its
                // bucket is emptied. The bucket lists are never cleared at the start of this
                // method, so they accumulate across calls.
                if (!relation.isFable)
                    singleContacts.clear();
                if (!mother.isFable)
                    childContacts.clear();
                if (!spouse.isFable)
                    otherContacts.clear();
                // Pending contacts are processed only if at least one bucket is non-empty.
                if (singleContacts.size() != 0 || childContacts.size() != 0 || parentContacts.size() != 0 || addedContacts.size() != 0 || otherContacts.size() != 0) {
                    processPendingContacts();
                }
            }
        }
    }

    /**
     * Returns the current display width in pixels. The height value is read but not returned.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        return screenWidth;
    }


}
