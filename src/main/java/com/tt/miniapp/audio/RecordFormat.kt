/*
 * Maps each recording format string to the file suffix used for it; AAC is stored as "m4a".
 */
package com.tt.miniapp.audio

enum class RecordFormat(private val format:String,private val suffix:String) {
    AAC("aac","m4a")
    ,MP3("mp3","mp3")
    ,PCM("pcm","pcm")
    ,WAV("wav","wav");

    fun getFormat():String{
        return format
    }

    fun getSuffix(): String {
        return suffix
    }

    companion object {

        /**
         * MP3 is left out, so only three formats count as valid.
         */
        private val validFormat = listOf(AAC.format, PCM.format, WAV.format)

        fun getValidFormat() = validFormat

        /**
         * Matches exactly and is case-sensitive: "wav" gives WAV, but "WAV" gives null.
         */
        fun create(format:String):RecordFormat?{
            return when (format) {
                AAC.format -> AAC
                MP3.format -> MP3
                PCM.format -> PCM
                WAV.format -> WAV
                else -> null
            }
        }
    }
}
