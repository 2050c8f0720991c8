/*
 * Replaces the Typeface class's static default faces with Lato fonts by reflection and keeps a set
 * of Lato typefaces in public fields. overrideFonts first requests each replacement through
 * setDefaultFont, which loads a font resource asynchronously. It then fills the public fields
 * synchronously in setupTypeFace. Every load tries the font resource first and the matching asset
 * path second.
 */
package com.lanvedex.base.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Handler

import androidx.core.content.res.ResourcesCompat

import com.lanvedex.androidapp.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.log.Logger

import java.lang.IllegalAccessException
import java.lang.NoSuchFieldException

object FontsOverride {
    var appLightFontFile = "fonts/Lato-Light.ttf"
    var appItalicFontFile = "fonts/Lato-LightItalic.ttf"
    var appBoldFontFile = "fonts/Lato-Regular.ttf"
    var appMediumItalicFontFile = "fonts/Lato-MediumItalic.ttf"
    var appActualBoldFontFile = "fonts/Lato-Bold.ttf"
    var appActualBoldItalicFontFile = "fonts/Lato-BoldItalic.ttf"

    private fun setDefaultFont(
        context: Context, staticTypeFaceFieldName: String, fontResId: Int, fontAssetName: String
    ) {
        try {
            // The callback runs on the Handler's thread. Handler() binds to the calling thread's
            // Looper, so without one the constructor throws and the outer catch loads the asset
            // instead.
            ResourcesCompat.getFont(context, fontResId, object :
                ResourcesCompat.FontCallback() {
                override fun onFontRetrieved(typeface: Typeface) {
                    try {
                        // If an exception escapes replaceFont with the resource face, the same
                        // field is retried with the asset file.
                        replaceFont(staticTypeFaceFieldName, typeface)
                    } catch (e: Exception) {
                        try {
                            val regular = Typeface.createFromAsset(context.assets, fontAssetName)
                            replaceFont(staticTypeFaceFieldName, regular)
                        } catch (e1: Exception) {
                            Logger.e(e)
                        }
                    }
                }

                // A failed retrieval leaves the field on its current face, and no asset fallback
                // is tried here.
                override fun onFontRetrievalFailed(reason: Int) {
                    // WARNING: Couldn't apply application font.
                }
            }, Handler())
        } catch (e: Exception) {
            try {
                val regular = Typeface.createFromAsset(context.assets, fontAssetName)
                replaceFont(staticTypeFaceFieldName, regular)
            } catch (e1: Exception) {
                Logger.e(e)
            }
        }
    }

    /**
     * Writes newTypeface into the named static field of Typeface, passing null as the receiver
     * because the field is static. A missing or inaccessible field is only logged, and the system
     * face stays.
     */
    internal fun replaceFont(staticTypefaceFieldName: String, newTypeface: Typeface?) {
        try {
            val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            staticField.set(null, newTypeface)
        } catch (e: NoSuchFieldException) {
            Logger.e(e)
        } catch (e: IllegalAccessException) {
            Logger.e(e)
        }

    }

    @JvmStatic
    fun overrideFonts(context: Context) {
        // MONOSPACE, DEFAULT and SANS_SERIF take the light face and SERIF takes R.font.lato. These
        // swaps arrive through callbacks, so they may land after setupTypeFace runs.
        setDefaultFont(context, "MONOSPACE", R.font.lato_light, appLightFontFile)
        setDefaultFont(context, "DEFAULT", R.font.lato_light, appLightFontFile)
        setDefaultFont(context, "SERIF", R.font.lato, appBoldFontFile)
        setDefaultFont(context, "SANS_SERIF", R.font.lato_light, appLightFontFile)
        FontsOverride.setupTypeFace()
    }

    @JvmField
    var lightTypeFace: Typeface? = null
    @JvmField
    var semiBoldTypeFace: Typeface? = null
    @JvmField
    var boldTypeFace: Typeface? = null
    @JvmField
    var boldItalicTypeFace: Typeface? = null
    @JvmField
    var mediumItalicTypeFace: Typeface? = null

    /**
     * Fills the fields in a fixed order. If both the resource and the asset fail for one face, the
     * method returns, so that field and every later one keep their previous values.
     */
    private fun setupTypeFace() {
        lightTypeFace = try {
            ResourcesCompat.getFont(ContextHolder.getApplication(), R.font.lato_light)
        } catch (e: Exception) {
            try {
                Typeface.createFromAsset(ContextHolder.getApplication().assets, appLightFontFile)
            } catch (e: Exception) {

                return
            }
        }
        FontsOverride.semiBoldTypeFace = try {
            ResourcesCompat.getFont(ContextHolder.getApplication(), R.font.lato)
        } catch (e: Exception) {
            try {
                Typeface.createFromAsset(ContextHolder.getApplication().assets, appBoldFontFile)
            } catch (e: Exception) {

                return
            }
        }
        FontsOverride.boldTypeFace = try {
            ResourcesCompat.getFont(ContextHolder.getApplication(), R.font.lato_bold)
        } catch (e: Exception) {
            try {
                Typeface.createFromAsset(
                    ContextHolder.getApplication().assets,
                    appActualBoldFontFile
                )
            } catch (e: Exception) {
                return
            }
        }

        FontsOverride.boldItalicTypeFace = try {
            ResourcesCompat.getFont(ContextHolder.getApplication(), R.font.lato_bold_italic)
        } catch (e: Exception) {
            try {
                Typeface.createFromAsset(
                    ContextHolder.getApplication().assets,
                    appActualBoldItalicFontFile
                )
            } catch (e: Exception) {
                return
            }
        }

        // This face loads the lato_italic resource but falls back to the MediumItalic asset.
        mediumItalicTypeFace = try {
            ResourcesCompat.getFont(ContextHolder.getApplication(), R.font.lato_italic)
        } catch (e: Exception) {
            try {
                Typeface.createFromAsset(
                    ContextHolder.getApplication().assets,
                    appMediumItalicFontFile
                )
            } catch (e: Exception) {
                return
            }
        }

    }
}
