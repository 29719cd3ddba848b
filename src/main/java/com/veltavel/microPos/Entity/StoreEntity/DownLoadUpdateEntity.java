/*
 * Flat app-update record: download path, version name and code, change notes and size, with no
 * nested data wrapper.
 */
package com.veltavel.microPos.Entity.StoreEntity;

import com.veltavel.microPos.Entity.BaseEntity;

public class DownLoadUpdateEntity extends BaseEntity{

    public String down_apkPath;
    public String versionName;
    public String verupContent;
    public int    versionCode;
    public float  apkSize;
}
