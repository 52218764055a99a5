/*
 * Models one file or directory as a tree node that knows its depth and parent. Children are read
 * one level at a time from the directory listing into a list created on first use, and switch
 * toggles an expanded flag.
 */
package com.tt.miniapp.filemanager

import java.io.File

class Node(val mContent: File, val mDepth: Int, val mParent: Node?, val mType: Int) {

    var isExpand = false
        private set

    /**
     * Created only on first access through mChildList, so a node whose children are never read or
     * added allocates no list.
     */
    private val mChildListDelegate = lazy { ArrayList<Node>() }

    /**
     * The name is computed once and cached. A file that exists at first read keeps its real name
     * after it is deleted, and a file missing at first read keeps the placeholder.
     */
    private val nameDelegate = lazy { if (mContent.exists()) mContent.name else "not exists" }

    fun switch() {
        this.isExpand = !this.isExpand
    }

    fun getChildList() : MutableList<Node> {
        return mChildList
    }

    fun isEmptyDirectory() : Boolean = mContent.run {
        isDirectory && listFiles().isEmpty()
    }

    fun isLeaf(): Boolean = mChildList.isEmpty()

    fun addDirectChild() {
        // Returns without adding anything when listFiles gives null, as for a plain file. Each
        // call appends again, so calling it twice lists every child twice.
        val files : Array<File> = mContent.listFiles() ?: return
        for(f in files) {
            val node =
                if(f.isDirectory) Node(f, mDepth + 1, this, Node.TYPE_DIR)
                else Node(f, mDepth + 1, this, Node.TYPE_FILE)
            mChildList.add(node)

        }
    }

    fun removeFromChild(node: Node): Boolean {
        return if(mChildList.isNotEmpty()) mChildList.remove(node) else false
    }

    private val mChildList: MutableList<Node>
        get() = mChildListDelegate.value

    val name: String
        get() = nameDelegate.value

    companion object {
        const val TYPE_DIR = 0
        const val TYPE_FILE = 1

    }

}
