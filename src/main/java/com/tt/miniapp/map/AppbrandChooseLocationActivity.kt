/*
 * Runs a location picker screen with a map on top, a draggable list of nearby places below and a
 * search bar that switches the screen into a search scene. Each time the map camera settles, the
 * map center is recorded and queryPoiListAndCurAddress starts two lookups: reverse geocoding of
 * the center and a nearby-POI search. Every run gets a new queryTaskId, and the header and list
 * are filled only once both results carry the current id. moveToPoint sets one-shot flags that the
 * next camera-change callback reads, which decide whether the list is refreshed and whether the
 * address lookup runs. Confirming returns the selected BdpPoiInfo under the "poi" extra with
 * RESULT_OK, while back and a missing selection return RESULT_CANCELED.
 */
package com.tt.miniapp.map

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Path
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.InputMethodUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.map.BdpLocateService
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpCameraPosition
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocatePointStyle
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPoiInfo
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.activity.TriggerMiniAppOnStopBaseActivity
import com.tt.miniapp.container.ImmersedStatusBarHelper
import com.tt.miniapp.map.adapter.PoiListAdapter
import com.tt.miniapp.map.adapter.SearchResultAdapter
import com.tt.miniapp.map.widget.DraggableRecyclerView
import com.tt.miniapp.view.refresh.NewMiniappRefreshHeaderView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 小程序地图位置选择界面
 */
class AppbrandChooseLocationActivity : TriggerMiniAppOnStopBaseActivity() {
  val TAG = "AppbrandChooseLocationActivity"
  /**
   * currentScene always holds one of these two values, and transitionScene compares against them
   * to skip a transition into the scene already shown.
   */
  val SCENE_NORMAL = 1
  val SCENE_SEARCH = 2
  /**
   * Duration in milliseconds given to every ValueAnimator built by createTransitionAnimators.
   */
  val DEFAULT_TRANSITION_DURATION = 200L
  /**
   * Applied in onCreate, on the first finished camera change and on each tap of the
   * current-location button.
   */
  val DEFAULT_MAP_SCALE = 16.0f

  private var currentScene = SCENE_NORMAL
  /**
   * Tapping a list item moves the map without a new POI query, so the list stays as it is; the
   * flag is cleared by the next camera change, so later drags query again.
   */
  private var poiListAdapter: PoiListAdapter = PoiListAdapter {
    selectPoi = it
    moveToPoint(it.latLng, shouldQueryPoi = false, shouldQueryCurLocation = true)
  }
  /**
   * The camera move below runs queryPoiListAndCurAddress with the address lookup turned off, so
   * this pre-built header stands in for the reverse geocoding result.
   */
  private var searchResultAdapter = SearchResultAdapter {
    // 选中搜索结果时，需要在头部更新结果，然后移动地图中心到结果的位置
    selectPoi = it
    // When the user's location is unknown, getDistanceToUser returns -1, which becomes -1 here.
    it.distanceInMeter = getDistanceToUser(it.latLng).toLong()
    // The next query run increments queryTaskId, so the header is stored under that future id;
    // with queryTaskId 3 it is stored as 4, the POI search then runs as task 4, and its result
    // matches the header.
    setQueryCurLocationResult(Pair(queryTaskId + 1, it))
    moveToPoint(it.latLng, shouldQueryPoi = true, shouldQueryCurLocation = false)
    transitionScene(SCENE_NORMAL)
  }

