/*
 * Builds a row of dot images inside a given view group and later moves the highlighted dot.
 * createIndexLayout returns the list of images it added, and setIndicator takes that list to
 * repaint the dots.
 */
package com.obneno.ring.funsport2.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obneno.ring.funsport2.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewHelper {
    public static void setIndicator(int position, List<ImageView> indicators) {
        if (indicators != null) {
            for (ImageView imageView : indicators) {
                imageView.setImageResource(R.drawable.point_unselected);
            }
            // Position must be from 0 to size minus one, or get throws; the empty list returned
            // for a count below two fails for every position.
            indicators.get(position).setImageResource(R.drawable.point_selected);
        }
    }

    public static List<ImageView> createIndexLayout(Context context, int count, int selected, ViewGroup viewGroup) {
        List<ImageView> indicators = new ArrayList();
        // With zero or one item no dots are made, the group is left untouched and an empty list is
        // returned.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) DensityUtil.convertDpToPixel(18.0f, context), (int) DensityUtil.convertDpToPixel(18.0f, context));
                imageView.setLayoutParams(layoutParams);
                if (i == selected) {
                    imageView.setImageResource(R.drawable.point_selected);
                } else {
                    imageView.setImageResource(R.drawable.point_unselected);
                }
                // Padding is in raw pixels, unlike the dp-based size.
                imageView.setPadding(5, 5, 5, 5);
                indicators.add(imageView);
                viewGroup.addView(indicators.get(i));
            }
            viewGroup.setPadding(0, 0, (int) DensityUtil.convertDpToPixel(10.0f, context), (int) DensityUtil.convertDpToPixel(10.0f, context));
        }

        return indicators;
    }
}
