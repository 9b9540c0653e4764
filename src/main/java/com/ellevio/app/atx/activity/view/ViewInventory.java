package com.ellevio.app.atx.activity.view;

public class ViewInventory {

	/**
	 * Takes the data chosen to be written to a tag.
	 */
	public interface ISetWriteMemoryListener {
		void onSetWriteMemory(String data);
	}
}
