/*
 * Result holding a list of lists of entries, each with a logo, area name, name and website. The
 * sample in the comment shows a single inner list that wraps all the entries.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class AgricultureListResult extends BaseResult implements Serializable {
    /**
     * list : [[{"logo":"","areaName":"","name":"ES品牌家政","class_name":"","website":"nisrgli"},{"logo":"","areaName":"","name":"1111","class_name":"","website":"232"},{"logo":"","areaName":"","name":"3434","class_name":"","website":"444354"},{"logo":"","areaName":"","name":"闪亮能量","class_name":"","website":"无"}]]
     */

    public List<List<Agriculture>> list;


    public static class Agriculture implements Serializable {
        /**
         * logo :
         * areaName :
         * name : ES品牌家政
         * class_name :
         * website : nisrgli
         */

        public String logo;
        public String areaName;
        public String name;
        /**
         * The sample also includes a class_name key, which has no matching field in this class.
         */
        public String website;
    }
}
