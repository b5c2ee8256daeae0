/*
 * A bottom sheet with three linked wheels, province, city and area, built from a CityBaseBean tree
 * and preselected by matching the names in an AddressBean. onCreateView builds the wheels in that
 * order, each adapter holding the children of the item selected above it. Changing the province
 * reloads the cities and the first city's areas. Changing the city reloads its areas. Confirm
 * dismisses and reports the three wheel positions; cancel only dismisses. The tree must be
 * non-empty and every province needs at least one city, since the province listener reads
 * citylist.get(0).
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.WVProvinecAdapter;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.CityBaseBean;

import java.util.ArrayList;

public class AdressSelectDialog extends BottomBaseDialog<AdressSelectDialog> implements View.OnClickListener {

    private OnAddressListener onAddressListener;
    private ArrayList<CityBaseBean> cityBaseBeans;
    private AddressBean addressBean;
    private WheelView provinceWV, cityWV, areaWV;
    private WVProvinecAdapter<CityBaseBean> provinceAdapter;
    private WVProvinecAdapter<CityBaseBean.CityListBean> cityAdapter;
    private WVProvinecAdapter<CityBaseBean.CityListBean.AreaListBean> areaAdapter;

    public AdressSelectDialog(Context context, ArrayList<CityBaseBean> cityBaseBeans, AddressBean addressBean, OnAddressListener onAddressListener) {
        super(context);
        this.cityBaseBeans = cityBaseBeans;
        this.addressBean = addressBean;
        this.onAddressListener = onAddressListener;
    }

    /**
     * Receives raw wheel positions, which index cityBaseBeans, that province's citylist and that
     * city's arealist.
     */
    public interface OnAddressListener {
        public void onItemClick(int provinceIndex, int cityIndex, int areaIndex);
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View inflate = View.inflate(mContext, R.layout.dialog_addressselect, null);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
        inflate.findViewById(R.id.sumbitTV).setOnClickListener(this);
        provinceWV = (WheelView) inflate.findViewById(R.id.provinceWV);
        cityWV = (WheelView) inflate.findViewById(R.id.cityWV);
        areaWV = (WheelView) inflate.findViewById(R.id.areaWV);
        provinceWV.setCyclic(false);
        cityWV.setCyclic(false);
        areaWV.setCyclic(false);
        // The province index feeds the city lookup and both feed the area lookup, so these three
        // lookups must run in this order.
        final int proviceIndex = getProviceIndex(addressBean);
        provinceAdapter = new WVProvinecAdapter<>(cityBaseBeans);
        provinceWV.setAdapter(provinceAdapter);
        provinceWV.setCurrentItem(proviceIndex);
        // Both child wheels go back to position 0 before their data is replaced, so they never
        // point past a shorter new list. cityAdapter and areaAdapter are assigned further down;
        // they exist before any user scroll can fire this listener.
        provinceWV.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                cityWV.setCurrentItem(0);
                // The index is reduced by list size; for example, with 34 provinces, index 35 maps
                // to 1.
                cityAdapter.setData(cityWV, cityBaseBeans.get(index % cityBaseBeans.size()).citylist);
                areaWV.setCurrentItem(0);
                areaAdapter.setData(areaWV, cityBaseBeans.get(index % cityBaseBeans.size()).citylist.get(0).arealist);
            }
        });

        final int cityIndex = getCityIndex(proviceIndex, addressBean);
        cityAdapter = new WVProvinecAdapter<>(cityBaseBeans.get(proviceIndex).citylist);
        cityWV.setAdapter(cityAdapter);
        cityWV.setCurrentItem(cityIndex);
        cityWV.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                areaWV.setCurrentItem(0);
                // The province is read back from its wheel, because this listener gets only the
                // city position.
                int provinceIndex = provinceWV.getCurrentItem();
                provinceIndex = provinceIndex % cityBaseBeans.size();
                areaAdapter.setData(areaWV, cityBaseBeans.get(provinceIndex).citylist.get(index % cityBaseBeans.get(provinceIndex).citylist.size()).arealist);
            }
        });

        final int areaIndex = getAreayIndex(proviceIndex, cityIndex, addressBean);
        areaAdapter = new WVProvinecAdapter<>(cityBaseBeans.get(proviceIndex).citylist.get(cityIndex).arealist);
        areaWV.setAdapter(areaAdapter);
        areaWV.setCurrentItem(areaIndex);
        return inflate;
    }

    /**
     * Linear search by exact name. It returns 0 when addressBean is null or no name matches, so
     * the first province shows by default. A non-null addressBean needs a non-null province,
     * because equals is called on it.
     */
    private int getProviceIndex(AddressBean addressBean) {
        int proviceIndex = 0;
        if (addressBean != null) {
            for (int i = 0; i < cityBaseBeans.size(); i++) {
                if (addressBean.province.equals(cityBaseBeans.get(i).name)) {
                    proviceIndex = i;
                    break;
                }
            }
        }
        return proviceIndex;
    }

    /**
     * Same search over the chosen province's cities against addressBean.city, also defaulting to
     * 0.
     */
    private int getCityIndex(int proviceIndex, AddressBean addressBean) {
        int cityIndex = 0;
        if (addressBean != null) {
            for (int i = 0; i < cityBaseBeans.get(proviceIndex).citylist.size(); i++) {
                if (addressBean.city.equals(cityBaseBeans.get(proviceIndex).citylist.get(i).name)) {
                    cityIndex = i;
                    break;
                }
            }
        }
        return cityIndex;
    }

    /**
     * Matches addressBean.county against the chosen city's area names, defaulting to 0.
     */
    private int getAreayIndex(int proviceIndex, int cityIndex, AddressBean addressBean) {
        int areaIndex = 0;
        if (addressBean != null) {
            for (int i = 0; i < cityBaseBeans.get(proviceIndex).citylist.get(cityIndex).arealist.size(); i++) {
                if (addressBean.county.equals(cityBaseBeans.get(proviceIndex).citylist.get(cityIndex).arealist.get(i).name)) {
                    areaIndex = i;
                    break;
                }
            }
        }
        return areaIndex;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTV:
                dismiss();
                break;
            case R.id.sumbitTV:
                // Dismisses first, then reports the current positions of the three wheels.
                dismiss();
                if (onAddressListener != null) {
                    onAddressListener.onItemClick(provinceWV.getCurrentItem(), cityWV.getCurrentItem(), areaWV.getCurrentItem());
                }
                break;

        }

    }
}
