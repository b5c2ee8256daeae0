package com.ixtaro.newtennis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's growth level plus each level's rights.
 */
public class LevelDataBean {


    /**
     * userid : 用户id
     * name : 姓名
     * nickName : 昵称
     * userLevel : 用户等级,与growthval 重复 估注释
     * gender : 性别
     * headImage : 用户头像
     * growthval : 成长值
     * levelList :
     */

    public String userid = "";
    public String name = "";
    public String nickName = "";
    /**
     * Per the header, this duplicates growthval.
     */
    public String userLevel = "";
    public String gender = "";
    public String headImage = "";
    public String growthval = "";
    public List<LevelListBean> levelList = new ArrayList<LevelListBean>();

    /**
     * One level, with the rights it grants.
     */
    public static class LevelListBean {
        /**
         * level : 等级
         * levelName : 等级名称
         * count : 总个数
         * rightsList :
         */

        public String level = "";
        public String levelName = "";
        public String count = "";
        public List<RightsListBean> rightsList = new ArrayList<RightsListBean>();

        /**
         * One right. Per the header, status 1 means obtained and 2 means not yet obtained.
         */
        public static class RightsListBean {
            /**
             * rightsName : 红包的名称
             * rightsid : 红包id
             * couponCount : 个数
             * status  1:已获取 2:未获取
             */

            public String rightsName = "";
            public String rightsid = "";
            public String couponCount = "";
            public String status = "";

            /*0:普通 1:充值*/
            public String targettype = "";
            /*可用充值额度，仅targettype=1有效*/
            public String couponSumExpense = "";
        }
    }
}
