/*
 * Fills both maps from the code file with one MenuInfo per line, stored under its index and under
 * its form name so either key finds it.
 */
package cyvero.code.loader

import android.content.Context
import app.codes.MenuInfo
import app.config.storage.AppPrefs
import java.io.IOException

/** Reads tab/menuinfo.cod (MS949, tab-separated; file under the root path, else the asset). */
class MenuParser(private val context: Context) {

    fun loadMenus(byIndex: HashMap<String, MenuInfo>, byFormName: HashMap<String, MenuInfo>) {
        // When no reader can be opened the maps are left as they were.
        val reader = CodeListLoader.openCodeReader(context, AppPrefs.getRootPath(context), "tab", "menuinfo.cod", "MS949") ?: return
        try {
            reader.useLines { lines ->
                for (line in lines) {
                    val parts = line.split("\t")
                    // Lines with fewer than five tab fields are skipped; fields 3 and 4 are true
                    // only for an exact "Y", and a sixth field is optional.
                    if (parts.size < 5) continue
                    val menu = MenuInfo(parts[0].trim(), parts[1].trim(), parts[2], parts[3] == "Y", parts[4] == "Y", parts.getOrNull(5))
                    // A repeated key replaces the earlier entry in that map.
                    byIndex[menu.index] = menu
                    byFormName[menu.formName] = menu
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
