package com.quatetix.aurora_bitty.util

import android.app.Application
import com.bytedance.bdp.bdpbase.schema.SchemaChecker
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The schema join_bitty_schema answers with: built, read back, and signed by its bdpsum. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchemaUrlBuilderTest {
    @Test
    fun builtSchemaReadsBackAndCarriesAValidSum() {
        val schema = SchemaUrlBuilder.buildSchema("tt123", false, "011009", "feed", "home", "pages/a", mapOf("k" to "v"))
        val info = SchemaInfo.parse(schema)!!

        assertEquals("tt123", info.appId)
        assertEquals("011009", info.scene)
        assertEquals("feed", info.launchFrom)
        assertEquals("home", info.location)
        assertEquals(SchemaInfo.BdpsumCheckResult.NORMAL, SchemaChecker.checkBdpSum(schema))
        assertEquals(SchemaInfo.BdpsumCheckResult.ERROR, SchemaChecker.checkBdpSum(schema.replace("tt123", "tt124")))
    }
}
