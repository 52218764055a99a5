/*
 * Collects a font face's sources in insertion order, each tagged URL or LOCAL, and records an
 * owning FontFaceOwner. sharesSourceWith lets same-package code test whether two faces have any
 * source in common.
 */
package com.zenlafen.tasm.fontface;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FontFace {
  public enum TYPE {
    URL,
    LOCAL
  }

  private List<Pair<TYPE, String>> sources = new ArrayList<>();
  private FontFaceOwner parent;

  public void addLocalSource(String str) {
    sources.add(new Pair<TYPE, String>(TYPE.LOCAL, str));
  }

  public void addUrlSource(String str) {
    sources.add(new Pair<TYPE, String>(TYPE.URL, str));
  }

  public void setFamily(String family) {}

  List<Pair<TYPE, String>> getSources() {
    return this.sources;
  }

  FontFaceOwner getParent() {
    return this.parent;
  }

  /**
   * True for the same object, or when any pair of sources matches in both type and string. The
   * loops compare every source of this face with every source of dst.
   */
  boolean sharesSourceWith(FontFace dst) {
    if (this == dst)
      return true;

    for (Pair<TYPE, String> item_ : sources) {
      for (Pair<TYPE, String> item_d : dst.sources) {
        if (item_.equals(item_d))
          return true;
      }
    }
    return false;
  }

  void setParent(FontFaceOwner parent) {
    this.parent = parent;
  }
}
