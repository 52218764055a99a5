/*
 * Serves the upload body from a byte array in 8192-byte chunks and reports cumulative progress to
 * the upload callback after each chunk is written.
 */
package com.bytedance.bdp.service.plug.network.ttnet;

import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadRequestBody extends TypedByteArray {
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Receives onProgress during writing and onFail if writing throws.
    */
   private final BdpNetworkService.UploadCallBack callback;

   // Writes the body in chunks and reports the upload progress after each one
   @Override
   public void a(OutputStream out) throws IOException {
      if (!PatchProxy.proxy(new Object[]{out}, this, changeQuickRedirect, false, 18027).isSupported) {
         // For example, 20000 bytes are written as 8192, 8192 and 3616, reporting progress 8192,
         // 16384 and 20000, each of 20000. An empty array writes nothing and reports no progress.
         byte[] buffer = new byte[8192];
         byte[] bytes = super.e();
         InputStream in = new ByteArrayInputStream(bytes);

         try {
            long loaded = 0L;
            long total = (long) bytes.length;

            while (true) {
               int read = in.read(buffer);
               if (read == -1) {
                  return;
               }

               loaded += (long) read;
               out.write(buffer, 0, read);
               this.callback.onProgress(loaded, total);
            }
         } catch (Exception e) {
            // The exception is rethrown after onFail, so the caller sees the write fail.
            this.callback.onFail(e, -1, e.getMessage());
            throw e;
         } finally {
            // Closes the in-memory stream on normal end and on failure alike.
            in.close();
         }

      }
   }

   public UploadRequestBody(String mimeType, byte[] bytes, BdpNetworkService.UploadCallBack callback, String... fileNames) {
      super(mimeType, bytes, fileNames);
      this.callback = callback;
   }
}
