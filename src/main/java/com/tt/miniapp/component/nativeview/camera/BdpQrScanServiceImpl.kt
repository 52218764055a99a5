/*
 * Offers a picture scanner that decodes a QR code from a bitmap on the CPU background pool and
 * reports the text to a listener.
 */
package com.tt.miniapp.component.nativeview.camera

import android.graphics.Bitmap
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpPicScanner
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpQrScanService

class BdpQrScanServiceImpl : BdpQrScanService {
    override fun getPicScanner(): BdpPicScanner {
        return object : BdpPicScanner {
            override fun release() {

            }

            override fun startScan(pic: Bitmap?, listener: BdpPicScanner.BdpPicScannerListener?): Int {
                // The scan works on a copy because the caller's bitmap is recycled right after and
                // is unusable once startScan returns; a null pic gives a null copy.
                val scanBitmap = pic?.copy(Bitmap.Config.ARGB_8888, false)
                if (pic != null && !pic.isRecycled) {
                    pic.recycle()
                }
                BdpPool.execute(BdpTask.TaskType.CPU) {
                    // A null decode result is reported as an empty string, and the copy is
                    // recycled before the listener is called.
                    var qrcodeInfo = QRCodeDecoder.syncDecodeQRCode(scanBitmap) ?: ""
                    scanBitmap?.recycle()
                    listener?.onResult(qrcodeInfo)
                }
                // Returns 0 at once, before decoding finishes; the result comes only through the
                // listener.
                return 0
            }
        }
    }

}
