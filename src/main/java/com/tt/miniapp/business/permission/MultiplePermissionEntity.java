/*
 * Carries a permission-check flag and a list of allowed app strings across process boundaries as a
 * Parcelable. writeToParcel writes the flag as one byte and then the string list, and the Parcel
 * constructor reads them back in that same order. CREATOR rebuilds instances through that
 * constructor. In writeToParcel and createFromParcel, a PatchProxy check runs first, and when it
 * reports supported the method returns early: nothing is written, or the proxy's result is
 * returned.
 */
package com.tt.miniapp.business.permission;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class MultiplePermissionEntity implements Parcelable {

  private boolean checkPermission;

  private List<String> allowedAppList;

  public List<String> getAllowedAppList() {
    return allowedAppList;
  }

  public boolean isCheckPermission() {
    return checkPermission;
  }

  public MultiplePermissionEntity(Parcel in) {
    // Any nonzero byte reads as true; the read order must match the write order in writeToParcel.
    checkPermission = in.readByte() != 0;
    allowedAppList = in.createStringArrayList();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // When the patch proxy reports supported, the method returns before anything is written to
    // dest.
    if (PatchProxy.proxy(new Object[]{dest, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 70669).isSupported) {
      return;
    }
    // The boolean is stored as a single byte, 1 for true and 0 for false, matching the
    // constructor's nonzero test.
    dest.writeByte((byte) (checkPermission ? 1 : 0));
    dest.writeStringList(allowedAppList);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static ChangeQuickRedirect changeQuickRedirect;

  public static final Creator<MultiplePermissionEntity> CREATOR = new Creator<MultiplePermissionEntity>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MultiplePermissionEntity createFromParcel(Parcel in) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 70668);
      if (proxy.isSupported) {
        return (MultiplePermissionEntity) proxy.result;
      }
      return new MultiplePermissionEntity(in);
    }

    @Override
    public MultiplePermissionEntity[] newArray(int size) {
      return new MultiplePermissionEntity[size];
    }
  };

  /**
   * The list reference is stored as given, so later changes to that list are visible through
   * getAllowedAppList.
   */
  public MultiplePermissionEntity(boolean check, List<String> list) {
    this.checkPermission = check;
    this.allowedAppList = list;
  }
}
