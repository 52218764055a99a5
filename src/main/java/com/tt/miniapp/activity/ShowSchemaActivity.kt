/*
 * Shows the contents of the schema string from the "schema" intent extra as a vertical list. The
 * string is parsed lazily when onCreate first reads it, and getSchemaInfo's result is handed to
 * ShowSchemaAdapter.
 */
package com.tt.miniapp.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.R
import com.tt.miniapp.settings.schema.ShowSchemaAdapter
import com.tt.miniapp.settings.schema.getSchemaInfo

class ShowSchemaActivity : AppCompatActivity() {

    /**
     * If parse returns null, the !! throws a NullPointerException at that first read in onCreate.
     */
    private val schemaInfo: SchemaInfo by lazy {
        SchemaInfo.parse(intent.getStringExtra("schema"))!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microapp_m_activity_show_schema)
        title = "Schema"

        val recyclerView = findViewById<RecyclerView>(R.id.microapp_m_show_schema_recycler_view)

        recyclerView.adapter = ShowSchemaAdapter(this,getSchemaInfo(schemaInfo))
        recyclerView.layoutManager = LinearLayoutManager(this)


    }



}
