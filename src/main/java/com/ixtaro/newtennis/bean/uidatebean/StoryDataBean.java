/*
 * Holds one item for a story list. The int itemType tells which content the item carries, either
 * the two TestBean lists or the articleListBean, and all three are created non-null.
 */
package com.ixtaro.newtennis.bean.uidatebean;

import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.bean.TestBean;

import java.util.ArrayList;

public class StoryDataBean {

    /**
     * Defaults to 0 when not set.
     */
    public int itemType;

    public ArrayList<TestBean> zhuanlanList = new ArrayList<TestBean>();
    public ArrayList<TestBean> zhuanlanTagList = new ArrayList<TestBean>();
	public ArticleListBean articleListBean = new ArticleListBean();

}
