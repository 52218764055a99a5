/*
 * Keeps timeline points in two lists under one lock on the clearable list. Points from addPoint
 * are dropped by clear, while points from addNoClearPoint are kept.
 */
package com.tt.miniapp.report.timeline

/**
 * @Description: 耗时点列表
 *
 */
class TLPointCache {

    // 点列表
    private val mTLPointList: ArrayList<TLPoint> = ArrayList()
    // 非清除点列表
    private var mNotClearList: ArrayList<TLPoint>? = null

    // 清除所有的点
    fun clear(){
        // Only the clearable list is emptied; points added through addNoClearPoint stay.
        synchronized(mTLPointList){
            mTLPointList.clear()
        }
    }

    // 获取所有的点
    fun getPoints(): List<TLPoint>{
        synchronized(mTLPointList){
            val result: ArrayList<TLPoint> = ArrayList()
            // A new list is built, with kept points first, so callers can read it after the lock
            // is released.
            mNotClearList?.let { result.addAll(it) }
            result.addAll(mTLPointList)
            return result
        }
    }

    // 添加不会被清除的点
    fun addNoClearPoint(point: TLPoint) {
        synchronized(mTLPointList) {
            if (mNotClearList == null) {
                mNotClearList = ArrayList()
            }
            mNotClearList!!.add(point)
        }
    }

    // 添加点
    fun addPoint(point: TLPoint) {
        synchronized(mTLPointList) {
            mTLPointList.add(point)
        }
    }
}
