/*
 * Callbacks for clicking or selecting a ground area point: the view, its x and y coordinates and
 * its area data.
 */
package com.ixtaro.newtennis.listener;

import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.view.cellview.GAreaPointView;

public interface OnGroundAreaClickListener {
    void onAreaClick(GAreaPointView view, int x, int y, GroundAreaBean areaBean);
    void onAreaSelect(GAreaPointView view, int x, int y, GroundAreaBean areaBean);
}