  private var preferLatLng: BdpLatLng? = null // 首次进入时，带入的地图位置
  private var needInitPosition = AtomicBoolean(true) // 在onLocationChanged中，检测是否是第一次被调用
  private var primaryLocationMoveRunnable: Runnable? = null // 带入坐标时，地图首次移动后延迟1秒移动到该坐标
  private var lastKnownLocation: Location? = null // 用户当前坐标
  private var mapCenterLatLng: BdpLatLng? = null // 地图中心坐标
  private var selectPoi: BdpPoiInfo? = null // 被选中片区信息
  /**
   * Starts false and becomes true after the first finished camera change, so the default scale is
   * forced only once by that callback.
   */
  private var isFirstCameraChange = false
  private var lastKnownCity: String? = null
  private var poiKeywordSearchTask: BdpLocator.ISearchTask? = null // 查询搜索列表任务
  private var poiLatLngSearchTask: BdpLocator.ISearchTask? = null // 地图中心移动后，搜索片区信息的任务
  /**
   * Pairs of (query run id, result); the id links each result to the queryPoiListAndCurAddress run
   * that produced it.
   */
  private var queryPoiListResult: Pair<Int, List<BdpPoiInfo>>? = null
  private var queryCurLocationResult: Pair<Int, BdpPoiInfo>? = null
  /**
   * Incremented once per queryPoiListAndCurAddress call; callbacks compare their captured id to it
   * to drop results of superseded runs.
   */
  private var queryTaskId = 0
  /**
   * One shared set for every scene change; it is cancelled before each new transition and in
   * onDestroy.
   */
  private val transitionAnimators = AnimatorSet()
  /**
   * Reads mapCenterLatLng when it runs, not when it is posted, so a burst of camera changes that
   * each remove and repost it leads to a single query for the latest center.
   */
  private val queryPoiListForMapCenterRunnable = Runnable {
    if (mapCenterLatLng != null) {
      queryPoiListAndCurAddress(mapCenterLatLng!!.latitude, mapCenterLatLng!!.longitude)
    }
  }
  /**
   * Reads the search text at run time, so after the 500 ms debounce it searches the latest input.
   */
  private val keywordSearchRunnable = Runnable {
    val et = findViewById<EditText>(R.id.microapp_m_choose_location_search_et)
    querySearchResult(et.text.toString())
  }
  /**
   * Set by moveToPoint and reset to true by onCameraChangeFinish, so a false value suppresses only
   * the next camera change.
   */
  private var shouldQueryPoiWhenCameraChange = true // 地图中心发生变化是否需要搜索片区
  /**
   * Set by moveToPoint and reset to true inside queryPoiListAndCurAddress after being read once.
   */
  private var shouldQueryCurLocationWhenQueryPoi = true // 搜索片区信息后，是否需要搜索当前地址信息
  private var cameraChangedCount = 0
  private var mapView: View? = null // 地图View
  /**
   * May be null when the map service gives no instance; onCreate finishes the activity in that
   * case, and the rest of the class relies on that check when it uses !!.
   */
  private val mapImpl: BdpMap? by lazy {
    BdpManager.getInst().getService(BdpMapService::class.java).createMapInstance()
  } // 地图实例
  private var immersedStatusBarHelper: ImmersedStatusBarHelper? = null
  /**
   * Built lazily with the application context and used for both keyword and coordinate POI
   * searches.
   */
  private val locatorService: BdpLocator? by lazy {
    BdpManager.getInst().getService(BdpLocateService::class.java).createLocateInstance(application)
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  /**
   * The layout is set before any early finish, so the findViewById calls in onDestroy still find
   * their views. The activity finishes early when there is no map instance, no app context or no
   * map view, and listeners are attached only after initViews has added the map view and set up
   * the preferred-location runnable.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_appbrand_choose_location)

    val hasMapImpl = (mapImpl != null)
    if (!hasMapImpl) {
      finish()
      return
    }
    if (mAppContext != null) {
      // Tells the map whether location permission is already granted, before the map view is
      // created.
      val authorizeManager: AuthorizeManager = mAppContext!!.getService(AuthorizationService::class.java).authorizeManager
      mapImpl!!.setHasGrantLocatingPermission(authorizeManager.isGranted(BdpPermission.LOCATION))
    } else {
      finish()
      return
    }

    mapView = mapImpl!!.createMapView(this)
    if (mapView == null) {
      finish()
      return
    }

    // Forwards the creation state to the map before scaling and before the views are set up.
    mapImpl!!.onActivityCreated(savedInstanceState)
    mapImpl!!.setScale(DEFAULT_MAP_SCALE)
    initViews(savedInstanceState)
    initListener()
  }

  /**
   * Computed on every read, so it reflects the latest map center and user location, or -1 if
   * either is missing.
   */
  private val distanceFromMapCenterToUser: Float
    get() = getDistanceToUser(mapCenterLatLng)

  /**
   * 更新Header的定位距离
   */
  private fun updateDistance() {
    poiListAdapter.headerLocationInfo.distanceInMeter = distanceFromMapCenterToUser.toLong()
    poiListAdapter.headerLocationInfo = poiListAdapter.headerLocationInfo
  }

  /**
   * 当地图中心与用户的距离小于5米时，将定位图标置为激活状态
   */
  private fun updateResetLocationDrawable() {
    // An unknown position gives -1 here, which is excluded, so the inactive icon is shown.
    val distance = distanceFromMapCenterToUser
    // Example: a center 4.9 m from the user shows the active icon, and 5.0 m or more shows the
    // inactive one.
    if (distance >= 0 && distance < 5) {
      findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).setImageResource(
        R.drawable.microapp_m_choose_location_current_location_active
      )
    } else {
      findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).setImageResource(
        R.drawable.microapp_m_choose_location_current_location_inactive
      )
    }
  }

  /**
   * Location updates run only while the activity is resumed: stopped here and restarted in
   * onResume.
   */
  override fun onPause() {
    super.onPause()
    mapImpl?.onPause()
    mapImpl?.stopLocation()
  }

  override fun onResume() {
    super.onResume()
    mapImpl?.onResume()
    mapImpl?.startLocation()
  }

  /**
   * Pending runnables are removed so they cannot move the map or start queries after the map is
   * destroyed, and the map instance is destroyed last, after its users have stopped.
   */
  override fun onDestroy() {
    super.onDestroy()
    mapImpl?.stopLocation()
    mapView?.run {
      removeCallbacks(primaryLocationMoveRunnable)
      removeCallbacks(queryPoiListForMapCenterRunnable)
    }
    findViewById<EditText>(R.id.microapp_m_choose_location_search_et).removeCallbacks(keywordSearchRunnable)
    findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).pauseAnimation()
    transitionAnimators.cancel()
    mapImpl?.onDestroy()
  }

  /**
   * 检测进行中的查询任务的结果是否一致，如果一致将结果提交给adapter进行显示
   */
  private fun checkAndSubmitPoiListData() {
    // Each query run increments queryTaskId, and each callback keeps the id it was created with.
    // Results submit only when both the address and the POI list carry the current id, so results
    // from an older map center are dropped. If either query fails, nothing is submitted for that
    // id; a failed POI query hides the loading view.
    val expectTaskId = queryTaskId
    BdpLogger.d(TAG, "expectTaskId: ", expectTaskId, " queryCurAddress: ", queryCurLocationResult, " queryPoiList: ", queryPoiListResult)
    if (queryCurLocationResult != null && queryPoiListResult != null) {
      // 查询当前片区信息与查询poi信息任务数一致
      if (queryCurLocationResult!!.first == expectTaskId && queryPoiListResult!!.first == expectTaskId) {
        updatePoiListHeader(queryCurLocationResult!!.second)
        updatePoiList(queryPoiListResult!!.second)
        // 收起进度条
        setPoiListLoadingState(isLoading = false, isResetData = false)
      }
    }
  }

  /**
   * Wires the controls, the map callbacks and the drag-driven layout; it needs mapImpl to be
   * non-null, which onCreate ensures.
   */
  private fun initListener() {
    findViewById<ImageView>(R.id.microapp_m_choose_location_back_iv).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        finish(null)
      }
    })
    findViewById<TextView>(R.id.microapp_m_choose_location_title_confirm_tv).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        val tv = findViewById<TextView>(R.id.microapp_m_choose_location_title_confirm_tv)
        // One button serves as both confirm and cancel: transitionScene sets its text, so the
        // current text tells which scene is shown. Confirming with no selected POI gives
        // RESULT_CANCELED through finish(result).
        if (tv.text == getString(R.string.microapp_m_confirm)) {
          finish(selectPoi)
        } else {
          // Drops both the pending debounced search and any search in flight, so late results do
          // not fill the list after leaving the search scene.
          findViewById<EditText>(R.id.microapp_m_choose_location_search_et).removeCallbacks(keywordSearchRunnable)
          poiKeywordSearchTask?.cancel()
          transitionScene(SCENE_NORMAL)
        }
      }
    })
    findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).setOnClickListener(object :
      View.OnClickListener {
      override fun onClick(v: View?) {
        // With no known location there is no move, but the scale is still reset below.
        lastKnownLocation?.run {
          moveToPoint(BdpLatLng(latitude, longitude), true, true)
        }

        mapImpl!!.setScale(DEFAULT_MAP_SCALE)
      }
    })
    findViewById<EditText>(R.id.microapp_m_choose_location_search_et).addTextChangedListener(object :
      TextWatcher {
      // The adapter gets the keyword at once, while the search is debounced: each change removes
      // the pending runnable and reposts it 500 ms later, so typing "a" then "b" quickly runs one
      // search for "ab".
      override fun afterTextChanged(s: Editable?) {
        searchResultAdapter.setKeyword(s.toString())
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).run {
          removeCallbacks(keywordSearchRunnable)
          postDelayed(
            keywordSearchRunnable,
            500
          )
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }
    })
    findViewById<EditText>(R.id.microapp_m_choose_location_search_et).onFocusChangeListener =
      object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
          // Only gaining focus switches scenes; going back happens through the cancel button or a
          // tap on the result container, and transitionScene clears the focus.
          if (hasFocus) {
            transitionScene(SCENE_SEARCH)
          }
        }
      }
    // These editor actions only hide the keyboard and consume the event; the search itself comes
    // from the text watcher's debounce.
    findViewById<EditText>(R.id.microapp_m_choose_location_search_et).setOnEditorActionListener { v, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH ||
        actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT ||
        actionId == EditorInfo.IME_ACTION_DONE
      ) {
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).let {
          InputMethodUtil.hideSoftKeyboard(
            it,
            v.context.applicationContext
          )
        }
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
    mapImpl!!.setOnCameraChangeListener(object : BdpMap.OnCameraChangeListener {
      override fun onCameraChangeFinish(cameraPosition: BdpCameraPosition?) {
        if (!isFirstCameraChange) {
          mapImpl!!.setScale(DEFAULT_MAP_SCALE)
          isFirstCameraChange = true
        }

        cameraChangedCount++

        if (primaryLocationMoveRunnable != null) {
          // 进来后首次定位
          mapView!!.postDelayed(primaryLocationMoveRunnable, 1000)
        } else {
          // Records the new center and refreshes the location icon before any query, so the query
          // and the distance calculations use this center.
          if (cameraPosition?.latLng != null) {
            mapCenterLatLng = cameraPosition.latLng
            updateResetLocationDrawable()
            if (shouldQueryPoiWhenCameraChange) {
              mapView!!.removeCallbacks(queryPoiListForMapCenterRunnable)
              mapView!!.post(queryPoiListForMapCenterRunnable)
            }
          }
          // Reset whether or not a query was posted, so moveToPoint(shouldQueryPoi = false)
          // suppresses only this one camera change.
          shouldQueryPoiWhenCameraChange = true
        }
      }

      override fun onCameraChange(cameraPosition: BdpCameraPosition?) {
      }
    })

    mapImpl!!.setOnLocationChangedListener(object : BdpMap.OnLocateChangeListener {
      override fun onLocationChanged(location: Location?, addressName: String?) {
        // getAndSet clears the flag on the first callback with a non-null location. Only that
        // callback can trigger the initial move.
        if (location != null && needInitPosition.getAndSet(false)) {
          moveToPoint(BdpLatLng(location.latitude, location.longitude), true, true)
          BdpLogger.d(TAG, "initPosition, $location, $addressName")
        }
        // Stored even when null, which makes later distance calculations return -1 until a
        // location arrives.
        lastKnownLocation = location

        mapImpl!!.showLocateBluePoint(location)

        updateResetLocationDrawable()
      }
    })

    // A tap on the result container outside its children returns to the normal scene.
    findViewById<LinearLayout>(R.id.microapp_m_choose_location_search_result_container).setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {
          transitionScene(SCENE_NORMAL)
        }
      }
    )

    findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).setOffsetTopAndBottomListener(
      object : DraggableRecyclerView.OffsetTopAndBottomListener {
        override fun onChange() {
          // totalLength is the draggable distance minus the list's current translation. With a
          // distance of 400 px and a translation of 100 px it is 300, and the map container shifts
          // up 150 px, half the amount.
          val totalLength = findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list)
            .draggableVerticalDistance - findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list)
            .translationY
          findViewById<FrameLayout>(R.id.microapp_m_choose_location_map_container).translationY =
            -totalLength / 2

          val lp = findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).layoutParams
          // With no layout params a layout is requested, and the margin below falls back to 0.
          lp ?: findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).requestLayout()
          val marginLp = lp as? ViewGroup.MarginLayoutParams
          val mlp = marginLp?.bottomMargin ?: 0
          // Keeps the location button just above the list's moving top edge: the list's top plus
          // its translation, minus the button's bottom and its bottom margin.
          findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).translationY =
            (findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).top +
                    findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).translationY -
                    findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).bottom -
                    mlp)

          // Centers the loading view in the visible part of the list. With a list height of 1200,
          // a translation of 400 and a view height of 100, the result is -(800)/2 + 50 = -350.
          findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).translationY =
            -(findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).height -
                    findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).translationY) / 2 +
            findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).height / 2
        }
      }
    )
  }

  /**
   * Each setter stores its result and checks at once, so whichever of the two lookups finishes
   * second triggers the submission.
   */
  private fun setQueryCurLocationResult(result: Pair<Int, BdpPoiInfo>?) {
    queryCurLocationResult = result
    checkAndSubmitPoiListData()
  }

  private fun setQueryPoiListResult(result: Pair<Int, List<BdpPoiInfo>>?) {
    queryPoiListResult = result
    checkAndSubmitPoiListData()
  }

  /**
   * 更新列表内容
   */
  private fun updatePoiList(poi: List<BdpPoiInfo>) {
    poiListAdapter.poiInfoList = poi
  }

  /**
   * 更新列表头内容
   */
  private fun updatePoiListHeader(poi: BdpPoiInfo) {
    poiListAdapter.headerLocationInfo = poi
  }

  /**
   * 更新搜索结果列表
   */
  private fun updateSearchResultList(poi: List<BdpPoiInfo>) {
    searchResultAdapter.setPoiInfoList(poi)
  }

  /**
   * 确认片区后关闭界面
   */
  private fun finish(result: BdpPoiInfo?) {
    // The chosen POI goes back under the "poi" key; a null result means cancellation.
    if (result != null) {
      val intent = Intent()
      intent.putExtra("poi", result)
      setResult(Activity.RESULT_OK, intent)
    } else {
      setResult(Activity.RESULT_CANCELED)
    }
    finish()
  }

  /**
   * 计算与用户坐标的距离
   */
  @Suppress("SameParameterValue")
  private fun getDistanceToUser(lng: BdpLatLng?): Float {
    if (lastKnownLocation == null || lng == null) {
      return -1f
    }
    val result = FloatArray(1)
    Location.distanceBetween(
      lastKnownLocation!!.latitude,
      lastKnownLocation!!.longitude,
      lng.latitude,
      lng.longitude,
      result
    )
    return result[0]
  }

  /**
   * 搜索框文字发生变化，搜索匹配的结果
   */
  private fun querySearchResult(text: String?) {
    // Only one keyword search is active at a time; a new query cancels the previous one.
    poiKeywordSearchTask?.cancel()
    poiKeywordSearchTask = locatorService!!.searchPoiListByKeyword(
      lastKnownLocation?.run { BdpLatLng(latitude, longitude) },
      text,
      lastKnownCity,
      50,
      0,
      object : BdpLocator.PoiResultCallback {
        // The result list becomes visible only on success; on failure the earlier results stay as
        // they were.
        override fun onSucceed(poiInfoList: MutableList<BdpPoiInfo>) {
          updateSearchResultList(poiInfoList)
          findViewById<RecyclerView>(R.id.microapp_m_choose_location_search_result_list).visibility = View.VISIBLE
        }

        override fun onFailed() {
        }
      }
    )
  }

  /**
   * 页面过度动画
   */
  private fun transitionScene(event: Int) {
    // Repeated calls for the same scene, such as repeated focus events, do nothing.
    if (currentScene == event) {
      return
    }
    // Running animations stop where they are, and the new animators start from the views' current
    // values, so reversing mid-transition does not jump.
    transitionAnimators.cancel()
    if (event == SCENE_NORMAL) {
      transitionAnimators.playTogether(createTransitionAnimators(false))
      findViewById<LinearLayout>(R.id.microapp_m_choose_location_search_result_container).visibility =
        View.GONE
      findViewById<TextView>(R.id.microapp_m_choose_location_title_confirm_tv).setText(R.string.microapp_m_confirm)
      // The result list is hidden only when the search text is empty, so returning to search with
      // text still entered shows the earlier results.
      if (TextUtils.isEmpty(findViewById<EditText>(R.id.microapp_m_choose_location_search_et).text)) {
        findViewById<RecyclerView>(R.id.microapp_m_choose_location_search_result_list).visibility =
          View.GONE
      }
      findViewById<EditText>(R.id.microapp_m_choose_location_search_et).clearFocus()
      InputMethodUtil.hideSoftKeyboard(findViewById<EditText>(R.id.microapp_m_choose_location_search_et), this)
    } else if (event == SCENE_SEARCH) {
      transitionAnimators.playTogether(createTransitionAnimators(true))
      findViewById<LinearLayout>(R.id.microapp_m_choose_location_search_result_container).visibility =
        View.VISIBLE
      findViewById<TextView>(R.id.microapp_m_choose_location_title_confirm_tv).setText(R.string.microapp_m_choose_location_search_cancel)
    }
    val linearPoi = Path()
    linearPoi.moveTo(0f, 0f)
    linearPoi.cubicTo(0.25f, 0.1f, 0.25f, 1f, 1f, 1f)
    // The interpolator applies to the whole set, and therefore to every animator played in it.
    transitionAnimators.interpolator = PathInterpolatorCompat.create(0.48f, 0.04f, 0.52f, 0.96f)
    transitionAnimators.start()
    currentScene = event
  }

  /**
   * 根据状态创建进场和退场的动画
   */
  private fun createTransitionAnimators(isToSearch: Boolean): Collection<Animator> {
    // Each animator starts from the view's current value, not from a fixed origin. Going to search
    // fades the result container to full opacity, moves the bar up by the title bar height,
    // narrows the search field to end 32 dp before the confirm button's left edge and shifts the
    // field down 4 dp.
    if (isToSearch) {
      // normal -> search
      val animatorSearchResultContainer =
        ValueAnimator.ofFloat(findViewById<LinearLayout>(R.id.microapp_m_choose_location_search_result_container).alpha, 1f)
          .setDuration(DEFAULT_TRANSITION_DURATION)
      animatorSearchResultContainer.addUpdateListener(object :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
          findViewById<LinearLayout>(R.id.microapp_m_choose_location_search_result_container).alpha =
            animatorSearchResultContainer.animatedValue as Float
        }
      })
      val animatorSearchBarContainer = ValueAnimator.ofFloat(
        findViewById<FrameLayout>(R.id.microapp_m_choose_location_search_bar_container).translationY,
        -resources.getDimension(R.dimen.microapp_m_titlebar_height)
      )
        .setDuration(DEFAULT_TRANSITION_DURATION)
      animatorSearchBarContainer.addUpdateListener(object :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
          findViewById<FrameLayout>(R.id.microapp_m_choose_location_search_bar_container).translationY =
            (animatorSearchBarContainer.animatedValue as Float)
        }
      })
      val animatorEtContainerWidth = ValueAnimator.ofFloat(
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).width.toFloat(),
        findViewById<TextView>(R.id.microapp_m_choose_location_title_confirm_tv).left -
            UIUtils.dip2Px(this, 32f)
      ).setDuration(DEFAULT_TRANSITION_DURATION)
      animatorEtContainerWidth.addUpdateListener(object :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(p0: ValueAnimator?) {
          // Writing the layout params back each frame makes the width change take effect.
          findViewById<EditText>(R.id.microapp_m_choose_location_search_et).layoutParams?.run {
            if (animatorEtContainerWidth.animatedValue is Float) {
              width = (animatorEtContainerWidth.animatedValue as Float).toInt()
              findViewById<EditText>(R.id.microapp_m_choose_location_search_et).layoutParams =
                this
            }
          }
        }
      })

      val animatorEtTranslationY = ValueAnimator.ofFloat(
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).translationY,
        UIUtils.dip2Px(this, 4f)
      ).setDuration(DEFAULT_TRANSITION_DURATION)
      animatorEtTranslationY.addUpdateListener(object :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(p0: ValueAnimator?) {
          findViewById<EditText>(R.id.microapp_m_choose_location_search_et).translationY =
            (animatorEtTranslationY.animatedValue as Float)
        }
      })
      return mutableListOf(
        animatorSearchResultContainer,
        animatorSearchBarContainer,
        animatorEtContainerWidth,
        animatorEtTranslationY
      )
    }
    // search -> normal
    val animatorSearchBarContainer = ValueAnimator.ofFloat(
      findViewById<FrameLayout>(R.id.microapp_m_choose_location_search_bar_container).translationY,
      0f
    )
      .setDuration(DEFAULT_TRANSITION_DURATION)
    animatorSearchBarContainer.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
      override fun onAnimationUpdate(animation: ValueAnimator?) {
        findViewById<FrameLayout>(R.id.microapp_m_choose_location_search_bar_container).translationY =
          (animatorSearchBarContainer.animatedValue as Float)
      }
    })
    val animatorEtContainerWidth = ValueAnimator.ofFloat(
      findViewById<EditText>(R.id.microapp_m_choose_location_search_et).width.toFloat(),
      findViewById<FrameLayout>(R.id.microapp_m_choose_location_title_bar_container).right -
          UIUtils.dip2Px(this, 32f)
    )
      .setDuration(DEFAULT_TRANSITION_DURATION)
    animatorEtContainerWidth.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
      override fun onAnimationUpdate(p0: ValueAnimator?) {
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).layoutParams?.run {
          if (animatorEtContainerWidth.animatedValue is Float) {
            width = (animatorEtContainerWidth.animatedValue as Float).toInt()
            findViewById<EditText>(R.id.microapp_m_choose_location_search_et).layoutParams =
              this
          }
        }
      }
    })

    val animatorEtTranslationY = ValueAnimator.ofFloat(
      findViewById<EditText>(R.id.microapp_m_choose_location_search_et).translationY,
      0f
    ).setDuration(DEFAULT_TRANSITION_DURATION)
    animatorEtTranslationY.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
      override fun onAnimationUpdate(p0: ValueAnimator?) {
        findViewById<EditText>(R.id.microapp_m_choose_location_search_et).translationY =
          (animatorEtTranslationY.animatedValue as Float)
      }
    })

    return mutableListOf(
      animatorSearchBarContainer,
      animatorEtContainerWidth,
      animatorEtTranslationY
    )
  }

  /**
   * 初始化view参数
   */
  private fun initViews(savedInstanceState: Bundle?) {
    // The map view is inserted at index 0, so it lies below any other children of the container.
    val params = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.MATCH_PARENT
    )
    findViewById<FrameLayout>(R.id.microapp_m_choose_location_map_container).addView(mapView, 0, params)

    val config = ImmersedStatusBarHelper.ImmersedStatusBarConfig().setFitsSystemWindows(true).setStatusBarColor(
      Color.parseColor("#717171")
    )
    immersedStatusBarHelper = ImmersedStatusBarHelper(this, config)
    immersedStatusBarHelper!!.setup(false)

    findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).adapter =
      poiListAdapter
    findViewById<RecyclerView>(R.id.microapp_m_choose_location_search_result_list).adapter =
      searchResultAdapter

    val dm = resources.displayMetrics
    val heightPixels = dm.heightPixels
    // Example with a 2000 px screen where 248 dp is 744 px: the list is 1256 px tall, the map 1355
    // px (0.6777 of the height, truncated) and the draggable distance 1355 + 1256 - 2000 = 611 px.
    val poiListHeight = (heightPixels -
        UIUtils.dip2Px(this, 248f)).toInt()
    val mapViewHeight = (heightPixels * 0.6777).toInt()
    val draggableHeight = mapViewHeight + poiListHeight - heightPixels
    findViewById<FrameLayout>(R.id.microapp_m_choose_location_map_container).layoutParams?.apply {
      height = mapViewHeight
    }
    findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list).layoutParams?.apply {
      height = poiListHeight
    }
    // Set in a posted runnable, so the draggable list receives its distance after the pending
    // layout pass.
    findViewById<ImageView>(R.id.microapp_m_choose_location_current_location_iv).post(object :
      Runnable {
      override fun run() {
        findViewById<DraggableRecyclerView>(R.id.microapp_m_choose_location_poi_list)
          .setDraggableVerticalDistance(draggableHeight)
      }
    })
    // This equals the screen height minus the map height; in the example, 1256 - 611 = 645 = 2000
    // - 1355.
    poiListAdapter.placeHolderHeight = poiListHeight - draggableHeight

    val intent = intent
    if (intent != null) {
      // NaN marks a missing extra, and both coordinates are needed for a preferred position.
      val latitude = intent.getDoubleExtra("latitude", Double.NaN)
      val longitude = intent.getDoubleExtra("longitude", Double.NaN)
      if (!latitude.isNaN() && !longitude.isNaN()) {
        BdpLogger.d(TAG, "has prefer lat long", latitude, longitude)
        preferLatLng = BdpLatLng(latitude, longitude)
        // The runnable clears itself after its move, which ends the reposting in
        // onCameraChangeFinish.
        primaryLocationMoveRunnable = Runnable {
          moveToPoint(preferLatLng, shouldQueryPoi = true, shouldQueryCurLocation = true)
          primaryLocationMoveRunnable = null
        }
      }
    }

    // 设置关联词确定action
    findViewById<EditText>(R.id.microapp_m_choose_location_search_et).imeOptions =
      EditorInfo.IME_ACTION_SEARCH

    findViewById<ImageView>(R.id.microapp_m_choose_location_back_iv).setColorFilter(0xff222222.toInt())

    val locatePointStyle = BdpLocatePointStyle(
      BitmapFactory.decodeResource(resources, R.drawable.microapp_m_choose_location_cur_pos), // 蓝点
      Color.argb(0, 0, 0, 0),
      1.0f,
      Color.argb(0xa, 0x2a, 0x90, 0xd7), // 蓝色圆圈背景填充
      true
    )

    mapImpl!!.setMyLocatePointStyle(locatePointStyle)
  }

  /**
   * 设置底部片区列表的加载状态
   */
  private fun setPoiListLoadingState(isLoading: Boolean, isResetData: Boolean) {
    // A reset clears the list and hides the header, so results from the previous center are not
    // shown while the new query runs.
    if (isResetData) {
      poiListAdapter.poiInfoList = emptyList()
      poiListAdapter.showCurrentLocationHeader = false
    }
    if (isLoading) {
      findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).startAnimation(0)
      findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).visibility =
        View.VISIBLE
    } else {
      findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).pauseAnimation()
      // INVISIBLE rather than GONE keeps the loading view's size, which the drag listener uses to
      // position it.
      findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_choose_location_loadingView).visibility =
        View.INVISIBLE
    }
  }

  /**
   * 查询地图坐标的片区信息与当前地址
   */
  private fun queryPoiListAndCurAddress(lat: Double, lng: Double) {
    // Only the POI search is cancelled here; an address lookup already running is not cancelled,
    // and its callback is filtered by task id instead.
    poiLatLngSearchTask?.cancel()
    val loc = BdpLatLng(lat, lng)
    setPoiListLoadingState(isLoading = true, isResetData = true)
    // Incremented before either callback is created, since each callback copies queryTaskId into
    // its own taskId field when it is constructed.
    queryTaskId++
    if (shouldQueryCurLocationWhenQueryPoi) {
      BdpLogger.d(TAG, "query current address, taskId: ", queryTaskId, lat, lng)
      mapImpl!!.queryAddressNameByLatLng(
        loc,
        object : BdpMap.RegeocodeSearchedListener {
          val taskId = queryTaskId
          override fun onRegeocodeSearchedListener(
            success: Boolean,
            address: String?,
            area: String?
          ) {
            if (success) {
              BdpLogger.d(TAG, "reGeocode result: ", address, area, loc)
              val addressResult = BdpPoiInfo()
              addressResult.distanceInMeter = distanceFromMapCenterToUser.toLong()
              // The area name is preferred, and the full address is used when the area is empty.
              addressResult.poiAddress = if (!TextUtils.isEmpty(area)) area else address
              addressResult.latLng = loc
              // The result is accepted only while its run is still current and is not older than
              // the stored header; on success it also becomes the selection that confirm returns.
              if (taskId == queryTaskId && (queryCurLocationResult?.first ?: taskId) <= taskId) {
                setQueryCurLocationResult(Pair(taskId, addressResult))
                selectPoi = addressResult
              }
            }
          }
        }
      )
    }
    // Reset after use, so the next query looks up the address again unless moveToPoint turns it
    // off.
    shouldQueryCurLocationWhenQueryPoi = true
    BdpLogger.d(TAG, "query poi list, taskId: ", queryTaskId, lat, lng)
    poiLatLngSearchTask = locatorService!!.searchPoiListByLatLng(
      loc,
      50,
      0, 5000,
      object : BdpLocator.PoiResultCallback {
        val taskId = queryTaskId
        override fun onSucceed(poiInfoList: MutableList<BdpPoiInfo>) {
          // Each POI gets its distance to the user, not to the map center.
          poiInfoList.forEach {
            it.distanceInMeter = getDistanceToUser(it.latLng).toLong()
          }
          // Stored without an id check; checkAndSubmitPoiListData submits it only if the id is
          // still current.
          setQueryPoiListResult(Pair(taskId, poiInfoList))
        }

        override fun onFailed() {
          // Only a failure of the current run hides the loading view; failures of older runs are
          // ignored.
          if (taskId == queryTaskId) {
            setPoiListLoadingState(isLoading = false, isResetData = false)
          }
        }
      }
    )
  }

  /**
   * 移动地图中心至指定位置
   */
  private fun moveToPoint(
    lng: BdpLatLng?,
    shouldQueryPoi: Boolean,
    shouldQueryCurLocation: Boolean
  ) {
    // A null target leaves the flags unchanged and does not move the map.
    if (lng == null) {
      return
    }
    // The flags are set before the camera move, so the camera-change callback that follows the
    // move reads them.
    shouldQueryPoiWhenCameraChange = shouldQueryPoi
    shouldQueryCurLocationWhenQueryPoi = shouldQueryCurLocation
    // The camera move goes through BdpPool.postMain, which targets the main thread.
    BdpPool.postMain {
      mapImpl!!.moveCameraToLatLng(lng)
    }
  }
}
