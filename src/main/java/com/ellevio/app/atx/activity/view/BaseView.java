package com.ellevio.app.atx.activity.view;

import com.ellevio.lib.reader.ATEAReader;

public class BaseView {

	/**
	 * Whatever holds the reader a view works on.
	 */
	public interface IATEAReader {
		ATEAReader getReader();
	}
}
