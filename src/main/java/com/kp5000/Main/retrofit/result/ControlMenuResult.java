package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class ControlMenuResult extends BaseResult {
    private static final long serialVersionUID = 7109111115670139957L;

    public List<ControlMenu> list;

    /**
     * Switches that show or hide one menu item each.
     */
    public static class ControlMenu {
//        “data”: [
//        {
//        menuNo:"menu_0001fs_1",
//        showFlag:1,  0 不展示，1 展示
//        },
//        ],

//        "menu_0001fs_1": 快速联系(1)
//        , "menu_0002eq_1": 视频通话(1)
//        , "menu_0003eq_1": 亲情日记(1)
//        , "menu_0004eq_1": 信息分享(1)
//        , "menu_0005fs_1": 新手引导(1)
//        , "menu_0006fs_1": 清除相册(0)
//        , "callFs": 0 固定号码
//        , "callSwitch": 0 语音通话开关
//        callEnable": 0 联系人列表下语音通话开关
//        iflyDir":"是否启用离线指令，1-启用，0-不用",
        public String menuNo;
        /**
         * 0 hide, 1 show; null when absent, so pick a default.
         */
        public Integer showFlag;
    }
}
