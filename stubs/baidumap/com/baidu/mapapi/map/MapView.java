// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. A map
// renderer is not rebuilt here: the view draws a plain backdrop (no map tiles) with the map's
// circles, markers and the phone's own place where they fall, in Web Mercator at the map's zoom,
// and the centre's coordinates; a tap tells the click listener the point tapped.
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * BaiduMap keeps the state and invalidates this view; onDraw then places each overlay by
 * projecting it to world pixels and offsetting by the centre's, and a tap runs the same projection
 * backwards to a point.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
    }

    private PointF world(LatLng point) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    private PointF screen(LatLng point) {
        PointF at = world(point);
        PointF centre = world(map.target);
        return new PointF(at.x - centre.x + getWidth() / 2f, at.y - centre.y + getHeight() / 2f);
    }

    private LatLng point(float x, float y) {
        double size = worldSize();
        PointF centre = world(map.target);
        double wx = x - getWidth() / 2f + centre.x;
        double wy = y - getHeight() / 2f + centre.y;
        double longitude = wx / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(latitude, longitude);
    }

    /** Pixels that one metre takes at this latitude. */
    private float pixels(double metres, double latitude) {
        return (float) (metres * worldSize() / (40075016.686 * Math.cos(Math.toRadians(latitude))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#E8ECEF"));
        for (OverlayOptions overlay : map.overlays) {
            if (overlay instanceof CircleOptions) {
                CircleOptions circle = (CircleOptions) overlay;
                if (circle.center == null) {
                    continue;
                }
                PointF at = screen(circle.center);
                float radius = pixels(circle.radius, circle.center.latitude);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(at.x, at.y, radius, paint);
                if (circle.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.stroke.strokeWidth);
                    paint.setColor(circle.stroke.color);
                    canvas.drawCircle(at.x, at.y, radius, paint);
                }
            } else if (overlay instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay;
                if (marker.position == null || marker.icon == null) {
                    continue;
                }
                Drawable icon = ContextCompat.getDrawable(getContext(), marker.icon.resourceId);
                if (icon != null) {
                    PointF at = screen(marker.position);
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
                    icon.setBounds((int) at.x - w / 2, (int) at.y - h, (int) at.x + w / 2, (int) at.y);
                    icon.draw(canvas);
                }
            }
        }
        if (map.isMyLocationEnabled() && map.myLocation != null) {
            LatLng here = new LatLng(map.myLocation.latitude, map.myLocation.longitude);
            PointF at = screen(here);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(50, 30, 111, 217));
            canvas.drawCircle(at.x, at.y, Math.max(pixels(map.myLocation.accuracy, here.latitude), 1), paint);
            paint.setColor(Color.parseColor("#1E6FD9"));
            canvas.drawCircle(at.x, at.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.ROOT, "%.5f, %.5f", map.target.latitude, map.target.longitude),
                8, getHeight() - 8, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger counts, and the map never pans or zooms under touch, unlike the
        // Baidu SDK's MapView, which does both by gesture.
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            map.clickListener.onMapClick(point(event.getX(), event.getY()));
        }
        return true;
    }
}
