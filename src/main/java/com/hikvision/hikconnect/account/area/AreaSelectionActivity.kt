/*
 * Shows the areas from AreaUtils as a single-choice list, with the caller's current area checked,
 * and returns the tapped area to the caller as the result.
 */
package com.hikvision.hikconnect.account.area

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.hikvision.hikconnect.sdk.util.AreaUtils

/** The list of areas, the current one ("key_current_id") checked; the one tapped is returned as "key_current_areaitem". */
class AreaSelectionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val areas = AreaUtils.areas(this)
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Each row shows the name and then the dialling code, so a telephoneCode of 44 reads "Name
        // (+44)".
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, areas.map { "${it.name} (+${it.telephoneCode})" })
        // Without the "key_current_id" extra, the id sought is 0. When no area has the id,
        // indexOfFirst gives -1.
        list.setItemChecked(areas.indexOfFirst { it.id == intent.getIntExtra("key_current_id", 0) }, true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("key_current_areaitem", areas[position]))
            finish()
        }
        setContentView(list)
    }
}
