/*
 * Animates one marker along a path at a set speed on an AMap map, one segment at a time, and
 * reports position and remaining distance to a listener. setPath queues the points and segment
 * lengths and places the marker on the first point. start and updateSpeed call moveToNext, which
 * polls one point and its length, runs a linear ValueAnimator to it and, unless paused, continues
 * when it ends. A cancelled segment puts its end point back at the head of the queue, so moving
 * resumes from where the marker stopped.
 */
package com.alnolin.train.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

public class MarkerMover {

    public interface  MoveListener{
         void  onPositionChanged(LatLng current);
         void  onProgress(double remainingDistance,double totalDistance);
         void  stop();
    }


    /**
     * Points still to visit and the length of the segment leading to each; setPath keeps both the
     * same size, so each poll of one matches a poll of the other.
     */
    private LinkedList<LatLng>  pendingPoints =new LinkedList<>();
    private LinkedList<Double> segmentDistances =new LinkedList<>();
    private double totalDistance=0;

    private double elapsedDistance;
    private double remainingDistance;
    private double remainingTotal =0;

    private ValueAnimator animator;
    private Marker marker=null;
    private LatLng currentPosition;
    private  LatLng nextPoint;
    private boolean iconPending=false;
    private boolean  paused =true;
    private boolean cancelled =false;
    private AMap map;
    private BitmapDescriptor icon;
    private float speed;
    private  LatLng previousPoint;
    private LatLng lastPoint;

    private MoveListener  listener;

    public MarkerMover(AMap  map){
         this.map =map;
    }

