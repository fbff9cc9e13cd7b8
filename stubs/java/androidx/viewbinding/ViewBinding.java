/*
 * Stand-in for androidx.viewbinding (a build-time library the Android Gradle plugin brings, which this
 * Maven build lacks): the type every generated binding class implements.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
