/*
 * Immutable album picker settings. A nested builder either starts from fixed defaults or copies an
 * existing config, and then creates a new instance. The private constructor makes the builder the
 * only way to get one.
 */
package com.bytedance.bdp.serviceapi.defaults.image

class BdpAlbumConfig private constructor(val pickMediaType: Int,
                                         val selectMaxCount: Int,
                                         val maxDuration: Int,
                                         val mode: AlbumMode) {

    class Builder {
        /**
         * The defaults are media type 103, at most 9 items, a duration of 60 and compressed mode.
         */
        private var pickMediaType: Int = 103
        private var selectMaxCount: Int = 9
        private var maxDuration: Int = 60
        private var mode: AlbumMode = AlbumMode.CHOICE_COMPRESS


        constructor()
        /**
         * Copies every field, so edits made through the builder never change the source config.
         */
        constructor(config: BdpAlbumConfig) {
            this.pickMediaType = config.pickMediaType
            this.selectMaxCount = config.selectMaxCount
            this.maxDuration = config.maxDuration
            this.mode = config.mode
        }

        fun build(): BdpAlbumConfig {
            return BdpAlbumConfig(pickMediaType, selectMaxCount, maxDuration, mode)
        }

        /**
         * Unlike count and duration, the media type is stored without any check.
         */
        fun setPickMediaType(pickMediaType: Int): Builder {
            this.pickMediaType = pickMediaType
            return this
        }

        fun setMaxDuration(maxDuration: Int): Builder {
            // Non-positive values are ignored and the earlier value is kept; for example,
            // setMaxDuration(0) leaves 60.
            if (maxDuration > 0) {
                this.maxDuration = maxDuration
            }
            return this
        }

        fun setSelectMaxCount(selectMaxCount: Int): Builder {
            // Same guard as for duration: setSelectMaxCount(-1) keeps the current count.
            if (selectMaxCount > 0) {
                this.selectMaxCount = selectMaxCount
            }
            return this
        }

        fun setAlbumMode(mode: AlbumMode): Builder {
            this.mode = mode
            return this
        }
    }
}