    /**
     * 移动到下一点
     */
    private void moveToNext() {
        if(pendingPoints.size()<1){
            if(listener!=null){
                listener.stop();
            }
            if(lastPoint!=null){
                bearing(previousPoint,lastPoint);
            }
            if(marker!=null){
                marker.setPosition(lastPoint);
            }
            return;
        }

        // 记录起点和终点
        LatLng startPoint =null;
        double distance =segmentDistances.poll();

        // With distance in metres and speed in km/h this gives milliseconds: 100 m at 10 km/h
        // takes 100 / 10 * 3600 = 36000 ms. A speed of 0 makes the quotient infinite, which the
        // long cast turns into Long.MAX_VALUE.
        long duration =  (long) ((distance / speed)*60*60);

        startPoint = marker.getPosition();

        LatLng endPoint = pendingPoints.poll();
        nextPoint = endPoint;
        Log.d("ContentValues", new StringBuilder()
                .append("next: ")
                .append( nextPoint.toString()).toString());
        bearing(startPoint, endPoint);


        LngLat sLngLat = new LngLat(startPoint .longitude,startPoint .latitude);
        LngLat eLngLat = new LngLat(endPoint.longitude , endPoint.latitude);

        animator = ValueAnimator.ofObject(new LngLatEvaluator(), sLngLat, eLngLat);


        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                LngLat animatedValue = (LngLat) valueAnimator.getAnimatedValue();
                currentPosition = new LatLng(animatedValue.getLat(), animatedValue.getLng());
                Log.d("ContentValues", new StringBuilder()
                        .append("current: ")
                        .append( sLngLat.toString()).toString());

                // 移动标记到当前点

                if(marker!=null){
                    marker.setPosition(currentPosition);
                }

                if(listener!=null){
                    listener.onPositionChanged(currentPosition);
                }

                // 根据当前动画已执行的时间占比计算本段已走的距离
                elapsedDistance = (distance * valueAnimator.getCurrentPlayTime()) / (duration);

                // 而剩余距离进一步减小
                remainingDistance = remainingTotal-elapsedDistance;

                // 回调接口更新ui
                if(listener!=null){
                    // Remaining distance is what was left when this segment began, minus the
                    // played share of it. Example: with 300 m in total and a finished first
                    // segment of 100 m, 200 is left; halfway through a second 100 m segment, 150
                    // is reported. The value is clamped at zero.
                    if(remainingDistance<0){
                        remainingDistance =0;
                    }
                    listener.onProgress(remainingDistance,totalDistance);

                }

            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls this before onAnimationEnd when cancel is used; the interrupted
                // end point goes back with the straight-line distance from where the marker
                // stopped.
                cancelled =true;
                // 取消了, 把取消的下一个点加入到列表的首位
                pendingPoints.addFirst(nextPoint);
                double distance = AMapUtils.calculateLineDistance(marker.getPosition(), pendingPoints.get(0));
                segmentDistances.addFirst(distance);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A finished segment subtracts its full length, while a cancelled one subtracts
                // only the part covered, matching the shorter length just queued for it.
                if(!cancelled){

                    remainingTotal -= distance;
                }else{
                    remainingTotal -= elapsedDistance;

                }
                cancelled =false;

                // paused is set before every cancel call in this class, so a pause, a new path or
                // a speed change ends the chain here instead of starting the next segment.
                if(!paused){
                    moveToNext();
                }
            }
        });
        animator.start();
    }

    public double getTotalDistance(){
        return totalDistance;
    }




    public void start(){
        if(pendingPoints.size()<1){
            return;
        }
        if(animator!=null && animator.isStarted()){
            return;
        }
        paused =false;
        moveToNext();
    }

    public void  pause(){
        if(paused){
            return;
        }
         paused =true;
          animator.cancel();
    }
    public void setSpeed(float  speed){
        this.speed =speed;
    }

    public LatLng getCurrentPosition(){
        if(marker==null){
            return null;
        }
        return marker.getPosition();
    }

    public Marker getMarker(){
        return marker;
    }


    public void  setPath(List<LatLng> pathPoints){
        if(animator!=null && animator.isStarted()){
            // Cancelling first lets the cancel listener re-queue its point before the clear below
            // discards it.
            paused =true;
            animator.cancel();
        }
        pendingPoints.clear();
        for(LatLng pt:pathPoints){
            pendingPoints.add(pt);
        }
        // The last two points are kept for the heading computed when the queue empties; a
        // one-point path leaves them unchanged.
        if(pathPoints.size()>1){
            lastPoint =pathPoints.get(pathPoints.size()-1);
            previousPoint =pathPoints.get(pathPoints.size()-2);
        }

        segmentDistances.clear();
        totalDistance = 0;
        // n points give n - 1 segment lengths, and their sum is both the total and the starting
        // remaining distance.
        for(int i =0;i< pathPoints.size()-1;i++){
            double distance = AMapUtils.calculateLineDistance(pathPoints.get(i),pathPoints.get(i+1));
            segmentDistances.add(distance);
            totalDistance += distance;
        }
        remainingTotal= totalDistance;
        // The first point is where the marker starts, not a target, which leaves n - 1 points to
        // match the n - 1 lengths. An empty list makes removeFirst throw NoSuchElementException.
        LatLng beginPoint = pendingPoints.removeFirst();
        if(marker!=null){
            marker.setPosition(beginPoint);
            if(iconPending){
                if(icon==null){
                    iconPending =true;
                }else{
                    marker.setIcon(icon);
                    iconPending=false;
                }
            }

        }else{
            if(icon==null){
                iconPending =true;
            }

            marker = map.addMarker(new MarkerOptions().belowMaskLayer(true).position(beginPoint).icon(icon) .title("").anchor(0.1f,0.5f)
                    .setInfoWindowOffset(60,70)
                    .infoWindowEnable(true));
        }
    }



    /**
     * 根据点获取图标转的角度
     */
    private float bearing(LatLng start,LatLng end){
        double latitude1 = start.latitude;
        double latitude2 = end.latitude;
        double longitude1 = start.longitude;
        // Heading in degrees clockwise from north, from atan2 of the longitude and latitude
        // differences: due north gives 0, due east 90 and due west -90.
        return (float) (Math.atan2(end.longitude - longitude1, latitude2 - latitude1) / Math.PI * 180.0);
    }

    public void updateSpeed(float speedKmH) {
        Log.i("Debug-I", "speed:" + speedKmH);
        // After this block paused is always true, so updateSpeed restarts movement at the new
        // speed even if the mover was paused; a running segment is re-queued by the cancel and
        // resumes from the marker's current spot.
        if(!paused){
            paused =true;
            animator.cancel();
        }
        speed = speedKmH ;
        if(paused){
            paused =false;
            moveToNext();
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void destroy() {
        pause();
        if(icon!=null){
            icon.recycle();
            icon =null;
        }
        if(marker!=null){
            marker.destroy();
            marker =null;
        }
        this.pendingPoints.clear();
        this.segmentDistances.clear();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if(marker!=null){
            marker.setIcon(icon);
        }

    }

    public void setListener(MoveListener listener) {
        this.listener = listener;
    }

}
