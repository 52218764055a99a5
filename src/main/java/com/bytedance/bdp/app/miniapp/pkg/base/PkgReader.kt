/*
 * Loads a mini-app package from a local file when one exists, or else streams it from the first
 * package URL that responds. It then serves the package info, the version and the bytes of single
 * files, and callers may block until these arrive. decoderTask runs one PkgDecoder at a time on an
 * IO task under mDecoderLock. decoderCallback stores header data, version and file bytes in
 * mFileByteMap, and wakes waiters on the PkgLock monitors. A decode failure is kept in
 * mDecoderError, and checkStatusException rethrows it on every later call. Progress is throttled
 * and handed to registered callbacks through a single-concurrency IO task group.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.content.Context
import android.os.SystemClock

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Event
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils.DecryptUtil
import com.bytedance.bdp.bdpbase.util.IOUtils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * 作用不光是读包 包括处理一些文件策略 如包文件存在时走本地，否则走网络
 */
abstract class PkgReader(@JvmField val context: Context) {
    companion object {
        const val TAG = "PkgReader"
    }

    /**
     * Set in decoderTask just before readAll. It stays null until the first decode starts, and
     * sourceType, urlIfNetSource and isDecoderFinish read it.
     */
    private var mDecoder: PkgDecoder? = null
    /**
     * 解析包状态相关
     */
    private var mDecoderError: Event? = null

    /**
     * The *TimeStamp fields hold wall-clock milliseconds and the *CpuTime fields hold
     * SystemClock.elapsedRealtime. The decoder callbacks fill them at start, at header and at
     * finish, and each stays 0 until its callback runs.
     */
    var startTimeStamp: Long = 0L
    var headerTimeStamp: Long = 0L
    var endTimeStamp: Long = 0L
    var startCpuTime: Long = 0L
    var headerCpuTime: Long = 0L
    var endCpuTime: Long = 0L

    private val mDecoderLock = Object()
    /**
     * getVersion waits on this monitor; setVersion, decoderFinish and the catch in decoderTask
     * notify it.
     */
    private val mVersionLock = PkgLock("-*#version")
    private var mVersion: Int? = null
    /**
     * getPkgInfo waits on this monitor; setPkgInfo, decoderFinish and the catch in decoderTask
     * notify it.
     */
    private val mPkgInfoLock = PkgLock("-*#pkg_info")
    private var mTTAPkgInfo: TTAPkgInfo? = null

    /**
     * A copy of pkgUrls taken the first time createSourceInfo needs URLs, so later changes to
     * pkgUrls are not seen.
     */
    private val pkgNetUrls: List<String> by lazy {
        ArrayList(pkgUrls)
    }

    abstract fun pkgRoot(): String

    abstract fun pkgMd5(): String

    abstract val pkgFile: File

    open fun pkgDownloadStart() {

    }

    /**
     * Maps a caller's file name to the key used in mFileByteMap and in TTAPkgInfo.findFile; the
     * default keeps the name unchanged.
     */
    open fun  transFileName(name: String): String {
        return name
    }

    open fun pkgDownloadFinish(e: Exception?) {

    }

    abstract val pkgUrls: List<String>

    /**
     * Wraps reads of the local package file in decoderTask and is forwarded through both decoder
     * callbacks.
     */
    abstract fun lockRun(runnable: Runnable)

    /**
     * Holds the file locks of getFileData callers waiting on the streamed decode. Once
     * decoderFinish drains the map it sets mLastNotify, and from then on callers stop registering
     * and waiting.
     */
    private val lockMap = HashMap<String, PkgLock>()
    private var mLastNotify = false

    fun isPkgInfoFinish(): Boolean {
        return mTTAPkgInfo != null
    }

    /**
     * A URL is returned only while the current decoder reads from a UrlPkgSourceInfo; before
     * decoding starts, or for a local file, this is null.
     */
    val urlIfNetSource: String? get() {
        val info = mDecoder?.sourceInfo
        return when (info) {
            is UrlPkgSourceInfo -> {
                info.url
            }
            else -> {
                null
            }
        }
    }

    val errorException: Exception?
        get() = mDecoderError as Exception?

    val isDecoderFinish: Boolean
        get() {
            return mDecoder?.isFinish() ?: false
        }

