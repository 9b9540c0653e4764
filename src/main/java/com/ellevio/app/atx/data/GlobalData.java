package com.ellevio.app.atx.data;

import com.ellevio.lib.reader.ATEAReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The readers the app has opened; screens pass a reader on by its index here.
 */
public class GlobalData {

	public static final List<ATEAReader> ReaderManager = new ArrayList<ATEAReader>();
}
