package com.ixtaro.newtennis.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product detail. Its nested beans are Serializable so the whole product can be serialized.
 */
public class GoodsBean implements Serializable {
    /**
     * productid : 商品ID
     * saleCount : 销量
     * postfee : 邮费 0为包邮
     * sellerName : 卖家名称
     * sellerAddress : 包邮
     * expense : 原价
     * productName : 商品名称
     * sellerid : 卖家ID
     * shareTitle : 分享标题
     * shareDetail : 分享详情
     * shareUrl : 分享地址
     * detail : 商品详情
     * realPrice : 现价
     * sellerTel : 卖家电话
     * status : 1:已下架 2:有效期外 3:已禁用
     * selfflag : 1:自提 2:快递
     * commentCount : 评论数
     * problemCount : 问题数
     * postflag : false 运费在线支付，true线下支付
     * type : true 是散件，为false是证券
     */

    public String productid = "";
    public String saleCount = "";
    /**
     * Per the header, "0" means free shipping.
     */
    public String postfee = "";
    public String sellerName = "";
    public String sellerAddress = "";
    public String expense = "";
    public String productName = "";
    public String sellerid = "";
    public String shareTitle = "";
    public String shareDetail = "";
    public String shareUrl = "";
    public String detail = "";
    public String realPrice = "";
    public String sellerTel = "";
    public String status = "";
    public String selfflag = "";
    public String commentCount = "";
    public String problemCount = "";
    /**
     * postflag and type carry "true" or "false" as strings, not booleans.
     */
    public String postflag = "";
    public String type = "";

    /**
     * srcname :
     * srcpath :
     */

    public ArrayList<PhotoListBean> photoList = new ArrayList<PhotoListBean>();
    /**
     * productid :
     * specialid : 规格id
     * speciaName : 规格名称
     * stock : 库存数
     * expense : 原价
     * realPrice : 现价
     * remarks : 备注
     */

    public ArrayList<SpecialListBean> specialList = new ArrayList<SpecialListBean>();
    /**
     * productid : 商品ID
     * productName : 商品名称
     * expense : 原价
     * realPrice : 现价
     * productImg : 商品图片
     */

    public ArrayList<HotProductListBean> hotProductList= new ArrayList<HotProductListBean>();

    /**
     * commentList and problemList share GoodsComBean, so one bean type serves both comments and
     * questions.
     */
    public ArrayList<GoodsComBean> commentList= new ArrayList<GoodsComBean>();

    public ArrayList<GoodsComBean> problemList= new ArrayList<GoodsComBean>();

    /**
     * Separate from GoodsComBean.PhotoListBean even though the fields are the same, so the two
     * types are not interchangeable.
     */
    public static class PhotoListBean  implements Serializable{
        public String srcname = "";
        public String srcpath = "";
    }

    /**
     * One product specification, with its own stock and prices.
     */
    public static class SpecialListBean  implements Serializable{
        public String productid = "";
        public String specialid = "";
        public String speciaName = "";
        public String stock = "";
        public String expense = "";
        public String realPrice = "";
        public String remarks = "";
    }

    /**
     * Related hot product shown on the detail page.
     */
    public static class HotProductListBean  implements Serializable{
        public String productid = "";
        public String productName = "";
        public String expense = "";
        public String realPrice = "";
        public String productImg = "";
    }
}
