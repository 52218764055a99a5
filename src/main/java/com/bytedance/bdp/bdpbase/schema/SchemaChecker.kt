package com.bytedance.bdp.bdpbase.schema

import android.net.Uri
import java.security.MessageDigest

/**
 * Checks schema texts: the bdpsum parameter is the first 7 hex digits of the MD5 of the schema
 * text that precedes it.
 */
object SchemaChecker {
    private const val SUM_KEY = "&bdpsum="

    @JvmStatic
    fun genBdpSum(rawSchema: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(rawSchema.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }.substring(0, 7)
    }

    @JvmStatic
    fun checkBdpSum(schema: String): SchemaInfo.BdpsumCheckResult {
        val index = schema.lastIndexOf(SUM_KEY)
        if (index < 0) return SchemaInfo.BdpsumCheckResult.NONE
        val sum = schema.substring(index + SUM_KEY.length).substringBefore('&')
        return if (sum == genBdpSum(schema.substring(0, index))) SchemaInfo.BdpsumCheckResult.NORMAL
        else SchemaInfo.BdpsumCheckResult.ERROR
    }

    @JvmStatic
    fun isNormalUri(uri: String): Boolean = !Uri.parse(uri).scheme.isNullOrEmpty()
}
