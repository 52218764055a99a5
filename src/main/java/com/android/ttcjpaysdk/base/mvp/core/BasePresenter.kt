/*
 * Holds the model and view for the MVP layer, set through attachView or the two-argument
 * constructor and cleared by detachView.
 */
package com.android.ttcjpaysdk.base.mvp.core

import android.content.Context

open class BasePresenter<M : BaseModel, V : MvpView> {

    private var mView: V? = null


    private var mModel: M? = null


    val model: M?
        get() = mModel

    val rootView: V?
        get() = mView

    fun getContext(): Context? {
        return mView?.getContext()
    }

    constructor() {

    }

    constructor(model: M, view: V) {
        mView = view
        mModel = model
    }

    /**
     * do something before Activity destroy
     */
    open fun detachView() {
        // Disposing cancels the model's pending requests before the references are dropped.
        mModel?.dispose()
        mModel = null
        mView = null
    }

    /**
     * Null arguments keep the current model or view; the casts are unchecked generics.
     */
    open fun attachView(model: BaseModel?, view: MvpView?) {
        model?.let {
            mModel = model as M
        }

        view?.let {
            mView = view as V
        }
    }
}
