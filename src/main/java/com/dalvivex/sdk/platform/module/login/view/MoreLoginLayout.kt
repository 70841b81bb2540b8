/*
 * Builds a panel that stacks the given login options vertically, each offset from the left and
 * spaced from the one above. getContentView first gives the parent container a nine-patch
 * background and a resource id. It then turns its arguments into a list and passes that list to
 * createOtherLoginLayout, which gives each entry new layout params and adds it to one vertical
 * LinearLayout.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.landaRen.support.utils.DrawableUtils
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

class MoreLoginLayout(
	sdkActivity: SdkActivity,
	back: Boolean,
	multipleLoginLayouts: List<MultipleLoginLayout>
) : SimpleLayout(sdkActivity, back, ScreenUtils.getDesignPx(sdkActivity, 628f), multipleLoginLayouts) {
	override fun getContentView(vararg ext: Any): View {
		val drawable = DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
		if (drawable != null) {
			parent.background = drawable
		}
		parent.id = R.id.layout_oversea_more_login
		// ext is passed without the spread operator, so castType gets a one-element vararg that
		// holds the whole argument array, and it unpacks the items from there.
		return createOtherLoginLayout(castType(MultipleLoginLayout::class.java, ext)!!)
	}

	// Collects the elements of the first argument when it is an array; null when there are no arguments
	@Suppress("UNCHECKED_CAST")
	private fun <T> castType(klazz: Class<T>, vararg ext: Any): List<T>? {
		return if (ext.isNotEmpty()) {
			val rst = ArrayList<T>()
			val first = ext[0]
			if (first is Array<*>) {
				for (item in first) {
					rst.add(item as T)
				}
			}
			rst
		} else null
	}

	private fun createOtherLoginLayout(multipleLoginLayouts: List<MultipleLoginLayout>): ViewGroup {
		val rst = LinearLayout(context)
		rst.orientation = LinearLayout.VERTICAL
		val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
		params.topMargin = getPx(28)
		rst.layoutParams = params
		// Each entry's existing layout params are replaced, so any size or margin set on it
		// elsewhere is overwritten here.
		for (layout in multipleLoginLayouts) {
			val lineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
			lineParams.leftMargin = getPx(186)
			lineParams.topMargin = getPx(60)
			layout.layoutParams = lineParams
			rst.addView(layout)
		}
		return rst
	}
}
