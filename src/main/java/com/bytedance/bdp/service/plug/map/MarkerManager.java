/*
 * Places and animates AMap markers described by BdpMarkerOptions, adding an optional info-window
 * bubble and label as separate markers drawn from TextViews. addMarker records each real marker in
 * two maps linking it to its options and gives it a MarkerHolder in markerInfos. showInfoWindow
 * and addLabel create the companion markers and link them both ways through markerInfos.
 * moveMarkers finds markers by options id and runs runMoveAnimation on BdpPool threads, moving the
 * companions along the same path, and clear removes everything through these maps. Each method
 * first passes its arguments to PatchProxy.proxy and returns at once, with the proxy's result
 * where a value is due, when it reports isSupported.
 */
package com.bytedance.bdp.service.plug.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.service.plug.drawable.BubbleDrawable;
import com.bytedance.bdp.service.plug.drawable.RoundRectDrawable;
import com.bytedance.bdp.serviceapi.defaults.map.listener.BdpMapCallback;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpInfoWindowOptions;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerAction;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMarkerOptions;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkerManager implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    public static ChangeQuickRedirect changeRedirect;
    private final AMap map;
    /**
     * Only real markers appear in these two maps, one per direction; markerInfos also holds
     * entries for info-window and label markers, keyed by the companion marker itself.
     */
    private final Map<Marker, BdpMarkerOptions> markerOptionsByMarker;
    private final Map<BdpMarkerOptions, Marker> markersByOptions;
    private final Map<Marker, MarkerHolder> markerInfos;
    private final Context context;
    private BdpMap.OnMarkerClickListener markerClickListener;
    private BdpMap.OnInfoWindowClickListener infoWindowClickListener;
    private BdpMap.OnAnchorPointTapListener anchorPointTapListener;
    private BdpMap.OnLabelClickListener labelClickListener;

    public void addMarker(BdpMarkerOptions options) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeRedirect, false, 17848);
        if (proxy.isSupported) {
            return;
        }
        if (options == null) {
            return;
        }
        // Icon, title, zIndex, alpha and anchor fractions go straight into MarkerOptions; only the
        // position is converted from BdpLatLng to the SDK's LatLng.
        Marker marker = this.map.addMarker((new MarkerOptions())
                .position(new LatLng(options.position.latitude, options.position.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(options.icon))
                .title(options.title)
                .zIndex(options.zIndex)
                .alpha(options.alpha)
                .anchor(options.anchorX, options.anchorY));

        markerOptionsByMarker.put(marker, options);
        markersByOptions.put(options, marker);

        // The holder must exist before showInfoWindow and addLabel run, because both read
        // markerInfos.get(marker) for this marker.
        markerInfos.put(marker, new MarkerHolder(MarkerHolder.MarkerType.RealMarker));
        if (options.infoWindowOptions.getDisplay() == BdpInfoWindowOptions.Display.ALWAYS) {
            showInfoWindow(marker);
        }

        if (options.labelOptions != null) {
            addLabel(marker);
        }
    }

    public void clear() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 17841);
        if (proxy.isSupported) {
            return;
        }
        // Only real markers are iterated. Each holder's remove takes away that marker's info
        // window and label before the marker itself is removed, and clearing markerInfos
        // afterwards drops the companion entries too.
        Iterator iterator = this.markerOptionsByMarker.keySet().iterator();

        while (iterator.hasNext()) {
            Marker marker = (Marker) iterator.next();
            MarkerHolder markerHolder = markerInfos.get(marker);
            if (markerHolder != null) {
                markerHolder.remove();
            }
            marker.remove();
        }

        this.markerOptionsByMarker.clear();
        this.markersByOptions.clear();
        this.markerInfos.clear();
    }

    public void showInfoWindow(Marker marker) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker}, this, changeRedirect, false, 17846);
        if (proxy.isSupported) {
            return;
        }
        MarkerHolder markerHolder = markerInfos.get(marker);
        // The holder's marker field caches the info-window marker, so the bubble bitmap is built
        // only on the first call; later calls only re-show a hidden bubble.
        Marker infoMarker = markerHolder.marker;
        if (infoMarker == null) {
            BdpMarkerOptions options = markerOptionsByMarker.get(marker);
            if (options == null) {
                return;
            }
            if (options.infoWindowOptions == null) {
                options.infoWindowOptions = new BdpInfoWindowOptions(null);
            }
            // withArrow true gives the bubble its bottom arrow and the extra bottom padding for
            // it.
            View infoView = createInfoView(marker, options.infoWindowOptions, true);

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(infoView);
            int height = bitmapDescriptor.getHeight();
            int width = bitmapDescriptor.getWidth();
            int markerHeight = options.icon.getHeight();
            // Anchor fractions are relative to the bubble bitmap. Example: a 200x60 px bubble,
            // icon height 40 and option anchors 0 give anchorX = (100 - 0) / 200 = 0.5, which
            // centres it. anchorY = (40 + 60 - 0) / 60 ≈ 1.67 puts the anchor 40 px below the
            // bubble, so the bubble sits 40 px above the position. An option anchorX of 20 gives
            // 0.4 and shifts the bubble 20 px right; a positive option anchorY lowers it.
            float offset = width / 2f - (float) options.infoWindowOptions.getAnchorX();
            float anchorX = offset / width;
            float anchorY = markerHeight + height - (float) options.infoWindowOptions.getAnchorY();
            anchorY = anchorY / height;

            infoMarker = map.addMarker((new MarkerOptions())
                    .position(marker.getPosition())
                    .icon(bitmapDescriptor)
                    .zIndex(options.zIndex + 0.01f)
                    .alpha(1f)
                    .anchor(anchorX, anchorY));
            // Created hidden so the visibility branch below runs, giving the first display the
            // same fade-in as a re-show.
            infoMarker.setVisible(false);

        }
        if (!infoMarker.isVisible()) {

            infoMarker.setVisible(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(500);
            infoMarker.setAnimation(alphaAnimation);
            infoMarker.startAnimation();

            // Each show stores the bubble in the owner's holder. It also maps the bubble to a new
            // InfoWindow holder that points back at the owner, replacing any earlier one.
            markerHolder.marker = infoMarker;
            MarkerHolder infoMarkerHolder = new MarkerHolder(MarkerHolder.MarkerType.InfoWindow);
            infoMarkerHolder.infoWindowMarker = marker;

            markerInfos.put(infoMarker, infoMarkerHolder);
        }

    }

    public void moveMarkers(BdpMarkerAction action, BdpMapCallback callback, boolean isInterrupt) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{action, callback, isInterrupt ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 17838);
        if (proxy.isSupported) {
            return;
        }
        // Every marker whose options id equals action.id is moved, each on its own pool task with
        // the same callback, so the callback fires once per matching marker.
        Iterator iterator = getMarkers(action.id).iterator();

        while (iterator.hasNext()) {
            Marker marker = (Marker) iterator.next();

            BdpMarkerOptions options = markerOptionsByMarker.get(marker);
            // With isInterrupt set, checkAndInterrupt is called on the options before the new move
            // is queued; runMoveAnimation reads options.isInterrupt after each segment and stops
            // when it was set.
            if (isInterrupt) {
                options.checkAndInterrupt();
            }
            // runMoveAnimation blocks while each segment plays, so it runs on a BdpPool thread
            // instead of the caller's.
            BdpPool.execute(new Runnable() {
                public void run() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 17831);
                    if (proxy.isSupported) {
                        return;
                    }
                    MarkerManager.this.runMoveAnimation(options, action, marker, callback);
                }
            });


            MarkerHolder markerInfo = markerInfos.get(marker);
            ArrayList<Marker> nextMarkers = new ArrayList<>();
            // A hidden info window jumps straight to the path's last point, so it is in place when
            // shown later; a visible one is animated along with the marker.
            if (markerInfo.marker != null) {
                if (!markerInfo.marker.isVisible()) {
                    BdpLatLng latLng = action.path.get(action.path.size() - 1);

                    markerInfo.marker.setPosition(new LatLng(latLng.latitude, latLng.longitude));
                } else {
                    nextMarkers.add(markerInfo.marker);
                }

            }
            if (markerInfo.labelMarker != null) {
                nextMarkers.add(markerInfo.labelMarker);
            }

            if (!nextMarkers.isEmpty()) {
                // Companions follow the same path and duration with no rotation. Each gets a fresh
                // options object with id "label", so its synchronized block never contends with
                // the real marker's options. Each also gets a null callback, so the caller hears
                // only about real markers.
                BdpMarkerAction labelAction = (new BdpMarkerAction()).autoRotate(false).rotate(0f).duration(action.duration).moveWithRotate(false).path(action.path);
                for (Marker labelMarker : nextMarkers) {
                    BdpPool.execute(new Runnable() {
                        public void run() {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 17832);
                            if (proxy.isSupported) {
                                return;
                            }
                            MarkerManager.this.runMoveAnimation(new BdpMarkerOptions().id("label"), labelAction, labelMarker, null);
                        }
                    });
                }

            }
        }

    }

    public void setAnchorPointTapListener(BdpMap.OnAnchorPointTapListener anchorPointTapListener) {
        this.anchorPointTapListener = anchorPointTapListener;
    }

    public void setInfoWindowClickListener(BdpMap.OnInfoWindowClickListener infoWindowClickListener) {
        this.infoWindowClickListener = infoWindowClickListener;
    }

    public void setLabelClickListener(BdpMap.OnLabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setMarkerClickListener(BdpMap.OnMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private void addLabel(Marker marker) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker}, this, changeRedirect, false, 17839);
        if (proxy.isSupported) {
            return;
        }
        BdpMarkerOptions options = markerOptionsByMarker.get(marker);
        if (options != null && options.labelOptions != null) {
            BdpInfoWindowOptions labelOptions = options.labelOptions;
            // withArrow false gives a plain rounded rectangle with uniform padding.
            View labelView = createInfoView(marker, labelOptions, false);

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(labelView);
            int height = bitmapDescriptor.getHeight();
            int width = bitmapDescriptor.getWidth();


            // The label's top-left corner is placed at the marker position, offset by the option
            // anchors in pixels. Example: width 100, height 40, anchorX 10 and anchorY 5 give
            // anchors -0.1 and -0.125, so the label starts 10 px right of and 5 px below the
            // position.
            float offset = 0 - (float) labelOptions.getAnchorX();
            float anchorX = offset / width;
            float anchorY = 0 - (float) labelOptions.getAnchorY();
            anchorY = anchorY / height;

            Marker labelMarker = map.addMarker((new MarkerOptions())
                    .position(marker.getPosition())
                    .icon(bitmapDescriptor)
                    .zIndex(options.zIndex + 0.01f)
                    .alpha(1f)
                    .anchor(anchorX, anchorY));
            labelMarker.setVisible(true);
            // The label is linked both ways like the info window: in the owner's holder, and as
            // its own Label holder pointing back at the owner.
            markerInfos.get(marker).labelMarker = labelMarker;
            MarkerHolder labelMarkerHolder = new MarkerHolder(MarkerHolder.MarkerType.Label);
            labelMarkerHolder.infoWindowMarker = marker;
            markerInfos.put(labelMarker, labelMarkerHolder);
        }
    }

    public float calculateDistance(List<LatLng> points) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{points}, this, changeRedirect, false, 17847);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        float totalDistance = 0;

        // Sums the straight-line distances between consecutive points; a list of 0 or 1 points
        // returns 0. Example: segments of 100 and 50 give 150.
        for (int i = 0; i + 1 < points.size(); ++i) {
            LatLng latlng = points.get(i);
            LatLng nextPoint = points.get(i + 1);
            totalDistance += AMapUtils.calculateLineDistance(latlng, nextPoint);
        }
        return totalDistance;
    }

    public MarkerManager(Context context, AMap map) {
        this.markerOptionsByMarker = new HashMap();
        this.markersByOptions = new HashMap();
        this.markerInfos = new HashMap();
        this.context = context;
        this.map = map;
    }

    public List<Marker> getMarkers(String identifier) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{identifier}, this, changeRedirect, false, 17843);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<Marker> markers = new ArrayList<>();
        // Linear scan over all real markers, comparing each options id with equals; returns a new
        // list, which is empty when nothing matches.
        for (Map.Entry<BdpMarkerOptions, Marker> entry : markersByOptions.entrySet()) {
            if (entry.getKey().id.equals(identifier)) {
                markers.add(entry.getValue());
            }
        }
        return markers;
    }

    private float calculateBearing(LatLng from, LatLng to) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{from, to}, this, changeRedirect, false, 17836);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        // Both ends are projected with MapProjection.lonlat2Geo, so the angle is taken in the
        // map's projected coordinates rather than on raw degrees.
        IPoint fromIP = new IPoint();
        MapProjection.lonlat2Geo(from.longitude, from.latitude, fromIP);

        IPoint toIP = new IPoint();
        MapProjection.lonlat2Geo(to.longitude, to.latitude, toIP);

        double deltaX = (double) toIP.x - fromIP.x;
        double deltaY = (double) fromIP.y - toIP.y;
        // Math.atan2() returns radians; converted to degrees
        float angle = (float) (Math.atan2(deltaX, deltaY) / Math.PI * 180);
        AMap aMap = this.map;
        if (aMap != null) {
            CameraPosition position = aMap.getCameraPosition();

            if (position != null) {
                // The atan2 angle lies in -180..180, and runMoveAnimation sets the returned value
                // as the marker's rotate angle. Example: deltaX 0 and deltaY > 0 give angle 0, so
                // a camera bearing of 30 yields 210. With no map or camera position the method
                // returns 0.
                return 180 - angle + position.bearing;
            }
        }
        return 0;
    }

    private View createInfoView(Marker marker, BdpInfoWindowOptions options, boolean withArrow) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker, options, withArrow ? (byte) 1 : (byte) 0}, this, changeRedirect, false, 17842);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        TextView infoTextView = new TextView(this.context);

        // Content takes priority over title. A negative font size falls back to 12, while exactly
        // 0, or no text at all, returns an unstyled empty TextView.
        String content = options.getContent();
        String title = marker.getTitle();
        float fontSize = (float) options.getFontSize();
        if (fontSize < 0) {
            fontSize = 12;
        }

        if ((TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) || fontSize == 0) {
            return infoTextView;
        }

        if (!TextUtils.isEmpty(content)) {
            infoTextView.setText(content);
        }else{
            // Only the title path caps the width at 164 dp; content text is not capped.
            infoTextView.setMaxWidth((int) UIUtils.dip2Px(context, 164));
            infoTextView.setText(title);
        }
        infoTextView.setTextSize(fontSize);

        // Each colour string goes through rgbaToFullARGBStr and parseColor with the same fallback
        // in both calls: #222222 for text, #000000 for the border and #FFFFFFFF for the
        // background.
        infoTextView.setTextColor(UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(options.getColor(), "#222222"), "#222222"));

        RoundRectDrawable infoBubble;
        int padding = (int) UIUtils.dip2Px(context, (float) options.getPadding());
        float bubbleDeltaX = UIUtils.dip2Px(context, 5);
        float bubbleDeltaY = UIUtils.dip2Px(context, 12);
        if (withArrow) {
            infoBubble = new BubbleDrawable(bubbleDeltaX, bubbleDeltaY);
        } else {
            infoBubble = new RoundRectDrawable();
        }

        if (options.getBorderWidth() != 0) {
            float borderPx = UIUtils.dip2Px(context, (float) options.getBorderWidth());
            // Padding grows by half the border width so the stroke does not cover the text. The
            // compound assignment truncates, so padding 8 px with a 3 px border gives 9, not 9.5.
            padding += borderPx / 2;
            int borderColor = UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(options.getBorderColor(), "#000000"), "#000000");
            infoBubble.setStrokeWidth(borderPx);
            infoBubble.setStrokeColor(borderColor);
        }
        infoBubble.setRadiusSilently(UIUtils.dip2Px(context, (float) options.getBorderRadius()));
        infoBubble.setFillColor(UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(options.getBgColor(), "#FFFFFFFF"), "#FFFFFFFF"));

        if (withArrow) {
            //添加底部箭头的高度
            infoTextView.setPadding(padding, padding, padding, (int) (padding + bubbleDeltaX));
        } else {
            infoTextView.setPadding(padding, padding, padding, padding);
        }

        infoTextView.setGravity(options.getTextAlign().getGravity());
        infoTextView.setBackground(infoBubble);
        infoTextView.setEllipsize(TextUtils.TruncateAt.END);
        return infoTextView;
    }

    private void runMoveAnimation(final BdpMarkerOptions options, final BdpMarkerAction action, final Marker marker, BdpMapCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options, action, marker, callback}, this, changeRedirect, false, 17851);
        if (proxy.isSupported) {
            return;
        }
        // Locks are taken options first, then marker. The options lock serializes moves that share
        // an options object. marker.wait below releases only the marker monitor, so the options
        // lock stays held for the whole move.
        synchronized (options) {
            options.setMovingState(true);
            synchronized (marker) {
                // onSuccess reports the start before any segment runs; animationEnd is sent only
                // after the last segment.
                if (callback != null) {
                    callback.onSuccess();
                }

                final List<LatLng> latlngList = new ArrayList<>();
                // A path with fewer than two points is prefixed with the current position, so a
                // single target point becomes one segment from where the marker stands. An empty
                // path leaves one point, skips the loop and goes straight to animationEnd.
                if (action.path.size() < 2) {
                    latlngList.add(marker.getPosition());
                }
                for (BdpLatLng p : action.path) {
                    latlngList.add(new LatLng(p.latitude, p.longitude));
                }

                // The marker jumps to the first point before animating, so a path that starts
                // elsewhere does not animate from the old position.
                marker.setPosition(latlngList.get(0));
                float totalDistance = calculateDistance(latlngList);
                try {
                    // Each segment gets a share of action.duration in proportion to its length.
                    // Example: segments of 100 and 50 with duration 3000 take round(100 / 150 *
                    // 3000) = 2000 and 1000. If the total distance is 0, the ratio is NaN and
                    // Math.round gives 0, so no wait happens.
                    for (int i = 0; i + 1 < latlngList.size(); i++) {
                        //这段距离的时间
                        long timeCost = Math.round(calculateDistance(Arrays.asList(latlngList.get(i), latlngList.get(i + 1))) / totalDistance * action.duration);
                        AnimationSet animationSet;
                        animationSet = new AnimationSet(false);

                        // There are three rotation modes. moveWithRotate without autoRotate adds a
                        // rotation by action.rotate from the current angle, on every segment.
                        // autoRotate sets the angle from calculateBearing for each segment.
                        // Otherwise the angle is fixed to action.rotate.
                        if (action.moveWithRotate) {
                            if (!action.autoRotate) {
                                Animation rotateAnimation = new RotateAnimation(marker.getRotateAngle(), marker.getRotateAngle() + action.rotate);
                                animationSet.addAnimation(rotateAnimation);
                            } else {
                                marker.setRotateAngle(calculateBearing(latlngList.get(i), latlngList.get(i + 1)));
                            }

                        } else {
                            marker.setRotateAngle(action.rotate);
                        }

                        // TranslateAnimation takes only the target point; the start is wherever
                        // the marker is when the animation begins.
                        animationSet.addAnimation(new TranslateAnimation(latlngList.get(i + 1)));
                        animationSet.setDuration(timeCost);

                        marker.setAnimation(animationSet);

                        Animation.AnimationListener listener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {

                            }
                        };
                        marker.setAnimationListener(listener);
                        marker.startAnimation();

                        if (timeCost > 0) {
                            // wait pauses this pool thread for the segment's duration and releases
                            // only the marker monitor. A timeCost of 0 skips it, since wait(0)
                            // would block until notified.
                            marker.wait(timeCost);
                        }
                        // getAndSet(false) reads and clears the interrupt flag in one step, so one
                        // interrupt stops one move. On interrupt the moving state is cleared and
                        // threads waiting on options are woken, but animationEnd is not sent.
                        boolean isPreInterrupt = options.isInterrupt.getAndSet(false);
                        if (isPreInterrupt) {
                            options.setMovingState(false);
                            options.notifyAll();
                            return;

                        }
                    }
                    if (callback != null) {
                        callback.animationEnd();
                    }
                    // compareAndSet clears the moving state only if it is still true; notifyAll
                    // then wakes any thread waiting on the options monitor.
                    options.isMoving.compareAndSet(true, false);
                    options.notifyAll();

                } catch (InterruptedException e) {
                    BdpLogger.e("3dMap", e.getMessage());
                }
            }
        }

    }

}
