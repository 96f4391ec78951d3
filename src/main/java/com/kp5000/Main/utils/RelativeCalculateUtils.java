/*
 * Works out the kinship records implied by a member's existing first-degree relations and returns
 * them as new, unsaved SingleContact entries; stored records are only read here, never written.
 * getRelativeContacts walks each agreed first-degree record the member owns and branches on the
 * seniority code of its relation call ("up", "ts", "sp", "dn"). It then reads the relative's own
 * first-degree records and passes each person found to newRelativeContact (member to person) and
 * newReverseContact (person to member), which return null when that pairing is already stored.
 * getRelatedContacts proposes records for another member from the current app member's contacts,
 * and composeRelativeCall chains relation calls along their superId links. The static fields cache
 * the base calls that the getters look up with base id 0.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Holds only static methods and a static call cache. Sex codes are "ml"/"fm" in every method
 * except composeRelativeCall, which compares "male"/"female".
 */
public class RelativeCalculateUtils {
    /**
     * Each cached call is filled by its getter on first use and then reused. A lookup that returns
     * null leaves the field null, so the getter tries again on its next call.
     */
    private static RelativeCall fatherCall;
    private static RelativeCall motherCall;
    private static RelativeCall wifeCall;
    private static RelativeCall husbandCall;
    private static RelativeCall sonCall;
    private static RelativeCall daughterCall;
    private static RelativeCall brotherCall;
    private static RelativeCall sisterCall;
    /**
     * 根据一级关系推导出关联的关系
     */
    public static List<SingleContact> getRelativeContacts(int id, String relationSex) {
        // relationSex is the member's own sex code. "ml" selects the male form of every reverse
        // call (son, brother, father, husband), and any other value selects the female form. The
        // self-add branches compare the exact codes "ml" or "fm", so any other value adds none of
        // them. Returns an empty list when the member has no agreed first-degree record. Records
        // whose relation id has no known call, or whose seniority matches none of the four cases,
        // add nothing.
        List<SingleContact> result = new ArrayList<>();
        {
            // The template fixes owner, degree 1 and state "agree", which selects the member's
            // accepted direct relations.
            SingleContact singleContactSrc = new SingleContact();
            singleContactSrc.ownerMemberId = id;
            singleContactSrc.relationDegree = 1;
            singleContactSrc.state = "agree";
            List<SingleContact> singleContacts = DAOFactory.getSingleContactDao().find(singleContactSrc);

            for (SingleContact singleContact : singleContacts) {
                int relationId = singleContact.relationId;
                // Maps the stored relation id to its call so that the switch can branch on the
                // call's seniority code; a null call skips the record.
                RelativeCall relativeCall = SwitchRelativeCallUtils.getRelativeCallById(relationId);
                if (relativeCall != null) {

                    // Every case reads the relative's (bandMemberId's) own first-degree records
                    // and turns the people found there into records around the member id.
                    switch (relativeCall.seniority) {
                        // An upper-generation relative, the seniority the father and mother calls
                        // use. The relative's spouse, sons and daughters are turned into the
                        // member's other parent and siblings.
                        case "up": {//上
                            //加配偶
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                // getSpouseCall chooses by the relative's sex. For an "ml"
                                // relative such as a father it asks for the relative's wife
                                // record, and for any other relative it asks for the husband
                                // record.
                                singleContact1.relationId = getSpouseCall(relativeCall.sex).id;
                                singleContact1.state = "agree";

                                SingleContact wife = DAOFactory.getSingleContactDao().get(singleContact1);
                                // The spouse found is treated as the member's other parent. With a
                                // father as the relative, the member gets a mother record to the
                                // wife and the wife gets a son or daughter record back to the
                                // member.
                                if (wife != null) {
                                    //加父亲/母亲
                                    SingleContact fatherOrmother = newRelativeContact(id, "ml".equals(relativeCall.sex)?getMotherCall():getFatherCall(), wife);
                                    // A null here, and at every similar check below, means the
                                    // pairing is already stored, so nothing is added for it.
                                    if (fatherOrmother != null) {
                                        result.add(fatherOrmother);
                                    }
                                    //加至反向关系son，daughter
                                    SingleContact sonOrDaughter = newReverseContact(id, "ml".equals(relationSex)?getSonCall():getDaughterCall(), wife);
                                    if (sonOrDaughter != null) {
                                        result.add(sonOrDaughter);
                                    }
                                }

                            }
                            //加儿子
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getSonCall().id;
                                singleContact1.state = "agree";
                                // The parent's sons become the member's brothers, and each son
                                // gets a brother or sister record back to the member, chosen by
                                // relationSex.
                                List<SingleContact> sons = DAOFactory.getSingleContactDao().find(singleContact1);
                                if (sons != null && sons.size() > 0) {
                                    // 父亲/母亲，只要有儿子，则加弟弟。
                                    for (SingleContact son : sons) {
                                        // Skips the member's own entry among the parent's sons, so
                                        // the member is never paired with themself. Null entries
                                        // are skipped too.
                                        if (son != null && son.bandMemberId != id) {
                                            SingleContact brother = newRelativeContact(id, getBrotherCall(), son);
                                            if (brother != null) {
                                                //加入弟弟
                                                result.add(brother);
                                            }
                                            //加至反向关系，哥哥，姐姐
                                            SingleContact bro = newReverseContact(id, "ml".equals(relationSex)?getBrotherCall():getSisterCall(), son);
                                            if (bro != null) {
                                                result.add(bro);
                                            }
                                        }
                                    }
                                }
                                else {
                                    //父亲/母亲没有儿子时，若自己为男性，则将自己加为其儿子
                                    if ("ml".equals(relationSex)) {
                                        RelativeCall son = getSonCall();
                                        // The member is loaded only for its name. When it is not
                                        // found, the new record keeps no nickname.
                                        Member myself = DMOFactory.getMemberDMO().getMember(null, id);
                                        // 儿子已经存在，则跳过，用于同步已经存在的儿子关系
                                        SingleContact singleContact2 = new SingleContact();
                                        singleContact2.ownerMemberId = singleContact.bandMemberId;
                                        singleContact2.bandMemberId = id;
                                        singleContact2.relationId = son.id;
                                        singleContact1.state = "agree";

                                        // Looks for an existing parent-to-member son record by
                                        // owner, member and relation. A hit means the pairing is
                                        // already stored and the block adds nothing.
                                        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
                                        if (singleContact3 == null) {
                                            SingleContact newSon = new SingleContact();
                                            newSon.ownerMemberId = singleContact.bandMemberId;
                                            newSon.bandMemberId = id;
                                            newSon.relationId = son.id;
                                            newSon.relationDegree = 1;
                                            if (myself != null) {
                                                newSon.nickName = myself.getName();
                                            }
                                            newSon.relativeName = son.name;
                                            newSon.state = "agree";
                                            // gmtCreate stores the current epoch milliseconds as a
                                            // decimal string, the same form used by every record
                                            // built in this class.
                                            newSon.gmtCreate = System.currentTimeMillis()+"";

                                            // The record is owned by the parent, so it describes
                                            // the member from the parent's side.
                                            result.add(newSon);
                                        }
                                    }
                                }
                            }
                            //加女儿
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getDaughterCall().id;
                                singleContact1.state = "agree";
                                // The parent's daughters become the member's sisters. The same
                                // self-exclusion and the same reverse brother/sister choice apply
                                // as for sons.
                                List<SingleContact> daughters = DAOFactory.getSingleContactDao().find(singleContact1);

                                if (daughters != null && daughters.size() > 0) {
                                    for (SingleContact daughter : daughters) {
                                        if (daughter != null && daughter.bandMemberId != id) {
                                            SingleContact sister = newRelativeContact(id, getSisterCall(), daughter);
                                            if (sister != null) {
                                                //加入姐姐
                                                result.add(sister);
                                            }
                                            //加至反向关系，哥哥，姐姐
                                            SingleContact bro = newReverseContact(id, "ml".equals(relationSex)?getBrotherCall():getSisterCall(), daughter);
                                            if (bro != null) {
                                                result.add(bro);
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Only an "fm" member is added as the parent's daughter, and
                                    // only when no daughter is recorded and no parent-to-member
                                    // daughter record exists.
                                    if ("fm".equals(relationSex)) {
                                        RelativeCall daughter = getDaughterCall();
                                        Member myself = DMOFactory.getMemberDMO().getMember(null, id);
                                        // 女儿已经存在不继续关联
                                        SingleContact singleContact2 = new SingleContact();
                                        singleContact2.ownerMemberId = singleContact.bandMemberId;
                                        singleContact2.bandMemberId = id;
                                        singleContact2.relationId = daughter.id;
                                        // The existence check uses owner, member and the daughter
                                        // call.
                                        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
                                        if (singleContact3 == null) {
                                            SingleContact newDaughter = new SingleContact();
                                            newDaughter.ownerMemberId = singleContact.bandMemberId;
                                            newDaughter.bandMemberId = id;
                                            newDaughter.relationId = daughter.id;
                                            newDaughter.relationDegree = 1;
                                            if (myself != null) {
                                                newDaughter.nickName = myself.getName();
                                            }
                                            newDaughter.relativeName = daughter.name;
                                            newDaughter.state = "agree";
                                            newDaughter.gmtCreate = System.currentTimeMillis()+"";

                                            result.add(newDaughter);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        // A sibling relative, the seniority the brother and sister calls use. The
                        // sibling's parents become the member's parents, and the sibling's
                        // siblings become the member's siblings.
                        case "ts": {//将关系人的父母和兄弟姐妹同步
                            //加父亲
                            {

                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getFatherCall().id;
                                singleContact1.state = "agree";
                                // get returns a single father record. The father found gets a son
                                // or daughter record back to the member, chosen by relationSex.
                                SingleContact father = DAOFactory.getSingleContactDao().get(singleContact1);

                                if (father != null) {
                                    SingleContact fatherRelativeContact = newRelativeContact(id, getFatherCall(), father);
                                    if (fatherRelativeContact != null) {
                                        result.add(fatherRelativeContact);
                                    }
                                    //加至反向关系-儿子，女儿
                                    SingleContact fatherSon = newReverseContact(id, "ml".equals(relationSex)?getSonCall():getDaughterCall(), father);
                                    if (fatherSon != null) {
                                        result.add(fatherSon);
                                    }
                                }
                            }
                            //加母亲
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getMotherCall().id;
                                singleContact1.state = "agree";
                                // The mother is handled like the father: a mother record for the
                                // member and a son or daughter record back from her.
                                SingleContact mother = DAOFactory.getSingleContactDao().get(singleContact1);

                                if (mother != null) {
                                    SingleContact motherRelativeContact = newRelativeContact(id, getMotherCall(), mother);
                                    if (motherRelativeContact != null) {
                                        result.add(motherRelativeContact);
                                    }
                                    //加至反向关系-儿子，女儿
                                    SingleContact motherSon = newReverseContact(id, "ml".equals(relationSex)?getSonCall():getDaughterCall(), mother);
                                    if (motherSon != null) {
                                        result.add(motherSon);
                                    }
                                }
                            }
                            //加哥哥
                            {

                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getBrotherCall().id;
                                singleContact1.state = "agree";
                                // The sibling's brothers become the member's brothers, and each
                                // gets a brother or sister record back according to relationSex.
                                List<SingleContact> sons = DAOFactory.getSingleContactDao().find(singleContact1);

                                // An empty list counts as having no brothers here, so the
                                // self-add branch runs when find returns null or nothing. This
                                // matches the "up" case, which also checks the list size.
                                if (sons != null && sons.size() > 0) {
                                    for (SingleContact son : sons) {
                                        // The member's own entry is excluded, as in the "up" case.
                                        if (son != null && son.bandMemberId != id) {
                                            SingleContact sonRelativeContact = newRelativeContact(id, getBrotherCall(), son);
                                            if (sonRelativeContact != null) {
                                                result.add(sonRelativeContact);
                                            }
                                            //加至反向关系-哥哥，姐姐
                                            SingleContact backSon = newReverseContact(id, "ml".equals(relationSex)?getBrotherCall():getSisterCall(), son);
                                            if (backSon != null) {
                                                result.add(backSon);
                                            }
                                        }
                                    }
                                }
                                else {
                                    //关系人没有兄弟时，若自己为男性，则将自己加为其兄弟
                                    if ("ml".equals(relationSex)) {
                                        RelativeCall brother = getBrotherCall();
                                        Member myself = DMOFactory.getMemberDMO().getMember(null, id);

                                        SingleContact singleContact2 = new SingleContact();
                                        singleContact2.ownerMemberId = singleContact.bandMemberId;
                                        singleContact2.bandMemberId = id;
                                        singleContact2.relationId = brother.id;
                                        // A stored sibling-to-member brother record stops the
                                        // self-add.
                                        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
                                        if (singleContact3 == null) {
                                            SingleContact newBrother = new SingleContact();
                                            newBrother.ownerMemberId = singleContact.bandMemberId;
                                            newBrother.bandMemberId = id;
                                            newBrother.relationId = brother.id;
                                            newBrother.relationDegree = 1;
                                            if (myself != null) {
                                                newBrother.nickName = myself.getName();
                                            }
                                            newBrother.relativeName = brother.name;
                                            newBrother.state = "agree";
                                            newBrother.gmtCreate = System.currentTimeMillis()+"";

                                            result.add(newBrother);
                                        }
                                    }
                                }
                            }
                            //加姐姐
                            {

                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getSisterCall().id;
                                singleContact1.state = "agree";
                                // The sibling's sisters become the member's sisters, with the same
                                // reverse brother/sister choice.
                                List<SingleContact> daughters = DAOFactory.getSingleContactDao().find(singleContact1);

                                if (daughters != null && daughters.size() > 0) {
                                    for (SingleContact daughter : daughters) {
                                        if (daughter != null && daughter.bandMemberId != id) {
                                            SingleContact singleContact3 = newRelativeContact(id, getSisterCall(), daughter);
                                            if (singleContact3 != null) {
                                                result.add(singleContact3);
                                            }
                                            //加至反向关系-哥哥，姐姐
                                            SingleContact backDaughter = newReverseContact(id, "ml".equals(relationSex)?getBrotherCall():getSisterCall(), daughter);
                                            if (backDaughter != null) {
                                                result.add(backDaughter);
                                            }
                                        }
                                    }
                                }
                                else {
                                    //关系人没有姐妹时，若自己为女性，则将自己加为其姐妹
                                    if ("fm".equals(relationSex)) {
                                        RelativeCall sister = getSisterCall();
                                        Member myself = DMOFactory.getMemberDMO().getMember(null, id);
                                        SingleContact singleContact2 = new SingleContact();
                                        singleContact2.ownerMemberId = singleContact.bandMemberId;
                                        singleContact2.bandMemberId = id;
                                        singleContact2.relationId = sister.id;
                                        // A stored sibling-to-member sister record stops the
                                        // self-add.
                                        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
                                        if (singleContact3 == null) {

                                            SingleContact newSister = new SingleContact();
                                            newSister.ownerMemberId = singleContact.bandMemberId;
                                            newSister.bandMemberId = id;
                                            newSister.relationId = sister.id;
                                            newSister.relationDegree = 1;
                                            if (myself != null) {
                                                newSister.nickName = myself.getName();
                                            }
                                            newSister.relativeName = sister.name;
                                            newSister.state = "agree";
                                            newSister.gmtCreate = System.currentTimeMillis()+"";

                                            result.add(newSister);
                                        }
                                    }
                                }
                            }

                        }
                        break;

                        // Unlike the "up" and "ts" cases, these child lists are not filtered
                        // against the member id. An empty list just adds nothing, and children
                        // have no self-add.
                        case "sp": {//将关系人的儿女同步为自己的儿女，并同步配偶关系

                            //加儿子
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getSonCall().id;
                                singleContact1.state = "agree";
                                List<SingleContact> sons = DAOFactory.getSingleContactDao().find(singleContact1);
                                if (sons != null) {
                                    for (SingleContact son : sons) {
                                        if (son != null) {
                                            // Each son of the spouse becomes the member's son, and
                                            // each gets a father or mother record back, chosen by
                                            // relationSex.
                                            SingleContact singleContact2 = newRelativeContact(id, getSonCall(), son);
                                            if (singleContact2 != null) {
                                                result.add(singleContact2);
                                            }
                                            //加至反向关系-父亲，母亲
                                            SingleContact backSon = newReverseContact(id, "ml".equals(relationSex)?getFatherCall():getMotherCall(), son);
                                            if (backSon != null) {
                                                result.add(backSon);
                                            }
                                        }

                                    }
                                }
                            }
                            //加女儿
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getDaughterCall().id;
                                singleContact1.state = "agree";
                                List<SingleContact> daughters = DAOFactory.getSingleContactDao().find(singleContact1);
                                if (daughters != null) {
                                    for (SingleContact daughter : daughters) {
                                        if (daughter != null) {
                                            // Daughters of the spouse become the member's
                                            // daughters in the same way.
                                            SingleContact singleContact2 = newRelativeContact(id, getDaughterCall(), daughter);
                                            if (singleContact2 != null) {
                                                result.add(singleContact2);
                                            }
                                            //加至反向关系-父亲，母亲
                                            SingleContact backDaughter = newReverseContact(id, "ml".equals(relationSex)?getFatherCall():getMotherCall(), daughter);
                                            if (backDaughter != null) {
                                                result.add(backDaughter);
                                            }
                                        }

                                    }
                                }
                            }
                            //加配偶
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                // Picks the spouse-side call that would describe the member:
                                // husband for an "ml" member, wife otherwise. The block goes on
                                // only when the spouse already holds such a record, whoever it
                                // points to.
                                singleContact1.relationId = "ml".equals(relationSex)?getHusbandCall().id:getWifeCall().id;
                                singleContact1.state = "agree";

                                SingleContact partner = DAOFactory.getSingleContactDao().get(singleContact1);
                                if (partner != null) {
                                    //加配偶
                                    RelativeCall spouseCall = "ml".equals(relationSex)?getHusbandCall():getWifeCall();
                                    Member myself = DMOFactory.getMemberDMO().getMember(null, id);

                                    SingleContact singleContact2 = new SingleContact();
                                    singleContact2.ownerMemberId = singleContact.bandMemberId;
                                    singleContact2.bandMemberId = id;
                                    singleContact2.relationId = spouseCall.id;
                                    // A spouse-to-member record is added only if that exact
                                    // pairing is absent. No member-to-spouse record is built in
                                    // this block.
                                    SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
                                    if (singleContact3 == null) {
                                        SingleContact newSpouse = new SingleContact();
                                        newSpouse.ownerMemberId = singleContact.bandMemberId;
                                        newSpouse.bandMemberId = id;
                                        newSpouse.relationId = spouseCall.id;
                                        newSpouse.relationDegree = 1;
                                        if (myself != null) {
                                            newSpouse.nickName = myself.getName();
                                        }
                                        newSpouse.relativeName = spouseCall.name;
                                        newSpouse.state = "agree";
                                        newSpouse.gmtCreate = System.currentTimeMillis()+"";

                                        result.add(newSpouse);
                                    }

                                }
                            }
                        }
                        break;

                        case "dn": {//将关系人的兄弟姐妹同步为自己的儿女，并将关系人的父亲/母亲同步为自己的配偶

                            //加儿子
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getBrotherCall().id;
                                singleContact1.state = "agree";
                                // The child's brothers are the member's sons: the lookup uses the
                                // brother call and the new record uses the son call.
                                List<SingleContact> sons = DAOFactory.getSingleContactDao().find(singleContact1);
                                if (sons != null) {
                                    for (SingleContact son : sons) {
                                        if (son != null) {
                                            SingleContact singleContact2 = newRelativeContact(id, getSonCall(), son);
                                            if (singleContact2 != null) {
                                                result.add(singleContact2);
                                            }
                                            //加至反向关系-父亲，母亲；
                                            SingleContact backSon = newReverseContact(id, "ml".equals(relationSex)?getFatherCall():getMotherCall(), son);
                                            if (backSon != null) {
                                                result.add(backSon);
                                            }
                                        }

                                    }
                                }
                            }
                            //加女儿
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                singleContact1.relationId = getSisterCall().id;
                                singleContact1.state = "agree";
                                // The child's sisters become the member's daughters and get a
                                // father or mother record back.
                                List<SingleContact> sisters = DAOFactory.getSingleContactDao().find(singleContact1);
                                if (sisters != null) {
                                    for (SingleContact sister : sisters) {
                                        if (sister != null) {
                                            SingleContact singleContact2 = newRelativeContact(id, getDaughterCall(), sister);
                                            if (singleContact2 != null) {
                                                result.add(singleContact2);
                                            }
                                            //加至反向关系，父亲，母亲；
                                            SingleContact backSister = newReverseContact(id, "ml".equals(relationSex)?getFatherCall():getMotherCall(), sister);
                                            if (backSister != null) {
                                                result.add(backSister);
                                            }
                                        }
                                    }
                                }
                            }
                            //加配偶
                            {
                                SingleContact singleContact1 = new SingleContact();
                                singleContact1.relationDegree = 1;
                                singleContact1.ownerMemberId = singleContact.bandMemberId;
                                // Looks up the child's other parent: the mother record for an "ml"
                                // member, the father record otherwise. For example, a father (ml)
                                // whose daughter lists a mother M gets a wife record to M, and M
                                // gets a husband record to him.
                                singleContact1.relationId = "ml".equals(relationSex)?getMotherCall().id:getFatherCall().id;
                                singleContact1.state = "agree";

                                SingleContact brothers = DAOFactory.getSingleContactDao().get(singleContact1);
                                // A parent record that points back at the member itself does not
                                // count as another parent.
                                if (brothers != null && brothers.bandMemberId != id) {
                                    //加配偶
                                    SingleContact singleContact2 = newRelativeContact(id, getSpouseCall(relationSex), brothers);
                                    if (singleContact2 != null) {
                                        result.add(singleContact2);
                                    }
                                    //加至反向关系--妻子，丈夫；
                                    SingleContact backBrothers = newReverseContact(id, "ml".equals(relationSex) ? getHusbandCall() : getWifeCall(), brothers);
                                    if (backBrothers != null) {
                                        result.add(backBrothers);
                                    }
                                }
                                else {
                                    // Only a missing record starts the self-add. A record pointing
                                    // at the member falls through and changes nothing.
                                    if (brothers == null) {
                                        //关系人没有另一位父亲/母亲时，则将自己加为其父亲/母亲
                                        RelativeCall father = "ml".equals(relationSex)?getFatherCall():getMotherCall();
                                        Member myself = DMOFactory.getMemberDMO().getMember(null, id);

                                        SingleContact singleContact2 = new SingleContact();
                                        singleContact2.ownerMemberId = singleContact.bandMemberId;
                                        singleContact2.bandMemberId = id;
                                        singleContact2.relationId = father.id;
                                        // A stored child-to-member father or mother record stops
                                        // the self-add.
                                        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);

                                        if (singleContact3 == null) {
                                            SingleContact newFatherOrMather = new SingleContact();
                                            newFatherOrMather.ownerMemberId = singleContact.bandMemberId;
                                            newFatherOrMather.bandMemberId = id;
                                            newFatherOrMather.relationId = father.id;
                                            newFatherOrMather.relationDegree = 1;
                                            if (myself != null) {
                                                newFatherOrMather.nickName = myself.getName();
                                            }
                                            newFatherOrMather.relativeName = father.name;
                                            newFatherOrMather.state = "agree";
                                            newFatherOrMather.gmtCreate = System.currentTimeMillis()+"";

                                            result.add(newFatherOrMather);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取与指定成员相关联、但尚未建立的关系
     * @param id 成员id
     * @return 待新增的关系列表
     */
    public static List<SingleContact> getRelatedContacts(int id) {
        // Works from the current app member's side. It takes the call the current member uses for
        // id and finds the calls whose superId is that call. For each of the current member's
        // contacts under those calls, it proposes a record owned by id. Returns an empty list for
        // the current member's own id, and when any lookup on the way yields nothing.
        List<SingleContact> result = new ArrayList<>();
        //自己除外
        if (id != App.getMemberId()) {
            SingleContact singleContactSrc = new SingleContact();
            singleContactSrc.ownerMemberId = App.getMemberId();
            singleContactSrc.bandMemberId = id;
            singleContactSrc.state = "agree";
            // There is nothing to derive from without an agreed record from the current member to
            // id.
            SingleContact singleContact = DAOFactory.getSingleContactDao().get(singleContactSrc);

            if (singleContact == null) {
                return result;
            }
            RelativeCall relationContact = SwitchRelativeCallUtils.getRelativeCallById(singleContact.relationId);
            //没有上级称呼则跳过
            if (relationContact == null || relationContact.superId.equals(-1)) {
                return result;
            }

            RelativeCall relativeCallSrc = new RelativeCall();
            // This template finds every call whose superId is the call the current member uses for
            // id, which are the calls one step below it in the superId chain.
            relativeCallSrc.superId = relationContact.id;
            List<RelativeCall> relativeCalls = DAOFactory.getRelativeCallDAO().find(relativeCallSrc);

            if (relativeCalls == null) {
                return result;
            }
            for (RelativeCall relativeCall : relativeCalls) {
                // Calls whose state is "nothing", in any letter case, are skipped.
                if ("nothing".equalsIgnoreCase(relativeCall.state)) {
                    continue;
                }
                // Resolving the call again by id means only calls known to getRelativeCallById go
                // on.
                RelativeCall relativeCall1 = SwitchRelativeCallUtils.getRelativeCallById(relativeCall.id);
                if (relativeCall1 == null) {
                    continue;
                }
                //取出自己该称呼下的关系人

                SingleContact singleRelated = new SingleContact();
                singleRelated.ownerMemberId = App.getMemberId();
                singleRelated.relationId = relativeCall1.id;
                singleRelated.state = "agree";

                // These are the people the current member addresses with that lower call.
                List<SingleContact> singleContacts = DAOFactory.getSingleContactDao().find(singleRelated);
                if (singleContacts == null) {
                    continue;
                }
                for (SingleContact singleContact1 : singleContacts) {
                    // Excludes id itself, so id is never offered a record pointing at itself.
                    if (singleContact1 != null && singleContact1.bandMemberId != id) {

                        //获取所有自己的关系人，并根据关系称呼进行搜索以包含的关系信息，如果不包含，则添加入关系列表
                        RelativeCall relativeCall2 = SwitchRelativeCallUtils.findRelativeCall(0, relativeCall.seniority, relativeCall.sex);

                        //查询以包含在关系中的配对关系，则跳过
                        SingleContact finder = new SingleContact();
                        finder.ownerMemberId = id;
                        finder.bandMemberId = singleContact1.bandMemberId;
                        finder.relationId = relativeCall2.id;
                        //防止同一请求里面，两个关系一致的情况
                        if (result.contains(finder)) {
                            continue;
                        }
                        // A stored record with the same owner, member and relation also ends this
                        // entry.
                        if(DAOFactory.getSingleContactDao().get(finder)!= null) {
                            continue;
                        }

                        SingleContact newSingleContact = new SingleContact();
                        newSingleContact.ownerMemberId = id;
                        newSingleContact.bandMemberId = singleContact1.bandMemberId;
                        newSingleContact.relationId = relativeCall2.id;
                        newSingleContact.relationDegree = 1;
                        // The nickname is the one the current member uses for that person. Unlike
                        // the records from getRelativeContacts, no state is set on this record.
                        newSingleContact.nickName = singleContact1.nickName;
                        newSingleContact.relativeName = relativeCall2.name;
                        newSingleContact.gmtCreate = System.currentTimeMillis()+"";
                        result.add(newSingleContact);
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param callSrc      起始称呼
     * @param relativeCall 当前称呼
     * @param sex          性别
     * @return 推演出的称呼，不存在时返回 null
     */
    public static RelativeCall composeRelativeCall(RelativeCall callSrc, RelativeCall relativeCall, String sex) {
        //这里的用栈，是为了按照称呼辈份由高向低逐层推演出简单的称呼称谓
        Stack<RelativeCall> relativeCallStack = new Stack<RelativeCall>();
        //拷贝副本
        RelativeCall tempRelativeCall = relativeCall.clone();
        //循环，从当前称呼开始逐级向上压栈
        while (tempRelativeCall != null && !tempRelativeCall.superId.equals(-1)) {
            //压栈
            relativeCallStack.push(tempRelativeCall);
            //取上级称呼，用于循环获取称呼
            tempRelativeCall = SwitchRelativeCallUtils.getRelativeCallById(tempRelativeCall.superId);
        }
        //从起始称呼开始
        RelativeCall rootCall = callSrc.clone();
        // Before this loop, relativeCall and each superior reached through superId are pushed.
        // Pushing stops at the first call whose superId is -1, which is not itself pushed, or when
        // a lookup returns null. For example, with C to B to A and A.superId -1, the stack holds C
        // then B, so B is applied first and C last. If relativeCall itself has superId -1, the
        // stack is empty and a copy of callSrc is returned.
        while (!relativeCallStack.empty()) {
            //依次出栈，推演称呼
            tempRelativeCall = relativeCallStack.pop();
            // && binds tighter than ||, so the test reads (female and id 598) or (male and id
            // 597). In either case the next lookup starts from base id 0 instead of from the
            // current call.
            if ("female".equals(sex) && rootCall.id == 598 ||
                    "male".equals(sex) && rootCall.id == 597) {
                rootCall = SwitchRelativeCallUtils.findRelativeCall(0, tempRelativeCall.seniority, tempRelativeCall.sex);
            } else {
                // Otherwise each step looks up the call reached from the current call by the
                // popped call's seniority and sex, so each step's result is the base for the next.
                rootCall = SwitchRelativeCallUtils.findRelativeCall(rootCall.id, tempRelativeCall.seniority, tempRelativeCall.sex);
            }
            //关系不存在
            if (rootCall == null) {
                // One missing step makes the whole result null rather than a partial chain.
                return null;
            }
        }

        // The result is either a clone of callSrc or a call returned by findRelativeCall.
        return rootCall;
    }


    /**
     * 创建关系并新增关联
     */
    private static SingleContact newRelativeContact(int id, RelativeCall spouseCall, SingleContact wife) {
        // Builds a record owned by the member id that points at the bandMemberId of the given
        // record, under whatever call is passed. Returns null when that owner, member and relation
        // are already stored.
        SingleContact newSingleContact = null;

        SingleContact finder = new SingleContact();
        finder.ownerMemberId = id;
        finder.bandMemberId = wife.bandMemberId;
        finder.relationId = spouseCall.id;
        // The lookup sets only owner, member and relation; any stored hit leads to a null return.
        if (DAOFactory.getSingleContactDao().get(finder) == null) {
            newSingleContact = new SingleContact();
            newSingleContact.ownerMemberId = id;
            newSingleContact.bandMemberId = wife.bandMemberId;
            newSingleContact.relationId = spouseCall.id;
            newSingleContact.relationDegree = 1;
            // The given record is always the relative's own record of that person, so the member
            // reuses the name the relative uses.
            newSingleContact.nickName = wife.nickName;
            newSingleContact.relativeName = spouseCall.name;
            newSingleContact.state = "agree";
            newSingleContact.gmtCreate = System.currentTimeMillis()+"";
        }

        return newSingleContact;
    }

    /**
     * 创建反向关系并新增关联
     */
    private static SingleContact newReverseContact(int id, RelativeCall spouseCall, SingleContact wife) {
        // Builds the mirror of newRelativeContact: the record is owned by the person in the given
        // record and points back at the member id. The call passed must be the one that person
        // uses for the member, for example son when a father meets an "ml" member. The member is
        // loaded before the existence check, even when the result is null.
        SingleContact newSingleContact = null;
        Member myself = DMOFactory.getMemberDMO().getMember(null, id);

        SingleContact singleContact2 = new SingleContact();
        singleContact2.ownerMemberId = wife.bandMemberId;
        singleContact2.bandMemberId = id;
        singleContact2.relationId = spouseCall.id;
        // The existence check uses owner, member and relation only.
        SingleContact singleContact3 = DAOFactory.getSingleContactDao().get(singleContact2);
        if (singleContact3 == null) {
            newSingleContact = new SingleContact();
            newSingleContact.ownerMemberId = wife.bandMemberId;
            newSingleContact.bandMemberId = id;
            newSingleContact.relationId = spouseCall.id;
            newSingleContact.relationDegree = 1;
            if (myself != null) {
                // The nickname is the member's own name when the member is found, and is left
                // unset otherwise.
                newSingleContact.nickName = myself.getName();
            }
            newSingleContact.relativeName = spouseCall.name;
            newSingleContact.state = "agree";
            newSingleContact.gmtCreate = System.currentTimeMillis()+"";

        }

        return newSingleContact;
    }

    /**
     * Returns the spouse call as seen from a person of the given sex: "ml" gives the wife call,
     * and any other value, null included, gives the husband call.
     */
    public static RelativeCall getSpouseCall(String sex) {
        return "ml".equals(sex)?getWifeCall():getHusbandCall();
    }


    public static RelativeCall getFatherCall() {
        // Lazy fill: the lookup runs on first use and again on any later call while it keeps
        // returning null. The other getters behave the same way.
        if (fatherCall == null) {
            fatherCall = SwitchRelativeCallUtils.findRelativeCall(0, "up", "ml");
        }
        return fatherCall;
    }

    public static RelativeCall getMotherCall() {
        // Mother is the "up" call with "fm", the other parent added for an "ml" relative in the
        // "up" case.
        if (motherCall == null) {
            motherCall = SwitchRelativeCallUtils.findRelativeCall(0, "up", "fm");
        }
        return motherCall;
    }

    public static RelativeCall getWifeCall() {
        // Wife is the "sp" call with "fm"; getSpouseCall returns it for an "ml" person.
        if (wifeCall == null) {
            wifeCall = SwitchRelativeCallUtils.findRelativeCall(0, "sp", "fm");
        }
        return wifeCall;
    }

    public static RelativeCall getHusbandCall() {
        // Husband is the "sp" call with "ml", the reverse call toward an "ml" member who gains a
        // spouse.
        if (husbandCall == null) {
           husbandCall = SwitchRelativeCallUtils.findRelativeCall(0, "sp", "ml");
        }
        return husbandCall;
    }

    public static RelativeCall getSonCall() {
        // Son ("dn", "ml") serves as a forward call for a spouse's or child's brothers and as a
        // reverse call toward parents.
        if (sonCall == null) {
            sonCall = SwitchRelativeCallUtils.findRelativeCall(0, "dn", "ml");
        }
        return sonCall;
    }

    public static RelativeCall getDaughterCall() {
        // Daughter ("dn", "fm") mirrors the son call for female members and for sisters.
        if (daughterCall == null) {
            daughterCall = SwitchRelativeCallUtils.findRelativeCall(0, "dn", "fm");
        }
        return daughterCall;
    }

    public static RelativeCall getBrotherCall() {
        // Brother ("ts", "ml") is also the lookup call for a child's brothers in the "dn" case.
        if (brotherCall == null) {
            brotherCall = SwitchRelativeCallUtils.findRelativeCall(0, "ts", "ml");
        }
        return brotherCall;
    }

    public static RelativeCall getSisterCall() {
        // Sister ("ts", "fm") is also the lookup call for a child's sisters in the "dn" case.
        if (sisterCall == null) {
            sisterCall = SwitchRelativeCallUtils.findRelativeCall(0, "ts", "fm");
        }
        return sisterCall;
    }

}
