package localization

/**
 * The language messages are resolved for.
 */
class LanguageContext(val language: String)
