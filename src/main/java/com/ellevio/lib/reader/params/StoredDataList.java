package com.ellevio.lib.reader.params;

import java.util.ArrayList;

/**
 * Data to keep in the reader's memory: tag EPCs or barcodes, as text.
 */
public class StoredDataList extends ArrayList<String> {
}
