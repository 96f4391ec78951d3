/*
 * Holds fixed lists of relation id strings and reorders contact lists by where each contact's
 * relationId falls in one of them. Each sort method first writes a rank into every matching
 * contact's index field, then rewriteSortedList copies the list to an array, sorts it by index and
 * refills the same list object. The caller's list is therefore reordered in place and nothing is
 * returned. The static lists are public and mutable, so any change to them changes the ranking for
 * later calls.
 */
package com.kp5000.Main.aversion3.contact.dao;

import com.kp5000.Main.aversion3.contact.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ConstactDao {

    /**
     * A contact's rank is its relationId's position in one of these lists, so the order of the add
     * calls below is the sort order.
     */
    public static List<String> primaryRelationIds = new ArrayList<>();
    public static List<String> secondaryRelationIds = new ArrayList<>();
    public static List<String> tertiaryRelationIds = new ArrayList<>();
    public static List<String> extendedRelationIds = new ArrayList<>();

    public static String[] categoryNames = {
            "风景名胜",
            "科教文化服务",
            "餐饮服务",
            "体育休闲服务",
            "购物服务",
            "政府机构及社会团体",
            "公司企业"
    };

    static{
        // None of the four lists contains the same id twice, so the position found for a
        // relationId is unique within a list.
        primaryRelationIds.add("591");
        primaryRelationIds.add("592");
        primaryRelationIds.add("598");
        primaryRelationIds.add("659");
        primaryRelationIds.add("660");
        primaryRelationIds.add("595");
        primaryRelationIds.add("596");
        primaryRelationIds.add("593");
        primaryRelationIds.add("594");
        primaryRelationIds.add("603");
        primaryRelationIds.add("604");
        primaryRelationIds.add("611");
        primaryRelationIds.add("612");
        primaryRelationIds.add("639");
        primaryRelationIds.add("640");
        primaryRelationIds.add("647");
        primaryRelationIds.add("648");


        secondaryRelationIds.add("591");
        secondaryRelationIds.add("592");
        secondaryRelationIds.add("598");
        secondaryRelationIds.add("659");
        secondaryRelationIds.add("660");
        secondaryRelationIds.add("603");
        secondaryRelationIds.add("604");
        secondaryRelationIds.add("611");
        secondaryRelationIds.add("612");

        extendedRelationIds.add("591");
        extendedRelationIds.add("592");
        extendedRelationIds.add("597");
        extendedRelationIds.add("651");
        extendedRelationIds.add("652");
        extendedRelationIds.add("595");
        extendedRelationIds.add("596");
        extendedRelationIds.add("593");
        extendedRelationIds.add("594");
        extendedRelationIds.add("603");
        extendedRelationIds.add("604");
        extendedRelationIds.add("611");
        extendedRelationIds.add("612");
        extendedRelationIds.add("639");
        extendedRelationIds.add("640");
        extendedRelationIds.add("647");
        extendedRelationIds.add("648");


        tertiaryRelationIds.add("591");
        tertiaryRelationIds.add("592");
        tertiaryRelationIds.add("597");
        tertiaryRelationIds.add("651");
        tertiaryRelationIds.add("652");
        tertiaryRelationIds.add("603");
        tertiaryRelationIds.add("604");
        tertiaryRelationIds.add("611");
        tertiaryRelationIds.add("612");
    }



    /**
     * Ranks each contact by its relationId's position in primaryRelationIds, so "591" gets 0 and
     * "659" gets 3. A contact with no matching id keeps whatever index it already had. A null
     * relationId throws a NullPointerException.
     */
    public static void sortByPrimaryRelation(List<ContactModel> contactList){

        for(ContactModel contactModel : contactList){

            for(int i = 0 ; i < primaryRelationIds.size() ; i++){
                String relationId = primaryRelationIds.get(i);

                if(contactModel.relationId.equals(relationId)){
                    contactModel.index = i;
                }
            }
        }
        rewriteSortedList(contactList);

    }

    /**
     * Ranks by position in extendedRelationIds, not secondaryRelationIds, so here "597" gets 2 and
     * "651" gets 3.
     */
    public static void sortBySecondaryRelation(List<ContactModel> contactList){

        for(ContactModel contactModel : contactList){

            for(int i = 0 ; i < extendedRelationIds.size() ; i++){
                String relationId = extendedRelationIds.get(i);


                if(contactModel.relationId.equals(relationId)){
                    contactModel.index = i;
                }
            }
        }
        rewriteSortedList(contactList);

    }



    /**
     * Clears and refills the list passed in, so the caller's list object is reordered and no new
     * list is made.
     */
    private static void rewriteSortedList(List<ContactModel> contactList){
        ContactModel[] contactModelArrey = new ContactModel[contactList.size()];
        contactList.toArray(contactModelArrey);
        ContactModel[] contactModelArreySorted = sortByIndex(contactModelArrey);
        contactList.clear();
        for (ContactModel contact : contactModelArreySorted){
            contactList.add(contact);
        }
    }

    /**
     * Exchange sort in place, O(n^2), returning the same array. It is not stable. For indexes [2a,
     * 2b, 1], the first pass swaps 2a with 1, giving [1, 2b, 2a]. An empty or one-element array is
     * returned untouched.
     */
    public static ContactModel[] sortByIndex(ContactModel[] array){/*数组由小到大*/
        for(int i=0;i<array.length-1;i++){
            for(int j=i+1;j<array.length;j++){
                if(array[i].index > array[j].index){  /*如果第i项_大于_第j项，则交换*/
                    ContactModel temp=array[i];
                    array[i]=array[j];
                    array[j]=temp;
                }
            }
        }
        return array;
    }

}
