/*
 * Feeds a RecyclerView with POI search results, showing either one row per BdpPoiInfo or a single
 * placeholder row when a non-empty keyword produced no results. Callers push state through
 * setKeyword and setPoiInfoList, and setPoiInfoList derives showNoResult from both, so the keyword
 * should be set first. Each row highlights every case-sensitive occurrence of the keyword in the
 * POI name and address. Tapping a row routes through setSelectedPoi, which refreshes the list and
 * hands the chosen POI to the listener. Most methods first ask PatchProxy.proxy and, when it
 * reports isSupported, return its result instead of running their own body.
 */
package com.tt.miniapp.map.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.bdp.serviceapi.defaults.map.model.BdpPoiInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

import java.util.Collections

class SearchResultAdapter(selectPoiChangeListener: ((poiInfo: BdpPoiInfo) -> Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both view types are plain instance values; onCreateViewHolder maps 3 to a POI row and 4, or
     * any other value, to the placeholder row.
     */
    val VIEW_TYPE_SEARCH_RESULT_ITEM = 3

    val VIEW_TYPE_NO_RESULT = 4

    private var keyword: String = ""

    /**
     * Replaced rather than mutated by setPoiInfoList; it starts empty, so getItemCount is 0 before
     * any results arrive.
     */
    private var poiInfoList: List<BdpPoiInfo> = ArrayList()

    /**
     * When true the list shows exactly one placeholder row, whatever poiInfoList holds.
     */
    private var showNoResult = false

    fun getKeyword(): String {
        return keyword
    }

    fun getPoiInfoList(): List<BdpPoiInfo> {
        return poiInfoList
    }

    /**
     * 选中POI信息结果，变更时传递给 selectPoiChangeListener
     */
    private var selectedPoi: BdpPoiInfo? = null

    /**
     * Taken from the constructor argument and replaceable through setSelectPoiChangeListener;
     * setSelectedPoi calls it only with a non-null POI.
     */
    private var selectPoiChangeListener: ((poiInfo: BdpPoiInfo) -> Unit) = selectPoiChangeListener

    fun getSelectedPoi(): BdpPoiInfo? {
        return selectedPoi
    }

    fun getShowNoResult(): Boolean {
        return showNoResult
    }

    fun getSelectPoiChangeListener(): ((poiInfo: BdpPoiInfo) -> Unit) {
        return selectPoiChangeListener
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 74598)
        if (result.isSupported) {
            return result.result as Int
        }
        // For example, a keyword with an empty result list gives showNoResult true and a count of
        // 1, while three results give 3.
        return if (showNoResult) 1 else poiInfoList.size
    }

    override fun getItemViewType(index: Int): Int {
        val result = PatchProxy.proxy(arrayOf(index), this, changeQuickRedirect, false, 74595)
        if (result.isSupported) {
            return result.result as Int
        }
        return if (showNoResult) {
            VIEW_TYPE_NO_RESULT
        } else {
            // An index past the list end falls back to the placeholder type rather than reading
            // the list.
            if (index < poiInfoList.size) {
                VIEW_TYPE_SEARCH_RESULT_ITEM
            } else {
                VIEW_TYPE_NO_RESULT
            }
        }
    }

    fun setKeyword(keyword: String) {
        if (PatchProxy.proxy(arrayOf(keyword), this, changeQuickRedirect, false, 74596).isSupported) {
            return
        }
        this.keyword = keyword
        // A non-empty keyword leaves the list and showNoResult untouched and triggers no refresh,
        // so callers follow with setPoiInfoList; an empty keyword clears the list, which also
        // resets showNoResult to false.
        if (TextUtils.isEmpty(keyword)) {
            setPoiInfoList(Collections.emptyList())
            notifyDataSetChanged()
        }
    }

    fun setPoiInfoList(poiInfoList: List<BdpPoiInfo>) {
        if (PatchProxy.proxy(arrayOf(poiInfoList), this, changeQuickRedirect, false, 74599).isSupported) {
            return
        }
        this.poiInfoList = poiInfoList
        // Empty results count as no result only when a keyword is present: keyword "cafe" with
        // zero POIs gives true, while an empty keyword with zero POIs gives false and an empty
        // list.
        showNoResult = poiInfoList.isEmpty() && !TextUtils.isEmpty(keyword)
        notifyDataSetChanged()
    }

    fun setSelectedPoi(selectedPoi: BdpPoiInfo?) {
        if (PatchProxy.proxy(arrayOf(selectedPoi), this, changeQuickRedirect, false, 74600).isSupported) {
            return
        }
        this.selectedPoi = selectedPoi
        // The refresh happens before the listener call; passing null stores the cleared selection
        // but skips the listener.
        notifyDataSetChanged()
        if (this.selectedPoi != null) {
            selectPoiChangeListener(this.selectedPoi!!)
        }
    }

    fun setShowNoResult(showNoResult: Boolean) {
        // Only the flag changes and no refresh is sent, so the item count and view types pick it
        // up at the next refresh triggered elsewhere.
        this.showNoResult = showNoResult
    }

    fun setSelectPoiChangeListener(selectPoiChangeListener: ((poi: BdpPoiInfo) -> Unit)) {
        if (PatchProxy.proxy(arrayOf(selectPoiChangeListener), this, changeQuickRedirect, false, 74601).isSupported) {
            return
        }
        this.selectPoiChangeListener = selectPoiChangeListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, changeQuickRedirect, false, 74594).isSupported) {
            return
        }
        // Only POI rows are bound; the placeholder row never reads poiInfoList, so position 0 is
        // safe to bind while the list is empty.
        when (holder) {
            is PoiItemVH -> {
                holder.setPoiInfo(poiInfoList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf(parent, viewType), this, changeQuickRedirect, false, 74597)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else {
            when (viewType) {
                VIEW_TYPE_SEARCH_RESULT_ITEM -> {
                    PoiItemVH(parent)
                }
                VIEW_TYPE_NO_RESULT -> {
                    NoResultVH(parent)
                }
                else -> {
                    NoResultVH(parent)
                }
            }
        }
    }

    inner class PoiItemVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.microapp_m_choose_location_poi_item,
            parent,
            false
        )
    ) {

        /**
         * Holds the POI last bound to this row, so the click listener, set once per holder, uses
         * the current item after recycling.
         */
        private var poiInfo: BdpPoiInfo? = null

        init {
            itemView.setOnClickListener(object : View.OnClickListener {


                override fun onClick(v: View?) {
                    if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 74591).isSupported) {
                        return
                    }
                    // Calls the outer adapter's setSelectedPoi, which this holder can reach
                    // because it is an inner class.
                    setSelectedPoi(poiInfo)
                }
            })
        }

        fun getPoiInfo(): BdpPoiInfo? {
            return poiInfo
        }

        fun setPoiInfo(poiInfo: BdpPoiInfo?) {
            if (PatchProxy.proxy(arrayOf(poiInfo), this, changeQuickRedirect, false, 74592).isSupported) {
                return
            }
            this.poiInfo = poiInfo
            // A null POI is stored but leaves the row's previous texts in place.
            if (poiInfo != null) {
                itemView.apply {
                    findViewById<TextView>(R.id.microapp_m_choose_location_poi_item_distance_tv).apply {
                        // On every bind the distance views are hidden and the selection icon is
                        // kept invisible (still taking space), regardless of selectedPoi.
                        visibility = View.GONE
                    }
                    findViewById<View>(R.id.microapp_m_choose_location_poi_item_distance_divider).apply {
                        visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.microapp_m_choose_location_poi_item_select_iv).apply {
                        visibility = View.INVISIBLE
                    }
                    findViewById<TextView>(R.id.microapp_m_choose_location_poi_item_title_tv).apply {
                        // Both texts are highlighted against the adapter's keyword as it stands at
                        // bind time.
                        text = highlightKeyword(poiInfo.poiName, keyword, 0xFF3C88FF.toInt())
                    }
                    findViewById<TextView>(R.id.microapp_m_choose_location_poi_item_address_tv).apply {
                        text = highlightKeyword(poiInfo.poiAddress, keyword, 0xFF3C88FF.toInt())
                    }
                }
            }
        }

        /**
         * 关键字区分大小写，均按照原始输入值进行高亮
         */
        private fun highlightKeyword(content: String, keyword: String, color: Int): SpannableStringBuilder {
            val result = PatchProxy.proxy(arrayOf(content, keyword, color), this, changeQuickRedirect, false, 74593)
            if (result.isSupported) {
                return result.result as SpannableStringBuilder
            }
            val ssb = SpannableStringBuilder(content)
            // indexOf with an empty keyword returns 0, so the emptiness check in the loop is what
            // keeps an empty keyword from adding any span.
            var index = content.indexOf(keyword)
            while (index >= 0 && !TextUtils.isEmpty(keyword)) {
                val colorSpan = ForegroundColorSpan(color)
                ssb.setSpan(colorSpan, index, index + keyword.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // The search resumes one character after the last start, so matches may overlap:
                // content "aaa" with keyword "aa" gets spans at 0..2 and 1..3.
                index = content.indexOf(keyword, index + 1)
            }
            return ssb
        }

    }

    // 占位的无操作Item UI
    class NoResultVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.microapp_m_choose_location_poi_list_no_result,
            parent,
            false
        )
    )

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this file, including those in the holders; it
         * starts null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
