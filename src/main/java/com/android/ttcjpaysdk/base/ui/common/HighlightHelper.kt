/*
 * Colours the first occurrence of params inside text and returns the result as a SpannableString.
 * If params is absent, or if any step inside the try throws, the text comes back unstyled.
 */
package com.android.ttcjpaysdk.base.ui.common

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/**
 * 文案高亮工具。
 *
 * 语义：
 * - 在 [text] 中查找 [params] 第一次出现的位置，对其施加 [ForegroundColorSpan]。
 * - 找不到 [params] 时不做处理，原样返回。
 * - 返回 SpannableString，调用方可直接赋给 TextView.setText。
 */
object HighlightHelper {
	fun highlight(context: Context?, text: String?, params: String, colorRes: Int): SpannableString {
		val result = SpannableString(text)
		try {
			// An empty params matches at index 0, which gives a zero-length span.
			val index = result.toString().indexOf(params)
			if (index >= 0) {
				// A null context throws here; the catch swallows it, so the text is returned
				// without colour.
				val color = ContextCompat.getColor(context!!, colorRes)
				result.setSpan(ForegroundColorSpan(color), index, index + params.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		} catch (e: Exception) {
			// 异常静默处理，返回未高亮的文案
		}
		return result
	}
}
