/*
 * Wraps a single MediaType2 value in a data class with value equality.
 */
package com.quatetix.media2

data class AlbumOptions(val mediaType: MediaType2)
