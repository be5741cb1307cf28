/*
 * Request options that, on construction, install a transformation chain: first a scaling step
 * picked from the ImageView scale type, then corner rounding. One constructor takes a single
 * radius with a corner type; the other takes four per-side radii. Because scaling comes first, the
 * corners are cut on the final-size bitmap.
 */
package zenmeto.com.xhbizlib.utils.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation.CornerType;

public class RoundCornerOption extends RequestOptions {
    @SuppressLint("CheckResult")
    public RoundCornerOption(int radius, RoundedCornersTransformation.CornerType cornerType, ImageView.ScaleType scaleType) {
        // Scale types without a case here, such as CENTER or MATRIX, keep this CenterCrop default;
        // a null scaleType throws when the switch runs.
        Transformation<Bitmap> scaleLType = new CenterCrop();
        switch (scaleType) {

            case FIT_CENTER:
                scaleLType = new FitCenter();
                break;
            case CENTER_INSIDE:
                scaleLType = new CenterInside();
                break;
            case CENTER_CROP:
                scaleLType = new CenterCrop();
                break;
            case FIT_XY:
                scaleLType = new FitXY();
                break;
        }

        Transformation<Bitmap> roundTransType;
        // Glide's RoundedCorners handles the all-corners case with a positive radius; every other
        // combination uses RoundedCornersTransformation with 0 as its second argument.
        if(cornerType == CornerType.ALL && radius > 0){
            roundTransType = new RoundedCorners(radius);
        }else{
            roundTransType = new RoundedCornersTransformation(radius, 0, cornerType);
        }

        // transforms changes these options in place, so its return value can be dropped, which is
        // why CheckResult is suppressed.
        transforms(scaleLType, roundTransType);
    }

    @SuppressLint("CheckResult")
    public RoundCornerOption(int leftRadiusInPx, int topRadiusInPx, int rightRadiusInPx, int bottomRadiusInPx, ImageView.ScaleType scaleType) {
        // Same scale-type mapping and CenterCrop default as the other constructor.
        Transformation<Bitmap> scaleLType = new CenterCrop();
        switch (scaleType) {

            case FIT_CENTER:
                scaleLType = new FitCenter();
                break;
            case CENTER_INSIDE:
                scaleLType = new CenterInside();
                break;
            case CENTER_CROP:
                scaleLType = new CenterCrop();
                break;
            case FIT_XY:
                scaleLType = new FitXY();
                break;
        }

        // Each side radius gets its own transformation; they run in the order left, top, right,
        // bottom, after the scaling step.
        RoundedCornersTransformation leftTrans = new RoundedCornersTransformation(leftRadiusInPx, 0, CornerType.LEFT);
        RoundedCornersTransformation topTrans = new RoundedCornersTransformation(topRadiusInPx, 0, CornerType.TOP);
        RoundedCornersTransformation rightTrans = new RoundedCornersTransformation(rightRadiusInPx, 0, CornerType.RIGHT);
        RoundedCornersTransformation bottomTrans = new RoundedCornersTransformation(bottomRadiusInPx, 0, CornerType.BOTTOM);
        transforms(scaleLType, leftTrans, topTrans, rightTrans, bottomTrans);
    }
}
