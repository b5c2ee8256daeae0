// Stand-in for net.lucode.hackware.magicindicator.FragmentContainerHelper (MagicIndicator
// library): selects tabs of attached MagicIndicators without a ViewPager, optionally sliding the
// indicator from the previous tab to the new one.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> magicIndicators = new ArrayList<>();
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        magicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        for (MagicIndicator indicator : magicIndicators) {
            indicator.onPageSelected(selectedIndex);
        }
        if (smooth) {
            scrollAnimator = ValueAnimator.ofFloat(lastSelectedIndex, selectedIndex);
            scrollAnimator.setDuration(150);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    int position = (int) value;
                    float offset = value - position;
                    if (value < 0) {
                        position--;
                        offset += 1;
                    }
                    for (MagicIndicator indicator : magicIndicators) {
                        indicator.onPageScrolled(position, offset, 0);
                    }
                    if (animation.getAnimatedFraction() >= 1f) {
                        for (MagicIndicator indicator : magicIndicators) {
                            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                        }
                    }
                }
            });
            for (MagicIndicator indicator : magicIndicators) {
                indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }
            scrollAnimator.start();
        } else {
            for (MagicIndicator indicator : magicIndicators) {
                indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
                indicator.onPageScrolled(selectedIndex, 0, 0);
                indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        }
        lastSelectedIndex = selectedIndex;
    }
}
