package com.melrovel.app.ui

import androidx.compose.ui.node.LayoutNodeDrawScope
import com.melrovel.app.i18n.AppLanguage
import java.util.Locale

class AdaptedAction(val action: (Any?) -> Any?, val variant: Byte) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (variant.toInt()) {
            0 -> {
                // Keeps only letters and digits, upper-cased and cut to six characters
                val input = p1 as String
                val builder = StringBuilder()
                for (i in 0 until input.length) {
                    val c = input[i]
                    if (Character.isLetterOrDigit(c)) {
                        builder.append(c)
                    }
                }
                // Upper-casing uses Locale.ROOT, so the result does not depend on the device
                // language. For example, "ab-12cd9" becomes "AB12CD".
                val upperCase = builder.toString().uppercase(Locale.ROOT)
                action(upperCase.take(6))
                return Unit
            }
            1 -> {
                val value = p1 as Long
                return action(value)
            }
            4 -> {
                val scope = p1 as LayoutNodeDrawScope
                action(scope)
                // action draws first and the content is drawn afterwards, so the content ends up
                // on top.
                scope.drawContent()
                return Unit
            }
            5 -> {
                // Index 0 maps to true and every other index maps to false.
                action((p1 as Int) == 0)
                return Unit
            }
            else -> {
                // Index 0 selects English, and any other index selects Arabic.
                action(if ((p1 as Int) == 0) AppLanguage.English else AppLanguage.Arabic)
                return Unit
            }
        }
    }
}
