package com.torvinor.support.base

/** Resolves an icon key to its asset path: a bare file name lives in [IMG_DIR], a path is kept. */
object Icon {
    const val IMG_DIR = "sdk/img/"

    fun getIcon(path: String): String = if (path.contains('/')) path else IMG_DIR + path
}
