/*
 * Holds a name with a version that may be stored as a long or, when the long is -1, as an int
 * fallback. Equality, hashing and the text form all use the resolved version from getVersion.
 * Parceling writes the name, the raw int and the resolved long as three numbered fields.
 */
package dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v_2;

import creators.IndexedCreator;

import java.util.Arrays;

import safeparcel.SafeParcelableBase;

import util.FragmentNavigator;

public final class NameVersion extends SafeParcelableBase {
    public static final Parcelable.Creator<NameVersion> CREATOR = new IndexedCreator(8);
    public final String name;
    public final int legacyVersion;
    public final long version;

    public NameVersion(long version, int legacyVersion, String name) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    public NameVersion(long version, String name) {
        this.name = name;
        this.version = version;
        this.legacyVersion = -1;
    }

    // falls back to the int version when no long version was set
    public final long getVersion() {
        return this.version == -1 ? this.legacyVersion : this.version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NameVersion) {
            NameVersion nameVersion = (NameVersion) obj;
            // Names match when both are null or equal, so NameVersion(-1, 5, "a") equals
            // NameVersion(5, "a"), as both resolve to version 5.
            if (((this.name == null && nameVersion.name == null) || (this.name != null && this.name.equals(nameVersion.name))) && getVersion() == nameVersion.getVersion()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the resolved version, matching equals, so the two objects above land in the same
        // bucket.
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    @Override
    public final String toString() {
        v_2 helper = new v_2(this);
        helper.a(this.name, "name");
        helper.a(Long.valueOf(getVersion()), "version");
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = FragmentNavigator.beginObjectHeader(parcel, 20293);
        FragmentNavigator.writeString(parcel, 1, this.name);
        FragmentNavigator.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        FragmentNavigator.writeHeader(parcel, 3, 8);
        // Writes the resolved value, so an object built with version -1 and int 5 is written with
        // 5 in this slot.
        parcel.writeLong(getVersion());
        FragmentNavigator.finishObjectHeader(parcel, start);
    }
}
