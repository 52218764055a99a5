/*
 * Drives the mini program's file and storage APIs through RunningMiniProgram, whose js call
 * returns the printed callback text for one API call. The steps build on each other: a.txt is
 * written and copied to b.txt, b.txt is renamed to c.txt, and later checks rely on those names and
 * contents. Storage checks and the openDocument permission flow close the run.
 */
package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tt.miniapp.document.AppbrandOpenDocumentActivity

/** The file APIs in the mini program's sandbox (ttfile://user is its own writable directory). */
@RunWith(RobolectricTestRunner::class)
class FileApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()

    @Test
    fun writeReadCopyRenameListStatUnzipSaveAndFailures() {
        // assertEquals compares the whole callback text, so the JSON key order and the errMsg
        // wording must match exactly.
        assertEquals("callback {\"errMsg\":\"writeFile:ok\"}", mp.js("writeFile", """{"filePath":"ttfile://user/a.txt","data":"hello","encoding":"utf8"}"""))
        assertEquals("callback {\"data\":\"hello\",\"errMsg\":\"readFile:ok\"}", mp.js("readFile", """{"filePath":"ttfile://user/a.txt","encoding":"utf8"}"""))
        assertEquals("callback {\"errMsg\":\"copyFile:ok\"}", mp.js("copyFile", """{"srcPath":"ttfile://user/a.txt","destPath":"ttfile://user/b.txt"}"""))
        assertEquals("callback {\"errMsg\":\"rename:ok\"}", mp.js("rename", """{"oldPath":"ttfile://user/b.txt","newPath":"ttfile://user/c.txt"}"""))
        assertEquals("callback {\"errMsg\":\"mkdir:ok\"}", mp.js("mkdir", """{"dirPath":"ttfile://user/d/e","recursive":true}"""))
        val files = mp.js("readdir", """{"dirPath":"ttfile://user"}""")
        // b.txt must be gone after its rename, while the directory d from the recursive mkdir is
        // listed.
        assertTrue(files, listOf("\"a.txt\"", "\"c.txt\"", "\"d\"").all { files.contains(it) } && !files.contains("b.txt"))
        // Size 5 is the five bytes of "hello", carried from a.txt through the copy and the rename.
        assertHas(mp.js("statSync", """{"path":"ttfile://user/c.txt"}"""), "\"size\":5")
        // A directory takes a new name too.
        assertEquals("callback {\"errMsg\":\"rename:ok\"}", mp.js("rename", """{"oldPath":"ttfile://user/d","newPath":"ttfile://user/d2"}"""))

        // The archive is written with the base64 encoding so the file holds its raw bytes, which
        // unzip needs to read it as a zip.
        mp.js("writeFile", """{"filePath":"ttfile://user/z.zip","data":"UEsDBBQAAAAAAI4+j12sKpPYAgAAAAIAAAAFAAAAYS50eHRoaVBLAQIUAxQAAAAAAI4+j12sKpPYAgAAAAIAAAAFAAAAAAAAAAAAAACAAQAAAABhLnR4dFBLBQYAAAAAAQABADMAAAAlAAAAAAA=","encoding":"base64"}""")
        assertEquals("callback {\"errMsg\":\"unzip:ok\"}", mp.js("unzip", """{"zipFilePath":"ttfile://user/z.zip","targetPath":"ttfile://user/un"}"""))
        // The archive's a.txt lands under the target directory un with the content hi.
        assertEquals("callback {\"data\":\"hi\",\"errMsg\":\"readFile:ok\"}", mp.js("readFile", """{"filePath":"ttfile://user/un/a.txt","encoding":"utf8"}"""))

        // The saved path is taken from the JSON text, where slashes appear escaped as \/, so they
        // are unescaped before the path is reused.
        val saved = Regex("\"savedFilePath\":\"([^\"]+)\"").find(mp.js("saveFile", """{"tempFilePath":"ttfile://user/c.txt"}"""))!!.groupValues[1].replace("\\/", "/")
        assertTrue(saved, saved.startsWith("ttfile://user/"))
        val read = mp.js("readFile", """{"filePath":"$saved","encoding":"utf8"}""")
        assertTrue(read, read.contains("\"data\":\"hello\""))
        // Writes outside the user dir and missing files fail.
        assertHas(mp.js("writeFile", """{"filePath":"ttfile://temp/x.txt","data":"x","encoding":"utf8"}"""), "writeFile:fail permission denied")
        assertHas(mp.js("readFileSync", """{"filePath":"ttfile://user/nope.txt","encoding":"utf8"}"""), "readFileSync:fail no such file or directory")
        assertHas(mp.js("copyFile", """{"srcPath":"ttfile://user/nope.txt","destPath":"ttfile://user/n2.txt"}"""), "copyFile:fail")

        // Storage: a removed key is not found; a cleared storage holds no keys.
        assertHas(mp.js("setStorage", """{"key":"a","data":"1","dataType":"String"}"""), "setStorage:ok")
        assertHas(mp.js("removeStorage", """{"key":"a"}"""), "removeStorage:ok")
        // Once removed, the key reads as not found rather than as an empty value.
        assertHas(mp.js("getStorageSync", """{"key":"a"}"""), "getStorageSync:fail data not found")
        mp.js("setStorageSync", """{"key":"b","data":"2","dataType":"String"}""")
        assertHas(mp.js("removeStorageSync", """{"key":"b"}"""), "removeStorageSync:ok")
        mp.js("setStorageSync", """{"key":"c","data":"3","dataType":"String"}""")
        assertHas(mp.js("clearStorage"), "clearStorage:ok")
        // clearStorage also removed c, so the key list is empty.
        assertHas(mp.js("getStorageInfoSync"), "\"keys\":[]")
        assertHas(mp.js("clearStorageSync"), "clearStorageSync:ok")
        // openDocument (fileName and fileType optional) opens the document screen.
        mp.js("writeFile", """{"filePath":"ttfile://user/d.pdf","data":"%PDF-1.4","encoding":"utf8"}""")
        // openDocument first asks for the storage write permission; the callback is only expected
        // in the reply to "allow", hence the openDocument: text passed to answer.
        val asked = mp.start.handle("js openDocument {\"filePath\":\"ttfile://user/d.pdf\"}")
        assertHas(asked, "permission android.permission.WRITE_EXTERNAL_STORAGE")
        assertHas(mp.answer("allow", "openDocument:"), "openDocument:ok", "opened " + AppbrandOpenDocumentActivity::class.java.name)
    }
}
