/*
 * Writes debug log lines tagged "FragmentLogger", each prefixed with the simple class name of the
 * fragment given at construction.
 */
package app.ui.list;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class FragmentLogger {

    private String className;

    public FragmentLogger(Fragment fragment) {
        this.className = fragment.getClass().getSimpleName();
    }

    public void log(String message) {
        String logMessage = "name: " + className + " -> " + message;
        Log.d("FragmentLogger", logMessage);
    }
}
