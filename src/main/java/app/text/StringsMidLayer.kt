package app.text

/** @suppress */
internal class StringsMidLayer : StringsCoreBase()
