// Stand-in for the Kotlin Android Extensions synthetic views of layout microapp_m_choose_location_poi_item:
// each view of the row looked up by its id.
package kotlinx.android.synthetic.main.microapp_m_choose_location_poi_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tt.miniapp.R

val View.microapp_m_choose_location_poi_item_title_tv: TextView
    get() = findViewById(R.id.microapp_m_choose_location_poi_item_title_tv)
val View.microapp_m_choose_location_poi_item_address_tv: TextView
    get() = findViewById(R.id.microapp_m_choose_location_poi_item_address_tv)
val View.microapp_m_choose_location_poi_item_distance_tv: TextView
    get() = findViewById(R.id.microapp_m_choose_location_poi_item_distance_tv)
val View.microapp_m_choose_location_poi_item_distance_divider: View
    get() = findViewById(R.id.microapp_m_choose_location_poi_item_distance_divider)
val View.microapp_m_choose_location_poi_item_select_iv: ImageView
    get() = findViewById(R.id.microapp_m_choose_location_poi_item_select_iv)
