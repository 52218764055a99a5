/*
 * Builds a text path that identifies a view inside its activity. getViewPath collects the view and
 * its ancestors up to the topmost ViewGroup and names that root through ViewNames, adding its
 * class and resource id name when it is not user-defined. It then walks back down, appending each
 * child's class name and index. Indices inside list-like containers come from adapter, pager or
 * recycler positions, and a parallel blunt path replaces list positions with placeholders. The
 * result is prefixed with the activity's simple class name, and null is returned when the view or
 * its activity cannot be found.
 */
package com.milevio.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewPath {
    /**
     * Maps resource id to entry name and is filled lazily by getResourceName; ids whose lookup
     * threw go into failedResourceIds so they are not looked up again.
     */
    private static SparseArray<String> resourceNameCache;
    private static Set<Integer> failedResourceIds;

    /**
     * Holds up to 100 class-to-simple-name entries and evicts the least recently used.
     */
    private static LruCache<Class, String> classNameCache
            = new LruCache<>(100);

    /**
     * Unwraps base contexts until an Activity is found, and returns null as soon as a context in
     * the chain is not a ContextWrapper, e.g. when it reaches the application's base context.
     */
    private static Activity findActivity(
            Context ctx) {
        if (!(ctx instanceof ContextWrapper)) {
            return null;
        }
        ContextWrapper cw =
                (ContextWrapper) ctx;
        while (!(cw instanceof Activity)) {
            ctx = cw.getBaseContext();
            if (!(ctx instanceof ContextWrapper)) {
                return null;
            }
            cw = (ContextWrapper) ctx;
        }
        return (Activity) cw;
    }

    /**
     * True for adapter views, pagers and recycler views; in getViewPath these containers get
     * per-item index segments.
     */
    static boolean isListLike(View view) {
        return view instanceof AdapterView
                || ViewTypes.isRecyclerView(view)
                || ViewTypes.isViewPager(view)
                || ViewTypes.isLegacyRecyclerView(view)
                || ViewTypes.isViewPagerCompat(view);
    }

    /**
     * Anonymous classes have an empty simple name, so they are named "Anonymous"; an empty cached
     * value counts as a miss.
     */
    static String getClassName(Class clz) {
        String s = classNameCache.get(clz);
        if (TextUtils.isEmpty(s)) {
            s = clz.getSimpleName();
            if (TextUtils.isEmpty(s)) {
                s = "Anonymous";
            }
            classNameCache.put(clz, s);
        }
        return s;
    }

    /**
     * Null becomes an empty string; a label longer than 20 characters keeps only its first 20, so
     * a 25-character label is cut to 20.
     */
    static String truncateLabel(String label) {
        if (label == null) {
            return "";
        } else {
            if (!TextUtils.isEmpty(label)) {
                int max = 20;
                if (label.length() > max) {
                    label = label.substring(0, max);
                }
            }
            label = normalizeText(label);
            return label;
        }
    }

    public static String getViewPath(View view) {
        ArrayList<String> ordinals = null;
        if (view == null) {
            return null;
        }
        Context uiContext = view.getContext();
        Activity activity = findActivity(uiContext);
        if (activity == null) {
            return null;
        }
        // path[0] is the view itself and the last element is its topmost ViewGroup ancestor; the
        // first parent that is not a ViewGroup ends the walk.
        ArrayList<View> path = new ArrayList<>(8);
        ViewParent cursor = view.getParent();
        path.add(view);
        while (cursor instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) cursor;
            path.add(group);
            cursor = cursor.getParent();
        }
        // Index of the root entry; the descent below starts one position before it.
        int childIndex = path.size() - 1;
        // some rules only apply to the root view
        View current = path.get(childIndex);
        ViewNames.init();
        String name = ViewNames.getName(current);
        // do not add decorations to the path if the path is user-defined
        boolean userDefined = ViewNames.isNamed(current);
        // Only a root whose parent is not a View gets the class and id decoration, e.g. a root
        // FrameLayout whose app id is named root adds "/FrameLayout#root".
        boolean hasViewParent = current.getParent() instanceof View;
        if (!userDefined && !hasViewParent) {
            // add the simple class name
            name += "/";
            name += getClassName(current.getClass());
            // decorate simple class name with id name, if available
            String idName = getResourceName(current, userDefined);
            if (idName != null) {
                name += "#" + idName;
            }
        }
        // same path with list ordinals replaced by placeholders
        String bluntName = name;
        if (current instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) current;
            // Walks from the root's child down toward the view; group is always the parent of
            // current.
            for (int i = childIndex - 1; i >= 0; i--) {
                current = path.get(i);
                // Attempt to determine index of the child
                String childName = getClassName(current.getClass());
                // Starts from the child's index among attached children, then replaces it with a
                // pager, adapter or recycler position where one applies.
                int index = group.indexOfChild(current);
                if (ViewTypes.isViewPager(group)) {
                    // Every child of a pager is given the pager's current item as its index.
                    index = ((androidx.viewpager.widget.ViewPager) group).getCurrentItem();
                } else if (ViewTypes.isViewPagerCompat(group)) {
                    index = ((androidx.viewpager.widget.ViewPager) group).getCurrentItem();
                } else {
                    if (group instanceof AdapterView<?>) {
                        AdapterView<?> adapterView = (AdapterView<?>) group;
                        // Adding the first visible position turns the on-screen child index into
                        // an adapter position, e.g. child 2 with first visible position 10 gives
                        // 12.
                        index += adapterView.getFirstVisiblePosition();
                    } else if (ViewTypes.isCustomPositioned(group)) {
                        // A negative result means no position was found, so the attached-child
                        // index is kept.
                        int customIndex = getChildPosition2(current, group);
                        if (customIndex >= 0) {
                            index = customIndex;
                        }
                    }
                }

                if (group instanceof ExpandableListView) {
                    ExpandableListView listView = (ExpandableListView) group;
                    // Converts the flat row index into a packed group and child position.
                    long flatPos = listView.getExpandableListPosition(index);
                    if (ExpandableListView.getPackedPositionType(flatPos)
                            == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                        // A null packed type marks a header or footer row: indices below the
                        // header count are headers and the rest are treated as footers.
                        if (index < ((ExpandableListView) group).getHeaderViewsCount()) {
                            name += "/ELH[" + index + "]/" + childName + "[0]";
                            bluntName += "/ELH[" + index + "]/" + childName + "[0]";
                        } else {
                            // Makes the footer index count from the first footer, e.g. a count of
                            // 10 with 2 footers turns index 9 into 1.
                            index -= listView
                                    .getCount() - listView
                                    .getFooterViewsCount();
                            name += "/ELF[" + index + "]/" + childName + "[0]";
                            bluntName += "/ELF[" + index + "]/" + childName + "[0]";
                        }
                    } else {
                        int groupPos = ExpandableListView
                                .getPackedPositionGroup(flatPos);
                        int childPos = ExpandableListView
                                .getPackedPositionChild(flatPos);
                        // A child position of -1 means the row is a group row, so only the group
                        // segment is added.
                        if (childPos != -1) {
                            if (ordinals == null) {
                                ordinals = new ArrayList<>(4);
                            }
                            ordinals.add(String.valueOf(groupPos));
                            ordinals.add(String.valueOf(childPos));
                            bluntName += "/ELVG[-]/ELVC[-]"
                                    + "/" + childName + "[0]";
                            name += "/ELVG[" + groupPos + "]"
                                    + "/ELVC[" + childPos + "]"
                                    + "/" + childName + "[0]";
                        } else {
                            if (ordinals == null) {
                                ordinals = new ArrayList<>(4);
                            }
                            ordinals.add(String.valueOf(groupPos));
                            bluntName += "/ELVG[-]"
                                    + "/" + childName + "[0]";
                            name += "/ELVG[" + groupPos + "]"
                                    + "/" + childName + "[0]";
                        }
                    }
                } else if (isListLike(group)) {
                    // Reads an optional tag that the container may carry under a fixed integer
                    // key.
                    Object o = group.getTag(84159247);
                    // a list tag, if set, wraps the index onto its size
                    if (o instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<String> ids = (List<String>) o;
                        if (ids.size() > 0) {
                            // For example, index 7 with a 3-element tag list becomes 1.
                            index = wrapIndex(ids, index);
                            truncateLabel(ids.get(index));
                        }
                    }
                    if (ordinals == null) {
                        ordinals = new ArrayList<>(4);
                    }
                    ordinals.add(String.valueOf(index));
                    // For example, a TextView at position 5 adds /TextView[5] to name and
                    // /TextView[-] to bluntName, so items of one list share a blunt path.
                    bluntName += "/" + childName + "[-]";
                    name += "/" + childName + "[" + index + "]";
                } else if (ViewTypes.isGridLike(group)
                        || ViewTypes.isFixedItemList(group)) {
                    // these containers always use index 0
                    name += "/" + childName + "[0]";
                    bluntName += "/" + childName + "[0]";
                } else {
                    // Other containers keep the attached-child index in both forms.
                    name += "/" + childName + "[" + index + "]";
                    bluntName += "/" + childName + "[" + index + "]";
                }
                // if the current child is a group keep on going
                if (current instanceof ViewGroup) {
                    group = (ViewGroup) current;
                } else {
                    // cannot go further, break out
                    break;
                }
            }
        }
        // prefix path with activity name
        return activity.getClass().getSimpleName()
                + "/" + name;
    }

    /**
     * Java's % keeps the sign of index, so the result lies in 0..size-1 only for a non-negative
     * index; size must be non-zero, which the caller checks.
     */
    static int wrapIndex(List list, int index) {
        // wrap index
        int size = list.size();
        index = index % size;
        return index;
    }

    /**
     * Returns the adapter position of current in a recycler view, or the custom position when that
     * is enabled; -1 when neither applies or the child has no position.
     */
    private static int getChildPosition2(View current, ViewGroup group) {
        int index = -1;
        if (ViewTypes.isRecyclerView(group)) {
            RecyclerView recyclerView = ((RecyclerView) group);
            index = recyclerView.getChildAdapterPosition(current);
        } else if (ViewTypes.isLegacyRecyclerView(group)) {
            try {
                // If getChildAdapterPosition cannot be called at runtime, the Throwable is caught
                // and the older getChildPosition supplies the position.
                index = ((RecyclerView) group).getChildAdapterPosition(current);
            } catch (Throwable unused) {
                // fall back to getChildPosition(View)
                index = ((RecyclerView) group).getChildPosition(current);
            }
        } else if (ViewTypes.useCustomPosition) {
            index = ViewTypes.getCustomPosition(group, current);
        }
        return index;
    }

    /**
     * Returns the entry name of the view's id, e.g. "title" for an id declared as title. It
     * returns null for user-defined roots, for ids outside the app's own resource range and for
     * ids that failed before.
     */
    static String getResourceName(View view, boolean userDefined) {
        if (userDefined)
            return null;
        // Both caches are created on first use and are then shared by all views.
        if (resourceNameCache == null) {
            resourceNameCache = new SparseArray<>();
        }
        if (failedResourceIds == null) {
            failedResourceIds = new HashSet<>();
        }
        int viewId = view.getId();
        if (viewId <= 0x7F000000 || failedResourceIds.contains(viewId)) // not an app resource id
            return null;
        String idName = resourceNameCache.get(viewId);
        if (idName != null) {
            return idName;
        }
        try {
            // getResourceEntryName throws when the id is unknown to the view's resources, and the
            // id is then remembered as failed.
            idName = view.getResources()
                    .getResourceEntryName(viewId);
            // store it in the cache
            resourceNameCache.put(viewId, idName);
        } catch (Exception unused) {
            // store it in the failed cache
            failedResourceIds.add(viewId);
            idName = null;
        }
        return idName;
    }

    private static String normalizeText(String text) {
        return text;
    }
}
