/*
 * ViewPager calls transformPage with each page's offset from the current one: -1 is one page to
 * the left, 0 is centred and 1 is one page to the right.
 */
package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page turning where the leaving page fades and shrinks back while the next slides over it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // At position 0.5 the page gets alpha 0.5, is shifted half a width left to hold it in
            // place against the scroll, and is scaled to 0.75 + 0.25 × 0.5 = 0.875.
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