    /**
     * Used only by the decoder that decoderTask creates; tryGetFromNet passes its own callback
     * that only fills the cache.
     */
    private val decoderCallback = object : DecoderCallback {
        override fun start() {
            BdpLogger.d(TAG, "decoderCallback start")
            startTimeStamp = System.currentTimeMillis()
            startCpuTime = SystemClock.elapsedRealtime()
            if (mDecoder?.sourceInfo?.sourceType == PkgSourceType.Net) {
                pkgDownloadStart()
            }
        }

        override fun lockRun(runnable: Runnable) {
            return (this@PkgReader).lockRun(runnable)
        }

        override fun progress(total: Long, now: Long) {
            notifyProcess(total, now)
        }

        override fun setPkgInfo(pkgInfo: TTAPkgInfo) {
            // The first header wins and later calls are ignored. The field is set before
            // notifyAll, so a waiter in getPkgInfo finds it non-null when it wakes.
            if (mTTAPkgInfo != null) return
            BdpLogger.d(TAG, "decoderCallback setPkgInfo:${pkgInfo}")
            mTTAPkgInfo = pkgInfo
            synchronized(mPkgInfoLock) {
                (mPkgInfoLock as Object).notifyAll()
            }
            headerTimeStamp = System.currentTimeMillis()
            headerCpuTime = SystemClock.elapsedRealtime()
        }

        override fun setVersion(version: Int) {
            if (mVersion != null) return
            BdpLogger.d(TAG, "decoderCallback setVersion")
            mVersion = version
            synchronized(mVersionLock, {
                (mVersionLock as Object).notifyAll()
            })
        }

        // A null e means success. An Event is kept as it is, and any other exception is wrapped as
        // DOWNLOAD.UNKNOWN. Both monitors are then woken so a waiter wakes even if the version or
        // the info never arrived.
        override fun decoderFinish(e: Exception?) {
            BdpLogger.d(TAG, "decoderCallback decoderFinish:$e")
            mDecoderError = when (e) {
                null -> {
                    null
                }
                is Event -> {
                    e
                }
                else -> {
                    ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "pkg load failed.", e)
                }
            }

            synchronized(mVersionLock, {
                (mVersionLock as Object).notifyAll()
            })
            synchronized(mPkgInfoLock, {
                (mPkgInfoLock as Object).notifyAll()
            })

            // The map is copied and cleared, and mLastNotify is set, all under lockMap, so no
            // getFileData caller can register after this point and wait forever. The notifies
            // happen afterwards, outside the lockMap monitor.
            val hold = HashMap<String?, PkgLock?>()
            synchronized(lockMap, {
                hold.putAll(lockMap)
                lockMap.clear()
                mLastNotify = true
            })
            hold.forEach {
                synchronized(it.value!!, {
                    (it.value!! as Object).notifyAll()
                })
            }
            endTimeStamp = System.currentTimeMillis()
            endCpuTime = SystemClock.elapsedRealtime()

            if (mDecoder?.sourceInfo?.sourceType == PkgSourceType.Net) {
                pkgDownloadFinish(e)
            }
        }

