/*
 * Gives ViewPager pages a carousel look: each page turns about its vertical axis by 20 degrees per
 * page of offset and shrinks to 1 - 0.5·|position|, so a page one position away is drawn at half
 * size.
 */
package gr.lanvivo.etourism.cybertrips.Services;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CarouselPageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {

        if (position < 0) {
            page.setRotationY(-position * 20);
            float scale = 0.5f * position + 1;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setRotationY(-position * 20);
            float scale = 1 - 0.5f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
