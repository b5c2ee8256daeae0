/*
 * Holds one ground's data as public fields: scalar details plus nested beans for sharing, the
 * coach, reviews, media, tags, nearby stadiums, facilities, dates, promotions and training
 * courses. Every field except the primitive numbers starts as an empty string, a new object or an
 * empty list, so a freshly built instance has no null references. The only logic is
 * FacilityListBean.getDrawableRes, which turns a facility id into a pair of icon resources.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.DateBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroundInfoBean implements Serializable {

	/**
	 * Created eagerly, like coach below, so code reading share data on an unfilled instance gets
	 * empty strings instead of a null object.
	 */
	public ShareInfoBean shareInfo = new ShareInfoBean();
	/**
	 * An int, unlike the string counts in the nested beans, so it defaults to 0 when unset.
	 */
	public int reviewCount;
	public String address = "";
	public String lng = "";
	public String distance = "";
	public String favourite = "";
	public String stadiumTel = "";
	public String outdoor = "";
	public String minPrice = ""; // 最小价格
	public String reviewScore = "";// 平均分
	public String name = "";
	public String indoor = "";
	public String id = "";
	public String detail = "";
	public CoachBean coach = new CoachBean();
	public String lat = "";
	public String videoflag = ""; // 1是有正常视频流；0是无

	public String showhour = "";

	/**
	 * All eight lists start empty rather than null, so they can be iterated or sized straight
	 * away.
	 */
	public ArrayList<ReviewListBean> reviewList = new ArrayList<>();
	public ArrayList<ImagesBean> images = new ArrayList<>();
	public ArrayList<TagsBean> tags = new ArrayList<>();
	public ArrayList<PerimeterStadiumListBean> perimeterStadiumList = new ArrayList<>();
	public ArrayList<FacilityListBean> facilityList = new ArrayList<>();
	public ArrayList<DateBean> dateList = new ArrayList<>();
	public ArrayList<PromoListBean> promoList = new ArrayList<>();
	public ArrayList<TrainListBean> trainList = new ArrayList<>();

	/**
	 * Same field set as GroundServiceBean.ShareInfoBean, but it is a separate type and cannot be
	 * assigned across.
	 */
	public static class ShareInfoBean {
		public String imgUrl = "";
		public String detail = "";
		public String title = "";
		public String url = "";
	}

	/**
	 * reviewScore is a float here, while the outer reviewScore is a string.
	 */
	public static class ReviewListBean {
		public String userImg = "";
		public float reviewScore;
		public String createTime = "";
		public String userName = "";
		public String reply = "";
		public String reviewid = "";
		public String userid = "";
		public String content = "";
	}

	public static class CoachBean {
		public String userSex = "";
		public String userImg = "";
		public String userName = "";
		public String userid = "";
		public String teachAge = "";
		public String coachScore = "";
		public String coachRemarks = "";
	}

	public static class ImagesBean {
		public String imgUrl = "";
		public String videoUrl = "";
		public String mediaType = "";
		public String mediaid = "";
		public String title = "";
		public boolean isVideo = false;
	}

	public static class TagsBean {
		public String name = "";
		public String type = "";
		public String order = "";
		public String tagid = "";
	}

	public static class PerimeterStadiumListBean {
		public String distance = "";
		public String reviewCount = "";
		public String stadiumImg = "";
		public String stadiumName = "";
		public String stadiumId = "";
		public float reviewScore;
	}

	/**
	 * The one nested bean declared Serializable besides the outer class.
	 */
	public static class FacilityListBean implements Serializable {
		public String facilityid = "";
		public String name = "";
		public String order = "";

		/**
		 * itemType and size are plain ints that default to 0 and are not touched by
		 * getDrawableRes.
		 */
		public int itemType;
		public int size;

		/**
		 * Returns a two-slot array of resource ids for this facility, with the slot meanings noted
		 * in the first branch. For example, facilityid "201001" gives {ficon_tingche,
		 * ficon2_tingche}.
		 */
		public int[] getDrawableRes() {

			// This default survives for any id no branch matches, leaving a gray background
			// drawable in slot 0 and 0 in slot 1. Callers should check slot 1 for 0 before using
			// it as a resource.
			int[] drawableRes = { R.drawable.ova_graybg3, 0 };

			// The literal is on the left of equals, so a null facilityid does not throw and simply
			// falls through to the default.
			if ("201007".equals(facilityid)) {
				// 0灰化，1高亮
				drawableRes[0] = R.mipmap.ficon_yingdi;
				drawableRes[1] = R.mipmap.ficon2_yingdi;
			} else if ("201001".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_tingche;
				drawableRes[1] = R.mipmap.ficon2_tingche;
			} else if ("201002".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_maipin;
				drawableRes[1] = R.mipmap.ficon2_maipin;
			} else if ("201003".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_bath;
				drawableRes[1] = R.mipmap.ficon2_bath;
			} else if ("201005".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_zhujie;
				drawableRes[1] = R.mipmap.ficon2_zhujie;
			} else if ("201011".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_mlock;
				drawableRes[1] = R.mipmap.ficon2_mlock;
			} else if ("201012".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_shexiangtou;
				drawableRes[1] = R.mipmap.ficon2_shexiangtou;
			} else if ("201013".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_zhaoming;
				drawableRes[1] = R.mipmap.ficon2_zhaoming;
			} else if ("201008".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_ht;
				drawableRes[1] = R.mipmap.ficon2_ht;
			} else if ("201009".equals(facilityid)) {
				drawableRes[0] = R.mipmap.ficon_cd;
				drawableRes[1] = R.mipmap.ficon2_cd;
			} else if ("201010".equals(facilityid)) {

			}
			// Each call builds a new array, so a caller can change the result without affecting
			// other calls.
			return drawableRes;

		}
	}

	/**
	 * Every field is a string, including the flags and the type code, so callers compare text
	 * values rather than numbers.
	 */
	public static class PromoListBean {
		/**
		 * Defaults to "1" rather than empty, so an instance that never receives this field reads
		 * as the first case in the comment.
		 */
		public String isMember = "1"; // 是否是会员 1:是 0：不是
		public String name = "";
		public String title = ""; // duration 时段 fullReduction 满减金额
		public String type = ""; // 0 优惠券 1 满减券 2 打折券
		public String isRechargeableCard = ""; // 是否是储蓄卡
		public String memberFlag = ""; // 是否是会员卡
		public String isRighrsCard = ""; // 是否拥有这张卡
		public String rechargeableCardId = ""; // 卡ID
	}

	public static class TrainListBean {
		public String trainid = "";
		public String trainName = "";
		public String expense = "";
		public String trainPhotos = "";
		public String isShare = ""; // 1可以分享，0不可以分享
		public String enrollPeopleCount = "";

	}
}
