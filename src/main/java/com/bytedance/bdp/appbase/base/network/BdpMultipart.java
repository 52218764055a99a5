/*
 * Collects the parts of a multipart form through a builder: named text fields in a map, and file
 * parts in two parallel lists of names and FileParts that stay index-aligned. build passes the
 * builder's own map and lists to the new instance without copying them, and the getters return
 * those same objects. convertMultiPart reads them to encode the body.
 */
package com.bytedance.bdp.appbase.base.network;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BdpMultipart {
    private List<String> filePartNames;
    private List<FilePart> fileParts;
    private Map<String, String> stringPartMap;

    /**
     * Since build shares its collections, parts added after build also show up in instances
     * already built, and two builds from one builder share one set of parts.
     */
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<String> filePartNames = new ArrayList<>();
        private List<FilePart> fileParts = new ArrayList<>();
        private Map<String, String> stringPartMap = new HashMap<>();

        public BdpMultipart build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11323);
            if (proxy.isSupported) {
                return (BdpMultipart) proxy.result;
            }
            return new BdpMultipart(this.stringPartMap, this.filePartNames, this.fileParts);
        }

        public Builder addPart(String str, String str2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 11322);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            // A repeated field name replaces the earlier value, so each text field name appears
            // once; file parts, unlike text fields, may repeat a name.
            this.stringPartMap.put(str, str2);
            return this;
        }

        public Builder addPart(String str, FilePart filePart) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, filePart}, this, changeQuickRedirect, false, 11321);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            // Both lists grow in the same call, so index i in filePartNames names the i-th
            // FilePart.
            this.filePartNames.add(str);
            this.fileParts.add(filePart);
            return this;
        }
    }

    /**
     * Mutable and stored by reference, so calling setFile or setMimeType after adding the part
     * changes what is later encoded.
     */
    public static final class FilePart {
        private File file;
        private String mimeType;

        public FilePart(File file, String str) {
            this.file = file;
            this.mimeType = str;
        }

        public File getFile() {
            return this.file;
        }

        public String getMimeType() {
            return this.mimeType;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setMimeType(String str) {
            this.mimeType = str;
        }
    }

    private BdpMultipart() {
    }

    public List<String> getFilePartNames() {
        return this.filePartNames;
    }

    public List<FilePart> getFileParts() {
        return this.fileParts;
    }

    public Map<String, String> getStringPartMap() {
        return this.stringPartMap;
    }

    private BdpMultipart(Map<String, String> map, List<String> list, List<FilePart> list2) {
        this.stringPartMap = map;
        this.filePartNames = list;
        this.fileParts = list2;
    }
}
