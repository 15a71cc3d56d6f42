/*
 * Picks the message text from the first variant present, in the order android, app, all, then by
 * the context's language.
 */
package message.variant

import localization.LanguageContext
import messaging.Message

internal object VariantResolver {
    private val PREFERRED_VARIANT_ORDER = listOf("android", "app", "all")

    fun variantIdForMessage(message: Message, languageContext: LanguageContext): String? {
        val language = languageContext.language
        for (variant in PREFERRED_VARIANT_ORDER) {
            if (message.variants.containsKey(variant)) {
                val languageSpecificMessagesForVariant: Map<String?, String>? = message.variants[variant]
                // Falls back to the "default" key when the language is absent; a variant holding
                // neither key yields null.
                return languageSpecificMessagesForVariant!![if (languageSpecificMessagesForVariant.containsKey(language)) language else "default"]
            }
        }
        return null
    }
}
