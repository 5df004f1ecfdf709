/*
 * Callback that receives a file with the Android dialog and button index clicked.
 */
package com.jalvonex.arena.unzip;

import android.content.DialogInterface;

import java.io.File;

public interface SureBtnClickEvent {
	public void fireEvent(File file,DialogInterface dialog, int which);
}
