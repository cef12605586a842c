package unnamed

/** A row of the hub's settings; settingType is one of the numbers in Axiom2SettingActivity's comments. */
interface SettingItem {
    val settingType: Int
    var showNewTag: Boolean

    /** 1: the row opens its screen when tapped; 2: it acts through its setting_parent_rl. */
    fun getItemType(): Int
}

class SwitchSettingItem(override val settingType: Int, override var showNewTag: Boolean = false) : SettingItem {
    var valueText: String? = null

    override fun getItemType() = 1
}

class ActionSettingItem(override val settingType: Int, override var showNewTag: Boolean = false) : SettingItem {
    var statusText: String? = null

    override fun getItemType() = 2
}
