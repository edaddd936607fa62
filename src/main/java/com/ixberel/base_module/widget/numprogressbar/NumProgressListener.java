/*
 * Declares an empty listener interface, so implementers need define no methods.
 */
package com.ixberel.base_module.widget.numprogressbar;

public interface NumProgressListener {

}
