package com.ellevio.lib.types;

/**
 * An enum whose constants carry the code that stands for them on the wire.
 */
public interface IEnumType {
    int getCode();
}
