/*
 * Shows a file tree rooted at the path given in the "BdpPath" intent extra, resolved under the
 * app's internal files directory, and passes URIs returned to onActivityResult to the file or
 * folder save helpers. onCreate reads the path, then loadFile fills mNodes with the root node
 * followed by its direct children. That same list object is handed to the adapter. A menu item
 * asks the adapter to refresh, and the outcome of each save is reported by toast.
 */
package com.tt.miniapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.R
import com.tt.miniapp.filemanager.Node
import com.tt.miniapp.filemanager.ProjectSettingFileManagerAdapter
import com.tt.miniapp.filemanager.saveFileToExternalByUri
import com.tt.miniapp.filemanager.saveFolderToExternalByUri
import com.tt.miniapp.filemanager.showToast
import java.io.File
import java.util.ArrayList

class ProjectSettingFileManagerActivity : AppCompatActivity() {

    companion object {

        const val TAG = "ProjectSettingFileManager_Activity"
    }

    /**
     * Filled once by loadFile and then passed by reference to the adapter; an empty list means the
     * path did not exist.
     */
    private val mNodes: MutableList<Node> = ArrayList()

    /**
     * Assigned only when onCreate received a path, so code outside onCreate must check
     * isInitialized before using it.
     */
    lateinit var adapter: ProjectSettingFileManagerAdapter

    /**
     * Relative to filesDir, for example "a/b" resolves to <filesDir>/a/b; it stays unset when the
     * extra is missing.
     */
    lateinit var mPath: String

    /**
     * Returns with mNodes empty when the target does not exist. The root node gets 0 as its last
     * argument for a directory and 1 for a plain file. The root is added first, then its children,
     * so the list order is the root followed by its direct children.
     */
    private fun loadFile(): Unit {
        val filesDir = filesDir
        val targetFile = File(filesDir, mPath)
        if (!targetFile.exists()) {
            return
        }
        val rootNode = if (targetFile.isDirectory) {
            Node(targetFile, 0, null, 0)
        } else {
            // only one file
            Node(targetFile, 0, null, 1)
        }
        rootNode.switch()
        mNodes.add(rootNode)
        //遍历Root的直接子节点
        rootNode.addDirectChild()
        // Only one level below the root is appended here; this method descends no further.
        for (node in rootNode.getChildList()) {
            mNodes.add(node)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 200 must match the branch in onOptionsItemSelected; returning true makes the
        // menu show.
        menu?.add(0, 200,0,getString(R.string.microapp_m_tip_localtest_refresh_file_list))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The guard matters because the adapter is never created when the intent carried no
            // path.
            200->if (::adapter.isInitialized) adapter.refreshData()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microapp_m_activity_bdp_file_manager)
        val path = intent.getStringExtra("BdpPath")
        BdpLogger.d(TAG, "intent path is $path")
        // With no path the layout stays empty: no adapter is attached and mPath and adapter remain
        // uninitialised.
        if (path == null) {
            return
        }
        mPath = path;
        setTitle(mPath)
        //将文件Node添加到NodeList
        loadFile()
        val mLayoutManager = LinearLayoutManager(this)
        adapter = ProjectSettingFileManagerAdapter(mNodes, this)
        val recyclerView: RecyclerView = findViewById(R.id.microapp_m_bdp_fileTree_recyclerView)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both save branches need a non-null URI, so a missing intent or URI ends here without any
        // toast.
        if (data == null) {
            return
        }
        if (data.data == null) {
            return
        }
        // Request code 99 with RESULT_OK saves a single file; any other result code for this
        // request does nothing.
        if (requestCode == 99 && resultCode == RESULT_OK) {
                val intentResult = data.data
                if (intentResult != null) {
                    BdpLogger.d(TAG, "intent result is: $intentResult")
                    val isSuccess = saveFileToExternalByUri(intentResult, this)
                    if (isSuccess) {
                        showToast(this, "save file success")
                    } else {
                        showToast(this, "save file fail")
                    }
                } else {
                    showToast(this, "target uri is null!")
                }
        }
        // Request code 98 with RESULT_OK goes to the folder save helper instead.
        if (requestCode == 98 && resultCode == RESULT_OK) {
                val intentResult = data.data
                if (intentResult != null) {
                    BdpLogger.i(TAG, "user selected folder uri is " + data.data)
                    val isSuccess = saveFolderToExternalByUri(intentResult, this)
                    if (isSuccess) {
                        showToast(this, "save folder success")
                    } else {
                        showToast(this, "save folder fail")
                    }
                } else {
                    showToast(this, "target uri is null!")
                }
        }
    }
}
