/*
 * Manages the circles on one AMap, keyed by the circleId that arrives with each circle over the
 * method channel. Adding builds a CircleOptionsAdapter, and ConvertUtils2 fills it and returns the
 * id. putCircle then places the circle on the map and records it in both maps. Updating looks up
 * the wrapper by circleId and reapplies the decoded options to the live circle. Removing takes
 * plain id strings. setMap must be called before any add, because putCircle uses the map directly.
 */
package com.android.plugin.bd_amap_map.circle;

import com.amap.api.maps2d.model.CircleOptions;

import com.android.plugin.bd_amap_map.convert.ConvertUtils2;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleController {


    private final float density;

    private com.amap.api.maps2d.AMap map;
    /**
     * Maps circleId to its wrapper. circleIds holds the reverse entry from native id to circleId,
     * and putCircle and removeCircles change both maps together.
     */
    private final Map<String, Circle2> circles = new HashMap<>();
    // native circle id -> circleId
    private final Map<String, String> circleIds = new HashMap<>();
    private final MethodChannel channel;


    public void setMap(com.amap.api.maps2d.AMap map) {
        this.map = map;
    }

    /**
     * The argument must be a Map whose "circleId" value is a String. Any other type throws
     * ClassCastException.
     */
    private static String getCircleId(Object circle) {
        final Map<?, ?> circleMap = (Map<?, ?>) circle;
        return (String) circleMap.get("circleId");
    }

    //获取
    public Circle2 getCircle(String id) {
        return circles.get(id);
    }

    private void addCircle(Object circle) {
        if (circle == null) {
            return;
        }
        // Passing the density here means stroke widths are already scaled before the circle is
        // created.
        final CircleOptionsAdapter adapter = new CircleOptionsAdapter(density);
        String circleId = ConvertUtils2.interpretCircleOptions(circle, adapter);
        putCircle(circleId, adapter.getOptions(), adapter.isVisibleFlag());
    }

    private void updateCircle(Object circle) {
        if (circle == null) {
            return;
        }
        // A circleId that is not known is ignored, so an update never creates a circle.
        final String circleId = getCircleId(circle);
        Circle2 circle2Wrapper = circles.get(circleId);
        if (circle2Wrapper != null) {
            ConvertUtils2.interpretCircleOptions(circle, circle2Wrapper);
        }
    }


    public void updateCircles(List<Object> newCircles) {
        if (newCircles == null) {
            return;
        }
        for (Object newCircle : newCircles) {
            updateCircle(newCircle);
        }
    }

    /**
     * Each element is a circleId string, not an options map as in add and update. Null elements
     * are skipped, and ids that are not known are ignored.
     */
    public void removeCircles(List<Object> clearCircles) {
        if (clearCircles == null) {
            return;
        }
        for (Object Circles : clearCircles) {
            if (Circles == null) {
                continue;
            }
            String circleId = (String) Circles;
            Circle2 circle = circles.remove(circleId);
            if (circle != null) {
                circle.remove();
                // Dropping the reverse entry keeps circleIds in step with circles.
                circleIds.remove(circle.getId());
            }
        }
    }

    public void addCircles(List<Object> newCircles) {
        if (newCircles == null) {
            return;
        }
        for (Object newCircle : newCircles) {
            addCircle(newCircle);
        }
    }


    public CircleController(MethodChannel methodChannel, float density) {
        this.channel = methodChannel;
        this.density = density;
    }

    /**
     * A null map here throws NullPointerException, so setMap must run first. The reverse entry is
     * keyed by the id the map assigned to the new circle.
     */
    private void putCircle(String circleId, CircleOptions options, boolean visibleFlag) {
        com.amap.api.maps2d.model.Circle circle = map.addCircle(options);
        Circle2 circle2 = new Circle2(circle, visibleFlag, density);
        circles.put(circleId, circle2);
        circleIds.put(circle.getId(), circleId);
    }
}
