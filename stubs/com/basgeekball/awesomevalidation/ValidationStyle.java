// Stand-in for AwesomeValidation (not available here): every style shows errors the same way, see README.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    UNDERLABEL
}
