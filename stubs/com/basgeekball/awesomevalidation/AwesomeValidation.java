// Stand-in for AwesomeValidation (not available here): regex checks shown with EditText.setError, see README.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Whatever the style, validate() marks each failing field with EditText.setError(message) and
 * clears the error of each passing one. The context and underlabel colour are not used.
 */
public class AwesomeValidation {
    private static boolean autoFocusOnFirstFailure = true;

    private static final class Check {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final String message;

        Check(Activity activity, int viewId, Pattern pattern, String message) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.message = message;
        }
    }

    private final List<Check> checks = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void setContext(Context context) {
    }

    public void setUnderlabelColorByResource(int colorResource) {
    }

    /** The EditText is looked up by id in the activity each time validate() runs. */
    public void addValidation(Activity activity, int viewId, Pattern pattern, int errorMessageResource) {
        checks.add(new Check(activity, viewId, pattern, activity.getString(errorMessageResource)));
    }

    /** From now on (for every instance) validate() leaves the focus where it is. */
    public static void disableAutoFocusOnFirstFailure() {
        autoFocusOnFirstFailure = false;
    }

    /** true when every field's whole text matches its pattern. */
    public boolean validate() {
        EditText firstFailure = null;
        for (Check check : checks) {
            EditText field = check.activity.findViewById(check.viewId);
            if (field == null) {
                throw new IllegalStateException("No EditText with id " + check.viewId);
            }
            if (check.pattern.matcher(field.getText().toString()).matches()) {
                field.setError(null);
            } else {
                field.setError(check.message);
                if (firstFailure == null) {
                    firstFailure = field;
                }
            }
        }
        if (firstFailure != null && autoFocusOnFirstFailure) {
            firstFailure.requestFocus();
        }
        return firstFailure == null;
    }
}
