/*
 * Puts one marker per point of interest on an AMap map and moves the camera so they are all in
 * view. It keeps the map, the item list and the markers it added. The list passed to the
 * constructor is stored as is, so changes made to it later show up in later calls.
 */
package com.alnolin.train.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
    private  AMap map;
    private  List<PoiItem> poiItems;
    private  ArrayList<Marker> markers= new ArrayList<>();
    public   MarkerManager(AMap map,List<PoiItem> poiItems){
          this.map =map;
          this.poiItems =poiItems;
    }


    /**
     * Bounds covering every item; this is only reached with at least two items, so the builder is
     * never empty here.
     */
    private LatLngBounds computeBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < poiItems.size(); i++) {

                 b.include(new LatLng( poiItems.get(i).getLatLonPoint().getLatitude(),poiItems.get(i).getLatLonPoint().getLongitude()));

        }
        return b.build();
    }

    public  void  addMarkers(){

        try {
            for (int i = 0; i < poiItems.size(); i++) {
                Marker marker = map.addMarker(createMarkerOptions(i));
                // Each marker's object is its index in the item list.
                marker.setObject(i);
                markers.add(marker);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public  void removeMarkers(){
          // Markers are removed from the map only; the list keeps its entries.
          for (Marker  marker:markers){
              marker.remove();
          }
    }

    public  void moveCameraToFit(){
        try {
            if (poiItems == null || poiItems.size() <= 0) {
                return;
            }
            if (map == null) {
                return;
            }
            // A single item has no area to fit, so the camera centres on it at zoom level 18; two
            // or more items use bounds with 300 px padding.
            if (poiItems != null && poiItems.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),poiItems.get(0).getLatLonPoint().getLongitude()), 18));
            } else {

                LatLngBounds bounds = computeBounds();
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    private MarkerOptions createMarkerOptions(final int index) {
        return new MarkerOptions().position(new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(), poiItems.get(index).getLatLonPoint().getLongitude())).title(poiItems.get(index).getTitle())
                .snippet(poiItems.get(index).getSnippet()).icon(null);
    }

}
