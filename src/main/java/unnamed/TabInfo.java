/*
 * Describes one tab of a tree. A leaf is built with a fragment class and arguments and has no
 * child tabs. A nested node is built with child tabs and has no fragment class or arguments. The
 * tree is Parcelable, so it can travel in a Bundle or Intent: writing and reading walk the same
 * four values in the same order, and children go through CREATOR recursively.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tab tree: its data (a title, a tag or a model object) and either the content
 * fragment with its arguments, or the child tabs of a nested layer.
 */
public class TabInfo implements Parcelable {
    public final Object data;
    public final Class<?> fragmentClass;
    public final Bundle arguments;
    public final ArrayList<TabInfo> childTabs;

    public TabInfo(Object data, List<TabInfo> childTabs) {
        this.data = data;
        this.fragmentClass = null;
        this.arguments = null;
        // Copying means later changes to the caller's list do not reach this node; a null list
        // stays null.
        this.childTabs = childTabs == null ? null : new ArrayList<>(childTabs);
    }

    public TabInfo(Object data, Class<?> fragmentClass, Bundle arguments) {
        this.data = data;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.childTabs = null;
    }

    /**
     * Reads in exactly writeToParcel's order: data, class name, arguments, children. The class is
     * found again by name, and an unknown name becomes an unchecked IllegalStateException.
     */
    protected TabInfo(Parcel in) {
        ClassLoader loader = TabInfo.class.getClassLoader();
        this.data = in.readValue(loader);
        String className = in.readString();
        try {
            this.fragmentClass = className == null ? null : Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        this.arguments = in.readBundle(loader);
        this.childTabs = in.createTypedArrayList(CREATOR);
    }

    /**
     * getName, getTag and getData all return the same data object.
     */
    public Object getName() {
        return data;
    }

    public Object getTag() {
        return data;
    }

    public Object getData() {
        return data;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public ArrayList<TabInfo> getChildTabs() {
        return childTabs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeString(fragmentClass == null ? null : fragmentClass.getName());
        dest.writeBundle(arguments);
        dest.writeTypedList(childTabs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
