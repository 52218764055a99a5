/*
 * Feeds a RecyclerView with a list of places, with an optional current-location row on top and a
 * footer at the end, and tracks one selected place. Position 0 is the header when
 * showCurrentLocationHeader is set, poiInfoList items follow, and the footer comes last; item
 * count, view type and binding all derive positions from those flags. Setting headerLocationInfo
 * or poiInfoList runs checkAndAutoSelect, which falls back to the header when the current
 * selection has left the list, and then refreshes. Clicking a row updates selectedPoi and notifies
 * selectPoiChangeListener; header and place rows share PoiItemVH, which highlights itself by
 * comparing with selectedPoi.
 */
package com.tt.miniapp.map.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPoiInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view.microapp_m_choose_location_poi_item_address_tv as poiAddressTv
import kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view.microapp_m_choose_location_poi_item_distance_divider as poiDistanceDivider
import kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view.microapp_m_choose_location_poi_item_distance_tv as poiDistanceTv
import kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view.microapp_m_choose_location_poi_item_select_iv as poiSelectIv
import kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view.microapp_m_choose_location_poi_item_title_tv as poiTitleTv

class PoiListAdapter(selectPoiChangeListener: (BdpPoiInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var placeHolderHeight: Int = 0
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value), this,
                    changeQuickRedirect, false, 74588
                ).isSupported
            ) {
                return
            }
            field = value
            notifyDataSetChanged()
        }

    /**
     * A plain field with no refresh in its setter, so a direct change only shows after the next
     * notifyDataSetChanged; the headerLocationInfo setter is the one place here that sets it, and
     * only ever to true.
     */
    var showCurrentLocationHeader: Boolean = false
    var selectPoiChangeListener: (BdpPoiInfo) -> Unit = selectPoiChangeListener
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value), this,
                    changeQuickRedirect, false, 74589
                ).isSupported
            ) {
                return
            }
            field = value
        }
    /**
     * The types only mark a row's role: header and place rows both use PoiItemVH, and the footer
     * type is also the fallback for any other value.
     */
    val VIEW_TYPE_CURRENT_LOCATION_HEADER = 2
    val VIEW_TYPE_POI_ITEM = 3
    val VIEW_TYPE_FOOTER = 4
    /**
     * Counted only when poiInfoList is non-empty; an empty list never shows the footer.
     */
    var showFooter: Boolean = true

    var headerLocationInfo: BdpPoiInfo = BdpPoiInfo()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value), this,
                    changeQuickRedirect, false, 74580
                ).isSupported
            ) {
                return
            }
            field = value

            // Selection is checked against the new header before the refresh, and the header row
            // is switched on after it.
            checkAndAutoSelect()
            notifyDataSetChanged()
            showCurrentLocationHeader = true
        }

    /**
     * Starts equal to the default headerLocationInfo, so the header row begins selected. The
     * setter compares with equals and refreshes only when the value actually changes.
     */
    var selectedPoi: BdpPoiInfo? = headerLocationInfo
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value), this,
                    changeQuickRedirect, false, 74587
                ).isSupported
            ) {
                return
            }
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    var poiInfoList: List<BdpPoiInfo> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value), this,
                    changeQuickRedirect, false, 74585
                ).isSupported
            ) {
                return
            }
            field = value

            checkAndAutoSelect()

            notifyDataSetChanged()
        }

    /**
     * The current selection is kept when it equals the header or is still in poiInfoList;
     * otherwise it is reset to the header. For example, with P selected and a new list lacking P,
     * selectedPoi becomes headerLocationInfo and its setter triggers a refresh.
     */
    private fun checkAndAutoSelect() {
        if (PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 74590
            ).isSupported
        ) {
            return
        }
        if (headerLocationInfo == selectedPoi) {
            return
        }
        if (poiInfoList.contains(selectedPoi)) {
            return
        }
        selectedPoi = headerLocationInfo
    }

    override fun getItemCount(): Int {

        val patchProxy = PatchProxy.proxy(
            arrayOf(), this,
            changeQuickRedirect, false, 74584
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }

        // Example: 5 places with both header and footer shown gives 5 + 1 + 1 = 7; an empty list
        // with the header shown gives 1, with no footer.
        return if (poiInfoList.isEmpty()) {
            if (showCurrentLocationHeader) 1 else 0
        } else {
            poiInfoList.size + (if (showCurrentLocationHeader) 1 else 0) + (if (showFooter) 1 else 0)
        }
    }

    private fun getRelativePositionForPoiItem(position: Int): Int {
        // Turns an adapter position into a poiInfoList index by removing the header slot; at the
        // header position this gives -1.
        return position - (if (showCurrentLocationHeader) 1 else 0)
    }

    private fun isPositionForCurrentLocationHeader(position: Int): Boolean {
        return showCurrentLocationHeader && position == 0
    }

    private fun isPositionForPoiItem(position: Int): Boolean {

        val patchProxy = PatchProxy.proxy(
            arrayOf(position), this,
            changeQuickRedirect, false, 74586
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }

        val relativePosition =
            getRelativePositionForPoiItem(position)
        // With the header shown and 3 places, positions 1 to 3 map to indexes 0 to 2 and count as
        // items, while position 4 maps to 3 and falls through to the footer.
        return !(relativePosition < 0 || relativePosition >= poiInfoList.size)
    }

    override fun getItemViewType(position: Int): Int {

        val patchProxy = PatchProxy.proxy(
            arrayOf(position), this,
            changeQuickRedirect, false, 74582
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }

        // The header check must come first, because position 0 without a header is a place item,
        // not the header.
        return when {
            isPositionForCurrentLocationHeader(position) -> VIEW_TYPE_CURRENT_LOCATION_HEADER
            isPositionForPoiItem(position) -> VIEW_TYPE_POI_ITEM
            else -> VIEW_TYPE_FOOTER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(holder, position), this,
                changeQuickRedirect, false, 74581
            ).isSupported
        ) {
            return
        }

        // The holder type check keeps FooterVH positions from being bound; footer rows receive no
        // data.
        if (isPositionForCurrentLocationHeader(position) && holder is PoiItemVH) {
            holder.poiInfo = headerLocationInfo
        } else if (isPositionForPoiItem(position) && holder is PoiItemVH) {
            holder.poiInfo =
                poiInfoList[getRelativePositionForPoiItem(position)]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchProxy = PatchProxy.proxy(
            arrayOf(parent, viewType), this,
            changeQuickRedirect, false, 74583
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as RecyclerView.ViewHolder
        }
        return when (viewType) {
            VIEW_TYPE_CURRENT_LOCATION_HEADER -> PoiItemVH(
                parent
            )
            VIEW_TYPE_POI_ITEM -> PoiItemVH(parent)
            VIEW_TYPE_FOOTER -> FooterVH(parent)
            else -> FooterVH(parent)
        }
    }

    inner class PoiItemVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.microapp_m_choose_location_poi_item,
            parent, false
        )
    ) {
        /**
         * All binding happens in this setter; assigning null stores it but leaves the row's views
         * as they were. An empty poiName falls back to the current-location title string. The
         * distance text is hidden when toFriendlyDistanceString returns null, and the divider
         * shows only when both the distance and the address are non-empty.
         */
        var poiInfo: BdpPoiInfo? = null
            set(value) {
                if (PatchProxy.proxy(
                        arrayOf(value), this,
                        changeQuickRedirect, false, 74579
                    ).isSupported
                ) {
                    return
                }
                field = value
                value?.also { poiInfo ->
                    with(itemView) {
                        poiTitleTv.text =
                            if (TextUtils.isEmpty(poiInfo.poiName)) context?.getString(R.string.microapp_m_choose_location_current_header_title) else poiInfo.poiName
                        val distanceStr = poiInfo.toFriendlyDistanceString(context)
                        distanceStr?.also {
                            poiDistanceTv.visibility = View.VISIBLE
                            poiDistanceTv.text = it
                        } ?: let {
                            poiDistanceTv.visibility = View.GONE
                        }
                        poiAddressTv.text = poiInfo.poiAddress
                        poiDistanceDivider.visibility =
                            if (TextUtils.isEmpty(distanceStr) || TextUtils.isEmpty(poiInfo.poiAddress)) View.GONE else View.VISIBLE
                        // Selection is tested with equals against the adapter's selectedPoi. The
                        // check icon uses INVISIBLE rather than GONE, so unselected rows keep the
                        // icon's space.
                        val isSelected: Boolean = (selectedPoi == poiInfo)
                        poiTitleTv.isSelected = isSelected
                        poiDistanceTv.isSelected = isSelected
                        poiAddressTv.isSelected = isSelected
                        poiDistanceDivider.setBackgroundColor(if (isSelected) 0x663C88FF else 0x66000000)
                        poiSelectIv.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                    }
                }
            }

        init {
            // Setting selectedPoi refreshes every row so the highlight moves. The listener runs
            // only for a non-null poiInfo, while an unbound row clears the selection without
            // calling it.
            itemView.setOnClickListener {
                selectedPoi = poiInfo
                poiInfo?.also {
                    selectPoiChangeListener.invoke(it)
                }
            }
        }
    }

    /**
     * Only inflates the footer layout, and onBindViewHolder binds nothing to it.
     */
    class FooterVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.microapp_m_choose_location_poi_list_footer,
                parent, false
            )
    )
}
