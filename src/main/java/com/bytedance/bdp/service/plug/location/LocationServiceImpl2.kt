/*
 * Implements BdpLocator on two libraries: BDLocation for the device position and PoiSearch for
 * places. The constructor configures the BDLocation SDK if no base URL is set yet, then creates
 * one BDLocationClient that getLocation, startLocation and stopLocation share; each request
 * replaces that client's option first. Location results are mapped to BdpLocation by
 * convertLocation and passed to the caller's listener. POI searches run in inner task objects that
 * start an asynchronous query from their constructor, receive the result as the search listener
 * and convert items to BdpPoiInfo; cancel only sets a flag that suppresses later callbacks.
 */
package com.bytedance.bdp.service.plug.location

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.callback.BDLocationCallback
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationClientOption
import com.bytedance.bdlocation.client.BDLocationConfig
import com.bytedance.bdlocation.exception.BDLocationException
import com.bytedance.bdlocation.init.BDLocationAgent
import com.bytedance.bdlocation.utils.background.BackgroundProvider
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.ILocationListener
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.ISearchTask
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.LocateConfig
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator.PoiResultCallback
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPoiInfo
import java.util.ArrayList
import java.util.Locale

class LocationServiceImpl2(application: Application) :
    BdpLocator {
    companion object {
        private const val TAG = "BdpLocatorImpl"
    }

    private val appContext: Context
    private val locationClient: BDLocationClient
    /**
     * Set only when this instance performed the SDK setup; otherwise it stays null and
     * onAppBackgroundSwitch does nothing.
     */
    private var backgroundProvider: BackgroundProvider? = null

    init {
        appContext = application.applicationContext
        // SDK configuration runs before the client is created, so the client is built against the
        // configured SDK.
        initBdLocation(application)
        locationClient = BDLocationClient(appContext)
    }

    override fun stopLocation() {
        BdpLogger.i(TAG, "execute stop location")
        locationClient.stopLocation()
    }

    override fun onAppBackgroundSwitch(isBackground: Boolean) {
        // Forwards foreground and background changes to the provider registered with
        // BDLocationConfig.
        backgroundProvider?.onAppBackgroundSwitch(isBackground)
    }

    override fun getLocationCache(maxCacheTime: Int): BdpLocation? {
        var bdLocation =
            BDLocationAgent.getLastKnownLocation(4, true)
        // Returns null when the SDK has no last known location, otherwise the converted value.
        return if (bdLocation != null) {
            convertLocation(bdLocation)
        } else {
            null
        }
    }

    private fun initBdLocation(application: Application) {
        BdpLogger.i(TAG, "host base url: " + BDLocationConfig.getBaseUrl())
        // Setup is skipped when a base URL is already present, so a second instance does not
        // configure the SDK again.
        if (TextUtils.isEmpty(BDLocationConfig.getBaseUrl())) {
            BdpLogger.i(TAG, "init BDLocation...")
            BDLocationConfig.setBaseUrl("https://location.example")
            BDLocationConfig.setPrivacyConfirmed(true)
            BDLocationConfig.setChineseChannel(true)
            backgroundProvider = BackgroundProvider()
            // The provider is put in the foreground state before it is registered.
            backgroundProvider?.onAppBackgroundSwitch(false)
            BDLocationConfig.setAppBackgroundProvider(backgroundProvider)
            BDLocationConfig.setLocale(Locale.CHINA)
            BDLocationConfig.setWorldView("CN")
            BDLocationConfig.setRequestLocation(true)
            // Initialization comes last, after every configuration value has been set.
            BDLocationConfig.init(application)
        }
    }

    //location:bdlocaion转化为bdplocation
    private fun convertLocation(location: BDLocation): BdpLocation {
        var bdpLocation = BdpLocation(location)
        bdpLocation.latitude = location.latitude
        bdpLocation.longitude = location.longitude
        bdpLocation.country = location.country
        bdpLocation.countryCode = location.countryCode
        bdpLocation.province = location.administrativeArea
        // provinceCode comes from the first subdivision and stays unset when locationResult is
        // null or has no subdivisions.
        location.locationResult?.subdivisions?.getOrNull(0)?.let {
            bdpLocation.provinceCode = it.localID
        }
        bdpLocation.city = location.city
        bdpLocation.cityCode = location.locationResult?.city?.localID
        bdpLocation.district = location.district
        bdpLocation.districtCode = location.locationResult?.district?.localID
        bdpLocation.address = location.address
        bdpLocation.time = location.time
        bdpLocation.accuracy = location.accuracy
        return bdpLocation
    }

    override fun getLocation(locateConfig: LocateConfig, locationListener: ILocationListener?) {
        BdpLogger.i(TAG, "execute get location")
        //设置参数
        val clientOption = BDLocationClientOption()
        // Timeout and maximum cache age come from the caller's config; the option is set on the
        // shared client, replacing any option from an earlier call.
        clientOption
            .setCert(true)
            .setBpeaCert(null)
            .setLocationTimeOut(locateConfig.timeout)
            .setMaxCacheTime(locateConfig.maxCacheTime)

        locationClient.clientOption = clientOption
        locationClient.getLocation(object : BDLocationCallback {
            override fun onError(e: BDLocationException?) {
                BdpLogger.e(TAG, "get location failed, e = $e")
                locationListener?.onError(e)
            }

            override fun onLocationChanged(location: BDLocation?) {
                BdpLogger.i(TAG, "onLocationChanged, location = $location")
                // A null location is dropped without notifying the listener.
                location?.let {
                    val bdpLocation = convertLocation(location)
                    // One-shot results are tagged with "sdk" as their source; results from
                    // startLocation are not.
                    bdpLocation.from = "sdk"
                    locationListener?.onLocationChanged(bdpLocation)
                }
            }
        })
    }

    override fun startLocation(locateConfig: LocateConfig, locationListener: ILocationListener?) {
        BdpLogger.i(TAG, "execute start location")
        val clientOption = BDLocationClientOption()
        // Continuous updates also pass the caller's interval, which getLocation does not set.
        clientOption.setCert(true)
            .setBpeaCert(null)
            .setLocationTimeOut(locateConfig.timeout)
            .setMaxCacheTime(locateConfig.maxCacheTime)
            .setInterval(locateConfig.interval)
        locationClient.clientOption = clientOption
        locationClient.startLocation(object : BDLocationCallback {

            override fun onError(e: BDLocationException?) {
                BdpLogger.e(TAG, "get location failed, e = $e")
                locationListener?.onError(e)
            }

            override fun onLocationChanged(location: BDLocation?) {
                BdpLogger.i(TAG, "onLocationChanged, location = $location")
                location?.let {
                    val bdpLocation = convertLocation(location)
                    locationListener?.onLocationChanged(bdpLocation)
                }
            }
        })

    }

    ///////poisearch
    override fun searchPoiListByLatLng(
        lng: BdpLatLng?, pageSize: Int, pageNum: Int,
        radius: Int, callback: PoiResultCallback
    ): ISearchTask? {
        // A null position returns no task and starts no search.
        if (lng != null) {
            return NearbyPoiSearchTask(lng, pageSize, pageNum, radius, callback)
        }
        return null
    }

    /**
     * The search starts during construction, so creating the task is enough to run it.
     */
    inner class NearbyPoiSearchTask(
        lng: BdpLatLng?,
        private val pageSize: Int, private val pageNum: Int,
        private val radius: Int, private val callback: PoiResultCallback?
    ) : PoiSearch.OnPoiSearchListener, ISearchTask {

        private var latitude = 0.0
        private var longitude = 0.0
        /**
         * Volatile so a cancel made on another thread is seen by the result callback.
         */
        @Volatile
        private var cancelled = false

        init {
            if (lng != null) {
                latitude = lng.latitude
                longitude = lng.longitude
                searchNearby(latitude, longitude, pageSize, pageNum, radius)
            }
        }

        override fun cancel() {
            cancelled = true
        }

        override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {

        }

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            if (cancelled) return
            // Only a non-null result with rCode 1000 counts as success; anything else calls
            // onFailed.
            if (result != null && rCode == 1000) {
                // pageSize is only the initial capacity; the list holds however many POIs came
                // back, and an empty list is still reported as success.
                val poiList = ArrayList<BdpPoiInfo>(pageSize)
                if (result.pois != null) {
                    for (poi in result.pois) {
                        val poiInfo: BdpPoiInfo = BdpPoiInfo()
                        poiInfo.poiName = poi.title
                        val latLonPoint = poi.latLonPoint
                        val lat = latLonPoint.latitude
                        val lng = latLonPoint.longitude
                        poiInfo.latLng = BdpLatLng(lat, lng)
                        // Distance is truncated to whole meters.
                        poiInfo.distanceInMeter = poi.distance.toLong()
                        val poiAddress = poi.snippet
                        // Falls back to poi.adName when the address is null or empty.
                        if (!TextUtils.isEmpty(poiAddress)) {
                            poiInfo.poiAddress = poiAddress
                        } else {

                            poiInfo.poiAddress = poi.adName
                        }
                        poiList.add(poiInfo)
                    }
                }
                // The flag is checked again because cancel can arrive while the list is being
                // built.
                if (!cancelled) callback?.onSucceed(poiList)
            } else {
                callback?.onFailed()
            }
        }

        //附近poi地点检索
        private fun searchNearby(
            latitude: Double,
            longitude: Double,
            pageSize: Int,
            pageNum: Int,
            radius: Int
        ) {
            // Empty keyword and type with no city; the circular bound of radius meters around the
            // point limits the results.
            val searchQuery = PoiSearch.Query("", "", null)
            searchQuery.pageSize = pageSize//设置每页多少条数
            searchQuery.pageNum = pageNum//设置查询第几页
            val poiSearch = PoiSearch(appContext, searchQuery)
            poiSearch.setBound(
                PoiSearch.SearchBound(
                    LatLonPoint(
                        latitude,
                        longitude
                    ), radius
                )
            )
            // This task receives the result, so onPoiSearched handles it.
            poiSearch.setOnPoiSearchListener(this) // 设置回调数据的监听器
            poiSearch.searchPOIAsyn() // 开始搜索
        }
    }

    override fun searchPoiListByKeyword(
        lng: BdpLatLng?, keyword: String, city: String?,
        pageSize: Int, pageNum: Int, callback: PoiResultCallback
    ): ISearchTask? {
        // Unlike the nearby search, a task is always returned; a null position just leaves the
        // query without a location.
        return KeywordPoiSearchTask(lng, keyword, city, pageSize, pageNum, callback)
    }

    //搜索地点
    inner class KeywordPoiSearchTask(
        private val location: BdpLatLng?,
        private val keyword: String, city: String?,
        private val pageSize: Int, private val pageNum: Int,
        private val callback: PoiResultCallback
    ) : PoiSearch.OnPoiSearchListener, ISearchTask {

        @Volatile
        private var cancelled = false
        /**
         * City used by the latest query; null or empty means the first, unrestricted search, which
         * still allows one retry.
         */
        private var lastCity: String? = null

        init {
            searchInCity(location, keyword, city, pageSize, pageNum)
        }

        /**
         * PoiItem 搜索结果回调
         *
         * @param poiItem 地点搜索item
         * @param rCode   错误码
         */
        override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {
        }

        /**
         * 地点搜索结果结果回调
         *
         * @param result poi列表
         * @param rCode  状态码
         */
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            if (cancelled) return
            if (result != null && rCode == 1000) {
                val poiList = result.pois

                // 没有结果且尚未限定城市时，用第一个建议城市重新搜索
                if ((poiList == null || poiList.isEmpty()) && TextUtils.isEmpty(lastCity)) {
                    val suggestions = result.searchSuggestionCitys
                    if (suggestions != null && !suggestions.isEmpty()) {
                        if (cancelled) return
                        searchInCity(
                            location,
                            keyword,
                            suggestions.get(0).cityName,
                            pageSize,
                            pageNum
                        )
                        // Returning here keeps the empty first result from being reported; the
                        // callback comes from the retried query.
                        return
                    }
                }
                val bdpPoiList = ArrayList<BdpPoiInfo>(pageSize)
                if (poiList != null && !poiList.isEmpty()) {
                    for (poi in result.pois) {
                        val bdpPoi = BdpPoiInfo()
                        bdpPoi.poiName = poi.title
                        val latLonPoint = poi.latLonPoint
                        val lat = latLonPoint.latitude
                        val lng = latLonPoint.longitude
                        bdpPoi.latLng = BdpLatLng(lat, lng)
                        bdpPoi.distanceInMeter = poi.distance.toLong()
                        // The address is the snippet alone, with no fallback to adName as in the
                        // nearby search.
                        bdpPoi.poiAddress = poi.snippet
                        bdpPoiList.add(bdpPoi)
                    }
                }
                if (!cancelled) callback.onSucceed(bdpPoiList)
            } else {
                callback.onFailed()
            }
        }

        override fun cancel() {
            cancelled = true
        }

        //关键字搜索
        private fun searchInCity(
            lng: BdpLatLng?,
            keyword: String?,
            city: String?,
            pageSize: Int,
            pageNum: Int
        ) {
            // Recorded before the query starts so the callback can tell whether a city was already
            // applied.
            lastCity = city
            val searchQuery = PoiSearch.Query(keyword, "", city)
            searchQuery.pageSize = pageSize//设置每页多少条数
            if (lng != null) {
                // The position is optional and is attached to the query only when given.
                searchQuery.setLocation(LatLonPoint(lng.latitude, lng.longitude))
            }
            searchQuery.pageNum = pageNum//设置查询第几页
            val poiSearch = PoiSearch(appContext, searchQuery)
            poiSearch.setOnPoiSearchListener(this) // 设置回调数据的监听器
            poiSearch.searchPOIAsyn() // 开始搜索
        }
    }



}
