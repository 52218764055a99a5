/*
 * Shows a directory tree as a flat, indented RecyclerView list in which folders expand and
 * collapse in place and each row offers delete, info, save and copy-path actions. mNodeList holds
 * exactly the rows on screen in display order, so expanding splices a node's direct children in
 * after it and collapsing removes its descendants, each followed by a matching range notification.
 * Node objects carry the tree structure, the expanded flag and the backing File, while this
 * adapter keeps the list and the Node state in step. Every method first calls PatchProxy.proxy
 * with its own id, and when the result reports isSupported, that result replaces the rest of the
 * method.
 */
package com.tt.miniapp.filemanager

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.UriUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapter over a mutable copy of levelOneList; mContext hosts the dialogs, toasts and started
 * activities.
 */
class ProjectSettingFileManagerAdapter(levelOneList: List<Node>, val mContext: AppCompatActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "ProjectSettingFileManager_Adapter"
        const val FILE_HOLDER_TYPE_STR = "file"
        const val DIR_HOLDER_TYPE_STR = "folder"

        const val ARROW_HORIZONTAL = 0F
        const val ARROW_VERTICAL = 90F
        /**
         * Start padding per depth level, passed straight to setPaddingRelative and so in pixels.
         */
        const val PADDING = 55

        /**
         * Passed to every PatchProxy.proxy call in this class, including the anonymous listeners.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * One slot held in the companion, so it is shared by all adapter instances and a later
         * save overwrites an earlier one.
         */
        var fileToSave: File? = null
            get() {
                val result = PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    73329
                )
                if (result.isSupported) {
                    return result.result as File?
                }
                return field
            }
            set(value) {
                // When the proxy reports isSupported, the assignment is skipped and the field
                // keeps its old value.
                if (PatchProxy.proxy(
                        arrayOf(value),
                        this,
                        changeQuickRedirect,
                        false,
                        73331
                    ).isSupported
                ) return

                field = value
            }

        /**
         * Same value as reading fileToSave, behind its own proxy id.
         */
        fun getSavingFile(): File? {
            val result = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                73330
            )
            return if (result.isSupported) {
                result.result as File?
            } else fileToSave
        }
    }

    /**
     * Visible rows in display order, where a row's index equals its adapter position; only a
     * node's direct children sit right after it, and only while it is expanded.
     */
    val mNodeList: MutableList<Node>

    init {
        // build node list based node tree
        mNodeList = levelOneList.toMutableList()
    }

    /**
     * The node's mType picks the holder kind in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy(
            arrayOf(position),
            this,
            changeQuickRedirect,
            false,
            73349
        )
        if (result.isSupported) {
            return result.result as Int
        }
        return mNodeList[position].mType
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            73352
        )
        if (result.isSupported) {
            return result.result as Int
        }
        return mNodeList.size
    }

    /**
     * Any viewType other than 0 yields a file row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(
            arrayOf(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            73351
        )
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }

        // type 0 is a directory item
        if (viewType == 0) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.microapp_m_recycle_item_directory,
                    parent, false
                )
            return DirViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.microapp_m_recycle_item_file,
                    parent, false
                )
            return FileViewHolder(itemView)
        }
    }

    /**
     * Binds name, indentation and listeners; listeners re-read the node at the holder's layout
     * position because inserts and removals shift rows after binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(holder, position),
                this,
                changeQuickRedirect,
                false,
                73337
            ).isSupported
        ) return

        val node = mNodeList[position]
        val depth = node.mDepth
        if (holder is DirViewHolder) {
            holder.dirName.text = node.name
            // A folder at depth 2 gets 2 * 55 = 110 start padding.
            holder.itemView.setPaddingRelative((depth) * PADDING, 0, 0, 0)
            // 90 degrees points the arrow down for an open folder, 0 points it sideways for a
            // closed one.
            holder.arrowIcon.rotation = if (node.isExpand) ARROW_VERTICAL else ARROW_HORIZONTAL
            holder.arrowIcon.visibility = View.VISIBLE
            // Toggles the folder: inserts its children under it when closed and removes all
            // visible descendants when open.
            holder.dirContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (PatchProxy.proxy(
                            arrayOf(v),
                            this,
                            changeQuickRedirect,
                            false,
                            73333
                        ).isSupported
                    ) return

                    // Layout position, not the bound position, since earlier expansions may have
                    // moved this row.
                    val cur = mNodeList[holder.getLayoutPosition()]
                    BdpLogger.d(TAG, "currentNode is " + cur.name)
                    // An empty folder only shows a toast and keeps its expanded flag unchanged.
                    if (node.isEmptyDirectory()) {
                        showToast(mContext, "empty folder")
                        return
                    }
                    // Children start one row below the folder; for a folder at row 3 with three
                    // children, addChild fills rows 4 to 6 and returns 3, so rows 4 to 6 are
                    // reported as inserted.
                    val listIndex = mNodeList.indexOf(cur) + 1
                    if (!cur.isExpand) {
                        notifyItemRangeInserted(listIndex, addChild(cur, listIndex))
                        holder.arrowIcon.rotation = ARROW_VERTICAL
                    } else {
                        notifyItemRangeRemoved(listIndex, removeChild(cur))
                        holder.arrowIcon.rotation = ARROW_HORIZONTAL
                    }
                    // Flipped last, because addChild or removeChild was chosen from the flag's old
                    // value.
                    node.switch()
                }

            })
            // Context menu actions for a folder row, resolved against the node at the current
            // layout position.
            holder.setMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    val result = PatchProxy.proxy(
                        arrayOf(item),
                        this,
                        changeQuickRedirect,
                        false,
                        73334
                    )
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                    val layoutPosition = holder.getLayoutPosition()
                    val node = mNodeList[layoutPosition]
                    // Item ids 101, 100, 104 and 102 select delete, info, save and copy path; any
                    // other id is still reported as handled.
                    when (item.itemId) {
                        101 -> {
                            BdpLogger.d(
                                TAG,
                                "DirViewHolder, click delete, layoutPos is $position"
                            )
                            deleteNode(node, layoutPosition, DIR_HOLDER_TYPE_STR)
                        }
                        100 -> {
                            BdpLogger.d(
                                TAG,
                                "DirViewHolder, click info, layoutPos is $position"
                            )
                            showNodeInfo(node, layoutPosition)
                        }
                        104 -> {
                            BdpLogger.d(
                                TAG,
                                "DirViewHolder, click save to, layoutPos is $position"
                            )
                            saveFolder(node.mContent)
                        }
                        102 -> {
                            BdpLogger.d(
                                TAG,
                                "DirViewHolder, click copy path, layoutPos is $position"
                            )
                            copyPath(node, mContext)
                        }
                    }
                    return true
                }
            })
            // The holder itself builds the context menu on long press, and its menu items go to
            // the listener set just above.
            holder.dirContent.setOnCreateContextMenuListener(holder)
        } else if (holder is FileViewHolder) {
            holder.fileName.text = node.name
            // Files get one extra step of indentation compared with a folder at the same depth, so
            // depth 2 gives 3 * 55 = 165.
            holder.itemView.setPaddingRelative((depth + 1) * PADDING, 0, 0, 0)
            // Opening a file can throw, for example when no activity handles the view intent; the
            // message is shown as a toast instead of crashing.
            holder.fileContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (PatchProxy.proxy(
                            arrayOf(view),
                            this,
                            changeQuickRedirect,
                            false,
                            73335
                        ).isSupported
                    ) return

                    try {
                        openFile(node.mContent)
                    } catch (e: Exception) {
                        BdpLogger.e(TAG, "open exception,", e)
                        showToast(mContext, e.message.toString())
                    }
                }
            })
            // Same menu as for folders, with save going through saveFile instead of saveFolder.
            holder.setMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    val result = PatchProxy.proxy(
                        arrayOf(item),
                        this,
                        changeQuickRedirect,
                        false,
                        73336
                    )
                    if (result.isSupported) {
                        return result.result as Boolean
                    }

                    val layoutPosition = holder.getLayoutPosition()
                    val curNode = mNodeList[layoutPosition]
                    when (item.itemId) {
                        101 -> {
                            BdpLogger.d(
                                TAG,
                                "FileViewHolder, click delete, layoutPos is $position"
                            )
                            deleteNode(curNode, layoutPosition, FILE_HOLDER_TYPE_STR)
                        }
                        100 -> {
                            BdpLogger.d(
                                TAG,
                                "FileViewHolder, click info, layoutPos is $position"
                            )
                            showNodeInfo(curNode, layoutPosition)
                        }
                        104 -> {
                            BdpLogger.d(
                                TAG,
                                "FileViewHolder, click save to, layoutPos is $position"
                            )
                            saveFile(node.mContent)
                        }
                        102 -> {
                            BdpLogger.d(
                                TAG,
                                "FileViewHolder, click copy path, layoutPos is $position"
                            )
                            copyPath(curNode, mContext)
                        }
                    }
                    return true
                }
            })
            holder.fileContent.setOnCreateContextMenuListener(holder)
        } else {
            // onCreateViewHolder only makes the two holder kinds, so any other holder is rejected.
            throw IllegalArgumentException()
        }
    }

    /**
     * Rebuilds the list as the first row plus a fresh load of its direct children, dropping every
     * deeper row; the list must hold at least one row.
     */
    fun refreshData() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                73347
            ).isSupported
        ) return

        val theRootPath = mNodeList[0]
        mNodeList.clear()
        mNodeList.add(theRootPath)
        // Clears the cached children so addDirectChild reloads them from disk instead of appending
        // duplicates.
        theRootPath.getChildList().clear()
        theRootPath.addDirectChild()
        for (node in theRootPath.getChildList()) {
            mNodeList.add(node)
        }
        notifyDataSetChanged()
    }

    /**
     * Folder row: arrow, name and the clickable content area that also carries the context menu.
     */
    inner class DirViewHolder(view: View) : BaseViewHolder(view) {

        val arrowIcon: ImageView = view.findViewById(R.id.microapp_m_recycler_view_item_arrow)
        val dirName: TextView = view.findViewById(R.id.microapp_m_recycler_view_item_dir_name)
        val dirContent: LinearLayout = view.findViewById(R.id.microapp_m_item_directory_content)

    }

    /**
     * File row: name and the clickable content area that also carries the context menu.
     */
    inner class FileViewHolder(view: View) : BaseViewHolder(view) {
        val fileName: TextView = view.findViewById(R.id.microapp_m_recycler_view_item_file_name)
        val fileContent: LinearLayout = view.findViewById(R.id.microapp_m_item_file_content)

    }

    /**
     * Records the file in the shared fileToSave before the export starts; failures are only
     * logged.
     */
    private fun saveFile(file: File) {
        if (PatchProxy.proxy(
                arrayOf(file),
                this,
                changeQuickRedirect,
                false,
                73341
            ).isSupported
        ) return

        fileToSave = file
        try {
            saveFileToExternal(file, mContext as Activity)
        } catch (e: Exception) {
            e.printStackTrace()
            BdpLogger.e(TAG, "save fail, ", e.message)
        }
    }

    /**
     * saveFolderToExternal receives only the activity, so the folder is passed solely through
     * fileToSave, which must be set first.
     */
    private fun saveFolder(file: File) {
        if (PatchProxy.proxy(
                arrayOf(file),
                this,
                changeQuickRedirect,
                false,
                73345
            ).isSupported
        ) return

        fileToSave = file
        try {
            saveFolderToExternal(mContext as Activity)
        } catch (e: Exception) {
            e.printStackTrace()
            BdpLogger.e(TAG, "save folder error: ", e.message)
        }
    }

    /**
     * Opens the file in another app through a view intent with a content URI from the app's file
     * provider.
     */
    private fun openFile(file: File) {
        if (PatchProxy.proxy(
                arrayOf(file),
                this,
                changeQuickRedirect,
                false,
                73355
            ).isSupported
        ) return

        val intent = Intent(Intent.ACTION_VIEW)
        val mimeType = getMimeType(file.absolutePath)
        BdpLogger.d(TAG, "mimeType is", mimeType)
        val uri = UriUtil.getUri(
            mContext,
            intent,
            file,
            BdpAppInfoUtil.getInstance().getFileProvider()
        )
        BdpLogger.d(TAG, "uri is", uri)
        intent.setDataAndType(uri,
            // JSON files are opened as plain text
            if ("application/json" == mimeType) "text/plain" else mimeType)
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mContext.startActivity(intent)
    }

    /**
     * Removes a node's visible descendants from mNodeList and returns how many rows went; expanded
     * children are collapsed on the way, so re-expanding shows only direct children. A folder with
     * two children, the first expanded with three of its own, gives 2 + 3 = 5.
     */
    private fun removeChild(node: Node): Int {
        val result = PatchProxy.proxy(
            arrayOf(node),
            this,
            changeQuickRedirect,
            false,
            73356
        )
        if (result.isSupported) {
            return result.result as Int
        }

        // A leaf has no rows below it to remove.
        if (node.isLeaf()) {
            return 0
        }

        val childList = node.getChildList()
        var sum = childList.size

        // Direct children go first; the recursion then removes the grandchildren, which are still
        // in the list.
        mNodeList.removeAll(childList)
        for (child in childList) {
            if (child.isExpand) {
                child.switch()
                sum += removeChild(child)
            }
        }
        return sum
    }

    /**
     * Inserts a node's direct children into mNodeList starting at index cur and returns the count
     * for notifyItemRangeInserted.
     */
    private fun addChild(node: Node, cur: Int): Int {
        val result = PatchProxy.proxy(
            arrayOf(node, cur),
            this,
            changeQuickRedirect,
            false,
            73354
        )
        if (result.isSupported) {
            return result.result as Int
        }

        // Children are read from disk only on the first expansion of a non-empty folder; later
        // expansions reuse the cached child list.
        var sum = 0
        // if first time to addDirectChild
        if (!node.isEmptyDirectory() && node.getChildList().isEmpty()) {
            BdpLogger.i(TAG, "first time adding nodes: " + node.mContent.name)
            node.addDirectChild()
        } else {
            BdpLogger.i(TAG, "has already added nodes: " + node.mContent.name)
        }
        // Children keep their child-list order, placed at cur, cur + 1 and so on.
        for (child in node.getChildList()) {
            mNodeList.add(cur + sum, child)
            sum++
        }
        return sum
    }

    /**
     * Removes the node from its parent, from disk and from the visible list, then reports the
     * removed row range.
     */
    private fun deleteFileNode(node: Node, index: Int): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(node, index),
            this,
            changeQuickRedirect,
            false,
            73344
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        BdpLogger.d(
            TAG,
            "in delete, node is " + node.name + ", parent's child size is " + node.mParent?.getChildList()?.size
        )
        // Null when the node has no parent, which makes the method return false even if the other
        // steps succeed.
        val innerDeletedInParent = node.mParent?.removeFromChild(node)
        IOUtils.delete(node.mContent)
        BdpLogger.d(TAG, "parent's child size is " + node.mParent?.getChildList()?.size)
        // An expanded folder also loses its visible descendants; one at index 7 with four visible
        // descendants removes rows 7 to 11.
        val deletedChildren = 1 + if (node.isExpand) removeChild(node) else 0
        val deletedFromList = mNodeList.remove(node)
        BdpLogger.d(TAG, "mNodeList.remove is $deletedFromList")
        notifyItemRangeRemoved(index, deletedChildren)
        // True only when both the parent and the visible list dropped the node; the disk deletion
        // result is not part of it.
        return innerDeletedInParent == true && deletedFromList
    }

    /**
     * Asks for confirmation first; nothing is deleted unless the positive button is pressed, and
     * Cancel only dismisses the dialog.
     */
    private fun deleteNode(node: Node, index: Int, holderTypeStr: String) {
        if (PatchProxy.proxy(
                arrayOf(node, index, holderTypeStr),
                this,
                changeQuickRedirect,
                false,
                73350
            ).isSupported
        ) return

        val nodeContentName = node.name
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Delete")
            .setMessage("are you sure to delete $holderTypeStr '${nodeContentName}'?")
            .setPositiveButton("Delete", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (PatchProxy.proxy(
                            arrayOf(dialog, which),
                            this,
                            changeQuickRedirect,
                            false,
                            73332
                        ).isSupported
                    ) return


                    // index is the row position captured when the menu item was chosen.
                    val isSuccess = deleteFileNode(node, index)
                    val res = if (isSuccess) "success" else "fail"
                    BdpLogger.i(TAG, "delete success")
                    showToast(mContext, "delete $holderTypeStr $nodeContentName $res.")
                }

            })
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Shows path, modification time and size; a node whose file no longer exists is removed from
     * the list instead.
     */
    private fun showNodeInfo(node: Node, index: Int) {
        if (PatchProxy.proxy(
                arrayOf(node, index),
                this,
                changeQuickRedirect,
                false,
                73340
            ).isSupported
        ) return

        val nodeFile = node.mContent
        // The stale row is dropped through the normal delete path, which also detaches it from its
        // parent.
        if (!nodeFile.exists()) {
            deleteFileNode(node, index)
            showToast(mContext, "file not exists")
            return
        }
        val pathStr = nodeFile.absolutePath
        val modifiedDate = nodeFile.lastModified()
        // lastModified is epoch milliseconds, formatted in the device's default locale and time
        // zone.
        val modifiedDateStr =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(modifiedDate)
        // Total from calculateSize, turned into display text by getFileSize.
        val totalSize = calculateSize(node.mContent)
        val size = getFileSize(totalSize)
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("information of ${nodeFile.name}")
            .setMessage(
                "path: $pathStr\n\n" +
                        "modified date: $modifiedDateStr\n\n" +
                        "size: $size"
            )
            .show()
    }

}
