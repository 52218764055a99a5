/*
 * Carries one info-sticker list query result: version, panel, effect and collection lists,
 * categories, front and rear effect ids and URL prefixes. Every property is nullable with a null
 * default, so an absent field stays null. equals and hashCode both cover all eight properties and
 * must be changed together when one is added.
 */
package com.ss.ugc.effectplatform.model.net

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ugc.effectplatform.model.EffectCategoryModel

data class QueryInfoStickerListModel(
    var version: String? = null,
    var panel: String? = null,
    var effects: List<InfoStickerEffect>? = null,
    var collection: List<InfoStickerEffect>? = null,
    var category: List<EffectCategoryModel>? = null,
    var front_effect_id: String? = null,
    var rear_effect_id: String? = null,
    var url_prefix: List<String>? = null
) {
    /**
     * Checks properties in declaration order and returns false at the first one that differs; the
     * lists compare by element content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryInfoStickerListModel) return false
        if (version != other.version) return false
        if (panel != other.panel) return false
        if (effects != other.effects) return false
        if (collection != other.collection) return false
        if (category != other.category) return false
        if (front_effect_id != other.front_effect_id) return false
        if (rear_effect_id != other.rear_effect_id) return false
        return url_prefix == other.url_prefix
    }

    override fun hashCode(): Int {
        // A null property adds 0, so a model with all eight properties null hashes to 0; each step
        // multiplies the running value by 31.
        var result = version?.hashCode() ?: 0
        result = 31 * result + (panel?.hashCode() ?: 0)
        result = 31 * result + (effects?.hashCode() ?: 0)
        result = 31 * result + (collection?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (front_effect_id?.hashCode() ?: 0)
        result = 31 * result + (rear_effect_id?.hashCode() ?: 0)
        result = 31 * result + (url_prefix?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