        // The first bytes for a name are kept. A duplicate returns early and does not notify,
        // while a new entry wakes the getFileData callers waiting on that file's lock.
        override fun putFileByteToCache(file: TTAPkgFile, data: ByteArray) {
            val fileName = file.fileName
            synchronized(mFileByteMap, {
                if (mFileByteMap[fileName] != null) {
                    return
                }
                mFileByteMap[fileName] = data
            })
            synchronized(file.lock, {
                (file.lock as Object).notifyAll()
            })
        }
    }

    /**
     * Does nothing until a decode has failed; after that it rethrows the same recorded error each
     * time.
     */
    fun checkStatusException() {
        mDecoderError?.let {
            throw it as Throwable
        }
    }

    /**
     * The fast path returns without locking. Otherwise the decode is started inside the monitor,
     * before wait releases it. Any notifier must then block on the monitor until this thread is
     * waiting, so a notify cannot slip in between start and wait.
     */
    fun getPkgInfo(): TTAPkgInfo {
        checkStatusException()

        mTTAPkgInfo?.let { return it }
        synchronized(mPkgInfoLock, {
            if (mTTAPkgInfo == null) {
                checkStatusException()

                //开始解析
                decoderTask().start()
                (mPkgInfoLock as Object).wait()
                // On waking, the info is set on success. If it is still null, a failure was
                // recorded and checkStatusException throws it.
                return mTTAPkgInfo ?: let {
                    checkStatusException()
                    return mTTAPkgInfo!!
                }
            } else {
                return mTTAPkgInfo!!
            }
        })
    }

    /**
     * Follows the same start-then-wait pattern as getPkgInfo, but with mVersionLock and mVersion.
     */
    val version: Int
        get() {
            checkStatusException()

            mVersion?.let { return it }
            synchronized(mVersionLock, {
                if (mVersion == null) {
                    checkStatusException()

                    decoderTask().start()
                    (mVersionLock as Object).wait()
                    return mVersion ?: let {
                        checkStatusException()
                        return mVersion!!
                    }
                } else {
                    return mVersion!!
                }
            })
        }

    /**
     * Every progress task shares this group id with concurrency 1, so the callbacks run one after
     * another and pending ones can be cancelled together.
     */
    private val mProcessNotifyGroupId: Int = BdpTask.produceGroupId()
    private var mProcessLastNotifyTime = 0L
    private var mProcessWritten = 0L
    private var mProcessLoadFinish: Boolean = false

    /**
     * Intermediate progress (0 < now < total) is posted only once SystemClock.elapsedRealtime
     * passes mProcessLastNotifyTime + 500 ms. The tasks read mProcessWritten when they run, so
     * they report the latest byte count. For example, with total=1000 and now=1000, the finish
     * flag is set, pending tasks are cancelled, and one final progress(1000, 1000) is posted;
     * later calls then return at once.
     */
    private fun notifyProcess(total: Long, now: Long) {
        if (mProcessLoadFinish) {
            return
        }
        mProcessWritten = now
        if (now != 0L && now < total) {
            if (SystemClock.elapsedRealtime() > mProcessLastNotifyTime + 500) {
                BdpTask.Builder()
                        .groupId(mProcessNotifyGroupId).groupConcurrent(1)
                        .onIO()
                        .runnable {
                            synchronized(mProcessCallbackList, {
                                mProcessCallbackList.forEach {
                                    it.progress(total, mProcessWritten)
                                }
                            })
                        }
                        .start()
            }
        } else {
            if (now >= total) {
                mProcessLoadFinish = true
            }
            BdpPool.cancelGroup(mProcessNotifyGroupId)
            mProcessLastNotifyTime = SystemClock.elapsedRealtime()
            BdpTask.Builder()
                .groupId(mProcessNotifyGroupId).groupConcurrent(1)
                .onIO()
                .runnable {
                    synchronized(mProcessCallbackList, {
                        mProcessCallbackList.forEach {
                            it.progress(total, mProcessWritten)
                        }
                    })
                }
                .start()
        }
    }
    private val mFileByteMap = HashMap<String, ByteArray>()
    private val mProcessCallbackList = ArrayList<PkgLoadProcessCallback>()

    /**
     * Returns the decode chain unstarted; its result is the recorded error, or null on success.
     */
    fun waitDecoderFinish(): Chain<Exception?> {
        return decoderTask()
    }

    /**
     * 预解析
     */
    fun preloadDecoder(): Unit {
        // Once decoding completes, the three important files are read so they land in
        // mFileByteMap. Any throwable is only logged.
        decoderTask().map<Unit> {
            getImportantFileList().forEach { getFileData(it) }
        }.catchJava(Throwable::class.java, ICnCall<Throwable, Unit>{e: Throwable , _ :Flow ->
            BdpLogger.d(TAG,"preloadDecoder error:$e")
        }).start()
    }

    /**
     * Before any decoder exists, the type is guessed from whether pkgFile exists.
     */
    val sourceType: PkgSourceType
        get() {
            return mDecoder?.sourceInfo?.sourceType ?: (
                    if (pkgFile.exists()) {
                        PkgSourceType.Local
                    } else {
                        PkgSourceType.Net
                    }
                    )
        }

    /**
     * Returns a ready chain when a failure is already recorded or the decoder has finished.
     * Otherwise the first step registers any progress listener stored under
     * "__PkgLoadProcessCallback" in the chain context. Only after that does the chain take
     * mDecoderLock and move to IO.
     */
    private fun decoderTask(): Chain<Exception?> {
        errorException?.let {
            return Chain.simple<Exception?>(it)
        }
        mDecoder?.let {
            if (it.isFinish()) {
                return Chain.simple<Exception?>(null)
            }
        }
        return Chain.create<Any?>()
            .map {
                val listener = get<PkgLoadProcessCallback>("__PkgLoadProcessCallback")
                if (listener != null) {
                    synchronized(mProcessCallbackList, {
                        mProcessCallbackList.add(listener)
                    })
                }
            }
            .lock(mDecoderLock)
            .postOnIO()
            .map<Exception?> {
                // Checked again under the lock, because another caller may have finished or failed
                // the decode while this one waited.
                errorException?.let { return@map it }

                mDecoder?.let {
                    if (it.isFinish()) return@map null
                }

                val sourceInfo = createSourceInfo()
                val decoder = PkgDecoder(sourceInfo, decoderCallback)
                mDecoder = decoder

                // Only the local-file decode is wrapped in lockRun; the network decode runs
                // directly.
                if (sourceInfo is FilePkgSourceInfo) {
                    lockRun(Runnable {
                        decoder.readAll()
                    })
                } else {
                    decoder.readAll()
                }

                // readAll returns after decoderFinish, so this is null on success or the recorded
                // failure.
                return@map errorException
            }
            .unlock(mDecoderLock)
            .catchJava(Exception::class.java, ICnCall { e: Throwable? , _ :Flow ->
                mDecoderError = if (e is Event) {
                    e
                } else {
                    ErrorCodeEvent(ErrorCode.DOWNLOAD.UNKNOWN, "pkg load failed.", e)
                }
                // Errors thrown by createSourceInfo or by the decoder are recorded here, and the
                // version and info waiters are woken so they can rethrow.
                synchronized(mVersionLock, {
                    (mVersionLock as Object).notifyAll()
                })
                synchronized(mPkgInfoLock, {
                    (mPkgInfoLock as Object).notifyAll()
                })
                return@ICnCall mDecoderError
            })
    }

    abstract fun createTmpPkgFile(): File

    /**
     * The root is used as a prefix unless it is "__APP__". For example, a root of "sub/" gives
     * "sub/app-service.js", while "__APP__" gives "app-service.js".
     */
    private fun getImportantFileList(): List<String> {
        val prefix = if (pkgRoot() == "__APP__") "" else pkgRoot()
        val list = ArrayList<String>()
        list.add(prefix + "app-service.js")
        list.add(prefix + "app-config.json")
        list.add(prefix + "page-frame.js")
        return list
    }

    /**
     * 只保留重要文件的缓存
     */
    fun clearUnimportantCache() {
        // Keys are compared exactly, so any entry whose key is not one of the three important
        // names is dropped.
        val importantFiles = HashSet(getImportantFileList())
        synchronized(mFileByteMap) {
            val iterator = mFileByteMap.entries.iterator()
            while (iterator.hasNext()) {
                if (!importantFiles.contains(iterator.next().key)) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * A local pkgFile takes precedence. Its buffered stream and length become a FilePkgSourceInfo.
     */
    private fun createSourceInfo(): PkgSourceInfo {
        if (pkgFile.exists()) {
            val pkgFile: File = pkgFile

            val stream = BufferedInputStream(FileInputStream(pkgFile))
            return FilePkgSourceInfo(
                stream,
                pkgRoot() + "-file",
                pkgFile.length()
            )
        }

        // Checked only when there is no local file.
        if (pkgNetUrls.isEmpty()) {
            throw IllegalStateException("pkg url list is empty!")
        }
        var pkgResponse: PkgStreamFactory.PkgResponse? = null
        var dataSource = ""
        var netException: Throwable? = null
        //这里每一个 url 都尝试一遍
        for (url in pkgNetUrls) {
            dataSource = url
            try {
                pkgResponse = PkgStreamFactory.create(
                    context, url
                )
                break
            } catch (e: Throwable) {
                netException = e
            }
        }
        if (pkgResponse == null) {
            throw netException ?: Exception("can not create pkg net stream!")
        }

        val tmpPkgFile = createTmpPkgFile()
        // The parent directories are created so FileOutputStream can create the temp file, which
        // WriteFileDelegate fills as the stream is read.
        tmpPkgFile.parentFile?.mkdirs()
        return UrlPkgSourceInfo(
            WriteFileDelegate(pkgResponse.inputStream, BufferedOutputStream(FileOutputStream(tmpPkgFile))),
            pkgRoot() + "-net",
            pkgResponse.contentLength, pkgMd5(),
            tmpPkgFile, pkgFile, dataSource
        )
    }

    /**
     * Looks only at the cache; it never starts a decode and never blocks on one.
     */
    fun tryGetFileData(name: String): ByteArray? {
        synchronized(mFileByteMap) {
            return mFileByteMap[transFileName(name)]
        }
    }

    /**
     * The order is the cache, then getPkgInfo (which may start a decode and block), then findFile.
     * A name not listed in the package returns null.
     */
    fun getFileData(name: String): ByteArray? {
        checkStatusException()
        val fileName = transFileName(name)
        synchronized(mFileByteMap) {
            mFileByteMap[fileName]?.let {
                return it
            }
        }

        val pkgInfo = getPkgInfo()

        val fileInfo = pkgInfo.findFile(fileName)
        //fileinfo 当前file的描述信息
        if (fileInfo != null) {
            val fileLock = fileInfo.lock
            // With a local file, each entry is read under its own lock, and the cache is checked
            // again, so concurrent callers read a given file only once.
            if (pkgFile.exists()) {
                synchronized(fileLock, {
                    synchronized(mFileByteMap) { mFileByteMap[fileName] }?.let { return it }
                    val bytes = readFromPkgFile(fileInfo, pkgInfo.keySeed)
                    //上锁之后更新mFileByteMap
                    bytes?.run {
                        synchronized(mFileByteMap) { mFileByteMap[fileName] = bytes }
                    }
                    return bytes
                })
            } else {
                // While streaming, the caller registers its lock unless decoderFinish has already
                // drained lockMap. It then waits for putFileByteToCache or decoderFinish to wake
                // it.
                synchronized(fileLock, {
                    val lastNotify = synchronized(lockMap, {
                        val notified = mLastNotify
                        if (!notified) {
                            lockMap[fileLock.name] = fileLock
                        }
                        notified
                    })
                    // Once decoding has ended, the bytes may already be cached. If not, the whole
                    // package is read again through tryGetFromNet.
                    if (lastNotify) {
                        mFileByteMap[fileName]?.let { return it }
                        tryGetFromNet(fileName)?.let { return it }
                    } else {
                        // Re-entering the monitor this thread already holds is allowed, and wait
                        // releases it fully.
                        synchronized(fileLock, {
                            (fileLock as Object).wait()
                        })
                        mFileByteMap[fileName]?.let {

                            return it
                        }
                    }
                })
                // Reaching this line means the bytes were never found. A recorded decode error is
                // thrown first, otherwise CAN_NOT_FOUND_PKG_FILE.
                checkStatusException()

                throw ErrorCodeEvent(
                    ErrorCode.MAIN.CAN_NOT_FOUND_PKG_FILE,
                    "file:$fileName"
                )
            }
        }

        return null
    }


    /**
     * Synchronized on the reader, so only one re-read runs at a time. If pkgFile exists by now,
     * createSourceInfo returns a file source, nothing is decoded here, and the result is null.
     */
    private fun tryGetFromNet(fileName: String): ByteArray? {
        synchronized(this, {
            mFileByteMap[fileName]?.let {
                return it
            }
            val sourceInfo = try {
                createSourceInfo()
            } catch (ignore: Throwable) {
                return null
            }
            if (sourceInfo is UrlPkgSourceInfo) {
                val pkgDecoder = PkgDecoder(sourceInfo, object : DecoderCallback {
                    override fun start() {
                    }

                    override fun lockRun(runnable: Runnable) {
                        (this@PkgReader).lockRun(runnable)
                    }

                    override fun progress(total: Long, now: Long) {
                    }

                    override fun setPkgInfo(pkgInfo: TTAPkgInfo) {
                    }

                    override fun setVersion(version: Int) {
                    }

                    override fun decoderFinish(e: Exception?) {
                    }

                    // Only fills the cache, and it never replaces bytes already stored for a name.
                    override fun putFileByteToCache(file: TTAPkgFile, data: ByteArray) {
                        val name = file.fileName
                        synchronized(mFileByteMap, {
                            if (mFileByteMap[name] == null) {
                                mFileByteMap[name] = data
                            }
                        })
                    }
                })
                //读取文件内存
                pkgDecoder.readAll()
                mFileByteMap[fileName]?.let {
                    return it
                }
            }
            return null
        })
    }

    /**
     * Reads file.size bytes from the entry's offset in pkgFile. When keySeed is non-null it
     * decrypts them in place, and DecryptUtil.isIntrealEncFile on the file name picks the routine.
     * The RandomAccessFile is closed even when the read throws.
     */
    private fun readFromPkgFile(file: TTAPkgFile, keySeed: ByteArray?): ByteArray? {
        val ret = ByteArray(file.size)
        var raf: RandomAccessFile? = null
        try {
            //Opens a random access file stream to read from, and optionally to write to,
            // the file specified by the File argument. If the file already exists (but is a directory rather than a regular file, does not exist but cannot be created, or cannot be opened for any other reason then a FileNotFoundException is thrown.
            raf = RandomAccessFile(pkgFile, "r")
            raf.seek(file.offset.toLong())
            raf.read(ret, 0, file.size)
            keySeed?.let {
                if (DecryptUtil.isIntrealEncFile(file.fileName)) {
                    DecryptUtil.intervalDecrypt(ret, it)
                } else {
                    DecryptUtil.headEncDecrypt(ret, it)
                }
            }
        } finally {
            IOUtils.close(raf)
        }
        return ret
    }
}
