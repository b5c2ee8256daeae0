/*
 * Holds the full detail of one training course: venue, share text, pricing, quota, rules and
 * validity as strings, plus lists of description sections, photos, open collage groups, reviews,
 * coaches, project groups, enrolled people and hot courses. The class and every nested type
 * declared here implement Serializable, so the whole object can go through Java serialization as
 * long as the list element types it holds can too. Every field in the class and its nested types
 * starts as an empty string or empty list. The only logic is ProjectGroupListBean.canJoin, which
 * compares a project group's enrollment count with its join limit.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.bean.CommentBean;
import com.ixtaro.newtennis.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 训练课程详情
 */
public class CourseInfoDataBean implements Serializable {
    public String trainid = "";//培训课程ID（活动ID）
    public String trainName = "";//培训课程标题（活动标题）
    public String address = "";//训练分店地址
    public String traintime = "";//上课时间
    public String reviewCount = "";//总评论数
    public String stadiumid = "";//场馆Id
    public String stadiumName = "";//场馆名
    public String stadiumTel = "";//场馆电话
    public String longitude = "";//训练分店经度
    public String latitude = "";//训练分店纬度
    public String enrollPeopleCount = "";//报名人数
    public String shareTitle = "";//分享标题
    public String shareDetail = "";//分享详情
    public String shareUrl = "";//分享链接
    public String isvalid = "";//是否有效（0：无效 1：有效）
    public String teamMinPrice = "";//课程最低团队价
    public String minPrice = "";
    public String flag = "";//标识 ：0关闭，1打开
    public String grouplimit = "";//名额（0表示不限量）
    public String isSet = "";
    public String stadiumCount = "";//-1购买无限次 0代表不需要场馆卡 >0:代表场馆卡个数
    public String trainShare = "";//主推荐语
    public String rule = "";//预约规则
    public String typecode = "";//shifou  取决于团购和非团购
    public ArrayList<TrainDescriptionBean> trainDescription = new ArrayList<>();//描述
    public ArrayList<PhotoListBean> photoList = new ArrayList<>();//相册
    public ArrayList<CollageListBean> collageList = new ArrayList<>();//拼课列表
    public ArrayList<CommentBean> reviewList = new ArrayList<>();//最新评论
    public ArrayList<CoachListBean> coachList = new ArrayList<>();//教练
    public ArrayList<ProjectGroupListBean> projectGroupList = new ArrayList<>();
    public ArrayList<EnrollPeopleListBean> enrollPeopleList = new ArrayList<>();//报名人列表
    public ArrayList<HottrainListBean> HottrainList = new ArrayList<>();//热门课程

    /**
     * One bookable project group within the course, with its own price, duration, quota and venue;
     * canJoin decides from its enrollCount and jointoplimit strings whether another enrollment is
     * allowed.
     */
    public static class ProjectGroupListBean implements Serializable {
        public String projectgroupid = "";//项目主键
        public String name = "";//项目名称
        public String classnumber = "";//编号（支付人数不包含在编号内，支付人员将按成功时间排序展示在编号后）
        public String expense = "";//价格
        public String minutes = "";//上课分钟数
        public String realPrice = "";//原价
        public String enrollCount = "";//报名人数
        public String jointoplimit = "";//最多参加次数（0表示不限制）
        public String teamprice = "";//团购价，非团购则是原价
        public String stadiumid = "";//场馆id
        public String stadiumName = "";//场馆名称
        public String stadiumAddress = "";//场馆（训练分店）地址
        public String stadiumTel = "";//场馆电话
        public String stadiumImg = "";//场馆图片
        public String longitude = "";//经度
        public String latitude = "";//纬度
        public String distance = "";//距离

        /**
         * Parses both strings with StringUtils.string2Int and allows joining when the limit is 0
         * or the count is still below it. With a limit of 3, a count of 2 gives true and a count
         * of 3 gives false; with a limit of 0 any count gives true. When either string is empty or
         * not a number, whatever string2Int returns for it decides the result.
         */
        public boolean canJoin() {
            int jointop = StringUtils.string2Int(jointoplimit);
            int enroll = StringUtils.string2Int(enrollCount);
            return jointop == 0 || enroll < jointop;
        }
    }

    //拼课
    public static class CollageListBean implements Serializable {
        public String teamid = "";//是否团（0:否，1:是）
        public String userid = "";//用户id
        public String projectgroupid = "";//拼课id
        public String name = "";//真实姓名（展示）
        public String nickName = "";//用户昵称
        public String headImg = "";//头像
        public String lackCount = "";//差几人
        public String grouplimit = "";//团限制人数
        public String timestamp = "";//距离结束时间
        public String classnumber = "";//课程编号
        public String groupName = "";//活动名称
    }

    //训练描述
    public static class TrainDescriptionBean implements Serializable {
        public String title = "";//标题
        public String content = "";//训练描述内容
        public String image = "";//训练描述图片
    }

    //已报名
    public static class EnrollPeopleListBean implements Serializable {
        public String userid = "";
        public String nickName = "";//昵称
        public String name = "";
        public String mobile = "";
        public String gender = "";
        public String skillslevel = "";
        public String userImg = "";
        public String description = "";//说明
    }

    /**
     * Has the same fields as EnrollPeopleListBean except that the picture field is headImg rather
     * than userImg, so code that shows images has to pick the field by entry type.
     */
    public static class CoachListBean implements Serializable {
        public String userid = "";
        public String nickName = "";//昵称
        public String name = "";
        public String mobile = "";
        public String gender = "";
        public String skillslevel = "";
        public String headImg = "";
        public String description = "";
    }

    /**
     * A compact course entry for the hot course list; distance is stored as given and is not
     * computed from any coordinates in this class.
     */
    public static class HottrainListBean implements Serializable {
        public String trainid = "";//培训课程ID（活动ID）
        public String trainName = "";//培训课程标题（活动标题）
        public String stadiumName = "";//场馆名
        public String typeName = "";//项目体系名称
        public String typeCode = "";//项目体系代码
        public String expense = "";//价格
        public String trainPhotos = "";//培训图片
        public String grouplimit = "";//限制名额
        public String enrollPeopleCount = "";//报名人数
        public String address = "";//上课地址
        public String flag = "";//标识 ：0关闭，1打开
        public String distance = "";//距离（精确到千米）
        public String realPrice = "";//原价
        public String isShare = "";//是否分享
    }

    //相册
    public static class PhotoListBean implements Serializable {
        public String srcname = "";//文件原名
        public String srcpath = "";//文件原图路径
        public String thumbname = "";//缩略图名称
        public String thumbpath = "";//缩略图路径
    }
}
