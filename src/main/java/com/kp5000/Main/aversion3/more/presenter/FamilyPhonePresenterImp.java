/*
 * Presenter for the family phone book screen. On construction it opens a writable database and
 * registers itself with its view. On start it reads the relative list through a lazily created
 * FamilyPhoneHelper and hands the list to the view. Phone number edits go through the same helper,
 * and release detaches the view and context and closes the database.
 */
package com.kp5000.Main.aversion3.more.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.kp5000.Main.aversion3.more.FamilyPhoneTaskDetailContract;
import com.kp5000.Main.aversion3.more.listener.ResponseListener;
import com.kp5000.Main.aversion3.more.model.FamilyPhoneHelper;
import com.kp5000.Main.aversion3.more.model.RelativeList;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;

/**
 * 亲情号码簿presenter层实现
 */

public class FamilyPhonePresenterImp implements FamilyPhoneTaskDetailContract.FamilyPhonePresenter{

    private Context context;
    private FamilyPhoneTaskDetailContract.FamilyPhoneView view;
    private SQLiteDatabase database;
    private FamilyPhoneHelper helper;

    public FamilyPhonePresenterImp(Context context, FamilyPhoneTaskDetailContract.FamilyPhoneView view){
        // The database opened here stays open until release closes it, and both loadRelatives and
        // release depend on this field.
        database = new MySQLiteHelper(context).getWritableDatabase();
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadRelatives();
    }

    public void loadRelatives() {
        // getData returns the list directly, so the read runs on the calling thread before the
        // view is updated.
        ArrayList<RelativeList> rList = getFamilyPhoneHelper().getData(context,database);
        view.showRelatives(rList);
    }

    public void updatePhoneNum(String relativeId, RelativeList params) {
        getFamilyPhoneHelper().modificationRelativeInfo(context, relativeId, params, new ResponseListener<Boolean>() {
            @Override
            public void onResult(Boolean isSuccess) {
                // The view's refresh ends whenever the helper reports a result, whether the flag
                // is true or false.
                view.finishRefresh();
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    public void release() {
        if(view != null){
            view = null;
        }
        if(context != null){
            context = null;
        }
        if(database != null){
            database.close();
        }
    }

    private FamilyPhoneHelper getFamilyPhoneHelper(){
        if(helper == null){
            helper = new FamilyPhoneHelper();
        }
        return helper;
    }

}
