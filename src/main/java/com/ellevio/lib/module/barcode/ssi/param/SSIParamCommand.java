package com.ellevio.lib.module.barcode.ssi.param;

import java.util.function.Function;

/**
 * Finding an SSI parameter name by its command bytes, shared by the 1D and 2D names.
 */
final class SSIParamCommand {

	/**
	 * Returns the item whose command bytes start at pos, or null when none does. A longer command
	 * wins over a shorter one, so an extended number is never taken for a one-byte number.
	 */
	static <T> T find(T[] items, Function<T, byte[]> commandOf, byte[] data, int pos) {

		T result = null;
		int resultLength = 0;

		if (data == null || pos < 0) {
			return null;
		}

		for (T item : items) {

			byte[] command = commandOf.apply(item);

			if (pos + command.length > data.length) {
				continue;
			}

			boolean match = true;
			for (int i = 0; i < command.length; i++) {
				if (data[pos + i] != command[i]) {
					match = false;
					break;
				}
			}

			if (match && command.length > resultLength) {
				result = item;
				resultLength = command.length;
			}
		}

		return result;
	}
}
