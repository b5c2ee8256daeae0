/*
 * Lets the user pick a goods specification and a purchase quantity in a bottom sheet, then reports
 * both to a listener. onCreateView fills the image, price, stock and selected-spec labels from the
 * first specification and builds a tag row of all specifications. Tapping a tag, pressing add or
 * minus, and typing in the quantity field all update the shared selectIndex and buyCount and set
 * which of the add, minus and submit buttons are enabled. Every numTV.setText after setup also
 * runs the text watcher, which clamps the count to the stock, or to 1 when the goods type is "8".
 * Submit checks the count against zero and the stock before calling the listener with the spec
 * index and count.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class GoodsAttrDialog extends BottomBaseDialog<GoodsAttrDialog> implements View.OnClickListener {

    /**
     * Source of specifications and photos; onCreateView reads the sizes of photoList and
     * specialList, so both must be non-null when the sheet is built.
     */
    private GoodsBean mGoodsBean;
    private OnItemClickListener<String> onItemClickListener;
    private TextView sumbiTV; //提交
    private ImageView delIV;
    private TextView priceTV, selectattrTV, kucunTV;
    private ImageView addIV;
    private EditText numTV;
    private TagFlowLayout attrFlowLayout;
    /**
     * Same list as mGoodsBean.specialList, or a new empty list when that is null; the tag adapter
     * draws from it, while price and stock lookups read specialList directly.
     */
    private ArrayList<GoodsBean.SpecialListBean> attrBeans;

    /**
     * Index into specialList of the highlighted spec; -1 means none, and then the watcher and the
     * add, minus and submit handlers do nothing.
     */
    private int selectIndex = -1;//选中规格
    /**
     * Current quantity, kept in step with numTV by the watcher and the button handlers; submit
     * sends this field, not the text.
     */
    private int buyCount = 1; //购买数量

    public GoodsAttrDialog(Context context, GoodsBean goodsBean, OnItemClickListener<String> listener) {
        super(context);
        this.mGoodsBean = goodsBean;
        this.onItemClickListener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        View rootView = View.inflate(mContext, R.layout.dialog_goodsattr, null);
        rootView.findViewById(R.id.cancleIV).setOnClickListener(this);
        sumbiTV = (TextView) rootView.findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);
        delIV = (ImageView) rootView.findViewById(R.id.delIV);
        delIV.setOnClickListener(this);
        addIV = (ImageView) rootView.findViewById(R.id.addIV);
        addIV.setOnClickListener(this);
        ImageView imgIV = (ImageView) rootView.findViewById(R.id.imgIV);
        if (mGoodsBean.photoList.size() > 0) {
            ImageLoaderFactory.displayRoundImage(getContext(), mGoodsBean.photoList.get(0).srcpath, imgIV);
        }
        priceTV = (TextView) rootView.findViewById(R.id.priceTV);
        kucunTV = (TextView) rootView.findViewById(R.id.kucunTV);
        selectattrTV = (TextView) rootView.findViewById(R.id.selectattrTV);
        numTV = (EditText) rootView.findViewById(R.id.numTV);
        // With at least one spec, the first is preselected so the price, stock and button states
        // shown on open match a real choice; with none, selectIndex stays -1 and the buttons keep
        // their layout state.
        if (mGoodsBean.specialList.size() > 0) {
            selectIndex = 0;
            SpannableString ss = new SpannableString("¥" + mGoodsBean.specialList.get(0).realPrice);
            // The span covers index 0 to 1, the currency sign only, drawing it at 12sp while the
            // digits keep the TextView's own size.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小为Npx
            priceTV.setText(ss);
            kucunTV.setText("库存" + mGoodsBean.specialList.get(0).stock + "件");
            selectattrTV.setText("已选:" + mGoodsBean.specialList.get(0).speciaName);
            // The stock text is converted to a number; submit is enabled only when that number is
            // above zero.
            int stock = StringUtils.string2Int(mGoodsBean.specialList.get(0).stock);
            sumbiTV.setEnabled(stock > 0);
            numTV.setText("" + buyCount);
            numTV.setSelection(numTV.getText().length());///将光标移至文字末尾
            // Minus starts disabled because the count starts at 1, the lowest count the minus
            // handler allows.
            delIV.setEnabled(false);
            boolean addEnable;
            // For type "8" the add test is buyCount < 1, so the count cannot be raised past one;
            // other goods may grow until the count reaches the stock, e.g. stock 3 enables add at
            // counts 1 and 2 only.
            if ("8".equals(mGoodsBean.type)) {
                addEnable = buyCount < 1;
            } else {
                addEnable = buyCount < stock;
            }
            addIV.setEnabled(addEnable);
        }

        attrFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.attrFlowLayout);
        // The watcher is attached after the initial numTV.setText, so opening the sheet does not
        // run the clamping logic.
        initTagFlow(rootView);
        numTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectIndex != -1) {
                    buyCount = StringUtils.string2Int(numTV.getText().toString());
                    int stock = StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock);
                    // For an out-of-stock spec the typed text is left alone but buyCount is held
                    // at 1; submit was already disabled when that spec was chosen.
                    if (stock <= 0) {
                        buyCount = 1;
                    } else {
                        if ("8".equals(mGoodsBean.type)) {
                            if (buyCount > 1) {
                                buyCount = 1;
                                numTV.setText("" + buyCount);
                            }
                        } else {
                            if (buyCount > stock) {
                                buyCount = stock;
                                numTV.setText("" + buyCount);
                            }
                        }
                    }
                    // Keeps the cursor at the end so further typing appends to the number.
                    numTV.setSelection(numTV.getText().length());///将光标移至文字末尾
                    delIV.setEnabled(buyCount > 1);
                    boolean addEnable;
                    if ("8".equals(mGoodsBean.type)) {
                        addEnable = buyCount < 1;
                    } else {
                        addEnable = buyCount < StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock);
                    }
                    addIV.setEnabled(addEnable);
                }
            }
        });
        return rootView;
    }

    private void initTagFlow(View rootView) {
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        attrFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.attrFlowLayout);
        attrBeans = mGoodsBean.specialList;
        if (attrBeans == null) {
            attrBeans = new ArrayList<>();
        }
        TagAdapter<GoodsBean.SpecialListBean> attrAdapter = new TagAdapter<GoodsBean.SpecialListBean>(attrBeans) {

            @Override
            public View getView(FlowLayout parent, int position, GoodsBean.SpecialListBean s) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_taggoodsattr,
                        attrFlowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.keyword);
                tv.setText(s.speciaName);
                // The highlight comes from selectIndex, so notifyDataChanged after a tap redraws
                // which tag looks selected.
                tv.setSelected(position == selectIndex);
                return view;
            }
        };
        attrFlowLayout.setAdapter(attrAdapter);
        attrFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectIndex = position;
                attrFlowLayout.getAdapter().notifyDataChanged();

                SpannableString ss = new SpannableString("¥" + mGoodsBean.specialList.get(position).realPrice);
                ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置字体大小为Npx
                priceTV.setText(ss);
                kucunTV.setText("库存" + mGoodsBean.specialList.get(position).stock + "件");
                selectattrTV.setText("已选:" + mGoodsBean.specialList.get(position).speciaName);
                buyCount = StringUtils.string2Int(numTV.getText().toString());
                int stock = StringUtils.string2Int(mGoodsBean.specialList.get(position).stock);
                sumbiTV.setEnabled(stock > 0);
                // An out-of-stock spec resets the count to 1, and submit was disabled just above.
                if (stock <= 0) {
                    buyCount = 1;
                } else {
                    if (buyCount > stock) {
                        buyCount = stock;
                    }
                }
                numTV.setText("" + buyCount);
                numTV.setSelection(numTV.getText().length());///将光标移至文字末尾
                delIV.setEnabled(buyCount > 1);
                boolean addEnable;
                if ("8".equals(mGoodsBean.type)) {
                    addEnable = buyCount < 1;
                } else {
                    addEnable = buyCount < StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock);
                }

                addIV.setEnabled(addEnable);
                return true;
            }
        });
    }


    @Override
    public void setUiBeforShow() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addIV:
                // The count is re-read from the field so typed edits are respected, and adding
                // stops at 99 regardless of stock.
                if (selectIndex != -1) {
                    buyCount = StringUtils.string2Int(numTV.getText().toString());
                    if (buyCount < 99) {
                        buyCount++;
                        numTV.setText("" + buyCount);
                        numTV.setSelection(numTV.getText().length());///将光标移至文字末尾
                        delIV.setEnabled(buyCount > 1);
                        boolean addEnable;
                        if ("8".equals(mGoodsBean.type)) {
                            addEnable = buyCount < 1;
                        } else {
                            addEnable = buyCount < StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock);
                        }
                        addIV.setEnabled(addEnable);
                    }
                }
                break;
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.delIV:
                if (selectIndex != -1) {
                    buyCount = StringUtils.string2Int(numTV.getText().toString());
                    // Minus never takes the count below 1.
                    if (buyCount > 1) {
                        buyCount--;
                        numTV.setText("" + buyCount);
                        numTV.setSelection(numTV.getText().length());///将光标移至文字末尾
                        delIV.setEnabled(buyCount > 1);
                        boolean addEnable;
                        if ("8".equals(mGoodsBean.type)) {
                            addEnable = buyCount < 1;
                        } else {
                            addEnable = buyCount < StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock);
                        }

                        addIV.setEnabled(addEnable);
                    }
                }
                break;
            case R.id.sumbiTV:
                if (selectIndex != -1) {
                    // The watcher sets no lower bound on a typed count, so this check stops a zero
                    // count from being submitted.
                    if (buyCount == 0) {
                        SToastUtils.show(getContext(), "购买数量不能为0");
                        break;
                    }
                    // Rechecks the count against the current spec's stock and shows a toast
                    // instead of submitting when it is exceeded.
                    if (buyCount > StringUtils.string2Int(mGoodsBean.specialList.get(selectIndex).stock)) {
                        SToastUtils.show(getContext(), "购买数量超过库存");
                        break;
                    }
                    if (onItemClickListener != null) {
                        // The listener gets the spec index as the first argument, the count as the
                        // second and an empty string as the third.
                        onItemClickListener.onItemClick(selectIndex, buyCount, "");
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
