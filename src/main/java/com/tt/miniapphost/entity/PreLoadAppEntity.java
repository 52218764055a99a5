package com.tt.miniapphost.entity;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

/**
 * A mini app to preload: its schema and how urgently its package downloads.
 */
public class PreLoadAppEntity {
    private final SchemaInfo schemaInfo;
    private final int downloadPriority;

    public PreLoadAppEntity(SchemaInfo schemaInfo, int downloadPriority) {
        this.schemaInfo = schemaInfo;
        this.downloadPriority = downloadPriority;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public int getDownloadPriority() {
        return downloadPriority;
    }
}
