// Stand-in for com.flyco.dialog.widget.ActionSheetDialog (FlycoDialog library): a bottom sheet with
// an optional title, a list of items and a cancel button. A tapped item is reported through
// setOnOperItemClickL; cancel dismisses.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final ArrayList<DialogMenuItem> items = new ArrayList<>();
    private boolean titleShow = true;
    private String title = "提示";
    private float titleTextSize = 17.5f;
    private int itemTextColor = Color.parseColor("#44A2FF");
    private OnOperItemClickL onOperItemClickL;

    /**
     * animateView is ignored in this stub. FlycoDialog's ActionSheetDialog passes it to
     * BottomBaseDialog, which animates that view behind the sheet as the sheet shows and is
     * dismissed.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        for (String item : items) {
            this.items.add(new DialogMenuItem(item, 0));
        }
    }

    /**
     * As in the other constructor, animateView goes unused here, unlike in FlycoDialog.
     */
    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> items, View animateView) {
        super(context);
        this.items.addAll(items);
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize_SP) {
        this.titleTextSize = titleTextSize_SP;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        final float density = mDisplayMetrics.density;
        int margin = (int) (10 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(rounded(Color.parseColor("#ddffffff"), 5 * density));
        if (titleShow) {
            TextView titleTV = new TextView(mContext);
            titleTV.setText(title);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleTV.setTextColor(Color.parseColor("#8F8F8F"));
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setPadding(margin, margin, margin, margin);
            sheet.addView(titleTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            View line = new View(mContext);
            line.setBackgroundColor(Color.parseColor("#D7D7D9"));
            sheet.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));
        }
        ListView listView = new ListView(mContext);
        listView.setDivider(new ColorDrawable(Color.parseColor("#D7D7D9")));
        listView.setDividerHeight((int) Math.max(1, density));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
                DialogMenuItem item = items.get(position);
                tv.setText(item.mOperName);
                tv.setCompoundDrawablesWithIntrinsicBounds(item.mResId, 0, 0, 0);
                tv.setCompoundDrawablePadding((int) (10 * density));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
                tv.setTextColor(itemTextColor);
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight((int) (48 * density));
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        sheet.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet);

        TextView cancelTV = new TextView(mContext);
        cancelTV.setText("取消");
        cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        cancelTV.setTextColor(Color.parseColor("#44A2FF"));
        cancelTV.setGravity(Gravity.CENTER);
        cancelTV.setBackground(rounded(Color.parseColor("#ddffffff"), 5 * density));
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        lp.topMargin = margin;
        root.addView(cancelTV, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
