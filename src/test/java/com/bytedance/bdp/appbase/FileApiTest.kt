/*
 * Drives the user-file APIs from JS in one order: write a file, read its info, find it in the
 * saved list, unlink it, then see a second unlink fail. Each step relies on the file the earlier
 * steps left.
 */
package com.bytedance.bdp.appbase

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sandbox's user files as the running mini program's JS inspects, lists and unlinks them. */
@RunWith(RobolectricTestRunner::class)
class FileApiTest {
    @Test
    fun savedFilesListedInspectedAndUnlinked() {
        val program = RunningMiniProgram()
        val file = "{\"filePath\":\"ttfile://user/a.txt\"}"
        assertEquals("result {\"errMsg\":\"writeFileSync:ok\"}", program.js("writeFileSync", "{\"filePath\":\"ttfile://user/a.txt\",\"data\":\"hello\",\"encoding\":\"utf8\"}"))
        // size 5 is the byte count of "hello" written as utf8.
        assertEquals("callback {\"size\":5,\"digest\":\"5d41402abc4b2a76b9719d911017c592\",\"errMsg\":\"getFileInfo:ok\"}", program.js("getFileInfo", file))
        // The answer's JSON escapes slashes, so the path appears as ttfile:\/\/user\/a.txt.
        assertTrue(program.js("getSavedFileList").contains("{\"filePath\":\"ttfile:\\/\\/user\\/a.txt\""))
        assertTrue(program.js("getSavedFileInfo", file).contains("\"size\":5"))
        assertTrue(program.js("getSavedFileInfo", "{\"filePath\":\"ttfile://user/b.txt\"}").contains("getSavedFileInfo:fail no such file or directory, getSavedFileInfo ttfile:\\/\\/user\\/b.txt\",\"errNo\":21102"))
        assertEquals("result {\"errMsg\":\"unlinkSync:ok\"}", program.js("unlinkSync", file))
        // The file is already gone after unlinkSync, so the async unlink of the same path fails.
        assertTrue(program.js("unlink", file).contains("unlink:fail no such file or directory"))
    }
}
