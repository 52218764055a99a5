package app.text

/** @suppress */
internal open class StringsCoreBase
